/*
 * Runs queued recorded clips through speech recognition one at a time and turns each transcript
 * into a score. queueWaitSound appends clips, and start takes the next one as currentWaitSound and
 * hands its path to a shared AsrRecognizer. The result comes back through onRecogSuccess or
 * onRecogFail; each reports or scores the clip, then calls reset to move on. onRecogFail and the
 * non-empty success path also delete the audio on a pool thread. Scoring and failure notices run
 * on the GL thread, while getRecogScore waits on the caller's thread for the score.
 */
package com.norvomex.main.restapi;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class SpeechRecogHelper {
	
	/**
	 * -1 means no score yet; getRecogScore polls this until the GL thread writes a value.
	 */
	private static volatile int countScore = -1;

	/**
	 * Identifies the current score request so that a late result from an earlier one is dropped.
	 */
	private static int scoreRound = 0;
	/**
	 * Guards scoreRound and the write to countScore, so a late GL callback cannot overwrite a
	 * newer round.
	 */
	private static final Object scoreLock = new Object();

	public static void queueWaitSound(int content_type, String sContentId, String tipAudio,
			int nContentTime, String wavfilePath){
		// The queue is created on first use; start polls it, so at least one queueWaitSound must
		// run before start.
		if(null == waitSoundList){
			synchronized (SpeechRecogHelper.class) {
				if(null == waitSoundList){
					waitSoundList = new LinkedList<WaitRecogSound>();
				}
			}
		}
		synchronized (SpeechRecogHelper.class) {
			// Queuing does not begin recognition; start must be called, and it does nothing while
			// a clip is in progress.
			waitSoundList.add(new WaitRecogSound(content_type, sContentId, tipAudio, nContentTime, wavfilePath));
		}
	}
	
	public static void onRecogSuccess(String sWords){
		
		LogUtil.i("XBL_SOUND_RECOG", "onRecogSuccess--->sWords:"+(TextUtils.isEmpty(sWords)?"":sWords));
		
		// A result arriving when nothing is in progress, for example after terminate, is ignored.
		if(null == currentWaitSound){
			return ;
		}
		
		// An empty transcript is reported as fail type 1, and unlike the path below the audio file
		// is not deleted.
		if(TextUtils.isEmpty(sWords)){
			noticeRecordAudioScoreFailed(currentWaitSound.contentType, currentWaitSound.contentId, currentWaitSound.tipAudio, 1);
			reset();
			return ;
		}
		
		final String path = currentWaitSound.wavfilePath;
		
		LogUtil.i("XBL_SOUND_RECOG", "getRecordAudioRateScore--->contentType:"+currentWaitSound.contentType+","
				+ "contentId:"+currentWaitSound.contentId+",tipAudio:"+currentWaitSound.tipAudio);
		
		// The returned score is only logged here; the GL-thread call inside getRecogScore is where
		// it is produced.
		int srcore = getRecogScore(currentWaitSound.contentType, currentWaitSound.contentId, 
				currentWaitSound.tipAudio, currentWaitSound.nContentTime, sWords);
		
		LogUtil.i("XBL_SOUND_RECOG", "scrore:"+srcore+",path:"+path);
		// The path was copied into a local above because reset clears currentWaitSound before this
		// task may run.
		ThreadPoolUtil.execute(() ->{
			File f = new File(path);
			if(f.exists()){
				Utils.clear(f);
				LogUtil.i("XBL_SOUND_RECOG", "onRecogSuccess delete path:"+path);
			}
		});
		
		reset();
	}
	
	private static int getRecogScore(final int contentType, final String contentId, final String tipAudio,
			final int nContentTime, final String sWords){

		final int round;
		synchronized (scoreLock) {
			// Bumping the round and resetting the score together means a write from an earlier
			// round fails the round check below.
			round = ++scoreRound;
			countScore = -1;
		}
		
		try {
			LogUtil.i("XBL_SOUND_RECOG", "getRecogScore--->1");
			Norvomex.execOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.i("XBL_SOUND_RECOG", "getRecogScore--->2");
					int score = Norvomex.getRecordAudioRateScore(contentType, contentId, tipAudio, 
							nContentTime, sWords);
					synchronized (scoreLock) {
						if (round == scoreRound) {
							countScore = score;
						}
					}
					
					LogUtil.i("XBL_SOUND_RECOG", "getRecogScore--->countScore:"+countScore);
				}
			});
			
			
			int cnt = 0;
			// Polls every 10 ms and stops after 100 sleeps, about 1 s, returning -1 if the GL
			// thread has not answered.
			while(countScore == -1){
				cnt++;
				if(cnt > 100){ // sleep超过1s返回
					break;
				}
				
				try {
					Thread.sleep(10);
				} catch (Exception e) {}
			}
			
		} catch (Exception e) {
		}
		

		return countScore;
	}

	/**
	 * Clearing currentWaitSound is what lets start take the next queued clip, on the calling
	 * thread.
	 */
	public static void reset() {
		LogUtil.i("XBL_SOUND_RECOG", "reset--->");
		currentWaitSound = null;
		start();
	}

	public static void initRecog() {
		if (null != asr) {
			return;
		}

		asr = new AsrRecognizer();
		// Created once and reused; every clip is sent as pcm at 8000 Hz.
		asr.setFormat("pcm").setSampleRate(8000);
	}
	
	public static void start() {
		
		LogUtil.i("XBL_SOUND_RECOG", "start Recog--->");
		
		synchronized (SpeechRecogHelper.class) {
			// Keeps a single clip in recognition at a time.
			if (currentWaitSound != null) {
				return;
			}

			initRecog();
			
			// 从队列中获取一个等待语音识别的事件
			currentWaitSound = waitSoundList.poll();

			begin();
		}
	}
	
	private static void begin(){
		if(null == currentWaitSound){
			return ;
		}
		
		try {
			asr.setFilePath(currentWaitSound.wavfilePath);
			LogUtil.i("XBL_SOUND_RECOG", "path:" + currentWaitSound.wavfilePath);

			// startRecog only schedules the work, so this catch sees failures in setting the path
			// or scheduling.
			asr.startRecog();

		} catch (Exception e){
			e.printStackTrace();
			// Type 0 marks a failure to start. The item is then cleared and the next one taken.
			noticeRecordAudioScoreFailed(currentWaitSound.contentType, currentWaitSound.contentId,
					currentWaitSound.tipAudio, 0);
			reset();
		}
	}
	
	
	/**
	 * Fail type 0 is used when starting fails and 1 for failed recognition, an empty transcript or
	 * terminate.
	 */
	private static void noticeRecordAudioScoreFailed(final int nContentType, final String sContentId,
			final String sTipAudio, final int nFailType){
		Norvomex.execOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.noticeRecordAudioScoreFailed(nContentType, sContentId, sTipAudio, nFailType);
			}
		});
	}

	/**
	 * 通知当前识别失败并清空等待队列
	 */
	public static void terminate(){
		// With nothing in progress the queue is left untouched.
		if(null == currentWaitSound){
			return ;
		}

		LogUtil.i("XBL_SOUND_RECOG", "noticeRecordAudioScoreFailed(1)--->");
		noticeRecordAudioScoreFailed(currentWaitSound.contentType, currentWaitSound.contentId,
				currentWaitSound.tipAudio, 1);
		
		// start is not called, so the helper stays idle until clips are queued and start runs
		// again; no files are deleted here.
		synchronized(SpeechRecogHelper.class){
			waitSoundList.clear();
			currentWaitSound = null;
		}
	}
	
	public static void onRecogFail(){
		
		LogUtil.i("XBL_SOUND_RECOG", "onRecogFail--->");
		
		if(null == currentWaitSound){
			return ;
		}
		
		noticeRecordAudioScoreFailed(currentWaitSound.contentType, currentWaitSound.contentId, 
				currentWaitSound.tipAudio, 1);
		
		final String path = currentWaitSound.wavfilePath;
		ThreadPoolUtil.execute(() ->{
			File f = new File(path);
			if(f.exists()){
				// The file is renamed with the delete suffix first and cleared only if the rename
				// succeeds.
				File f2 = new File(path + AppConst.deleteFileEndFix);
				if(f.renameTo(f2)){
					Utils.clear(f2);
					LogUtil.i("XBL_SOUND_RECOG", "onRecogFail delete path:"+path);
				}
			}
		});
		
		reset();
	}
	
	/**
	 * Non-null while a clip is being recognized or scored; start will not take another until it is
	 * cleared.
	 */
	private static WaitRecogSound currentWaitSound = null;
	private static AsrRecognizer asr = null;

	public static class WaitRecogSound{
		private int contentType;
		private String contentId;
		private String tipAudio;
		private int nContentTime;
		private String wavfilePath;

		public WaitRecogSound(int contentType, String sContentId, String tipAudio,
				int nContentTime, String wavfilePath){
			this.contentType = contentType;
			this.contentId = sContentId;
			this.tipAudio = tipAudio;
			this.nContentTime = nContentTime;
			this.wavfilePath = wavfilePath;
		}
	}
	
	/**
	 * Clears the recognizer's keys and path but keeps the instance and the queue; the next run
	 * reloads the keys.
	 */
	public static void destroy() {
		if(null != asr) {
			asr.destroy();
		}
		
	}
	
	/**
	 * Access goes through the class lock in queueWaitSound, start and terminate.
	 */
	private static Queue<WaitRecogSound> waitSoundList;
}
