/*
 * Hosts the trade web page in taeWebView, routes the results of the activities it launches and
 * reports outcomes through CallbackContext.tradeProcessCallback. A success goes through
 * setResult(TradeResult), which hands onTradeSuccess to b_2.a. A failure goes through
 * finishWithFailure, which calls CommonUtils.onFailure with a ResultCode. Each setResult overload
 * also finishes the activity. A back press counts as a user cancel, and onDestroy calls d_2.a and
 * then d_2.d.
 */
package com.taobao.tae.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.tae.sdk.b_2;
import com.taobao.tae.sdk.callback.CallbackContext;
import com.taobao.tae.sdk.constant.RequestCode;
import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.d_2;
import com.taobao.tae.sdk.model.TradeResult;
import com.taobao.tae.sdk.task.QueryOrderResultTask;
import com.taobao.tae.sdk.task.s;
import com.taobao.tae.sdk.util.CommonUtils;
import com.taobao.tae.sdk.util.TaeSdkLog;
import com.taobao.tae.sdk.webview.BaseWebViewActivity;

import java.util.List;

/**
 * {@link TradeWebViewActivity} 用于显示百川sdk的交易链接
 * 
 */
public class TradeWebViewActivity extends BaseWebViewActivity {

	private static final String TAG = TradeWebViewActivity.class
			.getSimpleName();
	public List<Long> orderIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taeWebView.setWebViewClient(new b(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent changes the page only when it carries a "url" extra; otherwise the current
		// page stays.
		if (intent != null) {
			String url = intent.getStringExtra("url");
			if (url != null) {
				taeWebView.loadUrl(url);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The cancel is reported to the trade callback before the default back handling runs.
		finishWithFailure(ResultCode.USER_CANCEL);
		super.onBackPressed();
	}

	private void finishWithFailure(ResultCode resultcode) {
		CommonUtils.onFailure(CallbackContext.tradeProcessCallback, resultcode);
		finish();
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (TaeSdkLog.isLogEnabled()) {
			TaeSdkLog.d(TAG, "remove cookies");
		}
		d_2.a();
		d_2.d();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == RequestCode.OPEN_PAY) {
			// Returning from the pay screen with no Intent is treated as a user cancel.
			if (data == null) {
				setResult(ResultCode.USER_CANCEL);
				return;
			}
			String resultStatus = data.getStringExtra("resultStatus");
			String memo = data.getStringExtra("memo");

			if (TaeSdkLog.isLogEnabled()) {
				String action = data.getAction();
				String result = data.getStringExtra("result");
				String openTime = data.getStringExtra("openTime");
				String netError = data.getStringExtra("netError");
				TaeSdkLog.d(TAG, "action = [" + action + "]" + ", resultStatus = " + resultStatus + ", memo = [" + memo
						+ "]" + ", result = [" + result + "]"
						+ ",openTime = [" + openTime + "" + ", netError = [" + netError + "]");
			}
			// Only resultStatus "9000" starts QueryOrderResultTask, and that branch does not
			// finish the activity itself. "6001" is a cancel, and any other status, including a
			// missing one, shows memo as a toast and fails with SYSTEM_EXCEPTION.
			if (TextUtils.equals(resultStatus, "9000")) {
				new QueryOrderResultTask(this).execute();
			} else if (TextUtils.equals(resultStatus, "6001")) {
				setResult(ResultCode.USER_CANCEL);
			} else {
				Toast.makeText(getApplicationContext(), memo, Toast.LENGTH_LONG).show();
				setResult(ResultCode.SYSTEM_EXCEPTION);
			}
		} else if (requestCode == RequestCode.OPEN_H5_LOGIN) {
			// On success the page is reloaded through TaeWebView.reload; any other code cancels.
			if (resultCode == ResultCode.SUCCESS.code) {
				taeWebView.reload();
			} else {
				setResult(ResultCode.USER_CANCEL);
			}
		} else if (requestCode == RequestCode.OPEN_TAOBAO) {
			// RESULT_OK passes the "result" extra to task s together with the web view,
			// RESULT_CANCELED cancels, and any other code is logged and handed to login.a.a.
			if (resultCode == RESULT_OK) {
				new s(TradeWebViewActivity.this, taeWebView).execute(data
						.getStringExtra("result"));
			} else if (resultCode == RESULT_CANCELED) {
				setResult(ResultCode.USER_CANCEL);
			} else {
				TaeSdkLog.e(TAG, "taobao return " + resultCode);
				com.taobao.tae.sdk.login.a.a.a();
				com.taobao.tae.sdk.login.a.a.a(this);
			}
		}
	}

	/**
	 * The callback runs through b_2.a only if one is registered; the activity finishes either way.
	 */
	public void setResult(final TradeResult result) {

		if (CallbackContext.tradeProcessCallback != null) {
			b_2.a(new Runnable() {
				@Override
				public void run() {
					CallbackContext.tradeProcessCallback.onTradeSuccess(result);
				}
			});
		}
		finish();
	}

	public void setResult(ResultCode code) {
		finishWithFailure(code);
	}
}
