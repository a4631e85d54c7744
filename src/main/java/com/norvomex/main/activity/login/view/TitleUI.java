/*
 * A title bar with a back button, a title text and an optional right-hand button. The back tap is
 * registered through AYAnimation.setOnClickListener and forwards to the OnClickBack set later
 * through setOnClickBack, or shows a toast if none is set. showRightButton gives the hidden next
 * button text, makes it visible and attaches its own callback.
 */
package com.norvomex.main.activity.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;
import com.norvomex.main.activity.login.animation.AYAnimation;

public class TitleUI extends RelativeLayout {
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.backBut)
    View backBut;
    private OnClickBack onClickBack;

    public TitleUI(Context context) {
        super(context);
        init();
    }

    public TitleUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.title_ui, this);
        ButterKnife.bind(this);
        setListener();
    }

    private void setListener() {
        AYAnimation.setOnClickListener(backBut, () -> {
            // The callback field is read at tap time, so setOnClickBack works even when called
            // after construction.
            if (onClickBack != null) {
                onClickBack.onClick();
            } else {
                Toast.makeText(getContext(), "未设置点击回调", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showRightButton(String s, OnClickBack onclickback) {
        next.setText(s);
        next.setVisibility(VISIBLE);
        // The method reference evaluates onclickback right away, so passing null throws
        // NullPointerException here rather than on tap.
        AYAnimation.setOnClickListener(next, onclickback::onClick);
    }

    public void setOnClickBack(OnClickBack onClickBack) {
        this.onClickBack = onClickBack;
    }

    public void setTitleText(String s) {
        titleText.setText(s);
    }

    public interface OnClickBack {
        public void onClick();
    }
}
