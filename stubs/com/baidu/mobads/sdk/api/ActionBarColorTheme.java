/* Stand-in for the Baidu mobads SDK: landing page action bar themes. */
package com.baidu.mobads.sdk.api;

public enum ActionBarColorTheme {
    ACTION_BAR_NAVYBLUE_THEME
}
