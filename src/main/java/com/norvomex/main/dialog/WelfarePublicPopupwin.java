/*
 * A full-screen, transparent popup that shows an instruction panel with an optional picture loaded
 * from a file already on disk. Callers chain setPictureName, setOperateListener and
 * setTouchOutsideEnabled before show(). show() displays the window, wires the click targets and
 * marks contentView's tag as showing. onClick ignores taps while that tag is null; the interest
 * button runs the OnOperateListener and then dismisses, while the close button and, when enabled,
 * the mask only dismiss. onDismiss clears the tag and drops the view and context references, after
 * which show() cannot run again on the same instance because contentView is null.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 福利公众号弹窗口
 * 
 * 
 */

public class WelfarePublicPopupwin extends PopupWindow implements View.OnClickListener,
        PopupWindow.OnDismissListener {
    /**
     * Held weakly so the popup does not keep the Context reachable; cleared and set to null in
     * onDismiss.
     */
    private WeakReference<Context> thisContext;
    private View contentView = null;
    /**
     * Read only in show(): when false, the mask gets no click listener, so taps outside the panel
     * do nothing.
     */
    private boolean enableTouchOutside = true;
    private OnOperateListener mOnOperateListener = null;

    /**
     * A file name resolved against AppConst.MENU_INFO_DIRECTORY; an empty name or a missing file
     * leaves the image view as the layout defines it.
     */
    private String pictureName = ""; // 图片名称 (此图片资源需事先已下载)

    private View view_interest_button;
    /**
     * Callback for the interest button, run just before the popup dismisses.
     */
    public interface OnOperateListener {
        public void onOperate();
    }

    /**
     * Inflated with no parent and sized MATCH_PARENT in both directions, so the window covers the
     * screen; being focusable lets it take key input.
     */
    public WelfarePublicPopupwin(Context context) {
        thisContext = new WeakReference<Context>(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_welpublic_layout, null);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
    }

    /**
     * Setters return this for chaining and must be called before show(), the only method that
     * reads their values.
     */
    public WelfarePublicPopupwin setPictureName(String picture_name) {
        this.pictureName = picture_name;
        return this;
    }

    public WelfarePublicPopupwin setOperateListener(OnOperateListener mOperateListener) {
        this.mOnOperateListener = mOperateListener;
        return this;
    }

    public WelfarePublicPopupwin setTouchOutsideEnabled(boolean enable) {
        this.enableTouchOutside = enable;
        return this;
    }

    public static WelfarePublicPopupwin newInstance(Context context) {
        return new WelfarePublicPopupwin(context);
    }

    public void show() {
        // With MATCH_PARENT size, no gravity and zero offsets, the window covers the whole screen.
        showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);           
        // 标记弹窗处于显示状态，点击与关闭时据此判断
        contentView.setTag(new Object());
        View view_mask = contentView.findViewById(R.id.view_mask);
        if (enableTouchOutside) {
            view_mask.setOnClickListener(this);
        }
        View view_close_button = contentView.findViewById(R.id.view_close_button);
        view_close_button.setOnClickListener(this);
    
        ImageView iv_src_introduce = (ImageView) contentView.findViewById(R.id.iv_src_introduce); 
        boolean hasPicture = false;
        // The path is a plain concatenation of the directory constant and the name; the picture is
        // loaded only if that file exists.
        if (!TextUtils.isEmpty(pictureName) && new File(AppConst.MENU_INFO_DIRECTORY + pictureName).exists()) {
            hasPicture = true;
        }
        iv_src_introduce.setOnClickListener(this);
        view_interest_button = contentView.findViewById(R.id.view_interest_button);
        view_interest_button.setOnClickListener(this);
        TextView  tv_text_3 = (TextView) contentView.findViewById(R.id.tv_text3);
        
        tv_text_3.setText(Html.fromHtml("在 <font color=\"#FF0000\">微信顶部搜索框粘贴</font>"));
        
        // Glide loads the local file into the image view asynchronously, after the popup is
        // already visible.
        if (hasPicture) {
            Glide.with(thisContext.get())
                .load(AppConst.MENU_INFO_DIRECTORY + pictureName).into(iv_src_introduce);
        }
        // The dismiss listener is attached only here, so onDismiss runs only for a popup that went
        // through show().
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.view_interest_button:
                // A null tag means the popup is no longer marked as showing, so a late tap is
                // ignored.
                if (contentView != null && contentView.getTag() == null) {
                    return;
                }
                // 前往跳转
                if (mOnOperateListener != null) {
                    mOnOperateListener.onOperate();
                }
                // 关闭弹窗
                dismiss();
                break;            
            case R.id.view_close_button:
            case R.id.view_mask:
                if (contentView != null && contentView.getTag() == null) {
                    return;
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // The tag guard skips cleanup when the showing marker is already cleared; otherwise the
        // marker, the view and the context reference are all released.
        if (contentView != null && contentView.getTag() == null) {
            return;
        }
        contentView.setTag(null);
        contentView = null;
        thisContext.clear();
        thisContext = null;
    }

}
