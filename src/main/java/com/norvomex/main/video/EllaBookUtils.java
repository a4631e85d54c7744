/*
 * Connects the Ella picture-book reader SDK to the Cocos side of the app through one shared
 * instance. startReader records the book's root path, bag id, code and read mode, then launches
 * the SDK reader on the UI thread with a new EllaReaderUseCallBack. The SDK calls back into that
 * inner class: it builds the overlay controls (back, previous, next, shop, finger guide, ad
 * container) and keeps them as weak references, and it stores the reader controller when ready and
 * shows the controls when the viewer is ready. Try-end, book-end and next-on-last-page set
 * isNeedReturnLastPage and exit, so onExit keeps the stored book and cocosCloseUI or againReadBook
 * can relaunch it. Results reach Cocos through static native callbacks, which are always posted to
 * the GL thread, while the static isEllaPlaying and onEllarun flags and the main-thread handler
 * messages carry state between these steps.
 */
package com.norvomex.main.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ellabook.saassdk.EllaReaderApi;
import com.ellabook.saassdk.IEllaReaderControl;
import com.ellabook.saassdk.IEllaReaderUse;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.dialog.ArithmeticVerifyPopupwin;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BaseAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything is reached through the single lazily created instance; the static accessors below
 * read its weak references and return null before getInstance has run.
 */
public class EllaBookUtils {
    private static EllaBookUtils instance;
    /**
     * Set before any SDK call, so a second createEngine call returns at once, including after an
     * exception part-way through initialisation.
     */
    private boolean isEllaSdkInit = false;
    /**
     * 次数
     */
    private static final int PAGE_TURNING_MAX = 10;
    private static final boolean ybLogOpened = true;
    /**
     * Svip state captured when a read starts; onResume compares it with the current state to
     * notice an upgrade made during reading and refresh the reader's sign once.
     */
    private boolean oldSvipLevelFlag;

    /**
     * These references are filled by genControlView and onControllerReady and emptied by
     * destroyEllaReader; a WeakReference does not keep the reader activity or its views reachable
     * after the reader closes, so every use checks both the reference and get() for null.
     */
    public WeakReference<Activity> mEllaReaderActivity = null;
    public WeakReference<IEllaReaderControl> mIEllaReaderControl = null;
    public WeakReference<View> mBackView = null;
    public WeakReference<View> mPreviousView = null;
    public WeakReference<View> mNextView = null;
    public WeakReference<View> mFingerView = null;
    public WeakReference<View> mMonitTouchView = null;
    public WeakReference<View> mEllaShopView = null;
    public WeakReference<View> mEllaMoreView = null;
    public WeakReference<ViewGroup> mNativeAdView = null;
    public WeakReference<AnimationDrawable> mFingerAnim = null;
    /**
     * 绘本上报的错误信息
     */
    public static List<String> ellaErrorInfoList;


    /**
     * Loaded from MMKV in createEngine and incremented by next-button clicks, so the finger guide
     * stops appearing across app launches once the count reaches the maximum.
     */
    private int pageTurningCount = 0;
    /**
     * lastRootPath, lastBookCode, lastBagId and lastReadMode hold the arguments of the latest
     * startReader; an empty string means no book is stored, and cocosCloseUI and againReadBook
     * then only send the exit callback.
     */
    private String lastRootPath = "";
    private String lastBookCode = "";
    private String lastBagId = "";
    private int lastReadMode = 0;
    /**
     * Page to resume from on the next start of the same book; -1 means none, and startReader turns
     * any unusable value into page 1.
     */
    private int lastReadPage = -1;
    /**
     * True when the exit was triggered by try-end, book-end or next on the last page; onExit then
     * keeps the stored book and skips the exit callback, and startReader may resume at
     * lastReadPage.
     */
    private boolean isNeedReturnLastPage = false;
    private String moreHiddenFlag = "";
    /**
     * Set by onTryEnd when a download task is pending; onExit keeps AppConst.nextDownloadTaskJson
     * only while this is true and clears it otherwise.
     */
    private boolean needSaveDownloadTask = false;
    /**
     * True from onControllerReady until startReader, onExit, loadingErr or onError clears it;
     * getIsEllaPlaying also requires the reader activity to be reachable.
     */
    public static boolean isEllaPlaying = false;
    /**
     * Set only after the UI-thread block of startReader has handed the book to the SDK, and
     * cleared on the same events as isEllaPlaying.
     */
    public static boolean onEllarun = false;

    /**
     * Returns Object, so callers cast to EllaBookUtils; the instance is created on the first call
     * and kept for the process.
     */
    public static Object getInstance() {
        if (instance == null) {
            instance = new EllaBookUtils();
        }
        return instance;
    }

    /**
     * Returns the ad container that genControlView creates when ads are needed; null if there is
     * no instance, the container was never created, destroyEllaReader cleared it, or it was
     * collected.
     */
    public static ViewGroup getBannerContainer() {
        if (null == instance) return null;
        if (null == instance || null == instance.mNativeAdView) return null;
        return instance.mNativeAdView.get();
    }

    /**
     * Returns the reader activity stored by onControllerReady, with the same null cases as
     * getBannerContainer.
     */
    public static Activity getContext() {
        if (null == instance) return null;
        if (null == instance || null == instance.mEllaReaderActivity) return null;
        return instance.mEllaReaderActivity.get();
    }

    /**
     * Both conditions are needed: the flag alone can stay true briefly after the activity has
     * gone, and the activity alone exists while loading before the controller is ready.
     */
    public static boolean getIsEllaPlaying() {
        Activity context = getContext();
        return EllaBookUtils.isEllaPlaying && context != null;
    }

    public static boolean getIsEllaActivity() {
        return getContext() != null;
    }

