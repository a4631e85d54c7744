/* Stand-in for a Taobao TAE SDK internal (ui.b): the trade page's WebViewClient. Web pages load in the page;
 * a link to another app (alipays:, taobao: and the like) goes to that app when one is installed, else it is
 * dropped. */
package com.taobao.tae.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class b extends WebViewClient {
    private final TradeWebViewActivity activity;

    public b(TradeWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        return true;
    }
}
