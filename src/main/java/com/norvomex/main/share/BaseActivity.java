package com.norvomex.main.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the share screens: each names its layout through getLayout (0 for none), which is set
 * as the content view on create.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
    }
}
