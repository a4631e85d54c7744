/* Stand-in for a Taobao TAE SDK internal (login.a.a): drops the Taobao session (a()) and starts sign-in again
 * (a(Activity)). There is no Taobao session or sign-in service here: the cookies are cleared and sign-in can't
 * start. */
package com.taobao.tae.sdk.login.a;

import android.app.Activity;

import com.taobao.tae.sdk.d_2;

public class a {

    public static void a() {
        d_2.d();
    }

    public static void a(Activity activity) {
    }
}
