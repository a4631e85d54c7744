/*
 * Previews a selected video and decides whether it can be sent unchanged, must be compressed
 * first, or is rejected. onCreate reads the intent's Uri, fills the metadata fields through
 * initData, registers a local-broadcast receiver, then plays the video in a loop. Pressing next
 * applies duration, type and size limits, and either announces an accepted path at once through an
 * ACTION_COMPRESS_RESULT broadcast or starts compression, whose progress and result the receiver
 * handles. onDestroy unregisters the receiver and deletes the output file only when a finished
 * result was marked for removal.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvomex.main.R;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

import org.json.JSONObject;

/**
 * 视频压缩处理类
 */
public class VideoCompressActivity extends BaseActivity implements View.OnClickListener {
	private VideoView vv_player;
	private View view_play_button;
	private TextView tv_cancel_button;
	private TextView tv_next_button;
	private TextView tv_compress_memo;
	private ProgressBar pb_waiting_new;

	/**
	 * Uri from the launching intent; when it is null, playback falls back to videopath.
	 */
	private Uri dataUri = null;

	// 视频的大小、播放时长、宽度、高度等视频详细信息
	private int videosize = -1;
	private int videoduration = -1;
	private int videowidth = -1;
	private int videoheight = -1;
	private long videodate = -1;
	private String minetype = "";
	private String videopath = "";

