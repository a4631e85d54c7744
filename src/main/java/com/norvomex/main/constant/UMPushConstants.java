/*
 * Groups fixed configuration strings for push registration: an app key, a message secret, a master
 * secret and a channel name for the main push service; an id and key, or key and secret, for each
 * vendor channel; and two float-ad keys, one for test and one regular.
 */
package com.norvomex.main.constant;

public class UMPushConstants {

    // Umeng
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String APP_MASTER_SECRET = "YOUR_UMENG_APP_MASTER_SECRET";
    public static final String CHANNEL = "Umeng";

    // Xiaomi
    public static final String MI_ID = "YOUR_MI_APP_ID";
    public static final String MI_KEY = "YOUR_MI_APP_KEY";

    // Meizu
    public static final String MEI_ZU_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEI_ZU_KEY = "YOUR_MEIZU_APP_KEY";

    // Oppo
    public static final String OPPO_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_SECRET = "YOUR_OPPO_APP_SECRET";

    public static final String UM_FLOAT_AD_KEY_TEST = "YOUR_UM_FLOAT_AD_KEY_TEST";

    public static final String UM_FLOAT_AD_KEY = "YOUR_UM_FLOAT_AD_KEY";
}
