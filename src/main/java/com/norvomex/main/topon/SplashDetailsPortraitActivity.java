/*
 * An activity subclass that reports no layout resource (0) and sets no ad parameters.
 */
package com.norvomex.main.topon;

public class SplashDetailsPortraitActivity extends BaseActivity {

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initAdParams() {

    }
}
