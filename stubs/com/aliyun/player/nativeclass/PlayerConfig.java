/* Stand-in for the Aliyun player's PlayerConfig. android.media.MediaPlayer, which plays here, manages its own
 * buffer, so the value is kept but has nothing to act on. */
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    /** Largest buffer, in ms. */
    public int mMaxBufferDuration = 50000;
}
