/*
 * Records microphone audio into numbered .mp4 segments inside one directory per session, using
 * only static state. startRecording configures a new MediaRecorder. On the first call after a
 * reset it creates the session directory; on later calls it moves to the next segment number.
 * stopRecording stops and releases the recorder. If the segment file exists, it queues a task that
 * copies the file to AppConst.LAST_MIC_AUDIO2 and notifies Norvomex. uploadAfterSuccessPlay and
 * prepareAmrStorage both clear the session, so the next start opens a fresh directory.
 */
package com.norvomex.main.util;

import android.media.MediaRecorder;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;

import java.io.File;

//录音机
public class SoundRecorder2 {
    private static int storageFileNum = 0;
    private static String storageDirName;
    private static String storageFilePath;
    private static MediaRecorder mediaRecorder = null;
    private static int contentType;
    private static String contentId;
    private static String tipAudio;
    private static boolean _isRecording = false;
    private final static int MAIN_VIEW = 110;

    // 开始录音
    public static void startRecording(int contentType, String contentId, String tipAudio) {
        // A second start while recording is ignored, so the live recorder and its output path are
        // never replaced mid-recording.
        if(_isRecording){
            return;
        }

        // MediaRecorder needs the source set before the output format, and the format before the
        // encoder. The result is mono 44100 Hz AAC at 192 kbps in an MPEG-4 container.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(192000);

        //全局化
        SoundRecorder2.contentType = contentType;
        SoundRecorder2.contentId = contentId;
        SoundRecorder2.tipAudio = tipAudio;

        // A null directory name marks a new session. With type 5, id "a1", 1234 seconds and a
        // release time of 30, the name is "5_a1_1234_30_3_1_tmp". A negative release time becomes
        // 0. MAIN_VIEW or a missing ContentVo gives "0".
        if (storageDirName == null) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            String et = "0";
            if (SoundRecorder2.contentType != MAIN_VIEW) {
                ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(SoundRecorder2.contentType, SoundRecorder2.contentId);
                if (contentVo != null) {
                    long after_finished_action_time = contentVo.getCfgReleaseTime();
                    if (after_finished_action_time < 0) after_finished_action_time = 0;
                    et = String.valueOf(after_finished_action_time);
                }
            }
            storageDirName = SoundRecorder2.contentType + "_" + SoundRecorder2.contentId + "_" + time + "_" + et + "_3_1_tmp";

            File dir = new File(AppConst.USER_FILES_FOLDER + storageDirName);
            LogUtil.i("XBL_SOUND_RECOG", "make dir--->" + storageDirName);
            // The result of mkdir is not checked, and the parent folder must already exist.
            dir.mkdir();
            storageFileNum = 0;
        } else {
            // Later starts in the same session number their segments 0, 1, 2 and so on, even when
            // an earlier start failed to record.
            storageFileNum++;
        }
        // The third segment becomes ".../5_a1_1234_30_3_1_tmp/a1_2_1_<tipAudio>.mp4". Id and
        // tipAudio come from this call, not from the session's first call.
        storageFilePath = AppConst.USER_FILES_FOLDER + storageDirName +"/" + SoundRecorder2.contentId + "_" + storageFileNum + "_1_" + SoundRecorder2.tipAudio + ".mp4";

        try {
            mediaRecorder.setOutputFile(storageFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            _isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    // 停止录音
    public static void stopRecording() {
        try {
            // The flag is cleared before stopping, so a throwing stop still leaves the state as
            // not recording.
            boolean $isRecording = _isRecording;
            _isRecording = false;
            if($isRecording && mediaRecorder!=null) {
                try {
                    // release runs even if stop throws. The exception then skips the copy and
                    // reaches the outer catch.
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }

                if(Utils.isPathExist(storageFilePath)){
                    //copy the recording to the last mic audio file and notify the GL thread
                    final String recordedPath = storageFilePath;
                    ThreadPoolUtil.execute(() -> {
                        FileUtils.copyFile(recordedPath, AppConst.LAST_MIC_AUDIO2);
                        // Norvomex is notified only when the destination file exists after the
                        // copy.
                        if(Utils.isPathExist(AppConst.LAST_MIC_AUDIO2)) {
                            Norvomex.acceptedVoiceOnGlThread(2);
                        }
                    });
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isRecording(){
        return _isRecording;
    }

    public static String getOutputFilePath(){
        return storageFilePath;
    }

    public static void uploadAfterSuccessPlay() {
        LogUtil.i("XBL_SOUND_RECOG", "uploadAfterSuccessPlay--->1");
        // Same reset as prepareAmrStorage, plus a log line.
        storageDirName = null;//清空状态 下次录音生成新目录
        storageFilePath = null;
        storageFileNum = 0;
    }

    public static void prepareAmrStorage() {
        storageDirName = null;//清空状态 下次录音生成新目录
        storageFilePath = null;
        storageFileNum = 0;
    }
}
