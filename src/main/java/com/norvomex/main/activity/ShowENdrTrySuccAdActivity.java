/*
 * Shows a layout whose three buttons and one image all close the activity when tapped. Each of the
 * four clickable views gets its own BtnClose instance, and they all share the same check. The same
 * scaling call with the value 51 is applied to those four views and to a background text view. The
 * two secondary buttons are given transparent backgrounds.
 */
package com.norvomex.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class ShowENdrTrySuccAdActivity extends BaseActivity {

    private Button mBtnClose;

    private Button mBtnCloseS;

    private Button mBtnCloseX;

    private ImageView mIv_imghuadong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.showdrtrysuccadactivity);
        initView();
    }

    private void initView() {
        
        mIv_imghuadong = (ImageView)findViewById(R.id.iv_imghuadong);
        mIv_imghuadong.setOnClickListener(new BtnClose());
        mBtnClose=(Button)findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(new BtnClose());
        mBtnCloseS=(Button)findViewById(R.id.btn_close_s);
        mBtnCloseS.setOnClickListener(new BtnClose());
        mBtnCloseS.setBackgroundColor(Color.TRANSPARENT);
        mBtnCloseX=(Button)findViewById(R.id.btn_close_x);
        mBtnCloseX.setOnClickListener(new BtnClose());
        mBtnCloseX.setBackgroundColor(Color.TRANSPARENT);
        
        
        TextView tv_bg = (TextView)findViewById(R.id.tv_bg);
        // tv_bg is scaled together with the others but gets no click listener, so tapping it does
        // nothing.
        View[] params = new View[]{mBtnClose,mBtnCloseS,mBtnCloseX,tv_bg,mIv_imghuadong};
        
        // Each of the five views gets the same scalParamFix call with 51, so they are all adjusted
        // the same way.
        for (int i = 0; i < params.length; i++) {
            Utils.scalParamFix(params[i], 51);
        }
        
    }
    
    private class BtnClose implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // BtnClose is attached only to these four views, so every click that reaches this
            // listener passes the check and finishes the activity.
            if (v==mBtnClose || v==mBtnCloseX||v==mBtnCloseS||v == mIv_imghuadong) {
                
                finish();
            }
        }
        
    }

}
