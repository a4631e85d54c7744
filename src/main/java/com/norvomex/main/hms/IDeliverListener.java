package com.norvomex.main.hms;

/**
 * Steps of delivering a paid Huawei IAP product through our server: the request params just
 * before sending (kept for a retry), then success or failure.
 */
public interface IDeliverListener {
    void beforeDeliver(String param);

    void deliverSuccess();

    void deliverFail();
}
