/* Stand-in for the Tencent TAI speech SDK's TAIOralEvaluationListener: audio chunks and the evaluation result. */
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error);
}
