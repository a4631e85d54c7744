/*
 * Shows a full-screen popup with an optional picture and an operate button, fades and scales its
 * content in and out, and reports the chosen action to an OnOperateListener. Callers create it
 * with newInstance, configure it through the chainable setters, then call show(); show() reads
 * that configuration, so the setters must come first. The content view's tag marks the popup as
 * live: show() sets it, onDismiss() clears it along with the view and activity references, and
 * onClick ignores clicks while it is clear. With operate type 3, show() reports exposure tracking
 * URLs looked up by strategy, and a later operate click sends click tracking URLs instead of
 * calling onOperate.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.BrandAdConst;
import com.norvomex.main.constant.PopupWinConst;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own click and dismiss listener, so the mask, close button, picture and operate
 * button all route through onClick by view id.
 */
public class CommonPopupwin extends android.widget.PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{

    private View contentView = null;
    /**
     * When false, show() gives the mask view no click listener, so tapping outside the content
     * does not close the popup.
     */
    private boolean enableTouchOutside = true;
    private OnOperateListener mOnOperateListener = null;
    /**
     * Selects behaviour in show() and onClick: 1 changes the operate button background, 3 enables
     * tracking, and 4 starts a coupon jump URL request when PopupWinConst.pc_jumpUrl is set; in
     * other cases the value is passed to onOperate.
     */
    private int operateType = 0;
    /**
     * Resolved under AppConst.MENU_INFO_DIRECTORY; an empty name or a missing file leaves the
     * picture view unsized and unloaded.
     */
    private String pictureName = "";

    private Activity mContext;

    /**
     * Key passed to PopupWinConst to look up tracking URLs, the id and the target address;
     * strategy 3 also selects the Pa_N_Pop position tag in the click URL.
     */
    private int strategy = 0;

    /**
     * These lists stay null unless show() finds a non-empty array for operate type 3.
     */
    private List<String> clickUrls = null;
    private List<String> exposureUrls = null;

    /**
     * onOperate runs after an operate click has closed the popup, and onDismiss runs from
     * onDismiss() when the window closes.
     */
    public interface OnOperateListener{
        void onOperate(int operateType);
        void onDismiss();
    }

    public CommonPopupwin(Activity activity){
        super();
        mContext = activity;

        contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_common_layout, null);
        setContentView(contentView);

        setFocusable(true);
        setTouchable(true);
        // A non-null background drawable with zero alpha is set so the window itself draws nothing
        // behind the layout.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        // The window is sized to the smaller by the bigger visual screen size from Utils, and with
        // clipping disabled it may extend past the normal screen bounds.
        setWidth(Utils.getSmallerScreenVisualSize());
        setHeight(Utils.getBiggerScreenVisualSize());
        setClippingEnabled(false);

