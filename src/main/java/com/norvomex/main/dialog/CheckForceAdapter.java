/*
 * A DialogAdapter subclass that adds no members or overrides.
 */
package com.norvomex.main.dialog;

public class CheckForceAdapter extends DialogAdapter {

}
