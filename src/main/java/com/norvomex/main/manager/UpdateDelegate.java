/*
 * Declares a single-method contract, invokeUpdate, that returns a String.
 */
package com.norvomex.main.manager;

public interface UpdateDelegate {
    public String invokeUpdate();
}
