/* Stand-in for the TopOn (anythink) SDK: info of the ad that was served. */
package com.anythink.core.api;

/**
 * Ecpm level and precision are fixed here; the SDK reports them per served ad.
 */
public class ATAdInfo {
    private final int networkFirmId;
    private final String placementId;
    private final double ecpm;

    public ATAdInfo(int networkFirmId, String placementId, double ecpm) {
        this.networkFirmId = networkFirmId;
        this.placementId = placementId;
        this.ecpm = ecpm;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public int getEcpmLevel() {
        return 0;
    }

    public String getEcpmPrecision() {
        return "estimate";
    }

    @Override
    public String toString() {
        return "ATAdInfo{networkFirmId=" + networkFirmId + ", placementId=" + placementId + ", ecpm=" + ecpm + "}";
    }
}
