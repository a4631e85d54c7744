/*
 * WebView that configures itself on construction, filters every loadUrl call and keeps its own
 * name-to-object map of bridge objects in place of the platform JavaScript interface. initSettings
 * enables JavaScript and DOM storage, points the app cache at the "cache" dir from b_2.a, picks
 * the cache mode from network availability and appends a fixed suffix to the user agent. Bridge
 * objects are looked up by name through getBridgeObj, and the name "loginBridge" is kept for
 * addLoginBridge.
 */
package com.taobao.tae.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.tae.sdk.ConfigManager;
import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

	/**
	 * Appended after the default agent string, giving "<default agent> WindVane
	 * tae_sdk_<SDK_INTERNAL_VERSION>".
	 */
	private static final String USER_AGENT_SUFFIX = " WindVane tae_sdk_" + ConfigManager.SDK_INTERNAL_VERSION;
	private Map<String, Object> bridgeObjects = new HashMap<String, Object>();

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public BridgeWebView(final Context context) {
		super(context);
		initSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	public BridgeWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	@SuppressWarnings("deprecation")
	private void initSettings() {
		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCachePath(b_2.a.getDir("cache", 0).getPath());
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// When offline, cached copies are used even if they have expired, and the network is used
		// only when no copy exists.
		if (CommonUtils.isNetworkAvailable()) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setBuiltInZoomControls(false);
		// 拼接UA后缀
		webSettings.setUserAgentString(new StringBuilder(webSettings.getUserAgentString())
				.append(USER_AGENT_SUFFIX).toString());
	}

	@Override
	public void loadUrl(String url) {
		// A rejected URL is dropped silently; the same holds for the overload with headers.
		if (isAllowedUrl(url)) {
			super.loadUrl(url);
		}
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		if (isAllowedUrl(url)) {
			super.loadUrl(url, additionalHttpHeaders);
		}
	}

	// 只放行 HavanaBridge 与桥回调 taesdk_callback 的 javascript: 调用
	private static boolean isAllowedUrl(String url) {
		if (url == null) {
			return false;
		}
		// For example, "javascript:taesdk_callback(3, 1, '{}')" passes, "javascript:alert(1)" is
		// blocked, and a URL that does not start with "javascript:", such as an https page, passes
		// unchanged.
		if (url.startsWith("javascript:")) {
			return url.startsWith("javascript:window.HavanaBridge") || url.startsWith("javascript:taesdk_callback(");
		}
		return true;
	}

	public final void addLoginBridge() {
		bridgeObjects.put("loginBridge", new LoginBridge());
	}

	public final void addBridgeObject(Object bridge, String bridgeName) {
		// Outside callers cannot replace the login bridge: a "loginBridge" name is ignored here.
		if (!TextUtils.equals(bridgeName, "loginBridge")) {
			bridgeObjects.put(bridgeName, bridge);
		}
	}

	// 禁用原生JS接口，桥对象通过 addBridgeObject 注册
	@Override
	public final void addJavascriptInterface(Object object, String name) {
	}

	/**
	 * Looks up by the name given at registration and returns null if none was registered.
	 */
	public Object getBridgeObj(String className) {
		return bridgeObjects.get(className);
	}
}
