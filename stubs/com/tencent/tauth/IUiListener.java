/* Stand-in for the QQ open SDK's IUiListener: the result of a QQ share or login. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int warningCode);
}
