/*
 * Shows a native template banner ad from the TopOn (AnyThink) SDK at the top of the current
 * activity's decor view, then reshows a new one when each banner ends. One lazily created instance
 * owns all state: the ATNative loader, a static list of loaded ads used first in first out, status
 * and stop/pause flags, the on-screen views and a countdown timer. A show call gates on VIP and
 * new-user status, then either binds a cached ad or requests one and waits for the load callback.
 * The bound banner slides in, animates, and closes when its timer ends, its close button is tapped
 * or the ad is clicked. setAdBannerModel must be called before any banner is bound, because
 * binding reads the display time from that model.
 */
package com.norvomex.main.topon.nativead.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATShakeViewListener;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.topon.nativead.ADStatus;
import com.norvomex.main.topon.nativead.ADUtils;
import com.norvomex.main.topon.nativead.custom.CountDownTimerExt;
import com.norvomex.main.topon.nativead.listener.CheckToponADLoadListener;
import com.norvomex.main.topon.nativead.listener.ToponADBannerListener;
import com.norvomex.main.topon.nativead.model.AdBannerModel;
import com.norvomex.main.topon.nativead.model.NativeAdItem;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:  native模版 banner广告单例封装类
 */
public class NativeModelBannerAd {
    /**
     * Created on first getInstance call; every show, pause, resume and close acts on this one
     * object's fields.
     */
    private static NativeModelBannerAd instance;
    /**
     * Supplies the display time per eCPM, the shake chance and bagtype; dereferenced without a
     * null check when a banner is bound, so it must be set beforehand.
     */
    private AdBannerModel adBannerModel;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static NativeModelBannerAd getInstance() {
        if (instance == null) {
            instance = new NativeModelBannerAd();
        }
        return instance;
    }

    // 当前banner广告状态
    private ADStatus currentNativeModelBannerADStatus = ADStatus.INIT;

    //横屏广告宽度
    private static final int HorizenAdWidthDP = 434;
    //竖屏广告宽度
    private static final int VirticalAdWidthDP = 287;
    //竖屏式样的广告宽度
    private static final int NativeModelBannerVirticalAdWidthDP = 200;
    //模版类的banner广告高度
    private static final int AdHeightDP = 46;
    //vip按钮宽度
    private static final int VipWidthDP = 46;
    //container2 宽度
    private static final int Container2WidthDP = 46;
    //关闭按钮宽度
    private static final int AdCloseWidthDP = 16;
    //广告距离padding
    private static final int AdPaddingWidthDP = 4;
    //banner广告实际尺寸
    int bannerWidth;
    /**
     * Pixel size of the ad area, recomputed by setAdResValue on each show from the orientation;
     * both bind methods read these fields instead of the dp constants.
     */
    int bannerHeight;

    //当前banner广告是否是横屏的
    private boolean isCurrentBannerAdNeedHorizen = false;


    //banner广告外部回调
    private ToponADBannerListener nativeModelBannerAdOutListener;


    //======
    //停止banner广告展示
    private boolean stopNativeModelBannerShow = true;
    //停止banner广告自动加载展示
    private boolean stopNativeModelBannerAutoLoadShow = false;
    //banner广告是否暂停展示
    private boolean pauseNativeModelBannerShow = false;
    //当前缓存的需要展示的广告数据
    private static List<NativeAdItem> nativeModelBannerAdList = new ArrayList<>();
    //定时器的计时控件
    private CountDownTimerExt bannerSkipCountDownTimer;
    //banner广告skip是否已经被点击
    private boolean bannerAlreadyClick;
    //===========>topon 广告的实例
    //topon-SDK中超级重要的对象
    private ATNative nativeModelBannerAdAtNative;
    //topon-广告listener
    private ATNativeNetworkListener nativeModelBannerAtNativeNetworkListener;
    //topon-广告Event listener
    private ATNativeEventListener nativeModelBannerAtNativeEventListener;


    //子view
    private View nativeModelBannerChildeView;
    //parent view
    private ViewGroup nativeModelBannerParentLayout;

    //临时缓存的parent view
    private ViewGroup tempParentView;
    //临时缓存的child view
    private View tempChildView;
    //当前展示的NativeAd,需要方便销毁
    private NativeAd nativeModelBannerNativeAd;
    //停止循环native模版展示
    public boolean stopCircleNativeModelBannerShow = false;
    //当前展示的native模版日志标识
    public int nativeModelBannerFlag = 0;
    //广告加载结果的检查回调
    private CheckToponADLoadListener checkNativeModelBannerAdListener;
    //当前暂停时候需要继续执行的代码块
    private Runnable pauseNatvieModelBannerAdRunnable;
    //初始化广告资源
    private void initNativeModelBannerAd(Context context, boolean isCurrentBannerAdNeedHorizen) {
        // The ATNative is built only once and keeps the network listener passed here; later
        // orientation changes only resize it, through setAdResValue.
        if (nativeModelBannerAdAtNative == null) {
            // Registering the shared network listener at construction is what routes every load
            // result into onNativeAdLoaded / onNativeAdLoadFail below.
            nativeModelBannerAdAtNative = new ATNative(context, "YOUR_PLACEMENT_ID", getNativeModelBannerAtNativeNetworkListener());
            setAdResValue(isCurrentBannerAdNeedHorizen);
        }
    }

    //设置广告资源assets的信息(共有模版拆分出来,做简单的解决方式)
    private void setAdResValue(boolean isCurrentBannerAdNeedHorizen) {
        // Builds the local extras map the SDK receives, so template ads are requested at the same
        // pixel size the layout will use.
        Map<String, Object> tempMap = new HashMap<>();
        //广告宽高
        if (isCurrentBannerAdNeedHorizen) {
            // Landscape: width is 36% of the current screen width and height 20% of that, e.g. a
            // 2000 px wide screen gives 720 x 144.
            bannerWidth = (int) (Utils.getCurrentScreenWidth(BaseApplication.INSTANCE)*0.36f);
            bannerHeight = (int) (bannerWidth * 0.2f);
        } else {
            // Portrait: width follows the smaller screen side, e.g. 1080 px gives 668 wide and 205
            // high after the int casts.
            bannerWidth = (int) (Utils.getSmallerScreenVisualSize() * 0.61851853f);
            bannerHeight = (int) (bannerWidth * 0.30688623f);
        }

        //广告宽高
        tempMap.put("key_width", bannerWidth);
        // Both the width and height keys carry the computed pixel values; the other two keys are
        // fixed values.
        tempMap.put("key_height", bannerHeight);

        //图片图集
        tempMap.put("tt_image_height", 0);

        //视频数据
        tempMap.put("gdtad_height", -2);

        // Sizes are stored on the fields even without an ATNative, but the extras are only handed
        // to the SDK when one exists.
        if (nativeModelBannerAdAtNative != null) {
            nativeModelBannerAdAtNative.setLocalExtra(tempMap);
        }
    }

