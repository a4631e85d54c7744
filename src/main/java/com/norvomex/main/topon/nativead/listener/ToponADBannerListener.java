/*
 * Adds close, VIP and timer-end callbacks to ToponADListener's two callbacks.
 */
package com.norvomex.main.topon.nativead.listener;

public interface ToponADBannerListener extends ToponADListener{

    void onCloseClick();

    void onVipClick();

    void onTimeOverFinish();

}
