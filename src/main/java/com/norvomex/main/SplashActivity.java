/*
 * Runs the launch screen. Start-up waits on privacy consent, which is shown as a local HTML page
 * in a WebView. After consent, startApp initializes the SDKs and statistics, then either plays a
 * splash video or plays a sound over a scaled background image, and finally opens the class
 * returned by ActivityUtil.getNorvomexClass. Timing comes from delayed mainHandler messages (video
 * timeout, minimum play point, ad-request fallback, deferred start, deferred statistics) and from
 * a local broadcast that arrives when the ad request returns. Shared state sits in static fields
 * here and in AppConst/AdvertConst, notably AdvertConst.platformStartStatus, which this class
 * moves from "0" to "1" or "3". Analytics events raised before the first onResume are buffered and
 * flushed from that resume.
 */
package com.norvomex.main;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.norvomex.main.activity.PrivacyWebActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.PushConst;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponSplashManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.IpAddressUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MemberUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 * 该界面主要显示背景及动图
 *
 */
public class SplashActivity extends Activity implements Handler.Callback {

    /**
     * Static pointer to the live splash screen. The static helpers statisticsStep2Start1,
     * check527Step1Statistics, check527Step2Statistics, changeSplashBg and exit act through it and
     * do nothing while it is null. onCreate and saveInstance set it, and close clears it.
     */
    public static SplashActivity instance = null;//单例
    /**
     * Captured when the activity is constructed. Every consent, counter and SDK call below goes
     * through this application object.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private RelativeLayout idleView;
    private VideoView videoView;
    /**
     * Set only in onDestroy. changeSplashBg and exit test it so they never touch a destroyed
     * activity through a stale instance pointer.
     */
    private boolean isdestroyed = false;
    /**
     * Process-wide one-shot guard for accordWithCaictRequire. Once it is set, a later
     * SplashActivity in the same process skips the consent/start decision, and its onResume adds
     * the consent WebView instead when consent is still missing.
     */
    private static boolean isStartXBL = false;
    /**
     * Shared list of permissions to ask for. applyPermissions clears and refills it, and
     * prepareApplyPermission turns it into the array passed to requestPermissions.
     */
    private static List<String> mPermissionList = new ArrayList();

    /**
     * Message codes for handleMessage. Each is posted to mainHandler with a delay, so
     * removeMessages on a code cancels that pending step.
     */
    private static final int MSG_START_MAINSCENE = 3;//跳转主界面
    private static final int MSG_START_MAINFLOW = 4;//初始化并跳转主界面
    private static final int MSG_VIDEO_TIMEOUT=1;//播放时长超时
    private static final int MSG_VIDEO_SPECIFIC_POINT=2;//播放过程中某一个时间点告诉用户还在初始化
    private static final int MSG_START_SHOW_SPLASHAD=5;//检查冷启动开屏广告
    private static final int MSG_START_STATISTICS=6;//onResume后统计之前缓存的事件

    /**
     * Created lazily by showUnavailableDialog on first use and reused on later calls, so the
     * dialog is inflated at most once per activity.
     */
    private View caict_layout;
    private View tv_know_button;
    /**
     * True once the consent page was added in this activity. startApp then skips the
     * notification-permission reminder, so the two prompts never appear on the same launch.
     */
    private boolean everShowCaictWin=false;
    /**
     * Version digits and a channel image shown over the splash. They stay null when their builders
     * return early, so every use checks for null first.
     */
    private LinearLayout versionViewGroup = null;
    private ImageView publisView = null;
    /**
     * Created in onCreate on the main thread with this activity as its callback. It must exist
     * before accordWithCaictRequire runs, because startApp and checkNeedPlayVideo post delayed
     * messages to it.
     */
    public Handler mainHandler;

    /**
     * One-shot guard for startNorvomex. onResume clears it to relaunch the main screen when that
     * screen's instance has gone away.
     */
    private boolean isAlreadyStartMainscene=false;
    /**
     * Set when consent already exists and Utils.isDushulangDevice is true. onResume then starts
     * startApp 300 ms later through MSG_START_MAINFLOW instead of onCreate starting it right away.
     */
    private boolean isNeedDelayStartMainFlow=false;

    /**
     * 用户只有在同意协议隐私条款后才初始化sdk。
     */
    private WebView webView;

    /**
     * Makes checkByVideoPlayTimeEnd act once, even though both the 6800 ms timeout and the
     * minimum-play-duration message can reach it.
     */
    private boolean checkByVideoPlayTimeEndFlag=false;
    /**
     * Closes the waiting phase of the splash. With network and status "0", it sets status "1" and
     * runs the cold splash ad check tagged "5.5". Without network it sets status "3". With network
     * but status already "1" or "3", the status is left as is. It then reports the step 1/2
     * statistics and, on the video path, asks for a main-scene check after 100 ms and removes the
     * video views after 1000 ms.
     */
    private void checkByVideoPlayTimeEnd(int type){
        if(checkByVideoPlayTimeEndFlag){
            return;
        }
        checkByVideoPlayTimeEndFlag=true;
        // Drops whichever trigger is still queued. The flag already blocks a second run, but
        // removing the message also stops a stray delayed call.
        if(mainHandler.hasMessages(MSG_VIDEO_TIMEOUT)){
            mainHandler.removeMessages(MSG_VIDEO_TIMEOUT);
        }
        if(mainHandler.hasMessages(MSG_VIDEO_SPECIFIC_POINT)){
            mainHandler.removeMessages(MSG_VIDEO_SPECIFIC_POINT);
        }
        LogUtil.i("XBL_ADVERT","start-check SplashActivity handleMessage checkByVideoPlayTimeEnd--->"+((type == MSG_VIDEO_TIMEOUT)?"MSG_VIDEO_TIMEOUT":"MSG_VIDEO_SPECIFIC_POINT")+"--->set platformStartStatus=1 or 3,hasNetWork:"+(CheckNet.checkNet(SplashActivity.this)!=0));
        // Debug-only text for the ad log file. It mirrors the branch taken just below.
        if(LogUtil.LOG_DEBUG){
            String msginfo=((type == MSG_VIDEO_TIMEOUT)?"小伴龙启动遇到问题(指定时间(n秒)到了),":"小伴龙启动4.5秒后,");
            msginfo+=CheckNet.checkNet(SplashActivity.this)!=0?("0".equals(AdvertConst.platformStartStatus)?"设置platformStartStatus为1":"检测到当前platformStartStatus不为0,所以这时设置platformStartStatus为1是无法生效的"):"发现无网络,所以设置platformStartStatus为3";
            Utils.appendToYbAdLogFile(msginfo);
        }
        // A checkNet result of 0 is treated as no network. The status then becomes "3" whatever
        // its current value.
        if(CheckNet.checkNet(SplashActivity.this)==0){
            AdvertConst.setPlatformStartStatus("3");
        }else{
            // Only the initial status "0" is advanced here, so a status already set by the ad flow
            // or a video error is not overwritten.
            if("0".equals(AdvertConst.platformStartStatus)){
                AdvertConst.setPlatformStartStatus("1");
                Norvomex.checkColdSplashAd("5.5");
            }
        }

        // Reported from here so the step events are sent even when the video never reaches its
        // minimum play point.
        statisticsStep2Start1();

        // On the video path, the main scene is checked after 100 ms and the video is torn down a
        // second later, with the white drawable as the new background.
        if(AppConst.isAppStartWithVideoPlaying){
            Norvomex.sendCheckMainSceneMsg(100);
            mainHandler.postDelayed(() -> clearVideoViews(R.drawable.white),1000);
        }
    }
    /**
     * Receives the app's LocalBroadcast actions registered in startApp and unregistered in
     * onDestroy. Only ACTION_TOPON_RETURN and ACTION_CHANGE_SPLASH are acted on; the third
     * registered action falls through. Any exception, including one from a null action, is
     * swallowed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String action = intent.getAction();
                LogUtil.d("XBL_ADVERT","start-check SplashActivity onReceive action : "+action);

                // The ad request came back, so the MSG_START_MAINSCENE fallback scheduled in
                // startApp is cancelled and the main screen starts from here. If both fire,
                // startNorvomex's own guard still prevents a double launch.
                if(action.equals("ACTION_TOPON_RETURN")){
                    if(mainHandler.hasMessages(MSG_START_MAINSCENE)){
                        mainHandler.removeMessages(MSG_START_MAINSCENE);
                    }
                    Log.i("XBL_ADVERT", "start-check SplashActivity onReceive ACTION_TOPON_RETURN--->startNorvomex");
                    startNorvomex();
                }else if(action.equals(AppConst.ACTION_CHANGE_SPLASH)){
                    // Removes the video and shows a plain white background, but only if the video
                    // had started rendering (see clearVideoViews).
                    clearVideoViews(R.color.white);
                }
            }catch (Exception e){}
        }
    };

    /**
     * Puts the window in fullscreen and then enforces a single instance. If the main screen's
     * instance already exists, this splash closes, asks that instance to kill the process, and
     * returns before any UI is built. Otherwise any earlier splash is closed and replaced by this
     * one. The order matters: mainHandler must exist before accordWithCaictRequire, and idleView
     * must be the content view before anything is added to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity onCreate start--->Norvomex.instance==null:" + (Norvomex.instance==null));
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FileUtils.logYbLog2("SplashActivity onCreate--->Norvomex.instance==null:"+(Norvomex.instance==null));
        // A launch while the main screen already exists ends here. Nothing below runs in that
        // case: no handler, no views, no receiver.
        if(Norvomex.instance != null){
            close();
            Norvomex.instance.killProcessArbitrary(true);
            return;
        }
        if(SplashActivity.instance != null){
            SplashActivity.instance.close();
        }
        SplashActivity.instance = this;

        hideBottomUIMenu();

        // Root container for everything shown later: the WebView, dialogs, video, background image
        // and version digits.
        idleView = new RelativeLayout(this);

        mainHandler=new Handler(this);
        checkAppStartTick();
        setContentView(idleView);

        // Environment settings carried by the launch intent are stored and applied before the
        // consent/start decision reads any configuration.
        checkIsHasEnvsetting();
        accordWithCaictRequire();

        LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity onCreate end--->");
    }

    /**
     * Refreshes appStartTick only when it is more than 2*60*1000 = 120000 ms old. For example, a
     * tick set 90 s ago is kept, while one set 130 s ago is replaced with the current time.
     */
    private void checkAppStartTick(){
        long now = System.currentTimeMillis();
        if(now-mBaseApplication.appStartTick>2*60*1000){
            mBaseApplication.appStartTick =now;
        }
    }

