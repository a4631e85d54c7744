/*
 * Shows a small untitled activity with an image and a message, both built from intent extras "log"
 * and "name". It closes when its button is pressed or as soon as it is paused. The views are
 * looked up after the layout is set, and only then filled from the intent.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.common.animation.AnimUtil;

public class ShowDialog extends BaseActivity {

    private ImageView mLogPng;
    private TextView mContent;
    private Button mIsOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.showdialog);
        init();
        Intent intent = getIntent();
        Bitmap bitmap = AnimUtil.createBitMap(intent.getStringExtra("log"));
        String name = intent.getStringExtra("name");
        mLogPng.setImageBitmap(bitmap);
        // If the intent carries no "name" extra, getStringExtra returns null and the message shows
        // the text null inside the brackets.
        mContent.setText("请先玩故事《"+name+"》");
        mIsOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        mLogPng = (ImageView)findViewById(R.id.log);
        mContent = (TextView)findViewById(R.id.content);
        mIsOk = (Button)findViewById(R.id.isok);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    protected void onPause() {
        // Finishing on pause makes the dialog close whenever another screen takes the foreground,
        // so it never comes back on return.
        super.onPause();
        finish();
    }

}
