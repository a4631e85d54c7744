/*
 * Callbacks for the Oppo ad SDK: initialization, bid results and the interstitial ad events of
 * ready, show, click, close and failure. All bodies are empty, so a subclass overrides just the
 * events it needs. The interstitial failure callback is overloaded, with and without an error
 * code.
 */
package com.norvomex.main.basiclibrary;

public class OppoAdActions {
    public OppoAdActions() {
    }

    /**
     * 初始化SDK结果
     */
    public void onInitOppoAdSdkResult(boolean result) {

    }

    /**
     * 广告竞价结果通知
     */
    public void notifyBidResult(boolean result) {

    }

    /**
     * 插屏广告点击
     */
    public void onInterstitialAdClick() {

    }

    /**
     * 插屏广告展示
     */
    public void onInterstitialAdShow() {

    }

    /**
     * 插屏正常关闭广告
     */
    public void onInterstitialAdClose() {

    }

    /**
     * 插屏加载成功
     */
    public void onInterstitialAdReady() {

    }

    /**
     * 插屏广告加载失败
     */
    public void onInterstitialAdFailed(int errorCode, String errorMessage) {

    }

    /**
     * 插屏广告加载失败
     */
    public void onInterstitialAdFailed(String errorMessage) {

    }
}
