/*
 * Plays one sound clip at a time through MediaPlayer, taken from the app's assets or from a file
 * path. Each play stops and releases any previous player first, and the player releases itself on
 * completion or when stop() is called, so mPlayer is null whenever nothing is held.
 */
package com.norvomex.main.common.animation;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.norvomex.main.AppConst;

import java.io.IOException;

public class MovieClipSound {
	private MediaPlayer mPlayer;
	public void play(String soundurl){
		if(soundurl==null || soundurl.length() < 1) return;
		// A path outside AppConst.SDPATH that contains .mp3 is opened from assets; anything else,
		// including SD paths, goes to MediaPlayer as a file path.
		if(!soundurl.startsWith(AppConst.SDPATH) && soundurl.indexOf(".mp3")>=0){
			playAssetsMusic(soundurl);
		}else{
			playSDcard(soundurl);
		}
	}
	private void playSDcard(String soundurl){
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(soundurl);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Releasing on completion leaves mPlayer null, so a later stop() does nothing.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mPlayer != null) {
					mPlayer.stop();
					mPlayer.release();
					mPlayer = null;
				}
			}
		});
	}
	public void stop(){
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	private void playAssetsMusic(String soundurl){
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
			// The descriptor is closed right after setDataSource, before prepare and start.
			AssetFileDescriptor afd = AnimUtil.resources.getAssets().openFd(soundurl);
			if( mPlayer == null){
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				afd.close();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(mPlayer!=null){
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
					}
				});
				mPlayer.prepare();
				mPlayer.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("playAssetsMusic error ", "playAssetsMusic error"+soundurl);
		}
	}
}
