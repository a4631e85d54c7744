/*
 * Loads a privacy page from the startUrl intent extra into a WebView below a custom title bar.
 * initData normalises the URL, onCreate scales the title text to the display width, and the
 * WebViewClient copies each finished page's title into that bar. The back view and the system back
 * key both close the screen, and page scripts can do the same through finish, which is exposed as
 * "XBL".
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.animation.AYAnimation;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class PrivacyWebActivity extends BaseActivity {

    /**
     * Stays null when the extra is missing or empty; otherwise it is normalised with a scheme
     * prefix.
     */
    private String startUrl;
    private WebView wv_privacy;
    private View view_title;
    private TextView tv_title;
    private View view_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_privacy);
        initData();
        wv_privacy = (WebView) findViewById(R.id.wv_privacy);
        view_title = findViewById(R.id.view_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_back = findViewById(R.id.view_back);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        // Holds the real display width despite its name, so the text scales with width.
        int height = metrics.widthPixels;
        float multiple = (height / 1080.f);
        // Example: a 1440 px wide display gives a multiple of 1.333, and the title becomes 24 sp.
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18 * multiple);
        Utils.setupWebView(this, wv_privacy);
        wv_privacy.addJavascriptInterface(this, "XBL");
        setWebClient();
        wv_privacy.loadUrl(startUrl);
        AYAnimation.setOnClickListener(view_back, () -> finish());
    }

    private void initData() {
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @JavascriptInterface
    public void finish() {
        super.finish();
    }

    private void setWebClient() {
        wv_privacy.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the loaded document's own title in the bar after each page load.
                tv_title.setText(view.getTitle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen without stepping back through web history.
        finish();
    }

}
