/*
 * A modal dialog built from a layout chosen by the caller. That layout must contain TextViews with
 * the ids title, message, button1, button2 and button3, which ButterKnife binds. Button presses
 * reach a single OnclickBut as an index. Touching outside and the back key do not close it, so the
 * caller must dismiss it from that callback. setOneButton switches to a single button shown
 * through button3.
 */
package com.norvomex.main.activity.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.R;

public class CommDialog extends Dialog {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.button1)
    TextView button1;
    @BindView(R.id.button2)
    TextView button2;
    @BindView(R.id.button3)
    TextView button3;
    private OnclickBut onclickBut = null;

    public CommDialog(Context context, int layout) {
        super(context,R.style.comm_dialog);
        initUI(context,layout);
    }


    private void initUI(Context context,int layout) {
        // The content view must be set before ButterKnife.bind because binding looks up the views
        // in the dialog's window. setListener comes after binding because it uses the bound
        // fields.
        setContentView(View.inflate(context, layout, null));
        this.setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        setListener();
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

        // button3 reports 0, the same index as button1, so in single-button mode the callback
        // receives the left button's index.
        button3.setOnClickListener(view -> {
            if (onclickBut != null) {
                onclickBut.onClick(0);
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

    public void setRightButtonText(String btn2){
        button2.setText(btn2);
    }

    public void setOneButton(String btnText){
        // GONE removes both paired buttons from the layout, so only button3 takes up space.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(btnText);
    }

    @Override
    public void show() {
        // The isShowing guard turns repeated show calls into no-ops; dismiss below does the same
        // for repeated dismissals.
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            super.dismiss();
        }
    }

    public void setTitle(String text) {
        // Unlike setTitleText, these setters check for null, so they do nothing after the bindings
        // are cleared.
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

    /**
     * The empty override swallows the back key, so the dialog closes only through dismiss.
     */
    @Override
    public void onBackPressed() {
    }
}
