/*
 * Callback pair that reports whether an ad load succeeded or failed.
 */
package com.norvomex.main.topon.nativead.listener;

public interface CheckToponADLoadListener {
    void onLoadSuccess();
    void onLoadError();
}
