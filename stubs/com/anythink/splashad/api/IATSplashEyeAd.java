/* Stand-in for the TopOn (anythink) SDK: splash "eye" ad (never served by the stand-in). */
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
