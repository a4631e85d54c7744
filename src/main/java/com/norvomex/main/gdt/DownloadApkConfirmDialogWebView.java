/*
 * Builds the layout in code, with the WebView taking the height above a button row in a dialog 60%
 * of the screen tall. Both buttons and the dismiss listener go through answer. Its flag lets only
 * the first call reach the SDK callback, so a button tap followed by its own dismiss reports once.
 */
package com.norvomex.main.gdt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks before an ad downloads an apk: shows the app info page (name, developer, permissions,
 * privacy) in a WebView with "下载" and "取消". Download calls the SDK's onConfirm; cancel or
 * closing the dialog calls onCancel.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {
    private final DownloadConfirmCallBack callBack;
    private boolean answered = false;

    public DownloadApkConfirmDialogWebView(Context context, String infoUrl, DownloadConfirmCallBack callBack) {
        super(context);
        this.callBack = callBack;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        // With a null url the page stays blank, but the buttons still answer.
        if (infoUrl != null) {
            webView.loadUrl(infoUrl);
        }
        // A height of 0 with weight 1 lets the page fill whatever the button row leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            answer(false);
            dismiss();
        });
        Button confirm = new Button(context);
        confirm.setText("下载");
        confirm.setOnClickListener(v -> {
            // Because answer runs before dismiss, the dismiss listener's answer(false) finds the
            // flag already set and cannot add onCancel after onConfirm.
            answer(true);
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f)));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                answer(false);
            }
        });
    }

    private void answer(boolean confirmed) {
        // With a null callback the flag is never set, so every call simply returns.
        if (answered || callBack == null) {
            return;
        }
        answered = true;
        if (confirmed) {
            callBack.onConfirm();
        } else {
            callBack.onCancel();
        }
    }
}
