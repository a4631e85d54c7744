/* Stand-in for a Taobao TAE SDK internal (d_2): the web cookies of the Taobao session. There is no Taobao
 * session here, so no session cookie is ever added; the ones the pages set are removed when the trade screen
 * closes. */
package com.taobao.tae.sdk;

import android.webkit.CookieManager;

public class d_2 {

    /** Makes the WebView keep the cookies the pages set. */
    public static void a() {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /** Session cookies for the page about to load: none without a Taobao session. */
    public static void a(String url) {
    }

    /** Removes the cookies. */
    public static void d() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
