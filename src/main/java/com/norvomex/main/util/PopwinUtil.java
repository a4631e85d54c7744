/*
 * Builds and shows full-screen popups and dialogs over an activity: prompts, sliding ad and guide
 * panels, option sheets, an about page with hidden tap-count debug reports, and two progress
 * popups that run zip extraction or a file download on ThreadPoolUtil. Most popups follow one
 * pattern: inflate a layout, wrap it in a match-parent PopupWindow that is focusable and has a
 * background drawable, show it, then resize views through Utils.scalParamFix. A view tag set to a
 * fresh object marks a popup as not yet handled; the first close action clears it, so later taps,
 * dismiss listeners and back keys skip work already done. Static fields hold the state shared
 * between calls: the click throttle stamp, the open guide dialog, the latest follow popup and the
 * debug tap counters. Background tasks report to the UI by posting to views or the UI handler, and
 * dismissing the download popup tells its loop to stop.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.tencent.smtt.sdk.QbSdk;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.video.EllaBookUtils;
import com.norvomex.main.view.SlideView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PopwinUtil {
    /**
     * Time of the last accepted showPopwinAD call, in milliseconds. It starts at 0, so the first
     * call passes the one-second check.
     */
    private static       long adLastTick;
    /**
     * Latest popup made by showWxattentionDialog. Each call overwrites it, and
     * dismissWxattentionDialog and that popup's own listeners dismiss through it.
     */
    private static PopupWindow wxattentionWindow;
    /**
     * Guide dialog that showGuideDialog is showing now. While it is non-null, new guide requests
     * return at once; the dialog's dismiss listener sets it back to null.
     */
    private static AlertDialog commonDialog        = null;
    /**
     * Tap counter for the user-number label on the about page. showAboutPopWindow does not reset
     * it, so taps made during earlier openings count toward the next report.
     */
    private static int         ella_click_switch   = 0;
    /**
     * Tap counter for the second about section that turns on LogUtil.COCOS_PROCESS_DEBUG. Like the
     * counter above, it keeps its count across openings of the page.
     */
    private static int         cocos_debug_switch  = 0;
    /**
     * Tap counter for the about page title, which opens the last ad error report. It is kept
     * across openings.
     */
    private static int         toponerror_click_switch = 0;
    private static int         pc_popwin_switch    = 0;
    private static int         h5_click_switch     = 0;
    /**
     * Tap counter shared by the four contact labels that open the device report. It is reset to 0
     * each time the about page opens.
     */
    private static int         app_details_show    = 0;
    /**
     * Tap counter for the secondary package info dialog. It is reset to 0 each time the about page
     * opens.
     */
    private static int         app_ejpdetails_show = 0;

    /**
     * 权限提醒对话框
     */
    public static void showPopwinPrompt(final Activity activity, final int type) {
        // Only types 2 and 3 are handled by the branches below: 2 inflates the permission prompt,
        // 3 the panel shown after a nickname is set.
        View contentView = null;
        if (type == 2) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.permission_prompt_fragment, null);
        } else if (type == 3) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_nickset_success, null);
        }

        final PopupWindow micPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        micPopupWindow.setContentView(contentView);
        micPopupWindow.setFocusable(true);
        micPopupWindow.setBackgroundDrawable(new ColorDrawable(0));   // 下文还需要background为true否则键盘事件无效
        micPopupWindow.update();
        micPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        // container is the dim layer. It starts without the translucent color and gets it 200 ms
        // after the popup shows. Every close path clears it before dismissing.
        final View container  = contentView.findViewById(R.id.container);
        View       closeView = contentView.findViewById(R.id.btn_close);

        if (type == 2) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the background first removes the dim at once. The popup itself is
                    // dismissed 100 ms later.
                    container.setBackgroundColor(0);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            micPopupWindow.dismiss();
                        }
                    }, 100);
                }
            };

            closeView.setOnClickListener(onClickListener);

            // The two extra close views are made transparent and share the close listener, so they
            // work as invisible close areas around the panel.
            View sCloseView = contentView.findViewById(R.id.btn_close_s);
            sCloseView.setBackgroundColor(0);
            View xCloseView = contentView.findViewById(R.id.btn_close_x);
            xCloseView.setBackgroundColor(0);
            sCloseView.setOnClickListener(onClickListener);
            xCloseView.setOnClickListener(onClickListener);
            ImageView iv_micPic     = (ImageView) contentView.findViewById(R.id.iv_micpic);
            TextView  knownbtn_View = (TextView) contentView.findViewById(R.id.knownButton);
            knownbtn_View.setOnClickListener(onClickListener);

            // Each view is resized through Utils.scalParamFixed. The loop bound is fixed at 5, so
            // it must change with the array if views are added or removed.
            View views[] = {iv_micPic, closeView, sCloseView, xCloseView, knownbtn_View};
            for (int i = 0; i < 5; i++) {
                Utils.scalParamFixed(views[i]);
            }

        } else if (type == 3) {
            // Closing the type-3 panel also finishes the host activity, after the same 100 ms
            // delay used to clear the dim.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setBackgroundColor(0);
                    container.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            micPopupWindow.dismiss();
                            activity.finish();
                        }
                    }, 100);
                }
            });

            View mainbgView = contentView.findViewById(R.id.rl_main_bg);

            LinearLayout contentButtom = (LinearLayout) contentView.findViewById(R.id.ll_wxlogin_button);
            TextView     textView      = (TextView) contentView.findViewById(R.id.tv_wxlogin_button);
            ImageView    imageView     = (ImageView) contentView.findViewById(R.id.iv_wechat);
            TextView     tv_title_view = (TextView) contentView.findViewById(R.id.tv_page_title);

            TextView tv_title2_view = (TextView) contentView.findViewById(R.id.tv_page_title2);

            // Utils returns text sizes in pixels, so they are applied with COMPLEX_UNIT_PX rather
            // than scaled units.
            tv_title_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
            tv_title2_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

            tv_title_view.getPaint().setFakeBoldText(true);
            textView.getPaint().setFakeBoldText(true);

            Utils.scalParamFix(mainbgView, Gravity.TOP | Gravity.LEFT);

            View views[] = {tv_title_view, tv_title2_view};
            for (View view : views) {
                Utils.scalParamFix(view, Gravity.TOP | Gravity.LEFT);
            }

            Utils.scalParamFix(closeView, 54);
            Utils.scalParamFix(contentButtom, 56);

            // What the main button does depends on whether the package checked here is installed
            // on the device.
            boolean isWXExist = Utils.isAppInstalled(activity, "com.tencent.mm");
            // Without that app the button falls back to account login. Its text and icon are
            // cleared and it gets an orange background. A tap opens LoginActivity with
            // isFromNickset set, records a statistics event and closes the popup.
            if (!isWXExist) {
                textView.setText("");
                imageView.setVisibility(View.GONE);
                contentButtom.setBackgroundResource(R.drawable.rect_all_orange_selecter);
                contentButtom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("isFromNickset", true);
                        activity.startActivity(intent);
                        // The 0 enter animation opens the login screen without a transition, while
                        // the current screen plays anim_left_out.
                        activity.overridePendingTransition(0, R.anim.anim_left_out);

                        Norvomex.statisticsBaidu("", "shezhi_nickLogin");
                        micPopupWindow.dismiss();
                    }
                });

            } else {
                // With the app installed, a tap records a statistics event and opens a
                // confirmation prompt; only its right button calls Utils.startWeixinLogin. The
                // popup is dismissed right away, before the prompt is answered.
                contentButtom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Norvomex.statisticsBaidu("", "shezhi_nickWechat");

                        DialogFactory.showSimplePromptDialog(activity,
                                new DialogAdapter() {
                                    @Override
                                    public void onRightClick() {
                                        Utils.startWeixinLogin(activity, true);
                                    }
                                }.putParameter("leftCommand", "")
                                        .putParameter("rightCommand", "")
                                        .putParameter("textGravity", Gravity.CENTER)
                                        .putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));

                        micPopupWindow.dismiss();
                    }
                });
            }

        }

        // Applies the translucent dim 200 ms after the popup is shown. The task is posted on
        // container and then routed through runOnUiThread, so the color change runs on the UI
        // thread.
        final Runnable task = new Runnable() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setBackgroundResource(R.color.transl2);
                    }
                });
            }
        };
        container.postDelayed(task, 200);
    }

    /**
     * 更新、还原提示
     */
    public static void popUZipWin(final int typeId) {
        // Inflates with the static Norvomex.instance context rather than a caller's activity. The
        // popup and its strings and drawables are tied to that instance.
        View contentView = LayoutInflater.from(Norvomex.instance).inflate(R.layout.layout_progress_page, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        aboutPopupWindow.setContentView(contentView);
        aboutPopupWindow.setAnimationStyle(R.anim.push_up_down);
        aboutPopupWindow.setFocusable(true);
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);

        // typeId 0 shows the unzip message and 1 the restore message. Any other value leaves the
        // text from the layout.
        if (typeId == 0) {
            ((TextView) contentView.findViewById(R.id.tv_progress))
                    .setText((Norvomex.instance.getResources().getString(R.string.unziptip)));
        }

        if (typeId == 1) {
            ((TextView) contentView.findViewById(R.id.tv_progress))
                    .setText((Norvomex.instance.getResources().getString(R.string.restoreunziptip)));
        }

        final TextView    percentView = (TextView) contentView.findViewById(R.id.tv_percent);
        final ProgressBar pb          = (ProgressBar) contentView.findViewById(R.id.psb1);

        // Progress is shown as a percentage from 0 to 100. XBUnzipProgress updates it during
        // extraction, and XBUnzipEnd sets the final 100%.
        pb.setMax(100);
        pb.setProgressDrawable(Norvomex.instance.getResources().getDrawable(R.drawable.progressbg));
        LogUtil.d("popUZipWin", "typeid = " + typeId);

        // Local task run on ThreadPoolUtil. It does the file work off the UI thread and hands
        // every view change back through posts, and the method returns as soon as the task is
        // queued.
        class UnzipTask implements Runnable {

            private static final String TAG = "";

            @Override
            public void run() {
                doInBackground();
            }

            private void doInBackground() {
                // If a content download is being tracked, its folder is first passed to
                // Utils.renameAndDeleteFile, before any extraction.
                if (AppConst.downLoadingContentVo != null)
                    Utils.renameAndDeleteFile(AppConst.downLoadingContentVo.getFolder());

                // The archive is AppConst.SD + UNZIP_FILENAME, and its contents go into
                // AppConst.SD itself. When no archive exists, extraction is skipped and the popup
                // goes straight to the 100% end state.
                File file = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
                if (file.exists()) {
                    try {
                        ExtractZipUtils netcdn = new ExtractZipUtils();
                        // ectract reports a failed extraction by returning false; the archive is
                        // then kept.
                        if (!netcdn.ectract(AppConst.SD + AppConst.UNZIP_FILENAME, AppConst.SD,
                                new XBUnzipProgress(percentView, pb)))
                            throw new IOException("extract failed");

                        // After a successful extraction the archive is deleted. Otherwise the next
                        // call would find it and extract it again.
                        File _file = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
                        if (_file.exists()) {
                            LogUtil.w("xbl-locate-bug PopwinUtil delete filepath:" + AppConst.SD + AppConst.UNZIP_FILENAME);
                            _file.delete();
                        }
                    } catch (Exception e) {
                        // A failed extraction closes the popup on the UI thread and skips the end
                        // task, which would show 100%.
                        AppConst.getUIHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                aboutPopupWindow.dismiss();
                            }
                        });
                        // This return skips the XBUnzipEnd post below, so a failed run never shows
                        // 100%.
                        LogUtil.d("", "");
                        return;
                    }

                }

                // Reached after a successful extraction or when there was no archive. The end step
                // is posted to the UI handler because it changes views.
                AppConst.getUIHandler().post(new XBUnzipEnd(pb, percentView, aboutPopupWindow));
            }
        }

        UnzipTask task = new UnzipTask();
        ThreadPoolUtil.execute(task);
    }

    /**
     * Final UI step of popUZipWin. It shows 100%, waits 500 ms, hides the bar and the text, then
     * dismisses the popup. The tag on percentView is a one-shot flag: each run sets a fresh
     * object, the first delayed step to find it clears it and dismisses, and a later delayed step
     * finds null and leaves the popup alone. For example, two runs within 500 ms dismiss only
     * once.
     */
    private static class XBUnzipEnd implements Runnable {
        private ProgressBar pb;
        private TextView    percentView;
        private PopupWindow aboutPopupWindow;

        public XBUnzipEnd(ProgressBar pb, TextView percentView, PopupWindow aboutPopupWindow) {
            this.pb = pb;
            this.percentView = percentView;
            this.aboutPopupWindow = aboutPopupWindow;
        }

        public void run() {
            // Sets the progress drawable again before the final 100% is shown.
            pb.setProgressDrawable(Norvomex.instance.getResources().getDrawable(R.drawable.progressbg));
            percentView.setTag(new Object());
            percentView.setText("100%");
            percentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(View.GONE);
                    percentView.setVisibility(View.GONE);

                    if (percentView.getTag() == null)
                        return;

                    percentView.setTag(null);
                    aboutPopupWindow.dismiss();
                }
            }, 500);
        }

    }

    /**
     * IProgress adapter that turns extraction progress reports from ExtractZipUtils into updates
     * of the bar and the percent text, posted to the bar's UI thread.
     */
    private static class XBUnzipProgress implements IProgress {

        private TextView    percentView;
        private ProgressBar pb;
        private News        news;
        private int         _progress = 0;

        public XBUnzipProgress(TextView percentView, ProgressBar pb) {
            this.percentView = percentView;
            this.pb = pb;
        }

        @Override
        public void setProgress(int progress) {
            // The value goes into a field that is read when the posted runnable runs, so the bar
            // shows the latest reported value. If 40 and then 41 are reported before the UI thread
            // catches up, both posts display 41.
            _progress = progress;
            pb.post(new Runnable() {
                @Override
                public void run() {
                    pb.setProgress(_progress);
                    percentView.setText(_progress + "%");
                }
            });

        }

        @Override
        public void setNews(final News news) {
            this.news = news;
        }
    }

    public static void showPopwinAD(Activity activity, int type, String... params) {
        // Calls within one second of the last accepted call are ignored. With adLastTick at 10000,
        // a call at 10500 gives a gap of 500 and returns; a call at 11200 gives 1200 and goes on.
        // A gap of 0 or less, as after the clock is set back, is not blocked.
        long tick = System.currentTimeMillis();
        if (tick - adLastTick > 0 && tick - adLastTick < 1000) {
            // 1秒内只响应一次
            return;
        }

        // Same as setting adLastTick to tick. Only accepted calls move the stamp, so rejected taps
        // do not extend the window: after an accepted call at 10000, a tap at 10800 is dropped and
        // a tap at 11100 is accepted.
        adLastTick += tick - adLastTick;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.jiazhangshezhilogshow, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        // The close listener and the dismiss listener both read this tag to tell whether the close
        // has already been handled.
        contentView.setTag(new Object()); /* 标记是否被处理 */
        final Animation adAnimIn  = AnimationUtils.loadAnimation(activity, R.anim.slidingactivity_chu_left);
        final Animation adAnimOut = AnimationUtils.loadAnimation(activity, R.anim.slidingactivity_jing_left);
        // setFillAfter keeps the last frame of each slide, so the panel stays where the slide-in
        // ends and stays hidden after the slide-out until the window is gone.
        adAnimIn.setFillAfter(true);
        adAnimOut.setFillAfter(true);
        contentView.startAnimation(adAnimIn);
        Button closeButton  = (Button) contentView.findViewById(R.id.btn_close);
        Button sCloseButton = (Button) contentView.findViewById(R.id.btn_close_s);
        sCloseButton.setBackgroundColor(0);
        Button xCloseButton = (Button) contentView.findViewById(R.id.btn_close_x);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap on any of the three close views acts. Later taps find the tag
                // null and return.
                if (contentView.getTag() == null)
                    // 已被响应过
                    return;

                contentView.setTag(null);
                contentView.clearAnimation();
                // The slide-out starts, the main view reset is queued on the GL thread, and the
                // popup is dismissed 500 ms later so the slide-out can play before the window
                // goes.
                contentView.startAnimation(adAnimOut);
                Norvomex.resetXbltoMainViewOnGlThread();
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adPopupWindow.dismiss();
                    }
                }, 500);
            }
        };

        closeButton.setOnClickListener(onClickListener);
        sCloseButton.setOnClickListener(onClickListener);
        xCloseButton.setOnClickListener(onClickListener);
        xCloseButton.setBackgroundColor(0);

        // The slide view carries the panel's picture. It is resized from the top before its height
        // is used for the spacing below.
        SlideView my_image = (SlideView) contentView.findViewById(R.id.iv_parent);
        Utils.setBackground(my_image, activity, R.drawable.jiazhangpic);

        Utils.scalParamFix(my_image, Gravity.TOP);
        Utils.scalParamFix(closeButton, 54);
        ViewGroup.LayoutParams imageParam  = my_image.getLayoutParams();
        // Space left under the image is cut into fifths: two go to the top close band and three to
        // the bottom one. With a screen of 1280 and an image 780 high, bottomSpace is 100, so the
        // bands are 200 and 300. When the image fills the screen, bottomSpace is 0 or less and the
        // layout heights stay.
        int                    bottomSpace = (Utils.getBiggerScreenVisualSize() - imageParam.height) / 5;

        if (bottomSpace > 0) {
            ViewGroup.LayoutParams closeSParam = sCloseButton.getLayoutParams();
            ViewGroup.LayoutParams closeXParam = xCloseButton.getLayoutParams();
            closeSParam.height = bottomSpace * 2;
            closeXParam.height = bottomSpace * 3;
        }

        // Type 5 with at least one parameter gives the slide view a start URL of oneKeyPurchaseUrl
        // followed by params[0]. Other types, or an empty params array, leave its URL unset here.
        if (type == 5 && params != null && params.length > 0) {
            String webUrl = XuetangWebActivity.oneKeyPurchaseUrl + params[0] ;
            my_image.setStartUrl(webUrl);
        }

        my_image.init(adPopupWindow, 70, 70, type);

        // A dismissal that did not go through the close listener, such as the back key or an
        // outside touch, still finds the tag set and resets the main view here. A close-button
        // dismissal finds it null and skips, so the reset happens once per dismissal.
        adPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (contentView.getTag() == null)
                    // 已被响应过
                    return;

                Norvomex.resetXbltoMainViewOnGlThread();
            }
        });
    }

    public static void showAboutPopWindow(final Activity activity) {
        // These counters start over each time the page opens, so their dialogs need a full run of
        // taps within one opening. ella_click_switch, cocos_debug_switch and
        // toponerror_click_switch keep their counts.
        app_details_show = 0;
        h5_click_switch = 0;
        app_ejpdetails_show = 0;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.about_v2, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        aboutPopupWindow.setContentView(contentView);
        aboutPopupWindow.setAnimationStyle(R.style.animationpopwindow);
        if (TextUtils.isEmpty(Settings.factory)) {
            // Immersive full-screen flags are applied only when Settings.factory is empty.
            aboutPopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        aboutPopupWindow.setFocusable(true);
        // Semi-transparent black backdrop, alpha 100 out of 255.
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
        // Sized in portrait: the width is the smaller screen side and the height the bigger one.
        aboutPopupWindow.setWidth(Utils.getSmallerScreenVisualSize());
        aboutPopupWindow.setHeight(Utils.getBiggerScreenVisualSize());
        // Clipping is turned off and the private mLayoutInScreen field of PopupWindow is set
        // through reflection, so the popup is laid out in screen coordinates. If the field is
        // missing or inaccessible, the error is only printed and the popup shows with the
        // defaults.
        aboutPopupWindow.setClippingEnabled(false);
        try {
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(aboutPopupWindow, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        aboutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // When NotchUtil reports a notch, the status bar placeholder takes the real status bar
        // height. Any exception here leaves the layout's own height.
        try {
            if (NotchUtil.hasNotchAtOPPO(activity)) {
                View statusBarView = contentView.findViewById(R.id.view_statusbar);
                ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
                lp.height = NotchUtil.getStatusBarHeight(activity);
            }
        } catch (Exception e) {
        }

        RelativeLayout titleLayout = (RelativeLayout) contentView.findViewById(R.id.layout_title);
        View           backView    = contentView.findViewById(R.id.view_title_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutPopupWindow.dismiss();
                PlayMusic.getInstrance().playAssets(v.getContext(),"allaudios/animationSound/ui002.mp3");
            }
        });

        TextView btn_check       = (TextView) contentView.findViewById(R.id.btn_check);
        btn_check.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        TextView btn_banbanhao   = (TextView) contentView.findViewById(R.id.tv_banbanhao);
        btn_banbanhao.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        // A user id of 0 means there is no user, and the label is left empty.
        if (Utils.getUserId(activity) == 0) {
            btn_banbanhao.setText("");
        } else {
            btn_banbanhao.setText("" + Utils.getUserId(activity));
        }
        TextView tv_title_view   = (TextView) contentView.findViewById(R.id.tv_title_text);
        View     view_about_part1   = contentView.findViewById(R.id.view_about_part1);
        View     view_about_part2   = contentView.findViewById(R.id.view_about_part2);
        TextView tv_about_part4 = (TextView) contentView.findViewById(R.id.tv_about_part4);
        TextView tv_about1      = (TextView) contentView.findViewById(R.id.tv_about_contact1);
        TextView tv_about2      = (TextView) contentView.findViewById(R.id.tv_about_contact2);
        TextView tv_about3      = (TextView) contentView.findViewById(R.id.tv_about_contact3);
        TextView tv_about4      = (TextView) contentView.findViewById(R.id.tv_about_contact4);
        TextView tv_channel_name20200401  = (TextView) contentView.findViewById(R.id.tv_channel_name);
        TextView tv_about_privacy  = (TextView) contentView.findViewById(R.id.tv_about_privacy);

        tv_about_privacy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getFourthTextsize());
        tv_about_part4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getThirdTextsize());
        tv_about1.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
        tv_about2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getFourthTextsize());
        tv_about3.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getFourthTextsize());
        tv_about4.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getFourthTextsize());
        tv_channel_name20200401.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getFourthTextsize());
        // The channel label shows only for channels whose name contains "preload".
        if (!TextUtils.isEmpty(Settings.BaiduMobAd_CHANNEL) && Settings.BaiduMobAd_CHANNEL.contains("preload")) {
            tv_channel_name20200401.setVisibility(View.VISIBLE);
            tv_channel_name20200401.setText(Settings.BaiduMobAd_CHANNEL);
        }


        Utils.scalParamFix(titleLayout, Gravity.TOP);
        Utils.scalParamFix(backView, Gravity.TOP);

        View views[] = {btn_check, btn_banbanhao, view_about_part1, view_about_part2, tv_about_part4, tv_about1, tv_about2, tv_about3, tv_about4};
        for (View view : views) {
            Utils.scalParamFix(view, 59);
        }

        // The title is bold only while LogUtil.H5_PROTOCOL is "http", which gives a visible marker
        // of the current protocol.
        tv_title_view.getPaint().setFakeBoldText(LogUtil.H5_PROTOCOL.equals("http"));
        btn_banbanhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Post-increment plus modulo opens the dialog on every click_count-th tap. With
                // DEBUG set, click_count is 3: counter values 0 and 1 do nothing, and 2 gives 2 %
                // 3 == 2, so the third tap opens it, then the sixth, and so on. Without DEBUG it
                // is every 20th tap.
                int click_count = LogUtil.DEBUG ? 3 : 20 ;
                if (ella_click_switch++ % click_count == click_count -1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("-----ella绘本失败信息-----\n");
                    // A null or empty error list leaves only the header line in the dialog.
                    if (EllaBookUtils.ellaErrorInfoList != null && EllaBookUtils.ellaErrorInfoList.size() > 0) {
                        for (int i = 0 ; i < EllaBookUtils.ellaErrorInfoList.size(); i++) {
                            sb.append(EllaBookUtils.ellaErrorInfoList.get(i) + "\n");
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(""
                            .concat(LogUtil.DEBUG ? "" : ""));
                    builder.setMessage(sb.toString());

                    LogUtil.i("","EllaBookUtils ellaErrorInfoList:" + sb.toString());

                    // The button copies exactly the text shown. setCanceledOnTouchOutside(false)
                    // is applied to the dialog returned by show(), so outside taps do not close
                    // it.
                    builder.setNegativeButton("知道了并复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.copy2Clipboard(activity, sb.toString(), true);
                        }
                    });
                    builder.show().setCanceledOnTouchOutside(false);
                }
            }
        });

        view_about_part2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once LogUtil.COCOS_PROCESS_DEBUG is on, every tap sends command 10. Before that,
                // the 3rd tap with DEBUG (or the 10th without) sets the flag and sends it. The
                // flag is static, so it stays on for the rest of the process.
                if (LogUtil.COCOS_PROCESS_DEBUG) { /* 断点设备模式下支持循环关断点 */
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":10}");
                } else if (cocos_debug_switch++ % (LogUtil.DEBUG ? 3 : 10) == (LogUtil.DEBUG ? 2 : 9)) {
                    LogUtil.COCOS_PROCESS_DEBUG = true;
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":10}");
                    if (LogUtil.DEBUG) {
                        ToastUtils.show(activity, "cocos debug open~");
                    }
                }
            }
        });

        tv_title_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same tap rule as the user-number label: every 3rd tap with DEBUG, every 20th
                // without, shows the last recorded ad error.
                int click_count = LogUtil.DEBUG ? 3 : 20 ;
                if (toponerror_click_switch++ % click_count == click_count-1) {
                    BaseApplication baseApplication = BaseApplication.INSTANCE;
                    StringBuilder sb = new StringBuilder();
                    sb.append("-----最后一次topon聚合广告失败信息-----\n");
                    sb.append(AppConst.toponNoAdError + "\n");

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(""
                            .concat(LogUtil.DEBUG ? "" : ""));
                    builder.setMessage(sb.toString());

                    LogUtil.i("","toponNoAdError:" + AppConst.toponNoAdError);

                    builder.setNegativeButton("知道了并复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.copy2Clipboard(activity, sb.toString(), true);
                        }
                    });
                    builder.show().setCanceledOnTouchOutside(false);
                }
            }
        });

        // One listener serves all four contact labels, so they share app_details_show. With DEBUG,
        // tapping the first, second and third label once each opens the report on the third tap.
        View.OnClickListener detailOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int click_count = LogUtil.DEBUG ? 3 : 20 ;
                if (app_details_show++ % click_count == click_count -1) {
                    BaseApplication baseApplication = BaseApplication.INSTANCE;
                    StringBuilder sb = new StringBuilder();
                    sb.append("--------用户及设备信息--------\n");
                    sb.append("uid:" + Utils.getUserId(v.getContext()) + "\n");

                    // Optional values such as uuid, the interstitial name, the ip address and the
                    // token are added only when non-empty, so the report's line count varies
                    // between devices.
                    if (!TextUtils.isEmpty(Settings.uuid)) {
                        sb.append("uuid:" + Settings.uuid + "\n");
                    }

                    if (!TextUtils.isEmpty(AdvertConst.toponInterAdName)) {
                        sb.append( AdvertConst.toponInterAdName + "\n");
                    }

                    sb.append("sync_switch:" + Settings.sync_switch + "\n");
                    sb.append("h5_type:" + LogUtil.H5_PROTOCOL + "\n");
                    sb.append("isVip:" + Utils.isVip() + "\n");
                    sb.append("isSvip:" + Utils.isSvip() + "\n");
                    sb.append("isNewUser:" + Utils.isNewUser() + "\n");
                    sb.append("newUserAdConfig:" + Settings.newUserDuration + "\n");
                    // Settings.addTime is in seconds. Multiplying by the long 1000L avoids int
                    // overflow: 1,700,000,000 seconds is 1.7e12 ms, far past the int range.
                    if (Settings.addTime != 0) {
                        Date date = new Date();
                        date.setTime(Settings.addTime * 1000L);
                        sb.append( "" + Settings.getFormatter("yyyy-MM-dd HH:mm:ss").format(date) + "\n");
                    }
                    sb.append( "" + ( AppConst.appStartCostTicks > 0 ? AppConst.appStartCostTicks + "" : "" ) + "\n");
                    sb.append( "" + Thread.activeCount() + "" + "\n");
                    sb.append( "" + Settings.startCount + "\n");

                    sb.append( "" + ( TextUtils.isEmpty(Settings.COMPILE_TIME) ? "无(非打包机生成包)" : Settings.COMPILE_TIME ) + "\n");

                    sb.append("channel:" + Settings.BaiduMobAd_CHANNEL + "\n");
                    sb.append("versionCode:" + AppConst.CURRENT_VERSION_CODE + "\n");
                    sb.append("version-fake:" + AppConst.CURRENT_VERSION_FAKE + "\n");
                    sb.append("version-api:" + AppConst.getApiVersion() + "\n");

                    if (!TextUtils.isEmpty(AppConst.CURRENT_VERSION_BUGLY))
                        sb.append( "version-bugly:" + AppConst.CURRENT_VERSION_BUGLY + "\n");
                    sb.append("support Miit-Msa sdk:" + Settings.supportMiit + "\n");
                    sb.append("oaid:" + Settings.oaid + "\n");
                    sb.append("deviceId:" + Utils.getDeviceId(v.getContext()) + "\n");
                    sb.append("androidId:" + Utils.getAndroidId(v.getContext()) + "\n");
                    if (!TextUtils.isEmpty(Settings.ipaddress)) {
                        sb.append( "" + Settings.ipaddress + "\n");
                    }
                    sb.append( "" + (TextUtils.isEmpty(Settings.pushcid) ? "" : Settings.pushcid) + "\n");
                    sb.append("mode:" + ( Settings.isHd == 1 ? "" : "") + "\n");
                    sb.append( "wxminiSupport:" +  Utils.isWxAppSupportMiniProgram(activity) + "\n");
                    sb.append( "screeDpiType:" +  Utils.getScreenDpiType(activity) + "\n");
                    sb.append("visualScreenSize(w*h):" + AppConst.SCREEN_VISUAL_WIDTH + "*" + AppConst.SCREEN_VISUAL_HEIGHT + "\n");
                    sb.append("realScreenSize(w*h):" + AppConst.SCREEN_WIDTH + "*" + AppConst.SCREEN_HEIGHT + "\n");
                    sb.append( "" + Utils.getDeviceOsversion() + "\n");
                    sb.append("manufacturer:" + Utils.getDeviceManufacturer() + "\n");
                    sb.append("brand:" + Utils.getDeviceBrand() + "\n");
                    sb.append("model:" + Utils.getDeviceModel() + "\n");
                    sb.append( "" + QbSdk.getTbsSdkVersion() + "\n");
                    sb.append("tbs-x5-initSucc:" + AppConst.isX5SdkInitSuccess + "\n");
                    sb.append("ram:" + (Settings.memoryCap > 0 ? (Settings.memoryCap + "") : "") + "\n");
                    sb.append( "" + Utils.hasSimCard(v.getContext()) +"\n");

                    // Joins every supported ABI with " | ", for example "arm64-v8a | armeabi-v7a".
                    // A null or empty array leaves the value empty.
                    String cpuApi = "";
                    if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                        cpuApi += "" + Build.SUPPORTED_ABIS[0];
                        if (Build.SUPPORTED_ABIS.length > 1) {
                            for (int i = 1; i < Build.SUPPORTED_ABIS.length; i++) {
                                cpuApi += " | " + Build.SUPPORTED_ABIS[i];
                            }
                        }
                    }

                    sb.append("CPU_ABI support:" + cpuApi + "\n");
                    if (AppConst.isCpuArchitecture64)
                        sb.append("CPU support 64:true" + "\n");
                    else
                        sb.append("CPU only support 32!" + "\n");
                    // The version number is read only when Settings.isHwchannel is set; otherwise
                    // a fixed note is shown instead.
                    sb.append("emui:" + ( Settings.isHwchannel ? Float.valueOf(Utils.getEmuiVersion()) : "只有华为渠道包和华为设备才显示" ) + "\n");
                    sb.append("audio speed:" + LogUtil.AUDIO_SPEED + "\n");

                    sb.append("file save path:" +  AppConst.SDPATH + "\n");

                    sb.append("restinterval debug:" + LogUtil.RESTINTERVAL_DEBUG + "\n");
                    sb.append("restduration debug:" + LogUtil.RESTDURATION_DEBUG + "\n");
                    sb.append("" + Utils.isPad(contentView.getContext()) + "\n");
                    if (!TextUtils.isEmpty(Settings.umDeviceToken)) {
                        sb.append("umToken:"+ Settings.umDeviceToken);
                    }

                    // Errors kept in AppConst.appErrList are appended one per line at the end of
                    // the report.
                    if (AppConst.appErrList != null && AppConst.appErrList.size() > 0) {
                        sb.append("");
                        for (int i = 0 ; i < AppConst.appErrList.size(); i++) {
                            sb.append(AppConst.appErrList.get(i) + "\n");
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(""
                            .concat(LogUtil.DEBUG ? "" : ""));
                    builder.setMessage(sb.toString());

                    // The same report text is written to the log, shown in the dialog and copied
                    // by its button.
                    LogUtil.i("","Norvomex debug info:" + sb.toString());

                    builder.setNegativeButton("知道了并复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.copy2Clipboard(activity, sb.toString(), true);
                        }
                    });
                    builder.show().setCanceledOnTouchOutside(false);
                }
            }
        };
        tv_about1.setOnClickListener(detailOnClickListener);
        tv_about2.setOnClickListener(detailOnClickListener);
        tv_about3.setOnClickListener(detailOnClickListener);
        tv_about4.setOnClickListener(detailOnClickListener);

        // This dialog opens on every third tap regardless of DEBUG, but the listener is attached
        // only in DEBUG builds. Lines follow the iteration order of AppConst.ejpInfoMap's values.
        View.OnClickListener ejpdetailOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (app_ejpdetails_show++ % 3 == 2) {
                    StringBuilder infoStrb = new StringBuilder();
                    if (AppConst.ejpInfoMap != null && AppConst.ejpInfoMap.size() > 0) {
                        for (String info : AppConst.ejpInfoMap.values()) {
                            infoStrb.append(info + "\n");
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("---二级包下载、更新或点击时间及大小等信息----");
                    builder.setMessage(infoStrb.toString());

                    builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
            }
        };

        if (LogUtil.DEBUG)
            tv_about_part4.setOnClickListener(ejpdetailOnClickListener);

        // The label shows the displayed version. A tap only sends ACTION_CHECK_VERSION through
        // LocalBroadcast and leaves the check to its receiver.
        btn_check.setText(AppConst.CURRENT_VERSION_FAKE + "");

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_CHECK_VERSION"));
            }
        });
    }


    private static boolean saveSdk1Config(Context mContext){
        // Without an sd card it returns false before anything changes, including the protocol.
        if (!Utils.hasSdcard())
            return false;

        JSONObject obj = new JSONObject();
        try {
            obj.put("envswitch", LogUtil.DEBUG ? 2 : 1); /* 1 生产环境 2 测试环境 */
            obj.put("logswitch", LogUtil.LOG_DEBUG ? 1 : 2); /* 1 打印日志 2不打印 */

            // H5_PROTOCOL is flipped in memory before the file is written, so the switch takes
            // effect even if the write or the check later fails. For example, "http" becomes
            // "https".
            if (LogUtil.H5_PROTOCOL.equals("http")) {
                LogUtil.H5_PROTOCOL = "https";
            } else {
                LogUtil.H5_PROTOCOL = "http";
            }
            obj.put("", LogUtil.H5_PROTOCOL.equals("http") ? 2 : 1); /* 1 https 2 http */
            obj.put("upgradeswitch", LogUtil.UPGRADE_DEBUG ? 1 : 2); /* 1 打开 升级逻辑 2 关闭升级逻辑 */
            // The rest flags use 2 when their debug switch is on and 1 when it is off, the same
            // codes as the environment flag.
            obj.put("restinterval", LogUtil.RESTINTERVAL_DEBUG ? 2 : 1);
            obj.put("restduration", LogUtil.RESTDURATION_DEBUG ? 2 : 1);
            obj.put("wechat", LogUtil.APP_UNINSTALL_FLAG);
            obj.put("wxmini", LogUtil.WXMINI_DEBUG_VALUE);
            obj.put("advert", LogUtil.ADVERT_DEBUG);
            obj.put("speed", LogUtil.AUDIO_SPEED);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = obj.toString();
        // The secret is loaded on first use from the manifest meta-data entry ENV_SECRET and kept
        // in Settings.env_secret.
        if (TextUtils.isEmpty(Settings.env_secret)) {
            Settings.env_secret = Utils.getMetaValue(mContext, "ENV_SECRET");
        }
        // The key is the secret followed by the device manufacturer and model, so the file
        // decrypts only with the same secret on the same manufacturer and model.
        String encrypt = Utils.encrypt(content,
                Settings.env_secret + "" + Utils.getDeviceManufacturer() + ""
                        + Utils.getDeviceModel());

        String path = AppConst.ENV_FILE_DIRECTORY;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File configFile = new File(AppConst.ENV_FILE_PATH);
        // After writing, the file is read back and decrypted with the same key. The call counts as
        // saved only when the protocol code read back matches the one just set.
        boolean isOk = FileUtils.writeSimplyFile(configFile, encrypt.getBytes());
        if (configFile != null && isOk) {
            String jsonString = FileUtils.readSimplelyFile(configFile);
            if (jsonString != null) {
                String json = null;
                try {
                    json = Utils.decrypt(jsonString,
                            Settings.env_secret + ""
                                    + Utils.getDeviceManufacturer() + ""
                                    + Utils.getDeviceModel());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty decrypt result or a JSON parse failure falls through to false, even
                // though the file was written.
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        int protocol = jsonObject.optInt("");
                        int protocolTmp = LogUtil.H5_PROTOCOL.equals("http") ? 2 : 1;

                        /* 读回的协议类型与当前一致才算保存成功 */
                        if (protocolTmp == protocol)
                            return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return false;
            }

            return false;
        }

        // Reached only when the write failed: a toast is shown and the method returns false.
        ToastUtils.show(mContext, "");
        return false;
    }


    public static synchronized void showGuideDialog(final Activity activity, final int guideType, final String picName, final String otherInfo, final int enterType) {
        // Only one guide dialog at a time. Further calls return while commonDialog is set, and the
        // dismiss listener clears it.
        if (commonDialog != null)
            return;

        commonDialog = new AlertDialog.Builder(activity).create();
        Window window = commonDialog.getWindow();
        // The full-screen flag is set before show(); gravity and the match-parent size are set
        // after it, and setContentView then replaces the dialog's own content with the guide
        // layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        commonDialog.show();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View contentView = View.inflate(activity,
                R.layout.dialog_guide_buyxt, null);
        commonDialog.setContentView(contentView);// 设置布局样式
        final View dialogContainer = commonDialog.getWindow().findViewById(R.id.container);
        // This tag is the one-shot handled flag shared by the close listener, the back key handler
        // and the listeners of the GUIDE_VIEWXT branch.
        dialogContainer.setTag(new Object());

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {

                        if (dialogContainer.getTag() == null)
                            return;

                        dialogContainer.setTag(null);

                        // Closing resets the main view only for GUIDE_NICK_SETTING. GUIDE_BUYXT
                        // does its reset in the dismiss listener instead, on every dismissal.
                        if (guideType == AppConst.GUIDE_NICK_SETTING)
                            Norvomex.resetXbltoMainViewOnGlThread();

                        if (commonDialog != null)
                            commonDialog.dismiss();
                    }
                };

        View closeButton = dialogContainer.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(onClickListener);

        View sCloseButton = dialogContainer.findViewById(R.id.btn_close_s);
        sCloseButton.setOnClickListener(onClickListener);
        sCloseButton.setBackgroundColor(0);

        View xCloseButton = dialogContainer.findViewById(R.id.btn_close_x);
        xCloseButton.setOnClickListener(onClickListener);
        xCloseButton.setBackgroundColor(0);

        SlideView my_image = (SlideView) dialogContainer.findViewById(R.id.view_unlocker);

        // The slide view is set up for every type except GUIDE_VIEWXT, which hides it further
        // down.
        if (guideType != AppConst.GUIDE_VIEWXT)
            my_image.init(commonDialog, 70, 70, guideType);

        // These four types share the image-and-slider layout. Every other type gets only the slide
        // view and the close bands in the else branch.
        if (guideType == AppConst.GUIDE_BUYXT || guideType == AppConst.GUIDE_VIEWXT || guideType == AppConst.GUIDE_NICK_SETTING || guideType == AppConst.GUIDE_YOUZAN_HLW) {
            ImageView guideImage = (ImageView) dialogContainer.findViewById(R.id.iv_content);
            View      sliderView = dialogContainer.findViewById(R.id.iv_slider);

            if (guideType == AppConst.GUIDE_YOUZAN_HLW) {
                RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
                RelativeLayout.LayoutParams closeSParam = (RelativeLayout.LayoutParams) sCloseButton.getLayoutParams();
                RelativeLayout.LayoutParams closeXParam = (RelativeLayout.LayoutParams) xCloseButton.getLayoutParams();

                if (imageParam != null) {
                    // p is the height-to-width ratio with 39 taken off the long side. With sides
                    // 540 and 400, p = 501 / 400 = 1.25, below 1.544: the image gets height 501
                    // and width (int)(501 * 0.6476684) = 324, the slider 324 by (int)(324 *
                    // 0.22666667) = 73, and the close bands 24 and 15.
                    float p = Utils.getBiggerScreenVisualSize();
                    p -= 39;
                    p /= Utils.getSmallerScreenVisualSize();

                    if (p < 1.544f) {
                        imageParam.height = Utils.getBiggerScreenVisualSize() - 39;
                        imageParam.width = (int) ((Utils.getBiggerScreenVisualSize() - 39) * 0.6476684f);

                        closeSParam.height = 24;
                        closeXParam.height = 15;

                        RelativeLayout.LayoutParams sliderParam = (RelativeLayout.LayoutParams) sliderView.getLayoutParams();
                        sliderParam.width = imageParam.width;
                        sliderParam.height = (int) (imageParam.width * 0.22666667f);

                    } else {
                        // Wide-ratio case. With sides 640 and 360, p = 601 / 360 = 1.67. The image
                        // is 360 wide and imageHeight = (int)(360 * 1.544) = 555, so v = 85. The
                        // bands become (int)(85 * 0.61538464) + 24 = 76 and (int)(85 * 0.3846154)
                        // + 15 = 47. The two factors add up to 1, so v is split between the two
                        // bands.
                        imageParam.width = Utils.getSmallerScreenVisualSize();
                        int imageHeight = (int) (Utils.getSmallerScreenVisualSize() * 1.544f);

                        if (closeSParam != null && closeXParam != null) {
                            float v = Utils.getBiggerScreenVisualSize() - imageHeight;
                            closeSParam.height = (int) (v * 0.61538464f) + 24;
                            closeXParam.height = (int) (v * 0.3846154f) + 15;
                        }

                        Utils.scalParamFix(sliderView, 57);
                    }

                    // The image is placed between the two close bands by using their heights as
                    // its top and bottom margins.
                    imageParam.topMargin = closeSParam.height;
                    imageParam.bottomMargin = closeXParam.height;
                }
            } else if (!TextUtils.isEmpty(picName)) {
                // The picture comes from AppConst.MENU_LOGO + picName. A missing file raises an
                // exception that the empty catch absorbs, as does any decode failure, and the
                // layout's default image stays.
                try {
                    String filePath = picName;
                    File   _file    = new File(AppConst.MENU_LOGO + filePath);

                    if (!_file.exists())
                        throw new NullPointerException();

                    Bitmap bp = AnimUtil.createBitMap(AppConst.MENU_LOGO + filePath);
                    if (bp != null) {
                        // A bitmap exactly 720 high is treated as an old asset: the image height
                        // is fixed at 321, the slider gets the old background, and the close
                        // margins are zeroed. Tag 1 on the slider marks the old button, which the
                        // GUIDE_VIEWXT branch checks before setting the new one.
                        if (bp.getHeight() == 720) {
                            // 适配老资源
                            ViewGroup.LayoutParams guideParams = guideImage.getLayoutParams();
                            if (guideParams != null)
                                guideParams.height = 321;

                            // 兼容老资源
                            if (guideType == AppConst.GUIDE_BUYXT) {
                                sliderView.setBackgroundResource(R.drawable.picture_buyxt_sliderold);
                            } else {
                                sliderView.setBackgroundResource(R.drawable.pcenterbtn_old_selecter);
                                sliderView.setTag(1); /* 设置按钮类型 */
                            }

                            ViewGroup.MarginLayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                            if (closeParams != null) {
                                closeParams.topMargin = 0;
                                closeParams.rightMargin = 0;
                            }
                        }

                        guideImage.setBackgroundDrawable(new BitmapDrawable(bp));
                    }

                } catch (Exception e) {
                }
            }

            // GUIDE_YOUZAN_HLW and GUIDE_BUYXT pass otherInfo as the slide view's start URL and
            // enterType as its entry type. For GUIDE_YOUZAN_HLW only the upper band and the slide
            // view are rescaled here, because its image and lower band were sized above.
            if (guideType == AppConst.GUIDE_YOUZAN_HLW) {
                my_image.setStartUrl(otherInfo);
                my_image.setEnterType(enterType);
                View _views[] = {sCloseButton, my_image};
                for (View v : _views) {
                    Utils.scalParamFix(v, Gravity.TOP | Gravity.LEFT);
                }
            } else if (guideType == AppConst.GUIDE_BUYXT) {
                my_image.setStartUrl(otherInfo);
                my_image.setEnterType(enterType);
                View _views[] = {sCloseButton, xCloseButton, guideImage, sliderView, my_image};
                for (View v : _views) {
                    Utils.scalParamFix(v, Gravity.TOP | Gravity.LEFT);
                }
            } else if (guideType == AppConst.GUIDE_NICK_SETTING) {
                // The nickname guide uses fixed slider geometry and fixed bitmaps. The loop below
                // then scales the geometry with the other views.
                RelativeLayout.LayoutParams sliderParam = (RelativeLayout.LayoutParams) sliderView.getLayoutParams();
                if (sliderParam != null) {
                    sliderParam.width = 250;
                    sliderParam.leftMargin = 35;
                    sliderParam.height = 56;
                    sliderParam.topMargin = 9;
                }

                Bitmap ResBitmap = Utils.readBitMap(activity, R.drawable.picture_buyxt_slider2_n);
                sliderView.setBackgroundDrawable(new BitmapDrawable(ResBitmap));

                Bitmap ResBitmap2 = Utils.readBitMap(activity, R.drawable.ic_nickname_guide);
                guideImage.setBackgroundDrawable(new BitmapDrawable(ResBitmap2));

                View views[] = {sCloseButton, xCloseButton, guideImage, sliderView, my_image};
                for (View v : views) {
                    Utils.scalParamFix(v, Gravity.TOP | Gravity.LEFT);
                }
            } else if (guideType == AppConst.GUIDE_VIEWXT) {
                // GUIDE_VIEWXT hides the slide view and the trace view, so the slider becomes a
                // plain button. The new-style selector is applied unless the old-asset branch
                // already tagged it.
                my_image.setVisibility(View.GONE);
                if (sliderView.getTag() == null)
                    sliderView.setBackgroundResource(R.drawable.pcenterbtn_selecter);

                View traceView = dialogContainer.findViewById(R.id.traceview);
                traceView.setVisibility(View.GONE);
                View view[] = {sCloseButton, xCloseButton, guideImage, sliderView};
                for (View v : view) {
                    Utils.scalParamFix(v, Gravity.TOP | Gravity.LEFT);
                }

                // Replaces the shared close listener for this type. The replacement marks the
                // dialog handled and dismisses without any main view reset.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogContainer.setTag(null);
                        if (commonDialog != null)
                            commonDialog.dismiss();
                    }
                });

                // The slider opens the web activity with otherInfo as the start URL, or
                // XuetangWebActivity.startfmUrl when otherInfo is empty, then closes the dialog.
                sliderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(activity, ActivityUtil.getXuetangWebActivityClass());
                        intent.putExtra("startUrl", TextUtils.isEmpty(otherInfo) ? XuetangWebActivity.startfmUrl : otherInfo);
                        activity.startActivity(intent);
                        dialogContainer.setTag(null);
                        if (commonDialog != null)
                            commonDialog.dismiss();
                    }
                });
            }

            ViewGroup.LayoutParams imageParam  = guideImage.getLayoutParams();
            ViewGroup.LayoutParams sliderParam = sliderView.getLayoutParams();
            // Runs for all four types after their own sizing. The space left beside the image and
            // slider is split equally between the two close bands: with a screen of 640, an image
            // of 321 and a slider of 80, each band is 119. When positive, this replaces any band
            // heights set above.
            int                    bottomSpace = (Utils.getBiggerScreenVisualSize() - imageParam.height - sliderParam.height) / 2;

            if (bottomSpace > 0) {
                ViewGroup.LayoutParams closeSParam = sCloseButton.getLayoutParams();
                ViewGroup.LayoutParams closeXParam = xCloseButton.getLayoutParams();
                closeSParam.height = closeXParam.height = bottomSpace;
            }

        } else {
            View views[] = {sCloseButton, xCloseButton, my_image};
            for (View v : views) {
                Utils.scalParamFix(v, Gravity.TOP | Gravity.LEFT);
            }

            ViewGroup.LayoutParams imageParam  = my_image.getLayoutParams();
            // Other types split the space under the slide view into fifths: two for the top band
            // and three for the bottom, the same rule as showPopwinAD.
            int                    bottomSpace = (Utils.getBiggerScreenVisualSize() - imageParam.height) / 5;
            if (bottomSpace > 0) {
                ViewGroup.LayoutParams closeSParam = sCloseButton.getLayoutParams();
                ViewGroup.LayoutParams closeXParam = xCloseButton.getLayoutParams();
                closeXParam.height = bottomSpace * 3;
                closeSParam.height = bottomSpace * 2;
            }
        }

        Utils.scalParamFix(closeButton, 54);

        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is always consumed. The first press is handled like the close
                // listener; later presses find the tag null and do nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 监听到返回按钮点击事件
                    if (dialogContainer.getTag() == null)
                        return true;

                    dialogContainer.setTag(null);

                    if (guideType == AppConst.GUIDE_NICK_SETTING)
                        Norvomex.resetXbltoMainViewOnGlThread();

                    if (commonDialog != null)
                        commonDialog.dismiss();

                    return true;
                }
                // Returning false passes every other key to the dialog's default handling.
                return false;
            }
        });

        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the reference lets the next showGuideDialog call through. For
                // GUIDE_BUYXT the main view is reset on any dismissal, whatever caused it.
                commonDialog = null;
                if (guideType == AppConst.GUIDE_BUYXT) {
                    Norvomex.resetXbltoMainViewOnGlThread();
                }
            }
        });
    }

    public static synchronized void showPayoptionsDialog(final Activity activity) {
        View contentView = View.inflate(activity, R.layout.dialog_paypop_layout, null);
        final PopupWindow payPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        payPopupWindow.setContentView(contentView);
        payPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        payPopupWindow.setFocusable(true);
        payPopupWindow.setTouchable(true);
        // The backdrop uses the transl3 color resource, so the screen behind is dimmed rather than
        // hidden.
        payPopupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.transl3)));
        payPopupWindow.update();
        payPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);

        final View container = contentView.findViewById(R.id.rl_dialog_content);
        // The second setTag overrides the first. The non-null object is the handled flag checked
        // by every listener below.
        container.setTag(1);
        container.setTag(new Object());

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (container.getTag() == null)
                            return;

                        container.setTag(null);
                        payPopupWindow.dismiss();
                    }
                };

        TextView  promptInfo = (TextView) contentView.findViewById(R.id.tv_prompt_info);
        final View closeView = contentView.findViewById(R.id.view_close_button);
        View       sCloseView = contentView.findViewById(R.id.view_above_button);
        sCloseView.setBackgroundColor(0);
        View xCloseView = contentView.findViewById(R.id.view_below_button);
        xCloseView.setBackgroundColor(0);
        closeView.setOnClickListener(onClickListener);
        sCloseView.setOnClickListener(onClickListener);
        xCloseView.setOnClickListener(onClickListener);

        TextView topButton    = (TextView) contentView.findViewById(R.id.tv_top_button);
        TextView bottomButton = (TextView) contentView.findViewById(R.id.tv_bottom_button);

        topButton.getPaint().setFakeBoldText(true);
        bottomButton.getPaint().setFakeBoldText(true);

        promptInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
        topButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());

        Utils.scalParamFix(container, Gravity.TOP | Gravity.LEFT);
        Utils.scalParamFix(closeView, 54);
        Utils.scalParamFix(bottomButton, 56);
        Utils.scalParamFix(topButton, 56);
        Utils.scalParamFix(promptInfo, 39);

        // A dismissal that skipped the buttons, such as the back key or an outside touch, clears
        // the tag here, so a late tap on either option does nothing.
        payPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (container.getTag() == null)
                    return;

                container.setTag(null);
                payPopupWindow.dismiss();
            }
        });

        // Each option sends its own LocalBroadcast action and records a statistics event. Only the
        // first option or close tap acts, because each one clears the tag before dismissing.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (container.getTag() == null)
                    return;

                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXSCAN_START"));
                Norvomex.statisticsBaidu("trybuy", "wxshaoma");
                container.setTag(null);
                payPopupWindow.dismiss();

            }
        });

        bottomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (container.getTag() == null)
                    return;

                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_WXPAY_START"));
                Norvomex.statisticsBaidu("trybuy", "weixin");
                container.setTag(null);
                payPopupWindow.dismiss();
            }
        });
    }

    public static synchronized void showSelectsexDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_selsex_layout, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());
        final View      container    = contentView.findViewById(R.id.container);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView girlView = (TextView) contentView.findViewById(R.id.tv_girl_button);
        TextView boyView = (TextView) contentView.findViewById(R.id.tv_boy_button);

        // The girl button sends 1 and the boy button 0 with ACTION_SELECT_SEX. The broadcast is
        // sent before the handled tag is checked, and only the dismissal depends on it.
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("ACTION_SELECT_SEX");
                intent.putExtra("", 1);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("ACTION_SELECT_SEX");
                intent.putExtra("", 0);
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        };

        // A tap on the backdrop container or on cancel closes the sheet without sending any
        // choice.
        container.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        // All three buttons get the same scaling, main text size and bold paint.
        TextView views[] = {cancelButton, girlView, boyView};
        for (TextView view : views) {
            Utils.scalParamFix(view, 57);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            view.getPaint().setFakeBoldText(true);
        }

        adPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
    }

    public static synchronized void showLogViewDialog(final Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_logview_layout, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());
        final View      container     = contentView.findViewById(R.id.container);
        TextView cancelButton  = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView yblogcButton  = (TextView) contentView.findViewById(R.id.tv_yblog_clearbutton);
        TextView yblogButton   = (TextView) contentView.findViewById(R.id.tv_yblog_button);
        TextView apilogButton  = (TextView) contentView.findViewById(R.id.tv_apirequest_button);
        TextView apilogcButton = (TextView) contentView.findViewById(R.id.tv_apirequest_clearbutton);
        TextView adlogButton   = (TextView) contentView.findViewById(R.id.tv_adlog_button);
        TextView adlogcButton  = (TextView) contentView.findViewById(R.id.tv_adlog_clearbutton);
        TextView applogcButton = (TextView) contentView.findViewById(R.id.tv_applog_clearbutton);
        TextView applogButton  = (TextView) contentView.findViewById(R.id.tv_applog_button);

        // Each clear button asks for confirmation first. Confirming empties the log file on
        // ThreadPoolUtil, resets the in-memory copy at once and closes the sheet if it is not
        // already handled.
        applogcButton.setOnClickListener((View v) -> {
            DialogFactory.showSimplePromptDialog(v.getContext(), new DialogAdapter() {
                @Override
                public void onRightClick() {
                    ThreadPoolUtil.execute(() -> FileUtils.clearTxtFile(AppConst.APPLOG_PATH));
                    AppConst.ybAppLog = "";
                    if (contentView.getTag() == null)
                        return;

                    contentView.setTag(null);
                    adPopupWindow.dismiss();
                }
            }.putParameter("leftCommandRid", R.string.cancel)
                    .putParameter("rightCommandRid", R.string.delete)
                    .putParameter("fontBold", true)
                    .putParameter("promptSize", 11)
                    .putParameter("textGravity", Gravity.CENTER)
                    .putParameter("prompt", "确定删除appLog日志吗"));
        });

        // Each view button sends RECEIVE_LOGVIEW_RESULT with EXTRA naming the log ("ybapplog",
        // "ybapilog", "yblog" or "ybadlog") and then closes the sheet. The receiver decides how to
        // show the log.
        applogButton.setOnClickListener((View v) -> {
            Intent intent = new Intent("RECEIVE_LOGVIEW_RESULT");
            intent.putExtra("EXTRA", "ybapplog");
            LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

            if (contentView.getTag() == null)
                return;

            contentView.setTag(null);
            adPopupWindow.dismiss();
        });

        apilogcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showSimplePromptDialog(v.getContext(), new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        ThreadPoolUtil.execute(() -> FileUtils.clearTxtFile(AppConst.APILOG_PATH));
                        AppConst.ybApiLog = "";
                        if (contentView.getTag() == null)
                            return;

                        contentView.setTag(null);
                        adPopupWindow.dismiss();
                    }
                }.putParameter("leftCommandRid", R.string.cancel)
                        .putParameter("rightCommandRid", R.string.delete)
                        .putParameter("fontBold", true)
                        .putParameter("promptSize", 11)
                        .putParameter("textGravity", Gravity.CENTER)
                        .putParameter("prompt", ""));
            }
        });

        apilogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("RECEIVE_LOGVIEW_RESULT");
                intent.putExtra("EXTRA", "ybapilog");
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        yblogcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showSimplePromptDialog(v.getContext(), new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        // Clearing ybLog only empties its file, because no in-memory copy of it is
                        // reset here.
                        ThreadPoolUtil.execute(() -> FileUtils.clearTxtFile(AppConst.YBLOG_PATH));

                        if (contentView.getTag() == null)
                            return;

                        contentView.setTag(null);
                        adPopupWindow.dismiss();
                    }
                }.putParameter("leftCommandRid", R.string.cancel)
                        .putParameter("rightCommandRid", R.string.delete)
                        .putParameter("fontBold", true)
                        .putParameter("promptSize", 11)
                        .putParameter("textGravity", Gravity.CENTER)
                        .putParameter("prompt", "确定删除ybLog日志吗"));
            }
        });

        yblogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("RECEIVE_LOGVIEW_RESULT");
                intent.putExtra("EXTRA", "yblog");
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        adlogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("RECEIVE_LOGVIEW_RESULT");
                intent.putExtra("EXTRA", "ybadlog");
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);

                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                adPopupWindow.dismiss();
            }
        });

        adlogcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showSimplePromptDialog(v.getContext(), new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        ThreadPoolUtil.execute(() -> FileUtils.clearTxtFile(AppConst.ADLOG_PATH));
                        AppConst.ybAdLog = "";
                        if (contentView.getTag() == null)
                            return;

                        contentView.setTag(null);
                        adPopupWindow.dismiss();
                    }
                }.putParameter("leftCommandRid", R.string.cancel)
                        .putParameter("rightCommandRid", R.string.delete)
                        .putParameter("fontBold", true)
                        .putParameter("promptSize", 11)
                        .putParameter("textGravity", Gravity.CENTER)
                        .putParameter("prompt", ""));
            }
        });

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (contentView.getTag() == null)
                            return;
                        contentView.setTag(null);
                        adPopupWindow.dismiss();
                    }
                };
        // The backdrop and the cancel button share one guarded close listener.
        container.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        // All nine buttons get the same scaling, main text size and bold paint.
        TextView views[] = {cancelButton, applogcButton, applogButton, yblogcButton, apilogcButton, adlogcButton, yblogButton, adlogButton, apilogButton};
        for (TextView view : views) {
            Utils.scalParamFix(view, 57);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
            view.getPaint().setFakeBoldText(true);
        }

        adPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
    }

    public static void popFileloadWin(final Context cxt, final String fileloadUrl) {

        // Downloads the file at fileloadUrl into the download folder while a progress popup shows
        // the percentage. A completed download is handed to the installer.
        LogUtil.d("XBL_HTTPPOST","fileloadUrl:" + fileloadUrl);

        View contentView = LayoutInflater.from(cxt).inflate(R.layout.layout_progress_page, null);
        final PopupWindow aboutPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        aboutPopupWindow.setContentView(contentView);
        aboutPopupWindow.setAnimationStyle(R.anim.push_up_down);
        aboutPopupWindow.setFocusable(true);
        aboutPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        aboutPopupWindow.update();
        aboutPopupWindow.showAtLocation(contentView, Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);

        ((TextView) contentView.findViewById(R.id.tv_progress))
                .setText((cxt.getResources().getString(R.string.downloadingfile)));

        final TextView    percentView = (TextView) contentView.findViewById(R.id.tv_percent);
        final ProgressBar pb          = (ProgressBar) contentView.findViewById(R.id.psb1);

        pb.setMax(100);
        pb.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbg));

        // Local download task run on ThreadPoolUtil. finished is its stop flag, set by close()
        // when the popup is dismissed or by closeInnner when the task ends; the copy loop reads it
        // before each chunk.
        class FileLoadAsync implements Runnable {

            private boolean finished = false;
            private boolean paused   = false;
            HttpURLConnection httpURLConnection = null;
            InputStream       inputStream       = null;
            RandomAccessFile outputStream   = null;
            private String   mFilename;
            private int      length         = 0;
            private int      curSize;
            private File     outFile;
            /**
             * Pause in milliseconds between chunks while the download is incomplete.
             */
            private static final int sleepTime = 2;

            public void close() {
                this.finished = true;
            }

            public boolean isPaused() {
                return paused;
            }

            @Override
            public void run() {
                doInBackground();
            }

            private void doInBackground() {
                try {
                    URL url = new URL(fileloadUrl);

                    Log.i("Async", " doInBackground url========" + url);

                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setAllowUserInteraction(true);

                    // getContentLength gives -1 when the server sends no length. That value, like
                    // any length under 100000, ends the task at the size check below.
                    length = httpURLConnection.getContentLength();

                    LogUtil.d("XBL_HTTPPOST","httpURLConnection.getContentLength() " + length);

                    // 反复读取长度直到两次一致
                    int recheckedLength = -100;
                    // Reads the length again until two consecutive readings agree. With a steady
                    // 5000, the first reading matches and the loop ends; with 5000 then 5100,
                    // length becomes 5100 and the readings go on until one repeats the last value.
                    while (length != recheckedLength) {
                        recheckedLength = httpURLConnection.getContentLength();

                        LogUtil.d("XBL_HTTPPOST","httpURLConnection.getContentLength()1 " + recheckedLength);

                        if (length != recheckedLength) {
                            length = recheckedLength;
                            recheckedLength = httpURLConnection.getContentLength();

                            LogUtil.d("XBL_HTTPPOST","httpURLConnection.getContentLength()2 " + recheckedLength);
                        }
                    }

                    // Lengths under 100000 bytes, including an unknown length, stop the task
                    // before any data is read. The finally block still dismisses the popup.
                    if (length < 100000) {
                        closeInnner();
                        return;
                    }

                    LogUtil.d("XBL_HTTPPOST","getContentLength:" + length);

                    inputStream = httpURLConnection.getInputStream();

                    mFilename = "downfile";

                    // The file name comes from Utils.resolveRemoteFilename and falls back to
                    // "downfile" when that returns empty.
                    String temp = Utils.resolveRemoteFilename(fileloadUrl, ".apk");
                    mFilename = TextUtils.isEmpty(temp) ? mFilename : temp;

                    // Any existing file with the final name goes to Utils.renameAndDeleteFile
                    // first. Data is written to the name plus ".tmp" and renamed only after a
                    // complete download.
                    Utils.renameAndDeleteFile(AppConst.SD_DOWNLOAD_PATH + mFilename);
                    outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
                    LogUtil.d("XBL_HTTPPOST","outFile:" + AppConst.SD_DOWNLOAD_PATH + mFilename);
                    outputStream = new RandomAccessFile(outFile,"");
                    outputStream.seek(0);
                    byte[] b = new byte[10 * 1024];
                    int read, progress;
                    curSize = 0;

                    LogUtil.d("XBL_HTTPPOST",b.length+"");

                    // The loop ends when finished is set, when the stream reaches its end, or when
                    // curSize equals the advertised length.
                    while (!finished) {

                        while(paused) { Thread.sleep(500); }

                        if ((read = inputStream.read(b)) != -1 ) {

                            outputStream.write(b, 0, read);
                            curSize += read;
                            // The percentage is computed in float, so curSize * 100 cannot
                            // overflow int. It is capped at 99 until the end: 5,120,000 of
                            // 10,240,000 bytes gives 50, and the last chunk gives 100, shown as
                            // 99.
                            progress = (int)( curSize * 100f / (float)length);
                            progress = progress > 99 ? 99 : progress;
                            final int percent = progress;
                            pb.post(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setProgress(percent);
                                    percentView.setText(percent + "%");
                                }
                            });

                            if (curSize != length) {
                                Thread.sleep(sleepTime);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    // Normal end: the streams are closed first so the whole temp file is on disk
                    // before onPostExecute checks its size.
                    closeInnner();
                    onPostExecute();

                } catch (Exception e) {

                    // On any exception, including one from onPostExecute, the temp file is deleted
                    // on the thread pool. The finally block still runs.
                    deleteDumpFile();

                    e.printStackTrace();
                    return;
                } finally {

                    // Runs on every exit path: the popup is dismissed on the UI thread and
                    // closeInnner is called again. That second call does nothing once inputStream
                    // has been nulled.
                    pb.post(new Runnable() {
                        @Override
                        public void run() {
                            aboutPopupWindow.dismiss();
                        }
                    });

                    closeInnner();
                }
            }

            private void deleteDumpFile() {
                if (outFile != null && outFile.exists()) {
                    ThreadPoolUtil.execute(() -> Utils.clear(outFile));
                }
            }


            private void onPostExecute() {
                try {

                    if( outFile == null) {
                        return;
                    }

                    // cha is how many advertised bytes are missing from the temp file. With a
                    // length of 10,000,000 and a file of 9,990,000, cha is 10,000, so the method
                    // returns without renaming or installing and the temp file stays. This is the
                    // path taken after the popup is dismissed mid-download.
                    int cha = length - (int)outFile.length();

                    if( cha > 0 ){
                        return;
                    }

                    // An existing file with the final name is removed before the rename, and the
                    // result of the rename is only logged.
                    if (outFile != null && outFile.exists()) {
                        File _outFile = new File(AppConst.SD_DOWNLOAD_PATH + mFilename);
                        if (_outFile.exists()) {
                            Utils.clear(_outFile);
                        }

                        if( outFile.renameTo(new File(AppConst.SD_DOWNLOAD_PATH + mFilename)) ){
                            LogUtil.d("XBL_HTTPPOST","");
                        }else{
                            LogUtil.d("XBL_HTTPPOST","");
                        }
                    }

                    // The installer is started with the final path, and a statistics event is sent
                    // on the GL thread.
                    Utils.startAppInstall(AppConst.SD_DOWNLOAD_PATH + mFilename);

                    Norvomex.onCocosTongJiOnGlThread("","apk_start_install");

                    LogUtil.d("XBL_HTTPPOST","onPostExecute:");

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            /**
             * Sets finished so the copy loop stops. The streams and connection are closed only
             * when an input stream was opened, and nulling inputStream afterwards makes repeated
             * calls skip the closing.
             */
            private void closeInnner() {
                finished = true;
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (httpURLConnection != null) {
                            httpURLConnection.disconnect();
                        }
                        inputStream = null;

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            /**
             * From Android N on, the file is shared through the FileProvider authority as a
             * content URI with read permission granted. Older versions pass a plain file URI. Both
             * set NEW_TASK because the context may not be an activity.
             */
            private void openFile() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(cxt, "com.norvomex.main.fileprovider", new File(AppConst.SD_DOWNLOAD_PATH + mFilename));//在AndroidManifest中的android:authorities值
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 由于没有在Activity环境下启动Activity,设置下面的标签
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    cxt.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(Uri.fromFile(new File(AppConst.SD_DOWNLOAD_PATH +  mFilename)), "application/vnd.android.package-archive");

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    cxt.startActivity(intent);
                }

                Norvomex.onCocosTongJiOnGlThread("","yds_start_install");

            }
        }


        final FileLoadAsync fileLoadAsync = new FileLoadAsync();
        ThreadPoolUtil.execute(fileLoadAsync);

        // Dismissing the popup stops the download. The loop sees finished before its next chunk,
        // and onPostExecute then finds the file short and skips installing.
        aboutPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                if (!fileLoadAsync.finished) {
                    fileLoadAsync.close();
                }

            }
        });
    }


    /**
     * Errors from the dismissal are swallowed. The static reference is not cleared, so a later
     * call acts on the same popup.
     */
    public static void dismissWxattentionDialog() {
        try {
            if (wxattentionWindow != null) {
                wxattentionWindow.dismiss();
            }
        }catch (Exception e){

        }
    }

    public static synchronized void showWxattentionDialog(final Activity activity, final int guideType) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_wxattention, null);
        // Each call replaces the static reference, so dismissWxattentionDialog reaches only the
        // latest popup.
        wxattentionWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wxattentionWindow.setContentView(contentView);
        wxattentionWindow.setFocusable(true);
        wxattentionWindow.setTouchable(true);
        wxattentionWindow.setBackgroundDrawable(new ColorDrawable(0));
        wxattentionWindow.update();
        // The subscription transaction marker is reset to "-1" before the popup shows.
        AppConst.wx_subscribe_transaction = "-1";
        wxattentionWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object()); /* 标记是否被处理 */

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (contentView.getTag() == null)
                            return;

                        contentView.setTag(null);

                        // Closing resets the main view only for guideType 2. For other types, a
                        // close through these views leaves the tag null, so the dismiss listener
                        // skips its reset as well.
                        if (guideType == 2)
                            Norvomex.resetXbltoMainViewOnGlThread();

                        if (wxattentionWindow != null)
                            wxattentionWindow.dismiss();
                    }
                };

        View closeButton = contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(onClickListener);

        View sCloseButton = contentView.findViewById(R.id.btn_close_s);
        sCloseButton.setOnClickListener(onClickListener);
        sCloseButton.setBackgroundColor(0);

        View xCloseButton = contentView.findViewById(R.id.btn_close_x);
        xCloseButton.setOnClickListener(onClickListener);
        xCloseButton.setBackgroundColor(0);

        ImageView contentImageView = (ImageView) contentView.findViewById(R.id.iv_content);

        // The picture path comes from the app string "wxfan" under AppConst.MENU_LOGO. It is
        // loaded only when that file exists; otherwise the layout's default image stays.
        String imgUrl = Utils.getAppStringinfo("wxfan");
        if (!TextUtils.isEmpty(imgUrl) && new File(AppConst.MENU_LOGO + imgUrl).exists()) {
            Bitmap bp = Utils.readBitMap(activity, AppConst.MENU_LOGO + imgUrl);
            if (bp != null)
                contentImageView.setImageDrawable(new BitmapDrawable(bp));
        }
        View attentionView = contentView.findViewById(R.id.iv_wxattention);


        Utils.scalParamFix(xCloseButton, Gravity.TOP | Gravity.LEFT);
        Utils.scalParamFix(contentImageView, Gravity.TOP);
        Utils.scalParamFix(attentionView, 57);
        Utils.scalParamFix(closeButton, 54);

        // With guideType 1, the bottom close band fills the space under a 353-unit-high panel
        // scaled by the minimum density. With a long side of 1920 and a density of 2.0, that is
        // 1920 - 706 = 1214.
        if (guideType == 1) {
            Utils.scalParamFix(sCloseButton, Gravity.TOP | Gravity.LEFT);

            final ViewGroup.LayoutParams xParams = xCloseButton.getLayoutParams();
            int bottomSpace = (Utils.getBiggerScreenVisualSize() - (int) (353.0 * Utils.getMinDensity()));
            ((RelativeLayout.LayoutParams) xParams).height = bottomSpace;

        } else {
            // Other types make the popup fully transparent, give the top band height 0 and the
            // bottom band everything below the image, and use the button background bitmap for the
            // image.
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));//全透明

            final ViewGroup.LayoutParams sParams = sCloseButton.getLayoutParams();
            final ViewGroup.LayoutParams xParams = xCloseButton.getLayoutParams();
            int mTopHeight = contentImageView.getLayoutParams().height;
            ((RelativeLayout.LayoutParams) sParams).height = 0;
            int bottomSpace = (Utils.getBiggerScreenVisualSize() - mTopHeight);
            ((RelativeLayout.LayoutParams) xParams).height = bottomSpace;

            Bitmap ResBitmap = Utils.readBitMap(activity, R.drawable.picture_wxbtnbg);
            contentImageView.setBackgroundDrawable(new BitmapDrawable(ResBitmap));
        }

        // A dismissal that did not go through a guarded listener still finds the tag set and
        // resets the main view here.
        wxattentionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (contentView.getTag() == null)
                    return;

                Norvomex.resetXbltoMainViewOnGlThread();
            }
        });

        // The follow action runs once. It needs the package checked by isAppInstalled and a
        // version that supports one-time subscription; otherwise only a toast is shown. The popup
        // then closes as the close listener does.
        attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);

                if (Utils.isAppInstalled(activity, "com.tencent.mm")) {
                    if (Utils.isWXAppSupportSubscribe(activity)) {
                        AppConst.isScribefromCocos = false;
                        Utils.startWxonceSubscribe(activity, 1);
                    } else {
                        ToastUtils.show(activity, "当前微信版本过低");
                    }
                } else {
                    ToastUtils.show(activity, "");
                }

                if (guideType == 2)
                    Norvomex.resetXbltoMainViewOnGlThread();

                if (wxattentionWindow != null)
                    wxattentionWindow.dismiss();
            }
        });
    }

    public static synchronized void showSaveimgDialog(final Activity activity, final String imgUrl) {

        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_saveimg, null);
        final PopupWindow adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // ADJUST_RESIZE makes the popup resize when a soft keyboard opens instead of being covered
        // by it.
        adPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        adPopupWindow.setContentView(contentView);
        adPopupWindow.setAnimationStyle(R.anim.slidingactivity_chu_left);
        adPopupWindow.setFocusable(true);
        adPopupWindow.setTouchable(true);
        adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
        adPopupWindow.update();
        adPopupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());
        final View  container  = contentView.findViewById(R.id.container);
        final View  buttons    = contentView.findViewById(R.id.rl_buttons);
        TextView    cancelView = (TextView) contentView.findViewById(R.id.tv_cancel_button);
        TextView    saveView   = (TextView) contentView.findViewById(R.id.tv_save_button);

        // Saving dismisses the popup at once without the slide-out. The image is saved from imgUrl
        // on ThreadPoolUtil after the popup is gone.
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);

                ThreadPoolUtil.execute(() -> FileUtils.saveImagebyUrl(activity, imgUrl));
                adPopupWindow.dismiss();
            }
        });

        // The button row slides in from the bottom. setFillAfter keeps it in its final position
        // after each slide.
        final Animation adAnimIn  = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        final Animation adAnimOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
        adAnimIn.setFillAfter(true);
        adAnimOut.setFillAfter(true);
        buttons.startAnimation(adAnimIn);

        // Cancel and the backdrop play the slide-out and dismiss 200 ms later. The tag guard keeps
        // repeated taps from restarting the animation.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentView.getTag() == null)
                    return;

                contentView.setTag(null);
                buttons.startAnimation(adAnimOut);

                buttons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adPopupWindow.dismiss();
                    }
                }, 200);

            }
        };

        container.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);

        // Both buttons get the same scaling and main text size.
        TextView views[] = {cancelView, saveView};
        for (TextView view : views) {
            Utils.scalParamFix(view, 57);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
        }

        adPopupWindow.setOnDismissListener(
                new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                    }
                });
    }
}
