/* Stand-in for the Taobao TAE SDK's BaseWebViewActivity: a screen holding a TaeWebView that opens the "url"
 * extra. Pages reach the bridge objects (loginBridge and those added with addBridgeObject) through
 * prompt("taesdk:<bridge>.<method>:<requestId>", param); the method, marked @BridgeMethod, gets a
 * BridgeCallbackContext and the param, and answers through taesdk_callback. */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.taobao.tae.sdk.b_2;

import java.lang.reflect.Method;

public class BaseWebViewActivity extends Activity {

    protected TaeWebView taeWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (b_2.a == null) {
            b_2.a = getApplicationContext();
        }
        taeWebView = new TaeWebView(this);
        taeWebView.addLoginBridge();
        taeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (message == null || !message.startsWith("taesdk:")) {
                    return false;
                }
                result.confirm(callBridge(message.substring("taesdk:".length()), defaultValue) ? "1" : "0");
                return true;
            }
        });
        setContentView(taeWebView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            taeWebView.loadUrl(url);
        }
    }

    /** call is "bridge.method:requestId"; false when no such bridge method exists. */
    private boolean callBridge(String call, String param) {
        int dot = call.indexOf('.');
        int colon = call.lastIndexOf(':');
        if (dot < 0 || colon < dot) {
            return false;
        }
        Object bridge = taeWebView.getBridgeObj(call.substring(0, dot));
        if (bridge == null) {
            return false;
        }
        BridgeCallbackContext context = new BridgeCallbackContext();
        context.webView = taeWebView;
        try {
            context.requestId = Integer.parseInt(call.substring(colon + 1));
            Method m = bridge.getClass().getMethod(call.substring(dot + 1, colon), BridgeCallbackContext.class, String.class);
            if (!m.isAnnotationPresent(BridgeMethod.class)) {
                return false;
            }
            m.invoke(bridge, context, param);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
