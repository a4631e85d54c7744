/*
 * Starts an in-app purchase through the mm.purchasesdk Purchase singleton. onCreate picks a
 * paycode from the "payMoney" extra and shows a progress dialog. It then uses the hidden button1
 * only to post initPurchase two seconds later. initPurchase wires an IAPHandler/IAPListener pair
 * into the SDK and stores the singleton in the static purchase field. buy() later posts an order
 * that reads that field, mPaycode, bid and mListener, so it depends on initPurchase having run
 * first.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.buymember.IAPHandler;
import com.norvomex.main.buymember.IAPListener;

import mm.purchasesdk.Purchase;

/**
 * #描述：利用中国移动的sdk来进行支付
 */
public class MobilePayActivity extends BaseActivity {
	private IAPListener mListener;
	private ProgressDialog mProgressDialog;
	private String mPaycode;

	private int payMoney;
	private long bid;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.unipay);
		Log.d("smppay", "开始");

		// getExtras() must be non-null. A missing "bid" becomes 0, and a missing "payMoney"
		// becomes 0 and so takes the paycode30 branch.
		bid = getIntent().getExtras().getLong("bid", 0);
		payMoney = getIntent().getExtras().getInt("payMoney");
		// Only the exact value 12 selects paycode12; 30, 0 or any other amount selects paycode30.
		if (payMoney == 12) {
			mPaycode = Norvomex.getMobilePaycode12();
		} else {
			mPaycode = Norvomex.getMobilePaycode30();
		}
		Button btn = (Button) findViewById(R.id.button1);
		btn.setVisibility(View.INVISIBLE);
		// The delay is 2000 ms. Exceptions from initPurchase are only printed, so on failure the
		// progress dialog stays up.
		btn.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					initPurchase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
		showProgressDialog();

	}

	private void initPurchase() {
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(MobilePayActivity.this, iapHandler);
		purchase = Purchase.getInstance();
		try {
			purchase.setAppInfo(Norvomex.getMobileAppId(),
					Norvomex.getMobileAppKey()); // 设置appid和appkey
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			purchase.init(MobilePayActivity.this, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Null-safe and idempotent: it does nothing if the dialog was never created or is already
	 * hidden.
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Static and assigned only by initPurchase; buy() reads it, so buy() before initialisation
	 * would dereference null.
	 */
	public static Purchase purchase;
	public void buy(){
		Button btn = (Button) findViewById(R.id.button1);
		btn.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// Orders one unit of the chosen paycode, passes bid as a string and reports
					// through the same listener given to init.
					purchase.order(MobilePayActivity.this, mPaycode,1,String.valueOf(bid), false, mListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

}
