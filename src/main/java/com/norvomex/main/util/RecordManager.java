/*
 * Records microphone audio to AMR-NB files and hands each finished file to speech recognition and
 * to a fixed "last mic audio" copy. start() builds a per-session directory and numbered file path,
 * rebuilds and starts a MediaRecorder, sets isRecording and queues a WriteFileRunnable on the
 * thread pool. That runnable polls isRecording until release() or stop() clears it, then runs
 * saveLastWavfile on the GL thread or the pool thread. saveLastWavfile queues the file for
 * recognition or reports failure, then copies it. uploadAfterSuccessPlay renames the session
 * directory for upload, and prepareAmrStorage or stop(false) reset or drop the stored path; the
 * class also has PCM-to-AMR and PCM-to-WAV converters.
 */
package com.norvomex.main.util;

import android.media.AmrInputStream;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.WaveHeader;
import com.norvomex.main.restapi.SpeechRecogHelper;
import com.norvomex.main.task.FileUploadTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class RecordManager {
	
	/**
	 * Handler() binds to the Looper of the thread that builds the singleton, so the first
	 * getInstance() call must come from a thread with a Looper.
	 */
	private Handler handler = new Handler();
	private int mSampleRate = 8000;
	
	/**
	 * Reposts itself every 200 ms, so once startRecorderVoice() posts it, it logs the amplitude
	 * until stopRecorderVoice() removes it.
	 */
	private Runnable run=new Runnable(){
		@Override
		public void run() {
			Log.i("XBL_BASE","RecordManager " + mMediaRecorder.getMaxAmplitude());
			handler.postDelayed(run, 200);
		}
	};
	
	public RecordManager setSampleRate(int sampleRate){
		// Rates below 8000 are raised to 8000 (4000 becomes 8000, 16000 stays); the value takes
		// effect at the next initial().
		this.mSampleRate = (sampleRate < 8000) ? 8000 : sampleRate;
		return this;
	}
	
	public RecordManager setOutputPath(String path){
		// Only deletes a file already at path; the path is not stored, since recordings go to
		// storageFilePath.
		if(Utils.isFileExist(path, false)){
			Utils.clear(new File(path));
		}
		return this;
	}
	
	/**
	 * Synchronized because it runs from callers of stop() and from the pool thread in
	 * WriteFileRunnable; clearing isRecording here is what ends that runnable's wait loop.
	 */
	public synchronized void release() {
		try {
			isRecording = false;
			canBeginWrite = false;
			haveHighSound = false;
			if(mMediaRecorder != null) {
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		} catch (RuntimeException e) {
			if(mMediaRecorder != null) {
				mMediaRecorder.reset();
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	public void startRecorderVoice() {
		handler.postDelayed(run, 200);
	}

	public void stopRecorderVoice() {
		handler.removeCallbacks(run);
	}

	private static final int MAIN_VIEW = 110;
	private int minBuffSize;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private short[] checkDbBuffer;
	private int BASE = 1;
	private int dB = 0;
	private volatile boolean isRecording = false;
	/**
	 * 3 × 60 × 1000 = 180000 ms, passed to setMaxDuration so the recorder stops capturing after
	 * three minutes.
	 */
	private static final int MAX_LENGTH = 1000 * 60 * 3;// 最大录音时长3分钟

	private static RecordManager instance;

	/**
	 * Either flag makes start() build a directory and file path; with both false the path is null.
	 */
	public static boolean needRecordSound;
	public static boolean needUploadAudio;

	private String storageDirName = null;
	private int storageFileNum = 0;
	private String storageFilePath = null;

	private boolean canBeginWrite = false;

	/**
	 * Cleared by start() and release(); nothing shown here sets it to true.
	 */
	public boolean haveHighSound = false;

	private MediaRecorder mMediaRecorder;
	
    /**
     * Already builds a configured recorder; startRecorder() replaces it with a fresh one on each
     * start.
     */
    private RecordManager() {
		initial();
    }

    private void initial(){
		// Any earlier file at the current path is removed so the new recording does not land on
		// old content.
		if(Utils.isPathExist(storageFilePath)){
			Utils.clear(new File(storageFilePath));
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
		}
		mMediaRecorder = new MediaRecorder();
		// MediaRecorder requires this order: source, then format, then encoder, rate, duration and
		// output file, all before prepare().
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //音源选择MIC
		// 保存AMR格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置采样率
		mMediaRecorder.setAudioSamplingRate(mSampleRate);
		// 设置聆听最大时长
		mMediaRecorder.setMaxDuration(MAX_LENGTH);
		// 设置录音保存位置
		mMediaRecorder.setOutputFile(storageFilePath);
	}

	public void startRecorder() {
    	try {
    	// A failed prepare() is only logged; the following start() then throws, and start(...)
    	// catches that and reports failure code 0.
    	initial();
			mMediaRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mMediaRecorder.start();
	}

	public static  RecordManager getInstance() {
		// Lazy and unsynchronized, so concurrent first calls could each build an instance.
		if (instance == null) {
			instance = new RecordManager();
		}
		return instance;
	}
	
	// 为 true 时失败通知 SoundMonitUtil，否则通知 SoundDetectUtil
	private boolean isMonitOrDetect = false;

	private boolean isAndroidCanUploadAudio = false; // 本次记录的音频是否会被上传
	
	public void start(final int contentType, final String contentId, final String tipAudio, boolean isMonitOrDetect) throws Exception {
		canBeginWrite = false;
		haveHighSound = false;
		this.isMonitOrDetect = isMonitOrDetect;
		LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable4- " + (needRecordSound || needUploadAudio));
		// In debug builds recording to file is always on.
		if(LogUtil.DEBUG){
			needRecordSound = true;
		}
		// Stays "0" unless a new directory is created below, so later files in the same session
		// pass "0" to WriteFileRunnable.
		String pubTime = "0";
		if(!needRecordSound && !needUploadAudio) {
			storageDirName = null;
			storageFilePath = null;
			storageFileNum = 0;
		} else {
		// A null directory name means a new session: create the directory and restart numbering at
		// 0; otherwise the next file in the same directory gets the next number.
		if (storageDirName == null) {
				long time = System.currentTimeMillis() / 1000;
				String timeStamp = String.valueOf(time);
				// MAIN_VIEW (110) skips the content lookup and keeps pubTime "0".
				if(contentType != MAIN_VIEW) {
					pubTime = "0";
					ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(contentType, contentId);
					if(contentVo != null) {
						long cfgReleaseTime = contentVo.getCfgReleaseTime();
						// Negative release times are clamped to 0.
						pubTime = String.valueOf((cfgReleaseTime < 0 ? 0 : cfgReleaseTime));
					}
				}
				String	storageRootFolder = AppConst.USER_FILES_FOLDER;
				// E.g. contentType 5, contentId "abc", time 100, pubTime 0 gives
				// "5_abc_100_0_tmp"; the "_tmp" suffix is stripped later by
				// uploadAfterSuccessPlay.
				storageDirName = String.valueOf(contentType) + "_" + contentId + "_" + timeStamp + "_" + pubTime + "_" + "tmp";
				// The root folder constant is concatenated directly with the directory name, with
				// no separator added.
				File file = new File(storageRootFolder + storageDirName);
				LogUtil.i("XBL_SOUND_RECOG", "make dir--->" + storageDirName);
				file.mkdir();
				storageFileNum = 0;
			} else {
				storageFileNum++;
			}
			// With contentId "abc", number 0 and tipAudio "t", the file is "abc_0_1_t.amr" inside
			// the session directory.
			String filePath = AppConst.USER_FILES_FOLDER + storageDirName + "/" + contentId + "_" + storageFileNum + "_" + 1 + "_" + tipAudio;
			storageFilePath = filePath + ".amr";
			LogUtil.i("XBL_SOUND_RECOG", "start record file--->" + storageFilePath);
		}
		// When a recording is already running, only the stored path changes; the recorder keeps
		// writing to the file it was opened with and no second watcher is queued.
		if (!isRecording) {
			try {
				LogUtil.i("XBL_SOUND_RECOG", "startRecording--->");
				startRecorder();
				// Set only after startRecorder() returns, so a recorder that failed to start never
				// gets a watcher.
				isRecording = true;
				ThreadPoolUtil.execute(new WriteFileRunnable(contentType, contentId, tipAudio, pubTime));
			} catch (Exception e2) {
				LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable error2 ");
				if(isMonitOrDetect){
					SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
				}else{
					SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(0);
				}
			}
		}
	}

	/**
	 * Runs on the thread pool. isRecording is set by start() before this thread is queued; it
	 * writes no audio itself and only waits for release().
	 */
	private class WriteFileRunnable implements Runnable {
		
		private int contentType;
		private String contentId;
		private String tipAudio;
		private String pubTime;

		public WriteFileRunnable(int contentType, String contentId, String tipAudio, String pubTime) {
			this.contentType = contentType;
			this.contentId = contentId;
			this.tipAudio = tipAudio;
			this.pubTime = pubTime;
		}

		public void run() {
			try {
				while(true){ // 等待录音结束
					if(!isRecording) {
						break;
					}
					
					Thread.sleep(100);
				}
				// Harmless if release() already ran: the recorder is null and the flags are
				// already false.
				release();
				// Post-processing runs on the GL thread when Norvomex.instance exists, otherwise
				// directly on this pool thread.
				if(Norvomex.instance != null){
					Norvomex.instance.runOnGLThread(new CopylastWavTask(contentType, contentId, tipAudio, pubTime));
				}else{
					saveLastWavfile(false, contentType, contentId, tipAudio, pubTime);
				}
			} catch (Exception e) {
				LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable error2 ");
				if(isMonitOrDetect){
					SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
				}else{
					SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(0);
				}
			}
		}
	}
	
	private class CopylastWavTask implements Runnable {
		
		private int contentType;
		private String contentId;
		private String tipAudio;
		private String pubTime;
		
		public CopylastWavTask(int contentType, String contentId, String tipAudio, String pubTime) {
			this.contentType = contentType;
			this.contentId = contentId;
			this.tipAudio = tipAudio;
			this.pubTime = pubTime;
		}

		@Override
		public void run() {
			saveLastWavfile(true, contentType, contentId, tipAudio, pubTime);
		}
		
	}
	
	private void saveLastWavfile(boolean onGlThread, int contentType, String contentId, String tipAudio, String pubTime) {
		try {
			LogUtil.i("XBL_SOUND_RECOG", "WriteFileRunnable convert ");
					LogUtil.i("XBL_SOUND_RECOG", "pcm exist:" + Utils.isFileExist(storageFilePath, false));
					// pubTime is a decimal string of seconds, "0" in most paths, narrowed to int
					// for the upload check.
					int pubTimeInt = (int) Long.parseLong(pubTime);
					if (LogUtil.DEBUG) {
						isAndroidCanUploadAudio = true;
					} else {
						isAndroidCanUploadAudio = Norvomex.isAndroidCanUploadAudio(contentType,
								contentId, tipAudio, pubTimeInt);
					}
					
					// Code 1 here means "not uploaded, so not recognised"; recording and
					// conversion failures elsewhere pass 0.
					if (isAndroidCanUploadAudio) {
						SpeechRecogHelper.queueWaitSound(contentType, contentId, tipAudio, pubTimeInt,
								storageFilePath);
						SpeechRecogHelper.start();
					} else {
						// 不上传录音时不做识别，直接回调失败
						if(isMonitOrDetect){
							SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(1);
						}else{
							SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(1);
						}
					}
					
					// Runs in both branches, so the latest recording is always copied regardless
					// of upload.
					copyLastmicAudio(storageFilePath);
					LogUtil.i("XBL_SOUND_RECOG", "convertAudioFiles--->3");

		} catch (Exception e1) {
		}
	}
	
	private static void copyLastmicAudio(String sourcePath) {
		try {
			String targetPath = AppConst.LAST_MIC_AUDIO;
			// When a previous copy exists, the new one goes to a ".tmp" file first and replaces
			// the old file only after the copy finished.
			boolean rename = Utils.isPathExist(targetPath);
			FileUtils.copyFile(sourcePath, rename ? targetPath + ".tmp" : targetPath);
			if (rename) {
				File tmpFile = new File(targetPath + ".tmp");
				if (tmpFile.exists()) {
					LogUtil.w("xbl-locate-bug RecordManager delete filepath:" + targetPath);
					new File(targetPath).delete();
					tmpFile.renameTo(new File(targetPath));
				}
			}
			LogUtil.i("XBL_SOUND_RECOG", "copyLastmicAudio--->");
		} catch (Exception e) {

		}
	}

    /**
     * Little-endian: 0x1234 yields {0x34, 0x12}.
     */
    private byte[] getBytes(short s) {    
        byte[] buf = new byte[2];    
        for (int i = 0; i < buf.length; i++) {    
            buf[i] = (byte) (s & 0x00ff);    
            s >>= 8;    
        }    
        return buf;    
    }    
    
    /**
     * Each pass writes the low then high byte of a[i/2] into two slots and advances i by two; the
     * shift modifies the caller's array in place.
     */
    private byte[] getBytesList(short[] a, int length) {    
        byte[] buf = new byte[length * 2];    
        for (int i = 0; i < length; i++) {    
            int j = i / 2;
            buf[i] = (byte) (a[j] & 0x00ff);    
            a[j] = (short) (a[j] >> 8);
            buf[++i] = (byte) (a[j] & 0x00ff);    
        }    
        return buf;    
    }  
    
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignore) {
		}
	}

    // AMR 文件头 "#!AMR\n"
    private static final byte[] header = new byte[]{
			 0x23,
			 0x21,
			 0x41,
			 0x4D,
			 0x52,
			 0x0A
        };  
    
	public void systemPcm2Amr(final String pcm) {
		FileInputStream ins = null;
		FileOutputStream fos = null;
		try {
			LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->1");
			// String.replace swaps every ".pcm" occurrence, e.g. "a.pcm" becomes "a.amr".
			String amrPath  = pcm.replace(".pcm",".amr");

			ins = new FileInputStream(pcm);
			fos = new FileOutputStream(amrPath);

			// The AmrInputStream class is reached by reflection, and the first public read method
			// with three parameters is used as read(byte[], int, int).
			Class amrinputcls = Class.forName("android.media.AmrInputStream");
			Method[] amrMethods = amrinputcls.getMethods();

			fos.write(header);
			Object amrinputinstance ;
			 Constructor amrinputcclt = amrinputcls.getConstructor
	                    (new Class[]{InputStream.class});

			 amrinputinstance = amrinputcclt.newInstance(new Object[]{ins});

	                    for(Method med : amrMethods){
	                        Class[] params = med.getParameterTypes();
	                        if("read".equals(med.getName()) && params.length == 3){

	                            byte[] data = new byte[1024];

	                            int len = 0;
									LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->2");
	                            while((len = (Integer) med.invoke(amrinputinstance,
	                                    data,new Integer(0),new Integer(1024))) > 0){
	                                fos.write(data,0,len);
									LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->2  a");
	                            }

	                            break;
	                        }
	                    }

			// Only the first method named "close" is invoked; the file streams are closed
			// separately in finally.
			for(Method med :amrMethods){
				if("close".equals(med.getName())){
					med.invoke(amrinputinstance);
					break;
				}                  
			}

			fos.close();
			LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->3");
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("XBL_SOUND_RECOG", "systemPcm2Amr--->4");

			} finally {
				closeQuietly(fos);
				closeQuietly(ins);
			}
		}  
	 
	/**
	 * Written by the converting thread and polled by the watchdog thread, hence volatile.
	 */
	private volatile boolean pcm2amrSuccess = false;
	
	public void pcm2amr(final String pcm) {
		FileInputStream in = null;
		AmrInputStream ais = null;
		OutputStream ou = null;
		try{  
			pcm2amrSuccess = false;
			// Watchdog: checks every 100 ms for up to 20 checks (about 2 s); if the conversion has
			// not finished by then it reports code 0 and deletes the PCM and AMR files, and in the
			// detect case also the last-mic copy.
			ThreadPoolUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						for(int i = 0; i < 20; i++) {
							Thread.sleep(100);
							if(pcm2amrSuccess) {
								break;
							}
						}
						if(!pcm2amrSuccess) {
							LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->noticeRecordAudioScoreFailed(0)");
							if(isMonitOrDetect){
								SoundMonitUtil.getInstance().noticeRecordAudioScoreFailed(0);
							}else{
								SoundDetectUtil.getInstance().noticeRecordAudioScoreFailed(0);
								if(Utils.isPathExist(AppConst.LAST_MIC_AUDIO)){
									Utils.clear(new File(AppConst.LAST_MIC_AUDIO));
								}
							}
							if (Utils.isFileExist(pcm, false)) {
								Utils.clear(new File(pcm));
							}
							String filePath = pcm.replace(".pcm", ".amr");
							if(Utils.isFileExist(filePath, false)){
								Utils.clear(new File(filePath));
							}
						}
					} catch (Exception e) {
					}
				}
			});
			
			LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->1");
			in = new FileInputStream(pcm);  
				        // AmrInputStream encodes the PCM it reads into AMR-NB frames, so
				        // everything read from it is written after the six-byte AMR header.
				        ais = new AmrInputStream(in);  
			        File file = new File(pcm.replace(".pcm", ".amr"));  
			        file.createNewFile();  
			        ou = new FileOutputStream(file);  
			        byte[] buf = new byte[1024 * 4];  
					ou.write(0x23);
					ou.write(0x21);
					ou.write(0x41);
					ou.write(0x4D);
					ou.write(0x52);
					ou.write(0x0A);
					LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->2 available:" + ais.available());
			        int len = 0;
			        while ((len = ais.read(buf)) > 0) {
						LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->2  a");
			            ou.write(buf, 0, len);
			        }
			        ou.close();  
			        ais.close();
			// Set only after the whole stream is copied and closed; an exception leaves it false,
			// so the watchdog reports failure.
			pcm2amrSuccess = true;
			LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->3");
			        
		}catch(FileNotFoundException e){  
			e.printStackTrace();
			LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->4" + e.getMessage());
		}  
		catch(IOException e){  
			e.printStackTrace();
			LogUtil.i("XBL_SOUND_RECOG", "pcm2Amr--->5" + e.getMessage());
		} finally {
			closeQuietly(ou);
			closeQuietly(ais);
			closeQuietly(in);
		}
	}
			
	public void wav2amr(String inp,String outamr) throws IOException {
		LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->1");
		// Opened before the try, so a missing input throws before anything needs closing; all I/O
		// errors reach the caller.
		FileInputStream in = new FileInputStream(inp);  
		AmrInputStream ais = null;
		OutputStream ou = null;
		try {
			        ais = new AmrInputStream(in);  
		        File file = new File(outamr);  
		        file.createNewFile();  
		        ou = new FileOutputStream(file);  
		        byte[] buf = new byte[1024];  
				ou.write(0x23);
				ou.write(0x21);
				ou.write(0x41);
				ou.write(0x4D);
				ou.write(0x52);
				ou.write(0x0A);
				LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->2");
		        int len = 0;
		        while ((len = ais.read(buf)) > 0) {
		            ou.write(buf, 0, len);
					LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->3 len:" + len);

				}
		        ou.close();  
		        ais.close();
			LogUtil.i("XBL_SOUND_RECOG", "wav2amr--->4");
		} finally {
			closeQuietly(ou);
			closeQuietly(ais);
			closeQuietly(in);
		}
	}  

	
	public  static  void convertAudioFiles(String sourcePath, String destinationPath) throws Exception
    {
         FileInputStream  inStream = null;
         FileOutputStream outStream = null;
         try {
         inStream = new FileInputStream(sourcePath);
         outStream = new FileOutputStream(destinationPath);
         byte[] buffer = new byte[4096];
         // First pass only counts bytes, since the WAV header needs the data size before any data
         // is written.
         int length = inStream.read(buffer);
         long totalAudioLength = 0;
         while(length != -1)
         {
                totalAudioLength += length;
                length = inStream.read(buffer);
         }
         inStream.close();

         WaveHeader header = new WaveHeader();

        // 不包括RIFF标识和长度字段，所以是44 - 8 = 36
         header.fileLength = (int)(totalAudioLength + 36);
         header.FmtHdrLeth = 16;
         header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x0001;
        header.SamplesPerSec = SAMPLE_RATE_IN_HZ;
         // Mono 16-bit: BlockAlign = 1 × 16 / 8 = 2, and AvgBytesPerSec = 2 × 8000 = 16000.
         header.BlockAlign = (short)(header.Channels * header.BitsPerSample / 8);
         header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
         header.DataHdrLeth = (int)totalAudioLength;

         byte[] h = header.getHeader();

         outStream.write(h, 0, h.length);
         //Read and write PCM data
         inStream = new FileInputStream(sourcePath);
         length = inStream.read(buffer);
         while(length != -1)
         {
                outStream.write(buffer, 0, length);
                length = inStream.read(buffer);
         }
         inStream.close();
         outStream.close();
         LogUtil.i("XBL_SOUND_RECOG", "xbl Convert OK!");
         } finally {
             closeQuietly(inStream);
             closeQuietly(outStream);
         }
    }
	
	public void startWriteData() {
		// start() and release() clear this flag again.
		canBeginWrite = true;
	}
	
	/**
	 * Returns -2 without a recorder and -1 while it is not recording; otherwise the level in dB
	 * (20·log10) of the peak amplitude since the last call, so a peak of 1000 gives 60.
	 */
	public int getdB() {
		double res = 0d;
		if(mMediaRecorder == null) {
			return -2;
		}
		if(!isRecording) return -1;
		double dbCount = mMediaRecorder.getMaxAmplitude(); 
		double ratio = dbCount / BASE;  
		// An amplitude of 0 or 1 gives a ratio of at most 1 and leaves the result at 0.
		if (ratio > 1) res = 20 * Math.log10(ratio);
		LogUtil.d("XBL_SOUND_RECOG", "分贝值："+res);
		dB = (int) res;
		return dB;
	}
	
	public void uploadAfterSuccessPlay() {
		LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->1");
		// Captured now so the delayed task renames this session's directory even if a new start()
		// changes the field within the next second.
		final String storageDirNameTmp = storageDirName;
		AppConst.getUIHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->2");
				if ((needRecordSound || needUploadAudio) && storageDirNameTmp != null) {
					LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->3");
					// E.g. "5_abc_100_0_tmp" becomes "5_abc_100_0", the name the upload scan picks
					// up.
					final String uploadDirName = storageDirNameTmp.replace("_tmp", "");
					String storageRootFolder = AppConst.USER_FILES_FOLDER;
					Utils.renameFile(storageRootFolder + storageDirNameTmp,
							storageRootFolder + uploadDirName);
					FileUploadTask.getInstance().scanAndUpload();
					
					// Resetting makes the next start() create a fresh directory numbered from 0.
					storageDirName = null;
					storageFilePath = null;
					storageFileNum = 0;
				}
			}
		}, 1000);
	}

	public void prepareAmrStorage() {
		// Forces the next start() to open a new session directory.
		storageDirName = null;
		storageFilePath = null;
		storageFileNum = 0;
	}

	public void stop(final boolean keepFile) {
		// Stops synchronously; ending isRecording also lets the running WriteFileRunnable proceed
		// to saving.
		release();
		if(!keepFile) {
			// Deletion runs on the pool thread and reads storageFilePath when it runs; the
			// directory name is kept, so the next start() continues numbering in the same
			// directory.
			ThreadPoolUtil.execute(() -> {
				try {
					if (!TextUtils.isEmpty(storageFilePath)) {
						File file = new File(storageFilePath);
						if (file.exists()) {
							Utils.clear(file);
							Thread.sleep(200);
							LogUtil.i("XBL_SOUND_RECOG", "stop delete--->" + storageFilePath);
						}
						storageFilePath = null;
					}
				} catch (Exception ignore) {
				}
			});
		}
	}
}
