package com.norvomex.main.net;

/**
 * Result callback of the net classes (NetPost, NetTransfer, NetUploader): netState is 100 with no
 * network, 101 when the request succeeded (data holds the response) and 102 when it failed.
 */
public interface NetHandler {
    void handle(int netState, String data);
}
