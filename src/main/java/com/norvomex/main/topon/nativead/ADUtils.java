/*
 * Static helpers for the native-ad views. They detach views, strip marked child views from a view
 * tree, and format ATNativeMaterial fields into a log string. They also record which network
 * served a loaded NativeAd so a matching logo can be chosen later, and run the parent-verification
 * flow after an ad is closed. The firm id and name fields are shared state: checkFirmName must run
 * for a slot before getAdLogoIcon reads it, or the logo reflects an earlier ad or the field's
 * default. On every shown path of the close flow, closing the dialog resumes the native banner and
 * float ads.
 */
package com.norvomex.main.topon.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.NativeAd;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.GameWebActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.dialog.ArithmeticVerifyPopupwin;
import com.norvomex.main.dialog.OnekeyFreeadPopupwin;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.video.EllaBookUtils;

public class ADUtils {
    /**
     * First-slot network name and id, written by both checkFirmName overloads and read by
     * getAdLogoIcon; firmId stays 0 until the first successful write.
     */
    public static String firmName = "";
    public static int firmId;
    /**
     * Second-slot counterparts, written only when checkFirmName is called with sequence 2.
     */
    public static String firmName2 = "";
    public static int firmId2;

    /**
     * 从父界面移除view(单独remove自己)
     * @param view
     */
    public static void removeViewFormParent(View view) {
        // A null view is ignored, and so is a view that has no parent yet.
        if (view != null) {
            //当控件有父控件时，先从父控件中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                //移除以后，parent == null
                parent.removeView(view);
            }
        }
    }

    /**
     * 从父界面移除view
     * @param view 目标view
     */
    public static void removeParentView(View view) {
        // Unlike removeViewFormParent, this clears every child of the parent, so any siblings go
        // too; a parent holding three views ends up empty.
        if (view != null) {
            //当控件有父控件时，先从父控件中移除
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                //移除以后，parent == null
                parent.removeAllViews();
            }
        }
    }

    /**
     * 从父布局容器中, 移除所有名叫"com.qq.e.comm.plugin.v0.i"的控件和子控件
     * @param p_view_group
     */
    public static void removeGDTadIcon(ViewGroup p_view_group) {
        // A null container is ignored, which also ends the recursion below.
        if (p_view_group == null) {
            return;
        }
        int count = p_view_group.getChildCount();
        // Walks from the last index down, so removing child i leaves the unvisited indices 0..i-1
        // in place; with three children, removing index 2 does not shift 0 or 1.
        for (int i = count - 1; i >= 0; i--) {
            View childView = p_view_group.getChildAt(i);
            if (childView != null) {
                //优量汇: 按控件的toString信息识别并移除
                String info = childView.toString();
                // Android's View.toString begins with the class name, so this matches views by
                // their class-name text rather than by id.
                if (info.contains("com.qq.e.comm.plugin.v0.i")) {
                    p_view_group.removeView(childView);
                }
                //递归
                if (childView instanceof ViewGroup) {
                    removeGDTadIcon((ViewGroup) childView);
                }
            }
        }
    }

    /**
     * 获取广告的详细信息
     * @param info
     */
    public static String printAdMaterialInfo(ATNativeMaterial info) {
        // A null info throws NullPointerException here, and the method does not catch it.
        String iconImageUrl = info.getIconImageUrl(); //1.下载方图icon
        String mainImageUrl = info.getMainImageUrl(); //2.视频预览图、图片广告地址
        String title = info.getTitle(); //3.广告标题
        String descriptionText = info.getDescriptionText(); //4.广告描述语
        String callToActionText = info.getCallToActionText(); //5.广告行动按钮文案 如"马上下载"、"详情"、"安装"等
        String adFrom = info.getAdFrom(); //6.广告来源
        String adChoiceIconUrl = info.getAdChoiceIconUrl(); //7.广告来源角标
        // These getters are called for their values only, and the results are dropped.
        info.getImageUrlList(); //8.返回多图广告的图片地址集合
        info.getStarRating().doubleValue(); //9.获取应用下载的评分
        String adType = info.getAdType(); //10.广告类型，这里主要用于区分是应用类广告还是普通广告
        int nativeAdInteractionType = info.getNativeAdInteractionType(); //11.广告交互模式, 1:原生、0:贴片
        info.getNativeType(); //12.返回广告的样式ID
        String advertiserName = info.getAdvertiserName(); //13.广告主名称
        String domain = info.getDomain(); //14.广告的Domain
        String warning = info.getWarning(); //15.广告提示信息
        int mainImageWidth = info.getMainImageWidth(); //16.图片的宽
        int mainImageHeight = info.getMainImageHeight(); //17.图片的高
        info.getVideoDuration(); //18.视频动态广告视频时长
        info.getVideoWidth(); //19.视频动态广告视频宽
        info.getVideoHeight(); //20.视频动态广告视频高
        info.getAdAppInfo(); //21.返回应用类型广告的数据
        info.getDownloadProgress(); //22.返回应用当前下载的进度
        info.getDownloadStatus(); //23.获取当前应用下载状态
        View adLogo = info.getAdLogoView(); //24.获取SDK生成的AdLogoView
        // The result is a flat string of " name:value" pairs. For example, subS("title", "Hi")
        // adds " title:Hi", and a null value prints as "null" through string concatenation.
        String advertInfoStr = "";
        advertInfoStr += " --atNativeMaterial--广告详细信息:";
        advertInfoStr += subS("mainImageUrl", mainImageUrl); //先取大图
        advertInfoStr += subS("adLogo", adLogo == null ? "空的" : "有数据");
        advertInfoStr += subS("adChoiceIconUrl", adChoiceIconUrl);
        advertInfoStr += subS("adFrom", adFrom); //广告来源from
        advertInfoStr += subS("title", title); //广告标题
        advertInfoStr += subS("descriptionText", descriptionText); //广告描述语
        advertInfoStr += subS("callToActionText", callToActionText); //广告行动按钮文案如"马上下载"、"详情"、"安装"等
        advertInfoStr += subS("adType", adType); //广告类型，这里主要用于区分是应用类广告还是普通广告
        // Only the value 1 is labelled as the native style; every other value, including 0, gets
        // the patch label.
        advertInfoStr += subS("nativeAdInteractionType", nativeAdInteractionType == 1 ? "信息流广告（原生广告）" : "贴片广告"); //11.广告交互模式, 1:原生、0:贴片
        advertInfoStr += subS("advertiserName", advertiserName);
        advertInfoStr += subS("domain", domain);
        advertInfoStr += subS("warning", warning);
        advertInfoStr += subS("mainImageWidth", mainImageWidth + "");
        advertInfoStr += subS("mainImageHeight", mainImageHeight + "");
        advertInfoStr += subS("下载方图iconImageUrl", iconImageUrl);
        return advertInfoStr;
    }

    /**
     * Plain concatenation with no escaping, so values that contain spaces or colons blur the pair
     * boundaries in the log.
     */
    private static String subS(String name, String param) {
        return " " + name + ":" + param;
    }

    /**
     * 获取广告平台名
     * @param nativeAd
     * @param sequence 2:第二个广告, 其他:第一个广告
     */
    public static void checkFirmName(NativeAd nativeAd, int sequence) {
        // Any exception is logged and swallowed. A failure before the id assignment leaves the
        // slot's earlier id and name in place.
        try {
            // Only 2 selects the second slot; every other value, such as 0 or 1, writes the
            // first-slot fields.
            if (sequence == 2) {
                firmId2 = nativeAd.getAdInfo().getNetworkFirmId();
                firmName2 = ToponConst.getAdFirmName(firmId2);
                LogUtil.i("TOPONADMANAGER", "topon-ad-sdk ToponDoubleNativeAdView checkFirmName--->firmId2:" + firmId2 + " firmName:" + firmName2);
            } else {
                firmId = nativeAd.getAdInfo().getNetworkFirmId();
                firmName = ToponConst.getAdFirmName(firmId);
                LogUtil.i("TOPONADMANAGER", "topon-ad-sdk ToponDoubleNativeAdView checkFirmName--->firmId:" + firmId + " firmName:" + firmName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView checkFirmName--->Exception:" + e.getMessage());
        }
    }

    /**
     * 获取广告平台名
     * @param nativeAd
     */
    public static void checkFirmName(NativeAd nativeAd) {
        // Writes only the first-slot fields and never touches firmId2 or firmName2.
        try {
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView checkFirmName--->");
            firmId = nativeAd.getAdInfo().getNetworkFirmId();
            firmName = ToponConst.getAdFirmName(firmId);
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView checkFirmName--->firmName:" + firmName);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponImageTextAdView checkFirmName--->Exception:" + e.getMessage());
        }
    }

    /**
     * 支持"GDT", "KS", "BD", "CSJ"设置不同Logo
     * 1. 在上面展示广告的时候会调用checkFirmName设置好了对应变量
     * 2. 在下面展示GromoreLogo和pushList时会使用
     * @param context
     */
    public static ImageView getAdLogoIcon(Context context, int sequence) {
        // The logo is set as the background of a new ImageView; sizing and placement are left to
        // the caller.
        ImageView logoIcon = new ImageView(context);
        int targetId = firmId; //流量方
        // Uses the same slot rule as checkFirmName: 2 reads the second slot, anything else reads
        // the first.
        if (sequence == 2) {
            targetId = firmId2; //流量方
        }
        // The checks run in order and the first match wins; an id that none of the ToponConst
        // checks accept falls through to umlogo.
        if (ToponConst.isBdAd(targetId)) { //设置百度自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.bdlogo);
        } else if (ToponConst.isGdtAd(targetId)) { //设置优量汇自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.gdtlogo);
        } else if (ToponConst.isKsAd(targetId)) { //设置快手自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.kslogo);
        } else if (ToponConst.isCsjAd(targetId)) { //设置穿山甲自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.csjlogo);
        } else if (ToponConst.isGromoreAd(targetId)) { //设置Gromore自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.gromorelogo);
        } else { //打底逻辑
            logoIcon.setBackgroundResource(R.drawable.umlogo);
        }
        return logoIcon;
    }

    /**
     * 支持"GDT", "KS", "BD", "CSJ"设置不同Logo
     * 1. 在上面展示广告的时候会调用checkFirmName设置好了对应变量
     * 2. 在下面展示GromoreLogo和pushList时会使用
     * @param context
     */
    public static ImageView getAdLogoIcon(Context context) {
        // Always reads the first slot, and for the gdt case sets a transparent background instead
        // of gdtlogo; all other cases match the two-argument version.
        ImageView logoIcon = new ImageView(context);
        int targetId = firmId; //流量方
        if (ToponConst.isBdAd(targetId)) { //设置百度自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.bdlogo);
        } else if (ToponConst.isGdtAd(targetId)) { //优量汇使用透明背景
            logoIcon.setBackgroundResource(R.color.transparent);
        } else if (ToponConst.isKsAd(targetId)) { //设置快手自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.kslogo);
        } else if (ToponConst.isCsjAd(targetId)) { //设置穿山甲自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.csjlogo);
        } else if (ToponConst.isGromoreAd(targetId)) { //设置Gromore自身的AdLogo
            logoIcon.setBackgroundResource(R.drawable.gromorelogo);
        } else { //打底逻辑
            logoIcon.setBackgroundResource(R.drawable.umlogo);
        }
        return logoIcon;
    }

    /**
     * 拉起 家长验证 看完会跳转页面,也有可能直接退出
     */
    public static void popShowArithmeticVerify(final Activity curActivity, Boolean showWindowOrientation, Boolean currentIsHorizen) {
        // The close statistic is sent before any branching, so every call records it whatever
        // dialog follows.
        Norvomex.statisticsBaidu("twNativeAd_topon", "onAdClose");
        // Only currentIsHorizen picks the branch below; showWindowOrientation is not read in this
        // method.
        boolean isNeedShowHorizen = currentIsHorizen;
        LogUtil.i("TOPONADMANAGER", "广告日志()->(8.0.2)弹出家长验证 " + "判断当前的横竖屏状态 isNeedShowHorizen?:" + isNeedShowHorizen);
        if (isNeedShowHorizen) {
            // The cocos popup is used only when no Ella book is playing and the top page is not an
            // H5 activity.
            if (!EllaBookUtils.getIsEllaPlaying() && !BaseActivity.isH5Activity()) { //非绘本且非h5页面走cocos弹窗
                // Every branch sets the trigger type to 4 before its dialog opens, so the dialog
                // code can read it.
                AppConst.answerDialogTriggerFromType = 4;
                Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "广告日志()->(8.0.3)弹出家长验证 " + "走的是通用横屏弹窗 cuurrentIsHorizen?:" + isNeedShowHorizen);
                AdvertConst.jump2CocosCommonPopupDialog(curActivity, BaseActivity.isH5Activity() ? "clearadvert_h_h5" : "clearadvert_h", new OnekeyFreeadPopupwin.OnPopupDismissListener() { //横屏
                    @Override
                    public void onDismiss() {
                        // The same resume pair runs in the vertical branch and in the one-key
                        // popup, so every shown way of closing puts the ads back.
                        ADManager.getInstance().resumeNativeModelBannerAd(curActivity); //恢复原生模板广告
                        ADManager.getInstance().resumeUMFloatAd(curActivity);//恢复顶部广告
                    }
                });
            } else { //绘本或h5页面走平台弹窗
                AppConst.answerDialogTriggerFromType = 4;
                // The position label exists only for the debug log. Ella playback takes precedence
                // over the game page, and "成长乐园" is the default.
                if (LogUtil.LOG_DEBUG) {
                    String position = "成长乐园"; //取值为:"绘本", "成长乐园", "小游戏"
                    if (EllaBookUtils.getIsEllaPlaying()) {
                        position = "绘本";
                    } else if (BaseActivity.isGameWebActivityOnTop()) {
                        position = "小游戏";
                    }
                    Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "广告日志()->(8.0.2)弹出家长验证 " + "走的是咿啦和h5页面混合那套的弹窗 cuurrentIsHorizen?:" + isNeedShowHorizen + " position:" + position);
                }
                // Hands off to the platform dialog, which chooses between the limited-time popup
                // and the arithmetic check.
                jump2PlatformCommonPopupDialog(curActivity); //跳转到平台弹框
            }
        } else { //竖屏
            // Portrait always uses the cocos popup with the "clearadvert" key, regardless of the
            // page.
            Utils.appendToYbAdLogFileDebug("TOPONADMANAGER", "广告日志()->(8.0.4)弹出家长验证 " + "走的是通用竖屏弹窗 cuurrentIsHorizen?:" + isNeedShowHorizen);
            AppConst.answerDialogTriggerFromType = 4;
            AdvertConst.jump2CocosCommonPopupDialog(curActivity, "clearadvert", new OnekeyFreeadPopupwin.OnPopupDismissListener() { //竖屏
                @Override
                public void onDismiss() {
                    ADManager.getInstance().resumeNativeModelBannerAd(curActivity); //恢复原生模板广告
                    ADManager.getInstance().resumeUMFloatAd(curActivity);//恢复顶部广告
                }
            });
            // Only the portrait branch records event 612.
            StatisticsUpdateManager.statEventNew("612", "c", "type,2|pos,", ""); //广告拦截提醒家长弹框展示
        }
    }

    /**
     * 未开启一键去广告且配置了弹窗id时拉起限时去广告弹窗, 否则拉起算数验证弹窗
     */
    private static void jump2PlatformCommonPopupDialog(Activity pContext) {
        // A null activity means no dialog is shown.
        if (pContext == null) {
            return;
        }
        // The flag is inverted: it is 1 when one-key ad removal is not yet on.
        int isAllAdvertClosed = Utils.isOneKeyRemoveAd() ? 0 : 1;
        // The limited-time popup needs both conditions. For example, with the removal flag off and
        // removeAdPopupId 7, the popup shows; with the id at 0, the arithmetic dialog shows
        // instead.
        boolean isShowOneKeyFreeAdDlg = (isAllAdvertClosed == 1 && AdvertConst.removeAdPopupId > 0);
        if (isShowOneKeyFreeAdDlg) {
            //先拉起限时去掉广告的弹窗
            String popupId = String.valueOf(AdvertConst.removeAdPopupId);
            String h5Prefix = LogUtil.H5_PROTOCOL;
            // Debug builds insert the "test." host prefix, and the URL asks the page to hide its
            // title bar.
            String offerWallH5Url = h5Prefix + "://" + (LogUtil.DEBUG ? "test." : "") + "h5.app.example/v3/limitedBuy?hideTitleUi=1";
            // The flag is set before the popup opens, so later calls fail the check at 291 and go
            // straight to the arithmetic dialog. The limited-time popup therefore shows only while
            // the flag has not been set.
            Utils.setOneKeyRemoveAd(true);
            // Outside taps are disabled, and the background image comes from a fixed folder under
            // AppConst.SD keyed by the popup id.
            OnekeyFreeadPopupwin.newInstance(pContext).setTouchOutsideEnabled(false).setStartUrl(offerWallH5Url)
                    .setBgImagePath(AppConst.SD + "YunYingDiaolog/12999/" + popupId + "/imgRes/image1.png") //这里写死
                    .setupOnDismissListener(new OnekeyFreeadPopupwin.OnPopupDismissListener() {
                        @Override
                        public void onDismiss() {
                            ADManager.getInstance().resumeNativeModelBannerAd(pContext); //恢复原生模板广告
                            ADManager.getInstance().resumeUMFloatAd(pContext);//恢复顶部广告
                        }
                    }).show();
        } else {
            //直接算数弹窗
            showArithmeticVerifyDialog(pContext);
        }
    }

    /**
     * 显示算数弹窗
     * @param pContext
     */
    private static void showArithmeticVerifyDialog(final Activity pContext) {
        // A null activity means no dialog is shown and no page is paused.
        if (pContext == null) {
            return;
        }
        // show(true) opens the dialog. The page-pause steps after it run right away and do not
        // wait for an answer.
        ArithmeticVerifyPopupwin.newInstance(pContext).setTouchOutsideEnabled(false).setOnResultListener(new ArithmeticVerifyPopupwin.OnResultListener() {
            private boolean isAnswerRight = false; //如果 false:答案错掉关闭了, true:答案答对了跳转到会员购买页

            @Override
            public void onResult() {
                // Called when the answer is accepted; any exception is only printed, so a failed
                // jump leaves the dialog flow unaffected.
                try {
                    isAnswerRight = true;
                    if (LogUtil.LOG_DEBUG) {
                        String comment1 = "咿啦绘本EllaBookUtils类中,即将跳转到购买页,这里需要保存未触发的下载内容包任务";
                        Norvomex.onWriteToCocosFileOnGlThread(comment1, 0); //调试用
                    }
                    // Debug builds use the test host, and the froms value tags the VIP page visit
                    // as coming from ad removal.
                    String tmpStartUrlVipH5 = LogUtil.H5_PROTOCOL + "://" + (!LogUtil.DEBUG ? "" : "test.")
                            + "h5.app.example/vip/intro?froms=clearadvert_h";

                    //因为Ella绘本不算webviewActivity,所以这里需要判断不同的
                    if (pContext instanceof XuetangWebActivity) { //成长乐园,小游戏复用
                        ((XuetangWebActivity) pContext).jumpUrl(tmpStartUrlVipH5);
                        ADManager.getInstance().stopNativieModelBannerAd();
                        ADManager.getInstance().stopUMFloatAD(); //关闭顶部广告
                    } else { //其他页面拉起XuetangWebActivity
                        Intent intent = new Intent();
                        intent.putExtra("startUrl", tmpStartUrlVipH5);
                        intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                        intent.putExtra("isFromElla", true);
                        Norvomex.instance.startActivity(intent);
                    }
                    // The position tag prefers H5, then Ella playback, and otherwise uses "ej_ad".
                    String tmpPos = BaseActivity.isH5Activity() ? "H5_ad_ba" : (EllaBookUtils.getIsEllaPlaying() ? "ej_hbad" : "ej_ad");
                    StatisticsUpdateManager.statEventNew("589", "o", "pos," + tmpPos + "|id,android|to,1", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Undoes the pause done after show: the game page gets cmd 5 and the Xuetang page
            // resumes its WebView. This is skipped while an Ella book is playing.
            @Override
            public void onDismiss() {
                try {
                    //非绘本状态时恢复对应页面
                    if (!EllaBookUtils.getIsEllaPlaying()) { //非绘本
                        if (pContext instanceof GameWebActivity) { //小游戏
                            ((GameWebActivity) pContext).transValueToWeb("{\"cmd\":5}");
                        } else if (pContext instanceof XuetangWebActivity) { //成长乐园
                            ((XuetangWebActivity) pContext).resumeWebview(); //成长乐园
                        }
                    }

                    // The log cannot tell a correct answer from the close button, because both end
                    // in this callback.
                    if (LogUtil.LOG_DEBUG) {
                        String tmpPos = EllaBookUtils.getIsEllaPlaying() ? "绘本" : (BaseActivity.isGameWebActivityOnTop() ? "小游戏" : "成长乐园");
                        Utils.appendToYbAdLogFile(tmpPos + "界面上关闭vip免广告弹窗(可能是答案回答对了的关闭,也可能是直接点击右上角关闭按钮)");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // In this dialog, only the close button resumes the banner and float ads; onDismiss
            // does not.
            @Override
            public void onCloseClicked() {
                ADManager.getInstance().resumeNativeModelBannerAd(pContext); //恢复原生模板广告
                ADManager.getInstance().resumeUMFloatAd(pContext);//恢复顶部广告
                // Unlike onResult, this tag ignores Ella playback and falls back to "ej_hbad" for
                // every page that is not H5.
                String tmpPos = BaseActivity.isH5Activity() ? "H5_ad_ba" : "ej_hbad";
                StatisticsUpdateManager.statEventNew(
                        "591", "o", "pos," + tmpPos + "|id,android|to,1", ""); //广告拦截提醒家长弹框点击关闭
            }
        }).show(true);

        //弹窗显示时通知页面并暂停webview
        try {
            // Tells the page the dialog is up: the game page gets cmd 4 and the Xuetang page gets
            // cmd 2; onDismiss later sends the matching restore.
            if (pContext instanceof GameWebActivity) { //小游戏
                ((GameWebActivity) pContext).transValueToWeb("{\"cmd\":4}");
            } else if (pContext instanceof XuetangWebActivity) { //成长乐园
                ((XuetangWebActivity) pContext).transValueToWeb("{\"cmd\":2}");
                //200ms后在UI线程暂停webview
                ThreadPoolUtil.executeDelay(() -> {
                    if (pContext != null) {
                        try {
                            ((XuetangWebActivity) pContext).runOnUiThread(() -> {
                                if (pContext != null) {
                                    try {//pauseWebview暂停webview
                                        ((XuetangWebActivity) pContext).pauseWebview();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Event 588 is recorded each time the dialog is shown, with the same tag rule as
        // onCloseClicked.
        String tmpPos = BaseActivity.isH5Activity() ? "H5_ad_ba" : "ej_hbad";
        StatisticsUpdateManager.statEventNew("588", "e", "pos," + tmpPos + "|id,android|to,1", ""); //广告拦截提醒家长弹框展示
    }

    /**
     * Only runs while an Ella book is playing or a Xuetang or game web page is on top; any
     * exception is only printed.
     */
    public static void checkEllaDialogBg() {
        try {
            if ((EllaBookUtils.getIsEllaPlaying() || BaseActivity.isXuetangWebActivityOnTop() || BaseActivity.isGameWebActivityOnTop())) { //需要的页面
                if (!TextUtils.isEmpty(Settings.ellaDialogBg)) {
                    //只保存最后一个"/"后面的文件名
                    Settings.ellaDialogBg_filename = Settings.ellaDialogBg.substring(Settings.ellaDialogBg.lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(Settings.ellaDialogBg_filename)) {
                        String tmpFullInfoPath = AppConst.MENU_INFO_DIRECTORY + Settings.ellaDialogBg_filename;
                        // The download is started only when the file is not yet in the menu-info
                        // directory, and it runs on a pool thread so the caller does not wait for
                        // it.
                        if (!Utils.isFileExist(tmpFullInfoPath, false)) { //第一次需要下载
                            LogUtil.i("XBL_ADVERT", "topon-ad-sdk ToponDoubleNativeAdView checkEllaDialogBg--->ellaDialogBg_filename:" + Settings.ellaDialogBg_filename + " start download!");
                            ThreadPoolUtil.execute(() -> DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, Settings.ellaDialogBg, Settings.ellaDialogBg_filename, "ellaDialogBg_url", "ellaDialogBg_filename", "ellaDialogBg", true));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
