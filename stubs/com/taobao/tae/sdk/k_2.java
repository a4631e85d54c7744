/* Stand-in for a Taobao TAE SDK internal (k_2): the SDK's app key, which goes into the ttid of every page. The
 * SDK is not initialized with a key here, so the key is empty. */
package com.taobao.tae.sdk;

public class k_2 {

    private static String appKey;

    /** Makes sure the key is loaded; without SDK init it stays empty. */
    public static void a() {
        if (appKey == null) {
            appKey = "";
        }
    }

    public static String c() {
        return appKey;
    }
}