    /**
     * Builds a sample push intent only when both debug flags are on. The intent is only logged in
     * its URI form and is never started here.
     */
    private void genPushMsgIntent(){
        if(LogUtil.DEBUG && LogUtil.LOG_DEBUG){
            Intent pushInent = new Intent(this,SplashActivity.class);
            pushInent.setData(Uri.parse("gtpushscheme://com.getui.push/detail?"));
            pushInent.setPackage(getPackageName());
            pushInent.putExtra("payload","{"+
                    "\"title\":\"会员限量免费送，惊喜等你拿4\","+
                    "\"content\":\"限量666个!小伴龙英语APP@你，打开APP领属于你的4......\","+
                    "\"url\":\"https://app.example/app/school/index?from=gs\","+
                    "\"action\":\"webview\","+
                    "\"pushid\":\"P801\","+
                    "\"bagtype\":\"1\","+
                    "\"bagid\":\"18\""+
                    "}");
            pushInent.putExtra("gttask","");
            pushInent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LogUtil.i("XBL_ADVERT","SplashActivity start-check genPushMsgIntent--->"+"push-intentUri:"+pushInent.toUri(Intent.URI_INTENT_SCHEME));
        }
    }

    /**
     * Every resource lookup resets the configuration to defaults (for example fontScale 1) and
     * applies it with the current display metrics. As a result, sizes taken from resources do not
     * follow a user's font-scale setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Runs once per process because of isStartXBL. With consent stored, it starts the app now, or
     * defers the start to onResume on devices matching Utils.isDushulangDevice. Without consent,
     * it marks that the consent window was shown and adds the consent WebView.
     */
    private void accordWithCaictRequire(){
        if(isStartXBL){
            return;
        }else{
            isStartXBL=true;
        }
        if (mBaseApplication.isAcceptPrivacy()) {
            if(Utils.isDushulangDevice()){
                isNeedDelayStartMainFlow=true;
            }else{
                LogUtil.i("XBL_ADVERT","start-check SplashActivity accordWithCaictRequire--->startApp");
                startApp();
            }
        } else {
            everShowCaictWin=true;
            addWebview();
        }
    }

    /**
     * Shows the local consent page in a full-screen WebView over idleView. The page can call back
     * into this activity through the "XBL" JavaScript bridge. The view is kept hidden for 200 ms
     * before it becomes visible, and each call increments the stored "event558" counter.
     */
    private void addWebview() {
        ToponConst.setDataDirectorySuffix(this);
        webView = new WebView(this);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setSavePassword(false);
        webSetting.setTextZoom(100);
        // The user agent gets an app marker, the version name and a network field appended. The
        // version stays empty if the package lookup fails, and the network field is always the
        // literal "4g".
        String agent = webSetting.getUserAgentString();
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { }
        webSetting.setUserAgentString(agent + ";Browser=xbl;"+"XBLVERSION" + "/" + appVersion + "_END;"+"XBLNETTYPE"+"/" + "4g" +"_END");
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(false);
        // Exposes this activity to the page as "XBL". Only methods marked @JavascriptInterface are
        // callable: disagreeCaict, exitApp, openPrivacy and finish.
        webView.addJavascriptInterface(this,"XBL");
        webSetting.setDefaultTextEncodingName("gbk");
        webSetting.setJavaScriptEnabled(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Marks in AppConst that the consent page has been shown in this process.
        webView.loadUrl("file:///android_asset/caictprotocol.html");
        AppConst.isEverShowCaictprotocol=true;
        RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        idleView.addView(webView,oLayoutParam);

        webView.setVisibility(View.GONE);
        // The 200 ms delay keeps the WebView hidden during its first load, so the page appears
        // only after a short wait.
        idleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        },200);

