/*
 * Builds its layout in code: a full-size RelativeLayout holds a WebView that loads the URL from
 * Utils.getMemberXieyi, with a close button pinned over its top-right corner. Both the button and
 * the back key finish the activity.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class MenberXieYiActicity extends BaseActivity{
    private RelativeLayout viewHolder;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewHolder = new RelativeLayout(this);
        ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(pl);
        viewHolder.setVisibility(View.VISIBLE);
        Button button = new Button(this);
        button.setBackgroundResource(R.drawable.exitbtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = new WebView(this);
        Utils.setupWebView(this, webView);
        RelativeLayout.LayoutParams vwlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.addView(webView, vwlp);
        webView.loadUrl(Utils.getMemberXieyi());

        // The button is added after the WebView, so it is drawn above it.
        setWebViewBackbtn(this, viewHolder, button);

        viewHolder.setVisibility(View.VISIBLE);
        setContentView(viewHolder);
    }

    private void setWebViewBackbtn(Context context, RelativeLayout surfaceViewrelativelayout, Button webviewbackbtn) {
        // The scale is the smaller of the two densities. For example, 2.0 and 1.5 give 1.5, so the
        // button is 36 px square and each margin is 5 × 1.5 = 7.5, truncated to 7 px.
        double minbili = AppConst.X_DENSITY>AppConst.Y_DENSITY?AppConst.Y_DENSITY:AppConst.X_DENSITY;
        RelativeLayout.LayoutParams vblp = new RelativeLayout.LayoutParams((int)(24*minbili),(int)(24*minbili));
        vblp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        vblp.rightMargin = (int)(5*minbili);
        vblp.topMargin = (int)(5*minbili);
        surfaceViewrelativelayout.addView(webviewbackbtn,vblp);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of stepping back through the WebView history.
        finish();
    }
}
