/*
 * Declares an empty class that has no members or behavior.
 */
package com.norvomex.main.activity;

public class AdOppoActivity {
}
