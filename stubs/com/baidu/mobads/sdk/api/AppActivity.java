/* Stand-in for the Baidu mobads SDK: its landing page screen; keeps the chosen theme. */
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class AppActivity extends Activity {
    private static ActionBarColorTheme theme;

    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
        theme = colorTheme;
    }
}
