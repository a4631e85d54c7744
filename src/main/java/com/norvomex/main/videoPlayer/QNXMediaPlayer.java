/*
 * Plays a video inside an Android FrameLayout through an AliyunRenderView, and sends each decoded
 * YUV420P frame, packed into one byte buffer, to QNXMediaCtrl with this player's id. The view is
 * built later on the UI thread, so each control method checks that it exists before using it.
 * PrePlay only preloads a source, Play prepares it, and Resume picks prepare or start from the
 * isPrePlay_ flag. The render callback tracks playback progress and posts LOAD_NEW_VIDEO,
 * PLAY_READY, PLAY_START and PLAY_COMPLIE status events on the GL thread.
 */
package com.norvomex.main.videoPlayer;

import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.FrameInfo;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;

public class QNXMediaPlayer implements IPlayer.OnRenderFrameCallback {
	/**
	 * Preload length in milliseconds, passed to preLoad by PrePlay.
	 */
	private final long PRE_LOAD_DURATION = 1000L;

	private UrlSource mUrlSource;
	private int id_ = 0;
	private AliyunRenderView plView_ = null;
	private FrameLayout parent_ = null;
	private boolean isActive_ = false;
	public boolean isPrePlay_ = false;
	public boolean isCalledStart_ = false;
	public boolean isCalledComplete_ = false;
	/**
	 * Static, so it holds the position in seconds of the last frame rendered by any instance.
	 */
	private static float progress_ ;
	public String aimPath_ = "";
	/**
	 * Frame countdown. It is set to 5 on a new path and lowered by one per video frame, so
	 * PLAY_READY fires on the fifth frame; after that it rests at -1.
	 */
	public int isLoadingNewVidew_ = 5;
	private float JumpAim_ = 0f;

	private byte[] copyBuf_ = null;
	private int width_ = 0;
	private int height_ = 0;
	private float duration_ = 0f;

	private String eventName_ = "";
	private String data_ = "";

	public static float getProgress() {
		return progress_;
	}

	public static QNXMediaPlayer CreateWithParent(FrameLayout parent, int id) {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer CreateWithParent--->");
		QNXMediaPlayer bRet = new QNXMediaPlayer();
		// initWithParent posts the view setup to the UI thread and returns true at once, so
		// plView_ may still be null just after creation.
		if (bRet.initWithParent(parent, id)) {
			return bRet;
		}
		return null;
	}

