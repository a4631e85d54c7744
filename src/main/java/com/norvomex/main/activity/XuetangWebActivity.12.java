package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.Toast;
import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.buymember.XblAliPay;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.net.FileUploader;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.FileServer;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Hosts the Xuetang web pages and exposes bridge methods to their JavaScript:
 * sharing, title and button visibility controls, audio playback, log upload and login entry points.
 */
public class XuetangWebActivity extends BaseActivity implements View.OnClickListener{
    private String startUrl = startUrlPrefix+"?from=xt&tabIndex=1&position=Pa_Co";
    private ListenScrollWebview webView;
    private InputMethodManager mInputMethodManager;
    private View view_close;
    private ImageView view_back;
    private ImageView view_exit;
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    private boolean isJsRefresh = false;
    private boolean isPageLoadsuccOnce = false;
    private boolean isPageLoadfailOnce = false;
    private int sdkPayType;
    private String scribeSuccurl = "";
    private String wxSuscribetag = "";
    private boolean needBack2Setting = false;
    private boolean loginEventDealedBySelf = false;
    private boolean refreshAfterLoginSuccess = false;
    private int titleHeight = 0;
    private boolean everPlayAudioByUrl = false;

    private void queryPurchases(String continuationToken) {
        Norvomex.onWriteToCocosFileOnGlThread("hms_pay queryPurchases--->continuationToken:" + continuationToken, true, 0);
        try {
            // The Huawei SDK module is optional, so it is reached through reflection
            Class<?> mHuaweiService = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method mqueryPurchases = mHuaweiService.getMethod("queryPurchases", Activity.class, String.class, HuaweiBusinessActions.class);
            mqueryPurchases.invoke(null, XuetangWebActivity.this,continuationToken, new HuaweiBusinessActions(){

                @Override
                public void onQueryPurchases(String inAppPurchaseDataStr, String inAppPurchaseDataSignature) {
                    deliverProduct(inAppPurchaseDataStr,inAppPurchaseDataSignature);
                }
                @Override
                public void onQueryPurchasesWritelog(String content) {
                    Norvomex.onWriteToCocosFileOnGlThread(content, true, 0);
                }
                @Override
                public void onQueryPurchasesFail(String content) {
                    Norvomex.onWriteToCocosFileOnGlThread(content, true, 0);

                }

            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void addHwPlanFailed() {
        if(sdkPayType == 6) {
            showPayResult(0, 1);
        }else{
            showPayResult(0, (sdkPayType == 4 || sdkPayType == 6
                    || sdkPayType == 10)? 1: 2);
        }
        Norvomex.onCocosTongJiOnGlThread("showneedbuy","hwautovipfail");

    }

    @JavascriptInterface
    public void weixinShare(int doneheight,int type,String sharetitle, String message,String urlpath){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(type==0){
                    Utils.wxImageShare(Norvomex.instance,doneheight,sharetitle,message,urlpath,true);
                }else{
                    Utils.wechatShare(Norvomex.instance, doneheight,sharetitle, message, null,urlpath);
                }
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(int doneHeight,String title, String desc,final byte[] thumb){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")){
                    ToastUtils.show(mContext,"分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(()->{
                    Utils.wxImageShare(XuetangWebActivity.this,doneHeight,title,desc,thumb);
                });
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(int doneHeight, int type, String title, String desc,String targetUrl,String weburl){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")){
                    ToastUtils.show(mContext,"分享失败，请先安装微信客户端");
                    return;
                }
                ThreadPoolUtil.execute(()->{
                    String filename = "";
                    boolean isFileExist = false;
                    if(type != 2 && !TextUtils.isEmpty(targetUrl)) {
                        filename = Utils.resolveWebfileName(targetUrl);
                        boolean inMenuDir = isInMenuInfoDirectory(filename);
                        File filewktmp = new File(AppConst.MENU_INFO_DIRECTORY + filename);
                        isFileExist = inMenuDir && filewktmp.exists();

                        if(inMenuDir && !isFileExist) {
                            // Download to a temp file first, then rename it into place
                            String filenamewktmp = filename + ".tmp";
                            byte[] filebytes = FileServer.getServerFilebytes(targetUrl);
                            if(filebytes == null) {
                                return;
                            }
                            FileUtils.saveFile(filebytes, AppConst.MENU_INFO_DIRECTORY, filenamewktmp);
                            filewktmp = new File(AppConst.MENU_INFO_DIRECTORY+filenamewktmp);
                            if(filewktmp.exists()) {
                                File file = new File(AppConst.MENU_INFO_DIRECTORY + filename);
                                if(file.exists()) {
                                    LogUtil.w("xbl-locate-bug XuetangWebActivity delete filepath:" + AppConst.MENU_INFO_DIRECTORY + filename);
                                    file.delete();
                                }
                                if(filewktmp.renameTo(new File(AppConst.MENU_INFO_DIRECTORY + filename))) {
                                    isFileExist = true;
                                }
                            }
                        }
                    }
                    if(type == 1) {
                        Utils.webpageShare(XuetangWebActivity.this, doneHeight, title, desc, isFileExist ? (AppConst.MENU_INFO_DIRECTORY + filename):"", weburl, isFileExist);
                    }else if(type == 2) {
                        Utils.wxImageShare(XuetangWebActivity.this, doneHeight, title, desc, targetUrl);
                    }else {
                        if(isFileExist) {
                            Utils.wxImageShare(XuetangWebActivity.this, doneHeight, title, desc, AppConst.MENU_INFO_DIRECTORY + filename, true);
                        }else {
                            Utils.webpageShare(XuetangWebActivity.this, doneHeight, title, desc, "", weburl, false);
                        }
                    }
                });
            }
        });
    }

    private static boolean isInMenuInfoDirectory(String filename) {
        if(filename == null) {
            return false;
        }
        try {
            String base = new File(AppConst.MENU_INFO_DIRECTORY).getCanonicalPath() + File.separator;
            String target = new File(AppConst.MENU_INFO_DIRECTORY + filename).getCanonicalPath();
            String tmp = new File(AppConst.MENU_INFO_DIRECTORY + filename + ".tmp").getCanonicalPath();
            return target.startsWith(base) && tmp.startsWith(base);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void launchMiniProgram(String pageid, String constypename,String conid, int isvip){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Utils.startMiniProgram(XuetangWebActivity.this,pageid,constypename,conid,isvip,3);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void finish(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                closeProDialog();
                closeWaitDialog();
                cancelInputboard();
                if(needBack2Setting) {
                    startActivity(new Intent(XuetangWebActivity.this, SettingActivity.class));
                }
                XuetangWebActivity.super.finish();
            }
        });
    }

    public void finishSelf(){
        super.finish();
    }

    @JavascriptInterface
    public void copy(final String copyText){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Utils.copy2Clipboard(XuetangWebActivity.this,copyText, true);
            }
        });
    }

    @JavascriptInterface
    public String readClipboard(){
        return Utils.readClipboard(this);
    }

    @JavascriptInterface
    public void startScanCode(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(XuetangWebActivity.this,CaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @JavascriptInterface
    public void refresh(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "XuetangWebActivity refresh--->startUrl:" + startUrl);
                isJsRefresh = true;
                isPageLoadsuccOnce = false;
                isPageLoadfailOnce = false;
                Norvomex.statisticsBaidu("showneedbuy","xturlopen");
                initXuetangLogin(startUrl);
            }
        });
    }

    @JavascriptInterface
    public void showCloseBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_close!=null){
                    view_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideCloseBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_close!=null){
                    view_close.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleCloseBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_exit!=null){
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleCloseBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_exit!=null){
                    view_exit.setVisibility(View.GONE);
                }
            }
        });
    }

    @JavascriptInterface
    public void showTitleBackBtn(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_back != null){
                    view_back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBackBtn() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(view_back != null){
                    view_back.setVisibility(View.GONE);
                }
            }
        });
    }

    // 7: hide the title bar, 8: show it
    private void removeTitleMsg() {
        Utils.removeMessages(mHandler,7,8);

    }

    @JavascriptInterface
    public void showTitle(String hexString4RGB){
        LogUtil.i("XBL_PAY", "title-visible-set showTitle --->title:"+hexString4RGB);
        removeTitleMsg();
        Utils.sendMessage(mHandler,hexString4RGB,8);
    }

    @JavascriptInterface
    public void hideTitle() {
        LogUtil.i("XBL_PAY", "title-visible-set hideTitle --->");
        removeTitleMsg();
        Utils.sendEmptyMessage(mHandler,7);
    }

    @JavascriptInterface
    public void changeTitle(String hexString4RGB) {
        LogUtil.i("XBL_PAY", "title-visible-set changeTitle --->title:"+hexString4RGB);
        removeTitleMsg();
        Utils.sendMessage(mHandler,hexString4RGB,8);
    }

    @JavascriptInterface
    public void playAudioByUrl(String url){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                everPlayAudioByUrl = true;
                PlayMusic.getInstrance().setOnCompletionListener(new PlayMusic.OnPlayerMusicCallBack() {
                    @Override
                    public void onFinish() {
                        everPlayAudioByUrl = false;
                    }
                });
                PlayMusic.getInstrance().playUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void cancelPlayAudio(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(everPlayAudioByUrl) {
                    PlayMusic.getInstrance().stop();
                }
            }
        });
    }

    private static boolean isYblogUploading = false;
    @JavascriptInterface
    public void uploadLog(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(isYblogUploading){
                    return;
                }
                if(!Utils.isFileExist(AppConst.YBLOG_PATH,false)){
                    return;
                }
                isYblogUploading = true;
                FileUploader uploader = new FileUploader();
                uploader.filePath(AppConst.YBLOG_PATH).typeName("log").url(ApiRequests.URL_UPLOAD_LOG).setUploadListener(new FileUploader.UploadListener(){
                    @Override
                    public void onComplete(int res, String content) {
                        isYblogUploading = false;
                        if(res == 101) {
                            Utils.clear(new File(AppConst.YBLOG_PATH));
                        }
                    }

                    @Override
                    public void onProgress(int uploadedSize, int totalSize) {
                    }
                }).start();
                Norvomex.onCocosTongJiOnGlThread("shezhibtn","uploadYblog");
            }
        });
    }

    @JavascriptInterface
    public void back(){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                goBack();
            }
        });
    }

    private void reloadUrl() {
        if(loadHistoryUrls!=null && loadHistoryUrls.size()>0){
            initXuetangLogin(loadHistoryUrls.get(loadHistoryUrls.size()-1));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i("XBL_DRAWVIDEO","start-check Norvomex onStart--->isAliPaying:"+XblAliPay.isAliPaying +",AppConst.windowFocusTask==null:"+(AppConst.windowFocusTask==null));
        if(AppConst.windowFocusTask==null){
            XblAliPay.isAliPaying = false;
        }
    }

    @JavascriptInterface
    public void queueUrl(final String curUrl){
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                visitedUrlAdd(curUrl);
            }
        });
    }

    @JavascriptInterface
    public int getTitleHeight(){
        try {
            if (titleHeight == 0) {
                titleHeight = Utils.px2dip(this,AppConst.X_DENSITY * 55.0F);
            }
            return titleHeight;
        }catch(Exception ex){
            titleHeight = 50;
            return 50;
        }

    }

    @JavascriptInterface
    public void TouchEvent(String title) {
        Norvomex.vipBuyOpenStatOnGlThread();
    }

    @JavascriptInterface
    public void playSound() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                int clickId = Norvomex.transValueToCocos(1003,"xbl");
                SoundPool.play(clickId);
            }
        });
    }

    @JavascriptInterface
    public String getGpsData() {
        return TextUtils.isEmpty(AppConst.locationGps)? Utils.getAppStringinfo("KEY_GPS_LOCATIOIN"):AppConst.locationGps;
    }

    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        return Utils.isAppInstalled(this,packageName)?1:0;
    }

    @JavascriptInterface
    public void startAppByPackage(String packageName) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.startAppWithPackageName(packageName);
            }
        });

    }

    @JavascriptInterface
    public void openWxSubscribe(String url, String type) {
        if(TextUtils.isEmpty(url)) {
            return ;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wxSuscribetag = type;
                scribeSuccurl = url;
                if(Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                    if(Utils.isWXAppSupportSubscribe(XuetangWebActivity.this)){
                        AppConst.isScribefromCocos = false;
                        AppConst.wx_subscribe_transaction = type;
                        Utils.startWxonceSubscribe(XuetangWebActivity.this,Utils.strTryInt(type,1));
                        Norvomex.onCocosTongJiOnGlThread("wxdaofen","fromXuetweb");
                    }else{
                        Toast.makeText(XuetangWebActivity.this,"当前微信版本过低",Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(XuetangWebActivity.this,"未安装微信",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void cancelInputboard() {
        try {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager)Utils.getApplicationContext(this).getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            mInputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hideInputboard() {
        this.runOnUiThread(new Runnable(){
            public void run() {
                cancelInputboard();
            }
        });
    }

    @JavascriptInterface
    public void login() {
        login(0);
    }

    @JavascriptInterface
    public void login(final int type) {
        LogUtil.i("XBL_PAY", "XuetangWebActivity login--->type:" + type);
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                refreshAfterLoginSuccess = ((type == 1) || (type == 2));
                loginEventDealedBySelf = false;
                if (type == 2) {
                    startActivity(new Intent(XuetangWebActivity.this, LoginActivity.class).putExtra("isFromXuetangIntent",true).putExtra("guidetype",3));
                } else {
                    Intent intent = new Intent(XuetangWebActivity.this, LoginActivity.class);
                    intent.putExtra("isFromXuetangIntent",true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @JavascriptInterface
    public void wxlogin() {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                    Toast.makeText(XuetangWebActivity.this, "未安装微信，请使用微信扫码登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                loginEventDealedBySelf = true;
                Utils.startWxOrWxminiLogin(XuetangWebActivity.this,false);
            }
        });
    }

    @JavascriptInterface
    public void getPhoneCode(String phonenum) {
        this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                LogUtil.i("XBL_PAY", "getPhoneCode--->phone:" + phonenum);
                ApiRequests.startReqLoginCode(phonenum);
            }
        });
    }

}
