/*
 * Builds a one-time table of placeholder tokens and device values, then rewrites ad click,
 * impression and tracking URLs by substituting each token before firing one GET request per URL.
 * initParams fills the shared static map once and must run before any statistics method, because
 * URL substitution reads the map directly. refreshId later updates only the id token.
 * clickStatistics also opens the landing page, either starting an .apk download or launching an
 * in-app web activity.
 */
package com.norvomex.main.constant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.MacAddress;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.YDSDownloadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class BrandAdConst {
	/**
	 * Maps each token to its replacement value. It stays null until initParams runs and is never
	 * rebuilt afterwards, so values such as connection type keep their first captured state.
	 */
	private static Map<String, String> paramsMap;
	
	public static void initParams() {
		if (paramsMap != null) {
			return;
		}
		paramsMap = new HashMap<String, String>();
		// Most identifiers are MD5-hashed before they are stored. Version, OS, connection type,
		// screen size and PPI are stored as plain text.
		paramsMap.put("__UID__", MD5.md5(String.valueOf(Utils.getUserId(Norvomex.instance))));
		paramsMap.put("__UDID__", MD5.md5(Utils.getAndroidId(Norvomex.instance)));
		paramsMap.put("__DEVICEID__", MD5.md5(Utils.getDeviceId(Norvomex.instance)));
		paramsMap.put("__CHANNEL__", MD5.md5(Settings.BaiduMobAd_CHANNEL));
		paramsMap.put("__HAVESIM__", MD5.md5(Utils.hasSimCard(Norvomex.instance) ? "1" : "0"));
		paramsMap.put("__HAVEWX__", MD5.md5(Utils.isAppInstalled(AppConst.getActivity(), "com.tencent.mm") ? "1" : "0"));
		paramsMap.put("__VERSION__", AppConst.getApiVersion());
		paramsMap.put("__OS__", "android");
		paramsMap.put("__MODEL__",  MD5.md5(Utils.getDeviceModel()));
		String macAddress = MacAddress.getMac(Norvomex.instance); 
		paramsMap.put("__MAC__", MD5.md5(macAddress == null ? "" : macAddress));
		paramsMap.put("__IMEI__", MD5.md5(Utils.getDeviceId(Norvomex.instance)));
		String connectType = CheckNet.GetNetworkType(Norvomex.instance);
		paramsMap.put("__CONNECTIONTYPE__", connectType);
		// Height takes the larger screen dimension and width the smaller, so the pair always
		// describes portrait orientation whatever the current rotation.
		paramsMap.put("__SCREENHEIGHT__", String.valueOf(Utils.getBiggerScreenVisualSize()));
		paramsMap.put("__SCREENWIDTH__", String.valueOf(Utils.getSmallerScreenVisualSize()));
		paramsMap.put("__PPI__", String.valueOf(Utils.getDevicePPI(Norvomex.instance)));
		// Location and id default to empty strings, so their tokens are still removed from URLs
		// when no value is known.
		paramsMap.put("__LON__", "");
		paramsMap.put("__LAT__", "");
		paramsMap.put("__ID__", "");
		try {
			// locationGps is "lat|lon"
			if (!TextUtils.isEmpty(AppConst.locationGps)) {
				// A parse failure is caught below. Longitude is written before latitude is parsed,
				// so a bad latitude still leaves a set longitude.
				String[] latLonStrs = AppConst.locationGps.split("\\|");
				if (latLonStrs.length == 2) {
					if (!TextUtils.isEmpty(latLonStrs[1])) {
						// The value is rounded to five decimals before hashing, so the hash
						// depends only on that rounded value.
						double lon = mathKeep5(Float.parseFloat(latLonStrs[1]));
						paramsMap.put("__LON__", MD5.md5(String.valueOf(lon)));
					}
					if (!TextUtils.isEmpty(latLonStrs[0])) {
						double lat = mathKeep5(Float.parseFloat(latLonStrs[0]));
						paramsMap.put("__LAT__", MD5.md5(String.valueOf(lat)));
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void refreshId(String id) {
		// Before initParams the id is dropped, and the later initParams call sets it to empty.
		if (paramsMap != null) {
			paramsMap.put("__ID__", id);
		}
	}
	
	// rounds to 5 decimal places
	private static double mathKeep5(float num) {
		// Example: 1.234567 becomes about 123456.7, which rounds to 123457 and divides back to
		// 1.23457.
		float result = num * 100000.0F;
		return Math.round(result) / 100000.0;
	}
	
	private static String repliceallParams(String originalUrl) {
		if (TextUtils.isEmpty(originalUrl)) return "";
		String monitoringUrlTmp = originalUrl;
		// Each key is applied as a regular expression. The keys hold only letters and underscores,
		// so they match literally.
		for (String key : paramsMap.keySet()) {
			monitoringUrlTmp = monitoringUrlTmp.replaceAll(key, paramsMap.get(key));
		}
		return monitoringUrlTmp;
	}
	
	public static void clickStatistics(Context context, List<String> clickMonitorUrl, String landingPage) {
		for (int i = 0; i < clickMonitorUrl.size(); i++) {
			// The connection object is created and discarded, and no response is read here.
			new HttpGetConnect(repliceallParams(clickMonitorUrl.get(i)),null);
		}
		
		if (!TextUtils.isEmpty(landingPage)) {
			if (landingPage.endsWith(".apk")) {
				// The cast requires context to be a BaseActivity whenever the landing page ends in
				// .apk.
				YDSDownloadUtil.getRemoteFileinfo((BaseActivity)context, landingPage, ".apk", true, false);
				Toast.makeText(context, "应用开始下载...", Toast.LENGTH_SHORT).show();
			} else {
				// Any other landing page opens in the in-app web activity, with flags marking it
				// as a new ad.
				Intent intent = new Intent();
				intent.setClass(context, ActivityUtil.getXuetangWebActivityClass());
				intent.putExtra("startUrl", landingPage);
				intent.putExtra("isFromErjiPopwin", true);
				intent.putExtra("isNewAd", true);
				context.startActivity(intent);
			}
		}
	}
	
	public static void exposureStatistics(List<String> impressionMonitorUrl) {
		for (int i = 0; i < impressionMonitorUrl.size(); i++) {
			new HttpGetConnect(repliceallParams(impressionMonitorUrl.get(i)),null);
		}
	}
	
	public static void sendStatistics(String trackingUrlJsonArray) {
		try {
			// Malformed JSON or any other failure is silently swallowed, and no request is sent.
			JSONArray trackingUrls = new JSONArray(trackingUrlJsonArray);
			int size = trackingUrls.length();
			if (size == 0) {
				return;
			}
			for (int i = 0; i < size; i++) {
				new HttpGetConnect(repliceallParams(trackingUrls.optString(i)),null);
			}
		}catch(Exception e) {}
	}
}
