/* Stand-in for the Tencent TAI speech SDK's TAIOralEvaluationCallback: the result of a start, stop or evaluate call. */
package com.tencent.taisdk;

public interface TAIOralEvaluationCallback {
    void onResult(TAIError error);
}
