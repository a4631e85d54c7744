/*
 * Declares a listener interface whose single method, finishNow, takes no arguments.
 */
package com.norvomex.main.video;

public interface IEllaListener {

    void finishNow();

}
