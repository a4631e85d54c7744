/*
 * Bridge object with two @BridgeMethod login calls. Each passes the page's param string to a task,
 * k or l, built with the caller's BridgeCallbackContext.
 */
package com.taobao.tae.sdk.webview;

import com.taobao.tae.sdk.task.k;
import com.taobao.tae.sdk.task.l;

public class LoginBridge {

	@BridgeMethod
	public void loginByQrCode(BridgeCallbackContext bridgeCallbackContext, String param) {
		new k(bridgeCallbackContext).execute(param);
	}

	@BridgeMethod
	public void loginByUsername(BridgeCallbackContext bridgeCallbackContext, String param) {
		new l(bridgeCallbackContext).execute(param);
	}
}
