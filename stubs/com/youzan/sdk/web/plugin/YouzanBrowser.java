/* Stand-in for the Youzan shop SDK's YouzanBrowser: a plain android.webkit.WebView. A page shares goods
 * through the "YouzanShare" JavaScript object (share(title, desc, link)), which reaches the subscribed
 * ShareDataEvents; a page's file chooser goes out through OnChooseFile and its result comes back through
 * isReceiveFileForWebView. There is no Youzan top bar to hide. */
package com.youzan.sdk.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView implements IBridgeEnv {

    public interface OnChooseFile {
        void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException;
    }

    private static final int REQUEST_CODE_CHOOSE_FILE = 0x5A;

    private final List<ShareDataEvent> shareEvents = new ArrayList<>();
    private OnChooseFile onChooseFile;
    private ValueCallback<Uri[]> pendingFiles;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void share(final String title, final String desc, final String link) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        GoodsShareModel model = new GoodsShareModel(title, desc, link);
                        for (ShareDataEvent event : shareEvents) {
                            event.call(YouzanBrowser.this, model);
                        }
                    }
                });
            }
        }, "YouzanShare");
        setWebChromeClient(null);
    }

    public void hideTopbar(boolean hide) {
    }

    public void subscribe(ShareDataEvent event) {
        shareEvents.add(event);
    }

    public void setOnChooseFileCallback(OnChooseFile callback) {
        onChooseFile = callback;
    }

    /** Hands the chosen file to the page that asked for it; false when the result is not for this browser. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        if (requestCode != REQUEST_CODE_CHOOSE_FILE || pendingFiles == null) {
            return false;
        }
        Uri uri = data == null ? null : data.getData();
        pendingFiles.onReceiveValue(uri == null ? null : new Uri[]{uri});
        pendingFiles = null;
        return true;
    }

    /** The caller's chrome client gets progress and title; file choosing goes through OnChooseFile. */
    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (client != null) client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (client != null) client.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (onChooseFile == null) {
                    return false;
                }
                if (pendingFiles != null) {
                    pendingFiles.onReceiveValue(null);
                }
                pendingFiles = filePathCallback;
                try {
                    onChooseFile.onWebViewChooseFile(fileChooserParams.createIntent(), REQUEST_CODE_CHOOSE_FILE);
                } catch (ActivityNotFoundException e) {
                    pendingFiles = null;
                    return false;
                }
                return true;
            }
        });
    }
}