        // Read-increment-write of the stored counter. The first display stores 1 when the key is
        // absent, assuming getIntValueInSP returns 0 in that case.
        int currentevent578_value=mBaseApplication.getIntValueInSP("event558");
        mBaseApplication.setKeyValueInSP("event558",currentevent578_value+1);
    }

    @JavascriptInterface
    public void disagreeCaict() {

    }

    /**
     * Called from page JavaScript, which runs off the UI thread, so the work is posted to the UI
     * thread. It records a disagree count under "event561", then ends the process: super.finish,
     * killBackgroundProcesses for the package, killProcess and System.exit.
     */
    @JavascriptInterface
    public void exitApp(){
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (Utils.isXiaomiDevice()) {
                        AdvertConst.setXiaomisplashEnabled(mBaseApplication.getApplicationContext(), false);
                    }
                    int currentevent561_value=mBaseApplication.getIntValueInSP("event561");
                    mBaseApplication.setKeyValueInSP("event561",currentevent561_value+1);
                    // super.finish is used on purpose. This class's finish override treats a call
                    // made while the consent page is up as acceptance, so calling it here would
                    // store consent.
                    SplashActivity.super.finish();
                    ActivityManager am = (ActivityManager) Utils.getApplicationContext(SplashActivity.this).getSystemService(Context.ACTIVITY_SERVICE);
                    String mBasePackage = "com.norvomex.main";
                    am.killBackgroundProcesses(mBasePackage);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Page callback that opens an agreement page; the URL choice is made on the UI thread in
     * visitUrl.
     */
    @JavascriptInterface
    public void openPrivacy(final int type) {
        this.runOnUiThread(() -> visitUrl(type));
    }

    /**
     * Maps the type to a URL: 1 is the privacy agreement, 2 is the user agreement, and any other
     * value, such as 0 or 3, is the member agreement.
     */
    private void visitUrl(int type) {
        final String url;
        if (type == 1) {
            url = Utils.getPrivacyXieyi();
        } else if(type == 2)  {
            url = Utils.getUserXieyi();
        } else{
            url = Utils.getMemberXieyi();
        }
        // When Settings.factory matches this value, ignoring case, the URL opens through
        // Utils.jumpToBrowser. Otherwise it opens in PrivacyWebActivity, passed as the "startUrl"
        // extra.
        if("xiaotiancai".equalsIgnoreCase(Settings.factory)) {
            Utils.jumpToBrowser(this, url, true);
        }else {
            Intent intent = new Intent();
            intent.putExtra("startUrl", url);
            intent.setClass(SplashActivity.this,PrivacyWebActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Serves both as the page's "agree" callback and as the normal Activity finish. While the
     * consent WebView exists and consent isn't stored, it hides the page and stores consent and
     * the "event559" counter on a pool thread. It then runs initAllSdk on the calling thread and
     * posts startApp. Any other call simply finishes the activity. Code that must leave while the
     * consent page is up without accepting should call close() or super.finish().
     */
    @JavascriptInterface
    @Override
    public void finish() {
        if (webView != null && !mBaseApplication.isAcceptPrivacy()){
            // The page may call this off the UI thread, so view changes and startApp are posted to
            // mainHandler.
            mainHandler.post(() -> webView.setVisibility(View.GONE));
            ThreadPoolUtil.execute(() -> {
                mBaseApplication.setAcceptPrivacy(true);
                if (Utils.isXiaomiDevice()) {
                    // Calls AdvertConst.setXiaomisplashEnabled with true on accept only when
                    // Utils.isXiaomiDevice() is true; exitApp calls it with false.
                    AdvertConst.setXiaomisplashEnabled(mBaseApplication.getApplicationContext(), true);
                }
                int currentevent559_value=mBaseApplication.getIntValueInSP("event559");
                mBaseApplication.setKeyValueInSP("event559",currentevent559_value+1);
            });

            mBaseApplication.initAllSdk();
            LogUtil.i("XBL_ADVERT","start-check SplashActivity finish--->startApp");
            mainHandler.post(()->startApp());
        } else {
            super.finish();
        }
    }

    /**
     * Overlay with a retry button. It is inflated and added to idleView once; later calls only
     * show it again and re-enable the button. Each call hides the WebView.
     */
    private void showUnavailableDialog() {
        if (caict_layout == null) {
            caict_layout = LayoutInflater.from(this).inflate(R.layout.dialog_un_available,null);
            tv_know_button = caict_layout.findViewById(R.id.tv_know_button);
            tv_know_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads the page and disables the button against repeat taps. After
                    // 200 ms the overlay is hidden and the WebView is shown again. The button is
                    // enabled again only the next time the overlay is shown.
                    webView.reload();
                    v.setEnabled(false);
                    v.setClickable(false);

                    idleView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            caict_layout.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    },200);
                }
            });
            RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            idleView.addView(caict_layout,oLayoutParam);
        } else {
            caict_layout.setVisibility(View.VISIBLE);
            tv_know_button.setEnabled(true);
            tv_know_button.setClickable(true);
        }
        webView.setVisibility(View.GONE);
    }

    /**
     * Only API levels 23–28 can ask for anything. READ_PHONE_STATE is added only when it isn't
     * granted and Utils.exceedDays(getApplyPhoneTick(), 2) is true. An empty list starts the app
     * directly, and a non-empty list shows the explanation screen first. Any exception also falls
     * through to startApp, so launch does not stall here.
     */
    private void applyPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPermissionList.clear();
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        if(Utils.exceedDays(mBaseApplication.getApplyPhoneTick(), 2)) {
                            mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                        }
                    }
                }
                if (mPermissionList.isEmpty()) {
                    LogUtil.i("XBL_ADVERT","start-check SplashActivity applyPermissions--->startApp 1");
                    startApp();
                } else {
                    prepareApplyPermission();
                }
            } else {
                LogUtil.i("XBL_ADVERT","start-check SplashActivity applyPermissions--->startApp 2");
                startApp();
            }
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT","start-check SplashActivity applyPermissions--->startApp 3");
            startApp();
        }
    }

    /**
     * Adds a full-screen explanation view before the system permission dialog. Text sizes scale
     * with screen width relative to 1080 px. For example, a width of 1440 gives a ratio of 1.333,
     * so the 18 sp title becomes 24 sp and an 11 sp memo becomes about 14.67 sp. Widths up to 1081
     * px keep the sizes from the layout file.
     */
    private void prepareApplyPermission(){
        View prepareView = LayoutInflater.from(this).inflate(R.layout.layout_permission_prompt,null);
        RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        idleView.addView(prepareView,oLayoutParam);
        TextView confirmButton = prepareView.findViewById(R.id.tv_confirm_button);
        float vDpiRatioBaseOnWidth = getWindowManager().getDefaultDisplay().getWidth()/1080F;
        //dpi不同，字体大小需要进行调整。
        if(vDpiRatioBaseOnWidth > 1.001F){
            TextView tv_notify_title = prepareView.findViewById(R.id.tv_notify_title);
            TextView tv_notify_text = prepareView.findViewById(R.id.tv_notify_text);
            TextView tv_phone_title = prepareView.findViewById(R.id.tv_phone_title);
            TextView tv_storage_title = prepareView.findViewById(R.id.tv_storage_title);
            TextView tv_setting_title = prepareView.findViewById(R.id.tv_setting_title);
            TextView tv_info_title = prepareView.findViewById(R.id.tv_info_title);
            TextView tv_phone_memo = prepareView.findViewById(R.id.tv_phone_memo);
            TextView tv_storage_memo = prepareView.findViewById(R.id.tv_storage_memo);
            TextView tv_setting_memo = prepareView.findViewById(R.id.tv_setting_memo);
            TextView tv_info_memo = prepareView.findViewById(R.id.tv_info_memo);

            tv_notify_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0F*vDpiRatioBaseOnWidth);
            tv_notify_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0F*vDpiRatioBaseOnWidth);
            tv_phone_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67F*vDpiRatioBaseOnWidth);
            tv_storage_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67F*vDpiRatioBaseOnWidth);
            tv_setting_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67F*vDpiRatioBaseOnWidth);
            tv_info_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.67F*vDpiRatioBaseOnWidth);
            tv_phone_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0F*vDpiRatioBaseOnWidth);
            tv_storage_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0F*vDpiRatioBaseOnWidth);
            tv_setting_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0F*vDpiRatioBaseOnWidth);
            tv_info_memo.setTextSize(TypedValue.COMPLEX_UNIT_SP,11.0F*vDpiRatioBaseOnWidth);

            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0F*vDpiRatioBaseOnWidth);
        }
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Both ticks are stored before the request, so the two-day wait in
                // applyPermissions restarts whether or not the user grants the permission.
                mBaseApplication.setApplyPhoneTick(System.currentTimeMillis());
                mBaseApplication.setApplyStorageTick(System.currentTimeMillis());
                prepareView.setVisibility(View.GONE);
                // The result returns to onRequestPermissionsResult with REQUEST_RWSD_SPLASH.
                ActivityCompat.requestPermissions(SplashActivity.this,mPermissionList.toArray(new String[0]),AppConst.REQUEST_RWSD_SPLASH);
            }
        });
    }

    /**
     * True only for a covering-install start where no earlier version code was recorded
     * (lastVersionCode == 0).
     */
    private boolean isFirstInstall() {
        return AppConst.isCorverFirstInstall && AppConst.lastVersionCode == 0;
    }

    /**
     * If the launch intent carries a non-empty environment-setting extra, the value is written to
     * the "DEFAULT_APP_METE" MMKV store and the environments are re-initialized. An absent or
     * empty extra changes nothing. This runs from both onCreate and onNewIntent.
     */
    private void checkIsHasEnvsetting() {
        Log.i("XBL_ADVERT", "start-check SplashActivity checkIsHasEnvsetting--->");
        Intent tmpMainIntent = getIntent();
        if(tmpMainIntent != null && tmpMainIntent.hasExtra(AppConst.key_envsetting)) {
            String envsetting = tmpMainIntent.getStringExtra(AppConst.key_envsetting);
            Log.i("XBL_ADVERT", "start-check SplashActivity checkIsHasEnvsetting--->envsetting:"+envsetting);
            if(!TextUtils.isEmpty(envsetting)) {//启动参数中带有环境配置时保存并重新初始化环境
                Utils.initMMKV(this);
                MMKV tmpMmkv=MMKV.mmkvWithID("DEFAULT_APP_METE",Context.MODE_PRIVATE);
                tmpMmkv.edit().putString(AppConst.KEY_ENV_SETTING, envsetting);
                mBaseApplication.initEnvs();
            }
        }
    }

    /**
     * The cold splash ad is allowed only for a non-VIP user who is not new. On a new install's
     * first start it is also allowed only when the channel contains "oppoad". For example, a first
     * start on any other channel returns false, even for a non-VIP old user.
     */
    private boolean isNeedShowColdSplashAd(){
        return (!(AppConst.isNewInstallFirstStart && !Settings.BaiduMobAd_CHANNEL.contains("oppoad"))) && (!Utils.isVip()) && (!Utils.isNewUser());
    }

    /**
     * The first resume in the process sets splashOnResumed and flushes buffered statistics after
     * 100 ms. A later resume with consent stored relaunches the main screen if it isn't running
     * but was started before, and then finishes this splash. Every resume also starts a deferred
     * main flow and adds the consent WebView when none exists and consent is missing.
     */
    @Override
    protected void onResume() {
        LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity onResume--->isAlreadyStartMainscene:"+isAlreadyStartMainscene+",Norvomex.instance==null:"+(Norvomex.instance==null));
        super.onResume();
        if(AppConst.splashOnResumed){
            if(mBaseApplication.isAcceptPrivacy()){
                // Covers a return to this splash after the main screen went away. The guard is
                // cleared so startNorvomex can launch it again.
                if(!AppConst.isXblRunning && isAlreadyStartMainscene && Norvomex.instance==null){
                    isAlreadyStartMainscene=false;
                    startNorvomex();
                }
                // super.finish bypasses the consent logic in the finish override.
                super.finish();
            }
        }else{
            AppConst.splashOnResumed=true;
            // The 100 ms delay lets the resume finish before buffered events go out through
            // MSG_START_STATISTICS.
            mainHandler.sendEmptyMessageDelayed(MSG_START_STATISTICS,100);
        }
        if(isNeedDelayStartMainFlow){
            isNeedDelayStartMainFlow=false;
            mainHandler.sendEmptyMessageDelayed(MSG_START_MAINFLOW,300);
        }
        // Needed when accordWithCaictRequire skipped its work because isStartXBL was already set
        // by an earlier splash in this process.
        if(webView == null && !mBaseApplication.isAcceptPrivacy()){
            addWebview();
        }
    }

    /**
     * Picks the step 1–7 event names from the VIP flag and Utils.isNewUser(1), one of four sets,
     * and sends step 1 through ApiRequests.statStartLog. The names stay in AppConst until the
     * check527Step methods report them and clear them. For example, a VIP old user gets the names
     * ending "_start1_vip12" with the "old" prefix.
     */
    private void initStatisticsStartAllSteps(){
        if(!Utils.isVip() && !Utils.isNewUser(1)){
            AppConst.step1_527_eventname = "527_old_step1_start1";
            AppConst.step2_527_eventname = "527_old_step2_start1";
            AppConst.step3_527_eventname = "527_old_step3_start1";
            AppConst.step4_527_eventname = "527_old_step4_start1";
            AppConst.step7_527_eventname = "527_old_step7_start1";
        }else if(Utils.isVip() && !Utils.isNewUser(1)){
            AppConst.step1_527_eventname = "527_old_step1_start1_vip12";
            AppConst.step2_527_eventname = "527_old_step2_start1_vip12";
            AppConst.step3_527_eventname = "527_old_step3_start1_vip12";
            AppConst.step4_527_eventname = "527_old_step4_start1_vip12";
            AppConst.step7_527_eventname = "527_old_step7_start1_vip12";
        }else if(Utils.isVip() && Utils.isNewUser(1)){
            AppConst.step1_527_eventname = "527_new_step1_start1_vip12";
            AppConst.step2_527_eventname = "527_new_step2_start1_vip12";
            AppConst.step3_527_eventname = "527_new_step3_start1_vip12";
            AppConst.step4_527_eventname = "527_new_step4_start1_vip12";
            AppConst.step7_527_eventname = "527_new_step7_start1_vip12";
        }else if(!Utils.isVip() && Utils.isNewUser(1)){
            AppConst.step1_527_eventname = "527_new_step1_start1";
            AppConst.step2_527_eventname = "527_new_step2_start1";
            AppConst.step3_527_eventname = "527_new_step3_start1";
            AppConst.step4_527_eventname = "527_new_step4_start1";
            AppConst.step7_527_eventname = "527_new_step7_start1";
        }
        ApiRequests.statStartLog(this,1, AppConst.step1_527_eventname);
    }

    /**
     * Relies on AppConst.isAppStartWithVideoPlaying, which startApp sets before calling here. The
     * video path builds the video and version views. The other path plays the splash audio over a
     * scaled background image with an optional channel image, and then either marks status "3" or
     * schedules the minimum-play-point message.
     */
    private void checkNeedPlayVideo(){
        LogUtil.i("XBL_ADVERT","start-check SplashActivity checkNeedPlayVideo--->set platformStartStatus=1 or 3,hasNetWork:"+(CheckNet.checkNet(SplashActivity.this)!=0));
        if(AppConst.isAppStartWithVideoPlaying){
            initVideoView();
            initVersionView();
        }else{
            // When the sound ends, a completion flag is set and the pending start-sound check on
            // Norvomex is cancelled.
            PlayMusic.getInstrance().setOnCompletionListener(() -> {
                AppConst.isAppStartSoundPlayEnd=true;
                Norvomex.cancelCheckStartSoundmsg();
            });
            PlayMusic.getInstrance().playAssets(this, "splashaudio.mp3");
            ImageView bgView = new ImageView(this);
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AssetManager assetManager = getAssets();
            try (InputStream inputStream = assetManager.open("HDRes/armAnimations/anienter/img/gui_loading_pic_bg.png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), new BitmapFactory.Options());
                bgView.setImageBitmap(bitmap);
            }catch (IOException e) {
                e.printStackTrace();
            }
            RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            idleView.addView(bgView,bgLp);


            // The background is scaled so a 1024-unit image height fills the screen. For a
            // 1080×2340 screen, tmpCliped is 1080/2340×819.2 ≈ 378.1, which is below 460.8.
            // bgImgHeight becomes 2340/1080×460.8 = 998.4, kept within 819.2–1024, so scaleRate is
            // 1024/998.4 ≈ 1.026. For 1200×1920, tmpCliped is 512, bgImgHeight stays 819.2, and
            // scaleRate is 1.25.
            Display d = getWindowManager().getDefaultDisplay();
            int screenWidth = d.getWidth();//屏幕宽
            int screenHeight = d.getHeight();//屏幕高
            float bgImgFullHeight = 1024f;
            float compressBgImgHeightThreshold = 819.2F;
            float compressBgImgWidthThreshold = 614.4F;
            float screenWidtFloat = screenWidth;
            float screenHeightFloat = screenHeight;
            float bgImgHeight = compressBgImgHeightThreshold;
            float tmpCliped = screenWidtFloat/screenHeightFloat*compressBgImgHeightThreshold;

            if(tmpCliped < 460.8F){
                bgImgHeight = screenHeightFloat/screenWidtFloat*460.8F;//按照图片原有宽高比计算出的缩放后的高
                bgImgHeight = Math.min(bgImgHeight,bgImgFullHeight);
                bgImgHeight = Math.max(bgImgHeight,compressBgImgHeightThreshold);
            }else{
                Math.min(tmpCliped,compressBgImgWidthThreshold);
            }
            float scaleRate = bgImgFullHeight/bgImgHeight;
            bgView.setScaleX(scaleRate);
            bgView.setScaleY(scaleRate);
            //设置渠道LOGO
            initPublishView();
            // With ads off or no network, the status goes straight to "3". Otherwise
            // checkByVideoPlayTimeEnd runs after startVideoMinPlayDuration even though no video
            // plays on this path.
            if(!Utils.isNeedShowAd() || CheckNet.checkNet(SplashActivity.this)==0){
                AdvertConst.setPlatformStartStatus("3");
            }else{
                mainHandler.sendEmptyMessageDelayed(MSG_VIDEO_SPECIFIC_POINT,AppConst.startVideoMinPlayDuration);
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.i("XBL_ADVERT","start-check SplashActivity onPause--->");
        super.onPause();
    }

    /**
     * Runs on the main thread. It returns false in every case, so Handler's own handleMessage is
     * still called afterwards.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case MSG_VIDEO_TIMEOUT:
                checkByVideoPlayTimeEnd(MSG_VIDEO_TIMEOUT);
                break;
            case MSG_VIDEO_SPECIFIC_POINT:
                checkByVideoPlayTimeEnd(MSG_VIDEO_SPECIFIC_POINT);
                break;
            // Cold splash ad check tagged "4.5".
            case MSG_START_SHOW_SPLASHAD:
                LogUtil.i("XBL_ADVERT","start-check SplashActivity handleMessage MSG_START_SHOW_SPLASHAD--->");
                Norvomex.checkColdSplashAd("4.5");
                break;
            // Fallback scheduled in startApp. It fires only if ACTION_TOPON_RETURN didn't remove
            // it first.
            case MSG_START_MAINSCENE://请求TOPON广告超时，跳转主界面
                LogUtil.i("XBL_ADVERT","start-check SplashActivity handleMessage MSG_START_MAINSCENE--->");
                startNorvomex();
                break;
            case MSG_START_MAINFLOW:
                LogUtil.i("XBL_ADVERT","start-check SplashActivity MSG_START_MAINFLOW--->startApp");
                startApp();
                break;
            // Sends step 1 and every event buffered before the first resume, with onResumeFlag
            // true so they go out now rather than back into the buffer. The buffer is then
            // cleared. Exceptions are printed and ignored.
            case MSG_START_STATISTICS:
                try{
                    LogUtil.i("XBL_BASE","start-check 527 SplashActivity MSG_START_STATISTICS--->beforeSplashOnResumeEvents.size:"+((AppConst.beforeSplashOnResumeEvents==null || AppConst.beforeSplashOnResumeEvents.size()<=0)?0:AppConst.beforeSplashOnResumeEvents.size()));

                    check527Step1EventStatus(true);

                    if(AppConst.beforeSplashOnResumeEvents != null  && AppConst.beforeSplashOnResumeEvents.size()>0){
                        for (Pair<String,String> touchEvent : AppConst.beforeSplashOnResumeEvents) {
                            LogUtil.i("XBL_BASE","start-check 527 SplashActivity MSG_START_STATISTICS--->touchEvent:"+touchEvent.first+",touchName:"+touchEvent.second);
                            statisticsUmeng(touchEvent.first, touchEvent.second, true);
                        }
                        AppConst.beforeSplashOnResumeEvents.clear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Static entry point that reports step 1 and step 2 through the live instance, with
     * onResumeFlag false. Before the first resume, these land in the buffer.
     */
    public static void statisticsStep2Start1(){
        if(instance != null){
            instance.check527Step1EventStatus(false);
            instance.check527Step2EventStatus(false);
        }
    }

    /**
     * Static entry point for step 1 that sends it right away, since onResumeFlag is true. It does
     * nothing without an instance.
     */
    public static void check527Step1Statistics(){
        if(instance != null){
            instance.check527Step1EventStatus(true);
        }
    }

    /**
     * The event name is cleared after it is reported, and the method is synchronized, so step 1
     * goes out at most once. A later call sees an empty name and does nothing.
     */
    private synchronized void check527Step1EventStatus(boolean onResumeCalled){
        if(!TextUtils.isEmpty(AppConst.step1_527_eventname)) {
            statisticsUmeng(AppConst.step1_527_eventname, "o", onResumeCalled);
            AppConst.step1_527_eventname = "";
        }
    }

    /**
     * Static entry point for step 2 that sends it right away, since onResumeFlag is true.
     */
    public static void check527Step2Statistics(){
        if(instance != null){
            instance.check527Step2EventStatus(true);
        }
    }

    /**
     * Step 2 is reported only on the video path, and at most once, by clearing its name.
     */
    private synchronized void check527Step2EventStatus(boolean onResumeCalled){
        if(AppConst.isAppStartWithVideoPlaying && !TextUtils.isEmpty(AppConst.step2_527_eventname)) {
            statisticsUmeng(AppConst.step2_527_eventname, "o", onResumeCalled);
            AppConst.step2_527_eventname = "";
        }
    }

    /**
     * Skips events with an empty name or value. If splashOnResumed or onResumeFlag is true, the
     * event goes to MobclickAgent with the instance as context, or the application when there is
     * no instance. Otherwise it is queued in beforeSplashOnResumeEvents until MSG_START_STATISTICS
     * flushes it.
     */
    public static void statisticsUmeng(String touchEvent,String touchName, boolean onResumeFlag){
        LogUtil.i("XBL_BASE",((touchEvent.contains("527"))?"start-check 527 ":"")+"statisticsUmeng touchEvent:"+touchEvent+",touchName:"+touchName+((touchEvent.contains("527") && LogUtil.LOG_DEBUG)?(",isVip:"+Utils.isVip()+",isNeedShowAd:"+Utils.isNeedShowAd()+",AppConst.splashOnResumed:"+AppConst.splashOnResumed+",onResumeFlag:"+onResumeFlag+","+"addTime:"+ Settings.getNowtime("yyyy-MM-dd HH:mm:ss",(Settings.addTime*1000L))):""));
        if(!TextUtils.isEmpty(touchEvent) && !TextUtils.isEmpty(touchName)){
            if(AppConst.splashOnResumed || onResumeFlag){
                MobclickAgent.onEvent(instance != null?instance:BaseApplication.INSTANCE, touchEvent,touchName);
            }else{
                Pair umengEvent=Pair.create(touchEvent,touchName);
                AppConst.beforeSplashOnResumeEvents.add(umengEvent);
            }
        }
    }
    /**
     * Draws AppConst.CURRENT_VERSION_FAKE as a row of images: a "V" followed by one image per
     * digit or dot. Sizes follow the screen height. For 2340 px, digitHeight is 53, a digit is 41
     * wide, a dot is 23 wide, the V margin is 9 and the bottom margin is 68. The row starts
     * invisible and is shown when the video starts rendering.
     */
    private void initVersionView() {
        try{
            if(TextUtils.isEmpty(AppConst.CURRENT_VERSION_FAKE)){
                return;
            }
            versionViewGroup = new LinearLayout(this);
            versionViewGroup.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            int digitHeight=(int)(AppConst.SCREEN_VISUAL_HEIGHT*0.02278481F);
            oLayoutParam.height=digitHeight;
            View colorV = new View(this);
            int digitWidth=(int)(digitHeight*0.7826087F);
            LinearLayout.LayoutParams vLayoutParam = new LinearLayout.LayoutParams(digitWidth,digitHeight);
            LinearLayout.LayoutParams digitLayoutParam = new LinearLayout.LayoutParams(digitWidth,digitHeight);
            LinearLayout.LayoutParams dotLayoutParam = new LinearLayout.LayoutParams((int)(digitHeight*20/46F),digitHeight);

            vLayoutParam.rightMargin=(int)(digitHeight*0.17137961F);

            colorV.setBackgroundResource(R.drawable.ic_version_v);
            versionViewGroup.addView(colorV, vLayoutParam);
            String versionName=AppConst.CURRENT_VERSION_FAKE;
            // Characters other than 0–9 and '.' are skipped. For example, "5.12.0" yields
            // V,5,.,1,2,.,0, which is seven images.
            for(int i=0;i<versionName.length();i++){
                switch (versionName.charAt(i)){
                    case '0':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit0);
                        break;
                    case '1':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit1);
                        break;
                    case '2':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit2);
                        break;
                    case '3':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit3);
                        break;
                    case '4':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit4);
                        break;
                    case '5':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit5);
                        break;
                    case '6':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit6);
                        break;
                    case '7':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit7);
                        break;
                    case '8':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit8);
                        break;
                    case '9':
                        addDigitView(versionViewGroup, digitLayoutParam, R.drawable.ic_version_digit9);
                        break;
                    case '.':
                        addDigitView(versionViewGroup, dotLayoutParam, R.drawable.ic_version_dot);
                        break;
                }
            }
            oLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            oLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            oLayoutParam.bottomMargin=(int)(AppConst.SCREEN_VISUAL_HEIGHT*0.0290697674F);//version_viwegroup距离底部的距离
            versionViewGroup.setVisibility(View.INVISIBLE);
            // The id lets publisView be placed above this row with RelativeLayout.ABOVE.
            versionViewGroup.setId(R.id.versionViewGroup);
            idleView.addView(versionViewGroup, oLayoutParam);

            // Only channels whose name contains "youxuepai" get the image above the version row.
            // It is sized from screen width and stays invisible until rendering starts.
            if(Settings.BaiduMobAd_CHANNEL.contains("youxuepai")){
                publisView = new ImageView(this);
                RelativeLayout.LayoutParams publisLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                int tmpPublishWidth=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.16483334F);
                publisLayoutParams.width=tmpPublishWidth;
                publisLayoutParams.height=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.08888889F);
                publisLayoutParams.bottomMargin=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.016666668F);
                publisView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                AssetManager assetManager = getAssets();
                try (InputStream inputStream = assetManager.open("HDRes/armAnimations/anienter/img/picture_publish_yxp.png")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), new BitmapFactory.Options());
                    publisView.setImageBitmap(bitmap);
                }catch (IOException e) {
                    e.printStackTrace();
                }
                publisLayoutParams.addRule(RelativeLayout.ABOVE, R.id.versionViewGroup);
                publisLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                publisView.setVisibility(View.INVISIBLE);
                idleView.addView(publisView, publisLayoutParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Non-video counterpart: the same image for the same channel, placed at the top centre and
     * visible at once, with sizes taken from screen width. Errors are printed and the image is
     * skipped.
     */
    private void initPublishView(){
        try{
            if(Settings.BaiduMobAd_CHANNEL.contains("youxuepai")){
                publisView = new ImageView(this);
                RelativeLayout.LayoutParams publisLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                int tmpPublishWidth=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.14750542F);
                publisLayoutParams.width=tmpPublishWidth;
                publisLayoutParams.height=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.07895879F);
                publisLayoutParams.topMargin=(int)(AppConst.SCREEN_VISUAL_WIDTH*0.042516276F);
                publisView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                AssetManager assetManager = getAssets();
                try (InputStream inputStream = assetManager.open("HDRes/armAnimations/anienter/img/picture_publish_yxp.png")) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, new Rect(), new BitmapFactory.Options());
                    publisView.setImageBitmap(bitmap);
                }catch (IOException e) {
                    e.printStackTrace();
                }
                publisLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                publisLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                publisView.setVisibility(View.VISIBLE);
                idleView.addView(publisView, publisLayoutParams);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The same LayoutParams object is passed for every digit, so all digits share one size.
     */
    private void addDigitView(LinearLayout versionViewGroup,LinearLayout.LayoutParams digitLayoutParam,int rid){
        View colorV = new View(this);
        colorV.setBackgroundResource(rid);
        versionViewGroup.addView(colorV, digitLayoutParam);
    }

    /**
     * Looks up the raw resource id by field name using reflection, and builds an android.resource
     * URI for it. Returns null when no field has that name.
     */
    private Drawable getThumbnail(String name){
        try{
                Field idField = R.raw.class.getDeclaredField(name);
                int id = idField.getInt(null);
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
                return getThumbnail(uri);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getFrameAtTime takes microseconds, so 1 means the very start of the video.
     * OPTION_PREVIOUS_SYNC picks the sync frame at or before that time.
     */
    private Drawable getThumbnail(Uri uri){
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, uri);
        Bitmap frameAtTime = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        return new BitmapDrawable(getResources(), frameAtTime);
    }

    /**
     * Plays the splash video cropped to fill the screen at a 9:16 (0.5625) aspect. For 1080×2340,
     * the target width is 1316.25, so about 118 px are cut off each side. For 1200×1920, the
     * target height is about 2133.3, giving about 106 px above and below. A 6800 ms timeout covers
     * a video that never renders. Any exception sets status "1".
     */
    private void initVideoView(){
        try {
            videoView = new VideoView(this);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int xmargin=0;
            int ymargin=0;
            float vScreenWidthHeightRate=(float)AppConst.SCREEN_VISUAL_WIDTH/AppConst.SCREEN_VISUAL_HEIGHT;
            if(vScreenWidthHeightRate<0.5625F){
                float targetWidth=0.5625F*AppConst.SCREEN_VISUAL_HEIGHT;
                xmargin=(int)((targetWidth-AppConst.SCREEN_VISUAL_WIDTH)/2F);
            }else{
                float targetHeight=AppConst.SCREEN_VISUAL_WIDTH/0.5625F;
                ymargin=(int)((targetHeight-AppConst.SCREEN_VISUAL_HEIGHT)/2F);
            }
            // Negative margins let the view extend past the screen edges so the video covers the
            // screen instead of letterboxing.
            videoLayoutParams.leftMargin=-xmargin;
            videoLayoutParams.rightMargin=-xmargin;
            videoLayoutParams.topMargin=-ymargin;
            videoLayoutParams.bottomMargin=-ymargin;

            videoView.setLayoutParams(videoLayoutParams);
            idleView.addView(videoView);

            LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity initVideoView--->xmargin:"+xmargin+",ymargin:"+ymargin+",VIDEO_PLAY_DEBUG:"+LogUtil.VIDEO_PLAY_DEBUG);
            String videoPath = DataInitUtil.getSplashVideoPath();
            videoView.setVideoURI(Uri.parse(videoPath));
            //初始Alpha值设置为0，等待真正开始渲染时再设置为1
            videoView.setAlpha(0);
            if(LogUtil.LOG_DEBUG){
                String msgInfo="小伴龙刚启动:";
                msgInfo+="platformStartStatus="+AdvertConst.platformStartStatus+"(默认值)";
                Utils.appendToYbAdLogFile(msgInfo);
            }
            if(LogUtil.LOG_DEBUG){
                Utils.appendToYbAdLogFile("小伴龙跳云视频开始渲染,等待开始播放!");
            }
            // Fallback in case the first frame never arrives. checkByVideoPlayTimeEnd's flag makes
            // it harmless if the minimum-play message runs first.
            mainHandler.sendEmptyMessageDelayed(MSG_VIDEO_TIMEOUT,6800);//播放超时检测
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity videoView onInfo--->what:" + what);
                            // On the first rendered frame, the video is shown, the version and
                            // channel views appear, the exposure event fires, and the minimum-play
                            // timer starts counting from this moment.
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                AppConst.isStartVideoPlaySuccess=true;
                                videoView.setAlpha(1);
                                AppConst.startVideoPlayTick=System.currentTimeMillis();
                                LogUtil.i("XBL_ADVERT","start-check 527 SplashActivity videoView onInfo--->"+"startVideoPlayTick:"+AppConst.startVideoPlayTick);
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                setVisibility(versionViewGroup,View.VISIBLE);
                                if(publisView != null){
                                    publisView.setVisibility(View.VISIBLE);
                                }
                                if(LogUtil.BD_STAT_SWITCH){StatService.onEvent(getApplicationContext(), "home_load","home_load_mp4_exposure");}
                                statisticsUmeng("home_load","home_load_mp4_exposure",false);//开屏跳云视频成功开始播放
                                AppConst.appStartStep2Tick=System.currentTimeMillis();
                                mainHandler.sendEmptyMessageDelayed(MSG_VIDEO_SPECIFIC_POINT,AppConst.startVideoMinPlayDuration);
                                if(LogUtil.LOG_DEBUG){
                                    Utils.appendToYbAdLogFile("小伴龙跳云视频渲染成功,开始播放,回调信号:MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START");
                                }
                            }
                            return false;
                        }
                    });
                }
            });
            videoView.start();
        }catch (Exception e){
            e.printStackTrace();
            AppConst.isStartVideoPlaySuccess=false;
            if(LogUtil.LOG_DEBUG){
                String msginfo="小伴龙跳云视频播放失败,";
                msginfo+=CheckNet.checkNet(SplashActivity.this)!=0?("0".equals(AdvertConst.platformStartStatus)?"设置platformStartStatus为1":"检测到当前platformStartStatus不为0,所以这时设置platformStartStatus为1是无法生效的"):"发现无网络,所以设置platformStartStatus为3";
                Utils.appendToYbAdLogFile(msginfo);
            }
            AdvertConst.setPlatformStartStatus("1");//视频播放出现异常
        }
    }

    /**
     * The grant results are not inspected. If consent is stored, a reply to REQUEST_RWSD_SPLASH
     * starts the app whether or not the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == AppConst.REQUEST_RWSD_SPLASH) {
            if (mBaseApplication.isAcceptPrivacy()) {
                LogUtil.i("XBL_ADVERT","start-check SplashActivity REQUEST_RWSD_SPLASH--->startApp");
                startApp();
            }
        }
    }
    /**
     * Main start-up sequence once consent exists. checkFirstInstall must come before the cold-ad
     * decision, which reads isNewInstallFirstStart. isAppStartWithVideoPlaying must be set before
     * checkNeedPlayVideo. The receiver must be registered before the ad request can answer. It
     * then either shows the notification reminder or continues straight into the splash and the
     * main screen.
     */
    private void startApp() {
        LogUtil.i("XBL_ADVERT","start-check SplashActivity startApp--->");
        mBaseApplication.initChannelAndFactory();
        AppConst.initScreenSize(this);
        AppConst.initBasePath();
        mBaseApplication.readConfigFile();
        mBaseApplication.initXiaomiSdk(this);
        Utils.initHonorSdk(this);
        MemberUtil.initMemberInfo();
        AdvertConst.initAdDetailData();
        mBaseApplication.initGetuiSdk(true);
        mBaseApplication.initBugly();
        initBaiduMtj();
        initStatisticsStartAllSteps();
        checkFirstInstall();
        FileUtils.checkDeleteOldFiles();
        Norvomex.loadNativeLibraries();
        IpAddressUtil.readIpAddress(this);
        statSplashExposureEvent();
        statCpuArchitectureType();
        // Video mode is chosen only when DataInitUtil returns a non-empty splash video path.
        AppConst.isAppStartWithVideoPlaying=!TextUtils.isEmpty(DataInitUtil.getSplashVideoPath());

        // The cold ad also needs a network. AppConst.mIsNeedShowColdSplashAd is read by the two
        // ad-request branches below.
        AppConst.mIsNeedShowColdSplashAd = isNeedShowColdSplashAd() && CheckNet.checkNet(this) != 0;
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String []{"ACTION_TOPON_RETURN",AppConst.ACTION_CHANGE_SPLASH,AppConst.ACTION_ON_MAIN_WINDOW_FOCUS}, broadcastReceiver);
        // The reminder applies only outside the first install and only when notifications are off.
        // It also requires the stored tick to have passed and the device to pass
        // Utils.isHuaweiDevice or Utils.isOppoDevice, or have a manufacturer string containing one
        // of three fixed substrings.
        boolean noNotifyPermission = !isFirstInstall() && !Utils.areNotificationsEnabled(this);
        boolean needReminder = false;
        if(noNotifyPermission){
            PushConst.readNotifyPermissionTick(SplashActivity.this);
            boolean needCheckNotifyConfig = (System.currentTimeMillis() > PushConst.notifyPermissionTick)?true:false;
            if(needCheckNotifyConfig){
                String deviceManufacturer = Utils.getDeviceManufacturer().toLowerCase();
                if(Utils.isHuaweiDevice() || Utils.isOppoDevice() || deviceManufacturer.contains("vivo") || deviceManufacturer.contains("xiaomi") || deviceManufacturer.contains("meizu")){
                    needReminder = true;
                }else{
                    needReminder = false;
                }
            }
        }
        // Reminder path: the tick is refreshed and the dialog is shown. Either button starts the
        // splash media, hides the dialog and launches the main screen; confirm also opens the
        // permission settings.
        if(!everShowCaictWin && needReminder){
            PushConst.refreshNotifyPermissionTick(this,6,7);
            View notify_content_layout = LayoutInflater.from(this).inflate(R.layout.dialog_notify_permission,null);
            RelativeLayout.LayoutParams oLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            idleView.addView(notify_content_layout,oLayoutParam);
            AppConst.isShowNotifyPermissionView=true;
            View cancle_button = notify_content_layout.findViewById(R.id.tv_cancel_button);

            View confirm_button = notify_content_layout.findViewById(R.id.tv_confirm_button);
            confirm_button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The button disables itself so a second tap can't run checkNeedPlayVideo and
                    // the launch twice.
                    v.setEnabled(false);
                    v.setClickable(false);
                    checkNeedPlayVideo();
                    notify_content_layout.setVisibility(View.GONE);
                    Log.i("XBL_ADVERT","start-check SplashActivity startApp tv_confirm_button onClick--->startNorvomex");
                    startNorvomex();
                    Utils.openPermissionSetting(SplashActivity.this);
                }
            });
            cancle_button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    v.setEnabled(false);
                    v.setClickable(false);
                    checkNeedPlayVideo();
                    notify_content_layout.setVisibility(View.GONE);
                    Log.i("XBL_ADVERT","start-check SplashActivity startApp tv_cancel_button onClick--->startNorvomex");
                    startNorvomex();
                }
            });
            // In the reminder path the ad request starts without a fallback timer, since the
            // buttons launch the main screen themselves.
            if(AppConst.mIsNeedShowColdSplashAd && AdvertConst.toponIsOn){
                ToponConst.firstRequestToponTick=System.currentTimeMillis();
                ThreadPoolUtil.execute(()->{
                    ToponSplashManager.getInstance().startRequestAd(this, false);
                });
            }
        }else{
            checkNeedPlayVideo();
            boolean isStartXBLByMSG=true;
            // If an ad is wanted and the video path isn't in debug mode, the main screen waits for
            // ACTION_TOPON_RETURN or for the fallback at startVideoMinPlayDuration−200 ms,
            // whichever comes first. For example, a duration of 3000 ms gives a fallback at 2800
            // ms. In every other case the main screen starts at once.
            if(AppConst.mIsNeedShowColdSplashAd && AdvertConst.toponIsOn){
                ToponConst.firstRequestToponTick=System.currentTimeMillis();
                if((!LogUtil.VIDEO_PLAY_DEBUG) && AppConst.isAppStartWithVideoPlaying){
                    mainHandler.sendEmptyMessageDelayed(MSG_START_MAINSCENE, AppConst.startVideoMinPlayDuration-200);//启动topon请求SDK超时，跳转小伴龙首页
                    isStartXBLByMSG=false;
                }
                ThreadPoolUtil.execute(()->{
                    ToponSplashManager.getInstance().startRequestAd(this, !LogUtil.VIDEO_PLAY_DEBUG);
                });
            }
            if(isStartXBLByMSG){
                Log.i("XBL_ADVERT", "start-check SplashActivity startApp--->startNorvomex");
                startNorvomex();
            }
        }
    }

    /**
     * Only a covering first install changes state. It resets the last content time and marks
     * isNewInstallFirstStart when no earlier version code exists.
     */
    private void checkFirstInstall(){
        if(AppConst.isCorverFirstInstall){
            mBaseApplication.setLastContentTime(0);
            AppConst.isPlayFirstInstall = true;
            AppConst.isNewInstallFirstStart=AppConst.lastVersionCode == 0;
        }
    }
    /**
     * Picks one of four "home_load" values from the VIP flag and isNewUser(1). It is sent to Baidu
     * stats when enabled and to statisticsUmeng, which buffers it before the first resume.
     */
    private void statSplashExposureEvent(){
        String appQdayValue;
        if(Utils.isVip()){
            if(Utils.isNewUser(1)){
                appQdayValue="home_load_trans_vipnewuser";
            }else{
                appQdayValue="home_load_trans_vipolduser";
            }
        }else{
            if(Utils.isNewUser(1)){
                appQdayValue="home_load_trans_novipnewuser";
            }else{
                appQdayValue="home_load_trans_novipolduser";
            }
        }
        if(LogUtil.BD_STAT_SWITCH){StatService.onEvent(getApplicationContext(), "home_load", appQdayValue);}
        statisticsUmeng("home_load", appQdayValue, false);
    }
    /**
     * Reports 64- or 32-bit support. A 32-bit device also gets a value with the SDK level
     * appended, for example "SUPPORTED_32_BIT_ABIS_28" on API 28.
     */
    private void statCpuArchitectureType(){
        if(LogUtil.BD_STAT_SWITCH){StatService.onEvent(getApplicationContext(), "deviceinfo",AppConst.isCpuArchitecture64?"SUPPORTED_64_BIT_ABIS":"SUPPORTED_32_BIT_ABIS");}
        statisticsUmeng("deviceinfo",AppConst.isCpuArchitecture64?"SUPPORTED_64_BIT_ABIS":"SUPPORTED_32_BIT_ABIS", false);
        if(!AppConst.isCpuArchitecture64){
            if(LogUtil.BD_STAT_SWITCH){StatService.onEvent(getApplicationContext(), "deviceinfo","SUPPORTED_32_BIT_ABIS_"+Build.VERSION.SDK_INT);}
            statisticsUmeng("deviceinfo","SUPPORTED_32_BIT_ABIS_"+Build.VERSION.SDK_INT, false);
        }
    }
    /**
     * Configures Baidu Mobstat: a 30-second session timeout, a 2-second send delay and sending at
     * app start. The version name falls back to AppConst.getApiVersion() when
     * CURRENT_VERSION_BUGLY is empty. The channel comes from Settings.BaiduMobAd_CHANNEL.
     */
    private void initBaiduMtj(){
        StatService.setSessionTimeOut(30);

        //设置发送策略为启动时发送
        StatService.setLogSenderDelayed(2); // 延迟2秒发送
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false); // 测试时建议设为：启动时发送， 其它时间为：每日一次

        if(TextUtils.isEmpty(AppConst.CURRENT_VERSION_BUGLY)){
            StatService.setAppVersionName(this, AppConst.getApiVersion());
        }else{
            StatService.setAppVersionName(this, AppConst.CURRENT_VERSION_BUGLY);
        }
        StatService.setAppChannel(this, Settings.BaiduMobAd_CHANNEL, true);


    }

    /**
     * Back is swallowed: the splash stays open and only the system bars are hidden again.
     */
    @Override
    public void onBackPressed() {
        hideBottomUIMenu();
    }

    /**
     * 退出应用
     */
    public void close() {
        // super.finish bypasses the consent handling in the finish override. The static instance
        // is cleared so the static helpers stop using this activity.
        LogUtil.i("XBL_ADVERT","start-check SplashActivity close--->");
        super.finish();
        SplashActivity.instance = null;
    }

    /**
     * If this activity is not the task root, it calls finish() and returns; otherwise any other
     * live instance is closed and this one becomes the static instance.
     */
    private void saveInstance(){
        if(!isTaskRoot()){
            finish();
            return;
        }
        if(instance != null && !isdestroyed){
            close();
        }
        SplashActivity.instance = this;
    }

    /**
     * 隐藏底部UI菜单。
     */
    protected void hideBottomUIMenu() {
        // Immersive fullscreen and a translucent navigation bar are applied only when
        // Settings.factory is empty.
        if(TextUtils.isEmpty(Settings.factory)){
            //隐藏导航栏和状态栏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE// 0x00000100
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Hide the nav bar and status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION// 0x00000002
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Unregisters the receiver added in startApp, marks the activity destroyed for the static
     * helpers, and resets the reminder-visible flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        isdestroyed = true;
        AppConst.isShowNotifyPermissionView=false;
    }

    /**
     * Only environment settings are read from the new intent. startNorvomex keeps reading
     * getIntent(), which setIntent doesn't update here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("XBL_PUSH","start-check SplashActivity onNewIntent--->");
        super.onNewIntent(intent);
        checkIsHasEnvsetting();
    }

    /**
     * Launches the main screen at most once per guard reset, with no transition animation. All
     * launch-intent extras are copied and passed to Utils.pushClick. dataStr, taken from the
     * intent data or the "JMessageExtra" extra, is used only in the log line.
     */
    private void startNorvomex() {
        if(isAlreadyStartMainscene){
            return;
        }else{
            isAlreadyStartMainscene=true;
        }
        Intent intent = new Intent(this, ActivityUtil.getNorvomexClass());
        Bundle bundle = getIntent().getExtras();

        String dataStr =getIntent().getData() != null?getIntent().getData().toString():null;
        if(TextUtils.isEmpty(dataStr) && getIntent().getExtras() != null){
            dataStr = getIntent().getExtras().getString("JMessageExtra");
        }
        Intent tmpMainIntent = getIntent();
        LogUtil.e("XBL_ADVERT","start-check SplashActivity start-intent startNorvomex--->data="+(dataStr == null?"null":dataStr.toString())+",bundle="+(bundle == null?"null":bundle.toString())+",intent="+(tmpMainIntent != null?tmpMainIntent.toString():"null"));
        if (bundle != null) {
            intent.putExtras(bundle);
            Utils.pushClick(intent,SplashActivity.this);
            LogUtil.e("XBL_PUSH","start-check SplashActivity start-intent startNorvomex--->bundle:"+bundle.toString());
        }
        LogUtil.e("XBL_ADVERT","start-check SplashActivity startNorvomex--->startActivity");
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Replaces the window background with the white drawable or plain black. It does nothing when
     * there is no live splash.
     */
    public static void changeSplashBg(boolean isWhite){
        if(instance != null && !instance.isdestroyed){
            instance.getWindow().setBackgroundDrawable(isWhite?new BitmapDrawable( Utils.readBitMap(SplashActivity.instance,R.drawable.white)):new ColorDrawable(Color.BLACK));
        }
    }
    /**
     * Finishes the splash 12000 ms later. The condition is checked again when the runnable runs,
     * because the splash may be destroyed or replaced during the wait.
     */
    public static void exit(){
        if(instance != null && !instance.isdestroyed) {
            instance.idleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (instance != null && !instance.isdestroyed) {
                        instance.finish();
                    }
                }
            }, 12000);
        }
    }

    /**
     * Stops and removes the video and hides the version and channel images. The new background is
     * applied only when the video had started rendering, so a video that never played leaves the
     * background as it was.
     */
    private void clearVideoViews(int bgsrc){
        if(videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
            idleView.removeView(videoView);
            videoView = null;
        }
        if(instance.versionViewGroup != null) {
            setVisibility(versionViewGroup,View.INVISIBLE);
        }
        if(publisView != null){
            setVisibility(publisView,View.INVISIBLE);
        }

        if(idleView != null && AppConst.isStartVideoPlaySuccess){
            idleView.setVisibility(View.VISIBLE);
            idleView.setBackgroundResource(bgsrc);
        }
    }

    /**
     * Changes visibility only when it differs from the current value; a null view is ignored.
     */
    protected void setVisibility(View mcontrolView, int visibility) {
        if(mcontrolView != null && mcontrolView.getVisibility() != visibility){
            mcontrolView.setVisibility(visibility);
        }
    }
}
