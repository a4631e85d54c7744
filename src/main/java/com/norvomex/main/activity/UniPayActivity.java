/*
 * Gets a transaction number over HTTP and starts the UnionPay payment plugin with it, then turns
 * the plugin's result into an app-wide broadcast. onCreate reads the order id and calls
 * getTnByNet, which shows a progress dialog and runs this object on a new thread. run downloads
 * the response and always posts it to mHandler, whose callback on the main thread dismisses the
 * dialog and either shows a retry alert or launches the plugin. onActivityResult maps the returned
 * pay_result string to a broadcast and finishes.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 银联支付：获取交易流水号后启动银联支付控件。
 */
public class UniPayActivity extends BaseActivity implements Handler.Callback,
		Runnable {

	public static final String LOG_TAG = "PayDemo";

	//交易请求url
	private static final String TN_URL_01 = "http://pay.example/plugin_unionpay/examples/purchase.php";
	/**
	 * Taken from the "bid" extra and sent as the WIDout_trade_no query value; the launching intent
	 * must carry extras, or getExtras() returns null.
	 */
	private long mGoodsIdx = 0; // 为了能获得商品的id值
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	// 控件不需要更新
	public static final int PLUGIN_VALID = 0;

	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	/**
	 * Passed unchanged to the plugin as its mode argument.
	 */
	private String mMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unipay);

		// Built on the main thread with this activity as callback, so handleMessage runs there
		// even though run posts from a worker thread.
		mHandler = new Handler(this);
		mGoodsIdx = this.getIntent().getExtras().getLong("bid", 0);
		getTnByNet();
	}

	/**
	 * 获取银联交易流水号
	 */

	private void getTnByNet() {
		// 在后台线程中请求交易流水号，期间显示等待框

		mLoadingDialog = ProgressDialog.show(this, "", "正在努力获取数据中,请稍候...",
				true);
		// Touching outside does not close the dialog; it stays until handleMessage dismisses it.
		mLoadingDialog.setCanceledOnTouchOutside(false);

		new Thread(this).start();
	}

	/**
	 * 启动银联支付控件。
	 */
	
	private void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		Log.w("doStartUnionPayPlugin ", "doStartUnionPayPlugin "+tn);
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.w(LOG_TAG, " " + msg.obj);

		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// run leaves tn null when the request throws, and the body may be empty; both cases show
		// the retry alert instead of launching the plugin.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			//交易流水号

			String tn = (String) msg.obj;

			// 通过银联工具类启动支付插件
			doStartUnionPayPlugin(this, tn, mMode);

		}
		return false;
	}

	/**
	 * 处理银联手机支付控件返回的支付结果
	 * 
	 * @param data
	 *            银联控件返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		if (data == null) {
			Toast.makeText(UniPayActivity.this,
					"支付失败，未知错误1，请联系客服", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Matched case-insensitively: success, fail and cancel each send their broadcast and
		// finish, while any other value shows a toast and keeps the activity open.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			BaseApplication.INSTANCE.sendBroadcast(new Intent(
					"VIP_WAP_PAY_SUCCESS"));
			finish();
		} else if (str.equalsIgnoreCase("fail")) {
			BaseApplication.INSTANCE.sendBroadcast(new Intent(
					"VIP_WAP_PAY_FAIL"));
			finish();
		} else if (str.equalsIgnoreCase("cancel")) {
			BaseApplication.INSTANCE.sendBroadcast(new Intent(
					"VIP_WAP_PAY_CANCEL"));
			finish();
		} else {
			Toast
			.makeText(UniPayActivity.this,
					"支付失败，未知错误2，请联系客服", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void run() {
		String tn = null;
		InputStream is;
		try {
			// 以订单号 mGoodsIdx 向服务器请求交易流水号
			String url = TN_URL_01 + "?WIDout_trade_no=" + mGoodsIdx;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// 120000 ms is a two-minute connect timeout.
			ucon.setConnectTimeout(120000);
			is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads one byte at a time; toString then decodes the bytes with the platform default
			// charset.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			tn = baos.toString();

			is.close();
			baos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent even when tn is null, so the main thread always dismisses the progress dialog.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}
	

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;

	}
}
