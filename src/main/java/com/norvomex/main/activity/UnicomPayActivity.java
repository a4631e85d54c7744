/*
 * Starts a payment through the dcLoader Utils library when the activity is created, then reports
 * the outcome to the rest of the app by broadcast. onCreate reads the order id and amount from the
 * launching intent, picks one of two pay codes and passes both to the library's pay call with a
 * ResultListener. When the library calls back, the listener dismisses any progress dialog, shows
 * the library's message, broadcasts a wait, fail or cancel action and closes the activity.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unicom.dcLoader.Utils;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;

public class UnicomPayActivity extends BaseActivity
{
	private int payMoney;
	private String mPaycode;
	private long bid;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unipay);
		Log.d("smppay", "开始");
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws; a missing bid defaults to 0.
		bid = this.getIntent().getExtras().getLong("bid", 0);
		payMoney = this.getIntent().getExtras().getInt("payMoney");

		// Only an amount of exactly 12 selects the first code; any other value, including 0 when
		// the extra is absent, gets the 30 code.
		if (payMoney == 12)
		{
			mPaycode = Norvomex.getUnicomPaycode12();
		}
		else
		{
			mPaycode = Norvomex.getUnicomPaycode30();
		}

		// The order string is a fixed prefix with the id appended, so bid 57 gives the prefix
		// followed by "57".
		Utils.getInstances().pay(UnicomPayActivity.this, mPaycode,
				Utils.MonthType.Other, "000000000000youban" + String.valueOf(bid),
				new ResultListener());

	}

	private class ResultListener implements Utils.UnipayPayResultListener
	{

		@Override
		public void PayResult(String paycode, int flag, int flag2, String error)
		{
			dismissProgressDialog();
			Toast.makeText(UnicomPayActivity.this, error, Toast.LENGTH_LONG)
					.show();

			// 1 maps to wait and 2 to fail; 3 and any unexpected flag are both reported as a
			// cancel.
			switch (flag)
			{
				case 1:

					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_SMS_PAY_WAIT_MSG"));

					break;

				case 2:

					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_SMS_PAY_FAIL"));

					break;

				case 3:

					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_SMS_PAY_CANCEL"));

					break;

				default:
					BaseApplication.INSTANCE.sendBroadcast(new Intent(
							"VIP_SMS_PAY_CANCEL"));

					break;
			}

			finish();
		}

		@Override
		public void FlowPackageResult(int arg0, String arg1, String arg2,
				String arg3, String arg4)
		{
			Toast.makeText(
					UnicomPayActivity.this,
					"arg0:" + arg0 + ";arg1:" + arg1 + ";arg2:" + arg2
							+ ";arg3:" + arg3 + ";arg4:" + arg4,
					Toast.LENGTH_LONG).show();
		}

	}

	private void showProgressDialog()
	{
		// Built once and reused on later calls, and touches outside the dialog do not close it.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}

	}

	private void dismissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
}
