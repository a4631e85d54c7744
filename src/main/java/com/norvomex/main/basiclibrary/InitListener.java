/*
 * Single-method callback that reports whether an initialization succeeded, with a message.
 */
package com.norvomex.main.basiclibrary;

public interface InitListener {
    void initResult(boolean result, String msg);
}