    /**
     * Handler and runnable of the external show loop, remembered so
     * stopNativeModelCirclShowBannerAd can remove the task without the caller passing it again.
     */
    private Handler currentNativeModelBannerHandler;
    private Runnable currentNativeModelBannderAdDelayedTask;
    //加载失败后的重试任务
    private Handler nativeModelBannerRetryHandler;
    /**
     * Pending 5 second retry after a failed load; closeNativeModelBannerAD removes it so a closed
     * banner is not reopened by a late retry.
     */
    private Runnable nativeModelBannerRetryRunnable;

    /**
     * Posts the caller's runnable with zero delay and remembers the pair; with a null handler
     * nothing is posted and the previously stored runnable, possibly null, is returned.
     */
    public Runnable startCircleShowBannerAd(Handler handler, Runnable runnable) {
        if (handler != null) {
            currentNativeModelBannderAdDelayedTask = runnable;
            currentNativeModelBannerHandler = handler;
            handler.postDelayed(runnable, 0L);
        }
        return currentNativeModelBannderAdDelayedTask;
    }

    //中断native模版的循环------------------stopNativeModelCirclShowBannerAd()
    public void stopNativeModelCirclShowBannerAd(Handler handler, Runnable runnable) {
        // Removes the explicit handler/runnable pair when both are given, otherwise falls back to
        // the pair stored by startCircleShowBannerAd.
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->()中断循环 stopNativeModelCirclShowBannerAd");
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
        } else if (currentNativeModelBannerHandler != null && currentNativeModelBannderAdDelayedTask != null) {
            currentNativeModelBannerHandler.removeCallbacks(currentNativeModelBannderAdDelayedTask);
        }
        // Setting this flag is what keeps onTimeOverFinish and onDismiss from starting the next
        // banner; the next automatic show call clears it.
        stopCircleNativeModelBannerShow = true;
        currentNativeModelBannerHandler = null;
        currentNativeModelBannderAdDelayedTask = null;
    }

    /**
     * Uses the stored runnable; if the handler argument is null the call falls through to the
     * stored handler as well.
     */
    public void stopNativeModelCirclShowBannerAd(Handler handler) {
        stopNativeModelCirclShowBannerAd(handler, currentNativeModelBannderAdDelayedTask);
    }

    //===>工厂方式拆分出实例
    public void showNativeModelBannerAutoFactory() {
        // Picks the host by priority: the Ella player first, then the game web activity, then the
        // Xuetang web activity, and the main Norvomex instance otherwise.
        Activity curActivity = null;
        ViewGroup curView = null;
        if (EllaBookUtils.getIsEllaPlaying()) {
            curActivity = EllaBookUtils.getContext();
            curView = EllaBookUtils.getBannerContainer();
        } else if (BaseActivity.isGameWebActivityOnTop()) {
            curActivity = BaseActivity.getGameWebActivity();
            curView = BaseActivity.getGameWebActivity().getBannerContainer();
        } else if (BaseActivity.isXuetangWebActivityOnTop()) {
            curActivity = BaseActivity.getXuetangWebActivity();
            curView = BaseActivity.getXuetangWebActivity().getBannerContainer();
        } else {
            curActivity = Norvomex.instance;
            curView = Norvomex.instance.getBannerContainer();
        }
        ADUtils.checkEllaDialogBg();
        // curView is only carried along so the listener callbacks can call this same two-argument
        // path again for the next banner.
        showNativeModelBannerAutoFactory(curActivity, curView);
    }

    /***自动显示banner广告* 这个接口会不停地调*/
    public void showNativeModelBannerAutoFactory(Activity curActivity, ViewGroup curView) {
        // Meant to be called repeatedly; each call rebuilds the listener and restarts the show
        // flow for the given activity.
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->(1)开始执行--showNativeModelBannerAutoFactory--当前是横屏吗?:");
        // VIP or new users never reach loading or showing; see isCanShowNativeModelBannerAd.
        if(!isCanShowNativeModelBannerAd()){
            return;
        }
        if (curActivity == null) {
            return;
        }
        //分辨率
        boolean isCurrentNeedHorizen = false;
        // Remembers whether the host is the Ella context; the flag is later passed to the
        // arithmetic verification popup on close and VIP taps.
        if(curActivity == EllaBookUtils.getContext()){
            isNativeModelBannerFromElla = true;
        }
        else{
            isNativeModelBannerFromElla = false;
        }
        // Clears any earlier loop stop so that timer end and ad clicks chain into the next banner
        // again.
        stopCircleNativeModelBannerShow = false;
        // Landscape selects the horizontal layout and the 36% width rule; every other orientation
        // uses the vertical layout.
        isCurrentNeedHorizen = (curActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // First call constructs the ATNative (which also sizes it); later calls only recompute
        // sizes for the possibly new orientation.
        if (nativeModelBannerAdAtNative == null) {
            initNativeModelBannerAd(curActivity, isCurrentNeedHorizen);
        } else {
            setAdResValue(isCurrentNeedHorizen);
        }

        boolean finalIsCurrentNeedHorizen = isCurrentNeedHorizen;
        // The listener decides what each ending does: close stops the whole loop, VIP only pauses,
        // timer end and ad clicks close then reshow, and a show error just closes.
        showNativeModelBannerAutoFactory(curActivity, isCurrentNeedHorizen, new ToponADBannerListener() {
            @Override
            public void onCloseClick() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(8)点击关闭按钮 onCloseClick");
                //检测算术弹窗是否展示
                ADUtils.popShowArithmeticVerify(curActivity, isNativeModelBannerFromElla , finalIsCurrentNeedHorizen);
                // stopNativieModelBannerAd also calls this listener's onShowError, which closes
                // the banner, and then closes again itself.
                stopNativieModelBannerAd();
            }

            @Override
            public void onVipClick() {
                // Hides the banner right away; pauseNativeModelBannerAd also hides it and freezes
                // the timer so resume can continue where it stopped.
                setAdViewVisible(false);
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(8)点击vip按钮 onVipClick");
                //检测算术弹窗是否展示
                ADUtils.popShowArithmeticVerify(curActivity, isNativeModelBannerFromElla , finalIsCurrentNeedHorizen);
                pauseNativeModelBannerAd();
            }

            @Override
            public void onTimeOverFinish() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(8.1)广告计时结束 触发onTimeOverFinish()--回收广告界面--开启循坏展示逻辑");
                // Closing nulls the out listener and resets the status before the next show, which
                // re-checks VIP and new-user status and builds a fresh listener.
                closeNativeModelBannerAD();
                if(!stopCircleNativeModelBannerShow) {
                    showNativeModelBannerAutoFactory(curActivity, curView);
                }
            }

            @Override
            public void onShowError() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(8.2)广告展示异常(加载失败/展示失败/其他)() onShowError()--回收广告界面");
                // Only closes; no reshow is scheduled from this path.
                closeNativeModelBannerAD();
            }

            @Override
            public void onDismiss() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(8.3)点击广告 触发onDismiss()--回收广告界面");
                // Reached when the ad is clicked or its video ends; the next banner follows unless
                // the loop was stopped.
                closeNativeModelBannerAD();
                if(!stopCircleNativeModelBannerShow) {
                    showNativeModelBannerAutoFactory(curActivity, curView);
                }
            }
        });
    }
    //重置状态并开始展示广告
    public void showNativeModelBannerAutoFactory(Activity activity, boolean isNeedHorizen, ToponADBannerListener bannerAtNativeListener) {
        // INIT also differs from CLOSE, so the very first show runs close on empty state; closing
        // also turns a LOADDING status into CLOSE, so the next step issues a new request instead
        // of waiting on the one in flight.
        if (currentNativeModelBannerADStatus != ADStatus.CLOSE) {
            closeNativeModelBannerAD();
        }

        // Random tag from 0 to 999 that marks this banner's log lines; close resets it to 0.
        nativeModelBannerFlag = (int) (Math.random() * 1000);

        // Both flags must be cleared after the close above, otherwise a stop or pause from the
        // previous banner would block this one.
        stopNativeModelBannerShow = false;
        pauseNativeModelBannerShow = false;
        // Set after close because close nulls the out listener.
        setNativeModelBannerAdOutListener(bannerAtNativeListener);
        showNativeModelBannerAutoView(activity, isNeedHorizen);
    }

    //当前展示的上下文实例，首次为null以及停止广告展示
    private Activity currentNativeModelActivity = null;

    /**
     * Core show step: binds a cached ad if one exists, otherwise requests one and registers a
     * check listener that calls back into this method on success.
     */
    private void showNativeModelBannerAutoView(Activity activity, boolean isNeedShowAdHorizen) {
        if (activity == null) {
            nativeModelBannerAdException();
            return;
        }
        //加载广告request topon必备
        currentNativeModelActivity = activity;
        // Set to true first so a stale check listener is ignored; only the two load branches below
        // turn it back off, and the ready branch leaves it on.
        stopNativeModelBannerAutoLoadShow = true;
        // The SDK must be initialized before the ATNative can make requests.
        if (!ADManager.getInstance().isToponInit) {
            ADManager.getInstance().initToponSDK(activity);
        }
        if (nativeModelBannerAdAtNative == null) {
            initNativeModelBannerAd(activity, isNeedShowAdHorizen);
        }

        // A stop that arrived while the flags were being set aborts through the error path, which
        // closes the banner.
        if (stopNativeModelBannerShow) {
            nativeModelBannerAdException();
            return;
        }

        //分支: 有广告数据-展开广告,对应缺少广告数据-请求广告数据
        if (isNativeModelBannerReady()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->(2)正常操作:有广告数据展开--showBannerAutoView->showBannerInActivity()--当前是横屏吗?:" + isNeedShowAdHorizen);
            //展示广告内容
            showBannerInActivity(activity, isNeedShowAdHorizen);
        } else {
            // A request is already in flight (for example from preLoadBannerADData), so only the
            // listener is replaced and no second request is made.
            if (currentNativeModelBannerADStatus != ADStatus.LOADDING) {
                //开始自动请求新数据
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(2.2)正常操作:缺少数据,且不在加载中,开始执行自动加载逻辑--makeAdRequest()--当前是横屏吗?:" + isNeedShowAdHorizen);
                // Marks loading before the request so repeated show calls take the in-flight
                // branch instead of requesting again.
                currentNativeModelBannerADStatus = ADStatus.LOADDING;
                stopNativeModelBannerAutoLoadShow = false;
                //发送请求
                bannerAdMakeAdRequest(isNeedShowAdHorizen);
                //获取自动广告回调
                checkToponBannerAD(getAutoCheckToponBannerAdListener(activity, isNeedShowAdHorizen));
            } else {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(2.3)异常操作:缺少数据,且在加载中,进入纠正逻辑----当前是横屏吗?:" + isNeedShowAdHorizen);

                //重新注册新流程返回监听
                checkToponBannerAD(getAutoCheckToponBannerAdListener(activity, isNeedShowAdHorizen));
                //正在执行的请求不要停止,等到回调后自动打开
                stopNativeModelBannerAutoLoadShow = false;
            }
        }
    }

    //获取checkToponBannerAD 自动流程的回调---加载失败时5秒后尝试再次展示
    private CheckToponADLoadListener getAutoCheckToponBannerAdListener(Activity activity, boolean isCurrentNeedHorizen) {
        // Builds the check listener for the automatic flow: on success it shows the banner now or
        // defers it until resume, and on failure it schedules a retry after 5 seconds.
        return new CheckToponADLoadListener() {
            @Override
            public void onLoadSuccess() {
                //重要变量检查
                if (stopNativeModelBannerShow) {
                    if (nativeModelBannerAdOutListener != null) {
                        nativeModelBannerAdOutListener.onShowError();
                    }
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                            + ")->(4.1)CheckToponADLoadListener中断广告 stopNativeModelBannerShow:" + stopNativeModelBannerShow);
                    return;
                } else if (stopNativeModelBannerAutoLoadShow) {
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                            + ")->(4.2)CheckToponADLoadListener中断广告 stopNativeModelBannerAutoLoadShow:" + stopNativeModelBannerAutoLoadShow);
                    return;
                }
                // 广告数据加载成功，如果当前广告在暂停，恢复时再执行展示
                pauseNatvieModelBannerAdRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showNativeModelBannerAutoView(activity, isCurrentNeedHorizen);
                    }
                };
                // When paused, nothing is bound now; resume finds no timer and runs the stored
                // runnable instead.
                if (pauseNativeModelBannerShow) { //广告开启前已暂停
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                            + ")->(4.3)CheckToponADLoadListener 暂停广告 pauseNativeModelBannerShow:" + pauseNativeModelBannerShow);

                } else {
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                            + ")->(4.4)CheckToponADLoadListener 正常进行 stopNativeModelBannerShow:" + stopNativeModelBannerShow + " stopNativeModelBannerAutoLoadShow:" + stopNativeModelBannerAutoLoadShow);
                    // Runs the show step again, which now finds the list non-empty and binds the
                    // ad.
                    if (pauseNatvieModelBannerAdRunnable != null) {
                        pauseNatvieModelBannerAdRunnable.run();
                    }
                }
            }

            @Override
            public void onLoadError() {
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                        + ")->(4.4) 加载广告数据失败,此时会继续拉取,断网也会走这里,注意是否会存在死锁问题CheckToponADLoadListener--onLoadError--");

                //5秒后尝试自动重新加载
                ToastUtils.debugShow("请求广告数据失败->5s后重新请求");
                // The retry uses a Handler on the activity's main looper, 5000 ms later, and
                // rechecks the stop flag when it fires; LOADERROR status lets that show step issue
                // a new request.
                if (activity != null) {
                    nativeModelBannerRetryHandler = new Handler(activity.getMainLooper());
                    nativeModelBannerRetryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!stopNativeModelBannerShow) {
                                showNativeModelBannerAutoView(activity, isCurrentNeedHorizen);
                            }
                        }
                    };
                    nativeModelBannerRetryHandler.postDelayed(nativeModelBannerRetryRunnable, 5000);
                }
            }
        };
    }
    /**
     * 判断是否能够显示banner广告
     */
    public boolean isCanShowNativeModelBannerAd() {
        // Returns false for VIP users or new users, in that order, and true otherwise; each result
        // is written to the debug ad log.
        LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->判断能否展示banner广告 isCanShowNativeModelBannerAd--");
        if (Utils.isVip()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->不需要显示广告 原因: 是vip");
            return false;
        }

        if (Utils.isNewUser()) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->不需要显示广告 原因: 是新用户");
            return false;
        }

        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->显示广告---->");
        return true;
    }

    //==横屏/竖屏预加载广告数据
    public void preLoadBannerADData(boolean isCurrentNeedHorizen) {
        // Does nothing until a show has created the ATNative; preloading only fills the static
        // list for a later show.
        if (nativeModelBannerAdAtNative == null) {
            return;
        }
        boolean singleBannerReadyResult = isNativeModelBannerReady();
        LogUtil.i("TOPONADMANAGER", "preLoadBannerADData--currentStatus:" + currentNativeModelBannerADStatus + " isBannerReady():" + singleBannerReadyResult);
        // Skips when an ad is already cached or a request is pending, so repeated preload calls
        // make at most one request at a time.
        if (!singleBannerReadyResult && currentNativeModelBannerADStatus != ADStatus.LOADDING) {
            //开始自动去请求新数据
            currentNativeModelBannerADStatus = ADStatus.LOADDING;
            stopNativeModelBannerAutoLoadShow = false;
            bannerAdMakeAdRequest(isCurrentNeedHorizen);
            // Clearing the check listener means a successful preload only appends to the list and
            // does not show anything.
            checkNativeModelBannerAdListener = null;
        }
    }

    //记录当前banner广告的横竖屏情况并发起请求
    private void bannerAdMakeAdRequest(boolean isCurrentNeedHorizen) {
        // The orientation is saved so onNativeAdLoaded can repeat the request with the same
        // orientation if the SDK returns no ad.
        isCurrentBannerAdNeedHorizen = isCurrentNeedHorizen;
        if (nativeModelBannerAdAtNative != null) {
            nativeModelBannerAdAtNative.makeAdRequest();
        }
    }


    /**
     * Same guard as preload but keeps the current check listener and stop flags, so a retried
     * request still reaches whoever is waiting.
     */
    private void loadAgainBannerADData(boolean isCurrentNeedHorizen) {
        boolean singleBannerReadyResult = isNativeModelBannerReady();
        LogUtil.i("TOPONADMANAGER", "preLoadBannerADData--currentStatus:" + currentNativeModelBannerADStatus + " isBannerReady():" + singleBannerReadyResult);
        if (!singleBannerReadyResult && currentNativeModelBannerADStatus != ADStatus.LOADDING) {
            //开始自动去请求新数据
            currentNativeModelBannerADStatus = ADStatus.LOADDING;
            bannerAdMakeAdRequest(isCurrentNeedHorizen);
        }
    }

    /**
     * A single slot: registering replaces any earlier listener, and close sets it back to null.
     */
    public void checkToponBannerAD(CheckToponADLoadListener checkNativeModelBannerAdListener) {
        this.checkNativeModelBannerAdListener = checkNativeModelBannerAdListener;
    }


    //展示banner广告
    private void showBannerInActivity(Activity activity, boolean isCurrentNeedHorizen) {
        // Binding inflates and attaches views, so it runs through runOnUiThread, which runs at
        // once when already on the UI thread and posts otherwise.
        if (activity == null) {
            return;
        }
        LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->(5)匹配对应布局showBannerInActivity -- isCurrentNeedHorizen:" + isCurrentNeedHorizen);
        //判断展示广告布局横屏竖屏
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isCurrentNeedHorizen) {
                    //横屏布局
                    bindNativeModelBannerAdViewHorizen(activity);
                } else {

                    //竖屏布局
                    bindNativeModelBannerAdViewVertical(activity);
                }
            }
        });
    }


    //填充真实的横屏布局内容
    private void bindNativeModelBannerAdViewHorizen(Activity activity) {
        LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->(6)给native模版的banner广告用的横屏 bindNativeModelBannerAdViewHorizen");
        // Inflated with no parent, so the banner's size comes from the layout params given to
        // addView below.
        FrameLayout adLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_ad_native_model_banner_top_horizen, null);

        //关闭跳过
        FrameLayout fl_ad_native_model_banner_horizen_close = adLayout.findViewById(R.id.fl_ad_native_model_banner_horizen_close);

        FrameLayout bannerContainer = adLayout.findViewById(R.id.fl_banner_ad_horizen_container_layout);
        ImageView imageOpenVipHorizen = adLayout.findViewById(R.id.iv_banner_ad_horizen_openVip);

        // The VIP image forwards taps to the out listener's onVipClick, which hides and pauses the
        // banner.
        imageOpenVipHorizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeModelBannerAdOutListener != null) {
                    nativeModelBannerAdOutListener.onVipClick();
                }
            }
        });

        //父布局
        nativeModelBannerParentLayout = (ViewGroup) activity.getWindow().getDecorView();
        //子布局
        nativeModelBannerChildeView = adLayout;

        int adWallLayoutWidth = 0;
        int adWallLayoutHeight = 0;

        // Total width is the ad plus a square VIP button as wide as the banner is high, e.g. 720 +
        // 144 = 864 px.
        adWallLayoutWidth = bannerWidth + bannerHeight;
        adWallLayoutHeight = bannerHeight;

        //imageview
        ViewGroup.LayoutParams openVipButtonLayoutParams = imageOpenVipHorizen.getLayoutParams();
        // The VIP button is a bannerHeight square placed at a left margin of bannerWidth, directly
        // right of the ad area.
        openVipButtonLayoutParams.width = bannerHeight;
        openVipButtonLayoutParams.height = bannerHeight;
        ((FrameLayout.LayoutParams) openVipButtonLayoutParams).leftMargin = bannerWidth;

        imageOpenVipHorizen.setLayoutParams(openVipButtonLayoutParams);

        // The container gets exactly the ad size so the template fills only the left part of the
        // layout.
        bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(bannerWidth, bannerHeight));


        int adLayoutWidth = adWallLayoutWidth;
        int adLayoutHeight = adWallLayoutHeight;
        //广告整体的宽高
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (adWallLayoutWidth , adWallLayoutHeight);

        //添加广告布局
        nativeModelBannerParentLayout.addView(adLayout, layoutParams);
        int screenWidth = Utils.getCurrentScreenWidth(BaseApplication.INSTANCE);
        // Centres the whole layout horizontally, e.g. (2000 - 864) / 2 = 568 px.
        int bannerLeftX = (screenWidth - adLayoutWidth) / 2 ;
        adLayout.setX(bannerLeftX);
        // Starts just above the top edge; bannerStartAnimation slides it down into view.
        adLayout.setY(-adLayoutHeight);

        //获取到需要展示的广告
        NativeAd curNativeAd = null;
        double curecpmValue = 0;

        // Takes the oldest cached ad and removes it, so each ad is shown at most once.
        if (nativeModelBannerAdList != null && nativeModelBannerAdList.size() > 0) {
            NativeAdItem needShowAdItem = nativeModelBannerAdList.remove(0);
            if (needShowAdItem != null && adLayout != null && activity != null) {
                curNativeAd = needShowAdItem.ad;
                // Kept so close can destroy it once the banner goes away.
                nativeModelBannerNativeAd = curNativeAd;
                if (curNativeAd != null) {
                    // eCPM stays 0 when no ad could be taken; it is passed to getShowTime to pick
                    // the display time.
                    curecpmValue = curNativeAd.getAdInfo().getEcpm();

                    //填充广告---------------------------
                    ATNativeAdView nativeAdView = adLayout.findViewById(R.id.native_ad_view);

                    // Sizes the SDK's ad view to the pixel size that was also requested through
                    // the local extras.
                    ViewGroup.LayoutParams bannerContainerLayoutParams = nativeAdView.getLayoutParams();
                    bannerContainerLayoutParams.width = bannerWidth;
                    bannerContainerLayoutParams.height = bannerHeight;

                    //拿到广告item 进行布局renderer
                    curNativeAd.setNativeEventListener(getNativeModelBannerAtNativeEventListener());
                    ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
                    // Only template (express) ads are rendered; any other kind is only logged, but
                    // the timer below still starts on the empty layout.
                    if (curNativeAd.isNativeExpress()) {
                        //view mount 方式
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                + ")->(7)使用模版渲染 mountAdView:");
                        // The template's own close button behaves like the layout's close button,
                        // through onCloseClick.
                        curNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override
                            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                                //渲染的关闭按钮
                                if (nativeModelBannerAdOutListener != null) {
                                    nativeModelBannerAdOutListener.onCloseClick();
                                }
                            }
                        });


                        // Called before render and prepare so a shake view provided by the
                        // material is set up first.
                        renderShakeView(curNativeAd.getAdMaterial(), adLayout);
                        curNativeAd.renderAdContainer(nativeAdView, null);
                        curNativeAd.prepare(nativeAdView, nativePrepareInfo);
                        // Passes the VIP button so the animation chain becomes slide-in, VIP
                        // slide-out, shake; 2 dp is the final Y offset.
                        bannerStartAnimation(adLayout, null, imageOpenVipHorizen, fl_ad_native_model_banner_horizen_close, true, bannerHeight, Utils.dp2px(2), bannerWidth, bannerLeftX);
                    }
                    else{
                        ToastUtils.debugShow("走模版的渲染,但是塔库没有模版");
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                + ")->走模版的渲染,但是塔库没有模版");
                    }

                }
            }
        }
        // The timer starts whether or not an ad was bound; when it ends, onTimeOverFinish closes
        // this banner and shows the next.
        excuteBannerCloseView(fl_ad_native_model_banner_horizen_close, adBannerModel.getShowTime(curecpmValue));

        //异常场景:拿不到资源,回收广告,默认手段回收
        if (stopNativeModelBannerShow) {
            nativeModelBannerAdException();
        }
    }

    //=============================竖屏模版广告布局============================
    private void bindNativeModelBannerAdViewVertical(Activity activity) {
        // Same flow as the horizontal binder, without a VIP button, with a minimum left offset,
        // and with a tip view that fades in after the shake.
        LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->(6)给native模版的banner广告用的竖屏 bindNativeModelBannerAdViewVertical");
        FrameLayout adLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_ad_native_model_banner_top_vertical, null);
        FrameLayout fl_ad_native_model_banner_vertical_close = adLayout.findViewById(R.id.fl_ad_native_model_banner_vertical_close);
        // Only the vertical layout sets vipTipView, so showVipTip has something to animate only
        // after a vertical banner.
        vipTipView = adLayout.findViewById(R.id.tv_ad_native_model_banner_vipicon);

        //父布局
        nativeModelBannerParentLayout = (ViewGroup) activity.getWindow().getDecorView();
        //子布局
        nativeModelBannerChildeView = adLayout;

        int adWallLayoutWidth = 0;
        int adWallLayoutHeight = 0;
        // Kept invisible until bannerShakeAni makes it visible at the end of the slide-in.
        fl_ad_native_model_banner_vertical_close.setVisibility(View.INVISIBLE);
        //默认屏幕方向的
        adWallLayoutWidth = bannerWidth;
        adWallLayoutHeight = bannerHeight;
        int bannerLeftX = (Utils.getCurrentScreenWidth(BaseApplication.INSTANCE) - adWallLayoutWidth) / 2 ;
        // Clamps the left edge to at least 59 dp, e.g. if centring gives 40 px and 59 dp is 118
        // px, the banner starts at 118 px.
        int nativeBannerMinLeftX = Utils.dp2px(59.0f);

        if(bannerLeftX < nativeBannerMinLeftX){
            bannerLeftX = nativeBannerMinLeftX;
        }
        int paddingX = Utils.dp2px(2);

        //父布局width,height
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (adWallLayoutWidth, adWallLayoutHeight * 2 + paddingX);

        //添加广告布局
        nativeModelBannerParentLayout.addView(adLayout, layoutParams);

        adLayout.setX(bannerLeftX);
        // Starts one banner height above the top edge, ready for the slide-in animation.
        adLayout.setY(-adWallLayoutHeight);

        //获取到需要展示的广告
        NativeAd curNativeAd = null;
        double curecpmValue = 0;
        if (nativeModelBannerAdList != null && nativeModelBannerAdList.size() > 0) {
            // Same first in first out removal as the horizontal path, drawing on the same static
            // list.
            NativeAdItem needShowAdItem = nativeModelBannerAdList.remove(0);
            if (needShowAdItem != null && adLayout != null && activity != null) {
                curNativeAd = needShowAdItem.ad;
                nativeModelBannerNativeAd = curNativeAd;
                if (curNativeAd != null) {
                    curecpmValue = curNativeAd.getAdInfo().getEcpm();
                    //填充广告---------------------------
                    ATNativeAdView nativeAdView = adLayout.findViewById(R.id.native_ad_view);

                    ViewGroup.LayoutParams bannerContainerLayoutParams = nativeAdView.getLayoutParams();
                    bannerContainerLayoutParams.width = bannerWidth;
                    bannerContainerLayoutParams.height = bannerHeight;

                    //拿到广告item 进行布局renderer
                    curNativeAd.setNativeEventListener(getNativeModelBannerAtNativeEventListener());
                    ATNativePrepareInfo nativePrepareInfo = new ATNativePrepareInfo();
                    if (curNativeAd.isNativeExpress()) {
                        //view mount 方式
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                + ")->(7)使用模版渲染 mountAdView:");
                        // As in the horizontal layout, the template's close button ends the loop
                        // through onCloseClick.
                        curNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override
                            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                                //渲染的关闭按钮
                                if (nativeModelBannerAdOutListener != null) {
                                    nativeModelBannerAdOutListener.onCloseClick();
                                }
                            }
                        });

                        renderShakeView(curNativeAd.getAdMaterial(), adLayout);
                        curNativeAd.renderAdContainer(nativeAdView, null);
                        curNativeAd.prepare(nativeAdView, nativePrepareInfo);
                        // With no VIP view the animation goes straight from slide-in to shake.
                        bannerStartAnimation(adLayout, null, null, fl_ad_native_model_banner_vertical_close, true, bannerHeight, Utils.dp2px(2), bannerWidth, bannerLeftX);
                    }
                    else{
                        ToastUtils.debugShow("走模版的渲染,但是塔库没有模版");
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                + ")->走模版的渲染,但是塔库没有模版");
                    }

                }
            }
        }
        // Starts the display timer and wires the close button; the eCPM stays 0 when no ad was
        // bound.
        excuteBannerCloseView(fl_ad_native_model_banner_vertical_close, adBannerModel.getShowTime(curecpmValue));

        //异常场景:拿不到资源,回收广告,默认手段回收
        if (stopNativeModelBannerShow) {
            // Covers a stop that arrived during binding, as in the horizontal path.
            nativeModelBannerAdException();
        }
    }

    /**
     * Asks the material for an 80 x 80 dp shake view; if one comes back, the given container is
     * made visible, cleared of its children and given the centred shake view, and the container is
     * hidden again when that view dismisses.
     */
    private static void renderShakeView(ATNativeMaterial adMaterial, FrameLayout adView) {
        int width = Utils.dp2px(80);
        int height = Utils.dp2px(80);

        View shakeView = adMaterial.getShakeView(width, height, new ATShakeViewListener() {
            @Override
            public void onDismiss() {
                //摇一摇view消失时隐藏容器
                adView.setVisibility(View.GONE);
            }
        });

        if (shakeView != null && adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.removeAllViews();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            adView.addView(shakeView, layoutParams);
        }

    }

    //=============================动画展示效果实现===============
    private void bannerStartAnimation(ViewGroup adView, FrameLayout adWallLayout, ImageView openVipImageView, FrameLayout fl_ad_native_model_banner_close, Boolean isHorizen, int adHeight, int paddingX, int adWallWidth, int bannerLeftX) {
        // Slides the banner down after layout and then chains the VIP and shake animations; the
        // adWallLayout and isHorizen arguments are not read here.
        LogUtil.i("TOPONADMANAGER", "banner广告动画->(1/4)绑定动画 showBannerInActivity--" + " bannerStartAni");
        if (adView == null) {
            LogUtil.i("TOPONADMANAGER", "banner广告动画->" + "showBannerInActivity--" + " bannerStartAni " + "adView is null");
            return;
        }
        // Raises the banner above the decor view's other children so it is drawn on top.
        adView.bringToFront();
        // Posted so it runs after the view has been measured and laid out, which is when the
        // logged width and height are real.
        adView.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("TOPONADMANAGER", "banner广告动画->(2/4)执行->进场动画 " + "showBannerInActivity--" + " bannerStartAni " + "-- adView.post(new Runnable() {--" + " adView.getHeight():" + adView.getHeight() + " adView.getWidth()" + adView.getWidth());

                if (null == adView) {
                    return;
                }
                // Resets Y to one banner height above, then animates translationY to paddingX (2
                // dp) over 1100 ms at constant speed.
                adView.setY(-adHeight);

                //进场动画执行后,执行下一步骤动画
                adView.animate().translationY(paddingX).setDuration(1100).setInterpolator(new LinearInterpolator()).withEndAction(() -> {
                    //有vip按钮时先执行vip展开动画,否则直接开启抖动动画
                    if (adView != null && openVipImageView != null && fl_ad_native_model_banner_close != null) {
                        bannnerOpenVipViewAni(openVipImageView, fl_ad_native_model_banner_close, adView);
                    } else if (adView != null && fl_ad_native_model_banner_close != null) {
                        bannerShakeAni(adView, fl_ad_native_model_banner_close);
                    }
                }).start();
            }
        });
    }
    /**
     * Slides the VIP button in from 46 dp to the left over 700 ms, then starts the shake; a null
     * VIP view skips both.
     */
    private void bannnerOpenVipViewAni(View openVipView, View fl_ad_native_model_banner_close, ViewGroup adLayout) {
        if (openVipView != null) {
            LogUtil.i("TOPONADMANAGER", "banner广告动画->Vip按钮展开动画 " + "adView.getWidth():" + adLayout.getWidth() + " adView.getHeight():" + adLayout.getHeight());

            openVipView.setVisibility(View.VISIBLE);
            ObjectAnimator moveAd = ObjectAnimator.ofPropertyValuesHolder(openVipView, PropertyValuesHolder.ofFloat("translationX", -Utils.dp2px(VipWidthDP), 0));
            moveAd.setDuration(700);
            moveAd.start();
            moveAd.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bannerShakeAni(adLayout, fl_ad_native_model_banner_close);
                }
            });
        }
    }

    /**
     * Chance in percent that the shake runs, from AdBannerModel.shake; the default of 100 always
     * shakes.
     */
    private int bannerAdshake = 100;

    /**
     * Shows the close button, then with the configured chance shakes the banner for 1 second and
     * after that fades in the VIP tip.
     */
    private void bannerShakeAni(ViewGroup adView, View fl_ad_native_model_banner_close) {

        if (fl_ad_native_model_banner_close != null) {
            // The close button becomes visible before the chance check, so it appears even when
            // the shake is skipped.
            fl_ad_native_model_banner_close.setVisibility(View.VISIBLE);
        }

        if (adView == null) {
            return;
        }

        LogUtil.i("TOPONADMANAGER", "banner广告动画->(3/4)执行->抖动动画 " + "adView.getWidth():" + adView.getWidth() + " adView.getHeight():" + adView.getHeight());

        // Math.random gives [0, 100), so a value of 100 always shakes and 30 shakes about 30% of
        // the time; a skipped shake also skips showVipTip.
        double rand = Math.random() * 100;
        if (rand > bannerAdshake) {
            return;
        }


        // Scale dips to 0.98 at a quarter, grows to 1.03 through three quarters, and returns to 1
        // at the end of the 1000 ms.
        PropertyValuesHolder sx = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X, Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.25f, 0.98f),
                Keyframe.ofFloat(.5f, 1.03f),
                Keyframe.ofFloat(.75f, 1.03f),
                Keyframe.ofFloat(1f, 1.0f));
        PropertyValuesHolder sy = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y, Keyframe.ofFloat(0f, 1.0f),
                Keyframe.ofFloat(.25f, 0.98f),
                Keyframe.ofFloat(.5f, 1.03f),
                Keyframe.ofFloat(.75f, 1.03f),
                Keyframe.ofFloat(1f, 1.0f));
        // Rotation flips between -1 and +1 degrees, with keyframes closer together after the
        // middle, and ends at 0.
        PropertyValuesHolder ro = PropertyValuesHolder.ofKeyframe(
                View.ROTATION, Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -1),
                Keyframe.ofFloat(0.2f, 1),
                Keyframe.ofFloat(0.3f, -1),
                Keyframe.ofFloat(0.4f, 1),
                Keyframe.ofFloat(0.47f, -1),
                Keyframe.ofFloat(0.54f, 1),
                Keyframe.ofFloat(0.61f, -1),
                Keyframe.ofFloat(0.68f, 1),
                Keyframe.ofFloat(0.75f, -1),
                Keyframe.ofFloat(0.82f, 1),
                Keyframe.ofFloat(0.90f, -1),
                Keyframe.ofFloat(1f, 0f));
        // Pivots at the view's centre using integer halves of its current size, so scale and
        // rotation stay centred.
        PropertyValuesHolder px = PropertyValuesHolder.ofFloat("pivotX", (adView.getWidth()) / 2);
        PropertyValuesHolder py = PropertyValuesHolder.ofFloat("pivotY", (adView.getHeight()) / 2);

        ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(adView, sx, sy, ro, px, py);
        shakeAnimator.setDuration(1000);
        shakeAnimator.start();

        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The tip fade runs only after the shake finishes.
                showVipTip();

            }
        });

    }

    /**
     * Tip view of the vertical layout; close sets it to null.
     */
    private View vipTipView;

    private void showVipTip() {
        if (vipTipView != null) {
            LogUtil.i("TOPONADMANAGER", "banner广告动画->(4/4)执行-VIP免广告动画");

            // Alpha stays 0 for 95% of the 5 s (4.75 s) and then rises to 1 during the last 250
            // ms.
            PropertyValuesHolder raa = PropertyValuesHolder.ofKeyframe(
                    View.ALPHA, Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.95f, 0f),
                    Keyframe.ofFloat(1f, 1f));
            ObjectAnimator hideAdClose = ObjectAnimator.ofPropertyValuesHolder(vipTipView, raa);
            hideAdClose.setDuration(5 * 1000);
            hideAdClose.start();
        }
    }

    /**
     * Starts the display timer (showTime seconds, ticking each second, e.g. 15 gives 15000 ms) and
     * binds the close button; any earlier timer is stopped first so only one can end a banner.
     */
    private void excuteBannerCloseView(FrameLayout fl_ad_native_model_banner_close, int showTime) {

        if (bannerSkipCountDownTimer != null) {
            bannerSkipCountDownTimer.stop();
            bannerSkipCountDownTimer = null;
        }
        // Reset for each new banner so its close button can be used once.
        bannerAlreadyClick = false;

        bannerSkipCountDownTimer = new CountDownTimerExt(showTime * 1000, 1000) {
            @Override
            public void onTimerTick(long millisUntilFinished) {

            }

            @Override
            public void onTimerFinish() {
                if (nativeModelBannerAdOutListener != null) {
                    nativeModelBannerAdOutListener.onTimeOverFinish();
                }
            }
        };
        bannerSkipCountDownTimer.start();

        if (fl_ad_native_model_banner_close != null) {
            fl_ad_native_model_banner_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores further taps so one banner cannot trigger close twice.
                    if (bannerAlreadyClick) {
                        return;
                    }
                    bannerAlreadyClick = true;
                    LogUtil.i("TOPONADMANAGER", "excuteBannerSkipView tv_skip onClick");
                    if (nativeModelBannerAdOutListener != null) {
                        nativeModelBannerAdOutListener.onCloseClick();
                    } else { //一般是不会走的逻辑
                        // Without an out listener the banner is just closed, without the
                        // arithmetic check or stopping the loop.
                        closeNativeModelBannerAD();
                    }
                }
            });

            // Raised within its parent so taps hit the close button rather than the ad.
            fl_ad_native_model_banner_close.bringToFront();
        }
    }


    //--------topon：surpport-----------------------
    //==========>获取topon广告listener
    public ATNativeNetworkListener getNativeModelBannerAtNativeNetworkListener() {
        // Created once and reused; the same instance is given to the ATNative, so every request
        // reports here.
        if (nativeModelBannerAtNativeNetworkListener == null) {
            nativeModelBannerAtNativeNetworkListener = new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    if (nativeModelBannerAdAtNative != null) {
                        // Status becomes LOADSUCCESS even when getNativeAd returns null, which
                        // lets loadAgainBannerADData pass its loading check.
                        currentNativeModelBannerADStatus = ADStatus.LOADSUCCESS;
                        NativeAd tempAds = nativeModelBannerAdAtNative.getNativeAd();
                        if (tempAds != null) {
                            // Each loaded ad is appended to the shared static list with the load
                            // time and flag shown.
                            nativeModelBannerAdList.add(new NativeAdItem(tempAds, -1, -1, System.currentTimeMillis(), true));
                            if (LogUtil.LOG_DEBUG) {
                                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                        + ")->(3.1)加载广告数据成功--->bannerAdList size:" + nativeModelBannerAdList.size() + ADUtils.printAdMaterialInfo(tempAds.getAdMaterial()));
                            }
                        }
                        //检测广告的状态
                        if (isNativeModelBannerReady()) {
                            //回调检测状态
                            if (checkNativeModelBannerAdListener != null) {
                                // Null after a preload, so a preloaded ad only waits in the list.
                                checkNativeModelBannerAdListener.onLoadSuccess();
                            }
                        } else {
                            loadAgainBannerADData(isCurrentBannerAdNeedHorizen);
                        }
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {

                    if (LogUtil.LOG_DEBUG) {
                        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                                + ")->(3.2)加载广告数据失败bannerAtNativeNetworkListener onNativeAdLoadFail--CODE:" + adError.getCode() + " DESC:" + adError.getDesc() + " getFullErrorInfo:" + adError.getFullErrorInfo());
                    }
                    // The automatic flow's listener reacts with a 5 s retry; with no listener, for
                    // example after a preload, nothing retries until the next show.
                    currentNativeModelBannerADStatus = ADStatus.LOADERROR;
                    //回调检测状态:请求数据失败，准备下一轮数据加载行为
                    if (checkNativeModelBannerAdListener != null) {
                        checkNativeModelBannerAdListener.onLoadError();
                    }
                }
            };
        }
        return nativeModelBannerAtNativeNetworkListener;
    }

    /**
     * Shared by every shown ad; impression and video events update the status, while clicks and
     * video end finish the banner.
     */
    private ATNativeEventListener getNativeModelBannerAtNativeEventListener() {
        if (nativeModelBannerAtNativeEventListener == null) {
            nativeModelBannerAtNativeEventListener = new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    LogUtil.i("TOPONADMANAGER", "bannerAtNativeEventListener " + "onAdImpressed()" + atAdInfo.toString());
                    currentNativeModelBannerADStatus = ADStatus.SHOWSUCCESS;
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    LogUtil.i("TOPONADMANAGER", "bannerAtNativeEventListener " + "onAdClicked()");
                    if (nativeModelBannerAdOutListener != null) {
                        // An ad click ends the banner through onDismiss, which closes it and
                        // starts the next one.
                        nativeModelBannerAdOutListener.onDismiss();
                    }
                    currentNativeModelBannerADStatus = ADStatus.SHOWSUCCESS;
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    LogUtil.i("TOPONADMANAGER", "bannerAtNativeEventListener " + "onAdVideoStart()");
                    // Marks a playing video so the status reflects it until the end callback.
                    currentNativeModelBannerADStatus = ADStatus.SHOWING;
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    LogUtil.i("TOPONADMANAGER", "bannerAtNativeEventListener " + "onAdVideoEnd()");
                    if (nativeModelBannerAdOutListener != null) {
                        // Video end is handled like a click: close and, if looping, show the next.
                        nativeModelBannerAdOutListener.onDismiss();
                    }
                    currentNativeModelBannerADStatus = ADStatus.SHOWSUCCESS;
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                    LogUtil.i("TOPONADMANAGER", "bannerAtNativeEventListener " + "onAdVideoProgress()");
                }
            };
        }
        return nativeModelBannerAtNativeEventListener;
    }


    /**
     * True when at least one loaded ad is waiting in the static list.
     */
    private boolean isNativeModelBannerReady() {

        if (nativeModelBannerAdList != null && nativeModelBannerAdList.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Copies shake and bagtype out of the model, so a null model throws here rather than during a
     * later bind.
     */
    public void setAdBannerModel(AdBannerModel adBannerModel) {
        this.adBannerModel = adBannerModel;
        bannerAdshake = adBannerModel.shake;
        bagtype = adBannerModel.bagtype;
    }

    private int bagtype = 0;

    public AdBannerModel getAdBannerModel() {
        return adBannerModel;
    }

    /**
     * Freezes a shown banner's timer and hides it; during loading it only sets the flag so
     * onLoadSuccess defers showing. Repeated calls and calls after a stop do nothing.
     */
    public void pauseNativeModelBannerAd() {
        LogUtil.i("XBL_ADVERT", "HorModelBanner pause 111");
        if (pauseNativeModelBannerShow) {
            return;
        }
        if (stopNativeModelBannerShow) {
            return;
        }
        pauseNativeModelBannerShow = true;
        if (bannerSkipCountDownTimer != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->()暂停广告->暂停计时器 剩余时间:" + bannerSkipCountDownTimer.getRemainingTime());
            bannerSkipCountDownTimer.pause();
        } else {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->()暂停广告->暂停网络加载的展开");
        }
        setAdViewVisible(false);
        LogUtil.i("XBL_ADVERT", "HorModelBanner pause 222");
    }

    /**
     * Undoes pauseNativeModelBannerAd; the activity argument is only logged. Without a timer the
     * deferred show step runs, and that runnable is kept until close clears it.
     */
    public void resumeNativeModelBannerAd(Activity activity) {
        LogUtil.i("XBL_ADVERT", "HorModelBanner resume 111"+activity+currentNativeModelActivity);

        if (stopNativeModelBannerShow) {
            LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag + ")->1");
            return;
        }
        if (!pauseNativeModelBannerShow) {
            LogUtil.i("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag + ")->2");
            return;
        }
        // Cleared before running the deferred step so its onLoadSuccess-style path is not deferred
        // again.
        pauseNativeModelBannerShow = false;
        if (bannerSkipCountDownTimer != null) {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->()恢复广告->在有计时器的时候暂停的, resumeNativeModelBannerAd");
            bannerSkipCountDownTimer.resume();
        } else {
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                    + ")->()恢复广告->在网络加载过程中调用的暂停,resumeNativeModelBannerAd");
            if (pauseNatvieModelBannerAdRunnable != null) {
                pauseNatvieModelBannerAdRunnable.run();
            }
        }
        // Makes the banner visible again; with no banner view yet this does nothing, and the
        // deferred step adds a visible one.
        setAdViewVisible(true);
        LogUtil.i("XBL_ADVERT", "HorModelBanner resume 222");
    }

    /**
     * Routes failures through the out listener so its onShowError closes the banner; without a
     * listener it closes directly.
     */
    private void nativeModelBannerAdException() {
        if (nativeModelBannerAdOutListener != null) {
            nativeModelBannerAdOutListener.onShowError();
        } else { //一般是不会走的逻辑
            closeNativeModelBannerAD();
        }
    }
    boolean isNativeModelBannerFromElla = false;
    /**
     * Ends the loop and the current banner; a second call returns early once the banner is stopped
     * and no activity is held.
     */
    public void stopNativieModelBannerAd() {
        if (currentNativeModelActivity == null && stopNativeModelBannerShow) {
            return;
        }
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->()停止广告 stopNativieModelBannerAd");
        // Removes the stored loop task and sets the loop stop flag before the banner is closed.
        stopNativeModelCirclShowBannerAd(null);
        stopNativeModelBannerShow = true;
        // Both flags stop late load callbacks and pending retries from bringing a banner back.
        stopNativeModelBannerAutoLoadShow = true;
        if (nativeModelBannerAdOutListener != null) {
            nativeModelBannerAdOutListener.onShowError();
        }
        closeNativeModelBannerAD();
    }

    /**
     * Removes the banner view on the UI thread and resets timers, listeners, retries, flags and
     * status to CLOSE, then destroys the shown NativeAd; ads still in the cached list are kept.
     */
    public void closeNativeModelBannerAD() {
        Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "native模版banner广告日志(" + nativeModelBannerFlag
                + ")->(9)回收广告资源");
        // The fields are nulled below before the posted removal runs, so the view and parent are
        // copied to temp fields first.
        tempParentView = nativeModelBannerParentLayout;
        tempChildView = nativeModelBannerChildeView;

        // Without a current activity the view references are dropped without removing the view.
        if (currentNativeModelActivity != null) {
            currentNativeModelActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any exception from removeView is caught and ignored, and the temp fields are
                    // cleared either way.
                    try {
                        if (tempParentView != null && tempChildView != null) {
                            tempParentView.removeView(tempChildView);
                        }
                    } catch (Exception ex) {

                    }

                    tempParentView = null;
                    tempChildView = null;
                }
            });
        }
        nativeModelBannerChildeView = null;
        nativeModelBannerParentLayout = null;

        vipTipView = null;

        if (bannerSkipCountDownTimer != null) {
            bannerSkipCountDownTimer.stop();
            bannerSkipCountDownTimer = null;
        }

        // Drops the pending check listener so a load finishing after close does not show anything.
        checkNativeModelBannerAdListener = null;

        if (nativeModelBannerRetryHandler != null && nativeModelBannerRetryRunnable != null) {
            nativeModelBannerRetryHandler.removeCallbacks(nativeModelBannerRetryRunnable);
        }
        nativeModelBannerRetryHandler = null;
        nativeModelBannerRetryRunnable = null;

        // The listener is cleared here, which is why the factory sets a new listener only after
        // closing.
        nativeModelBannerAdOutListener = null;
        currentNativeModelBannerADStatus = ADStatus.CLOSE;

        nativeModelBannerFlag = 0;
        pauseNatvieModelBannerAdRunnable = null;
        pauseNativeModelBannerShow = false;
        currentNativeModelActivity = null;
        if(nativeModelBannerNativeAd != null) {
            // Destroys only the ad that was on screen; it was already removed from the list when
            // bound.
            nativeModelBannerNativeAd.destory();
            nativeModelBannerNativeAd = null;
        }
    }

    /**
     * Switches between VISIBLE and INVISIBLE on the UI thread; INVISIBLE keeps the banner's space
     * and its animations.
     */
    public void setAdViewVisible(boolean isVisible) {
        if (nativeModelBannerChildeView != null) {
            final boolean finaliIsVisible = isVisible;
            Norvomex.execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeModelBannerChildeView.setVisibility(finaliIsVisible ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    //==========>广告回调
    public void setNativeModelBannerAdOutListener(ToponADBannerListener bannerAdOutListener) {
        // Receives close, VIP, timer end, error and dismiss events; closeNativeModelBannerAD sets
        // it back to null.
        nativeModelBannerAdOutListener = bannerAdOutListener;
    }
}
