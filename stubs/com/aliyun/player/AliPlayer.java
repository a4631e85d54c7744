/* Stand-in for the Aliyun player (AliPlayer): hands on to android.media.MediaPlayer. With a render-frame
 * callback set, the video is decoded into an ImageReader and each frame goes to the callback as YUV420P;
 * otherwise it is shown on the surface given. */
package com.aliyun.player;

import android.content.Context;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.FrameInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Passes each call to one android.media.MediaPlayer. The prepared flag is set by the prepared
 * listener and cleared by prepare, stop and release, and it keeps start, pause, stop, seek and the
 * time getters from calling the player out of state. The output surface is chosen only in prepare,
 * so a render-frame callback set later takes effect at the next prepare.
 */
public class AliPlayer implements IPlayer {

    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private boolean autoPlay;
    private boolean prepared;
    private Surface surface;
    private ImageReader frameReader;
    private OnRenderFrameCallback renderFrameCallback;

    AliPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (autoPlay) {
                    mp.start();
                }
            }
        });
    }

    @Override
    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    /** Prepares the source asynchronously; with auto play on, playback starts when it is ready. */
    @Override
    public void prepare() {
        if (source == null || source.getUri() == null) {
            return;
        }
        try {
            player.reset();
            prepared = false;
            player.setDataSource(context, Uri.parse(source.getUri()));
            if (renderFrameCallback != null) {
                player.setSurface(frameSurface());
            } else if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    @Override
    public void seekTo(long positionMs, SeekMode mode) {
        if (prepared) {
            player.seekTo(positionMs, mode == SeekMode.Accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        }
    }

    @Override
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    /** Analytics id of the vendor's service: there is none here. */
    @Override
    public void setTraceId(String traceId) {
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        // Only stores the config. MediaPlayer never reads it, so values such as mMaxBufferDuration
        // change nothing, unlike the Aliyun player, which applies them.
        this.config = config;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (renderFrameCallback == null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setOnRenderFrameCallback(OnRenderFrameCallback callback) {
        renderFrameCallback = callback;
    }

    @Override
    public void release() {
        player.release();
        prepared = false;
        if (frameReader != null) {
            frameReader.close();
            frameReader = null;
        }
    }

    /** An ImageReader sized to the video, whose frames go to the render-frame callback. */
    private Surface frameSurface() {
        int width = 0, height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String uri = source.getUri();
            if (uri.startsWith("http")) {
                retriever.setDataSource(uri, new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, Uri.parse(uri));
            }
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frameReader != null) {
            frameReader.close();
        }
        // Width and height stay 0 when the metadata cannot be read; the floor of 2 keeps
        // ImageReader from being asked for a zero size, which it rejects.
        frameReader = ImageReader.newInstance(Math.max(width, 2), Math.max(height, 2), ImageFormat.YUV_420_888, 2);
        frameReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                try {
                    if (renderFrameCallback != null) {
                        renderFrameCallback.onRenderFrame(toFrameInfo(image));
                    }
                } finally {
                    image.close();
                }
            }
        }, null);
        return frameReader.getSurface();
    }

    /** Copies the three planes of a YUV_420_888 image into a planar YUV420P frame. */
    private static FrameInfo toFrameInfo(Image image) {
        FrameInfo frame = new FrameInfo();
        frame.frameType = 1;
        frame.video_format = FrameInfo.PixelFormat.AF_PIX_FMT_YUV420P.getValue();
        frame.video_width = image.getWidth();
        frame.video_height = image.getHeight();
        frame.video_data = new byte[3][];
        frame.video_data_addr_lineSize = new int[3];
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? image.getWidth() : image.getWidth() / 2;
            int h = p == 0 ? image.getHeight() : image.getHeight() / 2;
            ByteBuffer buf = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            byte[] out = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out[y * w + x] = buf.get(y * rowStride + x * pixelStride);
                }
            }
            frame.video_data[p] = out;
            frame.video_data_addr_lineSize[p] = w;
        }
        return frame;
    }
}
