/*
 * Opens a privacy management page, with its own title bar, by POSTing device and account details
 * to a URL given in the startUrl intent extra. The body is a query string of user id, Android id,
 * device id, skid, SIM and app-installed flags and the API version, converted by Utils.getBytes
 * with "BASE64". The title bar's back action and the system back key both step back through web
 * history and close the screen only when there is none. Page scripts can close it through finish,
 * which is exposed as "XBL".
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.activity.login.view.TitleUI;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class PrivacyManagementActivity extends BaseActivity {

    /**
     * Stays empty when the extra is missing, because the scheme prefix is added only to a
     * non-empty extra.
     */
    String startUrl = "";
    WebView webView;
    TitleUI titleUi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privac_management);
        // havesim and havewx are sent as "1" or "0", and havewx reports whether one specific app
        // package is installed.
        String srcPostStr = "uid=" + Utils.getUserId(mContext) + "&udid=" + Utils.getAndroidId(mContext)
                + "&deviceid=" + Utils.getDeviceId(mContext) + "&device=1&skid=" + Utils.getSkid(mContext)
                + "&havesim=" + (Utils.hasSimCard(mContext) ? "1" : "0")
                + "&havewx=" + (Utils.isAppInstalled(mContext, "com.tencent.mm") ? "1" : "0")+ "&version="+AppConst.getApiVersion();
        titleUi = (TitleUI) findViewById(R.id.titleUi);
        titleUi.setTitleText("隐私管理");
        titleUi.setOnClickBack(new TitleUI.OnClickBack() {
            @Override
            public void onClick() {
                // Mirrors onBackPressed, so the title bar's back button behaves like the system
                // back key.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        Utils.setupWebView(this, webView);
        webView.addJavascriptInterface(this, "XBL");
        setWebClient();
        Intent intent = getIntent();
        String extraUrl = intent.getStringExtra("startUrl");
        if(!TextUtils.isEmpty(extraUrl)) {
            startUrl = extraUrl.replace("\\/", "/");
            if (startUrl.startsWith("http://") == false
                    && startUrl.startsWith("https://") == false
                    && startUrl.startsWith("file://") == false) {
                startUrl = "http://" + startUrl;
            }
        }
        // Sent as a POST rather than a GET, so the request carries the device fields as its body.
        webView.postUrl(startUrl, Utils.getBytes(srcPostStr, "BASE64"));
    }

    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @JavascriptInterface
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
