/*
 * Shows one full-screen native "enter" ad through the TopOn (AnyThink) SDK, kept as a lazily
 * created singleton. initNativeAd builds the ATNative request object, and preLoadNativeADData or
 * checkToponNativeAD start loads. Each loaded ad is appended to a static cache together with the
 * orientation it was requested for. showNativeViewAutoFactory either takes a cached ad whose
 * orientation matches and renders it into the caller's layout, or starts a load and re-enters
 * itself when the load reports success. The shared flags stopShow and stopAutoLoadShow, together
 * with currentNativeADStatus, decide whether a late load callback may still put an ad on screen.
 * The caller should set the out listener and skip span before showing, and closeNativeAD releases
 * the views, timer and listeners afterwards.
 */
package com.norvomex.main.topon.nativead.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.topon.nativead.ADStatus;
import com.norvomex.main.topon.nativead.ADUtils;
import com.norvomex.main.topon.nativead.custom.ToponCustomView;
import com.norvomex.main.topon.nativead.listener.CheckToponADLoadListener;
import com.norvomex.main.topon.nativead.listener.ToponADListener;
import com.norvomex.main.topon.nativead.model.NativeAdItem;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeEnterAd {

    /**
     * Single shared instance, created on the first getInstance call. All state below lives on it,
     * except the ad cache, which is static.
     */
    private static NativeEnterAd instance;

    /**
     * Created once by initNativeAd and never replaced. While it is null, preLoadNativeADData
     * returns early, makeAdRequest does nothing and checkToponNativeAD reports success at once.
     */
    private ATNative enterPackageAtNative;
    /**
     * Created lazily by getAtNativeNetworkListener and reused. It is handed to the ATNative
     * constructor, so every load result from the SDK arrives here.
     */
    private ATNativeNetworkListener atNativeNetworkListener;
    /**
     * The one caller currently waiting for a load result. A new call to checkToponNativeAD
     * replaces it, and preLoadNativeADData and closeNativeAD clear it.
     */
    private CheckToponADLoadListener checkToponNativeADListener;
    private ATNativeEventListener atNativeEventListener;
    /**
     * Caller-supplied callbacks. onDismiss is used when the ad should be taken down (skip, click,
     * video end, countdown end), and onShowError is used when it could not be shown.
     */
    private ToponADListener enterPackageNatvieOutListener;
    /**
     * Stays at LOADDING from the moment a request is made until onNativeAdLoaded or
     * onNativeAdLoadFail runs. A second request is only issued while it is not LOADDING.
     */
    private ADStatus currentNativeADStatus = ADStatus.INIT;
    /**
     * When true, an ad must not be shown. stopNativeAd sets it, and showNativeViewAutoFactory is
     * the only place that clears it.
     */
    private boolean stopShow = false;
    /**
     * True while showNativeViewAuto is handling the show itself. It is false only while a show is
     * waiting on a load, so a load success starts the deferred show at most once for each wait.
     */
    private boolean stopAutoLoadShow = false;
    /**
     * Countdown length in seconds for the skip button. For example, 5 gives a 5000 ms timer
     * ticking every 1000 ms, and a value of zero or less shows a close icon instead of a
     * countdown.
     */
    private int inAlterSpan = 5;
    /**
     * 当前广告数据是否是横屏的
     */
    private boolean currentAdResIsHorizen = false;
    /**
     * 0:init 2.准备展示->showNativeViewAuto 3.展示结束 已移除->closeNativeAD
     */
    private int currentInputStep = 0;
    /**
     * Cache of loaded ads shared by every show. Items are removed only when showNativeView takes
     * one, so ads of the other orientation stay here until a matching show uses them.
     */
    private static List<NativeAdItem> mainNativeAdList = new ArrayList<>();

    /**
     * Lazy creation with no locking, so the first call is expected on one thread, normally the
     * main thread.
     */
    public static NativeEnterAd getInstance() {
        if (instance == null) {
            instance = new NativeEnterAd();
        }
        return instance;
    }

    /**
     * Only the first call with a null ATNative has any effect, and later calls keep the first
     * context. setAdResValue must run right after construction, because it writes the request size
     * into the new object.
     */
    public void initNativeAd(Context context) {
        if (enterPackageAtNative == null) {
            enterPackageAtNative = new ATNative(context, "YOUR_TOPON_PLACEMENT_ID", getAtNativeNetworkListener());
            setAdResValue();
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "进包广告日志->初始化进包广告SDK--initNativeAd--");
        }
    }

    /**
     * 广告拉取需要约束宽度和高度
     * 要拉取的资源有两个,一个横屏的,一个竖屏的
     */
    private void setAdResValue() {
        // The size is chosen from the global Settings.isNeedShowHorizen at call time.
        // currentAdResIsHorizen records which size was set, so makeAdRequest can detect a change
        // and every loaded ad can be tagged with its orientation.
        Map<String, Object> localExtras = new HashMap<>();
        int adWidth;
        int adHeight;
        if (Settings.isNeedShowHorizen) {
            adWidth = Utils.dp2px(321);
            adHeight = Utils.dp2px(191);
            currentAdResIsHorizen = true;
        } else {
            adWidth = Utils.dp2px(277);
            adHeight = Utils.dp2px(414);
            currentAdResIsHorizen = false;
        }
        Utils.appendToYbAdLogFileDebug("进包广告日志->重新约束横竖屏尺寸-- setAdResValue -- adWidth:" + adWidth + " adHeight:" + adHeight);

        LogUtil.i("TOPONADMANAGER", "-- setAdResValue -- adWidth:" + adWidth + " adHeight:" + adHeight);

        localExtras.put("key_width", adWidth);
        localExtras.put("key_height", adHeight);
        localExtras.put("ad_click_confirm_status", true);
        // These extras apply to every later makeAdRequest until setAdResValue runs again.
        enterPackageAtNative.setLocalExtra(localExtras);
    }

    /**
     * 准备缓存进包广告,当前不是正在请求状态就请求,是就跳过
     */
    public void preLoadNativeADData() {
        // Without the ATNative object there is nothing to request. Use the Context overload to
        // create it first.
        if (null == enterPackageAtNative) {
            return;
        }
        // Only an ad matching the current global orientation counts as ready. A cached ad of the
        // other orientation does not stop a new load.
        boolean isCurrentADReady = isNativeReady(Settings.isNeedShowHorizen);
        LogUtil.i("TOPONADMANAGER", "进包广告日志->尝试加载广告--preLoadADData--currentStatus:" + currentNativeADStatus + " isNativeReady():" + isCurrentADReady);
        Utils.appendToYbAdLogFileDebug("进包广告日志->尝试加载广告--preLoadADData--currentStatus:" + currentNativeADStatus + " isNativeReady():" + isCurrentADReady + " 是否存在匹配的缓存?为false且当前不在Loading则缓存广告");
        // Skips the request when a matching ad is already cached or a load is in progress, so
        // repeated preload calls do not stack requests.
        if (!isCurrentADReady && currentNativeADStatus != ADStatus.LOADDING) {
            currentNativeADStatus = ADStatus.LOADDING;
            makeAdRequest();
            // A load started here is a plain preload. Dropping any waiting check listener means
            // its result does not trigger an earlier caller's show.
            checkToponNativeADListener = null;
        }
    }

    /**
     * Same as the overload above, but first creates the ATNative object with this context if it
     * does not exist yet.
     */
    public void preLoadNativeADData(Context context) {
        if (null == enterPackageAtNative) {
            initNativeAd(context);
        }
        preLoadNativeADData();
    }

    private void makeAdRequest() {
        // When the global orientation changed since the last size was set, the size extras are
        // rewritten first, so the new request fetches an ad of the current orientation.
        if (Settings.isNeedShowHorizen != currentAdResIsHorizen) {
            setAdResValue();
        }
        if (null != enterPackageAtNative) {
            Utils.appendToYbAdLogFileDebug("进包广告日志->广告缓存进程启动");
            enterPackageAtNative.makeAdRequest();
        }
    }

    /**
     * 检测广告的加载情况,最快回调方式
     */
    public void checkToponNativeAD(CheckToponADLoadListener checkToponNativeADListener) {
        this.checkToponNativeADListener = checkToponNativeADListener;
        // Reports success synchronously when a matching ad is already cached. It also does so when
        // the ATNative object is missing, so the caller is never left waiting without a request
        // object.
        if (isNativeReady(Settings.isNeedShowHorizen) || null == enterPackageAtNative) {
            checkToponNativeADListener.onLoadSuccess();
            return;
        }
        // When a load is already in progress, no new request is made. The stored listener simply
        // receives the result of that load.
        if (currentNativeADStatus != ADStatus.LOADDING) {
            currentNativeADStatus = ADStatus.LOADDING;
            makeAdRequest();
        }
    }

    /**
     * Built once and returned on every call, so the instance passed to the ATNative constructor
     * and the one returned later are the same.
     */
    public ATNativeNetworkListener getAtNativeNetworkListener() {
        if (null == atNativeNetworkListener) {
            atNativeNetworkListener = new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    LogUtil.i("TOPONADMANAGER", "onNativeAdLoaded --- 前一个状态:" + currentNativeADStatus);
                    // The status is set before the ad is read, so a check listener called below
                    // already sees the load as finished.
                    currentNativeADStatus = ADStatus.LOADSUCCESS;
                    if (null != enterPackageAtNative) {
                        NativeAd tempAd = enterPackageAtNative.getNativeAd();
                        if (null != tempAd) {
                            if (mainNativeAdList == null) {
                                mainNativeAdList = new ArrayList<>();
                            }
                            // The ad is tagged with currentAdResIsHorizen, the orientation of the
                            // size extras in force when the response arrived. isNativeReady and
                            // showNativeView match on this flag.
                            NativeAdItem rightADData = new NativeAdItem(tempAd, -1, -1, System.currentTimeMillis(), currentAdResIsHorizen);
                            mainNativeAdList.add(rightADData);
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFileDebug("进包广告日志->加载广告数据成功(4.2.1/9)--onNativeAdLoaded--以下是广告数据:NetworkFirmId:" + tempAd.getAdInfo().getNetworkFirmId() + " " + ADUtils.printAdMaterialInfo(tempAd.getAdMaterial()));
                            }
                        } else {
                            Utils.appendToYbAdLogFileDebug("进包广告日志->加载到广告(4.2.2/9)-但是请求到的是空的广告数据--onNativeAdLoaded--");
                            // An empty success from the SDK is reported to the waiting caller as
                            // an error, and nothing is cached.
                            if (null != checkToponNativeADListener) {
                                checkToponNativeADListener.onLoadError();
                            }
                        }
                        // Success is reported only after the item is in the cache, so a listener
                        // that re-enters showNativeViewAuto finds it through isNativeReady.
                        if (null != tempAd && null != checkToponNativeADListener) {
                            checkToponNativeADListener.onLoadSuccess();
                        }

                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->未加载到广告数据(4.2.3/9)--onNativeAdLoadFail--" + adError.getFullErrorInfo());
                    // After LOADERROR, the next preload, check or show is allowed to issue a new
                    // request.
                    currentNativeADStatus = ADStatus.LOADERROR;
                    if (null != checkToponNativeADListener) {
                        checkToponNativeADListener.onLoadError();
                    }

                }
            };
        }
        return atNativeNetworkListener;
    }

    /**
     * The value is read when excuteSkipView starts the countdown, so it must be set before the ad
     * is rendered.
     */
    public void setInAlterSpan(int inAlterSpan) {
        this.inAlterSpan = inAlterSpan;
    }

    public int getCurrentInputStep() {
        return currentInputStep;
    }

    public void setCurrentInputStep(int currentInputStep) {
        this.currentInputStep = currentInputStep;
    }

    /**
     * 请先在setEnterPackageNatvieOutListener()和setInAlterSpan 配置完事件侦听和开幕时长
     * 在Activity中初始化
     * 注意此方法会自动检测当前资源是横屏还是竖屏,然后按照资源版本展示广告,当前资源不匹配,则切换约束大小,重新获取资源
     *
     * @param activity               父activity
     * @param parentLayout           父布局
     * @param isCurrentNeedHorizen   是否需要横屏广告
     */
    public void showNativeViewAutoFactory(Activity activity, ViewGroup parentLayout, boolean isCurrentNeedHorizen) {
        Utils.appendToYbAdLogFileDebug("进包广告日志->第一次开启(3/9)--showNativeViewAutoFactory--当前是横屏吗?:"+isCurrentNeedHorizen);
        // Clears any earlier stop request, so a stopNativeAd from a previous show does not block
        // this one.
        setStopShow(false);
        showNativeViewAuto(activity, parentLayout, isCurrentNeedHorizen);
    }

    private void showNativeViewAuto(Activity activity, ViewGroup parentLayout, boolean isCurrentNeedHorizen) {
        // Detaches the view left from an earlier show before a new one is attached. Errors during
        // removal are ignored so the new show still proceeds.
        if (null != nativeParentLayout && nativeChildeView != null) {
            try {
                nativeParentLayout.removeView(nativeChildeView);
            } catch (Exception e) {
            }
            nativeParentLayout = null;
            nativeChildeView = null;
        }
        // Step 2 marks that a show is under way. closeNativeAD later moves it to 3.
        setCurrentInputStep(2);
        // Marks that this method is handling the show itself. Any load success that arrives before
        // the flag is cleared below will not re-enter.
        stopAutoLoadShow = true;
        if (!ADManager.getInstance().isToponInit) {
            ADManager.getInstance().initToponSDK(activity);
        }
        if (null == enterPackageAtNative) {
            initNativeAd(activity);
        }
        ToponADListener tempListener = enterPackageNatvieOutListener;
        // A stop request ends the show here. The out listener's onDismiss is given the chance to
        // close, and closeNativeAD runs directly only when no out listener is set.
        if (stopShow) {
            if (null != tempListener) {
                tempListener.onDismiss();
            } else {
                closeNativeAD();
            }
            return;
        }
        // Uses the orientation the caller asked for, not the global setting. If the global setting
        // differs, a load may fetch the other size and this branch will keep waiting.
        if (isNativeReady(isCurrentNeedHorizen)) {
            Utils.appendToYbAdLogFileDebug("进包广告日志->正常操作:有广告数据展开(4/9)--showNativeViewAuto->showNativeView()--当前是横屏吗?:"+isCurrentNeedHorizen);
            showNativeView(activity, parentLayout, isCurrentNeedHorizen);
        } else if (currentNativeADStatus != ADStatus.LOADDING) {
            Utils.appendToYbAdLogFileDebug("进包广告日志->正常操作:缺少数据,且不在加载中,开始执行自动加载逻辑(4.2/9)->makeAdRequest()--当前是横屏吗?:"+isCurrentNeedHorizen);
            currentNativeADStatus = ADStatus.LOADDING;
            // Cleared before the request, so the success callback is allowed to start the show.
            // checkToponNativeAD then sees LOADDING and only stores the listener, without making a
            // second request.
            stopAutoLoadShow = false;
            makeAdRequest();
            checkToponNativeAD(getAutoCheckToponNativeADListener(activity, parentLayout, isCurrentNeedHorizen));
        } else {
            // A load is already running, possibly as a preload with the other size. The method
            // only waits on it. If it yields no matching ad, the re-entry comes back to this
            // method and tries again.
            Utils.appendToYbAdLogFileDebug("进包广告日志->异常操作:缺少数据,且在加载中,进入纠正逻辑(4.3/9)--当前是横屏吗?:"+isCurrentNeedHorizen);
            checkToponNativeAD(getAutoCheckToponNativeADListener(activity, parentLayout, isCurrentNeedHorizen));
            stopAutoLoadShow = false;
        }
    }

    /**
     * Captures the activity, layout and orientation, so the deferred show uses the same arguments
     * as the original call.
     */
    private CheckToponADLoadListener getAutoCheckToponNativeADListener(Activity activity, ViewGroup parentLayout, boolean isCurrentNeedHorizen) {
        return new CheckToponADLoadListener() {
            @Override
            public void onLoadSuccess() {
                // A stop requested while the load was running turns the late success into a show
                // error instead of a show.
                if (stopShow) {
                    if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onShowError();
                    }
                    Utils.appendToYbAdLogFileDebug("进包广告日志->(4.2.1.1/9)CheckToponADLoadListener中断广告 stopShow:" + stopShow);
                    return;
                }
                // Stops a second success callback from showing again. Re-entering
                // showNativeViewAuto sets the flag back to true.
                if (stopAutoLoadShow) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->(4.2.1.2/9)CheckToponADLoadListener中断广告 stopAutoLoadShow:"+stopAutoLoadShow);
                    return;
                }
                Utils.appendToYbAdLogFileDebug("进包广告日志->(4.2.1.3/9)CheckToponADLoadListener 正常进行 stopShow:"+stopShow +" stopAutoLoadShow:"+stopAutoLoadShow);
                showNativeViewAuto(activity, parentLayout, isCurrentNeedHorizen);
            }

            @Override
            public void onLoadError() {
                ToastUtils.debugShow("请求广告数据失败");
                if (null != enterPackageNatvieOutListener) {
                    enterPackageNatvieOutListener.onShowError();
                }
            }
        };
    }

    /**
     * Layout and ad view of the current show. They are removed and cleared by closeNativeAD, or at
     * the start of the next showNativeViewAuto.
     */
    private ViewGroup nativeParentLayout;
    private View nativeChildeView;

    /**
     * Takes the first cached ad of the requested orientation out of the cache. It then sizes and
     * renders the ad into the caller's layout, binds the SDK views, starts the skip control, and
     * undoes everything if a stop was requested during rendering.
     */
    private void showNativeView(Activity activity, ViewGroup parentLayout, boolean isCurrentNeedHorizen) {
        nativeParentLayout = parentLayout;
        skipView = null;
        NativeAdItem rightADData = null;
        // Scans in cache order and removes only the first match, so the oldest loaded ad of that
        // orientation is shown first.
        if (mainNativeAdList != null && mainNativeAdList.size() > 0) {
            for (int i = 0; i < mainNativeAdList.size(); i++) {
                NativeAdItem nativeAdItem = mainNativeAdList.get(i);
                if (nativeAdItem.isHorizenAd == isCurrentNeedHorizen) {
                    rightADData = nativeAdItem;
                    mainNativeAdList.remove(i);
                    break;
                }
            }
        }
        // No matching ad or no layout turns into stopNativeAd, which reports onShowError to the
        // out listener.
        if (rightADData == null || parentLayout == null) {
            stopNativeAd();
        } else {
            NativeAd nativeAd;
            nativeAd = rightADData.ad;
            if (nativeAd != null) {
                ATNativeAdView atNativeAdView = new ToponCustomView(activity);
                // These are the laid-out sizes. They are 0 until the parent has been measured and
                // laid out, so the parent should already be on screen.
                int parentWidth = parentLayout.getWidth();
                int parentHeight = parentLayout.getHeight();
                // Portrait example for a 1080x1920 parent: topSpace 576, adWidth 972, adHeight
                // 1344, marginTop 76 and marginLeft 54, which centres the 90% width.
                int topSpace = (int) (parentHeight * 0.3f);
                int adWidth = (int) (parentWidth * 0.9f);
                int adHeight = parentHeight - topSpace;
                int marginTop = (int) (parentHeight * 0.04f);
                int innnerSpan = (adHeight - adHeight) / 2;
                int marginLeft = (int) (parentWidth * 0.05f);
                if (innnerSpan > marginTop) {
                    marginTop = innnerSpan;
                }
                // Computed before the landscape override below, so in the example it stays 576 -
                // 76 = 500 even when marginTop becomes 12 dp.
                int marginBottom = topSpace - marginTop;
                if (isCurrentNeedHorizen) {
                    marginTop = Utils.dp2px(12);
                }
                LogUtil.i("TOPONADMANAGER", "showNativeView--parentLayout--getWidth:" + parentLayout.getWidth() + " getHeight:" + parentLayout.getHeight() + " adContentWidth:" + adWidth + " adContentHeight:" + adHeight + " marginLeft:" + marginLeft + " marginTop:" + marginTop + " marginRight:" + marginLeft + " marginBottom:" + marginBottom);
                // The ad box gets a fixed pixel size and the same left and right margins, so it
                // sits horizontally centred in the parent.
                ViewGroup.MarginLayoutParams layoutParams = Utils.getMarginLayoutParams(parentLayout, adWidth, adHeight);
                layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginBottom);
                nativeChildeView = atNativeAdView;
                parentLayout.addView(atNativeAdView, layoutParams);
                // All shown ads share one event listener. It reads enterPackageNatvieOutListener
                // at callback time, so the current show's listener receives the events.
                nativeAd.setNativeEventListener(getAtNativeEventListener());
                ADUtils.checkFirmName(nativeAd);
                ATNativePrepareInfo atNativePrepareExInfo = null;
                // Express (template) ads render themselves into the container. Only self-rendered
                // ads need the inflated layout and the prepare info built below.
                if (nativeAd.isNativeExpress()) {
                    LogUtil.i("TOPONADMANAGER", "showNativeView nativeAd.isNativeExpress():true 使用模板渲染");
                    nativeAd.renderAdContainer(atNativeAdView, null);
                } else {
                    LogUtil.i("TOPONADMANAGER", "showNativeView nativeAd.isNativeExpress():false 自渲染");
                    atNativePrepareExInfo = new ATNativePrepareInfo();
                    // Reset before binding, because only the landscape bind sets it, and only for
                    // one kind of ad with no logo of its own.
                    GDTAdLogoContain =null;
                    View selfRenderView = null;
                    if (isCurrentNeedHorizen) {
                        selfRenderView = LayoutInflater.from(activity).inflate(R.layout.layout_ad_native_horizen, null);
                        bindSelfRenderViewHorizen(activity, nativeAd.getAdMaterial(), selfRenderView, atNativePrepareExInfo, parentWidth, parentHeight);
                    } else {
                        selfRenderView = LayoutInflater.from(activity).inflate(R.layout.layout_ad_native_vertical, null);
                        bindSelfRenderViewVerticla(activity, nativeAd.getAdMaterial(), selfRenderView, atNativePrepareExInfo);
                    }
                    // The bind methods never return null, but a failed bind has already called
                    // stopNativeAd. This is caught by the stopShow check after prepare.
                    if (null != selfRenderView) {
                        if(null !=GDTAdLogoContain){
                            LogUtil.i("TOPONADMANAGER", "处理来自广点通的广告商logo");
                            nativeAd.renderAdContainer(atNativeAdView, selfRenderView);
                            // The runnable runs later on the UI thread, after prepare below has
                            // also run. The search therefore sees the finished view tree, and the
                            // found logo view is moved into the reserved logo box.
                            atNativeAdView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(atNativeAdView!=null){
                                        findGDTadIcon(atNativeAdView);
                                        if(GDTAdLogoContain!=null&&GDTAdLogoView!=null){
                                            RelativeLayout.LayoutParams fl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            GDTAdLogoContain.addView(GDTAdLogoView, fl1);
                                        }
                                    }
                                }
                            });
                        }else{
                            nativeAd.renderAdContainer(atNativeAdView, selfRenderView);

                        }
                    } else {
                        stopNativeAd();
                    }
                }
                // The SDK receives the same container and prepare info that the bind step filled.
                // For express ads the info is null.
                nativeAd.prepare(atNativeAdView, atNativePrepareExInfo);
                // skipView is set only when a self-render bind completes, so express ads and
                // failed binds get no countdown here.
                if (null != skipView) {
                    excuteSkipView(skipView, isCurrentNeedHorizen);
                }
                Utils.appendToYbAdLogFileDebug("进包广告日志->正常展开->showNativeView()渲染结束(6/9)");
                // stopShow can be set during this method, for example by a failed bind that called
                // stopNativeAd. The fully built view is then released and removed at once.
                if (stopShow) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->showNativeView()渲染结束中途检测到中断指令(6.2/9)->回收资源");
                    stopNativeAd();
                    closeNativeAD();
                    if (null != parentLayout) {
                        try {
                            Utils.appendToYbAdLogFileDebug("进包广告日志->showNativeView()渲染结束中途检测到中断指令(6.3/9)->回收atNativeAdView");
                            parentLayout.removeView(atNativeAdView);
                        } catch (Exception e) {
                            Utils.appendToYbAdLogFileDebug("进包广告日志->showNativeView()渲染结束中途检测到中断指令(6.4/9)->回收atNativeAdView异常");

                        }
                    }
                }
            } else {
                stopNativeAd();
            }
        }
    }

    /**
     * Logo box reserved by the landscape bind, and the view found by findGDTadIcon that is later
     * moved into it. Both are cleared by closeNativeAD.
     */
    private ViewGroup GDTAdLogoContain=null;
    private View GDTAdLogoView=null;

    /**
     * Depth-first walk over the rendered tree. A child whose toString contains the package prefix
     * below is detached from its parent and kept in GDTAdLogoView for the posted runnable to
     * re-add.
     */
    private void findGDTadIcon(ViewGroup render) {
        if (null != render) {
            int childCount = render.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tempChild = render.getChildAt(i);
                if (tempChild != null) {
                    if (tempChild.toString().contains("com.qq.e.comm.plugin")) {
                        // The view must be detached from its current parent, because Android
                        // refuses to add a view that still has one.
                        render.removeView(tempChild);
                        GDTAdLogoView = tempChild;
                        return;
                    }
                    if (tempChild instanceof ViewGroup) {
                        findGDTadIcon((ViewGroup) tempChild);
                    }
                }
            }
        }
    }
    private void printChildView(ViewGroup render) {
        if (null != render) {
            int childCount = render.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tempChild = render.getChildAt(i);
                if (tempChild != null && tempChild instanceof ViewGroup) {
                    printChildView((ViewGroup) tempChild);
                }
            }
        }
    }
    /**
     * Fills the landscape layout: the title, description and call-to-action texts, a media view or
     * an image loaded by Glide, and a logo. All of these are registered in the prepare info for
     * the SDK. The media area is sized from the parent's width to height ratio. Any exception
     * stops the show.
     */
    private void bindSelfRenderViewHorizen(Activity activity, ATNativeMaterial drawAdData, View selfRenderView, ATNativePrepareInfo atNativePrepareInfo, int parentLayoutWidth, int parentLayoutHeight) {
        try {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFileDebug("进包广告日志->横屏模式 (5/9)->使用广告数据 --onNativeAdLoaded--以下是广告数据:" + ADUtils.printAdMaterialInfo(drawAdData));
            }

            TextView tv_skip = selfRenderView.findViewById(R.id.tv_native_ad_horizen_skip);
            TextView tv_tittle = selfRenderView.findViewById(R.id.tv_native_ad_horizen_title);
            TextView tv_desc = selfRenderView.findViewById(R.id.tv_native_ad_horizen_desc);
            TextView tv_clickDesc = selfRenderView.findViewById(R.id.tv_native_ad_horizen_clickdesc);

            LinearLayout rightContainer = selfRenderView.findViewById(R.id.ll_native_ad_horizen_rightcontainer);
            RelativeLayout mediaImage = selfRenderView.findViewById(R.id.rl_native_ad_horizen_container);
            RelativeLayout adLog = selfRenderView.findViewById(R.id.rl_native_ad_horizen_icon);
            LinearLayout middleContainer = selfRenderView.findViewById(R.id.ll_native_ad_horizen_middle_container);

            int imageWight = 0;
            int imageHeight = 0;
            int middleContainer_marginLeft = 0;
            int middleContainer_marginTop = 0;
            // Width divided by height in float. A height of 0 gives Infinity, which takes the wide
            // branch, and 0/0 gives NaN, which fails both tests and takes the middle branch.
            float ratio = (float) parentLayoutWidth / parentLayoutHeight;
            // Square or portrait parent, for example 1080x1920: the image is 529x768, marginLeft
            // 13 and marginTop -60. The negative margin pulls the middle text block upward.
            if (ratio <= 1.0f) {
                imageHeight = (int) (parentLayoutHeight * 0.4f);
                middleContainer_marginLeft = (int) (parentLayoutWidth * 0.012499999f);
                middleContainer_marginTop = (int) (parentLayoutHeight * -0.0313f);
                imageWight = (int) (parentLayoutWidth * 0.49F);
            } else if (ratio >= 2.0f) {
                imageHeight = (int) (parentLayoutHeight * 0.53f);
                middleContainer_marginLeft = (int) (parentLayoutWidth * 0.07800001f);
                middleContainer_marginTop = (int) (parentLayoutHeight * 0.032999996f);
                imageWight = (int) (parentLayoutWidth * 0.40f);
            } else {
                imageWight = (int) (parentLayoutWidth * 0.49f);
                imageHeight = (int) (parentLayoutHeight * 0.53f);
                middleContainer_marginTop = (int) (parentLayoutHeight * 0.032999996f);
            }
            // Assumes the layout file gives these views layout params, and that the middle
            // container's params are MarginLayoutParams. Otherwise the cast throws, and the catch
            // below stops the show.
            ViewGroup.LayoutParams mediaImage_layoutParams = mediaImage.getLayoutParams();
            mediaImage_layoutParams.width = imageWight;
            mediaImage_layoutParams.height = imageHeight;
            mediaImage.setLayoutParams(mediaImage_layoutParams);
            ViewGroup.MarginLayoutParams middleContainer_params = (ViewGroup.MarginLayoutParams) middleContainer.getLayoutParams();
            middleContainer_params.leftMargin = middleContainer_marginLeft;
            middleContainer_params.topMargin = middleContainer_marginTop;
            middleContainer_params.rightMargin = middleContainer_marginLeft;
            middleContainer.setLayoutParams(middleContainer_params);
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            float density = dm.density;
            LogUtil.i("TOPONADMANAGER", "bindSelfRenderViewHorizen--density:" + density + " parentLayoutWidth:" + parentLayoutWidth + " parentLayoutHeight:" + parentLayoutHeight + " imageWight:" + imageWight + " " + "imageHeight:" + imageHeight + " middleContainer_marginLeft:" + middleContainer_marginLeft + " middleContainer_marginTop:" + middleContainer_marginTop + " middleContainer_marginRight:" + middleContainer_marginLeft + " middleContainer_marginBottom:0");

            // The prepare info from showNativeView is filled in place. A new one is made only for
            // a null argument, and the caller would not see it.
            ATNativePrepareInfo atNativePrepareExInfo = atNativePrepareInfo;
            if (atNativePrepareExInfo == null) {
                atNativePrepareExInfo = new ATNativePrepareInfo();
            }
            List<View> clickViewList = new ArrayList<>();

            // A non-null media view means the SDK supplies its own video or image view. A null one
            // means the main image is loaded by Glide here.
            View voideView = drawAdData.getAdMediaView();
            View adLogo = drawAdData.getAdLogoView();
            String adChoiceIcon = drawAdData.getAdChoiceIconUrl();

            atNativePrepareExInfo.setTitleView(tv_tittle);
            atNativePrepareExInfo.setDescView(tv_desc);
            // The skip text view is registered as the SDK close view and is also kept as skipView
            // for the countdown.
            atNativePrepareExInfo.setCloseView(tv_skip);
            atNativePrepareExInfo.setCtaView(tv_clickDesc);
            clickViewList.add(tv_tittle);
            clickViewList.add(tv_desc);
            clickViewList.add(tv_clickDesc);
            String title = drawAdData.getTitle();
            String desc = drawAdData.getDescriptionText();
            String tv_clickDesc_text = drawAdData.getCallToActionText();
            tv_tittle.setText(title);
            tv_desc.setText(desc);
            // An empty description is hidden, so its space collapses.
            if (TextUtils.isEmpty(desc)) {
                tv_desc.setVisibility(View.GONE);
            }
            tv_clickDesc.setText(tv_clickDesc_text);

            //设置自定义点击区域
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the click to the SDK media view, which is registered as a click
                    // view. Without one, the click only dismisses.
                    if (voideView != null) {
                        voideView.callOnClick();
                    } else if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onDismiss();
                    }
                }
            };
            rightContainer.setOnClickListener(clickListener);
            RelativeLayout.LayoutParams fl;
            fl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The SDK media view is re-parented into this layout's media box.
            if (voideView != null) {
                // The media view may still be attached elsewhere. It is detached first, because
                // addView rejects a view that already has a parent.
                ADUtils.removeParentView(voideView);
                voideView.setBackgroundResource(R.drawable.shape_native_ad_imageview_bg);
                mediaImage.addView(voideView, fl);
                atNativePrepareExInfo.setMainImageView(voideView);
                clickViewList.add(voideView);
            } else {
                LogUtil.i("TOPONADMANAGER", "bindSelfRenderViewHorizen 走了自渲染逻辑");
                ImageView iv = new ImageView(activity);
                mediaImage.addView(iv, fl);
                Glide.with(activity).load(drawAdData.getMainImageUrl()).apply(options).into(iv);
                mediaImage.setOnClickListener(clickListener);
                atNativePrepareExInfo.setMainImageView(iv);
                clickViewList.add(iv);
            }

            RelativeLayout.LayoutParams fl1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Logo choice in order: the SDK logo view, then the ad-choice icon URL loaded by
            // Glide, then a fallback icon from ADUtils.
            if (adLogo != null) {
                adLog.setBackgroundResource(R.drawable.transicon);
                adLog.addView(adLogo, fl1);
                atNativePrepareExInfo.setAdLogoView(adLogo);
            } else if (!TextUtils.isEmpty(adChoiceIcon)) {
                ImageView adIcon = new ImageView(activity);
                adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                adLog.addView(adIcon, fl1);
                Glide.with(activity).load(drawAdData.getAdChoiceIconUrl()).apply(options).into(adIcon);
                atNativePrepareExInfo.setAdLogoView(adIcon);
            } else {
                adLog.setBackgroundResource(R.drawable.transicon);
                // ADUtils.firmId is read here. showNativeView passes the ad to
                // ADUtils.checkFirmName before this bind runs.
                if(ToponConst.isGdtAd(ADUtils.firmId)){
                    GDTAdLogoContain =adLog;
                }else{
                    ImageView adIcon = ADUtils.getAdLogoIcon(activity);
                    adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                    adLog.addView(adIcon, fl1);
                    atNativePrepareExInfo.setAdLogoView(adIcon);
                }
            }
            // The list holds only views that carry the ad's content. The skip view is not in it,
            // so tapping skip does not count as an ad click.
            atNativePrepareExInfo.setClickViewList(clickViewList);
            // Set last, so showNativeView starts the skip control only when the whole bind
            // completed without an exception.
            skipView = tv_skip;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.i("TOPONADMANAGER", "topon-ad-sdk ToponDrawAdManager bindSelfRenderViewHorizen--->exeption:" + ex.getMessage());
            stopNativeAd();
        }
    }

    /**
     * Timer, view and one-shot guard of the skip control for the current show. closeNativeAD
     * cancels the timer and clears the view.
     */
    private CountDownTimer skipCountDownTimer;
    private TextView skipView;
    private boolean alreadyClick;
    /**
     * Starts the skip control on the bound skip view. It either counts down inAlterSpan seconds
     * and then dismisses, or shows a close icon, and it fixes the button's click handler.
     */
    private void excuteSkipView(TextView tv_skip, boolean isCurrentNeedHorizen) {
        // Cancels the timer left from a previous show, so it cannot fire onDismiss during this
        // one.
        if (null != skipCountDownTimer) {
            skipCountDownTimer.cancel();
            skipCountDownTimer = null;
        }
        if (inAlterSpan > 0) {
            // Text shows the whole seconds left, truncated. For example, 4999 ms left shows 4, and
            // landscape adds an "s" suffix.
            skipCountDownTimer = new CountDownTimer(inAlterSpan * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isCurrentNeedHorizen) {
                        tv_skip.setText("跳过 " + (millisUntilFinished / 1000) + "s");
                    } else {
                        tv_skip.setText("跳过 " + (millisUntilFinished / 1000));
                    }
                }

                @Override
                public void onFinish() {
                    if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onDismiss();
                    }

                }
            };
            skipCountDownTimer.start();
        } else {
            tv_skip.setText("");
            ViewGroup.LayoutParams layoutParams = tv_skip.getLayoutParams();
            layoutParams.width = Utils.dp2px(26);
            layoutParams.height = Utils.dp2px(26);
            tv_skip.setLayoutParams(layoutParams);
            tv_skip.setBackgroundResource(R.drawable.ad_close);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onDismiss();
                    }
                }
            });
        }
        // Reset on each show, so every show's skip button can dismiss once.
        alreadyClick = false;
        // Replaces any earlier click listener on the button. One tap calls onDismiss at most once
        // for each show, even if the user taps repeatedly.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alreadyClick) {
                    return;
                }
                alreadyClick = true;
                LogUtil.i("TOPONADMANAGER", "excuteSkipView tv_skip onClick");
                if (null != enterPackageNatvieOutListener) {
                    enterPackageNatvieOutListener.onDismiss();
                }
            }
        });
        // Raised above its siblings so media or logo views added later cannot cover the button.
        tv_skip.bringToFront();
    }

    /**
     * Fills the portrait layout, which has only a call-to-action text, a media area and a logo. It
     * registers them with the SDK, like the landscape bind but without ratio-based sizing and
     * without the reserved logo box.
     */
    private void bindSelfRenderViewVerticla(Activity activity, ATNativeMaterial drawAdData, View selfRenderView, ATNativePrepareInfo atNativePrepareInfo) {
        try {
            if (LogUtil.LOG_DEBUG) {
                Utils.appendToYbAdLogFileDebug("进包广告日志->竖屏模式 (5/9)->使用广告数据 --onNativeAdLoaded--以下是广告数据:" + ADUtils.printAdMaterialInfo(drawAdData));
            }

            TextView tv_skip = selfRenderView.findViewById(R.id.tv_native_ad_skip);
            TextView tv_clickDesc = selfRenderView.findViewById(R.id.tv_native_ad_vertical_clickdesc);
            RelativeLayout adLog = selfRenderView.findViewById(R.id.rl_native_ad_icon);
            RelativeLayout mediaImage = selfRenderView.findViewById(R.id.rl_native_ad_container);
            ATNativePrepareInfo atNativePrepareExInfo = atNativePrepareInfo;
            if (atNativePrepareExInfo == null) {
                atNativePrepareExInfo = new ATNativePrepareInfo();
            }

            // This variant passes the media box to getAdMediaView, while the landscape bind uses
            // the overload with no argument.
            View voideView = drawAdData.getAdMediaView(mediaImage);
            View adLogo = drawAdData.getAdLogoView();
            String adChoiceIcon = drawAdData.getAdChoiceIconUrl();
            String tv_clickDesc_text = drawAdData.getCallToActionText();
            // A missing call-to-action text hides the button rather than showing it empty.
            if (TextUtils.isEmpty(tv_clickDesc_text)) {
                tv_clickDesc.setVisibility(View.GONE);
            } else {
                tv_clickDesc.setText(tv_clickDesc_text);
            }
            atNativePrepareExInfo.setCtaView(tv_clickDesc);
            atNativePrepareExInfo.setCloseView(tv_skip);
            List<View> clickViewList = new ArrayList<>();

            //设置自定义点击区域
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks only dismiss when there is no SDK media view. With one, the SDK
                    // handles clicks through the registered click list.
                    if (voideView == null) {
                        if (null != enterPackageNatvieOutListener) {
                            enterPackageNatvieOutListener.onDismiss();
                        }

                    }
                }
            };
            RelativeLayout.LayoutParams fl;
            fl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (voideView != null) {
                ADUtils.removeParentView(voideView);
                mediaImage.addView(voideView, fl);
                atNativePrepareExInfo.setMainImageView(voideView);
                clickViewList.add(voideView);
            } else {
                LogUtil.i("TOPONADMANAGER", "bindSelfRenderViewVerticla 走了自渲染逻辑");
                ImageView iv = new ImageView(activity);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mediaImage.addView(iv, fl);
                Glide.with(activity).load(drawAdData.getMainImageUrl()).apply(options).into(iv);
                mediaImage.setOnClickListener(clickListener);
                atNativePrepareExInfo.setMainImageView(iv);
                clickViewList.add(iv);
            }

            RelativeLayout.LayoutParams adLogo_fl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Same logo order as the landscape bind, except that the last case always adds the
            // ADUtils fallback icon.
            if (adLogo != null) {
                adLog.setBackgroundResource(R.drawable.transicon);
                adLog.addView(adLogo, adLogo_fl);
                atNativePrepareExInfo.setAdLogoView(adLogo);
            } else if (!TextUtils.isEmpty(adChoiceIcon)) {
                ImageView adIcon = new ImageView(activity);
                adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                adLog.addView(adIcon, adLogo_fl);
                Glide.with(activity).load(drawAdData.getAdChoiceIconUrl()).apply(options).into(adIcon);
                atNativePrepareExInfo.setAdLogoView(adIcon);
            } else {
                adLog.setBackgroundResource(R.drawable.transicon);
                ImageView adIcon = ADUtils.getAdLogoIcon(activity);
                adIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                adLog.addView(adIcon, adLogo_fl);
                atNativePrepareExInfo.setAdLogoView(adIcon);
            }
            atNativePrepareExInfo.setClickViewList(clickViewList);
            skipView = tv_skip;
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.i("TOPONADMANAGER", "topon-ad-sdk ToponDrawAdManager bindSelfRenderViewVerticla--->exeption:" + ex.getMessage());
            stopNativeAd();
        }
    }


    /**
     * Builds a VideoView for the given path, starts it and returns it. The caller must add it to a
     * layout for it to be seen.
     */
    private static View initVidoPlayer(Context context, String videoPath) {
        VideoView videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {//视频播放对象
            }
        });
        videoView.start();
        return videoView;

    }

    /**
     * Created once and shared by every shown ad. It reports ad events to the current out listener
     * and updates currentNativeADStatus.
     */
    private ATNativeEventListener getAtNativeEventListener() {
        if (null == atNativeEventListener) {
            atNativeEventListener = new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFileDebug("进包广告日志->ATNativeEventListener onAdImpressed()" + entity.toString());
                    }

                    ToponADListener tempListener = enterPackageNatvieOutListener;
                    // SHOWING marks an ad on screen. It is not LOADDING, so preloads may still
                    // start during a show.
                    currentNativeADStatus = ADStatus.SHOWING;

                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->ATNativeEventListener onAdClicked()");
                    if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onDismiss();
                    }
                    currentNativeADStatus = ADStatus.SHOWSUCCESS;
                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->ATNativeEventListener onAdVideoStart()");
                    currentNativeADStatus = ADStatus.SHOWING;
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {
                    Utils.appendToYbAdLogFileDebug("进包广告日志->ATNativeEventListener onAdVideoEnd()");
                    if (null != enterPackageNatvieOutListener) {
                        enterPackageNatvieOutListener.onDismiss();
                    }
                    currentNativeADStatus = ADStatus.SHOWSUCCESS;
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {
                    LogUtil.i("TOPONADMANAGER", "ATNativeEventListener onAdVideoProgress()");

                }
            };
        }
        return atNativeEventListener;
    }

    /**
     * True only when at least one cached ad has the requested orientation. An empty or null cache
     * gives false.
     */
    private boolean isNativeReady(boolean needHorizenAd) {
        if (mainNativeAdList != null && mainNativeAdList.size() != 0) {
            boolean contain = false;
            // Scans the whole list instead of stopping at the first match, so a missing match can
            // be logged with the cache size.
            for (int i = 0; i < mainNativeAdList.size(); i++) {
                if (mainNativeAdList.get(i).isHorizenAd == needHorizenAd) {
                    contain = true;
                }
            }
            // Logs when the cache holds only ads of the other orientation, which is the case that
            // makes a show wait for a new load.
            if (!contain) {
                Utils.appendToYbAdLogFileDebug("进包广告日志->isNativeReady()资源判断 有遗留未适配数据 缓存数量:" + mainNativeAdList.size() + ",但未找到屏幕对应的资源 currentNativeADStatus:" + currentNativeADStatus+"--- 需要的needHorizenAd:"+needHorizenAd);
            }
            return contain;
        } else {
            return false;
        }
    }

    /**
     * Only showNativeViewAutoFactory clears this. Call it with true to cancel a pending or running
     * show.
     */
    public void setStopShow(boolean stopShow) {
        this.stopShow = stopShow;
    }

    /**
     * Marks the show as stopped and reports onShowError. Views are left in place. closeNativeAD
     * removes them, or showNativeView does when it sees the flag after rendering.
     */
    public void stopNativeAd() {
        Utils.appendToYbAdLogFileDebug("进包广告日志->stopNativeAd中断广告");
        stopShow = true;
        // Cleared so a show that is still waiting is decided by stopShow alone, and ends with
        // onShowError when its load arrives.
        stopAutoLoadShow = false;
        ToponADListener tempListener = enterPackageNatvieOutListener;
        if (null != tempListener) {
            tempListener.onShowError();
        }
    }

    /**
     * Ends a show: removes the ad view, cancels the countdown and clears all per-show state, then
     * moves the step to 3.
     */
    public void closeNativeAD() {
        Utils.appendToYbAdLogFileDebug("进包广告日志->closeNativeAD释放资源 (9/9)");
        if (null != nativeParentLayout && nativeChildeView != null) {
            nativeParentLayout.removeView(nativeChildeView);
        }
        nativeParentLayout = null;
        nativeChildeView = null;
        currentNativeADStatus = ADStatus.CLOSE;
        // The out listener is dropped too, so setEnterPackageNatvieOutListener must be called
        // again before the next show to receive its callbacks.
        checkToponNativeADListener = null;
        enterPackageNatvieOutListener = null;
        skipView = null;
        GDTAdLogoContain=null;
        GDTAdLogoView =null;
        if (null != skipCountDownTimer) {
            skipCountDownTimer.cancel();
            skipCountDownTimer = null;
        }
        setCurrentInputStep(3);
    }


    /**
     * Set this before showNativeViewAutoFactory. closeNativeAD clears it after each show.
     */
    public void setEnterPackageNatvieOutListener(ToponADListener enterPackageNatvieOutListener) {
        this.enterPackageNatvieOutListener = enterPackageNatvieOutListener;
    }

}
