/*
 * Empty DialogAdapter subtype that CheckUpdateDialog's constructor takes as its listener.
 */
package com.norvomex.main.dialog;

public class CheckUpdateAdapter extends DialogAdapter{

}
