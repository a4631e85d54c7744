package com.norvomex.main.network;

import android.content.Context;
import android.os.Handler;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.HashMap;

public class ApiRequests {
	private static final String url = "http://wx.service.example/app/oncesubscribe/weixin.app";
	public static void wx_oauth2_access_token2(String code,byte cmdType,Handler handler){
		String params ="?appid="+Settings.WEIXIN_APPID+"&secret="+Settings.WEIXIN_APPSECRET+"&code="+code+"&grant_type=authorization_code";
		String httpUrl = "https://api.weixin.qq.com/sns/oauth2/access_token"+params;
		new HttpGetConnect(httpUrl, cmdType, handler);
	}
	
	public static void wx_oauth2_refresh_token2(byte cmdType,Handler handler){
		String params ="?appid="+Settings.WEIXIN_APPID+"&grant_type=refresh_token&refresh_token="+AppConst.refresh_token;
		String httpUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token"+params;
		new HttpGetConnect(httpUrl, cmdType, handler);
	}
	
	public static void wx_auth2(byte cmdType,Handler handler){
		String params ="?access_token="+AppConst.access_token+"&openid="+AppConst.openid;
		String httpUrl = "https://api.weixin.qq.com/sns/auth"+params;
		new HttpGetConnect(httpUrl, cmdType, handler);
	}
	
	public static void wx_userinfo2(byte cmdType,Handler handler){
		String params ="?access_token="+AppConst.access_token+"&openid="+AppConst.openid;
		String httpUrl = "https://api.weixin.qq.com/sns/userinfo"+params;
		new HttpGetConnect(httpUrl, cmdType, handler);
	}
	
	public static void ejitemClickStat(Context cxt,int type,String bid){
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid",String.valueOf(Utils.getUserId(cxt)));
		paramas.put("udid",Utils.getAndroidId(cxt));
		paramas.put("deviceid",Utils.getDeviceId(cxt));
		paramas.put("device","1");
		paramas.put("skid",Utils.getSkid(cxt));
		paramas.put("version",Utils.getAppVersionName(cxt));
		paramas.put("havesim",Utils.hasSimCard(cxt)?"1":"0");
		paramas.put("havewx",Utils.isWeixinInstalled()?"1":"0");
		paramas.put("bdata",bid);
		String typeStr = "";
		if(type==2)
			typeStr = "gs";
		else if(type==1)
			typeStr = "gw";
		else if(type==5)
			typeStr = "xt";
		else if(type==4)
			typeStr = "bx";
		else if(type==6)
			typeStr = "zt";
		paramas.put("from","ej"+typeStr);
		new HttpPostConnect("http://wx.service.example/app/clicklog.app",(byte) 59,paramas);
	}
	
	public static void getSyncUserInfo(Context cxt,String relateuid){
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid",String.valueOf(Utils.getUserId(cxt)));
		paramas.put("udid",Utils.getAndroidId(cxt));
		paramas.put("devid",Utils.getDeviceId(cxt));
		paramas.put("ver",AppConst.CURRENT_VERSION);
		paramas.put("relateuid",relateuid);
		new HttpPostConnect("http://api.service.example/phoneapi/getSyncUserInfo.php",(byte) 61, paramas);
	}
	
	public static void reportSubscribeResp(Context cxt,SubscribeMessage.Resp resp){
		LogUtil.i("XBL_PAY", "reportSubscribeResp--->");
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid",String.valueOf(Utils.getUserId(cxt)));
		paramas.put("udid",Utils.getAndroidId(cxt));
		paramas.put("deviceid",Utils.getDeviceId(cxt));
		paramas.put("device","1");
		paramas.put("skid",Utils.getSkid(cxt));
		paramas.put("version",Utils.getAppVersionName(cxt));
		paramas.put("havesim",Utils.hasSimCard(cxt)?"1":"0");
		paramas.put("openid",resp.openId);
		paramas.put("template_id",resp.templateID);
		paramas.put("action",resp.action);
		paramas.put("reserved",resp.reserved);
		paramas.put("scene",resp.scene+"");
		paramas.put("type",AppConst.wx_subscribe_transaction);
		new HttpPostConnect(url,(byte) 64, paramas);
	}
}
