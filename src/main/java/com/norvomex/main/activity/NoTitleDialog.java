/*
 * Shows an HTML message in a dialog-styled activity whose close and confirm buttons both just
 * finish it. show() puts the text and a label flag into the intent; onCreate reads the text and
 * findViews applies it, the optional label, text size and scaling.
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

public class NoTitleDialog extends BaseActivity 
{

	private Button mBtnclose;
	private TextView mWindowBg;
	private TextView mText;
	private Button mBtnQueDing;
	
	private String htmlText;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipbuygeneralwindow);
		
		Bundle bundle = getIntent().getExtras();
		// Needs the extras that show() always sets; getExtras() is used without a null check.
		htmlText = bundle.getString("htmlText");
		
		findViews();
	}
	
	public static void show(Context context, boolean zhiDaoLe, String htmlText)
	{
		Intent newActivityIntent = new Intent(context, NoTitleDialog.class);
		newActivityIntent.putExtra("htmlText", htmlText);
		newActivityIntent.putExtra("zhiDaoLe", zhiDaoLe);
		context.startActivity(newActivityIntent);
	}
	
	private void findViews()
	{
		mWindowBg = (TextView) findViewById(R.id.tv_bg);
		mText = (TextView) findViewById(R.id.tv_msg);
		
		mBtnclose = (Button) findViewById(R.id.btn_close);
		mBtnclose.setOnClickListener(new onClickListener());
		mBtnQueDing = (Button) findViewById(R.id.btn_xczs);
		// The label choice comes with the intent, so a recreated dialog keeps it.
		if(getIntent().getBooleanExtra("zhiDaoLe", false))
		{
			mBtnQueDing.setText("知道了");
		}
		mBtnQueDing.setOnClickListener(new onClickListener());
		
		//设置字体
		mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		
		// Html.fromHtml renders the passed markup, so tags in htmlText style the message.
		mText.setText(Html.fromHtml(htmlText));
		
		//---------设置适配-----------------
		Utils.scalParamFix(mWindowBg, 51);
		Utils.scalParamFix(mText, 51);
		Utils.scalParamFix(mBtnclose, 51);
		Utils.scalParamFix(mBtnQueDing, 51);

		
		
	}
	
	/**
	 * Both buttons only close the activity; nothing is returned to the caller.
	 */
	private class onClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
			case R.id.btn_close:
			{
				finish();
			}break;
			
			case R.id.btn_xczs:
			{
				finish();
				
			}break;
			default:break;
			}
		}
	}
}