    /**
     * 初始化绘本引擎
     */
    public void createEngine(boolean isDebug) {
        LogUtil.i("XBL_BASE", "EllaBookUtils createEngine--->");
        try {
            if (isEllaSdkInit) return;
            isEllaSdkInit = true;
            // Link and download-zip modes are set before init so the SDK starts with them.
            EllaReaderApi.getInstance().setLinkMode(0);
            EllaReaderApi.getInstance().setDownloadZipMode(1);
            EllaReaderApi.getInstance().init(BaseApplication.INSTANCE);
            EllaReaderApi.isDebug(isDebug);
            // The launch logo is copied from raw resources to a file first, because
            // setLaunchLogoPath takes a file path, not a resource id.
            FileUtils.copyRawFileToSD(R.raw.picture_xbl_ella, AppConst.MENU_INFO_DIRECTORY + "xbl_ella_book.png");
            EllaReaderApi.getInstance().setLaunchLogoPath(AppConst.MENU_INFO_DIRECTORY + "xbl_ella_book.png", 255.0F, 255.0F, 255.0F, 255.0F);
            // Restores the guide counter that next-button clicks write under the same MMKV id and
            // key.
            pageTurningCount = MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).getInt("KEY_ELLA_PAGE_TURNING", 0);
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) createEngine sdkVersion--->" + EllaReaderApi.getInstance().getSdkVersion(),false,0);
            LogUtil.i("XBL_BASE", "EllaBookUtils createEngine--->");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为全面屏手机
     */
    public boolean isFullScreenPhone() {
        // Any exception from the SDK is logged and reported as not full screen, so callers always
        // get a boolean.
        try {
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) isFullScreenPhone--->" + EllaReaderApi.isFullScreenPhone(),false,0);
            return EllaReaderApi.isFullScreenPhone();
        } catch (Exception e) {
            e.printStackTrace();
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) isFullScreenPhone--->exception happened!",false,0);
        }
        return false;
    }


    /**
     * cocsos调用，关闭绘本ui
     */
    public void cocosCloseUI() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk cocosCloseUI--->");
        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) cocosCloseUI--->called by cocos",false,0);
        // Without a stored book there is nothing to relaunch, so Cocos is told the scene exited,
        // as after a normal exit.
        if (TextUtils.isEmpty(lastBookCode) || TextUtils.isEmpty(lastRootPath) || TextUtils.isEmpty(lastBagId)) {
            onExitSceneCallBack();
            return;
        }
        // Svip users always read in mode 1: with lastReadMode 0, an svip user relaunches in mode 1
        // and the sign is requested for mode 1, while a non-svip user keeps mode 0 for both.
        int bookReadMode = Utils.isSvip() ? 1 : lastReadMode;
        String ellaSignJosn = getSignCallBack(lastBookCode, Utils.isSvip() ? 1 : bookReadMode);
        // lastReadPage is left as is, so if the previous exit came from next-on-last-page the
        // reader resumes at that page.
        startReader(lastRootPath, lastBagId, lastBookCode, bookReadMode, ellaSignJosn);
    }

    /**
     * cocsos调用,再试一次绘本ui
     */
    public void againReadBook() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk againReadBook--->");
        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) againReadBook--->called by cocos",false,0);
        if (TextUtils.isEmpty(lastBookCode) || TextUtils.isEmpty(lastRootPath) || TextUtils.isEmpty(lastBagId)) {
            onExitSceneCallBack();
            return;
        }
        // Resetting the page forces startReader's page choice to 1 even when isNeedReturnLastPage
        // is still true, so the book starts over.
        lastReadPage = -1;
        int bookReadMode = Utils.isSvip() ? 1 : lastReadMode;
        String ellaSignJosn = getSignCallBack(lastBookCode, Utils.isSvip() ? 1 : bookReadMode);
        startReader(lastRootPath, lastBagId, lastBookCode, bookReadMode, ellaSignJosn);
    }

    /**
     * 在UI线程退出绘本阅读器
     */
    public void destroySdk() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk destroySdk--->");
        // exit() must run on the UI thread; clearing isNeedReturnLastPage first makes onExit treat
        // this as a full exit that clears the stored book and notifies Cocos.
        Norvomex.execOnUiThread(()->{
            if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                isNeedReturnLastPage = false;
                mIEllaReaderControl.get().exit();
            }
        });
    }

    /**
     * 触发绘本试读结束回调流程
     */
    public void onTryEndCallBackOnGLThread() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onTryEndCallBackOnGLThread--->");
        // The native callbacks are always invoked on the GL thread; each OnGLThread wrapper only
        // posts the matching native call there.
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                onTryEndCallBack();
            }
        });
    }

    /**
     * native--cocos，交互 回调函数，可在Java调用
     */
    public static native void onTryEndCallBack();

    /**
     * 触发绘本读完回调流程
     */
    public void onBookEndCallBackOnGLThread() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onBookEndCallBackOnGLThread--->");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                onBookEndCallBack();
            }
        });
    }

    /**
     * native--cocos，交互 回调函数，可在Java调用
     */
    public static native void onBookEndCallBack();

    /**
     * 打开绘本UI回调流程
     */
    public void onOpenUICallBackOnGLThread(final int uiType) {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onOpenUICallBackOnGLThread--->");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                onOpenUICallBack(uiType);
            }
        });
    }

    /**
     * native--cocos，交互 回调函数，可在Java调用
     */
    public static native void onOpenUICallBack(int uiType);


    /**
     * 触发绘本退出回调流程
     */
    public void onExitSceneCallBackOnGLThread() {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onExitSceneCallBackOnGLThread--->");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                onExitSceneCallBack();
            }
        });
    }

    /**
     * native--cocos，交互 回调函数，可在Java调用
     */
    public static native void onExitSceneCallBack();


    /**
     * 触发绘本错误回调流程
     */
    public void onErrorCallBackOnGLThread(final int errorCode) {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onErrorCallBackOnGLThread--->");
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                onErrorCallBack(errorCode);
            }
        });
    }

    /**
     * 获得绘本签名
     *
     * @param bookId 绘本Id
     * @param model  readMode
     * @return sign
     */
    public static native String getSignCallBack(String bookId, int model);


    /**
     * native--cocos，交互 回调函数，可在Java调用
     *
     * @param errorCode
     */
    public static native void onErrorCallBack(int errorCode);

    /**
     * 跳转到绘本播放
     *
     * @param rootPath rootPath
     * @param bookCode bookCode
     * @param sign     sign
     */
    public void startReader(String rootPath, String bagid, String bookCode, int bookReadMode, String sign) {
        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk startReader--->rootPath:" + rootPath + ",bookCode:" + bookCode + ",sign:" + sign);
        // The flags drop at once, before the UI-thread work, so getIsEllaPlaying reports false
        // until the new reader's controller is ready.
        isEllaPlaying = false;
        onEllarun = false;
        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) startReader--->rootPath:" + rootPath + ",bagid:" + bagid + ",bookCode:" + bookCode + ",sign:" + sign,false,0);

        // Stored-state updates and the SDK start run together on the UI thread, so onExit and the
        // click handlers, which also run there, see them in a consistent order.
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ella", sign);
                oldSvipLevelFlag = Utils.isSvip();
                // A start sets signal type 1; the back button sets 3 before exiting.
                AppConst.nextGlSignalType = 1;
                // Must run before lastBookCode is overwritten: restarting book "B1" after
                // next-on-last-page stored page 12 gives 12, while a different book, a cleared
                // flag or lastReadPage -1 gives page 1.
                lastReadPage = (lastBookCode.equals(bookCode) && isNeedReturnLastPage && lastReadPage != -1) ? lastReadPage : 1;
                lastBookCode = bookCode;
                lastRootPath = rootPath;
                lastReadMode = bookReadMode;
                lastBagId = bagid;
                EllaReaderApi.getInstance().setRootPath(rootPath);
                // Each start passes a new callback object, so each read has its own handler and
                // pending messages.
                EllaReaderApi.getInstance().startReader(Norvomex.instance, bookCode, sign, 513, lastReadPage, new EllaReaderUseCallBack());
                // Cleared after handing the page to the SDK, so a later start without a new end
                // event begins at page 1.
                isNeedReturnLastPage = false;
                lastReadPage = -1;
                onEllarun = true;
            }
        });
    }

    public void showArithmeticVerifyPopupwin(Context context) {
        // The popup cannot be dismissed by touching outside; onResult opens the purchase page,
        // onCloseClicked only records a statistic.
        ArithmeticVerifyPopupwin.newInstance(context).setTouchOutsideEnabled(false).setOnResultListener(new ArithmeticVerifyPopupwin.OnResultListener() {
            @Override
            public void onResult() {
                try {
                    // The purchase page is opened only while the reader activity is still
                    // reachable, but the exposure statistics below are sent either way.
                    if (!(mEllaReaderActivity == null || mEllaReaderActivity.get() == null)) {
                        if (LogUtil.LOG_DEBUG) {
                            Norvomex.onWriteToCocosFileOnGlThread("哟啦绘本EllaBookUtils类中,即将跳转到购买页,这里需要保存未触发的下载内容包任务",0);
                        }
                        Intent intent = new Intent();
                        // The purchase URL carries the current bag id, so a stored lastBagId of
                        // "42" gives froms=ella_42.
                        intent.putExtra("startUrl", XuetangWebActivity.buyvipUrl  + "?froms=ella_" + lastBagId + "&position=ella");
                        intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                        intent.putExtra("isFromElla", true);
                        Norvomex.instance.startActivity(intent);
                        // Banner and floating ads are paused while the purchase page covers the
                        // reader.
                        ADManager.getInstance().pauseNativeModelBannerAd();
                        ADManager.getInstance().pauseUMFloatAd();
                    }
                    StatisticsUpdateManager.statEventNew("589", "o", "pos,ej_hb|id,android|to,1", "");
                    Norvomex.statisticsBaidu("ellabook", "svip_page_exposure");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCloseClicked() {
                StatisticsUpdateManager.statEventNew("591", "o", "pos,ej_hb|id,android|to,1", "");
            }

            @Override
            public void onDismiss() {
            }
        }).show(false);
    }


    /**
     * 启动横幅广告
     */
    private static void startShowBanner() {
        // Starts the banner from the last banner JSON only when ads are needed; failures are
        // logged and never reach the SDK callback that called this.
        try {
            if (Utils.isNeedShowAd()) {
                ((JavaUtil) (JavaUtil.getInstance())).startShowBanner(AdvertConst.lastBannerAdJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void stopShowBanner() {
        // Stops the banner under the same ads check as startShowBanner, so both are skipped
        // together.
        try {
            if (Utils.isNeedShowAd()) {
                ((JavaUtil) (JavaUtil.getInstance())).stopShowBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the stored book and drops all view references; lastReadMode and isNeedReturnLastPage
     * are not touched, but with lastBookCode empty cocosCloseUI only sends the exit callback.
     */
    public static void cleanData() {
        if (instance != null) {
            instance.lastBookCode = "";
            instance.lastRootPath = "";
            instance.lastReadPage = -1;
            instance.lastBagId = "";
            instance.destroyEllaReader();
        }
    }

    /**
     * Clears and nulls every weak reference, so static accessors return null and the next
     * genControlView stores fresh views instead of keeping stale ones.
     */
    private void destroyEllaReader() {
        try {
            if (mEllaReaderActivity != null) {
                mEllaReaderActivity.clear();
                mEllaReaderActivity = null;
            }

            if (mIEllaReaderControl != null) {
                mIEllaReaderControl.clear();
                mIEllaReaderControl = null;
            }

            if (mPreviousView != null) {
                mPreviousView.clear();
                mPreviousView = null;
            }

            if (mNextView != null) {
                mNextView.clear();
                mNextView = null;
            }

            // A running finger animation is stopped before its reference is dropped.
            if (mFingerAnim != null) {
                if (mFingerAnim.get() != null) {
                    if (mFingerAnim.get().isRunning()) {
                        mFingerAnim.get().stop();
                    }
                }
                mFingerAnim.clear();
                mFingerAnim = null;
            }

            if (mFingerView != null) {
                mFingerView.clear();
                mFingerView = null;
            }

            if (mMonitTouchView != null) {
                mMonitTouchView.clear();
                mMonitTouchView = null;
            }

            if (mEllaShopView != null) {
                mEllaShopView.clear();
                mEllaShopView = null;
            }

            if (mEllaMoreView != null) {
                mEllaMoreView.clear();
                mEllaMoreView = null;
            }
            if (mBackView != null) {
                mBackView.clear();
                mBackView = null;
            }
            if (mNativeAdView != null) {
                mNativeAdView.clear();
                mNativeAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 模拟点击返回按钮退出绘本
     */
    public static void exit() {
        // Simulates a tap on the overlay back button, so exiting takes the same path as a user
        // tap; nothing happens if the control view was never built or has been cleared.
        if (null == instance) {
            return;
        }
        if (null != instance && null != instance.mBackView && instance.mBackView.get() != null) {
            instance.mBackView.get().performClick();
        }
    }

    /**
     * Non-static inner class, so the SDK lifecycle callbacks read and write the outer instance's
     * stored book, flags and weak view references directly.
     */
    class EllaReaderUseCallBack implements IEllaReaderUse {
        /**
         * Message codes for mainHandler: show the finger guide, hide it, and run the delayed
         * next-content download.
         */
        private static final int MSG_SHOW_POINTER_ANIM = 1;
        private static final int MSG_HIDE_POINTER_ANIM = 2;
        private static final int MSG_NEXT_DOWNLOAD_TASK = 3;

        /**
         * Bound to the main looper, so every message changes views on the UI thread even when
         * posted from elsewhere.
         */
        protected Handler mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Hides the touch monitor and starts the looping finger animation; a guide
                    // first shown 6.5 s after the control view is built is hidden at 16.5 s.
                    case MSG_SHOW_POINTER_ANIM:
                        LogUtil.i("XBL_ADVERT", "EllaBookUtils ella-sdk MSG_SHOW_POINTER_ANIM--->");
                        if (mMonitTouchView != null && mMonitTouchView.get() != null) {
                            mMonitTouchView.get().setVisibility(View.GONE);
                        }

                        if (mFingerView != null && mFingerView.get() != null) {
                            mFingerView.get().setVisibility(View.VISIBLE);
                            // The cast relies on genControlView setting the finger view's
                            // background to the ella_finger_anim drawable.
                            AnimationDrawable anim = (AnimationDrawable) mFingerView.get().getBackground();
                            anim.setOneShot(false);
                            anim.start();
                            // Both branches leave exactly one pending hide message, 10 s from now,
                            // replacing any earlier one.
                            if (!mainHandler.hasMessages(MSG_HIDE_POINTER_ANIM)) {
                                mainHandler.sendEmptyMessageDelayed(MSG_HIDE_POINTER_ANIM, 10 * 1000);
                            } else {
                                mainHandler.removeMessages(MSG_HIDE_POINTER_ANIM);
                                mainHandler.sendEmptyMessageDelayed(MSG_HIDE_POINTER_ANIM, 10 * 1000);
                            }
                        }
                        break;
                    case MSG_HIDE_POINTER_ANIM:
                        LogUtil.i("XBL_ADVERT", "EllaBookUtils ella-sdk MSG_HIDE_POINTER_ANIM--->");
                        // The finger reference is dropped after hiding, so later show messages for
                        // this control view find it null and only hide the touch monitor.
                        if (mFingerView != null && mFingerView.get() != null) {
                            mFingerView.get().setVisibility(View.GONE);
                            mFingerView.clear();
                            mFingerView = null;
                        }
                        break;
                    // Runs the download scheduled by genControlView: parses the pending task JSON,
                    // records it, clears it, and starts the download only when it is needed.
                    case MSG_NEXT_DOWNLOAD_TASK:
                        LogUtil.i("XBL_ADVERT", "EllaBookUtils ella-sdk MSG_NEXT_DOWNLOAD_TASK--->");
                        try {
                            JSONObject js = new JSONObject(AppConst.nextDownloadTaskJson);
                            int mid = Utils.jsTryInt("mid", js);
                            int bagType = Utils.jsTryInt("bagType", js);
                            String bagId = Utils.jsTryStr("bagId", js);
                            String loadZipPath = Utils.jsTryStr("loadZipPath", js);
                            String unZipPath = Utils.jsTryStr("unZipPath", js);
                            //由于可能立即会调用绘本资源下载功能,所以提前做记录下载队列当前任务列表操作
                            if (AppConst.autoDownloadBagTaskListByElla == null) {
                                AppConst.autoDownloadBagTaskListByElla = new ArrayList<>();
                            }
                            // The key is recorded before any download starts, even when the
                            // content is already present: bagType 2 and bagId "abc" give "2_abc".
                            AppConst.autoDownloadBagTaskListByElla.add(bagType + "_" + bagId);//预先存入下载队列
                            if (LogUtil.LOG_DEBUG) {
                                String desc = "执行绘本内自动下载下一个资源包的任务，参数:" + AppConst.nextDownloadTaskJson + ",下载任务中的内容包状态：";
                                if (BaseApplication.INSTANCE.getContentDecState(bagType, bagId) != 0) {
                                    desc += "未下载,下载队列中";
                                    if (AppConst.allDownloadBagTaskList != null && AppConst.allDownloadBagTaskList.indexOf(bagType + "_" + bagId) != -1) {
                                        desc += "已经存在对应下载任务,无需重复下载";
                                    } else {
                                       desc += "没有对应下载任务,马上进入下载队列";
                                    }
                                } else {
                                    desc += "已下载";
                                }
                                Norvomex.onWriteToCocosFileOnGlThread(desc,0);
                            }
                            // Cleared before the download check, so onExit and onResume no longer
                            // see a pending task; if parsing throws, this line is skipped and the
                            // JSON stays set.
                            AppConst.nextDownloadTaskJson = "";
                            // Starts a download only when the content state is non-zero and no
                            // task with the same bagType_bagId key is already in the global list,
                            // so a queued bag is not downloaded twice.
                            if (BaseApplication.INSTANCE.getContentDecState(bagType, bagId) != 0 && (AppConst.allDownloadBagTaskList == null || AppConst.allDownloadBagTaskList.indexOf(bagType + "_" + bagId) == -1)) {
                                ((JavaUtil) (JavaUtil.getInstance())).startDownloadWithdId(mid, bagType, bagId, loadZipPath, unZipPath);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        @Override
        public View genControlView(Context context) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk genControlView--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) genControlView--->called by ella sdk!",false,0);
            // Reset for each new reader, so only a try-end during this read can keep the pending
            // download across exit.
            needSaveDownloadTask = false;
            if (!TextUtils.isEmpty(AppConst.nextDownloadTaskJson)) {
                // 绘本内定时自动下载下一个资源包
                int seconds = Utils.jsTryInt("seconds", AppConst.nextDownloadTaskJson);
                if (seconds > 0) {
                    if (mainHandler.hasMessages(MSG_NEXT_DOWNLOAD_TASK)) {
                        // Removing first keeps a single pending download message if a control view
                        // is built again.
                        mainHandler.removeMessages(MSG_NEXT_DOWNLOAD_TASK);
                    }
                    LogUtil.i("XBL_ADVERT", "EllaBookUtils ella-sdk set Message--->MSG_NEXT_DOWNLOAD_TASK,AppConst.nextDownloadTaskJson:" + AppConst.nextDownloadTaskJson);
                    mainHandler.sendEmptyMessageDelayed(MSG_NEXT_DOWNLOAD_TASK, seconds * 1000L);
                    if (LogUtil.LOG_DEBUG) {
                        Norvomex.onWriteToCocosFileOnGlThread("哟啦绘本EllaBookUtils类中开始设置定时" + seconds + "秒后下载内容包的任务",0);
                    }
                }
            }

            RelativeLayout.LayoutParams content = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout container = new RelativeLayout(context);
            // A full-screen transparent view watches touches; onTouch returns false so the reader
            // still receives them, and each touch pushes the guide 5 s further out.
            if (pageTurningCount < PAGE_TURNING_MAX) {
                View v = new View(context);
                container.addView(v, content);
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mainHandler.hasMessages(MSG_SHOW_POINTER_ANIM)) {
                            mainHandler.removeMessages(MSG_SHOW_POINTER_ANIM);
                        }
                        mainHandler.sendEmptyMessageDelayed(MSG_SHOW_POINTER_ANIM, 5 * 1000);
                        return false;
                    }
                });
                // Only stored when no monitor reference exists, which destroyEllaReader ensures
                // after each exit.
                if (mMonitTouchView == null) {
                    mMonitTouchView = new WeakReference<View>(v);
                }
                // First guide appears 6.5 s after the view is built unless a touch reschedules it.
                mainHandler.sendEmptyMessageDelayed(MSG_SHOW_POINTER_ANIM, 6 * 1000 + 500);
            }


            // The longer screen side stands in for the 1920-pixel design width: with w = 2400, the
            // shop button is 156 px, the back button 150 px and the page buttons 250 px.
            int w;
            if (AppConst.SCREEN_VISUAL_WIDTH > AppConst.SCREEN_VISUAL_HEIGHT) {
                w = AppConst.SCREEN_VISUAL_WIDTH;
            } else {
                w = AppConst.SCREEN_VISUAL_HEIGHT;
            }

            // The shop button is added only for non-svip users; onViewerReady and onResume hide it
            // again if the user has become svip.
            if (!Utils.isSvip()) {
                View vipView = new View(context);
                RelativeLayout.LayoutParams svipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int svipWidthHeight = (int) (w * 125f / 1920);

                svipParams.height = svipWidthHeight;
                svipParams.width = svipWidthHeight;
                svipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                svipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                svipParams.rightMargin = (int) (w * 37 / 1920f);
                svipParams.topMargin = (int) (w * 56 / 1920f);
                vipView.setId(R.id.view_ella_shop);
                vipView.setBackgroundResource(R.drawable.ella_shop_selecter);
                container.addView(vipView, svipParams);
                StatisticsUpdateManager.statEventNew("442", "e", "default,1", "");
                Norvomex.statisticsBaidu("ellabook", "buy_btn_exposure");
                vipView.setVisibility(View.GONE);
                if (mEllaShopView == null) {
                    mEllaShopView = new WeakReference<View>(vipView);
                }

                vipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk view_ella_shop onClick--->");
                        // Disabled on tap and handed to Utils.resumeClickedView with 300, which
                        // guards against a second tap opening a second popup.
                        v.setEnabled(false);
                        EllaBookUtils.this.showArithmeticVerifyPopupwin(v.getContext());
                        StatisticsUpdateManager.statEventNew("588", "e", "pos,ej_hb|id,android|to,1", "");
                        Norvomex.statisticsBaidu("ellabook", "buy_btn_click");
                        Norvomex.statisticsBaidu("ellabook", "parent_popwin_exposure");
                        Utils.resumeClickedView(v, 300);
                        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) view_ella_shop onClick--->",true,0);
                    }
                });
            }
            // backview
            View backView = new View(context);
            RelativeLayout.LayoutParams backParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Back button at the top left, 120/1920 of w per side; at w = 1920 it is 120 px with
            // margins 20 and 40.
            backParms.width = backParms.height = (int) (w * 120f / 1920);
            backParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            backParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backParms.leftMargin = (int) (w * 20 / 1920f);
            backParms.topMargin = (int) (w * 40 / 1920f);
            backView.setId(R.id.view_ella_back);
            backView.setBackgroundResource(R.drawable.ella_back_selecter);
            container.addView(backView, backParms);
            Norvomex.statisticsBaidu("ellabook", "back_btn_exposure");
            backView.setVisibility(View.GONE);
            if (mBackView == null) {
                mBackView = new WeakReference<>(backView);
            }
            // previewview
            View previewview = new View(context);
            RelativeLayout.LayoutParams imgPreviousView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Previous button at the bottom left, 200/1920 of w per side; onViewerReady keeps it
            // hidden on page 1.
            imgPreviousView.height = imgPreviousView.width = (int) (w * 200f / 1920);
            imgPreviousView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgPreviousView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgPreviousView.leftMargin = -0;
            imgPreviousView.bottomMargin = (int) (w * 23 / 1920f);
            previewview.setId(R.id.view_ella_previous);
            previewview.setBackgroundResource(R.drawable.ella_previous_selecter);
            container.addView(previewview, imgPreviousView);
            Norvomex.statisticsBaidu("ellabook", "prev_btn_exposure");
            previewview.setVisibility(View.GONE);
            if (mPreviousView == null) {
                mPreviousView = new WeakReference<>(previewview);
            }

            // nextview
            View nextview = new View(context);
            RelativeLayout.LayoutParams imgNextView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Next button mirrors the previous button at the bottom right.
            imgNextView.height = imgNextView.width = (int) (w * 200f / 1920);
            imgNextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgNextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgNextView.rightMargin = -0;
            imgNextView.bottomMargin = (int) (w * 23 / 1920f);
            nextview.setId(R.id.view_ella_next);
            nextview.setBackgroundResource(R.drawable.ella_next_selecter);
            container.addView(nextview, imgNextView);
            Norvomex.statisticsBaidu("ellabook", "next_btn_exposure");
            nextview.setVisibility(View.GONE);
            if (mNextView == null) {
                mNextView = new WeakReference<>(nextview);
            }

            // The finger guide shares the page-turning limit with the touch monitor; at w = 1920
            // it is 272 x 348 px, and the negative bottom margin of 96 px lets it reach past the
            // bottom edge.
            if (pageTurningCount < PAGE_TURNING_MAX) {
                //fingerView (手指引导浮层)
                View fingerView = new View(context);
                RelativeLayout.LayoutParams imgFingerView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imgFingerView.height = (int) (348 * w / 1920f);
                imgFingerView.width = (int) (272 * w / 1920f);

                imgFingerView.bottomMargin = -(int) (96 * w / 1920f);
                imgFingerView.rightMargin = (int) (66 * w / 1920f);

                imgFingerView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imgFingerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                fingerView.setId(R.id.view_ella_finger);
                fingerView.setBackgroundResource(R.drawable.ella_finger_anim);
                fingerView.setVisibility(View.GONE);
                container.addView(fingerView, imgFingerView);
                Norvomex.statisticsBaidu("ellabook", "finger_exposure");
                if (mFingerView == null) {
                    mFingerView = new WeakReference<>(fingerView);
                }
            }

            // Ad container size comes from X_DENSITY: with 3.0 it is 612 px wide and round(612 /
            // 6.4) = 96 px high; it starts GONE and is reached through getBannerContainer.
            if (Utils.isNeedShowAd()) {
                RelativeLayout.LayoutParams nativeAdParams;
                RelativeLayout nativeAdContainer = new RelativeLayout(context);
                nativeAdContainer.setVisibility(View.GONE);

                float nativeAdScale = 6.4f;
                int nativeAdWidth = (int) (204 * AppConst.X_DENSITY);
                int nativeAdHeight = Math.round(nativeAdWidth / nativeAdScale);
                nativeAdParams = new RelativeLayout.LayoutParams(nativeAdWidth, nativeAdHeight);
                nativeAdParams.topMargin = (int) (5 * AppConst.X_DENSITY);
                nativeAdParams.leftMargin = (int) (58 * AppConst.X_DENSITY);
                nativeAdParams.rightMargin = (int) (58 * AppConst.X_DENSITY);
                nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);

                container.addView(nativeAdContainer, nativeAdParams);
                if (mNativeAdView == null) {
                    mNativeAdView = new WeakReference<>(nativeAdContainer);
                }
            }

            // Stops the banner, clears isNeedReturnLastPage and sets signal type 3 before exit(),
            // so onExit clears the stored book and sends the exit callback.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk view_ella_back onClick--->");

                    v.setEnabled(false);
                    EllaBookUtils.stopShowBanner();
                    if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                        isNeedReturnLastPage = false;
                        AppConst.nextGlSignalType = 3;
                        mIEllaReaderControl.get().exit();
                    }
                    Norvomex.statisticsBaidu("ellabook", "exit_btn_click");
                    Utils.resumeClickedView(v, 300);
                    Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) view_ella_back onClick--->",true,0);
                }
            });

            previewview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk view_ella_previous onClick--->");
                    try {
                        v.setEnabled(false);
                        // lastPage() is called only when a controller is present; its boolean
                        // result only chooses which statistic is sent.
                        if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                            boolean fristPageFlag = mIEllaReaderControl.get().lastPage();
                            if (fristPageFlag) {
                                Norvomex.statisticsBaidu("ellabook", "prev_btn_clicksucc");
                            } else {
                                Norvomex.statisticsBaidu("ellabook", "prev_btn_clickfail");
                            }
                        }
                        Utils.resumeClickedView(v, 300);
                        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) view_ella_previous onClick--->",true,0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk view_ella_back onClick--->");
                    try {
                        v.setEnabled(false);
                        if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                            int currentPage = mIEllaReaderControl.get().getCurrentPage();
                            int totalPage = mIEllaReaderControl.get().getTotalPage();

                            // On the last page the next button ends the book: if Cocos answers the
                            // command with "1", the tap becomes a back tap and returns early,
                            // skipping the counter and guide cleanup below.
                            if (currentPage == totalPage) {
                                String params = "{\"cmd\":27}";
                                String xblstatus = JavaUtil.transValueToCocos(params);
                                LogUtil.i("XBL_BASE", "EllaBookUtils read complete,return--->xblstatus:" + xblstatus);
                                if ("1".equals(xblstatus)) {
                                    if (!(mBackView == null || mBackView.get() == null)) {
                                        mBackView.get().performClick();
                                        return;
                                    }
                                }
                                // Otherwise Cocos gets the book-end callback and the current page
                                // is kept: with 12 pages, lastReadPage becomes 12, so a relaunch
                                // through cocosCloseUI opens page 12.
                                onBookEndCallBackOnGLThread();
                                isNeedReturnLastPage = true;
                                lastReadPage = mIEllaReaderControl.get().getCurrentPage();
                                mIEllaReaderControl.get().exit();
                            } else {
                                // Before the last page, nextPage() turns the page, and its result
                                // only picks the statistic.
                                boolean endPageFlag = mIEllaReaderControl.get().nextPage();
                                if (endPageFlag) {
                                    Norvomex.statisticsBaidu("ellabook", "next_btn_clicksucc");
                                } else {
                                    Norvomex.statisticsBaidu("ellabook", "next_btn_clickfail");
                                }
                            }
                        }
                        // Counts up to the limit and writes the count back to MMKV under the key
                        // createEngine reads.
                        if (pageTurningCount < PAGE_TURNING_MAX) {
                            pageTurningCount++;
                            MMKV.mmkvWithID("MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE).edit().putInt("KEY_ELLA_PAGE_TURNING", pageTurningCount);
                        }

                        // Any next click cancels pending guide messages and hides the guide and
                        // monitor, which stay hidden until another show message is posted by a
                        // touch.
                        if (mainHandler.hasMessages(MSG_SHOW_POINTER_ANIM)) {
                            mainHandler.removeMessages(MSG_SHOW_POINTER_ANIM);
                        }

                        if (mainHandler.hasMessages(MSG_HIDE_POINTER_ANIM)) {
                            mainHandler.removeMessages(MSG_HIDE_POINTER_ANIM);
                        }

                        if (!(mFingerAnim == null || mFingerAnim.get() == null)) {
                            if (mFingerAnim.get().isRunning()) {
                                mFingerAnim.get().stop();
                            }
                        }

                        if (!(mFingerView == null || mFingerView.get() == null)) {
                            mFingerView.get().setVisibility(View.GONE);
                        }

                        if (!(mMonitTouchView == null || mMonitTouchView.get() == null)) {
                            mMonitTouchView.get().setVisibility(View.GONE);
                        }
                        Utils.resumeClickedView(v, 300);
                        Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) view_ella_next onClick--->",true,0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return container;
        }

        @Override
        public View genLoadingView(Context context) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk genLoadingView--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) genLoadingView--->called by ella sdk!",false,0);
            return null;
        }

        @Override
        public void loadingBook() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk loadingBook--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) loadingBook--->called by ella sdk!",false,0);

        }

        @Override
        public void loadingErr(int errCode) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk loadingErr--->code:" + errCode);
            onErrorCallBackOnGLThread(errCode);
            isEllaPlaying = false;
            onEllarun = false;
            Norvomex.statisticsBaidu("ellabook", "loadingErr");
            Norvomex.statisticsBaidu("ellabook", "loadingErr_" + errCode);
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) loadingErr--->called by ella sdk!errCode:" + errCode + ",and start call cocos function:onErrorCallBack!",false,0);
        }

        @Override
        public void loadingSuccess() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk loadingSuccess--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) loadingSuccess--->called by ella sdk!",false,0);
        }

        @Override
        public int logoRightMargin() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk logoRightMargin--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) logoRightMargin--->called by ella sdk!",false,0);
            return 0;
        }

        @Override
        public int logoTopMargin() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk logoTopMargin--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) logoTopMargin--->called by ella sdk!",false,0);
            return 0;
        }

        @Override
        public void onControllerReady(IEllaReaderControl controller) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onControllerReady--->totalPage:" + (controller == null ? 0 : controller.getTotalPage()));
            isEllaPlaying = true;
            if (controller != null) {
                mEllaReaderActivity = new WeakReference<>(controller.getReaderActivity());
                mIEllaReaderControl = new WeakReference<IEllaReaderControl>(controller);
            }
            StatisticsUpdateManager.statEventNew("439", "o", "default,1", "");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onControllerReady--->called by ella sdk!",false,0);
            // 启动横幅广告
            EllaBookUtils.startShowBanner();
        }

        @Override
        public void onLoadComplete(View controlView) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onLoadComplete--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onLoadComplete--->called by ella sdk!",false,0);
        }

        @Override
        public void onReaderModeChanged(int mode) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onReaderModeChanged--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onReaderModeChanged--->called by ella sdk!",false,0);
        }

        @Override
        public void onPause() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onPause--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onPause--->called by ella sdk!",false,0);
        }

        @Override
        public void onProgressChanged(String bookCode, int currentPage, int totalPage) {
        }


        @Override
        public void onResume() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onResume--->");
            if (Utils.isSvip()) {
                if (mEllaShopView != null && mEllaShopView.get() != null) {
                    mEllaShopView.get().setVisibility(View.GONE);
                }
                if (!oldSvipLevelFlag) {
                    oldSvipLevelFlag = Utils.isSvip();
                    if (!TextUtils.isEmpty(lastBookCode)) {
                        String svipFormalSign = getSignCallBack(lastBookCode, 1);
                        LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onResume refreshReader--->formalSign:" + svipFormalSign);
                        EllaReaderApi.getInstance().refreshReader(svipFormalSign);
                    }
                }
            }

            // With a pending download task and a reachable reader activity, ad display is
            // rechecked for that activity.
            if (!TextUtils.isEmpty(AppConst.nextDownloadTaskJson) && null != mEllaReaderActivity && null != mEllaReaderActivity.get()) {
                BaseAdView.checkNeedShowAd(mEllaReaderActivity.get());
            }
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onResume--->called by ella sdk!",false,0);
            // A queued window-focus task runs once and is cleared so a later resume does not
            // repeat it.
            if (AppConst.windowFocusTask != null) {
                AppConst.windowFocusTask.run();
                AppConst.windowFocusTask = null;
            }
        }

        @Override
        public void onStart() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onStart--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onStart--->called by ella sdk!",false,0);
        }

        @Override
        public void onStop() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onStop--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onStop--->called by ella sdk!",false,0);
        }

        @Override
        public void onExit() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onExit--->");
            try {
                isEllaPlaying = false;
                onEllarun = false;
                if (!isNeedReturnLastPage) {
                    lastBookCode = "";
                    lastRootPath = "";
                    lastBagId = "";
                }

                destroyEllaReader();
                if (mainHandler.hasMessages(MSG_SHOW_POINTER_ANIM)) {
                    mainHandler.removeMessages(MSG_SHOW_POINTER_ANIM);
                }
                if (mainHandler.hasMessages(MSG_HIDE_POINTER_ANIM)) {
                    mainHandler.removeMessages(MSG_HIDE_POINTER_ANIM);
                }

                if (mainHandler.hasMessages(MSG_NEXT_DOWNLOAD_TASK)) {
                    mainHandler.removeMessages(MSG_NEXT_DOWNLOAD_TASK);
                }

                if (!TextUtils.isEmpty(AppConst.nextDownloadTaskJson)) {
                    // Only a try-end exit keeps the pending download JSON; any other exit discards
                    // it.
                    if (!needSaveDownloadTask) {
                        AppConst.nextDownloadTaskJson = "";
                    }
                    if (LogUtil.LOG_DEBUG) {
                        String desc = "哟啦绘本EllaBookUtils类中,由于";
                        desc += needSaveDownloadTask ? "试读结束发现下载内容包的任务未执行,所以退出绘本时需要保存下载内容包的任务" : "常规退出(非试读结束导致的退出)发现下载内容包的任务未执行,所以退出绘本时需要清空下载内容包的任务";
                        Norvomex.onWriteToCocosFileOnGlThread(desc,0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onExit--->called by ella sdk!",false,0);
            // For try-end, book-end and next-on-last-page exits no exit callback is sent, since
            // the matching end callback went out instead; the flag stays true until startReader
            // reads it.
            if (!isNeedReturnLastPage) {
                lastReadPage = -1;
                onExitSceneCallBackOnGLThread();
                Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onExit---> call cocos function:onExitSceneCallBack",true,0);
            }
        }

        @Override
        public void onSuccess() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onSuccess--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onSuccess--->called by ella sdk!",false,0);
        }

        @Override
        public void onReaderSuccess() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onReaderSuccess--->");
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onReaderSuccess--->called by ella sdk!",false,0);
        }

        @Override
        public void onError(int i, String s) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onError i:" + i + ",s:" + s);
            try {
                if (LogUtil.DEBUG) {
                    ToastUtils.show(Norvomex.instance, "ella book onError i:" + i + ",s:" + s);
                }
                isEllaPlaying = false;
                onEllarun = false;
                // 记录绘本报错信息
                if (ellaErrorInfoList == null) {
                    ellaErrorInfoList = new ArrayList<>();
                }
                ellaErrorInfoList.add(Settings.getFormatter("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " onError code:" + i + ",message:" + s);
                cleanData();
                StatisticsUpdateManager.statEventNew("456", "o", "default,1", "");
                Norvomex.statisticsBaidu("ellabook", "onError");
                Norvomex.statisticsBaidu("ellabook", "onError_" + i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent outside the try block, so Cocos gets the error callback even if the bookkeeping
            // above throws.
            onErrorCallBackOnGLThread(i);
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onError--->called by ella sdk!errorCode:" + i + ",errorMsg:" + s + " call cocos function:onErrorCallBack",false,0);
        }

        @Override
        public void onBookEnd() {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onBookEnd--->");
            EllaBookUtils.stopShowBanner();
            onBookEndCallBackOnGLThread();
            if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                isNeedReturnLastPage = true;
                mIEllaReaderControl.get().exit();
            }
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onBookEnd--->called by ella sdk!",false,0);
        }

        @Override
        public void onTryEnd() {
            // Same command check as the next button: an answer of "1" with a back view present
            // turns the try-end into a back tap and skips the try-end callback.
            String params = "{\"cmd\":27}";
            String xblstatus = JavaUtil.transValueToCocos(params);
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onTryEnd--->xblstatus:" + xblstatus);
            if ("1".equals(xblstatus)) {
                if (!(mBackView == null || mBackView.get() == null)) {
                    mBackView.get().performClick();
                    return;
                }
            }
            onTryEndCallBackOnGLThread();
            // Set before exit() so the value is in place when onExit decides whether to keep the
            // pending download JSON.
            needSaveDownloadTask = !TextUtils.isEmpty(AppConst.nextDownloadTaskJson);
            if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                isNeedReturnLastPage = true;
                mIEllaReaderControl.get().exit();
            }
            Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onTryEnd--->called by ella sdk!",false,0);
        }

        @Override
        public void onViewerReady(boolean isViewerReady) {
            LogUtil.i("XBL_BASE", "EllaBookUtils ella-sdk onViewerReady--->isMainThread = " + (Looper.myLooper() == Looper.getMainLooper()));
            try {
                if (!(mIEllaReaderControl == null || mIEllaReaderControl.get() == null)) {
                    int currentPage = mIEllaReaderControl.get().getCurrentPage();

                    if (currentPage == 1) {
                        if (!(mPreviousView == null || mPreviousView.get() == null)) {
                            // Visibility is set only when it differs, so repeated ready calls
                            // change nothing.
                            if (mPreviousView.get().getVisibility() != View.GONE) {
                                mPreviousView.get().setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (!(mPreviousView == null || mPreviousView.get() == null)) {
                            if (mPreviousView.get().getVisibility() != View.VISIBLE) {
                                mPreviousView.get().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                if (!(mNextView == null || mNextView.get() == null)) {
                    if (mNextView.get().getVisibility() == View.GONE) {
                        mNextView.get().setVisibility(View.VISIBLE);
                    }
                }

                if (!(mEllaMoreView == null || mEllaMoreView.get() == null)) {
                    if (mEllaMoreView.get().getVisibility() == View.GONE) {
                        mEllaMoreView.get().setVisibility(View.VISIBLE);
                    }
                }

                if (!(mEllaShopView == null || mEllaShopView.get() == null)) {
                    if (Utils.isSvip()) {
                        if (mEllaShopView.get().getVisibility() != View.GONE) {
                            mEllaShopView.get().setVisibility(View.GONE);
                        }
                    } else {
                        if (mEllaShopView.get().getVisibility() != View.VISIBLE) {
                            mEllaShopView.get().setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (!(mBackView == null || mBackView.get() == null)) {
                    if (mBackView.get().getVisibility() == View.GONE) {
                        mBackView.get().setVisibility(View.VISIBLE);
                    }
                }
                Norvomex.onWriteToCocosFileOnGlThread("EllaBookUtils(绘本) onViewerReady--->called by ella sdk!",false,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