        // Sets PopupWindow's private mLayoutInScreen flag through reflection so the window is laid
        // out against the whole screen; if the field is absent or inaccessible, only a stack trace
        // is printed and the popup still shows.
        try {
            Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The immersive flags that hide the status and navigation bars are applied only when
        // Settings.factory is empty.
        if (TextUtils.isEmpty(Settings.factory)) {
            getContentView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | // lay out behind nav bar
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | // lay out behind status bar
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        update();
    }

    /**
     * Each setter stores a value that show() reads, so it takes effect only when called before
     * show(); each returns this for chaining.
     */
    public CommonPopupwin setStrategy(int strategy){
        this.strategy = strategy;
        return this;
    }

    public CommonPopupwin setPictureName(String pictureName){
        this.pictureName = pictureName;
        return this;
    }

    public CommonPopupwin setOperateType(int operateType){
        this.operateType = operateType;
        return this;
    }

    public CommonPopupwin setOperateListener(OnOperateListener onOperateListener){
        this.mOnOperateListener = onOperateListener;
        return this;
    }

    public CommonPopupwin setTouchOutsideEnabled(boolean enable) {
        enableTouchOutside = enable;
        return this;
    }

    public static CommonPopupwin newInstance(Activity activity) {
        return new CommonPopupwin(activity);
    }

    public void show(){
        // The popup is anchored at 0,0 with no gravity over its full-screen-sized window, and the
        // tag set next marks it as live for onClick and onDismiss.
        showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());

        View viewMask = contentView.findViewById(R.id.view_mask);
        if(enableTouchOutside) {
            viewMask.setOnClickListener(this);
        }
        Button btnClose = (Button)contentView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        final ImageView ivParent = (ImageView)contentView.findViewById(R.id.iv_parent);
        boolean isHavePicture;
        if(!TextUtils.isEmpty(pictureName) && (new File(AppConst.MENU_INFO_DIRECTORY+pictureName)).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the picture's bounds are decoded here, to size the ImageView before Glide loads
            // the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(AppConst.MENU_INFO_DIRECTORY+pictureName, options);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivParent.getLayoutParams();
            if(layoutParams != null) {
                // The height keeps the picture's aspect ratio against a width of 265, and the
                // float cast keeps the ratio from collapsing to 0 by integer division: a 600x400
                // picture gives 400/600*265 = 176 after truncation.
                layoutParams.height = (int)((float)options.outHeight / options.outWidth * 265);
            }
            isHavePicture = true;
        } else {
            isHavePicture = false;
        }

        // brand ad: collect click and exposure tracking urls, report exposure
        if(operateType == 3) {
            JSONArray clickUrlsArray = PopupWinConst.getClickUrls(strategy);
            int len = (clickUrlsArray == null ? 0 : clickUrlsArray.length());
            if(len > 0) {
                clickUrls = new ArrayList<String>();
                for(int i = 0; i<len; i++) {
                    clickUrls.add(clickUrlsArray.optString(i));
                }
            }
            JSONArray exposureUrlsArray = PopupWinConst.getExposureUrls(strategy);
            len = (exposureUrlsArray == null ? 0 : exposureUrlsArray.length());
            if(len > 0) {
                exposureUrls = new ArrayList<>();
                for(int i = 0; i<len; i++) {
                    exposureUrls.add(exposureUrlsArray.optString(i));
                }
            }
            // Exposure is reported only when at least one exposure URL exists, and the tracking id
            // is refreshed from the strategy's id before the URLs are sent.
            if(exposureUrls != null && exposureUrls.size() > 0) {
                BrandAdConst.initParams();
                BrandAdConst.refreshId(String.valueOf(PopupWinConst.getId(strategy)));
                BrandAdConst.exposureStatistics(exposureUrls);
                Norvomex.onCocosTongJiOnGlThread("regularad", "jzpopup_show_" + PopupWinConst.getId(strategy));
            }
        }

        final View viewOperate = contentView.findViewById(R.id.view_operate);
        viewOperate.setOnClickListener(this);
        ivParent.setOnClickListener(this);

        // Operate type 1 gets its own button background; all other types share the other one.
        viewOperate.setBackgroundResource(operateType == 1 ?
                R.drawable.wxobtain_selecter : R.drawable.viewbtn_selecter);

        Utils.scalParamFix(ivParent, 48);
        Utils.scalParamFix(viewOperate, 50);
        Utils.scalParamFix(btnClose, 54);

        if(isHavePicture) {
            Glide.with(mContext)
                    .load(AppConst.MENU_INFO_DIRECTORY + pictureName)
                    .into(ivParent);
        }

        setOnDismissListener(this);

        // For operate type 4, the coupon jump URL request starts only if PopupWinConst.pc_jumpUrl
        // is non-empty.
        if(operateType == 4 &&
                !TextUtils.isEmpty(PopupWinConst.pc_jumpUrl)) {
            ApiRequests.startRequestCouponJumpurl();
        }

        // The whole content fades in over 160 ms while each direct child is held at scale 0; the
        // delayed runnable then grows each child from half size and zero alpha to full over 200
        // ms.
        try {
            contentView.setAlpha(0f);
            contentView.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(160);
            final ViewGroup group = (ViewGroup)contentView;
            if(group != null && group.getChildCount() > 0) {
                for(int i = 0; i<group.getChildCount(); i++) {
                    group.getChildAt(i).setScaleX(0f);
                    group.getChildAt(i).setScaleY(0f);
                }
                group.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < group.getChildCount(); i++) {
                                group.getChildAt(i).setAlpha(0f);
                                group.getChildAt(i).setScaleX(0.5f);
                                group.getChildAt(i).setScaleY(0.5f);
                                group.getChildAt(i).animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
                                group.getChildAt(i).animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 160);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fades out over 200 ms and only then calls PopupWindow.dismiss, which triggers onDismiss();
     * once onDismiss has cleared contentView, a further call returns at once.
     */
    @Override
    public void dismiss() {
        if (contentView == null) return;
        try {
            contentView.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonPopupwin.super.dismiss();
            }
        }, 200);
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored while the tag is clear, that is before show() or after onDismiss().
        if(contentView != null && contentView.getTag() == null) return;
        switch (v.getId()){
            case R.id.view_operate:
            case R.id.iv_parent:
                try {
                    contentView.animate().alpha(0f).setInterpolator(new DecelerateInterpolator()).setDuration(120);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The real dismiss waits for the 120 ms fade, and the listener branch runs only if
                // a listener was set, so no click tracking is sent without one.
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonPopupwin.super.dismiss();

                        if(mOnOperateListener != null){
                            if(operateType == 3 && clickUrls != null
                                    && clickUrls.size() > 0) {
                                String url = PopupWinConst.getAddr(strategy);
                                // Appends the position parameter with & or ? depending on whether
                                // the address already has a query: "a/b?x=1" with strategy 3
                                // becomes "a/b?x=1&position=Pa_N_Pop", and "a/b" with another
                                // strategy becomes "a/b?position=Pa_O_Pop".
                                url = (url.contains("?") ? (url + "&") : (url + "?")) + "position=" + (strategy == 3 ? "Pa_N_Pop" : "Pa_O_Pop");
                                BrandAdConst.clickStatistics(v.getContext(), clickUrls, url);
                                Norvomex.onCocosTongJiOnGlThread("regularad", "jzpopup_click_" + PopupWinConst.getId(strategy));
                            } else {
                                // For operate type 3 with click URLs, onOperate is not called; the
                                // tracking call takes its place.
                                mOnOperateListener.onOperate(operateType);
                            }
                        }
                    }
                }, 120);
                break;
            // The close button and the mask both use the animated dismiss().
            case R.id.btn_close:
            case R.id.view_mask:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        if(contentView != null && contentView.getTag() == null) return;
        contentView.setTag(null);
        contentView = null;
        mContext = null;
        if (mOnOperateListener != null) {
            mOnOperateListener.onDismiss();
        }
    }
}