	/**
	 * Path that is finally broadcast. It stays empty until the source is accepted unchanged or a
	 * compression result arrives, and a non-empty value makes a later press of next skip all
	 * checks.
	 */
	private String outputVideoPath = "";
	/** 压缩后的输出文件URL是否需要在发送之后删除 掉 */
	private boolean needRemoveFlag = false;
	/**
	 * Set once a result path has been sent or received; onDestroy deletes the output only when
	 * this and needRemoveFlag are both true.
	 */
	private boolean completeAllFlag = false;
	/** 视频播放异常 */
	private boolean palyErrorHappened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_compress);
		vv_player = (VideoView) findViewById(R.id.vv_player);
		view_play_button = findViewById(R.id.view_play_button);
		tv_cancel_button = (TextView) findViewById(R.id.tv_cancel_button);
		tv_next_button = (TextView) findViewById(R.id.tv_next_button);
		tv_compress_memo = (TextView) findViewById(R.id.tv_compress_memo);
		pb_waiting_new = (ProgressBar) findViewById(R.id.pb_waiting_new);

		Intent intent = getIntent();
		dataUri = intent.getData();

		initData();
		setupBroadcast();

		// Only an existing local path gets the player and its listeners; otherwise only cancel is
		// wired, so the user can still leave.
		boolean fileExist = Utils.isFileExist(videopath, false);
		if (fileExist) {
			initVideoView(dataUri, videopath);
			// Restarts playback and turns on looping, so the preview keeps repeating.
			vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.start();
					mp.setLooping(true);
				}
			});

			vv_player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					palyErrorHappened = true;
					// isfinish stops the activity from being finished twice if both the left
					// button and the close control fire.
					DialogFactory.showSimplePromptDialog(VideoCompressActivity.this, new DialogAdapter() {
						boolean isfinish = false;

						@Override
						public void onLeftClick() {
							finishActivity();
						}

						@Override
						public void onCloseClick() {
							finishActivity();
						}

						private void finishActivity() {
							if (!isfinish) {
								isfinish = true;
								VideoCompressActivity.this.finish();
							}
						}
					}.putParameter("hideOneButton", true).putParameter("leftCommand", "确定").putParameter("closeEnabled", true)
							.putParameter("leftColorAlert", true).putParameter("textGravity", Gravity.CENTER).putParameter("prompt", "无法播放此视频。"));
					// Returning true marks the error as handled, so VideoView shows no error
					// dialog of its own and the completion listener is not called.
					return true;
				}
			});

			vv_player.setOnClickListener(this);
			view_play_button.setOnClickListener(this);
			tv_cancel_button.setOnClickListener(this);
			tv_next_button.setOnClickListener(this);
		} else {
			tv_cancel_button.setOnClickListener(this);
			Toast.makeText(this, "视频不存在!", Toast.LENGTH_LONG).show();
		}
	}

	private void initVideoView(Uri videoUri, String videoPath) {
		try {
			// Callers pass a null Uri to play a file path, as the receiver does for the compressed
			// output.
			if (videoUri != null) {
				vv_player.setVideoURI(videoUri);
			} else {
				vv_player.setVideoPath(videoPath);
			}
			vv_player.start();
			view_play_button.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel_button :
				// Stops any running compression and reports RESULT 2 with a message, so listeners
				// of ACTION_COMPRESS_RESULT see a cancel rather than a result.
				MultiMediaUtil.cancelCompressVideo();
				LocalBroadcast.getLocalBroadcast()
						.sendBroadcast(new Intent("ACTION_COMPRESS_RESULT")
						.putExtra("RESULT", 2)
						.putExtra("FAILMSG", "取消上传~"));
				finish();
				break;

			case R.id.tv_next_button :
				// Disabled against repeated presses while work runs; the receiver enables it
				// again.
				tv_next_button.setEnabled(false);
				if (palyErrorHappened) {
					finish();
					return;
				}

				// An output path from an earlier compression is sent unless the file is larger
				// than 50 MB (52,428,800 bytes).
				if ( !TextUtils.isEmpty(outputVideoPath)) {
					File outFile = new File(outputVideoPath);
					if (outFile.exists() && outFile.length() > 50 * 1024 * 1024) {
						Toast.makeText(this, "视频太大,取消上传", Toast.LENGTH_LONG).show();
						return;
					}

					LocalBroadcast.getLocalBroadcast()
							.sendBroadcast(new Intent("ACTION_COMPRESS_RESULT")
							.putExtra("RESULT", 1)
							.putExtra("EXTRA", 2)
							.putExtra("MEDIA_PATH", outputVideoPath)
							.putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
					finish();
				} else {
					// Checks run in this order: duration, avi type, the 500 MB limit, then frame
					// size; the first one that applies decides the outcome.
					LogUtil.i("XBL_BASE", "videopath--->" + videopath + "\n" + "videosize--->" + videosize + "\n" + "videoduration--->"
							+ videoduration + "\n" + "videowidth--->" + videowidth + "\n" + "videoheight--->" + videoheight
							+ "\n" + "videodate--->" + videodate + "\n" + "minetype--->" + minetype);

					//处理视频时长大于3分钟时不让发送
					if (videoduration > 180000) {
						// 180000 ms is three minutes; a duration of -1 (unknown) passes this
						// check.
						Toast.makeText(this, "视频时长不能超过三分钟", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// videosize -1 means unknown, so the file is measured instead; a known
					// videosize of 10485760 is used directly as 10 MB.
					long videolength = videosize == -1 ? new File(videopath).length() : videosize;

					// AVI files never go to compression: up to 50 MB they are sent unchanged, and
					// larger ones close the screen.
					if ( !TextUtils.isEmpty(minetype) && minetype.toLowerCase().contains("avi")) {
						if (videolength > 50 * 1024 * 1024) {
							Toast.makeText(this, "avi视频大小不能超过50M", Toast.LENGTH_LONG).show();
							finish();
						} else {
							outputVideoPath = videopath;
							needRemoveFlag = false;; //源视频不删除
							LocalBroadcast.getLocalBroadcast()
									.sendBroadcast(new Intent("ACTION_COMPRESS_RESULT")
									.putExtra("RESULT", 1)
									.putExtra("EXTRA", 2)
									.putExtra("MEDIA_PATH", outputVideoPath)
									.putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
							completeAllFlag = true;
							finish();
						}
						return;
					}

					// 500 * 1024 * 1024 is 524,288,000 bytes; anything larger is refused before
					// compression is tried.
					if (videolength > 500 * 1024 * 1024) {
						Toast.makeText(this, "选取的视频大小不能超过500M", Toast.LENGTH_LONG).show();
						finish();
						return;
					}

					// A frame that fits within the screen's smaller and bigger visual sizes needs
					// no compression, so only the 50 MB limit applies, and the screen closes
					// either way.
					if (videowidth <= Utils.getSmallerScreenVisualSize()
							&& videoheight <= Utils.getBiggerScreenVisualSize()) {
						if (videolength < 50 * 1024 * 1024) {
							outputVideoPath = videopath;
							needRemoveFlag = false;; //源视频不删除
							LocalBroadcast.getLocalBroadcast()
									.sendBroadcast(new Intent("ACTION_COMPRESS_RESULT")
									.putExtra("RESULT", 1)
									.putExtra("EXTRA", 2)
									.putExtra("MEDIA_PATH", outputVideoPath)
									.putExtra(FileUploadManger.NEED_REMOVE_FLAG, needRemoveFlag));
							completeAllFlag = true;
						} else {
							Toast.makeText(this, "选取的视频大小不能超过50M", Toast.LENGTH_LONG).show();
						}
						finish();
					} else {
						LogUtil.i("XBL_PAY", "video-length--->" + videolength);

						LogUtil.i("XBL_PAY", "start compress video--->init size:" + (videolength / 1024f / 1024f) + "M");
						// Frames larger than the screen go to compression from the source path;
						// the button stays disabled until the receiver sees ACTION_SELECTED_VIDEO.
						pb_waiting_new.setVisibility(View.VISIBLE);
						pb_waiting_new.bringToFront();
						tv_compress_memo.setVisibility(View.VISIBLE);
						MultiMediaUtil.compressVideoLow(videopath);
					}
				}
				break;
			case R.id.view_play_button :
				vv_player.start();
				view_play_button.setVisibility(View.GONE);
				break;
			// Tapping the video pauses it when possible and shows the play button again.
			case R.id.vv_player :
				if (vv_player.canPause()) {
					vv_player.pause();
				}
				view_play_button.setVisibility(View.VISIBLE);
				break;
		}
	}

	private void setupBroadcast() {

		// One receiver handles both actions; it is registered in onCreate and removed in
		// onDestroy.
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"ACTION_COMPRESS_PERCENT","ACTION_SELECTED_VIDEO"}, broadcastReceiver);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("ACTION_COMPRESS_PERCENT")){
				// Progress arrives as a float under EXTRA and is truncated, so 42.7 becomes 42.
				float progress = intent.getFloatExtra("EXTRA", 0.0f);
				pb_waiting_new.setProgress((int) progress);
			}else{
				if(action.equals("ACTION_SELECTED_VIDEO")){
					LogUtil.i("XBL_PAY", "ACTION_SELECTED_VIDEO--->");
					// RESULT defaults to 2, so a missing value is treated as a failure; any value
					// other than 1, 2 or 3 only hides the progress views and re-enables the
					// button.
					int result = intent.getIntExtra("RESULT", 2);
					pb_waiting_new.setVisibility(View.GONE);
					tv_compress_memo.setVisibility(View.GONE);

					if (result == 1) {
						// On success this stores the output path and its removal flag, marks the
						// work complete and switches the preview to the new file.
						outputVideoPath = intent.getStringExtra("MEDIA_PATH");
						needRemoveFlag = intent.getBooleanExtra(FileUploadManger.NEED_REMOVE_FLAG, false);
						completeAllFlag = true;

						boolean fileExist = Utils.isFileExist(outputVideoPath, false);
						if (fileExist) {
							initVideoView(null, outputVideoPath);
						}

						File file = new File(outputVideoPath);
						int filesize = file.exists() ? (int) file.length() : 0;
						LogUtil.i("XBL_PAY", "complete compress video--->final size:" + (filesize / 1024f / 1024f) + "M");

						if (LogUtil.DEBUG) {
							// Shows the size in MB to two decimals: 5,767,168 bytes times 100 is
							// 576,716,800, dividing by 1024 twice gives 550, and dividing by 100f
							// gives 5.5.
							Toast.makeText(VideoCompressActivity.this, "视频压缩完成~,大小:" + filesize * 100L / 1024 / 1024 / 100f + "M", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(VideoCompressActivity.this, "视频压缩完成~", Toast.LENGTH_LONG).show();
						}
					} else if (result == 2 || result == 3) {
						String failMsg = intent.getStringExtra("FAILMSG");
						Toast.makeText(VideoCompressActivity.this, TextUtils.isEmpty(failMsg) ? "视频压缩失败~" : failMsg, Toast.LENGTH_LONG).show();
					}
					// Enabled after every result, so after success the next press takes the
					// outputVideoPath branch.
					tv_next_button.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering before teardown keeps late broadcasts from touching this activity's views.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();

		// Sources sent unchanged carry needRemoveFlag false, so only produced output files are
		// deleted.
		if (completeAllFlag && needRemoveFlag && !TextUtils.isEmpty(outputVideoPath)) {
			File outputFile = new File(outputVideoPath);
			Utils.clear(outputFile);
		}
	}

	/** 获取视频文件信息 */
	private void initData() {

		// Any exception, such as a duration that is not a number, is ignored, and fields keep
		// whatever values were set before it.
		try {
			// Reads the path, size, duration, dimensions, date and MIME type for dataUri; numbers
			// missing from the JSON stay -1.
			JSONObject videoJson = MultiMediaUtil.getVideoPath(VideoCompressActivity.this, dataUri);

			if (videoJson != null) {
				videopath = Utils.jsTryStr("videopath", videoJson);
				videosize = Utils.jsTryInt("videosize", videoJson, -1);
				videoduration = Utils.jsTryInt("videoduration", videoJson, -1);
				videowidth = Utils.jsTryInt("videowidth", videoJson, -1);
				videoheight = Utils.jsTryInt("videoheight", videoJson, -1);
				videodate = Utils.jsTryLong("videodate", videoJson, -1L);
				minetype = Utils.jsTryStr("minetype", videoJson);

				// If width, height or duration is 0, or width exceeds height, the file's own
				// metadata is read; rotation is only logged.
				boolean portrait = (videowidth > videoheight);
				if (videowidth == 0 || videoheight == 0 || videoduration == 0 || portrait) {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try {
					mmr.setDataSource(videopath);
					String strwidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
					String strheight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					String strrotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
					long strduration = Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
					
					LogUtil.i("XBL_PAY", "initData--->videoduration:" + videoduration + ",duration:" + strduration + ",width:"
							+ strwidth + ",height:" + strheight + ",rotation:" + strrotation);

					// Duration is replaced only when it was 0, while width and height are also
					// replaced when the JSON width exceeded its height.
					videoduration = videoduration == 0 ? (int) strduration : videoduration;
					// 宽大于高时以元数据中的宽高为准
					videowidth = (portrait || videowidth == 0) ? Integer.parseInt(strwidth) : videowidth;
					videoheight = (portrait || videoheight == 0) ? Integer.parseInt(strheight) : videoheight;
					} finally {
						// Released in finally, so the retriever is freed even when parsing throws.
						mmr.release();
					}
				}
			}
			LogUtil.i("XBL_PAY", "initData--->videoJson:" + (videoJson == null ? null : videoJson.toString()));
		} catch (Exception e) {
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

}
