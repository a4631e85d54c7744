/*
 * Declares an empty class with no members or behavior.
 */
package com.norvomex.main.activity;

public class BannerAd1Activity {}
