/*
 * Declares a public class with no fields or methods of its own.
 */
package com.norvomex.main.view;

public class DoubleBannerAdView {
}
