/*
 * Declares an empty public class, with no fields or methods yet.
 */
package com.norvomex.main.video;

public class VideoPlayUtils {
}
