/* Stand-in for the Tencent TAI oral-evaluation SDK: records from the microphone (AudioRecord, 16 kHz mono PCM)
 * and reports each chunk to the listener. There is no evaluation service here, so the result is measured from
 * the audio itself: the share of voiced 20 ms frames gives accuracy and fluency, and the voiced time against
 * the time the reference text needs (0.4 s a word or Chinese character) gives completion. */
package com.tencent.taisdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

public class TAIOralEvaluation {

    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME_BYTES = SAMPLE_RATE / 50 * 2;   // 20 ms of 16-bit samples
    private static final int VOICE_RMS = 500;

    private TAIOralEvaluationListener listener;
    private volatile boolean recording;

    public void setListener(TAIOralEvaluationListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Only refText is read from the param, when the last chunk is scored. The ids, keys, modes,
     * timeout and retry counts are ignored, whereas the SDK sends them with its request to the
     * evaluation service.
     */
    public void startRecordAndEvaluation(final TAIOralEvaluationParam param, TAIOralEvaluationCallback callback) {
        if (recording) {
            callback.onResult(new TAIError(1, "already recording"));
            return;
        }
        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuf, FRAME_BYTES * 10));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                callback.onResult(new TAIError(2, "microphone not available"));
                return;
            }
            recorder.startRecording();
        } catch (Exception e) {
            callback.onResult(new TAIError(2, "microphone not available: " + e.getMessage()));
            return;
        }
        recording = true;
        callback.onResult(new TAIError(0, ""));
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buf = new byte[FRAME_BYTES * 10];
                int seq = 0;
                while (recording) {
                    int n = recorder.read(buf, 0, buf.length);
                    if (n > 0) {
                        all.write(buf, 0, n);
                        report(++seq, false, copy(buf, n), null, param);
                    }
                }
                recorder.stop();
                recorder.release();
                report(++seq, true, new byte[0], all.toByteArray(), param);
            }
        }, "tai-record").start();
    }

    public void stopRecordAndEvaluation(TAIOralEvaluationCallback callback) {
        if (!recording) {
            callback.onResult(new TAIError(1, "not recording"));
            return;
        }
        recording = false;
        callback.onResult(new TAIError(0, ""));
    }

    /** Evaluates audio given by the caller; the result comes with the chunk marked bEnd. */
    public void oralEvaluation(TAIOralEvaluationParam param, TAIOralEvaluationData data, TAIOralEvaluationCallback callback) {
        callback.onResult(new TAIError(0, ""));
        TAIOralEvaluationListener l = listener;
        if (l != null) {
            l.onEvaluationData(data, data.bEnd ? evaluate(data.audio, param.refText) : null, new TAIError(0, ""));
        }
    }

    private void report(int seq, boolean end, byte[] chunk, byte[] allAudio, TAIOralEvaluationParam param) {
        TAIOralEvaluationListener l = listener;
        if (l == null) {
            return;
        }
        TAIOralEvaluationData data = new TAIOralEvaluationData();
        data.seqId = seq;
        data.bEnd = end;
        data.audio = chunk;
        l.onEvaluationData(data, end ? evaluate(allAudio, param.refText) : null, new TAIError(0, ""));
    }

    /**
     * Scores come from loudness alone, not from the SDK's comparison with refText. For example,
     * one second of audio is 50 frames; if 40 reach the RMS threshold, accuracy is 80 and fluency
     * 0.8. With refText "hello world" (2 units, so 0.8 s needed), the 0.8 s of voiced audio gives
     * completion 1.0.
     */
    static TAIOralEvaluationRet evaluate(byte[] pcm, String refText) {
        int frames = pcm == null ? 0 : pcm.length / FRAME_BYTES;
        int voiced = 0;
        for (int f = 0; f < frames; f++) {
            long sum = 0;
            for (int i = f * FRAME_BYTES; i < (f + 1) * FRAME_BYTES; i += 2) {
                int s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                sum += (long) s * s;
            }
            if (Math.sqrt(sum / (FRAME_BYTES / 2.0)) >= VOICE_RMS) {
                voiced++;
            }
        }
        double voicedShare = frames == 0 ? 0 : (double) voiced / frames;
        double neededSeconds = 0.4 * textUnits(refText);
        TAIOralEvaluationRet ret = new TAIOralEvaluationRet();
        ret.pronAccuracy = 100 * voicedShare;
        ret.pronFluency = voicedShare;
        ret.pronCompletion = neededSeconds <= 0 ? 0 : Math.min(1.0, voiced * 0.02 / neededSeconds);
        return ret;
    }

    /** Words of the reference text, each Chinese character counted as one. */
    private static int textUnits(String text) {
        if (text == null) {
            return 0;
        }
        int units = 0;
        boolean inWord = false;
        for (char c : text.toCharArray()) {
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                units++;
                inWord = false;
            } else if (Character.isLetterOrDigit(c)) {
                if (!inWord) units++;
                inWord = true;
            } else {
                inWord = false;
            }
        }
        return units;
    }

    private static byte[] copy(byte[] buf, int n) {
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }
}
