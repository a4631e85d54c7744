/*
 * Wraps one AliPlayer, created together with the view, and a render child chosen by
 * setSurfaceType. Until that method is called there is no child, and the player has no surface to
 * draw on. The child's surface callbacks give the surface to the player when it appears and take
 * it away when it goes, so drawing follows the view's life on screen. The remaining methods pass
 * each call straight to the same player, with no checks of their own.
 */
package com.norvomex.main.videoPlayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

/**
 * A view that plays a video with the Aliyun player: it holds a SurfaceView or TextureView, hands
 * its surface to the player and passes the player calls on.
 */
public class AliyunRenderView extends FrameLayout {

    public enum SurfaceType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    private final AliPlayer player;
    private View renderView;
    /**
     * Surface built around the TextureView's SurfaceTexture, kept so that it can be released when
     * that texture is destroyed. It stays null in SurfaceView mode, where the holder owns the
     * surface.
     */
    private Surface textureSurface;

    public AliyunRenderView(Context context) {
        super(context);
        player = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
    }

    /**
     * Removes any earlier child, so a second call switches the render view. The player's surface
     * is set again only by the new child's callback, once its surface exists.
     */
    public void setSurfaceType(SurfaceType type) {
        if (renderView != null) {
            removeView(renderView);
        }
        if (type == SurfaceType.TEXTURE_VIEW) {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The player takes a Surface, not a SurfaceTexture, so one is wrapped here.
                    // This object owns that Surface and releases it in onSurfaceTextureDestroyed.
                    textureSurface = new Surface(surface);
                    player.setSurface(textureSurface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The player is detached first, so it stops drawing into a surface that is
                    // released on the next lines.
                    player.setSurface(null);
                    if (textureSurface != null) {
                        textureSurface.release();
                        textureSurface = null;
                    }
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
            renderView = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The holder's surface belongs to the SurfaceView, so nothing here releases
                    // it; surfaceDestroyed only detaches it from the player.
                    player.setSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    player.setSurface(null);
                }
            });
            renderView = surfaceView;
        }
        // Fills this layout so the video area takes the view's full size.
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRenderFrameCallback(IPlayer.OnRenderFrameCallback callback) {
        player.setOnRenderFrameCallback(callback);
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    public void setLoop(boolean loop) {
        player.setLoop(loop);
    }

    public void setTraceId(String traceId) {
        player.setTraceId(traceId);
    }

    public PlayerConfig getPlayerConfig() {
        return player.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        player.setConfig(config);
    }

    public void setDataSource(UrlSource source) {
        player.setDataSource(source);
    }

    /**
     * Asks for the first duration ms of the url to be loaded ahead. The player here has no
     * partial load: the source set with setDataSource is loaded by prepare.
     */
    public void preLoad(String url, long duration) {
    }

    public void prepare() {
        player.prepare();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long position, IPlayer.SeekMode mode) {
        player.seekTo(position, mode);
    }

    /**
     * Frees the player made in the constructor. No new player is created, so this view cannot play
     * again after this call.
     */
    public void release() {
        player.release();
    }
}
