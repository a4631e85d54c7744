/*
 * Extends BridgeWebView by adding a "ttid" query parameter to http and https URLs before every
 * load, calling refresh (d_2.a, then d_2.a(url)) for each URL loaded, and skipping repeated
 * reloads. lastLoadedUrl holds the last URL passed through loadUrl, and lastReloadedUrl the last
 * one that reload handled.
 */
package com.taobao.tae.sdk.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.taobao.tae.sdk.d_2;
import com.taobao.tae.sdk.k_2;
import com.taobao.tae.sdk.util.TaeSdkLog;

import java.util.Map;

/**
 * {@link TaeWebView} 用于显示百川页面的web页面。
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class TaeWebView extends BridgeWebView {

	private static final String TAG = TaeWebView.class.getSimpleName();
	private String lastLoadedUrl;
	private String lastReloadedUrl = "";

	public TaeWebView(Context context) {
		super(context);
	}

	public TaeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String appendTtid(String url) {

		if (url != null) {
			k_2.a();
			String ttid = String.format("2014@taobao_h5_3.0.0$%s", k_2.c());
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String scheme = uri.getScheme();
			if (host != null) {
				boolean match = "http".equals(scheme) || "https".equals(scheme);
				if (match) {
					Uri.Builder builder = uri.buildUpon();
					String ttidParameter = uri.getQueryParameter("ttid");
					if (ttidParameter == null) {
						builder.appendQueryParameter("ttid", ttid);
						url = builder.toString();
					}
				}
			}
		}

		refresh(url);

		// Recorded even when BridgeWebView.loadUrl then rejects the URL.
		this.lastLoadedUrl = url;
		return url;
	}

	@Override
	public void loadUrl(String url) {

		if (TaeSdkLog.isLogEnabled()) {
			TaeSdkLog.d(TAG, "load url: " + url);
		}

		super.loadUrl(appendTtid(url));
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		super.loadUrl(appendTtid(url), additionalHttpHeaders);
	}

	public void refresh(String url) {

		if (url != null) {
			d_2.a();
			d_2.a(url);
		}
	}

	@Override
	public void reload() {

		String url = getUrl();

		if (TaeSdkLog.isLogEnabled()) {
			TaeSdkLog.d(TAG, "reload url: " + url);
		}

		// Acts only when both getUrl and lastLoadedUrl differ from lastReloadedUrl. For example,
		// after loading A the first reload refreshes A and sets lastReloadedUrl to A, and a second
		// reload then does nothing until another URL is loaded.
		if (!TextUtils.equals(lastReloadedUrl, url)) {

			if (!TextUtils.equals(lastReloadedUrl, lastLoadedUrl)) {

				if (url == null) {
					// With no current page, the last loaded URL is loaded again; its ttid is
					// already present, so appendTtid leaves it unchanged.
					url = lastLoadedUrl;
					loadUrl(url);
					lastReloadedUrl = lastLoadedUrl;
				} else {
					refresh(url);
					lastReloadedUrl = url;
					super.reload();
				}
			}
		}
	}
}
