/* Stand-in for the Tencent TAI speech SDK's TAIOralEvaluationData: one chunk of audio (16 kHz mono 16-bit PCM here). */
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
