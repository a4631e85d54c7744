/*
 * Records one microphone clip at a time through static MediaRecorder state. startRecording
 * configures mono AAC in an MPEG-4 container at 44.1 kHz and 192 kbps, creates the directory if
 * needed, and writes to savingDir/fileName.mp4; stopRecording stops and releases the recorder.
 * _isRecording becomes true only after start succeeds, and while it is true further starts do
 * nothing.
 */
package com.norvomex.main.util;

import android.media.MediaRecorder;

import java.io.File;

public class SoundRecorder {
    private static MediaRecorder mediaRecorder;
    private static String outputFilePath;
    private static boolean _isRecording;

    public static void startRecording(String savingDir, String fileName) {
        if (_isRecording) {
            return;
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(44100);
        mediaRecorder.setAudioEncodingBitRate(192000);

        File dir = new File(savingDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // For example, "/a/b" and "take1" give "/a/b/take1.mp4". The path is stored even if the
        // start below fails.
        outputFilePath = savingDir + File.separator + fileName + ".mp4";

        try {
            mediaRecorder.setOutputFile(outputFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            _isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released and _isRecording stays false, so a later start
            // can retry.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public static void stopRecording() {
        try {
            // The flag is cleared before stop so that a throwing stop still leaves the state as
            // not recording; the catch releases the recorder.
            boolean isRecording = _isRecording;
            _isRecording = false;
            if (isRecording && mediaRecorder != null) {
                mediaRecorder.stop();
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    public static boolean isRecording() {
        return _isRecording;
    }

    /**
     * Returns the last path built, even after stop or a failed start; it is null before any start.
     */
    public static String getOutputFilePath() {
        return outputFilePath;
    }
}
