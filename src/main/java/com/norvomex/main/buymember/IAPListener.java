/*
 * Receives callbacks from the carrier purchase SDK for the SMS-billing screen and reports back by
 * broadcast or by closing that screen. Billing results become VIP_SMS_PAY_WAIT_MSG or
 * VIP_SMS_PAY_FAIL broadcasts, and the MobilePayActivity is finished. Initialisation sends a
 * message with the reason text to the IAPHandler. Query and unsubscribe results are only printed,
 * and they dismiss the activity's progress dialog.
 */
package com.norvomex.main.buymember;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.activity.MobilePayActivity;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
	
	private final String TAG = "IAPListener";
	
	/** handler */
	private IAPHandler iapHandler;
	
	/** context */
	private MobilePayActivity context;
	
	public IAPListener(Context context, IAPHandler iapHandler)
	{
		// The context must be a MobilePayActivity, because the cast throws otherwise and the
		// callbacks below call its dismissProgressDialog() and finish().
		this.context = (MobilePayActivity) context;
		this.iapHandler = iapHandler;
	}
	
	@Override
	public void onAfterApply()
	{
	}
	
	@Override
	public void onAfterDownload()
	{
	}
	
	@Override
	public void onBeforeApply()
	{
	}
	
	@Override
	public void onBeforeDownload()
	{
	}
	
	@Override
	public void onInitFinish(int code)
	{
		Log.d(TAG, "Init finish, status code = " + code);
		String result = "初始化结果：" + Purchase.getReason(code);
		// The status text goes to the IAPHandler as message 10000.
		iapHandler.obtainMessage(10000, result).sendToTarget();
		
	}
	
	@Override
	public void onBillingFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		
		iapHandler.obtainMessage(10001);
		// 商品订购业务
		if (code == 102 || code == 104 || code == 1001)
		{
			if (arg1 != null)
			{
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
				{
					result += "," + "剩余时间 ： " + leftday;
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
				{
					result += "," + "OrderID ： " + orderID;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
				{
					result += "," + "Paycode:" + paycode;
				}
				
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
				{
					result += "," + "tradeID:" + tradeID;
				}
				String ordertype = (String) arg1.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0)
				{
					result += "," + "ORDERTYPE:" + ordertype;
				}
			}
			BaseApplication.INSTANCE.sendBroadcast(new Intent("VIP_SMS_PAY_WAIT_MSG"));
		} else
		{
			result = "订购结果：" + Purchase.getReason(code);
			BaseApplication.INSTANCE.sendBroadcast(new Intent("VIP_SMS_PAY_FAIL"));
		}
		// The screen is closed after every billing result, whether it succeeded or failed.
		context.dismissProgressDialog();
		context.finish();
		System.out.println(result);
	}
	
	@Override
	public void onQueryFinish(int code, HashMap arg1)
	{
		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 counts as "already purchased"; any other code replaces the text with the
		// SDK's reason.
		if (code != 101)
		{
			result = "查询结果：" + Purchase.getReason(code);
		} else
		{
			if (arg1 != null)
			{
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0)
				{
					result += "," + "剩余时间 ： " + leftday;
				}
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
				{
					result += "," + "OrderID ： " + orderID;
				}
				String paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
				{
					result += "," + "Paycode:" + paycode;
				}
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}
	
	@Override
	public void onUnsubscribeFinish(int code)
	{
		// The result is only printed; no broadcast is sent and the activity stays open.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		context.dismissProgressDialog();
	}
	
}
