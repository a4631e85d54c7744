/*
 * Builds the purchase-help screen in code: a white vertical column with the inflated title bar on
 * top and a scrolling block of fixed instructions under it. The back control in the title bar only
 * finishes the activity.
 */
package com.norvomex.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norvomex.main.R;

/**
 * 购买帮助: how a membership is bought, opened from the member and payment screens.
 */
public class ObtainHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes are given in dp and turned into pixels with the screen density; at density 2 the
		// 16 dp padding is 32 px and the title bar is 96 px high.
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		View titleBar = View.inflate(this, R.layout.obtain_title_bar, null);
		((TextView) titleBar.findViewById(R.id.tv_obtain_title)).setText("购买帮助");
		titleBar.findViewById(R.id.tv_obtain_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		TextView content = new TextView(this);
		content.setTextColor(0xff333333);
		content.setTextSize(15);
		content.setLineSpacing(0, 1.4f);
		content.setPadding(pad, pad, pad, pad);
		content.setText("1. 在会员页面选择会员套餐，点击购买。\n"
				+ "2. 选择支付方式并按提示完成支付，会员将自动开通。\n"
				+ "3. 支付完成后如会员未开通，请稍作等待；仍未开通可在家长中心的“帮助”中联系客服。");
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		// Height 0 with weight 1 gives the scroll view all the height left under the 48 dp title
		// bar, so long text scrolls instead of running off the screen.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
	}
}
