/*
 * Plays comma-separated playlists under string tags, one AudioPlayerController per tag, and queues
 * most work onto the UI thread. Each public play, stop, pause, resume, volume or seek call wraps
 * its request in a Runnable passed to Norvomex.execOnUiThread. Those runnables own tag_audio_map
 * (tag to controller) and tag_handler_map (tag to one-shot finish listener). getVolume blocks
 * briefly for a UI answer. getCurrentPosition reads the map on the caller's thread.
 * getSoundDuration measures files synchronously with a throwaway MediaPlayer. When a tag ends,
 * DialogEndHandler drops its controller, reports the tag to Norvomex and fires its listener.
 */
package com.norvomex.main.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Looper;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.imf.SoundFinishListener;
import com.norvomex.main.listener.IPlaySoundFinishListener;
import com.norvomex.main.model.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class SoundUtil {
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static SoundUtil INSTANCE ;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private MediaPlayer mPlayer;

	/**
	 * Only PlaySoundInUiThread adds entries, and always with a new non-null controller.
	 * DialogEndHandler, StopSomeOnUiThread and StopAllInUiThread remove them.
	 */
	private HashMap<String,AudioPlayerController> tag_audio_map = new HashMap<String,AudioPlayerController>();
	/**
	 * A listener is removed after it fires, so it runs at most once per registration.
	 */
	private HashMap<String ,SoundFinishListener> tag_handler_map = new HashMap<String ,SoundFinishListener>();
	/**
	 * GetVolumeOnUiThread fills this slot and getVolume reads it. A value of -1 means no answer
	 * yet.
	 */
	private float current_volume = -1.0f;

	/**
	 * Applied to each newly started player. setAllVolume updates it, and it starts at full volume.
	 */
	private float currentVolume =1f;

	/**
	 * Counts playSound calls on the caller's thread, including calls with invalid URLs.
	 * Norvomex.instance.volume() runs only when the count reaches exactly 3, so later calls do not
	 * trigger it unless count is reset from outside.
	 */
	public static int count = 0;
	
	public static SoundUtil getInstance(){
		if(INSTANCE == null){
			INSTANCE = new SoundUtil();
		}
		return INSTANCE;
	}
	public void playSound(String soundUrl, String tag) {
		LogUtil.i("XBL_BASE", "SoundUtil playSound--->soundUrl:"+soundUrl+",tag:"+tag);
		// Returns at once, and playback starts when the UI thread runs the task.
		Norvomex.execOnUiThread(new PlaySoundInUiThread(soundUrl, tag));
		count++;
		if(count == 3) {
			Norvomex.instance.volume();
		}
	}
	
	public void pauseAll(){
		LogUtil.i("XBL_BASE", "SoundUtil pauseAll--->");
		Norvomex.execOnUiThread(new PauseAllInUiThread());
	}
	
	public void resumAll(){
		LogUtil.i("XBL_BASE", "SoundUtil resumAll--->");
		Norvomex.execOnUiThread(new ResumeAllInUiThread());
	}
	
	public void stop(){
		LogUtil.i("XBL_BASE", "SoundUtil stop--->StopAllInUiThread");
		Norvomex.execOnUiThread( new StopAllInUiThread());
	}
	
	public void stop(String tag){
		LogUtil.i("XBL_BASE", "SoundUtil stop--->tag:"+tag);
		Norvomex.execOnUiThread( new StopSomeOnUiThread(tag));
	}
	
	/**
	 * Registration is queued, so it lands after an already queued playSound for the tag. If that
	 * play fails at once, the listener arrives too late and waits for the tag's next playback.
	 */
	public void setSoundCompleteListener(final String tag ,final SoundFinishListener handler){
		LogUtil.i("XBL_BASE", "SoundUtil setSoundCompleteListener--->tag:"+tag);
		Norvomex.execOnUiThread(new Runnable() {
			@Override
			public void run() {
				tag_handler_map.put(tag, handler);
			}
		});
	}

	public native void playSoundFinish(String tag);
	/**
	 * Forwards the finished tag to Norvomex.instance.callBackSound, and does nothing while that
	 * instance is null.
	 */
	private void nativePlaySoundFinish(String tag){		
		LogUtil.i("XBL_BASE", "SoundUtil nativePlaySoundFinish--->tag:"+tag);
		if(Norvomex.instance != null) {
			Norvomex.instance.callBackSound(tag);
		}
	}

	public int getSoundDuration(String url){
		LogUtil.i("XBL_BASE", "SoundUtil getSoundDuration--->url:"+url);
		int duration = 0;
		if(url==null || url.length()<1){
			LogUtil.i("XBL_BASE", "duration = 0");
			return duration;
		}


			// Paths under SDPATH, or without ".mp3", are measured from file: "x.wav" gives its
			// length in ms. Other ".mp3" names are treated as assets, whose measured duration is
			// discarded, so "sound/a.mp3" returns 0.
			if(url.startsWith(AppConst.SDPATH)|| url.indexOf(".mp3")<0)
			{
				duration = playSDcard(url);
				LogUtil.i("XBL_BASE", "SoundUtil getSoundDuration--->duration:"+duration);
			}else
			{
				// asset durations are not reported
      			playAssetsMusic(url);
			}

		return duration;
	}
	
	public boolean setAllVolume(final float volume) {
		LogUtil.i("XBL_BASE", "SoundUtil setAllVolume 1--->volume:"+volume);
		// Stored at once so plays queued later use it, then applied to every existing player on
		// the UI thread.
		currentVolume = volume;
		Norvomex.execOnUiThread(new Runnable() {
			@Override
			public void run() {
				AudioPlayerController audioController=null;
				for(String tag:tag_audio_map.keySet())
				{
					audioController = tag_audio_map.get(tag);
					if(audioController !=null)
					{
						MediaPlayer player= audioController.getAudioPlayer().getPlayer();
						if(player != null)
						{
							player.setVolume(volume, volume);
							LogUtil.i("XBL_BASE", "SoundUtil setAllVolume 2--->volume:"+volume);
						}
					}
				}
			}
		});
		
		
		return true;
	}
	
	public boolean setVolume(String tag,float volume){
		LogUtil.i("XBL_BASE","SoundUtil setVolume--->volume:"+volume+",tag:"+tag);
		Norvomex.execOnUiThread(new SetVolumeOnUiThread(tag, volume));
		return true;
	}
	/**
	 * -1 marks "no answer yet". The caller waits up to 500 ms for the UI runnable. A value still
	 * negative after that, such as from an unknown tag, returns 0.
	 */
	public float getVolume(String tag){
		// Reset so a value from an earlier call cannot be returned.
		this.current_volume = -1.0f;
		GetVolumeOnUiThread getter = new GetVolumeOnUiThread(tag);
		// On the main thread the getter runs directly, because blocking here would stop the queued
		// task from ever running within the wait.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			getter.run();
		} else {
			FutureTask<Void> task = new FutureTask<Void>(getter, null);
			Norvomex.execOnUiThread(task);
			try {
				// A timeout or failure is only logged. If the runnable has not run, the slot is
				// still -1 and 0 is returned.
				task.get(500, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		float volume = this.current_volume;
		return volume < 0 ? 0.0f : volume;
	}

	public boolean setCurrentTime(String tag,int msec){
		Norvomex.execOnUiThread(new SetPositionOnUiThread(tag,msec));
		return true;
	}
	/**
	 * Reads the map on the caller's thread without queuing. An unknown tag, a null player or any
	 * exception gives 0.
	 */
	public int getCurrentPosition(String tag) {
		try {
			AudioPlayerController audioController = tag_audio_map.get(tag);
			if (audioController != null){
				MediaPlayer player = audioController.getAudioPlayer().getPlayer();
				if (player == null) return 0;
				return player.getCurrentPosition();
			}
		}catch(Exception e){
		}
		return 0;
	}



	/**
	 * Releases any leftover player, then prepares synchronously to read the duration in ms, and
	 * always releases in finally. The three caught exceptions give 0.
	 */
	private int playSDcard(String url) {
		int duration = 0;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(url);
			mPlayer.prepare();
			duration = mPlayer.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		return duration;
	}

	private int playAssetsMusic(String url) {
		int duration = 0;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		try {
			AssetFileDescriptor assetFileDescriptor = mBaseApplication.getResources().getAssets().openFd(url);
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				// The descriptor is closed right after setDataSource, before prepare. IOException
				// and IllegalStateException leave the duration at 0.
				mPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				assetFileDescriptor.close();
				mPlayer.prepare();
				duration = mPlayer.getDuration();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
		return duration;
	}

	
	/**
	 * Runs when a tag's playback ends. It clears and drops the controller, calls back into
	 * Norvomex, then fires and removes the tag's listener once.
	 */
	private class DialogEndHandler implements IPlaySoundFinishListener{
		private String myTag;
		
		public DialogEndHandler(String tag){
			this.myTag = tag;
		}
		@Override
		public void playSoundFinish(){ 
			// The controller is cleared and removed before anyone is notified, so a new play of
			// the same tag gets a fresh entry.
			if(tag_audio_map.get(this.myTag)!=null){
				tag_audio_map.get(this.myTag).clear();
			}
			tag_audio_map.remove(this.myTag);
			LogUtil.i("XBL_BASE","Callback(tag) = "+ this.myTag);
			nativePlaySoundFinish(this.myTag);
			// The listener is removed after it runs, so it cannot fire twice.
			if(tag_handler_map.get(this.myTag)!=null){
				tag_handler_map.get(this.myTag).playSoundFinish();
				tag_handler_map.remove(this.myTag);
			}
		}
	}

	private class PlaySoundInUiThread implements Runnable {
		private String soundUrl;
		private String tag;
		public PlaySoundInUiThread(String soundUrl, String tag) {
			this.soundUrl = soundUrl;
			this.tag = tag;
		}

		@Override
		public void run() {
			// A null or empty URL string, or a null tag, is only logged.
			if(soundUrl !=null && soundUrl.length()>=1 &&tag != null ){
				LogUtil.i("XBL_BASE","SoundUtil PlaySoundInUiThread run 2--->soundUrl:"+soundUrl+",tag:"+tag);
				// Replacing a tag clears the old controller but leaves tag_handler_map alone, so a
				// registered listener carries over to the new playback.
				AudioPlayerController oldController = tag_audio_map.remove(tag);
				if(oldController != null){
					oldController.clear();
				}
				AudioPlayerController audioController = new AudioPlayerController();
				tag_audio_map.put(tag, audioController);
				List<String> musicUrls = new ArrayList<String>();
				// "a.mp3,b.mp3" gives two entries, played from the first. Empty middle pieces
				// stay, so "a,,b" gives three entries.
				String[] urls = soundUrl.split(",");
				for(int i =0;i<urls.length;i++){
					musicUrls.add(urls[i]);
				}
				audioController.setMusicUrls(musicUrls);
				audioController.playNextMusic();
				try {
					// getPlayer may return null here. The exception is logged and the volume is
					// simply not applied.
					audioController.getAudioPlayer().getPlayer().setVolume(currentVolume, currentVolume);
				} catch (Exception e) {
					e.printStackTrace();
				}

				//手动模拟播放结束
				if(AudioPlayer.hasError){
					DialogEndHandler handler = new DialogEndHandler(tag);
					handler.playSoundFinish();
				}else{
					audioController.setPlaySoundFinishListener(new DialogEndHandler(tag));
				}
			}else{
				LogUtil.i("XBL_BASE", "SoundUtil PlaySoundInUiThread run 1--->soundUrl:"+soundUrl+",tag:"+tag);
			}
		}
	}

	
	private class GetVolumeOnUiThread implements Runnable{
		String tag;
		public GetVolumeOnUiThread(String tag){
			this.tag = tag;
		}
		@Override
		public void run() {
			try
			{
				AudioPlayerController audioController = tag_audio_map.get(tag);
				// An unknown tag leaves the slot at -1, and an exception sets it to 0.
				if(audioController != null){
					current_volume = audioController.getVolume();
				}
			}catch (Exception e){
				current_volume = 0.0f;
			}

		}
	}
	
	private class SetVolumeOnUiThread implements Runnable{
		String tag;
		float volume ;
		public SetVolumeOnUiThread(String tag, float volume){
			this.tag = tag;
			this.volume = volume;
		}
		@Override
		public void run() {
			AudioPlayerController audioController = tag_audio_map.get(tag);
			if(audioController != null){
				MediaPlayer player= audioController.getAudioPlayer().getPlayer();
				if(player == null) return;
				player.setVolume(volume, volume);	
			}
		}
	}
	
	private class PauseAllInUiThread implements Runnable{
		@Override
		public void run() {
			LogUtil.i("XBL_BASE", "SoundUtil PauseAllInUiThread run--->");
			AudioPlayerController audioController;
			// No null check is needed, because every stored value is a controller created by
			// PlaySoundInUiThread.
			for(String tag:tag_audio_map.keySet()){
				audioController = tag_audio_map.get(tag);
				audioController.getAudioPlayer().pause();
			}
		}
	}
	
	private class ResumeAllInUiThread implements Runnable{
		@Override
		public void run() {
			LogUtil.i("XBL_BASE", "SoundUtil ResumeAllInUiThread run--->");
			AudioPlayerController audioController;
			for(String tag:tag_audio_map.keySet()){
				audioController = tag_audio_map.get(tag);
				audioController.getAudioPlayer().restart();
			}
		}
	}
	
	private class StopSomeOnUiThread implements Runnable{
		String tag;
		public StopSomeOnUiThread(String tag){
			this.tag = tag;
		}
		
		@Override
		public void run() {
			//Stop
			if(tag_audio_map.get(tag) == null){
				return;
			}
			LogUtil.i("XBL_BASE", "SoundUtil StopSomeOnUiThread run--->");
			tag_audio_map.get(tag).clear();
			tag_audio_map.remove(tag);
			// The tag's listener is dropped here without being called.
			tag_handler_map.remove(tag);
		}
	}
	
	private class StopAllInUiThread implements Runnable{
		@Override
		public void run() {
			LogUtil.i("XBL_BASE", "SoundUtil StopAllInUiThread run--->");
			// Every controller is cleared, then both maps are emptied, so pending listeners are
			// discarded without being called here.
			for(String key:tag_audio_map.keySet()){
				(tag_audio_map.get(key)).clear();
			}
			tag_audio_map.clear();
			tag_handler_map.clear();
		}
	}
	private class SetPositionOnUiThread implements Runnable{
		String tag;
		int msec;
		public SetPositionOnUiThread(String tag,int msec){
			this.tag=tag;
			this.msec=msec;
		}
		
		@Override
		public void run() {
			AudioPlayerController audioController = tag_audio_map.get(tag);
			if(audioController != null) {
				MediaPlayer player = audioController.getAudioPlayer().getPlayer();
				if(player == null) return;
				// Seeks to msec milliseconds. An unknown tag or a null player is ignored.
				player.seekTo(msec);
			}
		}
		
	}
}
