/*
 * Single-method callback that reports whether a payment succeeded, with a message.
 */
package com.norvomex.main.basiclibrary;

public interface PayListener {
    void payResult(boolean result, String msg);
}
