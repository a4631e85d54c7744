/*
 * Runs the VIP-membership purchase flow: start() turns the user's choice into a membership type
 * and product index, then getBuyId() posts an order request to the server. The reply reaches
 * OnGetBuyId, which parses an order id into bidVo and calls pay(). pay() branches on payMethod to
 * the Alipay SDK, the Alipay WAP page, the UniPay screen, or WeChat Pay, all keyed by that order
 * id. SDK results come back through mHandler, and uploadBuyOk() extends the stored expiry using
 * the same product index and order id.
 */
package com.norvomex.main.buymember;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.UniPayActivity;
import com.norvomex.main.activity.UnicomPayActivity;
import com.norvomex.main.activity.WapPayViewActivity;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AlipayHelper
{
	/**
	 * Posted unchanged as the "device" parameter of the order request.
	 */
	private int device     = 1;
	public static final String TAG = "alipay-sdk";
	private BidVo              bidVo = null;
	
	// 定义商品数量和内容
	private ArrayList<Product> sProducts;
	
	private Activity           mContext;
	
	private ProgressDialog     proDialog;
	
	/**
	 * Index into sProducts, set in start(); the price, subject, body and day count all come from
	 * this one entry.
	 */
	private int                choosePosition = 0;
	
	/**
	 * exDate is read from the stored VIP expiry in pay(); a value of 0 makes uploadBuyOk() count
	 * the new period from the current time.
	 */
	private long               uid, exDate = 0;
	
	private String             udid;
	
	/**
	 * vtype is derived from the chosen position in start(); both values are sent with the order
	 * request.
	 */
	private int                vtype, validspan;
	
	private static final int   RQF_PAY       = 1;
	
	/**
	 * 判断用户是否放弃获取buyid
	 */
	private boolean            hasCancel     = false;
	/**
	 * Selects the branch in pay() and is also sent to the server as buyfrom = payMethod + 10, for
	 * example 2 becomes "12".
	 */
	private int payMethod = 0;
	
	/**
	 * Stops payByWeixin from starting a second request while one is in progress; it is cleared
	 * when that call ends.
	 */
	private boolean isRunning = false;
	private IWXAPI api;
	
	public AlipayHelper(Activity context)
	{
		mContext = context;
		initProducts();
		api = WXAPIFactory.createWXAPI(mContext, Norvomex.getWeixinAppId());
		api.registerApp(Norvomex.getWeixinAppId());
	}
	
	/**
	 * 开启支付流程
	 */
	public void start(int choosePosition, int payMethod)
	{
		uid = Utils.getUserId(mContext);
		udid = Utils.getAndroidId(BaseApplication.INSTANCE);
		this.payMethod = payMethod;
		// Methods 6 and 7 allow only positions 0 and 1: position 3 gives vtype 2 and product index
		// 1, so the 3-month product is charged. Other methods keep the position, so position 3
		// gives vtype 4.
		if (payMethod == 6 || payMethod == 7)
		{
			if(choosePosition <= 1)
			{
				vtype = choosePosition + 1;
				this.choosePosition = choosePosition;
			}else
			{
				vtype = 2;
				this.choosePosition = 1;
			}
		}else
		{
			vtype = choosePosition + 1;
			this.choosePosition = choosePosition;
		}
		BaseApplication.INSTANCE.setIsWantBuy(1);
		getBuyId();
	}
	
	/**
	 * 获取购买id
	 */
	private void getBuyId()
	{
		// The dialog can be cancelled with the back key but not by touching outside it; cancelling
		// sets hasCancel, which OnGetBuyId checks before acting on the reply.
		proDialog = ProgressDialog.show(mContext, "获取订单中..", "获取订单中请稍候....", true, true);
		proDialog.show();
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				hasCancel = true;
			}
		});
		
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		
		BasicNameValuePair uidP = new BasicNameValuePair("uid", String.valueOf(uid));
		postParams.add(uidP);
		
		BasicNameValuePair vtypeP = new BasicNameValuePair("vtype", String.valueOf(vtype));
		postParams.add(vtypeP);
		
		BasicNameValuePair validspanP = new BasicNameValuePair("validspan", String.valueOf(validspan));
		postParams.add(validspanP);
		
		BasicNameValuePair udidP = new BasicNameValuePair("udid", String.valueOf(udid));
		postParams.add(udidP);
		
		BasicNameValuePair deviceIdP = new BasicNameValuePair("deviceid", Utils.getDeviceId(BaseApplication.INSTANCE));
		postParams.add(deviceIdP);
		
		BasicNameValuePair deviceP = new BasicNameValuePair("device", String.valueOf(device));
		postParams.add(deviceP);
		
		BasicNameValuePair buyfromP = new BasicNameValuePair("buyfrom", String.valueOf(payMethod + 10));
		postParams.add(buyfromP);
		
		BasicNameValuePair versionP = new BasicNameValuePair("version", AppConst.getApiVersion());
		postParams.add(versionP);
		
		// NetPost delivers the result to OnGetBuyId, and that callback is the only place pay() is
		// called.
		new NetPost().start(mContext, "http://api.vendor.example/phonexbl/member/vipbuyExt.php", postParams, new OnGetBuyId());
	}
	
	/**
	 * 支付
	 */
	private void pay()
	{
		int payMoney;
		// The current expiry is saved before payment starts so that uploadBuyOk() can add the
		// purchased days to it.
		exDate = Utils.getVipExpireDate();
		System.out.println("payMethod:" + payMethod);
		if (payMethod == 0)
		{
			System.out.println("PAY_METHOD_APK_ZFB--->");
			payByZfbApk();
		} 
		else if (payMethod == 2 || payMethod == 3 || payMethod == 4)
		{
			System.out.println("PAY_METHOD_WAP_ZFB--->");
			payByZfbWap();
		}else if(payMethod == 5){
			payByUniPay();
		}else
		{
			// Every payMethod other than 0, 2, 3, 4 and 5 ends up here, including 6 and 7, and
			// uses the product's price and the server order id.
			payMoney =sProducts.get(choosePosition).price;
			payByWeixin(payMoney,bidVo.bid);
		}
	}
	
	/**
	 * 银联支付
	 */
	private void payByUniPay()
	{
		Intent intent = new Intent(mContext, UniPayActivity.class);
		intent.putExtra("bid", bidVo.bid);
		mContext.startActivity(intent);
	}
	/**
	 * 支付宝Wap支付
	 */
	private void payByZfbWap()
	{
		// The server order id becomes the trade number on the WAP payment page; payMethod is
		// passed on so the web view knows which variant started it.
		String url = "http://api.vendor.example/wap_alipay/alipayapi.php?WIDout_trade_no=" + bidVo.bid;
		Intent intent = new Intent(mContext, WapPayViewActivity.class);
		intent.putExtra("url",url);
		intent.putExtra("payMethod", payMethod);
		mContext.startActivity(intent);
	}
	/**
	 * 通过短代支付
	 */
	private void payBySms()
	{
		// Acts only when the operator code is 2; position 0 charges 12 and every other position
		// charges 30.
		if (Utils.getSimOperator(mContext) == 2) // China Unicom
		{
			Intent intent = new Intent(mContext, UnicomPayActivity.class);
			intent.putExtra("bid",bidVo.bid);
			int payMoney;
			if(choosePosition == 0)
				payMoney = 12;
			else
				payMoney = 30;
			intent.putExtra("payMoney", payMoney);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * 支付宝支付方法
	 */
	private void payByZfbApk()
	{
		try
		{
			System.out.println("payByZfbApk--->");
			Log.i("ExternalPartner", "onItemClick");
			String info = getNewOrderInfo(0);
			String sign = Rsa.sign(info, Norvomex.getPayKey());
			Log.w("ExternalPartner ", "sign " + sign);
			// The signature is URL-encoded because it sits inside a quoted value of the order
			// string, followed by the sign_type pair.
			sign = URLEncoder.encode(sign);
			info += "&sign=\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, "info = " + info);
			final String orderInfo = info;
			// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; its raw
			// result string returns to mHandler tagged RQF_PAY.
			new Thread()
			{
				public void run()
				{
					System.out.println("payByZfbApk--->run");
					PayTask alipay = new PayTask(mContext);
					String result = alipay.pay(orderInfo, true);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex)
		{
			ex.printStackTrace();
			Toast.makeText(mContext, "远程调用失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the order string as key="value" pairs joined by &; the product fields come from
	 * choosePosition, the trade number from bidVo, and the notify URL is URL-encoded.
	 */
	private String getNewOrderInfo(int position)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");
		sb.append("\"&out_trade_no=\"");
		sb.append(bidVo.bid);
		sb.append("\"&subject=\"");
		sb.append(sProducts.get(choosePosition).subject);
		sb.append("\"&body=\"");
		sb.append(sProducts.get(choosePosition).body);
		sb.append("\"&total_fee=\"");
		sb.append(sProducts.get(choosePosition).price);
		sb.append("\"&notify_url=\"");
		// 网址需要做URL编码
		sb.append(URLEncoder.encode("http://api.vendor.example/alipay/notify_url.php"));

		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Norvomex.getAccount());

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return new String(sb);
	}
	
	private String getSignType()
	{
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * The no-argument Handler attaches to the Looper of the thread that creates this helper, so
	 * results posted from the payment thread are handled on that thread.
	 */
	Handler mHandler = new Handler()
					 {
						 public void handleMessage(Message msg)
						 {
							 Result result = new Result((String) msg.obj);
							 switch (msg.what)
							 {
								 case RQF_PAY:
								 {
									 System.out.println("RQF_PAY--->" + result.resultKey);
									 Log.w("ExternalPartner ", "result.isSignOk " + result.resultKey + " "
										 + result.isSignOk);
									 // Code 9000 broadcasts VIP_APK_PAY_SUCCESS for other
									 // components to handle. Code 6001 first clears the
									 // need-pay-confirm flag and then shows the tip. Any other
									 // code shows the tip only.
									 if ("9000".equals(result.resultKey))
									 {
										 Log.w("ExternalPartner ", "uploadBuyOk +++++++++++++");
										 BaseApplication.INSTANCE.sendBroadcast(new Intent("VIP_APK_PAY_SUCCESS"));
									 } else if ("6001".equals(result.resultKey))
										 {
										 BaseApplication.INSTANCE.setNeedPayConfirm(false);
										 showHalfCancelTip();
										 }else
										 {
										 showHalfCancelTip();
										 }
									 break;
								 }
								 default:
									 break;
							 }
						 }
					 };
	
		public void showHalfCancelTip()
		{
			String msg = "如果您已经成功进行了支付，您将会在几分钟内成为龙珠会员，请稍等待；如果您没有成功支付，可以尝试其他支付方式或联系客服,客服QQ123456789。";
			showTip(msg);
		}
		
		public void showWaitMsgTip()
		{
			String msg = "请留意您的短信扣费通知，如果您已经成功进行了支付，您将会收到短信通知，并将会在之后的几分钟内成为龙珠会员，请稍等待；如果您没有成功支付，请检查话费余额或联系客服。\n客服QQ:123456789。";
			showTip(msg);
		}
		
		private void showTip(final String msg)
		{
			final String fMsg = msg;
			// checkVip8Times is called before the tip is scheduled.
			BaseApplication.INSTANCE.checkVip8Times();
			// The dialog appears 1500 ms later, and only if the activity is not finishing, because
			// a dialog cannot be attached to an activity that is closing.
			mHandler.postDelayed(new Runnable()
					{
					public void run()
					{
						if(!mContext.isFinishing())
						{
							new AlertDialog.Builder(mContext).setCancelable(false).setTitle("温馨提示").setMessage(fMsg).setNegativeButton("我知道了", null)
									.show();
						}
					}
					}, 1500);
						}
	
	// -----------------------------微信支付---------------------------------------
	private void payByWeixin(int payMoney, long bid)
	{
		// This is synchronous: the HTTP request, JSON parsing and sendReq all run in this call, so
		// isRunning only blocks re-entry during it.
		if (!isRunning)
		{
			isRunning = true;

			proDialog = ProgressDialog.show(mContext, "获取订单中..", "获取订单中请稍候....", true, true);
			proDialog.show();
			proDialog.setCanceledOnTouchOutside(false);
			// The order price comes from the selected product and the order number is the server
			// order id.
			String token_url = "http://api.vendor.example/wechat_pay/index.php?out_type=json&order_price="+payMoney+"&order_no="+bid+"&product_name="+"xiaobanlonghuiyuan";
			Toast.makeText(mContext, "获取订单中...", Toast.LENGTH_SHORT).show();
			try{
				byte[] buf = WxHttpUtil.httpGet(token_url);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					// A retcode of 0 means the server prepared the order; prepayid, noncestr,
					// timestamp, package and sign are copied unchanged into the PayReq. Any other
					// retcode shows retmsg instead.
					if(json != null && json.getInt("retcode") == 0){
						PayReq req = new PayReq();
						req.appId			= Norvomex.getWeixinAppId();
						req.partnerId		= Norvomex.getWeixinPartnerId();
						req.prepayId		= json.getString("prepayid");
						req.nonceStr		= json.getString("noncestr");
						req.timeStamp		= json.getString("timestamp");
						req.packageValue	= json.getString("package");
						req.sign			= json.getString("sign");
						req.extData			= "app data"; // optional
						Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
						// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						api.sendReq(req);
					}else{
						Log.d("PAY_GET_TOKEN", "返回错误"+json.getString("retmsg"));
						Toast.makeText(mContext, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
					}
				}
				else {
					Log.d("PAY_GET_TOKEN", "服务器请求错误");
					Toast.makeText(mContext, "服务器请求错误", Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Log.e("TASK_GET_TOKEN", "异常："+e.getMessage());
				Toast.makeText(mContext, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			// Reached on every path, since exceptions are caught above, so the dialog is always
			// dismissed and the guard is always reset.
			dismissProgressDialog();
			
			isRunning = false;
			
		}
	}
	
	/**
	 * Setting the field to null makes a second call do nothing, which matters because two
	 * different flows share this dialog field.
	 */
	private void dismissProgressDialog()
	{
		if (proDialog != null)
		{
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	/**
	 * 商品数据
	 * 
	 */
	private class Product
	{
		/**
		 * price is the fee sent to both Alipay and WeChat; days is the number of days added to the
		 * VIP expiry.
		 */
		public Product(String p_subject, String p_body, int p_price, int days)
		{
			subject = p_subject;
			body = p_body;
			price = p_price;
			this.days = days;
		}
		public String	subject;
		public String	body;
		public int price;
		public int days;
	}

	/**
	 * 初始化商品信息
	 */
	private void initProducts()
	{
		// Insertion order defines the choosePosition index: 0 is 1 month for 12, 1 is 3 months for
		// 30, 2 is 6 months for 60, and 3 is 12 months for 108.
		sProducts = new ArrayList<Product>();
		Product p1 = new Product("会员1个月", "可以使用1个月的会员权限", 12, 31);
		this.sProducts.add(p1);

		Product p2 = new Product("会员3个月", "可以使用3个月的会员权限", 30, 93);
		this.sProducts.add(p2);
		
		Product p3 = new Product("会员6个月", "可以使用6个月的会员权限", 60, 186);
		this.sProducts.add(p3);
		
		Product p4 = new Product("会员12个月", "可以使用12个月的会员权限", 108, 372);
		this.sProducts.add(p4);
	}
	
	/**
	 * 上传成功购买结果
	 */
	public void uploadBuyOk()
	{
		// Requires bidVo, so it must be called only after an order id has been obtained.
		BaseApplication.INSTANCE.setIsVipLocal(1);
		if(exDate == 0)
		{
			long nowSeconds = System.currentTimeMillis() / 1000;
			// For example, at index 1 this adds 93 × 24 × 3600 = 8,035,200 seconds; the largest
			// product, 372 days, gives 32,140,800 seconds, which still fits in an int.
			Utils.setVipExpireDate(nowSeconds + sProducts.get(choosePosition).days * 24 * 3600);
		}else
		{
			long exDate = this.exDate;
			Utils.setVipExpireDate(exDate + sProducts.get(choosePosition).days * 24 * 3600);
		}
		BaseApplication.INSTANCE.setNeedPayConfirm(false);
		BaseApplication.INSTANCE.setAddVipBuyList(String.valueOf(bidVo.bid));
		new BuyIdUpload(mContext).uploadBuyOk(String.valueOf(bidVo.bid));
	}
	
	/**
	 * 获取bid之后的处理
	 * 
	 */
	private class OnGetBuyId implements NetHandler
	{
		
		@Override
		public void handle(int netState, String data)
		{
			// After the user cancels the progress dialog, the reply is ignored and no payment
			// starts.
			if (!hasCancel)
			{
				dismissProgressDialog();
				// State 101 means a reply arrived, and a null parse result is reported as an order
				// failure. State 102 shows a connection-failure toast, and any other state is
				// reported as no network.
				if (netState == 101)
				{
					bidVo = BidParser.parse(data);
					if (bidVo == null)
						Toast.makeText(mContext, "获取订单失败，请重试或联系客服", Toast.LENGTH_LONG).show();
					else
						pay();
				} else if (netState == 102)
				{
					Toast.makeText(mContext, "链接网络失败，请重试或联系客服", Toast.LENGTH_LONG).show();
				} else
				{
					Toast.makeText(mContext, "没有发现可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
}
