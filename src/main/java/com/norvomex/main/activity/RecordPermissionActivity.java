/*
 * Shows a dialog-style microphone permission screen in one of two modes, picked by an int extra: a
 * prompt whose operate view either asks for the record permission or runs a caller's task, or a
 * notice that the permission is off, with a cancel button. Callers open it through the static
 * start methods. The Runnable overload stores the task in a static field that onClick reads and
 * onDestroy clears. Text sizes follow AppConst.X_DENSITY, and views are resized through
 * Utils.scalParamFix.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

public class RecordPermissionActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_RECORD_START_GRANTED = 1;
    public static final int TYPE_RECORD_CANCEL_GRANTED = 2;
    private static final String startTypeKey = "typeKey";
    /**
     * Static so the task given to start can reach the instance Android creates; set only by the
     * Runnable overload of start and cleared in onDestroy.
     */
    private static Runnable mRunnable;

    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, RecordPermissionActivity.class).putExtra(startTypeKey, type));
    }

    public static void start(Activity activity, Runnable runnable) {
        mRunnable = runnable;
        activity.startActivity(new Intent(activity, RecordPermissionActivity.class).putExtra(startTypeKey, TYPE_RECORD_START_GRANTED));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags();

        // A missing extra falls back to prompt mode; any value other than
        // TYPE_RECORD_START_GRANTED selects the cancel layout.
        int type = getIntent().getIntExtra(startTypeKey, TYPE_RECORD_START_GRANTED);
        LogUtil.i("XBL_BASE", "RecordPermissionActivity type:" + type);
        setContentView(type == TYPE_RECORD_START_GRANTED ? R.layout.record_prompt_layout : R.layout.record_cancel_layout);

        RelativeLayout rlDialogContent = findViewById(R.id.rl_dialog_content);
        TextView tvPromptText = findViewById(R.id.tv_prompt_text);
        View viewOperate = findViewById(R.id.view_operate);
        viewOperate.setOnClickListener(this);
        // Sizes are in raw pixels scaled by density, e.g. X_DENSITY 1.5 gives 12 × 1.5 = 18 px.
        tvPromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * AppConst.X_DENSITY);
        if (type == TYPE_RECORD_START_GRANTED) {
            // a non-null tag makes the operate view request the permission on click
            viewOperate.setTag(type);
            Utils.scalParamFix(viewOperate, 58);
        } else {
            // With a null tag, tapping the operate view in onClick only closes the screen.
            viewOperate.setTag(null);
            TextView titleText = findViewById(R.id.tv_title_text);
            tvPromptText.setText("        麦克风权限未打开,您可能将无法正常使用该功能,您可以通过以下途径开启哦:\n        请到系统\"设置\"--\"更多设置\"--\"权限管理\"--\"权限\"--\"录音\"允许小伴龙访问麦克风。");
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * AppConst.X_DENSITY);
            TextView textView = findViewById(R.id.tv_cancel_button);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * AppConst.X_DENSITY);
            textView.setOnClickListener(this);

            Utils.scalParamFix(titleText, 50);
            Utils.scalParamFix(viewOperate, 50);
            Utils.scalParamFix(textView, 58);
        }
        Utils.scalParamFix(rlDialogContent, 48);
        Utils.scalParamFix(tvPromptText, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRunnable = null;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel_button:
            case R.id.view_mask:
                finish();
                break;
            case R.id.view_operate:
                // finish() only schedules destruction, so onDestroy has not yet cleared mRunnable
                // when it is read below.
                finish();
                if (view.getTag() != null) {
                    if (mRunnable == null) {
                        PermissionUtil.sendApplyRecord(this);
                    } else {
                        // The stored task runs on the pool rather than the UI thread; with no
                        // task, the permission request above is sent instead.
                        ThreadPoolUtil.execute(mRunnable);
                    }
                }
                break;
        }
    }
}
