package com.norvomex.main.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DeepLinkUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MultiMediaUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainSceneWebView implements View.OnClickListener
{
    private boolean loginEventDealedBySelf = false;
    private boolean refreshAfterLoginSuccess = false;
    private WeakReference<Activity> thisContext;
    private ListenScrollWebview webView;
    private ImageView view_back;
    private ImageView view_exit;
    private View view_close;
    private InputMethodManager mInputMethodManager;
    private int titleHeight = 0;
    private boolean everPlayAudioByUrl = false;

    private ProgressDialog proDialog;

    @JavascriptInterface
    public void showCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_close != null)
                {
                    view_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_close != null)
                {
                    view_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_exit != null)
                {
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleCloseBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_exit != null)
                {
                    view_exit.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleBackBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_back != null)
                {
                    view_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBackBtn()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (view_back != null)
                {
                    view_back.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitle(final String title)
    {
        LogUtil.i("XBL_PAY", "showTitle --->title:" + title);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(title))
                {
                    setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitle()
    {
        LogUtil.i("XBL_PAY", "hideTitle --->");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setTitleVisibility(false);
            }
        });
    }

    @JavascriptInterface
    public void changeTitle(final String title)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!TextUtils.isEmpty(title))
                {
                    setTitleText(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void playAudioByUrl(final String audioUrl)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                everPlayAudioByUrl = true;
                PlayMusic.getInstrance().setOnCompletionListener(
                    new PlayMusic.OnPlayerMusicCallBack()
                    {
                        @Override
                        public void onFinish()
                        {
                            everPlayAudioByUrl = false;
                        }
                    });
                PlayMusic.getInstrance().playUrl(audioUrl);
            }
        });

    }

    @JavascriptInterface
    public void cancelPlayAudio()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (everPlayAudioByUrl)
                {
                    PlayMusic.getInstrance().stop();
                }
            }
        });
    }

    private static boolean isYblogUploading = false;


    @JavascriptInterface
    public void uploadLog()
    {

        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                if (isYblogUploading)
                {
                    return;
                }
                if (!Utils.isFileExist(AppConst.YBLOG_PATH, false))
                {
                    return;
                }

                isYblogUploading = true;
                new FileUploader().filePath(AppConst.YBLOG_PATH).typeName("log")
                        .url(ApiRequests.URL_UPLOAD_LOG)
                        .setUploadListener(new FileUploader.UploadListener()
                        {
                            @Override public void onProgress(int count, int total)
                            {
                            }

                            @Override
                            public void onComplete(int ret, String e)
                            {
                                isYblogUploading = false;
                                // status 101 clears the local log file
                                if (ret == 101)
                                {
                                    Utils.clear(new File(AppConst.YBLOG_PATH));
                                }
                            }
                        }).start();

                Norvomex.onCocosTongJiOnGlThread("shezhibtn", "uploadYblog");
            }
        });

    }

    @JavascriptInterface
    public void back()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                goBack();
            }
        });

    }

    @JavascriptInterface
    public void queueUrl(final String url)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                visitedUrlAdd(url);
            }
        });
    }

    @JavascriptInterface
    public int getTitleHeight()
    {
        try
        {
            if (titleHeight == 0)
            {
                titleHeight = Utils.px2dip(thisContext.get(), 55 * AppConst.X_DENSITY);
            }
            return titleHeight;
        }
        catch (Exception e)
        {
            titleHeight = 50;
            return titleHeight;
        }
    }

    @JavascriptInterface
    public void TouchEvent(final String eventData)
    {
        Norvomex.vipBuyOpenStatOnGlThread();
    }

    @JavascriptInterface
    public void playSound()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SoundPool.play(Norvomex.transValueToCocos(1003, "xbl"));
            }
        });

    }

    @JavascriptInterface
    public String getGpsData()
    {

        return TextUtils.isEmpty(AppConst.locationGps) ? Utils.getAppStringinfo(
                "KEY_GPS_LOCATIOIN") : AppConst.locationGps;

    }

    @JavascriptInterface public int isAppInstalled(String pkgName)
    {
        return Utils.isAppInstalled(thisContext.get(), pkgName) ? 1 : 0;
    }

    @JavascriptInterface
    public void startAppByPackage(final String packageName)
    {
        Norvomex.execOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Utils.startAppWithPackageName(packageName);
            }
        });
    }


    private String scribeSuccurl = "";
    private String wxSuscribetag = "";

    @JavascriptInterface public void openWxSubscribe(final String scribeUrl, final String s)
    {
        if (TextUtils.isEmpty(scribeUrl))
        {
            return;
        }

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                wxSuscribetag = s;
                scribeSuccurl = scribeUrl;
                if (Utils.isAppInstalled(thisContext.get(), "com.tencent.mm"))
                {
                    if (Utils.isWXAppSupportSubscribe(thisContext.get()))
                    {
                        AppConst.isScribefromCocos = false;
                        AppConst.wx_subscribe_transaction = s;
                        Utils.startWxonceSubscribe(thisContext.get(),
                                Utils.strTryInt(s, 1));
                        Norvomex.onCocosTongJiOnGlThread("wxdaofen", "fromXuetweb");
                    }
                    else
                    {
                        Toast.makeText(thisContext.get(), "当前微信版本过低", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(thisContext.get(), "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelInputboard()
    {
        try
        {
            if (mInputMethodManager == null)
            {
                mInputMethodManager = (InputMethodManager) Utils.getApplicationContext(
                        thisContext.get()).getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(
                    webView.getWindowToken(), 0
            );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideInputboard()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                cancelInputboard();
            }
        });
    }


    @JavascriptInterface public void login()
    {
        login(0);
    }

    @JavascriptInterface public void login(final int type)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshAfterLoginSuccess = (type == 1 || type == 2);
                loginEventDealedBySelf = false;
                if (type == 2)
                {
                    startActivity(new Intent(thisContext.get(), LoginActivity.class).putExtra(
                            "isFromXuetangIntent", true).putExtra("guidetype", 3)
                    );
                }
                else
                {
                    Intent intent = new Intent(thisContext.get(), LoginActivity.class);
                    intent.putExtra("isFromXuetangIntent", true);
                    thisContext.get().startActivity(intent);

                }
            }
        });

    }

    private void startActivityForResult(Intent intent, int requestCode)
    {
        thisContext.get().startActivityForResult(intent, requestCode);
    }

    private void startActivity(Intent intent)
    {
        thisContext.get().startActivity(intent);
    }

    private void runOnUiThread(Runnable runnable)
    {
        thisContext.get().runOnUiThread(runnable);
    }

    @JavascriptInterface public void wxlogin()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (Utils.isAppInstalled(thisContext.get(), "com.tencent.mm"))
                {
                    loginEventDealedBySelf = true;
                    Utils.startWxOrWxminiLogin(thisContext.get(), false);
                }
                else
                {
                    Toast.makeText(thisContext.get(), "未安装微信，请使用微信扫码登录",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }

    @JavascriptInterface public void getPhoneCode(final String phone)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                LogUtil.i("XBL_PAY", "getPhoneCode--->phone:" + phone);
                ApiRequests.startReqLoginCode(phone);
            }
        });
    }


    @JavascriptInterface public void tellLoginInfo(final String json)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    LogUtil.i("XBL_PAY", "tellLoginInfo--->");
                    JSONObject obj = null;
                    if (!TextUtils.isEmpty(json))
                    {
                        JSONTokener jsonTokener = new JSONTokener(json);
                        obj = (JSONObject) jsonTokener.nextValue();
                    }
                    if (obj != null)
                    {
                        String logintype = obj.optString("logintype");
                        boolean isPasswordLogin = false;
                        String u = "";
                        String p = "";
                        if ("codelogin".equalsIgnoreCase(logintype))
                        {
                            isPasswordLogin = false;
                            u = obj.optString("phone");
                            p = obj.optString("code");
                        }
                        else if ("pwdlogin".equalsIgnoreCase(logintype))
                        {
                            isPasswordLogin = true;
                            u = obj.optString("phone");
                            p = obj.optString("pwd");
                        }
                        if (!Utils.verifyUser(thisContext.get(), isPasswordLogin, u, p))
                        {
                            closeProDialog();
                            return;
                        }

                        if(CheckNet.checkNet(thisContext.get()) == 0){
                            DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                    // 进入手机设置界面
                                    Intent intent = new Intent("android.settings.SETTINGS");
                                    thisContext.get().startActivityForResult(intent, 0);
                                    if("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)){
                                        Norvomex.instance.killProcessArbitrary(false);
                                    }
                                }
                            }.putParameter("leftCommand", "取消")
                                    .putParameter("rightCommand", "设置网络")
                                    .putParameter("closeEnabled", true)
                                    .putParameter("prompt", "网络不给力，是否检查网络?"));
                            return;
                        }
                        loginEventDealedBySelf = true;
                        if (isPasswordLogin)
                        {
                            ApiRequests.startLogin(thisContext.get(), u, p, "1");
                        }
                        else
                        {
                            ApiRequests.startCodeLogin(thisContext.get(), u, p);
                        }

                        proDialog = ProgressDialog.show(thisContext.get(), "登录中..",
                                "登录中..请稍候....", true, true);
                        proDialog.show();

                    }
                }
                catch (final Exception e)
                {
                }
            }
        });
    }



    @JavascriptInterface public void refreshRedpoint()
    {
        LogUtil.i("XBL_PAY", "refreshRedpoint---");
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                ApiRequests.refreshUnreadMsgnum();
            }
        });

    }

    @JavascriptInterface public void saveImagefile(final String url)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                PopwinUtil.showSaveimgDialog((Activity) thisContext.get(), url);
            }
        });
    }

    @JavascriptInterface public void openapp(final String signal, final String datauri,
            final String clipboard)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LogUtil.i("XBL_PAY", "openapp--->signal:" + signal + ",datauri:" + datauri + ",clipboard:" + clipboard);
                if ("weixin".equals(signal))
                {
                    Utils.startAppWithPackageName(thisContext.get(), "com.tencent.mm",
                            datauri);
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_wx");
                }
                else if ("taobao".equals(signal))
                {
                    if (Utils.isAppInstalled(thisContext.get(), "com.taobao.taobao"))
                    {
                        if ("1".equals(datauri))
                        {
                            Utils.copy2Clipboard(thisContext.get(), clipboard, false);
                            Utils.startAppWithPackageName(thisContext.get(),
                                    "com.taobao.taobao",
                                    datauri
                            );
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= 24)
                            {
                                DeepLinkUtils.jumpApp(thisContext.get(), datauri,
                                        DeepLinkUtils.FROM_JS);
                            }
                            else
                            {
                                Utils.copy2Clipboard(thisContext.get(), clipboard, false);
                                Utils.startAppWithPackageName(thisContext.get(),
                                        "com.taobao.taobao",
                                        datauri
                                );
                            }
                        }

                        Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_taobao");
                    }
                    else
                    {
                        ToastUtils.show(thisContext.get(), "亲,当前设备没有安装淘宝哦~");
                    }
                }
                else if ("tmall".equals(signal) || "jingdong".equals(signal)
                        || "pinduoduo".equals(signal))
                {

                    DeepLinkUtils.jumpApp(thisContext.get(), datauri, DeepLinkUtils.FROM_JS);
                }
            }
        });
    }

    @JavascriptInterface public void openBrowser(final String browseUrl)
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(browseUrl);
                intent.setData(content_url);
                thisContext.get().startActivity(intent);
            }
        });
    }

    @JavascriptInterface public void resetXBL()
    {
        runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                Norvomex.instance.killProcessArbitrary(true);
            }
        });
    }

    @JavascriptInterface public void fixedTitleStyle(final int style)
    {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    @JavascriptInterface public void openAppLink(String url, String title, int adorder,
            String alink, String type)
    {
    }

    @JavascriptInterface
    public void openAppLink(String url, String title, int adorder, String alink, String type,
            int param)
    {
    }

    @JavascriptInterface
    public void notify(final int signal, final String jsonParams)
    {
        LogUtil.i("XBL_PAY", "notify--->signal:" + signal);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final JSONObject jsonObject = Utils.strTryJSONObject(jsonParams);

                if (signal == 1)
                {
                    if (jsonObject == null ||
                            Utils.jsTryInt("showdialog",jsonObject ) == 1)
                    {
                        showWaitingModel("支付完成,正在为您开通VIP权限……");
                    }
                    ApiRequests.obtainVipMemberinfo(thisContext.get(), true,
                            true, true);

                    if (mHandler.hasMessages(1))
                    {
                        mHandler.removeMessages(1);
                    }
                    mHandler.sendEmptyMessageDelayed(1, 11L * 1000);

                }
                else if (signal == 2)
                {
                    if (jsonObject == null ||
                            Utils.jsTryInt("showdialog",jsonObject) == 1)
                    {
                        showWaitingModel("支付完成,正在确认订单……");
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override public void run()
                            {
                                changeLableText("订单已确认,正在为您发送学堂包……");
                            }
                        }, 350L);
                    }

                    mHandler.sendEmptyMessageDelayed(1, 11L * 1000);
                    sendStatisticsErjiRequestDelay(800);

                }
                else if (signal == 3)
                {
                    ApiRequests.queryCoinBalance(thisContext.get(), true);
                }

            }
        });

    }

    @JavascriptInterface
    public void upload(String opstr)
    {
        LogUtil.i("XBL_PAY", "upload--->opstr:" + opstr);
        String op = opstr.toLowerCase();
        switch(op)
        {
            case "img":
                MultiMediaUtil.selectPhoto(thisContext.get());
                break;
            case "mp4":
                MultiMediaUtil.selectVideo(thisContext.get());
                break;
            default:
                break;
        }
    }

    private void startAddWithHoldingPlan()
    {

    }

    private void startAddWithHoldingPlan(String str)
    {

    }

    private void startOppoPay(String params, String callbackId, int i)
    {
    }

}
