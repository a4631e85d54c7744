/*
 * Builds the form fields for the app's backend calls and turns the answers into local broadcasts
 * and stored state. The calls cover visitor, phone, code and WeChat logins, account changes,
 * profile, member and pay, messages, popups, start-up stats, the update check and game data. Most
 * methods start from createRequestMap, add their own fields and go through request. request posts
 * with HttpPostConnect, passes the parsed JSON to Utils.refreshTokenAndServertick and, on rc 0,
 * lets an OnAnswer fill Settings, AppConst, BaseApplication or PopupWinConst fields and add extras
 * before the broadcast. The WeChat OAuth calls and the update check use HttpGetConnect instead.
 * visitCallcount, syncedUserinfo and failedStartLogs hold static state shared across calls.
 */
package com.norvomex.main.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.constant.PopupWinConst;
import com.norvomex.main.hms.IDeliverListener;
import com.norvomex.main.model.NickName;
import com.norvomex.main.model.RecordScore;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.net.ImageUploader;
import com.norvomex.main.service.update.UpdateService;
import com.norvomex.main.topon.nativead.ad.UmFloatAd;
import com.norvomex.main.topon.nativead.model.UMFloatModel;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MemberUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiRequests {
	/**
	 * Endpoint of the one-time subscribe report; reportSubscribeResp posts there, and so do the
	 * two methods that forward to it.
	 */
	private static final String url = "http://wx.service.example/app/oncesubscribe/weixin.app";
	// Hosts of the backend services, as the rest of the code uses them.
	private static final String ACCOUNT_HOST = "https://api.host.example/phonexbl/member/";
	private static final String MEMBER_HOST = "https://api.vendor.example/phonexbl/member/";
	private static final String WEIXIN_HOST = "http://wx.service.example/app/weixin/login/";
	private static final String PHONEAPI_HOST = "http://api.service.example/phoneapi/";
	// The pay service of the Xuetang pages, for the pay kind that has no url there.
	private static final String PAY_HOST = LogUtil.H5_PROTOCOL + "://" + XuetangWebActivity.startUrlMode + ".vendor.example/pay/";
	public static final String GET_LOGOUT_REASON = ACCOUNT_HOST + "get_logout_reason.php";
	public static final String URL_UPLOAD_LOG = "https://upload.vendor.example/upload_log_file.php";
	public static final String LOAD_URL = "http://www.vendor.example/phoneapi/load.php";
	/** Visitor logins tried since the last reset; a failed one is retried while this stays below 3. */
	public static int visitCallcount = 0;
	/** True once the user info of the current uid came back from the server. */
	public static boolean syncedUserinfo = false;
	/** Start-up stat entries whose upload failed; checkStatStartLog sends them again. */
	private static final List<HashMap<String, String>> failedStartLogs = new ArrayList<HashMap<String, String>>();

	/**
	 * Exchanges a WeChat authorisation code for tokens with a GET; appid, secret and code go into
	 * the query as they are, without URL encoding, and the reply body reaches handler as a message
	 * whose what is cmdType, with obj null when the request failed.
	 */
	public static void wx_oauth2_access_token2(String code,byte cmdType,Handler handler){
		String params ="?appid="+Settings.WEIXIN_APPID+"&secret="+Settings.WEIXIN_APPSECRET+"&code="+code+"&grant_type=authorization_code";
		String httpUrl = "https://api.weixin.qq.com/sns/oauth2/access_token"+params;
		getToHandler(httpUrl, cmdType, handler);
	}
	
	/**
	 * Reads AppConst.refresh_token at call time, so that field has to hold the token before this
	 * runs; the answer reaches handler the same way as in wx_oauth2_access_token2.
	 */
	public static void wx_oauth2_refresh_token2(byte cmdType,Handler handler){
		String params ="?appid="+Settings.WEIXIN_APPID+"&grant_type=refresh_token&refresh_token="+AppConst.refresh_token;
		String httpUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token"+params;
		getToHandler(httpUrl, cmdType, handler);
	}
	
	/**
	 * Checks the stored AppConst.access_token and openid with WeChat; both are read when the call
	 * is made, not when it answers.
	 */
	public static void wx_auth2(byte cmdType,Handler handler){
		String params ="?access_token="+AppConst.access_token+"&openid="+AppConst.openid;
		String httpUrl = "https://api.weixin.qq.com/sns/auth"+params;
		getToHandler(httpUrl, cmdType, handler);
	}
	
	/**
	 * Fetches the WeChat profile of AppConst.openid with the current access token; like the other
	 * OAuth calls, the handler gets the raw JSON text, not a parsed object.
	 */
	public static void wx_userinfo2(byte cmdType,Handler handler){
		String params ="?access_token="+AppConst.access_token+"&openid="+AppConst.openid;
		String httpUrl = "https://api.weixin.qq.com/sns/userinfo"+params;
		getToHandler(httpUrl, cmdType, handler);
	}
	
	/**
	 * Logs a list-item click with a field map of its own rather than createRequestMap, so it sends
	 * no authToken or channel and puts the app version name under version. With a null action and
	 * no OnAnswer, the answer is only logged by request.
	 */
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
		// The type picks the suffix of from: 1 gives "ejgw", 2 "ejgs", 4 "ejbx", 5 "ejxt", 6
		// "ejzt"; any other value, such as 3, leaves the suffix empty and from is plain "ej".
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
		request("http://wx.service.example/app/clicklog.app", paramas, null, null);
	}
	
	/**
	 * Asks for the user info tied to relateuid. On rc 0 parseUinfo stores uinfo and sets
	 * syncedUserinfo, and RECEIVE_GETSYNC_INFO goes out with RESULT 1, 2 or 3 as request decides.
	 * Its map uses the keys devid and ver, not those of createRequestMap.
	 */
	public static void getSyncUserInfo(Context cxt,String relateuid){
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid",String.valueOf(Utils.getUserId(cxt)));
		paramas.put("udid",Utils.getAndroidId(cxt));
		paramas.put("devid",Utils.getDeviceId(cxt));
		paramas.put("ver",AppConst.getApiVersion());
		paramas.put("relateuid",relateuid);
		request("http://api.service.example/phoneapi/getSyncUserInfo.php", paramas, "RECEIVE_GETSYNC_INFO", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				parseUinfo(js);
			}
		});
	}
	
	/**
	 * Reports the fields of a WeChat subscribe response, with scene turned into text and type set
	 * to AppConst.wx_subscribe_transaction. RECEIVE_WEIXIN_SUBSCRIBE carries the response fields
	 * only on rc 0, while REASON holds the transaction tag on every outcome. On a refusal that tag
	 * replaces the server msg that request had put there, because onResult runs after those
	 * extras.
	 */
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
		request(url, paramas, "RECEIVE_WEIXIN_SUBSCRIBE", subscribeAnswer(resp));
	}

	/** The one-time subscribe of scene 110 (the sleep plan), reported the same way. */
	public static void reportSubscribeResp2(Context cxt, SubscribeMessage.Resp resp) {
		reportSubscribeResp(cxt, resp);
	}

	/** A subscribe that the game asked for; the answer goes to Norvomex through the same broadcast. */
	public static void reportSubscribeCocos(Context cxt, SubscribeMessage.Resp resp) {
		reportSubscribeResp(cxt, resp);
	}

	/**
	 * The tag is read once, when the answer object is built, so it matches the type sent with the
	 * same request even if AppConst.wx_subscribe_transaction changes before the reply.
	 */
	private static OnAnswer subscribeAnswer(final SubscribeMessage.Resp resp) {
		final String tag = AppConst.wx_subscribe_transaction;
		return new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				intent.putExtra("openid", resp.openId).putExtra("template_id", resp.templateID)
						.putExtra("action", resp.action).putExtra("reserved", resp.reserved)
						.putExtra("scene", String.valueOf(resp.scene));
			}

			@Override
			public void onResult(Intent intent) {
				intent.putExtra("REASON", tag);
			}
		};
	}

	// ---------------------------------------------------------------- the common request

	/**
	 * What a request does with an answer whose rc is 0, before its broadcast (if any) goes out
	 * with RESULT 1. onResult adds extras to every broadcast of the request, success or not.
	 */
	private static abstract class OnAnswer {
		/**
		 * An exception thrown here is caught by request. onFail then runs, and the broadcast is
		 * RESULT 2 with FAILCODE 0, since js still holds the rc-0 answer.
		 */
		public abstract void onAnswer(JSONObject js, Intent intent) throws Exception;

		/**
		 * On rc 0 it runs after onAnswer even when no broadcast follows. On a refusal or failure
		 * it runs only when that case has an action, just before the broadcast, so it can read
		 * RESULT and replace extras set earlier.
		 */
		public void onResult(Intent intent) {
		}

		/**
		 * Runs when rc is not 0, when the body is not JSON (js is then null) and when onAnswer
		 * throws; it gets null when the connection failed. payStatus and sendStatisticsErjiRequest
		 * also call it from their own onAnswer.
		 */
		public void onFail(JSONObject js) {
		}
	}

	/** The device and user fields that every request sends. */
	public static HashMap<String, String> createRequestMap(Context cxt) {
		// Every key but authToken is always present; authToken is added only when
		// Settings.authToken is non-empty. version is the API version here, while ejitemClickStat
		// and reportSubscribeResp send the app version name. Callers add their own keys to the
		// returned map, and later puts replace these, as startMobileBind does with uid.
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid", String.valueOf(Utils.getUserId(cxt)));
		paramas.put("udid", Utils.getAndroidId(cxt));
		paramas.put("deviceid", Utils.getDeviceId(cxt));
		paramas.put("device", "1");
		if (!TextUtils.isEmpty(Settings.authToken)) {
			paramas.put("authToken", Settings.authToken);
		}
		paramas.put("channel", Settings.BaiduMobAd_CHANNEL);
		paramas.put("skid", Utils.getSkid(cxt));
		paramas.put("version", AppConst.getApiVersion());
		paramas.put("havesim", Utils.hasSimCard(cxt) ? "1" : "0");
		paramas.put("havewx", Utils.isWeixinInstalled() ? "1" : "0");
		return paramas;
	}

	/**
	 * Uses the application instance so that methods without a Context can build the same map.
	 */
	private static HashMap<String, String> requestMap() {
		return createRequestMap(BaseApplication.INSTANCE);
	}

	/**
	 * Posts the form and answers by broadcast: RESULT 1 when rc is 0, RESULT 2 with FAILCODE and
	 * FAILMSG when the server refuses, RESULT 3 when the request fails. A null action sends none.
	 */
	private static void request(String reqUrl, Map<String, String> params, String action, OnAnswer onAnswer) {
		// One action serves all three outcomes, so a null action means no broadcast of any kind,
		// though onAnswer and onFail still run.
		request(reqUrl, params, action, action, action, onAnswer);
	}

	/** As above, with the actions of a refusal and of a failed request given apart. */
	private static void request(final String reqUrl, Map<String, String> params, final String action,
								final String refusedAction, final String errorAction, final OnAnswer onAnswer) {
		// Copies the fields with null values turned into "", so the posted form never carries null
		// and the caller's map is left as it was.
		HashMap<String, String> encoded = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			encoded.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		new HttpPostConnect(reqUrl, encoded, new HttpPostConnect.OnHttpEnd() {
			@Override
			public void onNext(String vo, String key) {
				LogUtil.i("XBL_HTTPPOST", "ApiRequests " + reqUrl + " --->" + vo);
				JSONObject js = null;
				try {
					js = new JSONObject(vo);
					// requestUrl is written into js itself before the token and server tick are
					// refreshed, so onAnswer also sees that key.
					Utils.refreshTokenAndServertick(js.put("requestUrl", reqUrl));
					// An answer with no rc reads as -1 and so takes the refusal path.
					if (js.optInt("rc", -1) == 0) {
						// The intent is made even when action is null, so onAnswer can write
						// extras; it is sent only when there is an action.
						Intent intent = new Intent(action == null ? "" : action).putExtra("RESULT", 1);
						if (onAnswer != null) {
							onAnswer.onAnswer(js, intent);
							// onResult runs after onAnswer so it can read or replace the extras
							// that onAnswer has just put.
							onAnswer.onResult(intent);
						}
						if (action != null) {
							LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
						}
						// Leaving here keeps the refusal code below from also running for a
						// successful answer.
						return;
					}
				} catch (Exception e) {
					// A body that is not JSON leaves js null, so the refusal broadcast below gets
					// no FAILCODE or FAILMSG.
					LogUtil.i("XBL_HTTPPOST", "ApiRequests " + reqUrl + " parse error:" + e.getMessage());
				}
				// Reached for a non-zero rc, a body that is not JSON, and an exception from
				// onAnswer or the token refresh; onFail runs even when no broadcast follows.
				if (onAnswer != null) {
					onAnswer.onFail(js);
				}
				if (refusedAction != null) {
					Intent intent = new Intent(refusedAction).putExtra("RESULT", 2);
					if (js != null) {
						String msg = js.optString("msg");
						// The server msg goes out under FAILMSG, msg and REASON, so receivers
						// reading any of these names get it; onResult then runs and may replace
						// any of them.
						intent.putExtra("FAILCODE", js.optInt("rc")).putExtra("FAILMSG", msg).putExtra("msg", msg).putExtra("REASON", msg);
					}
					if (onAnswer != null) {
						onAnswer.onResult(intent);
					}
					LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
				}
			}

			@Override
			public void onError(Throwable paramThrowable, int code, String key) {
				// A failed connection gives onFail(null) and RESULT 3 with no code or message.
				LogUtil.i("XBL_HTTPPOST", "ApiRequests " + reqUrl + " error:" + paramThrowable);
				if (onAnswer != null) {
					onAnswer.onFail(null);
				}
				if (errorAction != null) {
					Intent intent = new Intent(errorAction).putExtra("RESULT", 3);
					if (onAnswer != null) {
						onAnswer.onResult(intent);
					}
					LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
				}
			}
		});
	}

	/**
	 * Used for the query string of requestUpdateVersion; null becomes "", and an encoding failure
	 * also yields "", so no key is dropped.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The body, or null on error, becomes obj of a message whose what is cmdType, sent to handler;
	 * handler must not be null, since both paths call it.
	 */
	private static void getToHandler(String httpUrl, final byte cmdType, final Handler handler) {
		new HttpGetConnect(httpUrl, new HttpGetConnect.OnHttpEnd() {
			@Override
			public void onNext(String vo) {
				handler.obtainMessage(cmdType, vo).sendToTarget();
			}

			@Override
			public void onError(Throwable paramThrowable) {
				handler.obtainMessage(cmdType, null).sendToTarget();
			}
		});
	}

	/** Saves the user info of an answer (UserInfoParser also sets the login state). */
	private static void parseUinfo(JSONObject js) {
		// Without uinfo nothing is stored and syncedUserinfo keeps its previous value.
		JSONObject uinfo = js.optJSONObject("uinfo");
		if (uinfo != null) {
			UserInfoParser.parse(uinfo, false);
			syncedUserinfo = true;
		}
	}

	/**
	 * One shared answer for the logins and binds; it keeps no fields, so one instance serves every
	 * call. hpwd is read after parseUinfo has stored the new user info.
	 */
	private static final OnAnswer LOGIN_ANSWER = new OnAnswer() {
		@Override
		public void onAnswer(JSONObject js, Intent intent) {
			parseUinfo(js);
			intent.putExtra("hpwd", Utils.getHaveSettedpwd());
		}
	};

	// ---------------------------------------------------------------- logins and account

	public static void startVisitLogin(final boolean isStart) {
		// Each call adds one before posting, and onFail retries while the count is below 3. From a
		// count of 0 that is three tries at most: counts 1 and 2 fail and retry, and count 3 fails
		// and stops. A refusal, an unparsable answer and a lost connection all count as failures.
		visitCallcount++;
		HashMap<String, String> paramas = requestMap();
		paramas.put("isstart", isStart ? "1" : "0");
		request(ACCOUNT_HOST + "visit_login.php", paramas, AppConst.RECEIVE_LOGIN_VISITOR, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				parseUinfo(js);
			}

			@Override
			public void onFail(JSONObject js) {
				if (visitCallcount < 3) {
					startVisitLogin(isStart);
				}
			}
		});
	}

	/**
	 * The password and type go to the server as given; on rc 0, LOGIN_ANSWER stores the user info
	 * and RECEIVE_LOGIN_PHONE carries hpwd.
	 */
	public static void startLogin(Context cxt, String username, String password, String type) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("phone", username);
		paramas.put("password", password);
		paramas.put("type", type);
		request(ACCOUNT_HOST + "login.php", paramas, AppConst.RECEIVE_LOGIN_PHONE, LOGIN_ANSWER);
	}

	/**
	 * Shares RECEIVE_LOGIN_PHONE and LOGIN_ANSWER with the password login, so receivers cannot
	 * tell the two apart by action.
	 */
	public static void startCodeLogin(Context cxt, String phone, String code) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("phone", phone);
		paramas.put("code", code);
		request(ACCOUNT_HOST + "code_login.php", paramas, AppConst.RECEIVE_LOGIN_PHONE, LOGIN_ANSWER);
	}

	/**
	 * Uses the same endpoint as startReqDeleteCode with type login; there is no OnAnswer, so only
	 * RESULT and the failure extras reach RECEIVE_VERIFY_CODE.
	 */
	public static void startReqLoginCode(String phone) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", phone);
		paramas.put("type", "login");
		request(ACCOUNT_HOST + "get_logincode.php", paramas, AppConst.RECEIVE_VERIFY_CODE, null);
	}

	/**
	 * The empty onAnswer exists only because OnAnswer declares it abstract; nothing from the
	 * answer is stored.
	 */
	public static void startReqDeleteCode(String phone) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", phone);
		paramas.put("type", "delete");
		request(ACCOUNT_HOST + "get_logincode.php", paramas, AppConst.RECEIVE_GET_DELETE_SMSCODE, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
			}

			// Every outcome here has an action, so onResult runs each time. It sends its copy
			// before request sends the original, so RECEIVE_VERIFY_CODE arrives first, with the
			// same RESULT and extras.
			@Override
			public void onResult(Intent intent) {
				// The account screens wait for the delete-code answer, the code screen for the
				// verify-code answer.
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(intent).setAction(AppConst.RECEIVE_VERIFY_CODE));
			}
		});
	}

	/**
	 * The WeChat authorisation code goes to the server, which does the login. The four WeChat
	 * methods differ only in endpoint and action, and all store the returned user info through
	 * LOGIN_ANSWER.
	 */
	public static void startWeChatLogin(Context cxt, String code) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("code", code);
		request(WEIXIN_HOST + "wxlogin.app", paramas, AppConst.RECEIVE_LOGIN_WEIXIN, LOGIN_ANSWER);
	}

	public static void startWeChatBind(Context cxt, String code) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("code", code);
		request(WEIXIN_HOST + "wxbind.app", paramas, AppConst.RECEIVE_BIND_WEIXIN, LOGIN_ANSWER);
	}

	/** The code of the WeChat QR login page. */
	public static void getuinfoBycode(Context cxt, String code) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("code", code);
		request(WEIXIN_HOST + "qrlogin.app", paramas, AppConst.RECEIVE_LOGIN_WXSCAN, LOGIN_ANSWER);
	}

	public static void startWxscanBind(Context cxt, String code) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("code", code);
		request(WEIXIN_HOST + "qrbind.app", paramas, AppConst.RECEIVE_BIND_WXSCAN, LOGIN_ANSWER);
	}

	/** Huawei, Honor or Xiaomi login; the runnable, when given, runs after the answer. */
	public static void startManufacturerLogin(Context cxt, String uuid, String session, final Runnable afterLogin) {
		// factory is read from Settings.factory at call time rather than passed in by the caller.
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("uuid", uuid);
		paramas.put("session", session);
		paramas.put("factory", Settings.factory);
		request(ACCOUNT_HOST + "manufacturer_login.php", paramas, AppConst.RECEIVE_LOGIN_HW_XM, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				parseUinfo(js);
			}

			// afterLogin runs from onResult, so it runs on success, refusal and failure alike, and
			// before the RECEIVE_LOGIN_HW_XM broadcast is sent.
			@Override
			public void onResult(Intent intent) {
				if (afterLogin != null) {
					afterLogin.run();
				}
			}
		});
	}

	/** One-tap login with the operator token of the Jiguang verification. */
	public static void localDirectLogin(Context cxt, String loginToken) {
		// loginToken is posted as given; the result arrives as LOCAL_DIRECT_LOGIN, with hpwd on
		// success.
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("loginToken", loginToken);
		request(ACCOUNT_HOST + "local_direct_login.php", paramas, AppConst.LOCAL_DIRECT_LOGIN, LOGIN_ANSWER);
	}

	/**
	 * The given uid replaces the uid that requestMap put in, so the request names that account
	 * rather than the one Utils reports.
	 */
	public static void startMobileBind(String uid, String phone, String code) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("uid", uid);
		paramas.put("phone", phone);
		paramas.put("code", code);
		request(ACCOUNT_HOST + "active_phone.php", paramas, AppConst.RECEIVE_BIND_PHONE, LOGIN_ANSWER);
	}

	public static void startSetuppwd(String username, String password) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", username);
		paramas.put("password", password);
		request(ACCOUNT_HOST + "setup_pwd.php", paramas, AppConst.RECEIVE_SET_PASSWORD, LOGIN_ANSWER);
	}

	/** Checks an SMS code of the given phone without logging in. */
	public static void startVerifyCode(String phone, String code) {
		// Sends no OnAnswer, so the CHANGE_PHONE_VERIFY_CODE broadcast carries only RESULT and, on
		// refusal, the server msg and code.
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", phone);
		paramas.put("code", code);
		request(ACCOUNT_HOST + "verify_code.php", paramas, "CHANGE_PHONE_VERIFY_CODE", null);
	}

	/**
	 * Sends the new phone with its code and the code of the old phone; on rc 0 the returned user
	 * info replaces the stored one.
	 */
	public static void changeBindPhone(String phone, String code, String oldPhoneCode) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", phone);
		paramas.put("code", code);
		paramas.put("oldcode", oldPhoneCode);
		request(ACCOUNT_HOST + "change_bind_phone.php", paramas, "CHANGE_BIND_PHONE", LOGIN_ANSWER);
	}

	public static void startLogout() {
		// No local state changes in this method; only the broadcast reports the result.
		request(ACCOUNT_HOST + "logout.php", requestMap(), AppConst.RECEIVE_LOGON_SYSTEM, null);
	}

	public static void startAccountDelete(String mobile, String smscode, String reasons, String type) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("phone", mobile);
		paramas.put("code", smscode);
		paramas.put("reasons", reasons);
		paramas.put("type", type);
		request(ACCOUNT_HOST + "account_delete.php", paramas, AppConst.RECEIVE_OUTLAW_SYSTEM, null);
	}

	public static void cancelDelete(String userid) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("userid", userid);
		request(ACCOUNT_HOST + "cancel_delete.php", paramas, "CANCEL_LOGOUT", null);
	}

	/** Binds a Huawei, Honor or Xiaomi account to the signed-in user. */
	public static void bindUuid(String uuid, String session) {
		// As in startManufacturerLogin, factory is taken from Settings.factory; the answer's user
		// info is stored through LOGIN_ANSWER.
		HashMap<String, String> paramas = requestMap();
		paramas.put("uuid", uuid);
		paramas.put("session", session);
		paramas.put("factory", Settings.factory);
		request(ACCOUNT_HOST + "bind_uuid.php", paramas, "BIND_UUID", LOGIN_ANSWER);
	}

	/** Gets the account's level-two lists and VIP state again. */
	public static void refreshAccountBaseinfo() {
		// The two requests run independently and may answer in any order; the member-info call
		// asks for a server time refresh and is not a scan.
		BaseApplication.INSTANCE.sendStatisticsErjiRequest(false, 0);
		obtainVipMemberinfo(BaseApplication.INSTANCE, true, false, false);
	}

	public static void syncUserinfoByuid(Context cxt, final boolean isuidSureChanged) {
		// isuidSureChanged reaches RECEIVE_GET_USERINFO only on rc 0, since it is added in
		// onAnswer; a refusal or failure broadcast has no such extra.
		request(ACCOUNT_HOST + "get_userinfo.php", createRequestMap(cxt), AppConst.RECEIVE_GET_USERINFO, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				parseUinfo(js);
				intent.putExtra("isuidSureChanged", isuidSureChanged);
			}
		});
	}

	// ---------------------------------------------------------------- profile

	/** Sends the baby fields and/or the time settings that UserInfoParser reads back. */
	public static void syncLocal2Server(boolean babyInfo, boolean timeSettings) {
		// Either group may be left out, but modtime is always sent. Times are hour and minute
		// joined by a colon without padding, so 7 and 5 become "7:5". The three intervals are
		// multiplied by 60, so an interval of 20 goes out as "1200". The answer is not broadcast,
		// and a failure is not retried.
		HashMap<String, String> paramas = requestMap();
		if (babyInfo) {
			paramas.put("babyname", Settings.babyName);
			paramas.put("pinyin", Settings.pinyin);
			paramas.put("namemp3", Settings.nameMp3);
			paramas.put("babygender", String.valueOf(Settings.gender));
			paramas.put("birthday", Settings.birthday);
		}
		if (timeSettings) {
			paramas.put("weekup", Settings.getupHour + ":" + Settings.getupMinute);
			paramas.put("sleeptime", Settings.sleepHour + ":" + Settings.sleepMinute);
			paramas.put("restspan", String.valueOf(Settings.interval * 60));
			paramas.put("resttime", String.valueOf(Settings.relax_interval * 60));
			paramas.put("screentime", String.valueOf(Settings.screentime * 60));
		}
		paramas.put("modtime", String.valueOf(Utils.getModifyUserInfoDate()));
		request(ACCOUNT_HOST + "save_userinfo.php", paramas, null, null);
	}

	/**
	 * Uploads the baby head: only its colour when onlyColor, else the picture, whose answer comes
	 * back as RECEIVE_UPLOAD_HEADIMG when needBroadcast.
	 */
	public static void saveBabyHead(boolean onlyColor, boolean needBroadcast) {
		// colorid goes with both the colour-only save and the picture upload.
		HashMap<String, String> paramas = requestMap();
		paramas.put("colorid", String.valueOf(Settings.babyheadColorid));
		File head = new File(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg");
		// A missing babyhead.jpg falls back to the colour-only save, so needBroadcast has no
		// effect then and no broadcast comes from this method.
		if (onlyColor || !head.exists()) {
			request(ACCOUNT_HOST + "save_babyhead.php", paramas, null, null);
			return;
		}
		new ImageUploader(needBroadcast).start(BaseApplication.INSTANCE, ACCOUNT_HOST + "upload_babyhead.php",
				head.getAbsolutePath(), paramas);
	}

	/** Asks for the names that fit the baby name; the list goes to the handler as message 1000. */
	public static void postNickNameToServer(String babyname, final Handler handler) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("babyname", babyname);
		request(ACCOUNT_HOST + "get_nicknames.php", paramas, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				// A missing list gives an empty list, so a successful answer always replaces
				// nickNames with a list, never with null.
				JSONArray list = js.optJSONArray("list");
				BaseApplication.INSTANCE.nickNames = new Gson().fromJson(list == null ? "[]" : list.toString(),
						new TypeToken<List<NickName>>() {
						}.getType());
				// The handler hears of the list only while AppConst.isAcceptMessage is set; the
				// list is stored either way. A refused or failed request sends nothing to the
				// handler.
				if (AppConst.isAcceptMessage && handler != null) {
					AppConst.isShowSystemBusy = false;
					handler.sendEmptyMessage(1000);
				}
			}
		});
	}

	/**
	 * Downloads the recording of a baby name; the handler gets message 1001 when it is there.
	 * When renew, a copy already on disk is replaced.
	 */
	public static void requestGetBabyNameMp3Url(final String mp3, final Handler handler, final boolean renew) {
		// An empty or null name returns before any thread work.
		if (TextUtils.isEmpty(mp3)) {
			return;
		}
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				String path = "/youban/.norvomex/13/";
				// Deleting the file first makes HttpDownLoader's exists check fail, so it
				// downloads again; both look under AppConst.SDPATH plus this relative path.
				if (renew) {
					new File(AppConst.SDPATH + path + mp3).delete();
				}
				String result = new HttpDownLoader().download(AppConst.GET_BAOBAONAMEMP3_URL + mp3, path, mp3);
				// download returns non-null both for a fresh file and for one already on disk, so
				// 1001 also arrives when nothing was fetched; null means the fetch failed.
				if (result != null && handler != null) {
					handler.sendEmptyMessage(1001);
				}
			}
		});
	}

	// ---------------------------------------------------------------- member and pay

	public static void obtainVipMemberinfo(Context cxt, final boolean isNeedRefreshServerTime, final boolean isScan, boolean fromPay) {
		// Unlike the other requests this one skips request: the raw body goes with the url and
		// flags to MemberUtil.parseMemberJson, and only a connection error is reported here.
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("frompay", fromPay ? "1" : "0");
		final String reqUrl = MEMBER_HOST + "get_memberinfo.php";
		HashMap<String, String> encoded = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : paramas.entrySet()) {
			encoded.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		new HttpPostConnect(reqUrl, encoded, new HttpPostConnect.OnHttpEnd() {
			@Override
			public void onNext(String vo, String key) {
				MemberUtil.parseMemberJson(reqUrl, vo, isNeedRefreshServerTime, isScan);
			}

			@Override
			public void onError(Throwable paramThrowable, int code, String key) {
				// On a connection error this is the only broadcast: RESULT 3 with isScan.
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_VIP_REFRESH").putExtra("RESULT", 3).putExtra("isScan", isScan));
			}
		});
	}

	/**
	 * Shared fields of the non-VIP pay requests; callers add recharge or billid afterwards.
	 */
	private static HashMap<String, String> payMap(Context cxt, String urltag, String bdata, String transparams, String payway) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("urltag", urltag);
		paramas.put("bdata", bdata);
		paramas.put("transparams", transparams);
		paramas.put("payway", payway);
		return paramas;
	}

	/**
	 * Shared fields of the VIP pay requests; a null jsb is sent as "", and sdkPayType is sent as
	 * text.
	 */
	private static HashMap<String, String> vipPayMap(Context cxt, String goodId, JSONObject jsb, String payway, int sdkPayType) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("goods_setid", goodId);
		paramas.put("jsondata", jsb == null ? "" : jsb.toString());
		paramas.put("payway", payway);
		paramas.put("sdkPayType", String.valueOf(sdkPayType));
		return paramas;
	}

	/** Copies the named fields of the answer's info into the broadcast, as text or as numbers. */
	private static OnAnswer payAnswer(final int sdkPayType, final String[] strings, final String[] ints) {
		// When info is missing an empty object stands in, so every listed key still gets an extra:
		// "" for text fields and 0 for number fields.
		return new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				if (info == null) {
					info = new JSONObject();
				}
				for (String key : strings) {
					intent.putExtra(key, info.optString(key));
				}
				for (String key : ints) {
					intent.putExtra(key, info.optInt(key));
				}
			}

			// sdkPayType is added on every outcome, so receivers of refusals and failures can tell
			// which pay flow the broadcast belongs to.
			@Override
			public void onResult(Intent intent) {
				intent.putExtra("sdkPayType", sdkPayType);
			}
		};
	}

	/**
	 * The keys copied from info into the WeChat pay broadcast, all as text.
	 */
	private static final String[] WX_FIELDS = {"partnerid", "prepayid", "noncestr", "timestamp", "package", "sign", "bid", "trade_no"};
	private static final String[] NO_FIELDS = {};

	/** WeChat app pay: the answer is ACTION_RECEIVE_WXPAYINFO, a refusal _ERROR, a failure ACTION_EXCEPTION_WXPAYINFO. */
	private static void wxPrepay(String payUrl, HashMap<String, String> paramas, int sdkPayType) {
		// Gives each outcome its own action, unlike the other pay kinds, which use one action with
		// RESULT.
		request(payUrl, paramas, "ACTION_RECEIVE_WXPAYINFO", "ACTION_RECEIVE_WXPAYINFO_ERROR",
				"ACTION_EXCEPTION_WXPAYINFO", payAnswer(sdkPayType, WX_FIELDS, NO_FIELDS));
	}

	/**
	 * Pays for content by WeChat app pay; the broadcast carries sdkPayType 1, while goods bills
	 * use 2 and VIP goods 3.
	 */
	public static void obtainPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "weixin");
		paramas.put("recharge", isRecharge ? "1" : "0");
		wxPrepay(XuetangWebActivity.prepayinfoUrl, paramas, 1);
	}

	public static void obtainGoodsPrepayinfo(Context cxt, String billId, String transparams) {
		// Goods bills send empty urltag and bdata and name the bill by billid instead.
		HashMap<String, String> paramas = payMap(cxt, "", "", transparams, "weixin");
		paramas.put("billid", billId);
		wxPrepay(XuetangWebActivity.goodsPrepayinfoUrl, paramas, 2);
	}

	public static void obtainVipPrepayinfo(Context cxt, String goodId, JSONObject jsb) {
		wxPrepay(XuetangWebActivity.prepayinfoUrl, vipPayMap(cxt, goodId, jsb, "weixin", 3), 3);
	}

	/**
	 * The QR-code variant of wxPrepay: on rc 0 the broadcast carries code_url, bid and trade_no
	 * when info is present, plus isGoods; refusals and failures carry none of these.
	 */
	private static void scanPrepay(String payUrl, HashMap<String, String> paramas, final boolean isGoods) {
		request(payUrl, paramas, "ACTION_RECEIVE_SCANPAYINFO", "ACTION_RECEIVE_SCANPAYINFO_ERROR",
				"ACTION_EXCEPTION_SCANPAYINFO", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				if (info != null) {
					intent.putExtra("code_url", info.optString("code_url")).putExtra("bid", info.optString("bid"))
							.putExtra("trade_no", info.optString("trade_no"));
				}
				intent.putExtra("isGoods", isGoods);
			}
		});
	}

	public static void obtainScanPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "WXQRCode");
		paramas.put("recharge", isRecharge ? "1" : "0");
		scanPrepay(XuetangWebActivity.scanPrepayinfoUrl, paramas, false);
	}

	public static void obtainGoodsScanPrepayinfo(Context cxt, String billId, String transparams) {
		HashMap<String, String> paramas = payMap(cxt, "", "", transparams, "WXQRCode");
		paramas.put("billid", billId);
		scanPrepay(XuetangWebActivity.goodsScanPrepayinfoUrl, paramas, true);
	}

	/**
	 * bid, notify and order_string are copied as text and price as a number.
	 */
	private static final String[] ZFB_FIELDS = {"bid", "notify", "order_string"};
	private static final String[] ZFB_INTS = {"price"};

	/**
	 * One action serves all outcomes; sdkPayType is 4 here and 5 in the VIP variant below.
	 */
	public static void obtainZfbPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "Ali");
		paramas.put("recharge", isRecharge ? "1" : "0");
		request(XuetangWebActivity.zfbPrepayinfoUrl, paramas, "ACTION_RECEIVE_ZFBPAYINFO", payAnswer(4, ZFB_FIELDS, ZFB_INTS));
	}

	public static void obtainZfbVipPrepayinfo(Context cxt, String goodId, JSONObject jsb) {
		request(XuetangWebActivity.zfbPrepayinfoUrl, vipPayMap(cxt, goodId, jsb, "Ali", 5),
				"ACTION_RECEIVE_ZFBPAYINFO", payAnswer(5, ZFB_FIELDS, ZFB_INTS));
	}

	/**
	 * Here amount is copied as text, while OPPO_INTS copies it as a number for the two other kinds
	 * that use it.
	 */
	private static final String[] HW_FIELDS = {"merchantId", "requestId", "amount", "productName", "productDesc", "extReserved"};

	/**
	 * Non-VIP purchases of this kind report sdkPayType 1; the VIP variants pass the caller's
	 * sdkPayType through to both the form and the broadcast.
	 */
	public static void obtainHwPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "huawei");
		paramas.put("recharge", isRecharge ? "1" : "0");
		request(XuetangWebActivity.hwPrepayinfoUrl, paramas, "ACTION_RECEIVE_HWPAYINFO", payAnswer(1, HW_FIELDS, NO_FIELDS));
	}

	public static void obtainHwVipPrepayinfo(Context cxt, String goodId, int sdkPayType, JSONObject jsb) {
		request(XuetangWebActivity.hwPrepayinfoUrl, vipPayMap(cxt, goodId, jsb, "huawei", sdkPayType),
				"ACTION_RECEIVE_HWPAYINFO", payAnswer(sdkPayType, HW_FIELDS, NO_FIELDS));
	}

	public static void obtainHonorVipPrepayinfo(Context cxt, String goodId, int sdkPayType, JSONObject jsb) {
		// The prepare call on PAY_HOST; only requestId is copied from info.
		request(PAY_HOST + "honor/prepare.app", vipPayMap(cxt, goodId, jsb, "honor", sdkPayType),
				"ACTION_RECEIVE_HONORPAYINFO", payAnswer(sdkPayType, new String[]{"requestId"}, NO_FIELDS));
	}

	private static final String[] OPPO_FIELDS = {"requestId", "productName", "productDesc"};
	private static final String[] OPPO_INTS = {"amount"};

	public static void obtainOppoPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "Oppo");
		paramas.put("recharge", isRecharge ? "1" : "0");
		request(XuetangWebActivity.oppoPrepayinfoUrl, paramas, "ACTION_RECEIVE_OPPOPAYINFO", payAnswer(1, OPPO_FIELDS, OPPO_INTS));
	}

	public static void obtainOppoVipPrepayinfo(Context cxt, String goodId, int sdkPayType, JSONObject jsb) {
		request(XuetangWebActivity.oppoPrepayinfoUrl, vipPayMap(cxt, goodId, jsb, "Oppo", sdkPayType),
				"ACTION_RECEIVE_OPPOPAYINFO", payAnswer(sdkPayType, OPPO_FIELDS, OPPO_INTS));
	}

	private static final String[] XIAOMI_FIELDS = {"requestId", "productName", "productDesc", "productCode"};

	public static void obtainXiaomiPrepayinfo(Context cxt, String urltag, String bdata, String transparams, boolean isRecharge) {
		HashMap<String, String> paramas = payMap(cxt, urltag, bdata, transparams, "xiaomi");
		paramas.put("recharge", isRecharge ? "1" : "0");
		// Reuses OPPO_INTS, so amount arrives as a number here too.
		request(XuetangWebActivity.xiaomiPrepayinfoUrl, paramas, "ACTION_RECEIVE_XIAOMIPAYINFO", payAnswer(1, XIAOMI_FIELDS, OPPO_INTS));
	}

	public static void obtainXiaomiVipPrepayinfo(Context cxt, String goodId, int sdkPayType, JSONObject jsb) {
		request(XuetangWebActivity.xiaomiPrepayinfoUrl, vipPayMap(cxt, goodId, jsb, "xiaomi", sdkPayType),
				"ACTION_RECEIVE_XIAOMIPAYINFO", payAnswer(sdkPayType, XIAOMI_FIELDS, OPPO_INTS));
	}

	/**
	 * Asks the server whether the order is paid. A paid order is successAction with RESULT 1; an
	 * unpaid or refused one is failAction, or successAction with RESULT 2 when there is none.
	 */
	private static void payStatus(Context cxt, String statusUrl, String bid, final String bdata, final boolean isScan,
								  final String successAction, final String failAction) {
		// action is null for request, so every broadcast of a status check comes from send below.
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("bid", bid);
		paramas.put("bdata", bdata == null ? "" : bdata);
		request(statusUrl, paramas, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// Only paid equal to 1 counts as paid; any other value, or a missing info, goes to
				// onFail with the answer, the same path as a refusal.
				if (info != null && info.optInt("paid") == 1) {
					send(new Intent(successAction).putExtra("RESULT", 1));
				} else {
					onFail(js);
				}
			}

			@Override
			public void onFail(JSONObject js) {
				// With a failAction the intent has no RESULT. Otherwise RESULT is 3 when js is
				// null (lost connection or a body that is not JSON) and 2 when the server
				// answered. For example, reportZfbPayStatus for an unpaid order sends
				// ACTION_ZFBPAYPROCESS_CALLBACK with RESULT 2.
				send(failAction != null ? new Intent(failAction) : new Intent(successAction).putExtra("RESULT", js == null ? 3 : 2));
			}

			private void send(Intent intent) {
				// bdata and isScan go on every status broadcast; the VIP checks pass bdata as "".
				LocalBroadcast.getLocalBroadcast().sendBroadcast(intent.putExtra("bdata", bdata).putExtra("isScan", isScan));
			}
		});
	}

	public static void reportPayStatus(Context cxt, String bid, String bdata, boolean isScan) {
		// The only status check with a separate failure action.
		payStatus(cxt, XuetangWebActivity.paystatusUrl, bid, bdata, isScan, "ACTION_PAYPROCESS_SUCCESS", "ACTION_PAYPROCESS_FAILURE");
	}

	public static void reportVipPayStatus(Context cxt, String bid, boolean isScan) {
		payStatus(cxt, XuetangWebActivity.paystatusUrl, bid, "", isScan, "ACTION_VIP_PAYPROCESS", null);
	}

	public static void reportZfbPayStatus(Context cxt, String bid, String bdata) {
		payStatus(cxt, XuetangWebActivity.zfbPaystatusUrl, bid, bdata, false, "ACTION_ZFBPAYPROCESS_CALLBACK", null);
	}

	public static void reportZfbVipPayStatus(Context cxt, String bid, boolean isScan) {
		payStatus(cxt, XuetangWebActivity.zfbPaystatusUrl, bid, "", isScan, "ACTION_VIP_PAYPROCESS", null);
	}

	public static void reportXiaomiPayStatus(Context cxt, String bid, String bdata) {
		payStatus(cxt, XuetangWebActivity.xiaomiPaystatusUrl, bid, bdata, false, "ACTION_XIAOMIPAYPROCESS_CALLBACK", null);
	}

	public static void reportXiaomiVipPayStatus(Context cxt, String bid, boolean isScan) {
		payStatus(cxt, XuetangWebActivity.xiaomiPaystatusUrl, bid, "", isScan, "ACTION_VIP_PAYPROCESS", null);
	}

	public static void reportHwVipPayStatus(Context cxt, String bid, boolean isScan) {
		payStatus(cxt, XuetangWebActivity.hwPaystatusUrl, bid, "", isScan, "ACTION_VIP_PAYPROCESS", null);
	}

	public static void reportHonorVipPayStatus(Context cxt, String bid) {
		payStatus(cxt, PAY_HOST + "honor/status.app", bid, "", false, "ACTION_VIP_PAYPROCESS", null);
	}

	/** Hands a Huawei purchase to the server, which delivers the product or refuses. */
	public static void startDeliverProduct(Context cxt, String productId, String inAppPurchaseData, String inAppDataSignature,
										   final IDeliverListener listener) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("productId", productId);
		paramas.put("purchaseData", inAppPurchaseData);
		paramas.put("signature", inAppDataSignature);
		if (listener != null) {
			// The listener gets the full form as JSON, device fields included, before the request
			// is posted.
			listener.beforeDeliver(new JSONObject(paramas).toString());
		}
		request(MEMBER_HOST + "deliver_product.php", paramas, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				// deliverSuccess runs only on rc 0, while deliverFail covers refusals, unparsable
				// answers and lost connections alike; no broadcast is sent.
				if (listener != null) {
					listener.deliverSuccess();
				}
			}

			@Override
			public void onFail(JSONObject js) {
				if (listener != null) {
					listener.deliverFail();
				}
			}
		});
	}

	public static void statPayLog(Context cxt, int step, String from, String bid, String payway, String seq, String msg) {
		// Each call logs one pay step; the answer is neither stored nor broadcast, and a failure
		// is not retried.
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("step", String.valueOf(step));
		paramas.put("from", from);
		paramas.put("bid", bid);
		paramas.put("payway", payway);
		paramas.put("seq", seq);
		paramas.put("msg", msg);
		request(MEMBER_HOST + "stat_paylog.php", paramas, null, null);
	}

	public static void queryCoinBalance(Context cxt, boolean refresh) {
		request(XuetangWebActivity.coinBalanceQueryUrl, createRequestMap(cxt), AppConst.RECEIVE_COINS_BALANCE, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// A missing info counts as 0 coins, which is stored and sent as EXTRA.
				int coins = info == null ? 0 : info.optInt("coins");
				BaseApplication.INSTANCE.setCoins(coins);
				intent.putExtra("EXTRA", coins);
			}
		});
	}

	/** Unlocks the content of bdata with the user's coins. */
	public static void coinExchangeSchool(Context cxt, String bdata) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("bdata", bdata);
		request(XuetangWebActivity.coinExchangeUrl, paramas, AppConst.RECEIVE_COINS_EXCHANGE, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// The coin count is stored only when info is present.
				if (info != null) {
					BaseApplication.INSTANCE.setCoins(info.optInt("coins"));
				}
			}

			@Override
			public void onResult(Intent intent) {
				// request always sets RESULT before onResult runs, so the default 2 is not used. A
				// refusal with rc 5 puts "5" under key_coinExchangeErrcode, a lost connection puts
				// "nonet", and success adds nothing.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 2) {
					intent.putExtra(AppConst.key_coinExchangeErrcode, String.valueOf(intent.getIntExtra("FAILCODE", 0)));
				} else if (result == 3) {
					intent.putExtra(AppConst.key_coinExchangeErrcode, "nonet");
				}
			}
		});
	}

	// ---------------------------------------------------------------- messages and popups

	public static void refreshUnreadMsgnum() {
		// A missing info stores 0 unread messages; refreshParentInfo answers on the same action.
		request(PHONEAPI_HOST + "get_unread_msgnum.php", requestMap(), "RECEIVE_MSGBOX_RESULT", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				BaseApplication.INSTANCE.setUnreadMsgnum(info == null ? 0 : info.optInt("msgnum"));
			}
		});
	}

	public static void refreshMsginfo() {
		// A missing info is parsed as "{}".
		request(PHONEAPI_HOST + "get_msginfo.php", requestMap(), "RECEIVE_REFRESH_MSGINFO", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				BaseApplication.INSTANCE.parseMsginfo(info == null ? "{}" : info.toString(), false);
			}
		});
	}

	/** The popup strategies that PopupWinConst chooses from. */
	public static void refreshPopupInfo() {
		// No broadcast. On rc 0 with info present, all four strategy fields are replaced, and a
		// key missing from info sets its field to null.
		request(PHONEAPI_HOST + "get_popupinfo.php", requestMap(), null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				if (info != null) {
					PopupWinConst.strategyJson0 = info.optJSONObject("strategy0");
					PopupWinConst.strategyJson1 = info.optJSONObject("strategy1");
					PopupWinConst.strategyJson2 = info.optJSONArray("strategy2");
					PopupWinConst.newerStrategyJson = info.optJSONArray("newerStrategy");
					// The picture downloads start only after the strategies are stored.
					downloadPopupPictures(info);
				}
			}
		});
	}

	/**
	 * Fetches each strategy's picture into MENU_INFO_DIRECTORY under the name that
	 * PopupWinConst.getFilename looks for (its prefix and the picture's file name).
	 */
	private static void downloadPopupPictures(JSONObject info) {
		final List<String[]> pictures = new ArrayList<String[]>();
		// Each pair holds the info key and the file-name prefix of its pictures.
		String[][] kinds = {{"strategy0", "sp0_"}, {"strategy1", "sp1_"}, {"strategy2", "sp2_"}, {"newerStrategy", "newersp_"}};
		for (String[] kind : kinds) {
			JSONArray list = info.optJSONArray(kind[0]);
			if (list == null) {
				// A single object, the shape strategy0 and strategy1 are read in above, is wrapped
				// in a one-element array so one loop serves both shapes. A missing key gives an
				// element that is not an object; it yields an empty url and is skipped.
				list = new JSONArray().put(info.optJSONObject(kind[0]));
			}
			for (int i = 0; i < list.length(); i++) {
				String url = list.optJSONObject(i) == null ? "" : list.optJSONObject(i).optString(PopupWinConst.KEY_PICTURE);
				if (!TextUtils.isEmpty(url)) {
					// The file name is the prefix plus the url's last path segment, so a strategy1
					// picture at ".../img/a.png" is saved as "sp1_a.png". A url with no slash
					// keeps its whole text after the prefix.
					pictures.add(new String[]{url, kind[1] + url.substring(url.lastIndexOf("/") + 1)});
				}
			}
		}
		// The list is collected on the calling thread, and only the downloads run on the pool, one
		// after another.
		ThreadPoolUtil.execute(new Runnable() {
			@Override
			public void run() {
				for (String[] picture : pictures) {
					DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, picture[0], picture[1], "popup_url", "popup_filename", "popup", false);
				}
			}
		});
	}

	/** The parents' centre numbers: coins and unread messages. */
	public static void refreshParentInfo() {
		// Shares RECEIVE_MSGBOX_RESULT with refreshUnreadMsgnum; here both numbers change only
		// when info is present.
		request(PHONEAPI_HOST + "get_parentinfo.php", requestMap(), "RECEIVE_MSGBOX_RESULT", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				if (info != null) {
					BaseApplication.INSTANCE.setCoins(info.optInt("coins"));
					BaseApplication.INSTANCE.setUnreadMsgnum(info.optInt("msgnum"));
				}
			}
		});
	}

	/** Claims the coupon of the popup; the answer's url becomes the popup's jump url. */
	public static void startRequestCouponJumpurl() {
		HashMap<String, String> paramas = requestMap();
		paramas.put("couponid", String.valueOf(PopupWinConst.pc_couponId));
		paramas.put("jumpurl", PopupWinConst.pc_jumpUrl);
		request(PHONEAPI_HOST + "get_coupon_jumpurl.php", paramas, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// An empty or missing url keeps the old pc_jumpUrl.
				if (info != null && !TextUtils.isEmpty(info.optString("url"))) {
					PopupWinConst.pc_jumpUrl = info.optString("url");
				}
			}
		});
	}

	public static void obtainUMFloatAdDetail() {
		request(PHONEAPI_HOST + "get_umfloatad.php", requestMap(), null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// The ad is marked as loaded only when info is present; a refusal or failure
				// changes nothing.
				if (info != null) {
					UMFloatModel model = new UMFloatModel();
					model.parseJson(info.toString());
					UmFloatAd.getInstance().setUmFloatModel(model);
					UmFloatAd.getInstance().setUmFloatAdApiRequestSuccess(true);
				}
			}
		});
	}

	/** The spirit beads of the bag; Xuetang asks with EXTRA 2, the main scene with EXTRA 1. */
	public static void queryLinzhuBeadCycle(Context cxt, int bagType, String bagId) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("bagType", String.valueOf(bagType));
		paramas.put("bagId", bagId);
		// Decided when the call is made, from the type of the Context passed in.
		final int extra = cxt instanceof XuetangWebActivity ? 2 : 1;
		request(PHONEAPI_HOST + "query_bead_cycle.php", paramas, AppConst.ACTION_RECEIVE_SPIRIT_BEAD, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONArray list = js.optJSONArray("list");
				// A missing list gives an empty list, so spiritBeadList is never null after a
				// successful answer.
				AppConst.spiritBeadList = new Gson().fromJson(list == null ? "[]" : list.toString(),
						new TypeToken<List<SpiritBead>>() {
						}.getType());
				for (SpiritBead bead : AppConst.spiritBeadList) {
					bead.setIcon(bead.getIcon());
					bead.setTm(bead.getTm());
					// When several beads carry a reward, the last one in list order sets
					// lastGetSpiritTm.
					if (bead.getRewardBeadId() > 0) {
						AppConst.lastGetSpiritTm = bead.getTm();
					}
				}
			}

			@Override
			public void onResult(Intent intent) {
				// RESULT 1 and 2 both mean the server answered, so the status is true for them and
				// false only for a lost connection.
				AppConst.spiritBeadApiStatus = intent.getIntExtra("RESULT", 3) != 3;
				intent.putExtra("EXTRA", extra);
			}
		});
	}

	// ---------------------------------------------------------------- start-up and stats

	/** The start-up picture that SplashActivity shows. */
	public static void sendStartShow() {
		request(PHONEAPI_HOST + "get_startshow.php", requestMap(), null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				if (info != null) {
					// The three fields are set before the setters below, which take no arguments.
					Settings.startshow = info.optString("startshow");
					Settings.startshowUrl = info.optString("url");
					Settings.startshowLength = info.optLong("length");
					BaseApplication.INSTANCE.setStartShow();
					BaseApplication.INSTANCE.setStartShowUrl();
					BaseApplication.INSTANCE.setStartShowLength();
				}
			}
		});
	}

	public static void statStartLog(Context cxt, int step, String eventname) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("step", String.valueOf(step));
		paramas.put("eventname", eventname);
		paramas.put("oaid", Settings.oaid);
		// tick is taken once here; a failed entry is resent with the same map, so the retry keeps
		// the time of the first try.
		paramas.put("tick", String.valueOf(System.currentTimeMillis()));
		sendStartLog(paramas);
	}

	private static void sendStartLog(final HashMap<String, String> paramas) {
		// No broadcast; the OnAnswer is there so failures can be queued.
		request(PHONEAPI_HOST + "stat_startlog.php", paramas, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
			}

			@Override
			public void onFail(JSONObject js) {
				// The same map object is queued; refusals, unparsable answers and lost connections
				// are all queued alike.
				synchronized (failedStartLogs) {
					failedStartLogs.add(paramas);
				}
			}
		});
	}

	/** Sends again the start-up stat entries whose upload failed. */
	public static void checkStatStartLog() {
		List<HashMap<String, String>> logs;
		synchronized (failedStartLogs) {
			// The list is copied and cleared under the lock, then sent outside it, so entries that
			// fail again are queued by sendStartLog without clashing with this loop.
			logs = new ArrayList<HashMap<String, String>>(failedStartLogs);
			failedStartLogs.clear();
		}
		for (HashMap<String, String> paramas : logs) {
			sendStartLog(paramas);
		}
	}

	public static void uploadPushLog(Context cxt) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		paramas.put("pushcid", Settings.pushcid);
		paramas.put("umtoken", Settings.umDeviceToken);
		request(PHONEAPI_HOST + "upload_pushlog.php", paramas, null, null);
	}

	public static void uploadSoundRecogLog(Context cxt, List<RecordScore> recordScoreList) {
		HashMap<String, String> paramas = createRequestMap(cxt);
		// A null list is sent as "[]" through Gson.
		paramas.put("records", new Gson().toJson(recordScoreList == null ? new ArrayList<RecordScore>() : recordScoreList));
		request(PHONEAPI_HOST + "upload_soundrecoglog.php", paramas, null, null);
	}

	/** The content lists: statistics, bought bags and messages, as BaseApplication.parseStatistics reads them. */
	public static void sendStatisticsRequest(HashMap<String, String> paramMap) {
		request(PHONEAPI_HOST + "get_statistics.php", paramMap, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// setStatics runs only when info is present and parseStatistics accepts it.
				if (info != null && BaseApplication.INSTANCE.parseStatistics(new JSONTokener(info.toString()), false)) {
					BaseApplication.INSTANCE.setStatics(info.toString());
				}
			}
		});
	}

	/** The level-two lists; the answer is DOWNLOAD_ERJI_LIST_SUCCESS or _FAILURE with ejDataGettype. */
	public static void sendStatisticsErjiRequest(HashMap<String, String> paramMap, final int refreshType) {
		request(PHONEAPI_HOST + "get_erji_list.php", paramMap, null, new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				// erjidataObtaining is cleared on every path: in onAnswer here, and in onFail for
				// refusals, failures and answers that do not parse.
				BaseApplication.INSTANCE.erjidataObtaining = false;
				JSONObject info = js.optJSONObject("info");
				if (info != null && BaseApplication.INSTANCE.parseStatistics(new JSONTokener(info.toString()), false)) {
					BaseApplication.INSTANCE.setStatics(info.toString());
					// The server time of the lists becomes the last content time.
					BaseApplication.INSTANCE.setLastContentTime(info.optLong("svrtime"));
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.DOWNLOAD_ERJI_LIST_SUCCESS).putExtra(AppConst.key_ejDataGettype, refreshType));
				} else {
					// An info that is missing or that parseStatistics rejects is reported as
					// DOWNLOAD_ERJI_LIST_FAILURE.
					onFail(js);
				}
			}

			@Override
			public void onFail(JSONObject js) {
				BaseApplication.INSTANCE.erjidataObtaining = false;
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.DOWNLOAD_ERJI_LIST_FAILURE).putExtra(AppConst.key_ejDataGettype, refreshType));
			}
		});
	}

	// ---------------------------------------------------------------- update

	/** The update list; without a handler the answer is read into UpdateService's list. */
	public static void requestUpdateVersion(final ApiRequestHandler handler, int fromType) {
		HashMap<String, String> paramas = requestMap();
		paramas.put("fromType", String.valueOf(fromType));
		// The query is REQUEST_VERSION followed by each key=value& in HashMap order, with values
		// URL-encoded, so the url ends with "&"; a value "a b" goes out as "a+b".
		StringBuilder sb = new StringBuilder(AppConst.REQUEST_VERSION);
		for (Map.Entry<String, String> entry : paramas.entrySet()) {
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue())).append('&');
		}
		final String reqUrl = sb.toString();
		// Both callbacks post to the main looper, so handler and UpdateService run on the main
		// thread whatever thread HttpGetConnect calls back on.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new HttpGetConnect(reqUrl, new HttpGetConnect.OnHttpEnd() {
			@Override
			public void onNext(final String vo) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (handler != null) {
							handler.onRequestSuccess(vo, reqUrl);
						} else {
							UpdateService.resolveVersionUpdateInfo(vo);
						}
					}
				});
			}

			@Override
			public void onError(final Throwable paramThrowable) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Without a handler an error is dropped; with one, the message is "null"
						// when the throwable had none.
						if (handler != null) {
							handler.onRequestFail("", -1, String.valueOf(paramThrowable.getMessage()));
						}
					}
				});
			}
		});
	}

	// ---------------------------------------------------------------- game web and share

	/** Posts the game page's data to its own url; the answer goes back to the page. */
	public static void sendGameData(final String requestUrl, Map<String, String> params) {
		// Posts params as given, without the null-to-"" copy that request makes, and reads no rc.
		// Any body is RESULT 1 with the body as EXTRA, and an error is RESULT 2 with the url as
		// EXTRA.
		new HttpPostConnect(requestUrl, params, new HttpPostConnect.OnHttpEnd() {
			@Override
			public void onNext(String vo, String key) {
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_RESULT").putExtra("RESULT", 1).putExtra("EXTRA", vo));
			}

			@Override
			public void onError(Throwable paramThrowable, int code, String key) {
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_COCOSXYX_RESULT").putExtra("RESULT", 2).putExtra("EXTRA", requestUrl));
			}
		});
	}

	/** The Douyin access token for the thumbnail upload. */
	public static void startReqDouyinAuthCode() {
		request(PHONEAPI_HOST + "get_douyin_token.php", requestMap(), "ACTION_COCOSXYX_ACCESSTOKEN", new OnAnswer() {
			@Override
			public void onAnswer(JSONObject js, Intent intent) {
				JSONObject info = js.optJSONObject("info");
				// A missing info sends an empty token rather than leaving the extra out.
				intent.putExtra("access_token", info == null ? "" : info.optString("access_token"));
			}
		});
	}
}
