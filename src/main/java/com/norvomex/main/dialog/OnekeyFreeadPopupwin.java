/*
 * Shows a full-screen popup offering an ad-free promotion. The constructor builds it, chained
 * setters configure it, and show() displays it, wires every click and plays a 200 ms scale-in.
 * Tapping the image starts the web activity with startUrl and then dismisses the popup. Tapping
 * the close view, or the mask when touch-outside is enabled, first asks for confirmation and
 * dismisses only on the dialog's left button. The static instance lets close() and
 * closeForceOnUiThread() reach the newest popup, and the content view's tag marks the shown state
 * between show() and onDismiss().
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;

public class OnekeyFreeadPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{
    /**
     * Each constructor call sets this field. onDismiss() clears it only when it still points at
     * the popup being dismissed, so an older popup's dismissal never drops a newer one.
     */
    private static OnekeyFreeadPopupwin instance;
    private Activity mContext;
    public interface OnPopupDismissListener{
        void onDismiss();
    }
    private View contentView = null;
    private ImageView iv_onekey_freead;
    private View view_onekey_freead_shut;
    private View view_mask_fullscreen;
    private boolean enableTouchOutside = true;
    private ConstraintLayout cl_popwin_container;
    private String  startUrl = "";
    private String  bgImagePath = "";
    private OnPopupDismissListener listener = null;

    public OnekeyFreeadPopupwin(Activity context) {
        super();
        mContext = context;
        // The layout is chosen once, from the orientation at construction time.
        contentView = LayoutInflater.from(mContext).inflate(Utils.isOrientationPortrait(mContext)?R.layout.popwin_onekey_freead_vertical:R.layout.popwin_onekey_freead_horizontal, null);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instance = this;
        // Width and height follow the current orientation. In portrait the width is the smaller
        // screen side and the height the bigger, and in landscape the reverse, so the popup spans
        // the whole screen; with clipping off it may extend past the normal window bounds.
        setWidth(Utils.isOrientationPortrait(mContext) ? Utils.getSmallerScreenSize():Utils.getBiggerScreenSize());
        setHeight(Utils.isOrientationPortrait(mContext) ? Utils.getBiggerScreenSize():Utils.getSmallerScreenSize());
        setClippingEnabled(false);

        // Sets PopupWindow's private mLayoutInScreen flag by reflection. If the field is absent or
        // inaccessible, the stack trace is printed and construction continues without it.
        try {
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The immersive flags, which hide the status and navigation bars, are applied only when
        // Settings.factory is empty.
        if (TextUtils.isEmpty(Settings.factory)) {
            getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        update();
    }

    public static void close(){
        if (instance != null){
            instance.dismiss();
        }
    }

    /**
     * Reads the static field once into a local, so the posted dismissal targets that popup even if
     * instance changes before the UI thread runs it.
     */
    public static void closeForceOnUiThread(){
        final OnekeyFreeadPopupwin popup = instance;
        if (popup != null && popup.mContext != null){
            popup.mContext.runOnUiThread(()->popup.dismiss());
        }
    }

    public OnekeyFreeadPopupwin setupOnDismissListener(OnPopupDismissListener listener){
        this.listener = listener;
        return this;
    }

    public OnekeyFreeadPopupwin setStartUrl(String startUrl) {
        this.startUrl = startUrl;
        return this;
    }

    public OnekeyFreeadPopupwin setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
        return this;
    }

    /**
     * Builds a horizontal shake between -range and +range, where range is one eightieth of
     * AppConst.SCREEN_VISUAL_HEIGHT. CycleInterpolator repeats the swing counts times within 600
     * ms, so a counts of 3 gives three 200 ms swings.
     */
    public Animation shakeAnimation(int counts){
        float range = AppConst.SCREEN_VISUAL_HEIGHT / 80;
        Animation translateAnimation = new TranslateAnimation(-range, +range, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(600);
        return translateAnimation;
    }

    /**
     * This value is read only in show(), so it must be set before show() to take effect.
     */
    public OnekeyFreeadPopupwin setTouchOutsideEnabled(boolean enabled){
        enableTouchOutside = enabled;
        return this;
    }

    public static OnekeyFreeadPopupwin newInstance(Activity ctx){
        return new OnekeyFreeadPopupwin(ctx);
    }

    /**
     * The views are looked up after showAtLocation, and the background image, click handlers and
     * mask listener are bound here. For that reason setBgImagePath and setTouchOutsideEnabled must
     * come before this call.
     */
    public OnekeyFreeadPopupwin show(){
        showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        // Any non-null tag marks the popup as shown. The close handlers and onDismiss() treat a
        // null tag as already dismissed and return early.
        contentView.setTag(new Object());
        cl_popwin_container = contentView.findViewById(R.id.cl_popwin_container);
        iv_onekey_freead = contentView.findViewById(R.id.iv_onekey_freead);
        // If no file exists at bgImagePath, the layout's default image stays.
        if (Utils.isFileExist(bgImagePath, false)) {
            iv_onekey_freead.setImageBitmap(Utils.readBitMap(mContext, bgImagePath));
        }
        iv_onekey_freead.setOnClickListener(this);
        view_onekey_freead_shut = contentView.findViewById(R.id.view_onekey_freead_shut);
        view_onekey_freead_shut.setOnClickListener(this);
        view_mask_fullscreen = contentView.findViewById(R.id.view_mask_fullscreen);
        if (enableTouchOutside) {
            view_mask_fullscreen.setOnClickListener(this);
        }
        setOnDismissListener(this);
        // The container starts at zero scale and grows to full size in 200 ms.
        cl_popwin_container.setScaleX(0);
        cl_popwin_container.setScaleY(0);
        cl_popwin_container.animate().scaleX(1).scaleY(1).setDuration(200);
        StatisticsUpdateManager.statEventNew("588", "e","pos,noad|id,324|to,1", "");
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_onekey_freead:{
                LogUtil.i("XBL_PAY", "OnekeyFreeadPopupwin startShowWebview--->TYPE_GLSIGNAL_RESETMAINVIEW");
                // Disabling the view stops a second tap from starting the activity twice;
                // Utils.resumeClickedView then receives the view with a 500 ms delay.
                v.setEnabled(false);
                AppConst.nextGlSignalType = 1;
                Intent intent = new Intent();
                // The intent's class is resolved against the application instance, but the
                // activity is started from the hosting activity with startUrl and two boolean
                // extras.
                intent.setClass(Norvomex.instance, ActivityUtil.getXuetangWebActivityClass());
                intent.putExtra("startUrl", startUrl);
                intent.putExtra("isFromErjiPopwin", true);
                intent.putExtra("isNewAd", true);
                mContext.startActivity(intent);
                StatisticsUpdateManager.statEventNew("590", "c","pos,noad|id,324|to,1", "");
                Utils.resumeClickedView(v, 500);
                ADManager.getInstance().pauseUMFloatAd();
                ADManager.getInstance().pauseNativeModelBannerAd();
                dismiss();
            }break;
            case R.id.view_mask_fullscreen:
            case R.id.view_onekey_freead_shut:{
                // Ignores taps after dismissal, because onDismiss() clears the tag.
                if (contentView != null && contentView.getTag() == null) {
                    return;
                }
                v.setEnabled(false);
                // Ask for confirmation before closing the offer
                DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter(){
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                        if (cl_popwin_container != null) {
                            cl_popwin_container.setScaleX(1);
                            cl_popwin_container.setScaleY(1);
                            cl_popwin_container.animate().scaleX(0).scaleY(0).setDuration(200);
                        }
                        // The 200 ms delay matches the scale-out animation, so the statistics
                        // event and the dismissal happen after the shrink finishes.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StatisticsUpdateManager.statEventNew("591", "o", "pos,noad|id,324|to,1", "");
                                OnekeyFreeadPopupwin.this.dismiss();
                            }
                        }, 200);
                    }
                }.putParameter("closeEnabled", true)
                        .putParameter("hideOneButton", false)
                        .putParameter("leftCommand", "继续关闭")
                        .putParameter("rightCommand", "再考虑一下")
                        .putParameter("hasTitle", true)
                        .putParameter("promptTitle", "温馨提示")
                        .putParameter("promptSize", 9)
                        .putParameter("leftColor", Color.parseColor("#1c7cd0"))
                        .putParameter("prompt", "当前优惠力度极大，错过也许\n要再等一年，是否再考虑下？"));
                Utils.resumeClickedView(v, 500);
            }break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Skips the cleanup when the tag is already null, so it does not run a second time.
        if (contentView != null && contentView.getTag() == null) {
            return;
        }
        // The listener is notified before the references below are cleared.
        if (listener != null) {
            listener.onDismiss();
        }
        if (instance == this) {
            instance = null;
        }
        // Clears the context, view and listener references so the dismissed popup no longer holds
        // the activity.
        contentView.setTag(null);
        contentView = null;
        mContext = null;
        listener = null;
    }
}
