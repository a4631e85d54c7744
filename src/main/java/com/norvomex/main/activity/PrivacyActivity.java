/*
 * Hosts a full-screen WebView, built in code, with a square back button pinned to the top-right
 * corner. The URL comes from the startUrl intent extra and is normalised by initData before
 * onCreate uses it. When the fromNickset extra is true or no URL was given, nothing is loaded, the
 * WebView is made transparent, and onDestroy then signals JavaUtil with the value 7. Page scripts
 * can close the screen through finish, which is exposed under the name "XBL".
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class PrivacyActivity extends BaseActivity {
    public static final String key_fromNickset = "fromNickset";
    /**
     * Read from the key_fromNickset extra. It decides both whether a page loads and whether
     * onDestroy sends its callback.
     */
    private boolean fromNickset = false;
    private WebView webView;
    private String startUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        RelativeLayout root = new RelativeLayout(this);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParams);

        Button backButton = new Button(this);
        backButton.setBackgroundResource(R.drawable.exitbtn);
        backButton.setOnClickListener(v -> finish());
        webView = new WebView(this);
        Utils.setupWebView(this, webView);
        webView.addJavascriptInterface(this, "XBL");
        setWebClient();
        // When nothing is loaded, the backgrounds are made transparent. Any failure while fetching
        // the layout background is ignored.
        if (fromNickset || TextUtils.isEmpty(startUrl)) {
            try {
                root.getBackground().setAlpha(0);
            } catch (Exception e) {
            }
            webView.setBackgroundColor(0);
        } else {
            webView.loadUrl(startUrl);
        }
        RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(webView, wParams);
        // The button is added after the WebView so it draws above the page.
        setWebViewBackbtn(this, root, backButton);
        setContentView(root);
    }

    private void initData() {
        Intent intent = getIntent();
        fromNickset = intent.getBooleanExtra(key_fromNickset, false);
        startUrl = intent.getStringExtra("startUrl");
        if(!TextUtils.isEmpty(startUrl)) {
            startUrl = startUrl.replace("\\/", "/");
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
        if (fromNickset) JavaUtil.noviceGuideCallBackOnGlThread(7);
    }

    @JavascriptInterface
    public void finish() {
        super.finish();
    }

    private void setWebViewBackbtn(Context context, RelativeLayout rl,
                                   Button backButton) {
        // Uses the smaller of the two AppConst densities. Example: 3.0 gives a button of 72x72 px
        // with a 15 px top and right margin.
        double newinch = AppConst.X_DENSITY > AppConst.Y_DENSITY ? AppConst.Y_DENSITY
                : AppConst.X_DENSITY;
        int maxWidth = (int) (newinch * 24);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.width = maxWidth;
        relativeParams.height = maxWidth;
        int margin = (int) (newinch * 5);
        relativeParams.rightMargin = margin;
        relativeParams.topMargin = margin;
        rl.addView(backButton, relativeParams);
    }

    private void setWebClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("XBL_LOGIN", "shouldOverrideUrlLoading --->" + url);
                // Only logs the URL; the loading decision is left to the default WebViewClient.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly instead of stepping back through web history.
        finish();
    }

}
