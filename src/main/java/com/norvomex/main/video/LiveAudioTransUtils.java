/*
 * Declares an empty public class; it has no fields or methods.
 */
package com.norvomex.main.video;

public class LiveAudioTransUtils {
}
