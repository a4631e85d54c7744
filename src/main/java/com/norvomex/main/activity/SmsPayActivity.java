/*
 * Reads bid, mz and uid from the launching intent's extras and appends them to the payment
 * endpoint URL as query parameters, along with an MD5 check value. The back key closes the screen.
 */
package com.norvomex.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;

/**
 * 系统接口短信计费实现
 */
public class SmsPayActivity extends BaseActivity

{
    private String spurl     = "http://api.example/smspay/server_app.php";
    private long bid;
    private String wzm = "小伴龙";
    private int mz;
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unipay);

        Log.d("smppay", "开始");

        // bid and uid default to 0 when their extras are absent, and getInt also returns 0 for a
        // missing mz.
        bid = this.getIntent().getExtras().getLong("bid", 0);
        mz = this.getIntent().getExtras().getInt("mz");
        uid = this.getIntent().getExtras().getLong("uid", 0);
        // The digest covers the prefix from Norvomex.getMd5Pre followed by bid in decimal, so it
        // changes only with the order id.
        String md5 = MD5.md5(Norvomex.getMd5Pre() + bid);
        // spurl starts from its initial value in each new instance, so the query is appended only
        // once.
        spurl = spurl + "?mz=" + mz + "&md5=" + md5 + "&uid=" + uid + "&oid=" + bid;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
