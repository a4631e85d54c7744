package com.norvomex.main.basiclibrary;

import android.app.Activity;

public interface SdkLoginInterface {
    /**
     * Implementations report the outcome through listener.loginResult rather than a return value.
     */
    void startLogin(Activity activity, XmLoginListener listener);
}
