/* Stand-in for the Tencent TAI speech SDK's TAIOralEvaluationRet: the scores of one evaluation. */
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    /** 0..100 */
    public double pronAccuracy;
    /** 0..1 */
    public double pronFluency;
    /** 0..1 */
    public double pronCompletion;
    /** Where the audio was stored; empty, nothing is uploaded here. */
    public String audioUrl = "";
}
