package com.norvomex.main.model;

/**
 * An ecpm span (startPrice, endPrice] and the ad rotation time in seconds used inside it.
 */
public class AlterSpanConfig {
    private float startPrice;
    private float endPrice;
    private int showTime;

    public AlterSpanConfig(float startPrice, float endPrice, int showTime) {
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.showTime = showTime;
    }

    public float getStartPrice() {
        return startPrice;
    }

    public float getEndPrice() {
        return endPrice;
    }

    public int getShowTime() {
        return showTime;
    }
}
