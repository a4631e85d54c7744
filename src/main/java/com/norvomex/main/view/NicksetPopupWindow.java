/*
 * Runs a full-screen onboarding popup that collects a child's nickname, confirms its pinyin
 * reading from a server-supplied list, then asks for sex and birthday, saving each answer locally
 * and syncing it to the server. showNicksetDialog must run first: it inflates the layout, shows
 * the window and, through findViews, binds every view field that the other methods use. Pages are
 * switched by showing and hiding groups of views, with currentSetStep recording the page. mHandler
 * carries server replies (1000, 1001), request timeouts and timed page transitions, and reports
 * progress to the game layer through numeric codes. The lower part of the class holds
 * year/month/day picker state that clamps a selected time into a begin/end range.
 */
package com.norvomex.main.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NotchUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.picker.DatePickerDialog;
import com.norvomex.main.view.picker.DateUtil;
import com.norvomex.main.view.picker.PickerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NicksetPopupWindow
       implements View.OnClickListener, PopupWindow.OnDismissListener, PickerView.OnSelectListener {
    /**
     * Message codes for mHandler; the network requests receive mHandler itself, and their replies
     * are handled below as the literal codes 1000 and 1001.
     */
    private static final int MSG_TIME_OUT = 1;
    private static final int MSG_GETNAME_TIMEOUT = 2;
    private static final int MSG_PINYIN_SETEND = 3;
    private static final int MSG_SEX_SETEND = 4;
    private static final int MSG_CLICK_PINYIN = 5;
    private static final int MSG_CLICK_PINYIN_CALLBACK = 6;
    private static final int MSG_BIRTH_SETEND = 7;
    /**
     * Shared application singleton; its nickNames list is the server result that showNickName
     * renders, and its setters persist the chosen name, pinyin and audio.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Confirmed baby name; getNickName falls back to it when called with an empty string, and the
     * pinyin "complete" handler overwrites it with AppConst.tempBabyName.
     */
    public String babyname;
    /**
     * Audio file name of the currently chosen nickname entry; an empty value means the entry has
     * no recording, which changes how the complete handler cleans the audio folder and which name
     * state it stores.
     */
    private String namemp3;
    /**
     * Pinyin of the currently chosen entry, set together with namemp3 by showNickName's default
     * choice and by row taps.
     */
    private String pinyin;
    /**
     * Held weakly, but thisContext.get() is used without null checks throughout, so the activity
     * must stay alive while this popup is in use.
     */
    private WeakReference<Activity> thisContext;
    private PopupWindow adPopupWindow;
    private TextView tv_skip_button;
    private ConstraintLayout cs_input_bg;
    private LinearLayout ll_skip_bg;
    private View view_nickset_title;
    private View view_nickset_step;
    private TextView tv_neckset_memo;
    private BackEditText et_nick_text;
    private TextView tv_complete_button1;
    private TextView tv_complete_button1mask;
    private TextView tv_neckset_alert;
    private View view_mask_bottom;
    private View tv_complete_button2;
    private ScrollView sv_list;
    private View view_pinyincheck_title;
    private LinearLayout ll_namelist;
    private View view_nickset_back;
    private View view_nickset_success;
    private TextView tv_nickset_success;
    private View view_sexset_title;
    private View view_sexset_boy;
    private View view_sexset_boycheck;
    private View view_sexset_girl;
    private View view_sexset_girlcheck;
    private View tv_complete_button3;
    private View tv_complete_button3mask;
    private View view_birthset_title;
    private View view_birthset_bg;
    private TextView tv_birthset_memo;
    private View view_birthset_leftarrow;
    private View view_birthset_rightarrow;
    private TextView tv_birthset_select;
    private View tv_complete_button4;
    private View tv_complete_button4mask;
    /**
     * Read only by statSkipEvent, which maps the page to the skip event it reports; pages 1 to 3
     * share one event id.
     */
    private int currentSetStep = 0; // 1=起名页  2=拼音确认页  3=拼音确认成功页  4=性别确定页  5=生日确定页
    private Dialog dateDialog;
    /**
     * -1 until a choice is made, 0 after tapping boy, 1 after tapping girl; copied to
     * Settings.gender on completion, and MSG_SEX_SETEND reports code 5 for 0 and 6 otherwise.
     */
    private int sex = -1;
    private Callback mCallback;
    /**
     * Chosen birthday as "yyyy-MM-dd"; empty or "1970-01-01" makes the picker open on today
     * instead.
     */
    private String birthday = "";
    /**
     * Display form of the birthday shown on the select button, without zero padding.
     */
    private String birthdayZH = "";
    /**
     * Set by onDismiss and checked by MSG_BIRTH_SETEND so a popup that is already gone is not
     * dismissed again.
     */
    private boolean dismissed = false;
    /**
     * Stage counter for the MSG_PINYIN_SETEND chain: 1 hides the pinyin page, 2 shows the success
     * page, any later value sends code 2.
     */
    private int count = 0;
    /**
     * When false at dismissal, onDismiss reports code 7; the skip path and forceDismiss set it
     * true first, the birthday completion leaves it false.
     */
    private boolean alreadySetsex = false;
    /**
     * Lets showNickName put the check mark on only the first entry that has audio.
     */
    private boolean isFirstAblePlay = true;
    /**
     * Time of the last accepted row tap, used for a 600 ms double-tap guard.
     */
    private long lastTick = 0l;
    private boolean hasNickName;
    private ProgressDialog proDialog;
    private InputMethodManager imm;
    private ProgressDialog mGetNickNameProgressDialog = null;
    /**
     * True from a row tap that plays audio until MSG_CLICK_PINYIN_CALLBACK fires; a skip during
     * that window sets signal9Playflag so code 9 is sent after the window instead of at once.
     */
    private boolean signal3Playflag = false;
    private boolean signal9Playflag = false;

    /**
     * Keeps only a weak reference to the activity and fetches the input method service from the
     * application context; no views exist until showNicksetDialog runs.
     */
    public NicksetPopupWindow(Activity content) {
        this.thisContext = new WeakReference<>(content);
        imm = (InputMethodManager) Utils.getApplicationContext(this.thisContext.get()).getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper, and every case below runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    // Restores focusability through cancelIntercept; any exception is swallowed so
                    // this branch cannot throw out of handleMessage.
                    try {
                        LogUtil.i("XBL_PAY", "MSG_TIME_OUT--->" + 1);
                        cancelIntercept();
                    } catch (Exception e) {

                    }
                    break;
                case MSG_GETNAME_TIMEOUT:
                    // Fires 10 s after a nickname request with no reply: stops accepting the
                    // reply, closes the progress dialog, and shows the no-network dialog only if
                    // isShowSystemBusy is still set, clearing it so the dialog appears once per
                    // request.
                    AppConst.isAcceptMessage = false;
                    System.err.println(
                            "ObtainNicksActivity handleMessage tick:" + System.currentTimeMillis() + ",AppConst.isAcceptMessage = false");
                    dismissGetNickNameProgressDialog();
                    if (AppConst.isShowSystemBusy) {
                        AppConst.isShowSystemBusy = false;
                        showNonetDialog();
                    }
                    break;
                case MSG_PINYIN_SETEND:
                    // Chain started by the pinyin "complete" tap with count 1 and a 300 ms delay.
                    // Traced from a tap at 0 ms: at 300 ms the pinyin views hide, at 500 ms the
                    // success page shows and the progress dialog closes, and at 1700 ms code 2 is
                    // reported.
                    if (count == 1) {
                        hidePinyinViews();
                        mHandler.sendEmptyMessageDelayed(MSG_PINYIN_SETEND, 200);
                        count++;
                    } else if (count == 2) {
                        showNicksetSuccessViews();
                        closeProDialog();
                        mHandler.sendEmptyMessageDelayed(MSG_PINYIN_SETEND, 1200);
                        count++;
                    } else {
                        JavaUtil.noviceGuideCallBackOnGlThread(2);
                    }
                    break;
                case MSG_SEX_SETEND:
                    // Arrives 300 ms after the sex "complete" tap; closes the saving dialog and
                    // reports the chosen sex.
                    closeProDialog();
                    JavaUtil.noviceGuideCallBackOnGlThread(sex == 0 ? 5 : 6);
                    break;
                case MSG_CLICK_PINYIN:
                    // Posted 1000 ms after a row tap that plays audio; reports code 3, then
                    // restarts the 2500 ms callback, so the playback window ends about 3.5 s after
                    // the tap.
                    JavaUtil.noviceGuideCallBackOnGlThread(3);
                    if (mHandler.hasMessages(MSG_CLICK_PINYIN_CALLBACK)) {
                        mHandler.removeMessages(MSG_CLICK_PINYIN_CALLBACK);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_CLICK_PINYIN_CALLBACK, 2500);
                    break;
                case MSG_CLICK_PINYIN_CALLBACK:
                    // Ends the playback window; a skip made during the window left signal9Playflag
                    // set, so the deferred code 9 goes out here.
                    signal3Playflag = false;
                    if (signal9Playflag) {
                        JavaUtil.noviceGuideCallBackOnGlThread(9);
                    }
                    signal9Playflag = false;
                    break;
                case MSG_BIRTH_SETEND:
                    // Arrives 300 ms after the birthday "complete" tap; closes the popup with
                    // alreadySetsex false, so onDismiss also reports code 7.
                    closeProDialog();
                    if (!isDismissed())
                        closeSelf(false);
                    break;
                case 1000: // 小名列表返回
                    // The nickname list has arrived: closing the progress dialog also removes the
                    // pending timeout, then the pinyin page is shown before its rows are built.
                    dismissGetNickNameProgressDialog();
                    displayPylist();
                    try {
                        showNickName();
                    } catch (Exception e) {
                    }
                    break;
                case 1001: // 小名语音返回
                    // Plays the first entry's recording only when the list holds more than one
                    // entry; a single entry with audio is instead confirmed automatically by
                    // showNickName. Code 3 follows 500 ms after playback starts.
                    if ((mBaseApplication.nickNames != null) && (mBaseApplication.nickNames.size() > 1)) {
                        String mp3Name = mBaseApplication.nickNames.get(0).getNamemp3();
                        if (!TextUtils.isEmpty(mp3Name)) {
                            SoundPool.play(AppConst.SDPATH + "/youban/.norvomex/13/" + mp3Name);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JavaUtil.noviceGuideCallBackOnGlThread(3);
                                }
                            }, 500);
                        }
                    }
                    break;
            }
        }
    };

    private void cancelIntercept() {
        // Drops any pending timeout before making the popup focusable again; update() applies the
        // changed flag to the already shown window.
        mHandler.removeMessages(MSG_TIME_OUT);
        adPopupWindow.setFocusable(true);
        adPopupWindow.update();
    }

    private void showGetNickNameProgressDialog() {
        // Created lazily; its dismiss listener clears the field and the name timeout, so the next
        // call builds a fresh dialog. Taps outside do not close it.
        if (mGetNickNameProgressDialog == null) {
            mGetNickNameProgressDialog = new ProgressDialog(thisContext.get());
            mGetNickNameProgressDialog.setMessage(thisContext.get().getResources().getString(R.string.getnicknameing));
            mGetNickNameProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mGetNickNameProgressDialog = null;
                    mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                }
            });
            mGetNickNameProgressDialog.setCanceledOnTouchOutside(false);
            mGetNickNameProgressDialog.show();
        } else {
            mGetNickNameProgressDialog.show();
        }
    }

    /**
     * 显示没网异常弹窗
     */
    private void showNonetDialog() {
        // The right button skips pronunciation choice: it jumps to the success page and reports
        // code 2 without any audio. The left handler does nothing here, so the input page stays
        // and the user can submit again.
        DialogFactory.showSimplePromptDialog(thisContext.get(), new DialogAdapter() {
            public void onRightClick() {
                // 暂时跳过
                showNicksetSuccessViews();
                JavaUtil.noviceGuideCallBackOnGlThread(2);
            }

            public void onLeftClick() {
                // 再试一次
            }
        }.putParameter("rightCommand", "暂时跳过")
                .putParameter("leftCommand", "再试一次")
                .putParameter("hasTitle", true)
                .putParameter("promptTitle", "遇到了一点小问题")
                .putParameter("textGravity", Gravity.CENTER_VERTICAL | Gravity.LEFT)
                .putParameter("prompt", "当前网络不稳定，无法获取小名对应的音频资源，稍后可以在“家长中心”设置选择读音哦~")
        );
    }

    /**
     * Checks the network before anything else. A non-empty argument is sent unless it equals the
     * placeholder string resource, and is stored in AppConst.tempBabyName for the later "complete"
     * tap; an empty argument falls back to babyname. Each send re-arms the 10 s timeout. All
     * exceptions are swallowed.
     */
    public void getNickName(String tempBabyName) {
        try {
            if (CheckNet.checkNet(thisContext.get()) == 0) {
                showNonetDialog();
                return;
            }
            // The click sound plays only once the network check has passed.
            SoundPool.play("audio" + File.separator + "btnsound_common.mp3");
            if (tempBabyName.length() == 0) {
                if ((this.babyname == null) || (this.babyname.length() == 0)) {
                    Toast.makeText(thisContext.get(), thisContext.get().getResources().getString(R.string.inputbabyname),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showGetNickNameProgressDialog();
                    // Both flags are cleared by the timeout branch of mHandler; setting them
                    // before the request starts means a late timeout can still show the busy
                    // dialog.
                    AppConst.isAcceptMessage = true;
                    AppConst.isShowSystemBusy = true;
                    ApiRequests.postNickNameToServer(babyname, mHandler);

                    // 当前响应的10秒无响应后显示系统繁忙页面
                    mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                    mHandler.sendEmptyMessageDelayed(MSG_GETNAME_TIMEOUT, 10 * 1000l);
                }
            } else {
                // Text equal to the babynickname string resource is treated like no input and gets
                // the same prompt.
                if (tempBabyName.equals(thisContext.get().getString(R.string.babynickname))) {
                    Toast.makeText(thisContext.get(), thisContext.get().getResources().getString(R.string.inputbabyname),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showGetNickNameProgressDialog();
                    AppConst.tempBabyName = tempBabyName;
                    AppConst.isAcceptMessage = true;
                    AppConst.isShowSystemBusy = true;
                    ApiRequests.postNickNameToServer(tempBabyName, mHandler);

                    // 当前响应的10秒无响应后显示系统繁忙页面
                    mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
                    mHandler.sendEmptyMessageDelayed(MSG_GETNAME_TIMEOUT, 10 * 1000l);
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * 关闭自己
     */
    public void dismissSelf() {
        // The skip button's tag, set in findViews, is a one-shot guard: clearing it makes repeated
        // calls dismiss the window only once. Requires findViews to have run, since tv_skip_button
        // is read directly.
        if (tv_skip_button.getTag() == null) {
            return;
        }
        tv_skip_button.setTag(null);
        // Marks the content view with a new tag object before the window is dismissed.
        adPopupWindow.getContentView().setTag(new Object());
        adPopupWindow.dismiss();
    }

    /**
     * 强制关闭自己
     */
    public void forceDismiss() {
        // Marks the flow as finished before closing, so onDismiss does not report code 7.
        alreadySetsex = true;
        dismissSelf();
    }

    private void hideToolbar() {
        if (adPopupWindow == null) {
            return;
        }
        // Immersive flags are applied only when Settings.factory is empty; the method is called
        // again after the keyboard and progress dialogs close, re-applying the same flags to the
        // popup's content view.
        if (TextUtils.isEmpty(Settings.factory)) {
            View decorView = adPopupWindow.getContentView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
 /************************************************* 监听键盘 ******************************************************************************************************************/

    /**
     * 隐藏导航栏；键盘打开时关闭键盘并返回true
     */
    private boolean hideKeyboard() {
        // The return value is whether the input method considered the nickname field active; focus
        // is moved to the skip button before hiding and to ll_skip_bg after restarting input, so
        // the field no longer holds focus.
        hideToolbar();
        boolean isOpen = imm.isActive(et_nick_text);
        if (isOpen) {
            LogUtil.d("XBL_BASE", "hideKeyboard true--->");
            tv_skip_button.requestFocus();//转移焦点
            //关闭键盘
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.restartInput(et_nick_text);//重置输入状态
            ll_skip_bg.requestFocus();//转移焦点
        }
        return isOpen;
    }

    // 通过反射设置弹窗是否可覆盖状态栏
    public void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        // Writes PopupWindow's private mLayoutInScreen field; if the field does not exist on a
        // platform version the exception is printed and the popup keeps its default layout.
        Field mLayoutInScreen;
        try {
            mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(needFullScreen);
            mLayoutInScreen.set(popupWindow, needFullScreen);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


 /************************************************* 起名页面 ******************************************************************************************************************/

    private ConstraintLayout contentView;

    /**
     * Synchronized, and each call inflates a new content view and PopupWindow into the fields. The
     * order matters: the window is configured and shown, the activity keyboard is hidden, and only
     * then findViews binds views and listeners.
     */
    public synchronized void showNicksetDialog() {
        try {
            contentView = (ConstraintLayout) LayoutInflater.from(thisContext.get()).inflate(R.layout.dialog_nick_set, null);
            adPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adPopupWindow.setContentView(contentView);
            adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            hideToolbar();//隐藏虚拟按键
            fitPopupWindowOverStatusBar(adPopupWindow, true);//设置全屏
            adPopupWindow.setFocusable(true);
            adPopupWindow.setTouchable(true);
            adPopupWindow.update();
            adPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            adPopupWindow.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Width takes the smaller and height the bigger screen dimension, giving portrait
            // proportions whatever the current orientation.
            adPopupWindow.setWidth(Utils.getSmallerScreenVisualSize());
            adPopupWindow.setHeight(Utils.getBiggerScreenVisualSize());
            // With clipping off and mLayoutInScreen set above, the popup can extend under the
            // status bar.
            adPopupWindow.setClippingEnabled(false);   //允许超出屏幕
            adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            // 隐藏键盘
            Activity activity = thisContext.get();
            // Hides any keyboard still attached to the activity's own window before the popup's
            // field takes focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

            findViews();
            StatisticsUpdateManager.statEventNew("209", "e", "", "");

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void findViews() {
        // A spacer takes the status bar height only when the bigger screen dimension exceeds
        // AppConst.SCREEN_VISUAL_HEIGHT by more than 10 px; for example 2340 against 2250 differs
        // by 90, so the notch height is used, while a difference of 0 gives a spacer of 0.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) contentView.findViewById(R.id.space_statusbar).getLayoutParams();
        if (lp != null)
            lp.height = (Utils.getBiggerScreenVisualSize() - AppConst.SCREEN_VISUAL_HEIGHT > 10) ?
                    NotchUtil.getStatusBarHeight(thisContext.get()) : 0;//全面屏
        tv_skip_button = (TextView) contentView.findViewById(R.id.tv_skip_button);
        // Arms the one-shot guard that dismissSelf checks and clears.
        tv_skip_button.setTag(new Object());
        tv_skip_button.setOnClickListener(this);
        ll_skip_bg = (LinearLayout) contentView.findViewById(R.id.ll_skip_bg);
        cs_input_bg = (ConstraintLayout) contentView.findViewById(R.id.cs_input_bg);
        view_nickset_step = contentView.findViewById(R.id.view_nickset_step);
        view_nickset_title = contentView.findViewById(R.id.view_nickset_title);
        tv_neckset_memo = (TextView) contentView.findViewById(R.id.tv_neckset_memo);
        et_nick_text = (BackEditText) contentView.findViewById(R.id.et_nick_text);
        tv_complete_button1 = (TextView) contentView.findViewById(R.id.tv_complete_button1);
        tv_complete_button1mask = (TextView) contentView.findViewById(R.id.tv_complete_button1mask);
        tv_neckset_alert = (TextView) contentView.findViewById(R.id.tv_neckset_alert);
        view_pinyincheck_title = contentView.findViewById(R.id.view_pinyincheck_title);
        sv_list = (ScrollView) contentView.findViewById(R.id.sv_list);
        view_mask_bottom = contentView.findViewById(R.id.view_mask_bottom);
        view_nickset_back = contentView.findViewById(R.id.view_nickset_back);
        tv_complete_button2 = contentView.findViewById(R.id.tv_complete_button2);
        ll_namelist = (LinearLayout) contentView.findViewById(R.id.ll_namelist);
        view_nickset_success = contentView.findViewById(R.id.view_nickset_success);
        tv_nickset_success = (TextView) contentView.findViewById(R.id.tv_nickset_success);
        view_sexset_title = contentView.findViewById(R.id.view_sexset_title);
        view_sexset_boy = contentView.findViewById(R.id.view_sexset_boy);
        view_sexset_boycheck = contentView.findViewById(R.id.view_sexset_boycheck);
        view_sexset_girl = contentView.findViewById(R.id.view_sexset_girl);
        view_sexset_girlcheck = contentView.findViewById(R.id.view_sexset_girlcheck);
        tv_complete_button3 = contentView.findViewById(R.id.tv_complete_button3);
        tv_complete_button3mask = contentView.findViewById(R.id.tv_complete_button3mask);
        view_birthset_title = contentView.findViewById(R.id.view_birthset_title);
        view_birthset_bg = contentView.findViewById(R.id.view_birthset_bg);
        tv_birthset_memo = (TextView) contentView.findViewById(R.id.tv_birthset_memo);
        view_birthset_leftarrow = contentView.findViewById(R.id.view_birthset_leftarrow);
        view_birthset_rightarrow = contentView.findViewById(R.id.view_birthset_rightarrow);
        tv_birthset_select = (TextView) contentView.findViewById(R.id.tv_birthset_select);
        tv_complete_button4 = contentView.findViewById(R.id.tv_complete_button4);
        tv_complete_button4mask = contentView.findViewById(R.id.tv_complete_button4mask);

        // Shows the name input page before listeners are attached, so currentSetStep is 1 from the
        // start.
        showNickInputViews(); // 显示起名页面

        //事件驱动
        adPopupWindow.setOnDismissListener(this);
        tv_complete_button1.setOnClickListener(this);
        tv_complete_button1mask.setOnClickListener(this);
        tv_complete_button2.setOnClickListener(this);
        view_nickset_back.setOnClickListener(this);
        tv_skip_button.setOnClickListener(this);
        view_sexset_boy.setOnClickListener(this);
        view_sexset_girl.setOnClickListener(this);
        tv_complete_button3.setOnClickListener(this);
        tv_complete_button3mask.setOnClickListener(this);
        tv_birthset_select.setOnClickListener(this);
        tv_complete_button4.setOnClickListener(this);
        tv_complete_button4mask.setOnClickListener(this);
        setTextWatcher();

        // The first complete button starts enabled only when babyname already holds a value; the
        // text watcher takes over once typing begins.
        tv_complete_button1.setEnabled(!TextUtils.isEmpty(babyname));

        // The back key inside the field closes the keyboard through hideKeyboard.
        et_nick_text.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView v) {
                hideKeyboard();
            }
        });
        // Touching the background closes the keyboard; returning false leaves the touch unconsumed
        // for the views underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard();
                return false;
            }
        });

        //延时响应
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after binding, once the popup shown above hosts the field; focuses
                // the field and opens the keyboard, printing rather than throwing any exception.
                try {
                    et_nick_text.requestFocus();
                    // 打开虚拟键盘
                    InputMethodManager imm = (InputMethodManager) Utils.getApplicationContext(et_nick_text.getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_nick_text, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

        et_nick_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
            }
        });
    }

    //读取缓存的宝宝信息
    private void readBabyinfo() {
        // Copies cached values from Settings; hasNickName is true exactly when a saved audio file
        // name exists.
        babyname = Settings.babyName;
        pinyin = Settings.pinyin;
        namemp3 = Settings.nameMp3;
        hasNickName = TextUtils.isEmpty(namemp3) ? false : true;
    }

    // （5）起名页（要标识当前页面）
    private void showNickInputViews() {
        // Also used by the back link on the pinyin page. The mask over the complete button is
        // visible while the field is empty and intercepts taps with a toast; success, sex and
        // birthday views are not touched, since this page is reached only from steps 1 and 2.
        currentSetStep = 1;

        view_nickset_title.setBackgroundResource(R.drawable.picture_nickset_title1);
        view_nickset_title.setVisibility(View.VISIBLE);
        view_pinyincheck_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.VISIBLE);
        et_nick_text.setVisibility(View.VISIBLE);
        tv_complete_button1.setVisibility(View.VISIBLE);
        String nickText = et_nick_text.getText().toString();
        tv_complete_button1mask.setVisibility(TextUtils.isEmpty(nickText) ? View.VISIBLE : View.GONE);

        sv_list.setVisibility(View.GONE);
        view_mask_bottom.setVisibility(View.GONE);
        view_nickset_back.setVisibility(View.GONE);
        tv_complete_button2.setVisibility(View.GONE);
    }

    // （7）拼音确认页
    private void showPinyinViews() {
        // Hides the whole input page and shows the pinyin list with its back link and complete
        // button.
        currentSetStep = 2;

        view_nickset_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_complete_button1.setVisibility(View.GONE);
        tv_neckset_alert.setVisibility(View.GONE);
        tv_complete_button1mask.setVisibility(View.GONE);

        view_pinyincheck_title.setVisibility(View.VISIBLE);
        sv_list.setVisibility(View.VISIBLE);
        view_mask_bottom.setVisibility(View.VISIBLE);
        view_nickset_back.setVisibility(View.VISIBLE);
        tv_complete_button2.setVisibility(View.VISIBLE);
    }

    // （9）隐藏拼音
    private void hidePinyinViews() {
        // Clears every step 1 and 2 view without changing currentSetStep, giving the 200 ms empty
        // interval in the MSG_PINYIN_SETEND chain.
        view_nickset_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_complete_button1.setVisibility(View.GONE);
        tv_neckset_alert.setVisibility(View.GONE);
        tv_complete_button1mask.setVisibility(View.GONE);
        view_pinyincheck_title.setVisibility(View.GONE);
        sv_list.setVisibility(View.GONE);
        view_mask_bottom.setVisibility(View.GONE);
        view_nickset_back.setVisibility(View.GONE);
        tv_complete_button2.setVisibility(View.GONE);
    }

    // （11）拼音确认成功页
    private void showNicksetSuccessViews() {
        // Same hiding as showPinyinViews plus hiding the pinyin page, then shows the success image
        // and text.
        currentSetStep = 3;

        view_nickset_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_complete_button1.setVisibility(View.GONE);
        tv_neckset_alert.setVisibility(View.GONE);
        tv_complete_button1mask.setVisibility(View.GONE);

        view_pinyincheck_title.setVisibility(View.GONE);
        sv_list.setVisibility(View.GONE);
        view_mask_bottom.setVisibility(View.GONE);
        view_nickset_back.setVisibility(View.GONE);
        tv_complete_button2.setVisibility(View.GONE);

        view_nickset_success.setVisibility(View.VISIBLE);
        tv_nickset_success.setVisibility(View.VISIBLE);
    }

    // （13）性别确认页
    private void showGenderCheckViews() {
        // The complete button is disabled and covered by its mask until a sex is tapped; the step
        // indicator image moves to step 2.
        currentSetStep = 4;

        view_nickset_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_complete_button1.setVisibility(View.GONE);
        tv_neckset_alert.setVisibility(View.GONE);
        tv_complete_button1mask.setVisibility(View.GONE);

        view_pinyincheck_title.setVisibility(View.GONE);
        sv_list.setVisibility(View.GONE);
        view_mask_bottom.setVisibility(View.GONE);
        view_nickset_back.setVisibility(View.GONE);
        tv_complete_button2.setVisibility(View.GONE);

        view_nickset_success.setVisibility(View.GONE);
        tv_nickset_success.setVisibility(View.GONE);

        view_sexset_title.setVisibility(View.VISIBLE);
        view_sexset_boy.setVisibility(View.VISIBLE);
        view_sexset_girl.setVisibility(View.VISIBLE);
        tv_complete_button3.setVisibility(View.VISIBLE);
        tv_complete_button3mask.setVisibility(View.VISIBLE);
        view_nickset_step.setBackgroundResource(R.drawable.picture_nickset_step2);
        tv_complete_button3.setEnabled(false);
        tv_complete_button3mask.setVisibility(View.VISIBLE);
    }

    // （15）宝宝生日确认页
    private void showBirthCheckViews() {
        // Hides every earlier page, including both sex check marks, and shows the birthday page
        // with complete disabled until a date is chosen.
        currentSetStep = 5;

        view_nickset_title.setVisibility(View.GONE);
        tv_neckset_memo.setVisibility(View.GONE);
        et_nick_text.setVisibility(View.GONE);
        tv_complete_button1.setVisibility(View.GONE);
        tv_neckset_alert.setVisibility(View.GONE);
        tv_complete_button1mask.setVisibility(View.GONE);

        sv_list.setVisibility(View.GONE);
        view_mask_bottom.setVisibility(View.GONE);
        view_nickset_back.setVisibility(View.GONE);
        tv_complete_button2.setVisibility(View.GONE);

        view_nickset_success.setVisibility(View.GONE);
        tv_nickset_success.setVisibility(View.GONE);

        view_sexset_title.setVisibility(View.GONE);
        view_sexset_boy.setVisibility(View.GONE);
        view_sexset_boycheck.setVisibility(View.GONE);
        view_sexset_girl.setVisibility(View.GONE);
        view_sexset_girlcheck.setVisibility(View.GONE);
        tv_complete_button3.setVisibility(View.GONE);
        tv_complete_button3mask.setVisibility(View.GONE);

        view_birthset_title.setVisibility(View.VISIBLE);
        view_birthset_bg.setVisibility(View.VISIBLE);
        tv_birthset_memo.setVisibility(View.VISIBLE);
        view_birthset_leftarrow.setVisibility(View.VISIBLE);
        view_birthset_rightarrow.setVisibility(View.VISIBLE);
        tv_birthset_select.setVisibility(View.VISIBLE);
        tv_complete_button4.setVisibility(View.VISIBLE);
        view_nickset_step.setBackgroundResource(R.drawable.picture_nickset_step3);
        tv_complete_button4.setEnabled(false);
        tv_complete_button4mask.setVisibility(View.VISIBLE);


        // Arrow travel scales with the smaller screen dimension: at 1080 px maxOffset is about
        // 14.66, so the left arrow swings between about -17.6 and 11.7 px and the right arrow
        // mirrors it, each cycle lasting 800 ms and repeating indefinitely.
        float maxOffset = (float) (Utils.getSmallerScreenVisualSize() * 0.01357); // 箭头动画的最大偏移量(根据设计尺寸，按比例放大)
        ObjectAnimator animView1 = ObjectAnimator.ofFloat(view_birthset_leftarrow, "translationX",
                -1.2f * maxOffset, 0.8f * maxOffset, -1.2f * maxOffset);
        animView1.setDuration(800);
        animView1.setRepeatCount(ObjectAnimator.INFINITE);
        animView1.setRepeatMode(ObjectAnimator.INFINITE);
        animView1.start();

        ObjectAnimator animView2 = ObjectAnimator.ofFloat(view_birthset_rightarrow, "translationX",
                1.2f * maxOffset, -0.8f * maxOffset, 1.2f * maxOffset);
        animView2.setDuration(800);
        animView2.setRepeatCount(ObjectAnimator.INFINITE);
        animView2.setRepeatMode(ObjectAnimator.INFINITE);
        animView2.start();
    }

    // （6）展示拼音确认页
    private void displayPylist() {
        // Order matters: the keyboard is closed before the input page is swapped for the pinyin
        // list.
        hideKeyboard();
        showPinyinViews();
        Norvomex.onCocosTongJiOnGlThread("hall_name", "hall_name_py_exposure");
    }

    // （12）展示性别确认页
    public void displayGenderPart() {
        // Public so outside code can switch to the sex page; the page switch comes before the
        // exposure event.
        showGenderCheckViews();
        StatisticsUpdateManager.statEventNew("199", "e", "", "");
    }

    // （14）展示生日确认页
    public void displayBirthPath() {
        // Public entry to the birthday page, reporting its exposure event after switching.
        showBirthCheckViews();
        StatisticsUpdateManager.statEventNew("520", "e", "", "");
    }

    /******************************************* 选择生日弹窗 ********************************************************/
    // （17）弹出生日选择弹窗
    private void showDateDialog(List<Integer> selectData) {
        // selectData is [year, month, day] from DateUtil.getDateForString, and each value is
        // passed to the builder minus one.
        DatePickerDialog.Builder dateBuilder = new DatePickerDialog.Builder(thisContext.get());
        dateBuilder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] ymdDate) {
                // Month and day are zero-padded: {Y, 3, 7} becomes "Y-03-07", which the formatter
                // can parse.
                String tempDate = ymdDate[0] + "-"
                        + (ymdDate[1] > 9 ? ymdDate[1] : "0" + ymdDate[1]) + "-"
                        + (ymdDate[2] > 9 ? ymdDate[2] : "0" + ymdDate[2]);

                //校验存在未来时间
                long tempTick = 0;
                // A date is accepted only if its midnight is not after "now", taken from the
                // server tick in seconds times 1000 or, without one, the device clock. A parse
                // failure leaves tempTick at 0, which passes the check.
                String timeStr = tempDate + " 00:00:00";
                try {
                    tempTick = Settings.getFormatter("yyyy-MM-dd HH:mm:ss").parse(timeStr).getTime();
                } catch (Exception e) {
                }
                long currentTick = AppConst.lastServerTick <= 0 ? System.currentTimeMillis() : AppConst.lastServerTick * 1000l;
                if (tempTick <= currentTick) {
                    birthday = tempDate;
                    birthdayZH = ymdDate[0] + "年" + ymdDate[1] + "月" + ymdDate[2] + "日";
                } else {
                    // A future date is replaced by the device's current date, not the server time
                    // used for the comparison.
                    Date currDate = new Date();
                    birthday = Settings.getFormatter("yyyy-MM-dd").format(currDate);
                    birthdayZH = Settings.getFormatter("yyyy年MM月dd日").format(currDate);
                }
                // A chosen date hides both arrows and unlocks the complete button by removing its
                // mask.
                tv_birthset_select.setText(birthdayZH);
                view_birthset_leftarrow.setVisibility(View.INVISIBLE);
                view_birthset_rightarrow.setVisibility(View.INVISIBLE);
                tv_complete_button4.setEnabled(true);
                tv_complete_button4mask.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }
        });
        // 默认选择的时间
        dateBuilder.setSelectYear(selectData.get(0) - 1)
                .setSelectMonth(selectData.get(1) - 1)
                .setSelectDay(selectData.get(2) - 1);
        // 最大可选时间
        if (AppConst.lastServerTick > 0) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(AppConst.lastServerTick * 1000l);
            dateBuilder.setMaxYear(now.get(Calendar.YEAR));
            int month = now.get(Calendar.MONTH) + 1;
            String tempDate = now.get(Calendar.YEAR) + "-"
                    + (month > 9 ? month : "0" + month) + "-" + now.get(Calendar.DATE);
            dateBuilder.setMaxMonth(DateUtil.getDateForString(tempDate).get(1));
            dateBuilder.setMaxDay(DateUtil.getDateForString(tempDate).get(2));
        } else {
            // Without a server tick, the device's today from DateUtil caps the selectable year,
            // month and day.
            dateBuilder.setMaxYear(DateUtil.getYear());
            dateBuilder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1)) ;
            dateBuilder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2)) ;
        }
        dateDialog = dateBuilder.create();
        dateDialog.show();
    }

    // 从start开始生成count个两位数字符串
    private static List<String> buildRange(int start, int count) {
        String[] list = new String[count];
        for (int i = start; i < start + count; i++)
            list[i - start] = (i < 10 ? "0" : "") + i;

        return Arrays.asList(list);
    }

    public void closeSelf(boolean alreadySetsex) {
        // The flag decides whether onDismiss reports code 7, so it is set before the window
        // closes.
        this.alreadySetsex = alreadySetsex;
        dismissSelf();
    }

    private void setTextWatcher() {
        TextWatcher textwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text enables the complete button and removes its mask; text that
                // is not all Chinese only shows the alert line and still allows submitting. Empty
                // text disables the button and restores the mask.
                if (charSequence.length() > 0) {
                    boolean isAllChinese = Utils.isAllChinese(charSequence.toString());
                    tv_neckset_alert.setVisibility(isAllChinese ? View.GONE : View.VISIBLE);
                    tv_complete_button1.setEnabled(true);
                    tv_complete_button1mask.setVisibility(View.GONE);
                } else {
                    tv_complete_button1.setEnabled(false);
                    tv_neckset_alert.setVisibility(View.GONE);
                    tv_complete_button1mask.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        et_nick_text.addTextChangedListener(textwatcher);
        // The emoji filter is installed after the watcher on the same field.
        Utils.setEmojiFilter(et_nick_text);
    }

    /**
     * 弹窗关闭回调
     */
    @Override
    public void onDismiss() {
        // Runs for every dismissal path: records the state, hides the main activity's navigation,
        // and reports code 7 only when alreadySetsex is false.
        dismissed = true;
        Norvomex.instance.hideNavigation();
        if (!alreadySetsex) {
            JavaUtil.noviceGuideCallBackOnGlThread(7);
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * 模拟点击跳过按钮来关闭
     */
    public void dismiss() {
        // Goes through the skip handler, so it closes with alreadySetsex true, sends code 9 now or
        // after the playback window, and reports the skip event.
        if (tv_skip_button != null) {
            tv_skip_button.performClick();
        }
    }

    private void closeProDialog() {
        // Re-applies the immersive flags before closing the saving dialog; calls with no dialog
        // only re-apply the flags.
        hideToolbar();
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    public void dismissGetNickNameProgressDialog() {
        // Callable when no dialog exists; it still removes any pending name timeout.
        try {
            if (mGetNickNameProgressDialog != null) {
                mGetNickNameProgressDialog.dismiss();
                mGetNickNameProgressDialog = null;
            }
            mHandler.removeMessages(MSG_GETNAME_TIMEOUT);
        } catch (Exception ex) {
        }
    }


    private void statSkipEvent() {
        String eventId = "";
        // Pages 1 to 3 report one skip id, page 4 and page 5 each their own; page 0, before any
        // page has been shown, reports nothing.
        if (currentSetStep == 1 || currentSetStep == 2 || currentSetStep == 3) {
            eventId = "196";
        } else if (currentSetStep == 4) {
            eventId = "200";
        } else if (currentSetStep == 5) {
            eventId = "521";
        } else {
            eventId = "";
        }
        if (!TextUtils.isEmpty(eventId)) {
            StatisticsUpdateManager.statEventNew(eventId, "c", "", "");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch below covers one button or mask.
        switch (v.getId()) {
            /*
            * (2)取名字未完成时  按"跳过"直接进入游戏
            * */
            case R.id.tv_skip_button:
                //隐藏键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
                }
                closeSelf(true);
                // 名字语音播放中时延后发送信号9
                if (signal3Playflag) {
                    signal9Playflag = true;
                } else {
                    JavaUtil.noviceGuideCallBackOnGlThread(9);
                }
                statSkipEvent();
                break;
            /*
            * (6)拼音页面  "不是我的小名点这里"点击  重新返回起名页面
            * */
            case R.id.view_nickset_back:
                // Returns to the input page with the pinyin complete button re-enabled for the
                // next list.
                tv_complete_button2.setEnabled(true); // 重新启用完成按钮
                showNickInputViews(); // 重新回到起名页面
                StatisticsUpdateManager.statEventNew("519", "c", "", "");
                break;
            /*
            * (14)男孩点击
            * */
            case R.id.view_sexset_boy:
                // Coming from girl, the girl visuals are reset first. Tapping boy again only
                // clears animations; otherwise boy becomes selected. The scale animations below
                // replay in both cases.
                if (sex == 1) { // 从女孩点过来的就不显示了
                    view_sexset_girlcheck.setVisibility(View.GONE);
                    view_sexset_girlcheck.clearAnimation();
                    view_sexset_girl.setBackgroundResource(R.drawable.picture_girl_unselect);
                    view_sexset_girl.clearAnimation();
                }
                if (sex == 0) {
                    view_sexset_boycheck.clearAnimation();
                    view_sexset_boy.clearAnimation();
                } else {
                    sex = 0;
                    view_sexset_boycheck.setVisibility(View.VISIBLE);
                    view_sexset_boy.setBackgroundResource(R.drawable.picture_boy_select);
                }

                // 缩放动画
                view_sexset_boycheck.setPivotX(Utils.getSmallerScreenVisualSize() * 0.031481482f); // 默认是左上角为中心点
                view_sexset_boycheck.setPivotY(Utils.getSmallerScreenVisualSize() * 0.031481482f); // 设置成默认在中心点
                view_sexset_boycheck.setScaleX(0.3f); //缩放到0.3
                view_sexset_boycheck.setScaleY(0.3f);
                view_sexset_boycheck.animate().setStartDelay(100).scaleX(1).scaleY(1).setDuration(250)// 变化到1
                        .setInterpolator(new DecelerateInterpolator()).start();

                // 组合动画，添加动画到集合
                List<Animator> list = new ArrayList<>();
                // Both axes bounce 0.97 to 1.05 to 1 over 250 ms, played together.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(view_sexset_boy, "scaleX", 0.97f, 1.05f, 1); // 按钮的缩放动画
                animatorX.setDuration(250);
                list.add(animatorX);

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view_sexset_boy, "scaleY", 0.97f, 1.05f, 1);
                animatorY.setDuration(250);
                list.add(animatorY);

                // 动画集合
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(list);
                animatorSet.setStartDelay(0);
                animatorSet.start();

                // Any sex tap unlocks the complete button and removes its mask.
                tv_complete_button3.setEnabled(true);
                tv_complete_button3mask.setVisibility(View.GONE);

                PlayMusic.getInstrance().playAssets(thisContext.get(), "newBtnClick.mp3");
                break;
            /*
            * (15)女孩点击
            * */
            case R.id.view_sexset_girl:
                // Mirror of the boy branch: coming from boy resets the boy visuals, a repeat tap
                // only clears animations, otherwise girl becomes selected.
                if (sex == 0) {
                    view_sexset_boycheck.setVisibility(View.GONE);
                    view_sexset_boycheck.clearAnimation();
                    view_sexset_boy.setBackgroundResource(R.drawable.picture_boy_unselect);
                    view_sexset_boy.clearAnimation();
                }
                if (sex == 1) {
                    view_sexset_girlcheck.clearAnimation();
                    view_sexset_girl.clearAnimation();
                } else {
                    sex = 1;
                    view_sexset_girlcheck.setVisibility(View.VISIBLE);
                    view_sexset_girl.setBackgroundResource(R.drawable.picture_girl_select);
                }

                // 缩放动画
                view_sexset_girlcheck.setPivotX(Utils.getSmallerScreenVisualSize() * 0.031481482f); // 默认是左上角为中心点
                view_sexset_girlcheck.setPivotY(Utils.getSmallerScreenVisualSize() * 0.031481482f); // 设置成默认在中心点
                view_sexset_girlcheck.setScaleX(0.3f); //缩放到0.3
                view_sexset_girlcheck.setScaleY(0.3f);
                view_sexset_girlcheck.animate().setStartDelay(100).scaleX(1).scaleY(1).setDuration(250)// 变化到1
                        .setInterpolator(new DecelerateInterpolator()).start();

                // 组合动画，添加动画到集合
                List<Animator> list1 = new ArrayList<>();
                // Same 250 ms bounce on the girl button, both axes together.
                ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(view_sexset_girl, "scaleX", 0.97f, 1.05f, 1); // 按钮的缩放动画
                animatorX1.setDuration(250);
                list1.add(animatorX1);

                ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(view_sexset_girl, "scaleY", 0.97f, 1.05f, 1);
                animatorY1.setDuration(250);
                list1.add(animatorY1);

                // 动画集合
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.playTogether(list1);
                animatorSet1.setStartDelay(0);
                animatorSet1.start();

                // Selection unlocks completion just as for boy.
                tv_complete_button3.setEnabled(true);
                tv_complete_button3mask.setVisibility(View.GONE);

                PlayMusic.getInstrance().playAssets(thisContext.get(), "newBtnClick.mp3");
                break;
            /*
            * (3)点击“就这么定啦”
            * */
            case R.id.tv_complete_button1:
                //隐藏键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_nick_text.getWindowToken(), 0);
                }
                String str = et_nick_text.getText().toString();
                // The character class removes newlines, carriage returns, spaces and also the '|'
                // character, so "a b\n" becomes "ab".
                if (str != null)
                    str = str.replaceAll("[\n|\r| ]", "");// 过滤换行符,回车符，空格

                // Whitespace-only input is rejected here, before the network call.
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(thisContext.get(), "小名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getNickName(str); //调用接口
                }
                // The click event is reported whether or not the name was empty.
                StatisticsUpdateManager.statEventNew("197", "c", "", "");
                break;
            /*
            * (4)遮罩的"就这么定啦"点击
            * */
            case R.id.tv_complete_button1mask:
                // The mask covers the disabled button and explains why it cannot be used yet.
                ToastUtils.show(Norvomex.instance, "请输入中文叠字的小名哦~");
                break;
            /*
            * (7)拼音页面"完成"点击
            * */
            case R.id.tv_complete_button2:
                try {
                    // The tag makes row Listeners ignore further taps once saving has begun.
                    tv_complete_button2.setEnabled(false);
                    tv_complete_button2.setTag(Integer.valueOf(1));
                    // AppConst.tempBabyName was stored by getNickName when the request was sent.
                    babyname = AppConst.tempBabyName;
                    hasNickName = TextUtils.isEmpty(namemp3) ? false : true;
                    // The saving dialog is closed by closeProDialog at the second stage of the
                    // MSG_PINYIN_SETEND chain.
                    proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....", true, true);
                    proDialog.show();
                    // With no audio chosen, every file in the name audio folder is deleted and
                    // name state 1 is stored; with audio chosen, every file except the one named
                    // namemp3 is deleted and state 2 is stored. Child names are appended directly
                    // to FileUtils.NAMEMP3PATH.
                    if (TextUtils.isEmpty(namemp3)) {
                        mBaseApplication.setNameMp3(namemp3);
                        mBaseApplication.setPinyin(pinyin);
                        AppConst.mIsNeedShowBabyNameTips = false;
                        File file = new File(FileUtils.NAMEMP3PATH);
                        String[] childFiles = file.list();
                        if (file.exists() && childFiles.length != 0) {
                            for (int i = 0; i < childFiles.length; i++) {
                                File mp3File = new File(FileUtils.NAMEMP3PATH + childFiles[i]);
                                if (mp3File.exists()) {
                                    LogUtil.w("xbl-locate-bug NicksetPopupWindow 1 delete filepath:" + FileUtils.NAMEMP3PATH + childFiles[i]);
                                    mp3File.delete();
                                }
                            }
                        }
                        mBaseApplication.setNameState(1);
                    } else {
                        mBaseApplication.setNameMp3(namemp3);
                        mBaseApplication.setPinyin(pinyin);
                        AppConst.mIsNeedShowBabyNameTips = true;
                        File file = new File(FileUtils.NAMEMP3PATH);
                        String[] childFiles = file.list();
                        if (file.exists()) {
                            if (childFiles != null && childFiles.length != 0) {
                                for (int i = 0; i < childFiles.length; i++) {
                                    if (!childFiles[i].equals(namemp3)) {
                                        File item = new File(FileUtils.NAMEMP3PATH + childFiles[i]);
                                        if (item.exists()) {
                                            LogUtil.w("xbl-locate-bug NicksetPopupWindow 2 delete filepath:" + FileUtils.NAMEMP3PATH + childFiles[i]);
                                            item.delete();
                                        }
                                    }
                                }
                            }
                        }
                        mBaseApplication.setNameState(2);
                    }
                    // The name from the request is stored after audio and pinyin in both branches.
                    mBaseApplication.setBabyName(AppConst.tempBabyName);
                    // 未生成头像时生成并存储
                    if (!TextUtils.isEmpty(Settings.babyheadUrl) || !TextUtils.isEmpty(Utils.getAppStringinfo("baby_head_LOGO"))) {// 生成了
                    } else {
                        mBaseApplication.setBabyHeadColorid(Utils.getRandomInstance().nextInt(10) + 1);
                        ApiRequests.saveBabyHead(true, false);
                    }
                    // Local save, head refresh broadcast, a bump of the modify counter and a
                    // server sync happen before the page transition chain starts.
                    mBaseApplication.saveBabyInfoToLocal();
                    // 通知头像更新
                    Intent intent = new Intent("RECEIVE_CHANGE_HEAD");
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
                    Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
                    ApiRequests.syncLocal2Server(true, false);
                    // count 1 starts the chain traced in mHandler, 300 ms from here.
                    count = 1;
                    mHandler.sendEmptyMessageDelayed(MSG_PINYIN_SETEND, 300);

                    StatisticsUpdateManager.statEventNew("198", "c", "", "");
                } catch (Exception e) {
                }
                break;
            /*
            * (12)性别完成点击
            * */
            case R.id.tv_complete_button3:
                // Stores the sex in Settings.gender and also writes the current birthday field,
                // which is still empty unless a date was chosen earlier, before syncing;
                // MSG_SEX_SETEND follows 300 ms later.
                tv_complete_button3.setEnabled(false);
                Settings.gender = sex;
                this.disableSexAndAgeUi();
                count = 1;
                tv_complete_button3.setEnabled(false);
                proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....", true, true);
                proDialog.show();
                Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
                Settings.birthday = birthday;
                ApiRequests.syncLocal2Server(true, false);
                mHandler.sendEmptyMessageDelayed(MSG_SEX_SETEND, 300);

                StatisticsUpdateManager.statEventNew("201", "c", "", "");
                break;
            /*
            * (13)遮罩的"完成"点击
            * */
            case R.id.tv_complete_button3mask:
                ToastUtils.show(Norvomex.instance, "请选择宝宝性别哦~");
                break;
            /*
            * (17)选择宝宝生日  "这里"点击
            * */
            case R.id.tv_birthset_select:
                // With no birthday or "1970-01-01", the picker opens on today from the server
                // tick, else from Utils.getCurrDateStr(0); otherwise it opens on the stored
                // birthday.
                if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
                    if (AppConst.lastServerTick > 0) {
                        Calendar now = Calendar.getInstance();
                        now.setTimeInMillis(AppConst.lastServerTick * 1000l);
                        int month = now.get(Calendar.MONTH) + 1;
                        String tempDate = now.get(Calendar.YEAR) + "-"
                                + (month > 9 ? month : "0" + month) + "-" + now.get(Calendar.DATE);
                        List<Integer> dateList = DateUtil.getDateForString(tempDate);
                        showDateDialog(dateList); // 展示日期
                    } else {
                        List<Integer> dateList = DateUtil.getDateForString(Utils.getCurrDateStr(0));
                        showDateDialog(dateList); // 展示日期
                    }
                } else {
                    showDateDialog(DateUtil.getDateForString(birthday)); // 展示日期
                }
                break;
            /*
            * (18) 点击完成 点击
            * */
            case R.id.tv_complete_button4:
                // Disables both the select and complete buttons so the date cannot change while
                // saving; MSG_BIRTH_SETEND closes the popup 300 ms later.
                tv_birthset_select.setEnabled(false);
                tv_complete_button4.setEnabled(false);
                proDialog = ProgressDialog.show(thisContext.get(), "同步到服务器..", "保存中..请稍候....", true, true);
                proDialog.show();
                Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
                Settings.birthday = birthday;
                ApiRequests.syncLocal2Server(true, false);
                mHandler.sendEmptyMessageDelayed(MSG_BIRTH_SETEND, 300);

                StatisticsUpdateManager.statEventNew("522", "c", "", "");
                break;
            /*
            * (19) 完成遮罩 点击
            * */
            case R.id.tv_complete_button4mask:
                ToastUtils.show(Norvomex.instance, "请选择宝宝生日哦~");
                break;
        }
    }

    /**
     * Two passes over nickNames. The first requests an audio URL for each entry with an audio
     * name, passing mHandler only to the first such request. The second builds one row per entry.
     * For [A without audio, B with, C with], B's request gets the handler, B's row is checked and
     * B becomes namemp3. Exceptions are swallowed.
     */
    private void showNickName() {
        try {
            int size = 0;
            isFirstAblePlay = true;
            RelativeLayout ll_name;//条目
            ImageView sound_icon;//声音
            ImageView pinyin_check;//勾选项
            TextView pinyin_text;// 拼音文字
            View diver_line;//分割线
            ImageView mp3Download;
            // Clears rows from an earlier list before rebuilding.
            ll_namelist.removeAllViews();
            if ((mBaseApplication.nickNames == null) || (mBaseApplication.nickNames.size() == 0)) {
            } else {
                boolean isFirstDown = false;
                for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
                    String mp3Name = mBaseApplication.nickNames.get(i).getNamemp3();
                    if (!TextUtils.isEmpty(mp3Name)) {
                        ApiRequests.requestGetBabyNameMp3Url(mp3Name, isFirstDown ? null : mHandler, false);
                        isFirstDown = true;
                    }
                }
            }
            if (mBaseApplication.nickNames != null) {
                size = mBaseApplication.nickNames.size();
                for (int i = 0; i < size; i++) {
                    String mp3Name = mBaseApplication.nickNames.get(i).getNamemp3();
                    String mPinyin = mBaseApplication.nickNames.get(i).getPinyin();
                    // 初始化条目
                    ll_name = new RelativeLayout(thisContext.get());
                    LinearLayout.LayoutParams layoutParams_name = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Sizes are design units scaled by AppConst.X_DENSITY; the last row gets a
                    // 20-unit bottom margin instead of 4.
                    layoutParams_name.height = (int) (36 * AppConst.X_DENSITY);
                    layoutParams_name.topMargin = (int) (4 * AppConst.X_DENSITY);
                    layoutParams_name.bottomMargin = (int) (4 * AppConst.X_DENSITY);
                    if (i == size - 1)
                        layoutParams_name.bottomMargin = (int) (20 * AppConst.X_DENSITY);
                    ll_name.setBackgroundResource(R.drawable.picture_nickset_pyitembg);
                    ll_name.setLayoutParams(layoutParams_name);
                    // 初始化声音
                    sound_icon = new ImageView(thisContext.get());
                    // Child ids follow 102 + i, 202 + i and 302 + i; Listener finds check marks by
                    // 302 + i, and ids stay distinct only while the list has fewer than 100
                    // entries.
                    sound_icon.setId(102 + i);
                    sound_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    sound_icon.setImageResource(TextUtils.isEmpty(mp3Name) ? R.drawable.icon_sound_off2 : R.drawable.icon_sound_on2);
                    RelativeLayout.LayoutParams layoutParams_audio = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams_audio.width = (int) (20 * AppConst.X_DENSITY);
                    layoutParams_audio.height = (int) (20 * AppConst.X_DENSITY);
                    layoutParams_audio.leftMargin = (int) (20 * AppConst.X_DENSITY);
                    layoutParams_audio.addRule(RelativeLayout.CENTER_VERTICAL);
                    ll_name.addView(sound_icon, layoutParams_audio);
                    // Every row except the last gets a 1 px white divider along its bottom.
                    if (i < size - 1) {
                        diver_line = new View(thisContext.get());
                        diver_line.setBackgroundColor(0xFFFFFFFF);
                        RelativeLayout.LayoutParams layoutParams_diverline = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams_diverline.width = (int) (54 * AppConst.X_DENSITY);
                        layoutParams_diverline.height = 1;
                        layoutParams_diverline.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        ll_name.addView(diver_line, layoutParams_diverline);
                    }
                    // 初始化拼音文字
                    pinyin_text = new TextView(thisContext.get());
                    pinyin_text.setSingleLine(true);
                    pinyin_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
                    pinyin_text.setText(mBaseApplication.nickNames.get(i).getPinyin());
                    RelativeLayout.LayoutParams layoutParams_nameText = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams_nameText.width = (int) (118 * AppConst.X_DENSITY);
                    layoutParams_nameText.leftMargin = (int) (20 * AppConst.X_DENSITY);
                    layoutParams_nameText.addRule(RelativeLayout.RIGHT_OF, sound_icon.getId());
                    layoutParams_nameText.addRule(RelativeLayout.CENTER_VERTICAL);
                    pinyin_text.setId(202 + i);
                    // Grey marks entries without a recording, blue entries with one.
                    pinyin_text.setTextColor(Color.parseColor(TextUtils.isEmpty(mp3Name) ? "#999999" : "#219FE7"));
                    ll_name.addView(pinyin_text, layoutParams_nameText);
                    // 初始化勾选
                    pinyin_check = new ImageView(thisContext.get());
                    pinyin_check.setScaleType(ImageView.ScaleType.FIT_XY);
                    pinyin_check.setImageDrawable(null);
                    pinyin_check.setId(302 + i);
                    RelativeLayout.LayoutParams layoutParams_imgCheck = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams_imgCheck.width = (int) (16 * AppConst.X_DENSITY);
                    layoutParams_imgCheck.height = (int) (16 * AppConst.X_DENSITY);
                    layoutParams_imgCheck.rightMargin = (int) (20 * AppConst.X_DENSITY);
                    layoutParams_imgCheck.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams_imgCheck.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    ll_name.addView(pinyin_check, layoutParams_imgCheck);
                    // 初始下载图标
                    mp3Download = new ImageView(thisContext.get());
                    mp3Download.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Only the first entry with audio is checked and becomes the default choice.
                    if (!TextUtils.isEmpty(mp3Name)) {
                        if (isFirstAblePlay) {
                            isFirstAblePlay = false;
                            // 勾选第一个有语音的条目
                            this.namemp3 = mp3Name;
                            this.pinyin = mPinyin;
                            pinyin_check.setImageDrawable(new BitmapDrawable(Utils.readBitMap(thisContext.get(), R.drawable.icon_sex_check)));
                        }
                        mp3Download.setImageDrawable(null);
                    }
                    RelativeLayout.LayoutParams layoutParams_mp3download = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams_mp3download.width = (int) (50 * AppConst.X_DENSITY);
                    layoutParams_mp3download.addRule(RelativeLayout.RIGHT_OF, pinyin_text.getId());
                    layoutParams_mp3download.addRule(RelativeLayout.LEFT_OF, pinyin_check.getId());
                    layoutParams_mp3download.addRule(RelativeLayout.CENTER_VERTICAL);
                    ll_name.addView(mp3Download, layoutParams_mp3download);
                    // 添加
                    ll_namelist.addView(ll_name);
                    // On the last row, if no entry had audio, entry 0's empty audio name and
                    // pinyin become the choice.
                    if (i == mBaseApplication.nickNames.size() - 1) {
                        try {
                            if (isFirstAblePlay) {
                                this.namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
                                this.pinyin = mBaseApplication.nickNames.get(0).getPinyin();
                                isFirstAblePlay = false;
                            }
                        } catch (Exception e) {

                        }
                    }
                    ll_name.setOnClickListener(new Listener(i));
                }
                // A single entry with audio is confirmed automatically 100 ms later by clicking
                // the pinyin complete button.
                if ((size == 1) && !TextUtils.isEmpty(mBaseApplication.nickNames.get(0).getNamemp3())) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_complete_button2.performClick();
                        }
                    }, 100);
                }
            }
        } catch (Exception e) {
        }
    }

    /************************************************* 条目点击 ******************************************************************************************************************/
    class Listener implements View.OnClickListener {
        /**
         * Index of the row in nickNames that this listener belongs to.
         */
        int postion;

        public Listener(int postion) {
            this.postion = postion; //得到当前条目的下标
        }

        @Override
        public void onClick(View v) {
            // Taps within 600 ms of the last accepted tap are ignored, as are all taps once the
            // complete button has been tagged.
            if (System.currentTimeMillis() - lastTick < 600) { // 如果连续点击
                return;
            }
            if (tv_complete_button2 != null && tv_complete_button2.getTag() != null) {
                return;
            }
            lastTick = System.currentTimeMillis();
            //更新勾选状态
            for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
                ImageView pinyinCheck = (ImageView) contentView.findViewById(302 + i);
                if (pinyinCheck != null)
                    if (i == postion) {
                        pinyinCheck.setImageResource(R.drawable.icon_sex_check);
                    } else {
                        pinyinCheck.setImageResource(0);
                    }
            }
            // 当前选择项
            namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
            pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
            // A recording found locally reports code 10, plays, resets both timers and opens the
            // playback window, with MSG_CLICK_PINYIN due 1000 ms later. Without the file, only a
            // URL request is made, with no handler passed.
            if (!TextUtils.isEmpty(namemp3)) {
                // 播放语音
                if (Utils.isPathExist(AppConst.SDPATH + "/youban/.norvomex/13/" + namemp3)) {
                    // 播放有语音的条目的语音
                    JavaUtil.noviceGuideCallBackOnGlThread(10);
                    SoundPool.play(AppConst.SDPATH + "/youban/.norvomex/13/" + namemp3);
                    if (mHandler.hasMessages(MSG_CLICK_PINYIN)) {
                        mHandler.removeMessages(MSG_CLICK_PINYIN);
                    }
                    if (mHandler.hasMessages(MSG_CLICK_PINYIN_CALLBACK)) {
                        mHandler.removeMessages(MSG_CLICK_PINYIN_CALLBACK);
                    }
                    signal3Playflag = true;
                    mHandler.sendEmptyMessageDelayed(MSG_CLICK_PINYIN, 1000);
                } else {
                    ApiRequests.requestGetBabyNameMp3Url(namemp3, null, false);
                }
            }
        }
    }

    /*******************************************************************************************************************************************/
    public interface Callback {
        /**
         * Receives the selected time in milliseconds from onSelect.
         */
        void onTimeSelected(long timestamp);
    }

    /**
     * Picker state: begin, end and selected calendars, their fields split into numbers, three
     * PickerViews, and the lists of display values each view shows.
     */
    private boolean mCanDialogShow;
    private boolean mCanShowPreciseTime;
    private Calendar mBeginTime;
    private Calendar mEndTime;
    private Calendar mSelectedTime;
    private int mBeginYear;
    private int mBeginMonth;
    private int mBeginDay;
    private int mBeginHour;
    private int mBeginMinute;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    private int mEndHour;
    private int mEndMinute;
    private PickerView mDpvYear;
    private PickerView mDpvMonth;
    private PickerView mDpvDay;
    private List<String> mYearUnits = new ArrayList<>();
    private List<String> mMonthUnits = new ArrayList<>();
    private List<String> mDayUnits = new ArrayList<>();
    private List<String> mHourUnits = new ArrayList<>();
    private List<String> mMinuteUnits = new ArrayList<>();
    // 两位数字格式
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    /**
     * Delay between updating the month list and the day list when animation is on.
     */
    private static final long LINKAGE_DELAY_DEFAULT = 100;
    private static final int MAX_HOUR_UNIT = 23;
    private static final int MAX_MINUTE_UNIT = 59;
    private static final int MAX_MONTH_UNIT = 12;

    private static final int SCROLL_UNIT_HOUR = 1;
    private static final int SCROLL_UNIT_MINUTE = 2;
    /**
     * Bit 1 makes hours scrollable and bit 2 minutes; both are set by default.
     */
    private int mScrollUnits = SCROLL_UNIT_HOUR | SCROLL_UNIT_MINUTE;

    /**
     * Copies begin and end timestamps into calendars, enables the public methods through
     * mCanDialogShow, registers this object with all three pickers, then fills the lists. The
     * picker views must be assigned before this runs.
     */
    private void initView(long beginTimestamp, long endTimestamp, Callback callback) {
        mCallback = callback;
        mBeginTime = Calendar.getInstance();
        mBeginTime.setTimeInMillis(beginTimestamp);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(endTimestamp);
        mSelectedTime = Calendar.getInstance();
        mCanDialogShow = true;
        mDpvYear.setOnSelectListener(this);
        mDpvMonth.setOnSelectListener(this);
        mDpvDay.setOnSelectListener(this);
        initData();
    }

    /**
     * Ignores null views, empty strings and values that do not parse as integers, then reports
     * mSelectedTime, which this method does not update itself.
     */
    @Override
    public void onSelect(View view, String selected) {
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }
        try {
            Integer.parseInt(selected);
        } catch (Throwable e) {
            return;
        }
        if (mCallback != null)
            mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
    }

    /**
     * Starts the selection at the begin time and splits both ends into fields. Each "same" flag
     * also requires all larger units to match, so only the largest differing unit picks the
     * limits. Begin month 5 and day 10 with an end in a later year give months 5 to 12 and days 10
     * to the last day of begin's month. Identical ends fill nothing.
     */
    private void initData() {
        mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        mBeginYear = mBeginTime.get(Calendar.YEAR);
        mBeginMonth = mBeginTime.get(Calendar.MONTH) + 1;
        mBeginDay = mBeginTime.get(Calendar.DAY_OF_MONTH);
        mBeginHour = mBeginTime.get(Calendar.HOUR_OF_DAY);
        mBeginMinute = mBeginTime.get(Calendar.MINUTE);
        mEndYear = mEndTime.get(Calendar.YEAR);
        mEndMonth = mEndTime.get(Calendar.MONTH) + 1;
        mEndDay = mEndTime.get(Calendar.DAY_OF_MONTH);
        mEndHour = mEndTime.get(Calendar.HOUR_OF_DAY);
        mEndMinute = mEndTime.get(Calendar.MINUTE);

        boolean yearSame = mBeginYear == mEndYear;
        boolean monthSame = yearSame && (mBeginMonth == mEndMonth);
        boolean daySame = monthSame && (mBeginDay == mEndDay);
        boolean hourSame = daySame && (mBeginHour == mEndHour);
        boolean minuteSame = hourSame && (mBeginMinute == mEndMinute);

        if (!yearSame) {
            initDateUnits(MAX_MONTH_UNIT, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH),
                    MAX_HOUR_UNIT, MAX_MINUTE_UNIT);
        } else if (!monthSame) {
            initDateUnits(mEndMonth, mBeginTime.getActualMaximum(Calendar.DAY_OF_MONTH),
                    MAX_HOUR_UNIT, MAX_MINUTE_UNIT);
        } else if (!daySame) {
            initDateUnits(mEndMonth, mEndDay, MAX_HOUR_UNIT, MAX_MINUTE_UNIT);
        } else if (!hourSame) {
            initDateUnits(mEndMonth, mEndDay, mEndHour, MAX_MINUTE_UNIT);
        } else if (!minuteSame) {
            initDateUnits(mEndMonth, mEndDay, mEndHour, mEndMinute);
        }
    }

    /**
     * Appends to the lists without clearing them first, then selects index 0, the begin value, in
     * each picker.
     */
    private void initDateUnits(int maxMonthUnitValue, int maxDayUnitValue, int maxHourUnitValue,
                               int maxMinuteUnitValue) {
        // init year unit list
        for (int i = mBeginYear; i <= mEndYear; i++) {
            mYearUnits.add(String.valueOf(i));
        }
        // init month unit list
        for (int i = mBeginMonth; i <= maxMonthUnitValue; i++) {
            mMonthUnits.add(mDecimalFormat.format(i));
        }
        // init day unit list
        for (int i = mBeginDay; i <= maxDayUnitValue; i++) {
            mDayUnits.add(mDecimalFormat.format(i));
        }
        // init hour unit list
        if ((mScrollUnits & SCROLL_UNIT_HOUR) != SCROLL_UNIT_HOUR) {
            mHourUnits.add(mDecimalFormat.format(mBeginHour));
        } else {
            for (int i = mBeginHour; i <= maxHourUnitValue; i++) {
                mHourUnits.add(mDecimalFormat.format(i));
            }
        }
        // init minute unit list
        if ((mScrollUnits & SCROLL_UNIT_MINUTE) != SCROLL_UNIT_MINUTE) {
            mMinuteUnits.add(mDecimalFormat.format(mBeginMinute));
        } else {
            for (int i = mBeginMinute; i <= maxMinuteUnitValue; i++) {
                mMinuteUnits.add(mDecimalFormat.format(i));
            }
        }
        // set data source for views
        mDpvYear.setDataList(mYearUnits);
        mDpvYear.setSelected(0);
        mDpvMonth.setDataList(mMonthUnits);
        mDpvMonth.setSelected(0);
        mDpvDay.setDataList(mDayUnits);
        mDpvDay.setSelected(0);
        // init can scroll state
        setCanScroll();
    }

    /**
     * A picker scrolls only when it has more than one value.
     */
    private void setCanScroll() {
        mDpvYear.setCanScroll(mYearUnits.size() > 1);
        mDpvMonth.setCanScroll(mMonthUnits.size() > 1);
        mDpvDay.setCanScroll(mDayUnits.size() > 1);
    }

    /**
     * Month limits depend on the selected year: begin year with begin month 5 gives 5 to 12, end
     * year gives 1 to the end month, years between give 1 to 12, and a one-year range uses the
     * begin and end months. The selected month is clamped, so 3 in 5..12 becomes 5, at index 0.
     */
    private void linkageMonthUnit(final boolean showAnim, final long delay) {
        int selectedYear = mSelectedTime.get(Calendar.YEAR);
        int minMonthUnit;
        int maxMonthUnit;
        if (mBeginYear == mEndYear) {
            minMonthUnit = mBeginMonth;
            maxMonthUnit = mEndMonth;
        } else if (selectedYear == mBeginYear) {
            minMonthUnit = mBeginMonth;
            maxMonthUnit = MAX_MONTH_UNIT;
        } else if (selectedYear == mEndYear) {
            minMonthUnit = 1;
            maxMonthUnit = mEndMonth;
        } else {
            minMonthUnit = 1;
            maxMonthUnit = MAX_MONTH_UNIT;
        }
        // reset month unit list
        mMonthUnits.clear();
        for (int i = minMonthUnit; i <= maxMonthUnit; i++) {
            mMonthUnits.add(mDecimalFormat.format(i));
        }
        mDpvMonth.setDataList(mMonthUnits);
        // set selected calendar
        int selectedMonthValue = mSelectedTime.get(Calendar.MONTH) + 1;
        selectedMonthValue = getValueInRange(selectedMonthValue, minMonthUnit, maxMonthUnit);
        mSelectedTime.set(Calendar.MONTH, selectedMonthValue - 1);
        mDpvMonth.setSelected(selectedMonthValue - minMonthUnit);
        if (showAnim) {
            mDpvMonth.startAnim();
        }
        // reset day unit
        mDpvMonth.postDelayed(new Runnable() {
            @Override
            public void run() {
                linkageDayUnit(showAnim, delay);
            }
        }, delay);
    }

    /**
     * Day limits depend on the selected year and month, with getActualMaximum giving the month's
     * real length, for example 29 for February in a leap year. The selected day is clamped into
     * range and its offset from the minimum becomes the picker index.
     */
    private void linkageDayUnit(final boolean showAnim, final long delay) {
        int selectedYear = mSelectedTime.get(Calendar.YEAR);
        int selectedMonth = mSelectedTime.get(Calendar.MONTH) + 1;
        int minDayUnit;
        int maxDayUnit;
        if (mBeginYear == mEndYear && mBeginMonth == mEndMonth) {
            minDayUnit = mBeginDay;
            maxDayUnit = mEndDay;
        } else if (selectedYear == mBeginYear && selectedMonth == mBeginMonth) {
            minDayUnit = mBeginDay;
            maxDayUnit = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (selectedYear == mEndYear && selectedMonth == mEndMonth) {
            minDayUnit = 1;
            maxDayUnit = mEndDay;
        } else {
            minDayUnit = 1;
            maxDayUnit = mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // reset day unit list
        mDayUnits.clear();
        for (int i = minDayUnit; i <= maxDayUnit; i++) {
            mDayUnits.add(mDecimalFormat.format(i));
        }
        mDpvDay.setDataList(mDayUnits);
        // set selected calendar
        int selectedDayValue = mSelectedTime.get(Calendar.DAY_OF_MONTH);
        selectedDayValue = getValueInRange(selectedDayValue, minDayUnit, maxDayUnit);
        mSelectedTime.set(Calendar.DAY_OF_MONTH, selectedDayValue);
        mDpvDay.setSelected(selectedDayValue - minDayUnit);
        if (showAnim) {
            mDpvDay.startAnim();
        }
        mDpvDay.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                }
                            },
                delay);
    }

    /**
     * Ignored before initView has run or for an empty string.
     */
    public void show(String selectedTime) {
        if (!canShow())
            return;
        if (TextUtils.isEmpty(selectedTime))
            return;
        setSelectedTime(selectedTime, false);
    }

    private boolean canShow() {
        return mCanDialogShow;
    }

    public boolean setSelectedTime(String selectedTime, boolean showAnim) {
        if (!canShow() || TextUtils.isEmpty(selectedTime))
            return false;
        // Parses the text through DateUtil.str2Long, honouring the precise time flag, then uses
        // the millisecond overload.
        long t = DateUtil.str2Long(selectedTime, mCanShowPreciseTime);
        return setSelectedTime(t, showAnim);
    }

    public void show(long selectedTime) {
        if (!canShow())
            return;
        setSelectedTime(selectedTime, false);
    }

    public boolean setSelectedTime(long selectedTime, boolean showAnim) {
        if (!canShow())
            return false;
        // Clamps the time into the begin/end range, rebuilds the year list and selects the offset
        // from the begin year, then updates months and days in cascade, with a 100 ms delay only
        // when animating.
        if (selectedTime < mBeginTime.getTimeInMillis()) {
            selectedTime = mBeginTime.getTimeInMillis();
        } else if (selectedTime > mEndTime.getTimeInMillis()) {
            selectedTime = mEndTime.getTimeInMillis();
        }
        mSelectedTime.setTimeInMillis(selectedTime);
        int minYearUnit = mBeginYear;
        int maxYearUnit = mEndYear;
        int selectedYear = mSelectedTime.get(Calendar.YEAR);
        selectedYear = getValueInRange(selectedYear, minYearUnit, maxYearUnit);
        // reset year unit
        mYearUnits.clear();
        for (int i = minYearUnit; i <= maxYearUnit; i++) {
            mYearUnits.add(String.valueOf(i));
        }
        mDpvYear.setDataList(mYearUnits);
        mDpvYear.setSelected(selectedYear - minYearUnit);
        // reset month unit
        long delay = showAnim ? LINKAGE_DELAY_DEFAULT : 0;
        linkageMonthUnit(showAnim, delay);
        return true;
    }

    /**
     * No arguments restore both bits; otherwise each argument is toggled with XOR, so starting
     * from 3, passing 1 gives 2 and fixes hours, and passing 1 twice returns to 3.
     */
    private void initScrollUnit(Integer... units) {
        if (units == null || units.length == 0) {
            mScrollUnits = SCROLL_UNIT_HOUR | SCROLL_UNIT_MINUTE;
        } else {
            for (int unit : units) {
                mScrollUnits ^= unit;
            }
        }
    }

    /**
     * Applies the loop setting to all three pickers, and only after initView has enabled them.
     */
    public void setScrollLoop(boolean canLoop) {
        if (!canShow())
            return;
        mDpvYear.setCanScrollLoop(canLoop);
        mDpvMonth.setCanScrollLoop(canLoop);
        mDpvDay.setCanScrollLoop(canLoop);
    }

    /**
     * Same guard, passing the animation setting to each picker.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShow())
            return;
        mDpvYear.setCanShowAnim(canShowAnim);
        mDpvMonth.setCanShowAnim(canShowAnim);
        mDpvDay.setCanShowAnim(canShowAnim);
    }

    // 禁用显示
    private void disableSexAndAgeUi() {

    }

    /**
     * Clamps into the inclusive range: (0, 1, 12) gives 1, (13, 1, 12) gives 12 and (7, 1, 12)
     * stays 7.
     */
    private int getValueInRange(int value, int min, int max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }

}