	private boolean initWithParent(FrameLayout parent, int id) {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer initWithParent--->id:" + id);
		parent_ = parent;
		id_ = id;

		final QNXMediaPlayer player = this;
		Norvomex.execOnUiThread(() -> {
			mUrlSource = new UrlSource();
            plView_ = new AliyunRenderView(Norvomex.instance);
            plView_.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);
            plView_.setOnRenderFrameCallback(player);

            plView_.setAutoPlay(true);
            plView_.setLoop(true);
            plView_.setTraceId("DisableAnalytics");
			PlayerConfig config = plView_.getPlayerConfig();
			// Caps the player's buffer at 10000 ms.
			config.mMaxBufferDuration = 10000;// set 10000ms
			plView_.setPlayerConfig(config);
            parent_.addView(plView_);
		});
		return true;
	}

	public boolean GetIsActive() {
		return isActive_;
	}

	public void SetIsActive(boolean isActive) {
		isActive_ = isActive;
		if (!isActive_) {
			Pause();
		}
	}

	public void PrePlay(String mediaPath) {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer PrePlay--->");
		// Strings are compared by reference here, so an equal path held in a different String
		// object still counts as a new video and resets the event flags.
		if (aimPath_ != mediaPath) {
			isCalledStart_ = false;
			isCalledComplete_ = false;
			QNXMediaCtrl.GetInstance().OnPlayerStatueChangeUpdate(id_, "LOAD_NEW_VIDEO", "");
			isLoadingNewVidew_ = 5;
		}
		aimPath_ = mediaPath;
		if (plView_ != null) {
			mUrlSource.setUri(mediaPath);
			plView_.setDataSource(mUrlSource);
			// isPrePlay_ tells Resume that this source was only preloaded and still needs prepare.
			plView_.preLoad(aimPath_, PRE_LOAD_DURATION);
			isPrePlay_ = true;
		}
	}

	public void Play(String mediaPath) { // 或许可以不再每次都重新设置
		LogUtil.i("XBL_BASE", "QNXMediaPlayer Play--->path:" + mediaPath);
		if (aimPath_ != mediaPath) {
			isCalledStart_ = false;
			isCalledComplete_ = false;
			QNXMediaCtrl.GetInstance().OnPlayerStatueChangeUpdate(id_, "LOAD_NEW_VIDEO", "");
			isLoadingNewVidew_ = 5;
		}
		aimPath_ = mediaPath;
		if (plView_ != null) {
			mUrlSource.setUri(mediaPath);
			plView_.setDataSource(mUrlSource);
			plView_.prepare();
		}
		// Cleared even when the view does not exist yet.
		isPrePlay_ = false;
	}

	public void Resume() {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer Resume--->");
		if (plView_ != null) {
			// A source that was only preloaded is prepared; any other source is restarted with
			// start.
			if (isPrePlay_) {
				plView_.prepare();
			} else {
				plView_.start();
			}
			isPrePlay_ = false;
		}
	}

	public void Pause() {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer Pause--->");
		if (plView_ != null) {
			plView_.pause();
		}
	}

	public void Stop() {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer Stop--->");
		if (plView_ != null) {
			plView_.stop();
		}
	}

	public void Jump(float progress) {
		LogUtil.i("XBL_BASE", "QNXMediaPlayer Jump--->");
		JumpAim_ = progress;
		if (plView_ != null) {
			long count = plView_.getDuration();
			// Progress is a fraction of the duration in milliseconds, so 0.5 of 120000 seeks to
			// 60000.
			plView_.seekTo((long) (JumpAim_ * count), IPlayer.SeekMode.Accurate);
		}
	}

	public int GetID() {
		return id_;
	}

	public void Release() {
		if (plView_ != null) {
			plView_.release();
			plView_ = null;
			mUrlSource = null;
		}
	}


	@Override
	public boolean onRenderFrame(FrameInfo frame) {
		// 1: video frame
		if (1 == frame.frameType) {
			// Only YUV420P video frames are copied and reported; other frames are skipped.
			if (FrameInfo.PixelFormat.AF_PIX_FMT_YUV420P.getValue() == frame.video_format) {
				width_ = frame.video_width;
				height_ = frame.video_height;
				// Full-size Y plus two quarter-size chroma planes: 1280x720 gives 921600 + 460800
				// = 1382400 bytes.
				int size = width_*height_*3>>1;
				float fileCount = plView_.getDuration();
				float position = plView_.getCurrentPosition();
				duration_ = fileCount/1000;
				// The one buffer is reused for every frame and replaced only when the frame size
				// changes, so receivers see it overwritten on the next frame.
				if (copyBuf_ == null) {
					copyBuf_ = new byte[size];
				} else {
					if (copyBuf_.length != size) {
						copyBuf_ = null;
						copyBuf_ = new byte[size];
					}
				}
				// pack the Y, U and V planes tightly, dropping line padding
				int lineSize0 = frame.video_data_addr_lineSize[0];
				int lineSize1 = frame.video_data_addr_lineSize[1];
				int lineSize2 = frame.video_data_addr_lineSize[2];
				byte[] pY = frame.video_data[0];
				byte[] pU = frame.video_data[1];
				byte[] pV = frame.video_data[2];
				// Chroma dimensions round down, so a width of 1279 gives 639.
				int hw = width_ >> 1;
				int hh = height_ >> 1;
				int cur = 0;
				for (int h = 0; h < height_; ++h) {
					System.arraycopy(pY, h * lineSize0, copyBuf_, cur, width_);
					cur += width_;
				}
				// V starts after the U plane: for 1280x720, U starts at 921600 and V at 1152000.
				int cur2 = cur + hw * hh;

				for (int h = 0; h < hh; ++h) {
					System.arraycopy(pU, h * lineSize1, copyBuf_, cur, hw);
					cur += hw;

					System.arraycopy(pV, h * lineSize2, copyBuf_, cur2, hw);
					cur2 += hw;
				}

				float fProgress = position/fileCount;
				// Stored in seconds, unlike fProgress, which is a 0 to 1 fraction.
				progress_ = position/1000;
				// A path in the control's pause list is paused again on every frame it renders.
				if ( QNXMediaCtrl.getPausePlayList().size() > 0 ) {
					if ( QNXMediaCtrl.getPausePlayList().contains(aimPath_) ) {
						LogUtil.i("XBL_BASE", "QNXMediaPlayer onRenderFrame--->pause has-pause-flag video!");
						Pause();
					}
				}
				if (isLoadingNewVidew_ >= 0) {
					--isLoadingNewVidew_;
				}
				if (isLoadingNewVidew_ == 0) {
					LogUtil.i("XBL_BASE", "QNXMediaPlayer onRenderFrame--->PLAY_READY!id:" + id_);
					// Status events are posted to the GL thread, with the duration in seconds as
					// text.
					Norvomex.execOnGLThread(() -> {
						QNXMediaCtrl.GetInstance().OnPlayerStatueChangeUpdate(id_, "PLAY_READY",duration_+"");
					});
				}
				// Fires once per pass, between 1% and 10% of the video: for 100 s, between 1 s and
				// 10 s.
				if (fProgress > 0.01 && fProgress < 0.1 && isCalledStart_ == false) {
					isCalledStart_ = true;
					LogUtil.i("XBL_BASE", "QNXMediaPlayer onRenderFrame--->PLAY_START!id:" + id_+",url for xlh:"+aimPath_);
					Norvomex.execOnGLThread(() -> {
						QNXMediaCtrl.GetInstance().OnPlayerStatueChangeUpdate(id_, "PLAY_START",duration_+"");
					});
				}
				// Unlike the status events, the frame is delivered directly on the render
				// callback's thread.
				QNXMediaCtrl.GetInstance().OnPlayerVideoFrameUpdate(id_, copyBuf_, width_, height_);

				// Falling below 99% re-arms completion, so each loop of the video can report
				// PLAY_COMPLIE again.
				if (fProgress < 0.99) {
					isCalledComplete_ = false;
				} else {
					// Kept in fields, which the posted task reads when it runs.
					eventName_ = "PLAY_COMPLIE";
					data_ = "";
					if ( isCalledComplete_ == false ) {
						isCalledStart_=false;
						isCalledComplete_ = true;
						LogUtil.i("XBL_BASE", "QNXMediaPlayer onRenderFrame--->PLAY_COMPLIE!id:" + id_);
						Norvomex.execOnGLThread(()->{
							QNXMediaCtrl.GetInstance().OnPlayerStatueChangeUpdate(id_, eventName_, data_);
						});
					}
				}
			}
		}
		// Every frame returns true, whatever its type or format.
		return true;
	}
}
