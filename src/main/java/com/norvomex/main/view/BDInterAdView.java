/*
 * Declares an empty interstitial ad view type with no fields or behavior.
 */
package com.norvomex.main.view;

public class BDInterAdView {
}
