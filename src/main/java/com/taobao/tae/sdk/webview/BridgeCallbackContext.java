/*
 * Returns the outcome of a bridge call to the page by loading
 * javascript:taesdk_callback(requestId, status, 'json') into webView, with status 1 for success
 * and 0 for failure. Result objects are first turned into JSON by j.a, and each load is wrapped in
 * a Runnable passed to b_2.a.
 */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.model.Result;
import com.taobao.tae.sdk.util.j;

public class BridgeCallbackContext {
	public WebView webView;
	public int requestId;

	// 转义反斜杠，便于拼入JS字符串
	static String escapeBackslashes(String s) {
		return s.replace("\\", "\\\\");
	}

	static void loadJavascript(BridgeCallbackContext context, String url) {
		// With no webView the call is dropped without an error.
		if (context.webView != null) {
			context.webView.loadUrl(url);
		}
	}

	public Activity getActivity() {
		// Throws if webView is null or its Context is not an Activity.
		return (Activity) webView.getContext();
	}

	public void success(Result<?> result) {
		success(j.a(result));
	}

	public void success(final String jsonString) {
		b_2.a(new Runnable() {
			public void run() {
				// For example, requestId 7 and {"p":"a\b"} give javascript:taesdk_callback(7, 1,
				// '{"p":"a\\b"}'). The prefix lets BridgeWebView.isAllowedUrl pass the URL.
				loadJavascript(BridgeCallbackContext.this, "javascript:taesdk_callback(" + requestId + ", 1, '"
						+ escapeBackslashes(jsonString) + "')");
			}
		});
	}

	public void onFailure(ResultCode resultCode) {
		onFailure(Result.result(resultCode));
	}

	public void onFailure(Result<?> result) {
		onFailure(j.a(result));
	}

	public void onFailure(final String jsonString) {
		b_2.a(new Runnable() {
			public void run() {
				loadJavascript(BridgeCallbackContext.this, "javascript:taesdk_callback(" + requestId + ", 0, '"
						+ escapeBackslashes(jsonString) + "')");
			}
		});
	}

}
