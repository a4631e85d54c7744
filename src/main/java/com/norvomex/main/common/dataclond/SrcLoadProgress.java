/*
 * Callback receiving the loaded and total byte counts during a download.
 */
package com.norvomex.main.common.dataclond;

public interface SrcLoadProgress {
	void handle(long loadSize, long totalSize);
}
