/*
 * Starts a WeChat payment for a membership order. The order number and amount arrive as intent
 * extras. Four seconds after the screen opens, the activity asks a payment server for prepay data
 * and passes a signed PayReq to the WeChat SDK, showing each failure as a toast.
 */
package com.norvomex.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.buymember.WxHttpUtil;

import org.json.JSONObject;

public class WeiXinPayActivity extends BaseActivity {
	/**
	 * 提交订单购买会员的订单号
	 */
	private long bid = 0;
	private IWXAPI api;
	private int payMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unipay);
		// getLong and getInt return 0 when the bid or payMoney extra is absent.
		bid = getIntent().getExtras().getLong("bid", 0);
		payMoney = getIntent().getExtras().getInt("payMoney");
		api = WXAPIFactory.createWXAPI(this, Norvomex.getWeixinAppId());
		
		api.registerApp(Norvomex.getWeixinAppId());
		
		// 隐藏提交订单按钮
		Button btn = (Button) findViewById(R.id.button1);
		btn.setVisibility(View.INVISIBLE);
		// initPurchase runs on the UI thread after 4000 ms. The hidden button stays hidden
		// whatever the outcome.
		btn.postDelayed(new Runnable() {
			public void run() {
				try {
					initPurchase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 4000);
	}
	
	private void initPurchase() {
		String url = "http://pay.example/wechat_pay/";
		String product_name = "xiaobanlonghuiyuan";
		// Example: payMoney 100 and bid 42 give
		// index.php?out_type=json&order_price=100&order_no=42&product_name=xiaobanlonghuiyuan.
		String token_url = url + "index.php?out_type=json&order_price="
				+ payMoney + "&order_no=" + bid+ "&product_name="+product_name;
		// 获取订单请求
		Toast.makeText(WeiXinPayActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
		try {
			byte[] buf = WxHttpUtil.httpGet(token_url);
			if (buf != null && buf.length > 0) {
				String content = new String(buf);
				JSONObject json = new JSONObject(content);

				// On retcode 0 every prepay field is read with getString, so a missing one throws
				// JSONException and is reported by the catch below.
				if (null != json && json.getInt("retcode") == 0) {
					PayReq req = new PayReq();
					req.appId = Norvomex.getWeixinAppId();
					req.partnerId = Norvomex.getWeixinPartnerId();
					req.prepayId = json.getString("prepayid");
					req.nonceStr = json.getString("noncestr");
					req.timeStamp = json.getString("timestamp");
					req.packageValue = json.getString("package");
					req.sign = json.getString("sign");
					req.extData = "app data"; // optional
					Toast.makeText(WeiXinPayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
					api.sendReq(req);
				} else {
					// If retmsg is also missing, getString throws and the outer catch shows that
					// exception instead.
					String errorMsg = json.getString("retmsg");
					Log.d("PAY_GET_TOKEN", "返回错误" + errorMsg);
					Toast.makeText(WeiXinPayActivity.this, "返回错误" + errorMsg, Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d("PAY_GET_TOKEN", "服务器请求错误");
				Toast.makeText(WeiXinPayActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.w("TASK_GET_TOKEN", "异常：" + e.getMessage());
			Toast.makeText(WeiXinPayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
}
