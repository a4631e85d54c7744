/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvomex.main.video;

public class LiveAudioRtmTransUtils {
}
