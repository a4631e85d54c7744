/*
 * BaseActivity subclass whose one override, getLayout, returns 0.
 */
package com.norvomex.main.share;

public class SharePlatformActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 0;
    }
}
