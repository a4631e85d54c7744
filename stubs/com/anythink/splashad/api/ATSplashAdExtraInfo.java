/* Stand-in for the TopOn (anythink) SDK: extra info of a splash dismiss. */
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
