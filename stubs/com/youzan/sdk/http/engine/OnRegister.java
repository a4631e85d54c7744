/* Stand-in for the Youzan shop SDK's OnRegister: result of YouzanSDK.asyncRegisterUser. */
package com.youzan.sdk.http.engine;

public interface OnRegister {
    void onFailed(QueryError error);

    void onSuccess();
}
