/* Stand-in for the Cicada player's FrameInfo (used by the Aliyun player stand-in): one decoded frame, planar. */
package com.cicada.player.utils;

public class FrameInfo {

    public enum PixelFormat {
        AF_PIX_FMT_YUV420P(0);

        private final int value;

        PixelFormat(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 1 for a video frame. */
    public int frameType;
    public int video_format;
    public int video_width;
    public int video_height;
    /** Planes Y, U, V and the length of one row in each. */
    public byte[][] video_data;
    public int[] video_data_addr_lineSize;
}
