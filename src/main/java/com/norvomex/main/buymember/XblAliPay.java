/*
 * Runs an Alipay SDK payment on a background thread and reports the outcome through a local
 * broadcast, and builds the order and signature strings for a payment request. pay hands payV2 to
 * ThreadPoolUtil, then maps the returned status to a RESULT extra on an ACTION_ZFBPAY_CALLBACK
 * intent. buildOrderParam and getSign both join key=value pairs through buildKeyValue: the first
 * URL-encodes values in the map's own order, the second signs unencoded pairs in sorted key order.
 */
package com.norvomex.main.buymember;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description:支付宝SDK支付类
 */
public class XblAliPay {

	// 是否支付中:此值为true时,表示支付真正开始了(但尚未回调支付结果)
	public static boolean isAliPaying = false;

   
	/**
	 * 支付宝支付业务
	 *
	 * @param activity
	 *            上下文
	 * @param sdkPayType
	 *            支付类型,随结果广播传回
	 * @param order_string
	 *            待支付订单
	 *
	 */
	public static void pay(final Activity activity, final int sdkPayType, final String order_string) {
		if(LogUtil.LOG_DEBUG) Utils.appendToYbApiLogFile("开始调用支付宝SDK支付接口");
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果

				isAliPaying = true;
				
				LogUtil.d("XBL_BASE", "XblAliPay pay--->set isAliPaying:"+isAliPaying+",:order_string"+order_string);
				// payV2 blocks until the user finishes or leaves the Alipay flow, so the whole
				// body runs on a pool thread; isAliPaying is set true just before this call.
				Map<String, String> result = alipay.payV2(order_string, true);				
				Log.i("支付结果", result.toString());

				PayResult payResult = new PayResult(result);

				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();

				Intent intent = new Intent("ACTION_ZFBPAY_CALLBACK");
				// sdkPayType goes back unchanged in the broadcast, next to the result.
				intent.putExtra("sdkPayType", sdkPayType);

				// 判断resultStatus为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Only status 9000 yields RESULT 1; any other status, including null, yields
					// RESULT 3 with the memo as EXTRA.
					intent.putExtra("RESULT", 1);
				} else {
					intent.putExtra("RESULT", 3);
					intent.putExtra("EXTRA", payResult.getMemo());
					LogUtil.d("XBL_BASE", "XblAliPay resultInfo:"+resultInfo+",resultStatus:"+resultStatus);
				}
				if(LogUtil.LOG_DEBUG) Utils.appendToYbApiLogFile("支付宝SDK支付结果状态码="+resultStatus+"【说明:9000代码支付状态为成功,其他值表示支付失败或者异常】");
				LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
			}
		};

		// 必须异步调用
		ThreadPoolUtil.execute(payRunnable);
	}

	// 生成URL编码后的订单参数字符串
	public static String buildOrderParam(Map<String, String> map) {
		// Pairs follow the map's own iteration order, so a HashMap gives no fixed order; only
		// values are encoded, e.g. {a="x y"} gives a=x+y.
		List<String> keys = new ArrayList<>(map.keySet());

		StringBuilder sb = new StringBuilder();
		// Loops to size-1 so the last pair is appended after the loop without a trailing '&'; an
		// empty map makes keys.get(-1) throw IndexOutOfBoundsException.
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			sb.append(buildKeyValue(key, map.get(key), true));
			sb.append("&");
		}

		sb.append(buildKeyValue(keys.get(keys.size() - 1), map.get(keys.get(keys.size() - 1)), true));

		return sb.toString();
	}

	/**
	 * 拼接键值对
	 */
	private static String buildKeyValue(String key, String value, boolean isEncode) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append("=");
		if (isEncode) {
			try {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append(value);
			}
		} else {
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 签名URL字符串
	 */
	public static String getSign(Map<String, String> map, String rsaKey) {
		List<String> keys = new ArrayList<>(map.keySet());
		// key排序
		Collections.sort(keys);

		// Sorting makes the signed text independent of map order: {b=2, a=1} is signed as a=1&b=2,
		// with values left unencoded.
		StringBuilder authInfo = new StringBuilder();
		for (int i = 0; i < keys.size() - 1; i++) {
			String key = keys.get(i);
			authInfo.append(buildKeyValue(key, map.get(key), false));
			authInfo.append("&");
		}

		authInfo.append(buildKeyValue(keys.get(keys.size() - 1), map.get(keys.get(keys.size() - 1)), false));

		String oriSign = Rsa.sign(authInfo.toString(), rsaKey);
		String encodedSign = "";

		try {
			encodedSign = URLEncoder.encode(oriSign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The signature is URL-encoded to sit in a query string; if encoding fails the result is
		// just sign= with an empty value.
		return "sign=" + encodedSign;
	}

}
