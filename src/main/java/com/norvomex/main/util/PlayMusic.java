/*
 * Wraps two MediaPlayers behind one lazily created shared instance. The main player plays local
 * files, assets or network audio once. A separate player, created on first use, repeats network
 * audio. The callback set through setOnCompletionListener fires when a track ends, and it also
 * fires at once on a missing file, a bad URL or a playback error, so a waiting caller can move on.
 * stop clears that callback. onDestory releases both players and drops the shared instance, so the
 * next getInstrance builds a new one.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

/**
 * 播放音乐功能
 * 
 */
public class PlayMusic {

	/**
	 * Created by the first getInstrance call and set back to null by onDestory.
	 */
	private static PlayMusic playMusic;
	private MediaPlayer player;


	/**
	 * Stays null until playUrlForLoop first runs, so pausing or resuming the loop before then only
	 * prints a stack trace.
	 */
	private MediaPlayer playerForLoop;//循环播放音频

	/**
	 * The completion listener clears this after one use, but the failure paths call it without
	 * clearing it.
	 */
	private OnPlayerMusicCallBack onPlayerMusicCallBack = null;

    /**
     * Used by playUrl, whose prepareAsync returns before the audio is ready; playback starts here
     * once it is.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            player.start();
        }
    };

    MediaPlayer.OnPreparedListener preparedLoopListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            playerForLoop.start();
        }
    };
	public PlayMusic() {
		player = new MediaPlayer();
	}

	public static PlayMusic getInstrance() {
		if (playMusic == null) {
			playMusic = new PlayMusic();
		}
		return playMusic;
	}

	/**
	 * 为player注册播放完成回调
	 * 
	 * @param onPlayerMusicCallBack
	 */
	public void setOnCompletionListener(
			final OnPlayerMusicCallBack onPlayerMusicCallBack) {

		this.onPlayerMusicCallBack = onPlayerMusicCallBack;
		// This listener stays on the player until play(path, listener) replaces it. After that,
		// the callback is no longer fired when a track ends.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				if (PlayMusic.this.onPlayerMusicCallBack != null) {
					PlayMusic.this.onPlayerMusicCallBack.onFinish();
				} else {
					LogUtil.d("XBL_BASE",
							"onPlayerMusicCallBack==null");
				}
				// Each registered callback therefore fires for at most one completion, so register
				// it again before the next track.
				PlayMusic.this.onPlayerMusicCallBack = null;
			}
		});
	}

	/**
	 * 播放音乐
	 * 
	 * @param path
	 */
	public void play(String path) {
		try {
			// A missing file counts as a finished track so that a waiting caller still continues.
			if (new File(path).exists() == false) {
				if (onPlayerMusicCallBack != null) {
					onPlayerMusicCallBack.onFinish();
				}
				return;
			}
			player.reset();
			player.setDataSource(path);
			// prepare blocks until the local file can be played, so start is safe to call right
			// after it.
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}

	}

	/**
	 * 播放音乐
	 * 
	 * @param path
	 * @param playOverListener
	 *            播放完成监听
	 */
	public void play(String path, final MediaPlayer.OnCompletionListener playOverListener) {
		try {
			if (new File(path).exists() == false) {
				if (onPlayerMusicCallBack != null) {
					onPlayerMusicCallBack.onFinish();
				}
				return;
			}
			player.reset();
			// This replaces the listener set by setOnCompletionListener, and it stays in place for
			// later play calls too.
			player.setOnCompletionListener(playOverListener);
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}

	}

	/**
	 * 播放网络音频
	 * @param url
	 */
	public void playUrl(String url) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			return;
		}
		try {
			player.reset();
			player.setDataSource(url);
            player.setOnPreparedListener(preparedListener);
			player.prepareAsync();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 网络单曲循环
	 * @param url
	 */
	public void playUrlForLoop(String url) {
		// A bad URL is ignored without any notice, because the loop player has no callback.
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return;
		}
		try {
			if(playerForLoop == null) {
				playerForLoop = new MediaPlayer();
			}
			playerForLoop.reset();
			playerForLoop.setDataSource(url);
			// With looping on, this player never ends by itself; only pauseLoopPlay, stopLoopPlay
			// or onDestory halt it.
			playerForLoop.setLooping(true);
			playerForLoop.setOnPreparedListener(preparedLoopListener);
			playerForLoop.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 暂停播放音乐
	 */
	public void pausePlay() {
		try {
			// If pause throws, for example in a state that does not allow pausing, this is treated
			// as the end of playback.
			player.pause();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 暂停循环网络音频
	 */
	public void pauseLoopPlay() {
		try {
			playerForLoop.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复播放
	 */
	public void resumePlay() {
		try {
			player.start();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 恢复播放
	 */
	public void resumeLoopPlay() {
		try {
			playerForLoop.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 播放上下文Assets目录下的音乐
	 * 
	 * @param context
	 * @param fileName
	 */
	public void playAssets(Context context, String fileName) {

		try {
			player.reset();
			AssetFileDescriptor assetFileDescriptor = context.getAssets()
					.openFd(fileName);
			// Assets live inside one package file, so the start offset and length pick out just
			// this entry.
			player.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			assetFileDescriptor.close();
			player.prepare();
			player.start();
		} catch (Exception e) {
			if (onPlayerMusicCallBack != null) {
				onPlayerMusicCallBack.onFinish();
			}
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.stop();
		}
		// Dropping the callback means a stopped track never reports onFinish.
		if (onPlayerMusicCallBack != null) {

			onPlayerMusicCallBack = null;
		}
	}

	/**
	 * 停止循环网络音频
	 */
	public void stopLoopPlay() {
		if (playerForLoop == null) {
			return;
		}
		if (playerForLoop.isPlaying()) {
			playerForLoop.stop();
		}
	}

	/**
	 * The released players cannot be reused, and callers still holding this instance keep the
	 * released player.
	 */
	public void onDestory() {
		player.release();
		if (playerForLoop != null) {
			playerForLoop.release();
			playerForLoop = null;
		}
		playMusic = null;
	}

	public interface OnPlayerMusicCallBack {
		public void onFinish();
	}

}
