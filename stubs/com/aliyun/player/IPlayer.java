/* Stand-in for the Aliyun player's IPlayer: the player calls, played by android.media.MediaPlayer (AliPlayer). */
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.FrameInfo;

public interface IPlayer {

    enum SeekMode {
        Accurate, Inaccurate
    }

    interface OnRenderFrameCallback {
        /** Called with each decoded video frame (YUV420P). */
        boolean onRenderFrame(FrameInfo frame);
    }

    void setDataSource(UrlSource source);

    void prepare();

    void start();

    void pause();

    void stop();

    void seekTo(long positionMs, SeekMode mode);

    long getDuration();

    long getCurrentPosition();

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    void setTraceId(String traceId);

    PlayerConfig getConfig();

    void setConfig(PlayerConfig config);

    void setSurface(Surface surface);

    void setOnRenderFrameCallback(OnRenderFrameCallback callback);

    void release();
}
