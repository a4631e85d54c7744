package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.IpAddressUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    private AudioManager audioManager;

    /**
     * 退到后台标志
     */
    private boolean isOnPause;

    private AudioManager.OnAudioFocusChangeListener listener;
    private View openapp_layout;
    private TextView openapp_text;
    private ProgressBar pb_waiting;
    private ProgressBar pb_waiting_new;
    private Intent thisIntent;
    private TextView tv_title_text;
    private ImageView view_back;
    private View view_close;
    private ImageView view_exit;
    private ListenScrollWebview webView;
    private boolean isFromErjiPopwin = false;
    private boolean isWebfolderGood = false;
    private int pagetype = 1;
    private String startUrl = startUrlPrefix + "?from=xt&tabIndex=1&position=Pa_Co";
    private long weixinAppLeaveTick = 0L;
    private int nextwishProgress = -1;
    private int progressChangeTick = 0;
    private int currentProgress = 0;
    private boolean isAnimStart = false;
    private boolean isJsRefresh = false;
    private String cid = "";
    private String gid = "";
    private String gids = "";
    private String allIdslist = "";
    private String paidIdslist = "";
    private String queryString = "";
    private int type = 0;
    private String sId = "";
    private int choose = 0;
    private String nettype = "";
    private int payResultShowstep = 0;
    private int oppoPayShowstep = 0;
    private boolean everPlayAudioByUrl = false;
    private boolean everPlayLoopAudioByUrl = false;
    private boolean wvTouchDisabled = false;
    private boolean isNeedChangeLandscape = false;
    private boolean isOnReceivedErrorCalled = false;
    private boolean onPageStartedExecuted = false;
    private int screenBigSideSize = 0;
    private int screenLittleSideSize = 0;
    private String payLogParam_from = "";

    /**
     * pagetype picks how the start URL is built. Types 2 and 3 use intent extras and load the page
     * only when isWebfolderGood is set, otherwise the offline page. Type 5 appends extParams.
     * Every other type goes through initXuetangLogin. Each call appends to startUrl again.
     */
    private void startBrowseUrl() {
        if (pagetype == 2 || pagetype == 3) {
            isWebfolderGood = thisIntent.getBooleanExtra("isWebfolderGood", false);
            cid = thisIntent.getStringExtra("cid");
            allIdslist = thisIntent.getStringExtra("allIdslist");
            paidIdslist = thisIntent.getStringExtra("paidIdslist");
            LogUtil.i("XBL_PAY", ("isWebfolderGood:" + isWebfolderGood + ",cid:" + cid
                    + ",allIdslist:" + allIdslist + ",paidIdslist:" + paidIdslist));
            setUiTransparent();
            queryString = getQueryStr();
            queryString = "?" + queryString + "&nettype=" + (!TextUtils.isEmpty(nettype) ? nettype : "none");
            // Without a cid, the gids extra is sent as the cid parameter, together with gid and
            // choose. A null extra becomes an empty value.
            if (TextUtils.isEmpty(cid)) {
                gid = thisIntent.getStringExtra("gid");
                gids = thisIntent.getStringExtra("gids");
                choose = thisIntent.getIntExtra("choose", 0);
                queryString = queryString + "&cid=" + (TextUtils.isEmpty(gids) ? "" : gids);
                queryString = queryString + "&gid=" + (TextUtils.isEmpty(gid) ? "" : gid);
                queryString = queryString + "&choose=" + choose;
                LogUtil.i("XBL_PAY", ("gid:" + gid + ",choose:" + choose));
            } else {
                queryString = queryString + "&cid=" + (TextUtils.isEmpty(cid) ? "" : cid);
            }
            queryString = queryString + "&cids=" + (TextUtils.isEmpty(allIdslist) ? "" : allIdslist);
            queryString = queryString + "&paidcids=" + (TextUtils.isEmpty(paidIdslist) ? "" : paidIdslist);
            queryString = queryString + "&sdkInt=" + Build.VERSION.SDK_INT;
            queryString = queryString + "&showscanbtn=" + (Settings.sync_switch ? 1 : 0);
            startUrl = startUrl + queryString;
            // Must run after the query is appended, because "froms=" is read from the full URL.
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            if (isWebfolderGood) {
                loadUrl(startUrl);
            } else {
                loadDefaultUrl();
            }
        } else if (pagetype == 5) {
            pb_waiting_new.setVisibility(View.GONE);
            String extParams = thisIntent.getStringExtra("extParams");
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(extParams)) {
                try {
                    JSONObject object = new JSONObject(extParams);
                    Iterator<String> keys = object.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Only the "img" key gets a fixed prefix in front of its value. If the
                            // JSON is malformed, the exception is swallowed and no extra
                            // parameters are added.
                            sb.append("&").append(key).append("=")
                                    .append("img".equalsIgnoreCase(key) ? "http://vendor.example" : "").append(object.optString(key));
                        }
                    }
                } catch (Exception ex) {
                }
            }
            queryString = getQueryStr();
            queryString = "?" + queryString + sb.toString() + "&coins=" + Settings.coins + "&nettype=" + (!TextUtils.isEmpty(nettype) ? nettype : "none");
            startUrl = startUrl + queryString;
            setUiTransparent();
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            loadUrl(startUrl);
        } else {
            if (pagetype == 6) {
                // type defaults to 5. These values feed the type and sId parameters, so they must
                // be set before initXuetangLogin.
                type = thisIntent.getIntExtra("type", 5);
                sId = thisIntent.getStringExtra("id");
            }
            Norvomex.statisticsBaidu("showneedbuy", "xturlopen");
            payLogParam_from = Utils.getUrlValueByKey(startUrl, "froms=");
            initXuetangLogin(startUrl);
        }
        LogUtil.i("XBL_PAY", ("startUrl:" + startUrl + ",from=" + payLogParam_from));
    }

    private void initEvent() {
        view_exit.setOnClickListener(this);
        view_close.setOnClickListener(this);
        view_back.setOnClickListener(this);
        tv_title_text.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consumes only ACTION_MOVE while touches are disabled. This blocks scrolling but
                // still lets taps and other gestures through.
                return wvTouchDisabled && motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        openapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Norvomex.onYouBanTongJiOnGlThread("BrandScreenad", "clickopenbtn");
                jumpOpenAPP();
            }
        });
        setInputBoardListener();
    }

    private void jumpOpenAPP() {
        try {
            // A tag that is not a String throws here; the exception is caught and nothing happens.
            String backhomeurl = (String) openapp_text.getTag();
            if (!TextUtils.isEmpty(backhomeurl)) {
                boolean result = DeepLinkUtils.forwardapp(mContext, backhomeurl);
                if (!result) {
                    ToastUtils.show(mContext, "当前设备没有安装对应APP哦~");
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_text:
                try {
                    // The log dialog opens only in debug builds and only when the title text
                    // equals this string.
                    if (LogUtil.LOG_DEBUG && "帮助中心".equals(tv_title_text.getText().toString())) {
                        if (TextUtils.isEmpty(Settings.ipaddress)) {
                            IpAddressUtil.readIpAddress(this);
                        }
                        PopwinUtil.showLogViewDialog(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.view_back:
                goBack();
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.view_close:
            case R.id.view_exit:
                // Close and exit both return RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onStop-->");
        super.onStop();
        LogUtil.i("XBL_ADVERT", "HorModelBanner Xuetang onStop");
        ADManager.getInstance().resumeNativeModelBannerAd(XuetangWebActivity.this);
        ADManager.getInstance().resumeUMFloatAd(XuetangWebActivity.this);
    }

    @Override
    protected void onPause() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onPause-->");
        // Forces portrait before pausing on these devices when in landscape. The flag makes
        // onResume switch back to landscape once.
        if (Utils.isXiaomiDevice() && !Utils.isOrientationPortrait(this)) {
            isNeedChangeLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onPause();
        // Step 1 becomes 2 on pause; onResume then finishes the activity if it was opened from the
        // erji popwin. The pause has to come between the two for that to happen.
        if (payResultShowstep == 1) {
            payResultShowstep = 2;
        }
        if (Settings.isSupportOppopay && oppoPayShowstep == 1) {
            oppoPayShowstep = 0;
            AppConst.isOppopayWinCreated = true;
        }
        pauseWebview();
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().pausePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().pauseLoopPlay();
        }
    }

    public void pauseWebview() {
        try {
            if (webView != null) {
                // Audio focus is requested only when no manager is held. onResume abandons it and
                // clears the field, so each pause and resume pair requests and releases focus
                // once.
                if (audioManager == null) {
                    audioManager = (AudioManager) Utils.getApplicationContext(this).getSystemService(Context.AUDIO_SERVICE);
                    listener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                        }
                    };
                    audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                webView.onPause();
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeWebview() {
        try {
            // Guarded by isOnPause, so webView.onResume is only called after pauseWebview has
            // paused it.
            if (isOnPause) {
                if (webView != null) {
                    webView.onResume();
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideNavigation() {
        try {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Replaces systemUiVisibility entirely, so any other flags that were set are cleared.
            attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(attr);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        LogUtil.i("XBL_PAY", "ActivityLifeUtil XuetangWebActivity onResume-->");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
            audioManager = null;
        }
        if (isNeedChangeLandscape) {
            isNeedChangeLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
        hideNavigation();
        if (Norvomex.instance != null) {
            Norvomex.cancelKillProcess(false);
        }
        AppConst.isOppopayWinCreated = false;
        // One second after resume, a pending pay-page visit flag is cleared. If more than 2000 ms
        // have passed since weixinAppLeaveTick, a failure broadcast is sent. While the tick is
        // still 0, the difference equals the current epoch time, so the broadcast always fires.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "weixinAppVisited:" + AppConst.weixinAppPayPageVisited
                        + ",weixinAppLeaveTick:" + weixinAppLeaveTick
                        + ",currentTick:" + System.currentTimeMillis());
                if (AppConst.weixinAppPayPageVisited) {
                    AppConst.weixinAppPayPageVisited = false;
                    if (System.currentTimeMillis() - weixinAppLeaveTick > 2000) {
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_FAILURE").putExtra("wxunlogin", true)
                                .putExtra("EXTRA", "回到h5页面时,没有收到微信支付成功或支付失败的通知,这种情况发生的原因有可能是微信未登录或者出现异常情况"));
                    }
                }
            }
        }, 1000);
        // For these channels, orientation is checked now and again one second later. furl holds
        // startUrl as it is at this moment.
        if (Settings.BaiduMobAd_CHANNEL.contains("seewo")) {
            checkScreenOrientation(startUrl);
            String furl = startUrl;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkScreenOrientation(furl);
                }
            }, 1000);
        }
        resumeWebview();
        if (isFromErjiPopwin && payResultShowstep == 2) {
            finish();
        }
        if (everPlayAudioByUrl) {
            PlayMusic.getInstrance().resumePlay();
        }
        if (everPlayLoopAudioByUrl) {
            PlayMusic.getInstrance().resumeLoopPlay();
        }
    }

    /**
     * Resets progress state before a new load. Message 3 follows after 300 ms, and message 4 after
     * 15000 or 20000 ms, chosen at random.
     */
    private void setCountDown() {
        isAnimStart = false;
        currentProgress = 0;
        nextwishProgress = -1;
        progressChangeTick = 0;
        pb_waiting_new.setProgress(0);
        pb_waiting_new.setVisibility(View.VISIBLE);
        pb_waiting.setVisibility(View.VISIBLE);
        Utils.sendEmptyMessageDelayed(mHandler, 3, 300);
        Utils.sendEmptyMessageDelayed(mHandler, 4, (Utils.getRandomInstance().nextBoolean() ? 15 : 20) * 1000);
    }

    /**
     * With an authToken, only the token identifies the user; otherwise uid, udid, deviceid and
     * device=1 are sent. Width and height follow the current orientation: with sides 1080 and
     * 2340, portrait sends screeWidth=1080 and screeHeight=2340, while landscape swaps them.
     * channelPay is chosen in the order huawei, honor, xiaomi, normal. type and sId are added only
     * for pagetype 6.
     */
    private String getQueryStr() {
        LogUtil.i("XBL_PAY", "Settings.isSupportHwpay:" + Settings.isSupportHwpay + ",Settings.isSupportOppopay:" + Settings.isSupportOppopay);
        StringBuilder queryParams = new StringBuilder();
        queryParams.append("appname=xbl").append((TextUtils.isEmpty(Settings.authToken)
                ? ("&uid=" + Utils.getUserId(this) + "&udid=" + Utils.getAndroidId(this)
                + "&deviceid=" + Utils.getDeviceId(this) + "&device=1") :
                "&authToken=" + Settings.authToken) + "&channel=" + Settings.BaiduMobAd_CHANNEL
                + "&skid=" + Utils.getSkid(this) + "&havesim=" + (Utils.hasSimCard(this) ? "1" : "0")
                + "&havewx=" + (Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0")
                + "&titleHeight=" + getTitleHeight()
                + "&screeWidth=" + (Utils.isOrientationPortrait(this) ? screenLittleSideSize : screenBigSideSize)
                + "&screeHeight=" + (Utils.isOrientationPortrait(this) ? screenBigSideSize : screenLittleSideSize)
                + "&version=" + AppConst.getApiVersion()
                + "&os=" + Utils.getDeviceOsversion() + "&maker=" + Utils.getDeviceManufacturer()
                + "&model=" + Utils.getDeviceModel() + "&netenv=" + (TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype)
                + "&mno=" + Utils.getSimOperator(this) + "&hd=" + Settings.isHd
                + (pagetype == 6 ? "&type=" + type + "&sId=" + sId : "")
                + "&channelPay=" + (Settings.isSupportHwpay ? "huawei" :
                Utils.isSupportHonorPay() ? "honor" : Settings.isSupportXiaomipay ? "xiaomi" : "normal"));
        return queryParams.toString();
    }

    private void loadDefaultUrl() {
        LogUtil.i("XBL_PAY", "title-visible-set loadDefaultUrl--->");
        if (!TextUtils.isEmpty("file:///android_asset/nonetwork.html") && webView != null) {
            webView.loadUrl("file:///android_asset/nonetwork.html");
        }
        removeTitleMsg();
        Utils.sendEmptyMessage(mHandler, 7);
    }

    public void initXuetangLogin(String url) {
        try {
            LogUtil.i("XBL_PAY", "urllist initXuetangLogin--->url:" + url);
            // The assignment to nettype sits inside the condition, so it runs only when pagetype
            // is not 8; for pagetype 8 the network check is skipped and nettype keeps its previous
            // value. With no network, a JS-triggered refresh only shows a toast and keeps the
            // current page; any other call loads the offline page. Both paths return before the
            // countdown starts.
            if (pagetype != 8 && TextUtils.isEmpty(nettype = CheckNet.GetNetworkType(this))) {
                if (isJsRefresh) {
                    Utils.setImageToast(this, "请检查网络设置", R.drawable.picture_nonet_image);
                    isJsRefresh = false;
                } else {
                    loadDefaultUrl();
                }
                return;
            }
            isJsRefresh = false;
            onPageStartedExecuted = false;
            checkScreenOrientation(url);
            isOnReceivedErrorCalled = false;
            // URLs containing this host are POSTed with the query string as the request body, so
            // the parameters never appear in the URL. Every other URL is loaded with a plain GET
            // and no added parameters.
            if (url.contains("vendor.example")) {
                String postData = getQueryStr();
                LogUtil.i("XBL_PAY", "url:" + url + ",postData:" + postData);
                // Scroll blocking is turned on only when the OS version string is exactly "4.4.2",
                // and only for posted pages.
                wvTouchDisabled = "4.4.2".equals(Utils.getDeviceOsversion());
                webView.postUrl(url, Utils.getBytes(postData, "BASE64"));
            } else {
                loadUrl(url);
            }
            setCountDown();
            refreshTopviewVisible(url);
            sendCheckTimeoutMessage();
        } catch (Exception e) {
        }
    }

    private void setCookieToYouBan() {
        // Writes cookies only when honor pay is supported and the stored channelPay cookie is not
        // already "honor". This avoids clearing session cookies on every call.
        if (Utils.isSupportHonorPay() && !isCookieKeyValueMatch("https://.vendor.example", "channelPay", "honor")) {
            setCookie(webView, "https://.vendor.example");
        }
    }

    private void setCookie(WebView webView, String domain) {
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Clears all session cookies, not just this domain's, before the new values are written.
        // Each cookie is flushed as soon as it is set.
        cookieManager.removeSessionCookie();
        JSONObject jsonObject = getQueryJsonObject();
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", domain + " 写入cookie :" + jsonObject.toString());
        }
        // 遍历JSONObject并设置cookie
        Iterator<String> keys = jsonObject.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                String cookie = key + "=" + value;
                cookieManager.setCookie(domain, cookie);
                cookieManager.flush();
            }
        } catch (JSONException e) {
            // A JSON failure is rethrown unchecked and reaches the caller.
            throw new RuntimeException(e);
        }
    }

    /**
     * Holds the same fields as getQueryStr for cookies, without version but with env and tourist
     * added.
     */
    private JSONObject getQueryJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(Settings.authToken)) {
                jsonObject.put("uid", Utils.getUserId(this));
                jsonObject.put("udid", Utils.getAndroidId(this));
                jsonObject.put("deviceid", Utils.getDeviceId(this));
                jsonObject.put("device", "1");
            } else {
                jsonObject.put("authToken", Settings.authToken);
            }
            jsonObject.put("appname", "xbl");
            jsonObject.put("channel", Settings.BaiduMobAd_CHANNEL);
            // env is "1" only when LogUtil.DEBUG is set.
            jsonObject.put("env", LogUtil.DEBUG ? "1" : "0");
            jsonObject.put("skid", Utils.getSkid(this));
            jsonObject.put("havesim", Utils.hasSimCard(this) ? "1" : "0");
            jsonObject.put("havewx", Utils.isAppInstalled(this, "com.tencent.mm") ? "1" : "0");
            jsonObject.put("titleHeight", getTitleHeight());
            jsonObject.put("screeWidth", Utils.isOrientationPortrait(this) ? screenLittleSideSize : screenBigSideSize);
            jsonObject.put("screeHeight", Utils.isOrientationPortrait(this) ? screenBigSideSize : screenLittleSideSize);
            jsonObject.put("os", Utils.getDeviceOsversion());
            jsonObject.put("maker", Utils.getDeviceManufacturer());
            jsonObject.put("model", Utils.getDeviceModel());
            jsonObject.put("netenv", TextUtils.isEmpty(nettype) ? CheckNet.GetNetworkType(this) : nettype);
            jsonObject.put("mno", Utils.getSimOperator(this));
            jsonObject.put("hd", Settings.isHd);
            if (pagetype == 6) {
                jsonObject.put("type", type);
                jsonObject.put("sId", sId);
            }
            jsonObject.put("tourist", Utils.isTourist());
            jsonObject.put("channelPay", Settings.isSupportHwpay ? "huawei" :
                    Utils.isSupportHonorPay() ? "honor" :
                            Settings.isSupportXiaomipay ? "xiaomi" : "normal");
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when some "name=value" pair in the domain's cookie header matches both
     * strings exactly. Values are split at the first "=" only, so a value may itself contain "=".
     * For "a=1; channelPay=honor", the key channelPay with value honor gives true. Empty
     * arguments, a null value, a missing cookie or any exception all give false.
     */
    public boolean isCookieKeyValueMatch(String domain, String key, String value) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // Flushes before reading so that cookies just written are included.
            cookieManager.flush();
            String cookies = cookieManager.getCookie(domain);
            if (TextUtils.isEmpty(cookies)) {
                return false;
            }
            String[] pairs = cookies.split("; ");
            for (String pair : pairs) {
                String[] entry = pair.split("=", 2);
                if (entry.length >= 2) {
                    String cookieKey = entry[0];
                    String cookieValue = entry[1];
                    if (key.equals(cookieKey) && value.equals(cookieValue)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
