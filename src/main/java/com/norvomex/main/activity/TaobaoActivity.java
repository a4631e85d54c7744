package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.tae.sdk.ui.TradeWebViewActivity;

/**
 * Opens a parents' message of type 7 (a shop item): the item link ("openiid") is shown in the trade
 * web screen.
 */
public class TaobaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = new Intent(this, TradeWebViewActivity.class);
		it.putExtra("url", getIntent().getStringExtra("openiid"));
		startActivity(it);
		finish();
	}
}
