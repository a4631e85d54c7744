/*
 * Builds a one-field name form in code. On the button it checks the name and the network, shows a
 * progress dialog and posts the name to the server with mHandler as the reply target. mHandler
 * then gets either the server's message 1000, which opens NickNameActivity for a result, or its
 * own timeout message, which gives up and may show a network toast. The static AppConst flags
 * raised before the request are cleared again by the timeout branch and in onDestroy.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;

/**
 * Baby nickname entry (MyBabyActivity): the typed name is sent to the server, which answers with
 * the readings of the name (ApiRequests.postNickNameToServer, message 1000). They are listed and
 * chosen in NickNameActivity, which reads the name from AppConst.tempBabyName. Without an answer
 * in 10 seconds the request is dropped.
 */
public class ObtainNicksActivity extends BaseActivity {

	/**
	 * Both constants are 1 but never meet: one is a Handler message code, the other the
	 * startActivityForResult request code.
	 */
	private static final int MSG_GETNAME_TIMEOUT = 1;
	private static final int REQUEST_NICKNAMES = 1;

	private EditText et_nickname;
	private ProgressDialog progressDialog;

	/**
	 * Bound to the looper of the thread that constructs the activity, so request replies and the
	 * timeout are handled there one at a time.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GETNAME_TIMEOUT:
				// Clearing isAcceptMessage marks the request as given up; the toast shows only
				// while isShowSystemBusy is still true, and clearing it limits the toast to one
				// per request.
				AppConst.isAcceptMessage = false;
				dismissProgress();
				if (AppConst.isShowSystemBusy) {
					AppConst.isShowSystemBusy = false;
					Toast.makeText(ObtainNicksActivity.this, "当前网络不稳定，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			// The reply does not remove the timeout itself; the dialog's dismiss listener does
			// that when dismissProgress closes the dialog.
			case 1000: // 小名列表返回
				dismissProgress();
				startActivityForResult(new Intent(ObtainNicksActivity.this, NickNameActivity.class), REQUEST_NICKNAMES);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		View titleBar = View.inflate(this, R.layout.obtain_title_bar, null);
		((TextView) titleBar.findViewById(R.id.tv_obtain_title)).setText(R.string.babynickname);
		titleBar.findViewById(R.id.tv_obtain_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		TextView memo = new TextView(this);
		memo.setText(R.string.inputbabyname);
		memo.setTextColor(0xff333333);
		memo.setTextSize(15);
		memo.setPadding(pad, pad, pad, pad / 2);
		root.addView(memo);

		et_nickname = new EditText(this);
		et_nickname.setSingleLine(true);
		et_nickname.setHint(R.string.babynickname);
		// Starts with Settings.babyName, so the current name can be confirmed as it is.
		et_nickname.setText(Settings.babyName);
		LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		etParams.leftMargin = pad;
		etParams.rightMargin = pad;
		root.addView(et_nickname, etParams);

		TextView button = new TextView(this);
		button.setText("下一步");
		button.setTextColor(Color.WHITE);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundColor(0xffff8a3c);
		button.setPadding(pad, pad / 2, pad, pad / 2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input of only spaces counts as empty and is refused.
				getNickNames(et_nickname.getText().toString().trim());
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonParams.setMargins(pad, pad, pad, pad);
		root.addView(button, buttonParams);

		setContentView(root);
	}

	private void getNickNames(String name) {
		// The hint text itself is refused as a name, just like the empty string.
		if (TextUtils.isEmpty(name) || name.equals(getString(R.string.babynickname))) {
			Toast.makeText(this, R.string.inputbabyname, Toast.LENGTH_SHORT).show();
			return;
		}
		// A checkNet result of 0 is taken as no network; any other value lets the request go on.
		if (CheckNet.checkNet(this) == 0) {
			Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress();
		// These three static fields are set before the request is posted and are reset by the
		// timeout branch and onDestroy.
		AppConst.tempBabyName = name;
		AppConst.isAcceptMessage = true;
		AppConst.isShowSystemBusy = true;
		ApiRequests.postNickNameToServer(name, mHandler);
		// 10秒无响应后提示网络不稳定
		mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
		// Together with the removal above, a second press restarts the 10-second window rather
		// than leaving an older timeout to fire early.
		mHandler.sendEmptyMessageDelayed(MSG_GETNAME_TIMEOUT, 10 * 1000L);
	}

	/**
	 * Reuses the open dialog if there is one; touches outside it do not close it.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.getnicknameing));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal drops the reference, so the next showProgress builds a new
					// dialog, and cancels the pending timeout.
					progressDialog = null;
					mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
				}
			});
		}
		progressDialog.show();
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulled at once so a later showProgress cannot reuse the dialog being dismissed.
			progressDialog = null;
		}
	}

	/** NickNameActivity answers 2 however it closes; the name is then chosen, so this closes too. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_NICKNAMES) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing every message keeps a pending timeout from running after the activity is gone;
		// isAcceptMessage is cleared as in the timeout branch.
		mHandler.removeCallbacksAndMessages(null);
		AppConst.isAcceptMessage = false;
		dismissProgress();
		super.onDestroy();
	}
}
