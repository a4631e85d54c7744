/*
 * Shows a titled message window whose body is rendered from HTML and which closes on either of its
 * two buttons. Callers go through show, which packs the title, body text and the zhiDaoLe flag
 * into the launching intent; onCreate reads them back and findViews binds, labels, sizes and
 * scales the views.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class TitleDialog extends BaseActivity {

	private TextView mWindowBg;
	private TextView mText;
	private TextView txtTitle;
	private String htmlText;
	private String title;
	private Button mBtnclose, mBtnQueDing;

	/**
	 * isKnow is stored as the zhiDaoLe extra and only swaps the confirm button's label; text may
	 * hold HTML markup, since it is passed through Html.fromHtml.
	 */
	public static void show(Context cx, boolean isKnow, String title, String text) {
		Intent i = new Intent(cx, TitleDialog.class);
		i.putExtra("htmlText", text);
		i.putExtra("title",title);
		i.putExtra("zhiDaoLe", isKnow);
		cx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paysuccessdialog);
		htmlText = getIntent().getExtras().getString("htmlText");
		title = getIntent().getExtras().getString("title");
		findViews();
	}

	private void findViews() {
		mWindowBg = (TextView) findViewById(R.id.tv_bg);
		mText = (TextView) findViewById(R.id.tv_msg);
		txtTitle = (TextView) findViewById(R.id.tv_title);
		mBtnclose = (Button) findViewById(R.id.btn_close);
		mBtnclose.setOnClickListener(new onClickListener());
		mBtnQueDing = (Button) findViewById(R.id.btn_xczs);
		// The label choice comes with the intent, so a recreated dialog keeps it.
		if (getIntent().getBooleanExtra("zhiDaoLe", false)) {
			mBtnQueDing.setText("知道了");
		}
		mBtnQueDing.setOnClickListener(new onClickListener());
		// The message size is given in raw pixels, so it does not follow the user's font scale
		// setting.
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		mText.setText(Html.fromHtml(htmlText));
		txtTitle.setText(title);
		
		// Every view, title included, gets the same scaling argument 51 so the dialog's parts
		// resize together.
		View [] views = new View[]{mWindowBg, mText,mBtnclose,mBtnQueDing, txtTitle};
		for(int i = 0; i < views.length; i++){
			Utils.scalParamFix(views[i], 51);
		}
	}

	private class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons only call finish, so neither returns a result to the caller.
			switch (v.getId()) {
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_xczs:
				finish();
				break;

			default:
				break;
			}
		}

	}
}
