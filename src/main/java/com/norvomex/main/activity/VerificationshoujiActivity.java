/*
 * Binds a phone number to the current user with an SMS code. The verify button checks the number
 * and calls ApiRequests.startReqLoginCode. Its answer returns as a RECEIVE_VERIFY_CODE local
 * broadcast, which locks the button for a 120-second MyCount countdown. Submit sends user id,
 * number and code through startMobileBind, and the RECEIVE_BIND_PHONE broadcast reports the
 * outcome. On success it saves activePhone and closes the screen. Both requests share proDialog,
 * which every outcome closes through closeProDialog. The receiver is registered in onCreate and
 * released in onDestroy along with the timer.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;

public class VerificationshoujiActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_mobile_text;
	private EditText et_code_text;	
	private TextView tv_verify_button;
	private TextView tv_submit_button;
	private TextView tv_unreceive_code;
	private Button mBackBtn;
	private ImageView mIvTitle_background;
	private TextView btn_Title_value;
	private RelativeLayout rl_mobile_bg;
	private TextView tv_mobile_text;
	private View view_clear_button;
	private View view_mobile_split;
	private RelativeLayout rl_code_bg;
	private TextView tv_code_text;

	private String mHqyzm; // 获取验证码
	private String activePhone;	
		
	private ProgressDialog proDialog;
	
	private MyCount myCount;		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.verificationshouji_v2);
		findViews();
		// Must follow findViews, because every field scaled here is only assigned there.
		setRowGeom();
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[] { AppConst.RECEIVE_VERIFY_CODE,
						AppConst.RECEIVE_BIND_PHONE }, broadcastReceiver);	
	}
	
	/**
	 * Title views go through a loop. The rest are scaled one by one, each with its own integer
	 * argument to Utils.scalParamFix.
	 */
	private void setRowGeom(){
		View[] panels = new View[] {
				 mIvTitle_background,
				 mBackBtn
				};
		for (View view : panels) {
			Utils.scalParamFix(view, 51);
		}
		
			Utils.scalParamFix(rl_mobile_bg, 51);		
		
		
			Utils.scalParamFix(rl_code_bg, 51);		
		
		
			Utils.scalParamFix(tv_mobile_text, 51);		
		
			Utils.scalParamFix(et_mobile_text, 51);		
			
			Utils.scalParamFix(et_code_text, 51);		
		
		
			Utils.scalParamFix(view_mobile_split, 16);		
	
			Utils.scalParamFix(tv_code_text, 51);		
	
			Utils.scalParamFix(view_clear_button, 52);	
	
			Utils.scalParamFix(tv_verify_button, 52);
	
			Utils.scalParamFix(tv_submit_button, 51);
	
			Utils.scalParamFix(tv_unreceive_code, 2);
		
		
	}

	/**
	 * setTextSize with unit 0 is TypedValue.COMPLEX_UNIT_PX, so the Utils text sizes are applied
	 * as raw pixels.
	 */
	private void findViews() {
		mBackBtn = (Button) this.findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
			
		btn_Title_value = (TextView) findViewById(R.id.btn_Title_value);
		btn_Title_value.setTextSize(0,Utils.getTitleTextsize());
		
		rl_mobile_bg = (RelativeLayout) findViewById(R.id.rl_mobile_bg);
		tv_mobile_text = (TextView) findViewById(R.id.tv_mobile_text);		
		et_mobile_text = (EditText) findViewById(R.id.et_mobile_text);
		
		view_clear_button = findViewById(R.id.view_clear_button);
		view_clear_button.setOnClickListener(this);
		view_mobile_split = findViewById(R.id.view_mobile_split);
		
		et_mobile_text.setTextSize(0,Utils.getMainTextsize());
		tv_mobile_text.setTextSize(0,Utils.getMainTextsize());
		tv_mobile_text.getPaint().setFakeBoldText(true);

		rl_code_bg = (RelativeLayout) findViewById(R.id.rl_code_bg);
		tv_code_text = (TextView) findViewById(R.id.tv_code_text);	
			
		et_code_text = (EditText) findViewById(R.id.et_code_text);
				
		tv_verify_button = (TextView) findViewById(R.id.tv_verify_button);
		tv_verify_button.setOnClickListener(this);
		tv_unreceive_code = (TextView) findViewById(R.id.tv_unreceive_code);
		tv_unreceive_code.setOnClickListener(this);
		et_code_text.setSingleLine();
		tv_verify_button.setTextSize(0,Utils.getSecondTextsize());
		et_code_text.setTextSize(0,Utils.getMainTextsize());
		tv_code_text.setTextSize(0,Utils.getMainTextsize());
		tv_unreceive_code.setTextSize(0,Utils.getMainTextsize());
		tv_code_text.getPaint().setFakeBoldText(true);
		
		tv_submit_button = (TextView) findViewById(R.id.tv_submit_button);
		tv_submit_button.setOnClickListener(this);
		tv_submit_button.setTextSize(0,Utils.getMainTextsize());
	}

	/**
	 * Nulling after dismiss makes repeat calls harmless, which matters because several broadcast
	 * branches and validation paths all call it.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}
	
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AppConst.RECEIVE_BIND_PHONE)) {
				// A missing RESULT defaults to 2 and counts as failure. 1 is success, 2 or 3 is
				// failure, and any other value takes no action and leaves the dialog open.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					Toast.makeText(VerificationshoujiActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
					// Saves the number captured at submit time in activePhone, not whatever the
					// field holds now.
					Utils.setBangdingShouji(activePhone);
					finish();
					closeProDialog();
				} else if (result == 2 || result == 3) {
					String failMsg = intent.getStringExtra("FAILMSG");
					int errCode = intent.getIntExtra("FAILCODE", 0);
					// Each listed failure code shows its own message. Any other code, including
					// the default 0 when FAILCODE is absent, shows the timeout message.
					if(errCode == 1282)
					{
						Toast.makeText(VerificationshoujiActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else if(errCode == 1283)
					{
						Toast.makeText(VerificationshoujiActivity.this, "验证码过期", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else if(errCode == 1285)
					{
						Toast.makeText(VerificationshoujiActivity.this, "系统繁忙请稍候在试", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else if(errCode == 1289)
					{
						Toast.makeText(VerificationshoujiActivity.this, "该手机号已绑定其他帐号", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else if(errCode == 1296)
					{
						Toast.makeText(VerificationshoujiActivity.this, "帐号已存在", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else if(errCode == 1297)
					{
						Toast.makeText(VerificationshoujiActivity.this, "没有该用户", Toast.LENGTH_SHORT).show();
						closeProDialog();
					}
					else
					{
						Toast.makeText(VerificationshoujiActivity.this, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
						closeProDialog();
					}
				}
			} else if (action.equals(AppConst.RECEIVE_VERIFY_CODE)) {
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					// The button stays disabled and grey until MyCount.onFinish restores it, which
					// limits how often a code can be requested.
					tv_verify_button.setEnabled(false);
					tv_verify_button.setBackgroundResource(R.drawable.disable_button_style2);
					tv_verify_button.setTextColor(Color.parseColor("#aaaaaa"));
					// One timer is created and reused. Each later success calls start again on the
					// same instance.
					if (myCount == null) {
						myCount = new MyCount(120000, 1000);
					}
					myCount.start();
					Utils.setToast(VerificationshoujiActivity.this, "验证码已发送，请查收短信", R.drawable.ic_gou);
					closeProDialog();
					
					// Marks that a phone code is pending and refreshes the last-request time.
					// Submit clears the flag again.
					BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
					Utils.refreshLastObtainSmsTick();
				} else if (result == 2 || result == 3) {
					closeProDialog();
					String failMsg = intent.getStringExtra("FAILMSG");
					int errCode = intent.getIntExtra("FAILCODE", 0);
					// Shows the server's message when one is present, otherwise a generic failure
					// text.
					Toast.makeText(VerificationshoujiActivity.this, TextUtils.isEmpty(failMsg) ? "获取验证码失败" : failMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
		
	
	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate. Cancelling the timer stops onTick and onFinish
		// from touching views after destroy.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_verify_button.setEnabled(true);							
			tv_verify_button.setBackgroundResource(R.drawable.orange_border_selecter);
			tv_verify_button.setTextColor(getResources().getColor(R.color.lightorange));
			tv_verify_button.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 119500 ms left shows 119 seconds.
			tv_verify_button.setText(millisUntilFinished / 1000 + "s后重新发送");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_verify_button:
				// The dialog opens before validation, so the invalid branch below has to close it.
				// The last argument makes it cancelable.
				proDialog = ProgressDialog.show(VerificationshoujiActivity.this, "获取中..", "获取中..请稍候....", true, true);
				proDialog.show();
				String mobileNumber = et_mobile_text.getText().toString().trim();
				// Only an all-digit string of 10 to 20 characters is sent, so an 11-digit entry
				// passes and 9 digits is rejected.
				if(Utils.isNumeric(mobileNumber) && mobileNumber.length() <= 20 && mobileNumber.length() >= 10)
				{
					ApiRequests.startReqLoginCode(mobileNumber);
				}
				else
				{
					closeProDialog();
					Toast.makeText(VerificationshoujiActivity.this, "请先输入正确手机号", Toast.LENGTH_SHORT).show();
				}	
	
			break;
			case R.id.tv_submit_button:
				// Cleared before any check, so even an aborted submit resets the pending-code
				// flag.
				BaseApplication.INSTANCE.setNeedPhoneVerifyCode(false);
				proDialog = ProgressDialog.show(VerificationshoujiActivity.this, "提交中..", "提交中..请稍候....", true, true);
				proDialog.show();
				String userId = String.valueOf(Utils.getUserId(this));
				String mobile = et_mobile_text.getText().toString().trim();
				mHqyzm = et_code_text.getText().toString().trim();				
				// Unlike the verify path, this only checks for emptiness, with no digit or length
				// rule.
				if (mobile == null || mobile.equals("")) {
					Toast.makeText(VerificationshoujiActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					closeProDialog();
					return;
				}
				
				if (mHqyzm == null || mHqyzm.equals("")) {
					Toast.makeText(VerificationshoujiActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
					closeProDialog();
					return;
				}
				// Stored just before the request so the success broadcast can persist exactly this
				// number.
				activePhone = mobile;
				ApiRequests.startMobileBind(userId, mobile, mHqyzm);
			break;
			case R.id.tv_unreceive_code:
				// Opens the help dialog for codes that never arrive. No listener is passed.
				DialogFactory.showUnreceiveSmsDialog(this, null);
				break;
			case R.id.back_btn:
				finish();
			break;
			case R.id.view_clear_button:
				et_mobile_text.setText("");
			break;
		}
	}	
}
