package com.norvomex.main.network;

/**
 * Callback of an ApiRequests call: the response body on success, or the error code, the HTTP
 * status and a message on failure.
 */
public interface ApiRequestHandler {
    void onRequestSuccess(String result, String tag);

    void onRequestFail(String code, int requestHttpRsp, String msg);
}
