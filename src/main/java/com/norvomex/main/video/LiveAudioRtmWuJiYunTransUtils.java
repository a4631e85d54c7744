/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.norvomex.main.video;

public class LiveAudioRtmWuJiYunTransUtils {
}
