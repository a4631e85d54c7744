/*
 * A modal dialog to show while a network request runs. Callers get it only through the static
 * factories, which call the private constructors, and each of those runs initUI. initUI applies
 * immersive window flags, inflates the layout, then shows or hides the message text. When there is
 * no message it shrinks the progress animation. dismissEnabled, set through the chainable
 * setDismissEnabled, decides whether the back key closes the dialog.
 */
package com.norvomex.main.widgit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ProgressImageView;

public class NetRequestDialog extends Dialog {
    private TextView tv_dialog_message;
    /**
     * Read only by onBackPressed; it defaults to true, so back closes the dialog until a caller
     * turns it off. A touch outside still cancels, because initUI enables that unconditionally.
     */
    private boolean dismissEnabled = true;

    private NetRequestDialog(Context context, String message) {
        super(context, R.style.dialog_net_request);
        initUI(message, true);
    }

    private NetRequestDialog(Context context, boolean showTextMessage) {
        super(context, R.style.dialog_net_request);
        initUI("", showTextMessage);
    }

    /**
     * Returns this so the call can be chained onto a factory, e.g.
     * createDialogWithoutMsg(ctx).setDismissEnabled(false).
     */
    public NetRequestDialog setDismissEnabled(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
        return this;
    }

    /**
     * Passes an empty message, so the text view stays visible but keeps whatever text the layout
     * defines, since initUI skips setText for empty strings.
     */
    public static NetRequestDialog createDialogWithMsg(Context context) {
        return new NetRequestDialog(context, "");
    }

    public static NetRequestDialog createDialogWithMsg(Context context, String msg) {
        return new NetRequestDialog(context, msg);
    }

    /**
     * Passing false hides the message view and takes the branch in initUI that resizes the
     * animation.
     */
    public static NetRequestDialog createDialogWithoutMsg(Context context) {
        return new NetRequestDialog(context, false);
    }

    private void initUI(String message, boolean showTextMessage) {
        // Window flags are applied to the decor view before the content view is inflated.
        setWindowFlags();
        setContentView(R.layout.dialog_net_request);

        tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_message);
        if (tv_dialog_message != null) {
            tv_dialog_message.setVisibility(showTextMessage ? View.VISIBLE : View.GONE);
            // A null or empty message skips setText, so the layout's default text remains.
            if (!TextUtils.isEmpty(message)) {
                tv_dialog_message.setText(message);
            }
        }

        if (!showTextMessage) {
            ProgressImageView piv_anim = (ProgressImageView) findViewById(R.id.piv_anim);
            if (piv_anim != null) {
                ViewGroup.LayoutParams layoutParams = piv_anim.getLayoutParams();
                if (layoutParams != null) {
                    // Width and height both become 36 dp converted to pixels; this happens only in
                    // the variant with no message.
                    layoutParams.width = layoutParams.height = Utils.dip2px(getContext(), 36.0F);
                }
            }
        }

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        if (dismissEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void setWindowFlags() {
        // Immersive full-screen flags are set only when Settings.factory is empty; otherwise the
        // dialog window keeps the default system UI.
        if (TextUtils.isEmpty(Settings.factory)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_VISIBLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN        //Activity全屏显示，且状态栏被隐藏覆盖掉。
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
