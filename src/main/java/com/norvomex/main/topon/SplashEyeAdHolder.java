/*
 * Keeps one static IATSplashEyeAd reference that other classes share; it starts as null.
 */
package com.norvomex.main.topon;

import com.anythink.splashad.api.IATSplashEyeAd;

public class SplashEyeAdHolder {

    public static IATSplashEyeAd splashEyeAd;

}
