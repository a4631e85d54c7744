/*
 * A PopupWindow version of the button dialog, with a transparent window and a rounded white
 * drawable on its inner container. The constructor inflates the layout, finds the views,
 * configures the window and forces layout-in-screen through reflection. It hides the system bars
 * when Settings.factory is empty and wires the buttons to OnclickBut with indices 0, 1 and 2. show
 * places the popup at the top-left of the activity's decor view and tags contentView. onDismiss
 * uses that tag to decide whether to release its context and view references.
 */
package com.norvomex.main.activity.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;

public class CommDialogNew extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{
    ConstraintLayout cl_dialog_container;
    TextView title;
    TextView message;
    TextView button1;
    TextView button2;
    TextView button3;

    private Context mContext;

    private OnclickBut onclickBut = null;

    private View contentView = null;

    private boolean enableTouchOutside = true;

    public CommDialogNew(Context context, int layout) {
        mContext = context;
        // Inflating with a null root ignores the layout root's own layout params; the popup size
        // comes from setWidth and setHeight below.
        contentView = LayoutInflater.from(mContext).inflate(layout, null);
        setContentView(contentView);

        cl_dialog_container = contentView.findViewById(R.id.cl_dialog_container);
        title = contentView.findViewById(R.id.title);
        message = contentView.findViewById(R.id.message);
        button1 = contentView.findViewById(R.id.button1);
        button2 = contentView.findViewById(R.id.button2);
        button3 = contentView.findViewById(R.id.button3);

        setFocusable(true);
        setTouchable(true);
        // ColorDrawable(0) is fully transparent, so only the rounded container is visible over the
        // host.
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(Utils.getSmallerScreenSize());
        setHeight(Utils.getBiggerScreenSize());
        cl_dialog_container.setBackground(getBackGroundDrawable());
        // With clipping disabled the window is not clamped to the screen bounds when placed.
        setClippingEnabled(false);

        // let the popup extend over the whole screen, including system bar areas
        try {
            Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
            mLayoutInScreen.setAccessible(true);
            mLayoutInScreen.set(this, true);
        } catch (NoSuchFieldException e) {
            // Failures are only printed. The popup still shows, just without the layout-in-screen
            // flag.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The flags hide the status and navigation bars and lay the content out behind them. This
        // is applied only when Settings.factory is empty.
        if (TextUtils.isEmpty(Settings.factory)) {
            getContentView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
        // update() reapplies the window settings and does nothing while the popup is not yet
        // showing.
        update();
        setListener();
    }

    public void setMessageTextGravity(int gravity){
        if (message != null){
            message.setGravity(gravity);
        }
    }

    private  ShapeDrawable getBackGroundDrawable(){
        // The radius is 33 scaled by AppConst.X_DENSITY, so an X_DENSITY of 2 gives 66 px. The
        // eight entries are x and y radii for the four corners, so every corner is rounded
        // equally.
        float radius = 33 * AppConst.X_DENSITY;
        float[] outerRadii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii,null,null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(0xffffffff);
        // These fixed bounds are replaced by the view's own size when the drawable is drawn as the
        // container's background.
        Rect bounds = new Rect();
        bounds.top = 0;
        bounds.left = 0;
        bounds.bottom = 410;
        bounds.right = 597;
        shapeDrawable.setBounds(bounds);
        return shapeDrawable;
    }


    private void setListener() {
        button1.setOnClickListener(view -> {
            if (onclickBut != null) {
                onclickBut.onClick(0);
            }
        });

        button2.setOnClickListener(view -> {
            if (onclickBut != null) {
                onclickBut.onClick(1);
            }
        });

        button3.setOnClickListener(view -> {
            if (onclickBut != null) {
                // Here button3 reports 2, so callers can tell it apart from button1, unlike in
                // CommDialog.
                onclickBut.onClick(2);
            }
        });
    }

    /**
     * 设置监听
     */
    public void setOnclickBut(OnclickBut onclickBut) {
        this.onclickBut = onclickBut;
    }

    /**
     * 点击回调函数
     */
    public interface OnclickBut {
        void onClick(int type);
    }

    public void setMessageText(String mess){
        message.setText(mess);
    }

    public void setTitleText(String tit){
        title.setText(tit);
    }

    public void setLeftButtonText(String btn1){
        button1.setText(btn1);
    }

    public void setLeftButtonTextColor(int color){
        button1.setTextColor(color);
    }

    public void setRightButtonText(String btn2){
        button2.setText(btn2);
    }

    public void setOneButton(String btnText){
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(btnText);
    }

    @Override
    public void dismiss() {
        // The guard makes a second dismiss a no-op.
        if (isShowing()){
            super.dismiss();
        }
    }

    public void setTitle(String text) {
        if (title!=null) {
            title.setText(text);
        }
    }

    public void setButton1Text(String text) {
        if (button1!=null) {
            button1.setText(text);
        }
    }

    public void setButton2Text(String text) {
        if (button2!=null) {
            button2.setText(text);
        }
    }

    public TextView getMessageView(){
        return message;
    }

    @Override
    public void onDismiss() {
        // only release references once the popup has actually been shown
        if (contentView != null && contentView.getTag() == null) {
            return;
        }
        contentView.setTag(null);
        contentView = null;
        // Dropping mContext and contentView stops this object from holding the hosting activity
        // and its views.
        mContext = null;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Taking an Activity means show() anchors on that activity's decor view rather than falling
     * back to contentView.
     */
    public static CommDialogNew newInstance(Activity context,int layout) {
        CommDialogNew commDialog = new CommDialogNew(context,layout);

        return commDialog;
    }

    /**
     * Placed at the top-left of the hosting activity's window. The tag marks it as shown for
     * onDismiss. The popup cannot be shown again after onDismiss has released contentView.
     */
    public void show() {
        View anchor = mContext instanceof Activity
                ? ((Activity) mContext).getWindow().getDecorView() : contentView;
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        contentView.setTag(new Object());
    }
}
