/*
 * Lets a user bind their phone number in two steps: ask for an SMS code, then submit the code they
 * received. Each request goes out through ApiRequests and its result comes back asynchronously as
 * a broadcast whose action is one of the string constants below. The inner receiver maps each
 * action to a toast or screen change and closes the shared progress dialog. A send success starts
 * a 120-second countdown on the resend button, and a bind success opens a popup. The popup's text
 * depends on whether the skip icon opened it, which the isTiaoguo flag records.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.Utils;

import java.util.HashMap;

public class PhoneVerification extends BaseActivity {
	/**
	 * Null while no popup is showing; the dismiss listener clears it so that initPopWindow can
	 * build a fresh one next time.
	 */
	private PopupWindow dialogPopupWindow = null;
	// 页面控件的命名：...+控件缩写+_+辅助说明，如：mEtName_s
	private RelativeLayout lay_phoneverificationactivity;
	private TextView mTv_tlite, mTv_tlite_1, mTv_tv;
	private Button btn_Title_value;
	private ImageView mIvTitle_background, mIv_tiaoguo;
	private EditText mEt_sr;
	/**
	 * Each action string is added to the filter in onCreate and matched in onReceive, so a sender
	 * must use exactly the same value for the screen to react.
	 */
	public static final String REGISTER_SEND_VERIFICATION_CG = "register_send_verification_cg";// 发送成功

	public static final String REGISTER_SEND_VERIFICATION_CG_XTFM = "register_send_verification_xtfm";// 系统繁忙

	public static final String REGISTER_SEND_VERIFICATION_CG_BCZ = "register_send_verification_bcz";// 不存在手机号码

	public static final String REGISTER_SEND_VERIFICATION_CG_SB = "register_send_verification_sb";// 短信没发送

	public static final String REGISTER_SEND_VERIFICATION_CG_INTERVAL = "register_send_verification_interval";// 120秒内只能获取一次验证码

	public static final String REGISTER_SEND_VERIFICATION_CG_MORETIMES = "register_send_verification_more";// 一天最多收到5条验证码短信

	/**
	 * The REGISTER_SC_ group reports the result of submitting a code, while the REGISTER_SEND_
	 * group above reports the result of requesting one.
	 */
	public static final String REGISTER_SC_VERIFICATION_CG = "register_sc_verification_cg";// 上传验证信息返回成功码

	public static final String REGISTER_SC_VERIFICATION_CG_CZ = "register_sc_verification_cz";// 上传验证信息手机号码重复

	public static final String REGISTER_SC_VERIFICATION_CG_XTFM = "register_sc_verification_cg_xtfm";// 上传验证信息系统繁忙（服务器故障返回码）

	public static final String REGISTER_SC_VERIFICATION_CG_BCZ = "register_sc_verification_cg_bcz";// 上传验证信息不存在手机号码

	public static final String REGISTER_SC_VERIFICATION_CG_CODETIMEOUT = "register_sc_verification_cg_codetmeout";// 验证信息上传验证码过期

	public static final String REGISTER_SC_VERIFICATION_CG_CODEERR = "register_sc_verification_cg_codeerr";// 验证信息上传验证码错误

	private MyBroadcastReceiver mReceiver;
	private ProgressDialog proDialog;
	private Button mBackBtn;
	private Button mView_hq_bt, mView_cfhq_bt, mView_tj_bt;
	/**
	 * Created on the first successful send and reused for later ones; onDestroy cancels it.
	 */
	private MyCount myCount;
	/**
	 * Set by a tap on the skip icon, then read and reset in initPopWindow to choose the skip
	 * message instead of the success message.
	 */
	private boolean isTiaoguo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerverificationshouji);
		// VerifcationView must run before init, because init copies the view fields into an array;
		// in the reverse order it would pass nulls to Utils.scalParamFixXy.
		VerifcationView();
		init();
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(REGISTER_SEND_VERIFICATION_CG);
		filter.addAction(REGISTER_SEND_VERIFICATION_CG_XTFM);
		filter.addAction(REGISTER_SEND_VERIFICATION_CG_BCZ);
		filter.addAction(REGISTER_SEND_VERIFICATION_CG_SB);
		filter.addAction(REGISTER_SEND_VERIFICATION_CG_INTERVAL);
		filter.addAction(REGISTER_SEND_VERIFICATION_CG_MORETIMES);
		filter.addAction(REGISTER_SC_VERIFICATION_CG);
		filter.addAction(REGISTER_SC_VERIFICATION_CG_CZ);
		filter.addAction(REGISTER_SC_VERIFICATION_CG_XTFM);
		filter.addAction(REGISTER_SC_VERIFICATION_CG_BCZ);
		filter.addAction(REGISTER_SC_VERIFICATION_CG_CODETIMEOUT);
		filter.addAction(REGISTER_SC_VERIFICATION_CG_CODEERR);
		filter.addAction("NET_CONNECT_FAIL");
		// On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
		// broadcasts sent from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	// 初始化组件/////////////////////////////////////////////////////////////////////////////////////
	private void init() {
		// mEtbg_sr is declared further down but is already assigned by VerifcationView when this
		// array is built.
		View[] views = new View[] { mBackBtn, mIvTitle_background,
				btn_Title_value, mEtbg_sr, mEt_sr, mView_hq_bt, mView_cfhq_bt,
				mView_tj_bt, mIv_tiaoguo, mTv_tv, mTv_tlite, mTv_tlite_1 };
		for (int i = 0; i < views.length; i++) {
			Utils.scalParamFixXy(views[i], 51);
		}

	}

	private ImageView mEtbg_sr;

	private void VerifcationView() {
		lay_phoneverificationactivity = (RelativeLayout) findViewById(R.id.lay_phoneverificationactivity);
		mTv_tv = (TextView) findViewById(R.id.tv_tv);
		mTv_tlite = (TextView) findViewById(R.id.tv_tlite);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is raw pixels: nine times the factor
		// returned by Utils.px().
		mTv_tlite.setTextSize(0, Utils.px() * 9f);
		mTv_tlite_1 = (TextView) findViewById(R.id.tv_tlite_1);
		mTv_tlite_1.setTextSize(0, Utils.px() * 9f);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new onClickListener());
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
		btn_Title_value = (Button) findViewById(R.id.btn_Title_value);
		btn_Title_value.setTextSize(0, 13 * Utils.px());
		mEtbg_sr = (ImageView) findViewById(R.id.et_namebg_sr);
		mEt_sr = (EditText) findViewById(R.id.sryzm_etText);
		mEt_sr.setSingleLine();
		mView_hq_bt = (Button) findViewById(R.id.btn_hqyzm);
		mView_hq_bt.setOnClickListener(new onClickListener());
		mView_cfhq_bt = (Button) findViewById(R.id.btn_hqyzm_cf);
		// The resend button gets no click listener; it only shows the countdown text while the
		// real request button is hidden.
		mView_tj_bt = (Button) findViewById(R.id.btn_tj);
		mView_tj_bt.setOnClickListener(new onClickListener());
		this.mIv_tiaoguo = (ImageView) findViewById(R.id.iv_tiaoguo);
		this.mIv_tiaoguo.setOnClickListener(new onClickListener());
	}

	/**
	 * One class serves all four clickable views and dispatches on the view id.
	 */
	private class onClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				goback();
				break;
			case R.id.btn_hqyzm:
				obtainVerificationCode();
				break;
			case R.id.btn_tj:
				btnSubmit();
				break;
			case R.id.iv_tiaoguo:
				// The flag must be set before initPopWindow runs, because that method reads it to
				// pick the skip text.
				isTiaoguo = true;
				initPopWindow();
				break;
			}
		}
	}

	private void btnSubmit() {
		// The flag is cleared on every submit, even when the input is empty; only a send-success
		// broadcast sets it back to true.
		BaseApplication.INSTANCE.setNeedPhoneVerifyCode(false);
		// The dialog is indeterminate and cancelable, so the user can dismiss it while waiting;
		// otherwise a matching broadcast closes it through closeProDialog.
		proDialog = ProgressDialog.show(this, "提交中..", "提交中..请稍候....", true, true);
		proDialog.show();
		String uid = String.valueOf(Utils.getUserId(this));
		String phone = Utils.getUesrName();
		String mHqyzm = mEt_sr.getText().toString().trim();
		// Text that is empty after trimming sends no request: a toast prompts for the code and the
		// dialog closes at once.
		if (mHqyzm == null || mHqyzm.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			closeProDialog();
		} else {
			String key = Utils.getVerificationKey();
			uploadingVerificationcodeInfo(uid, phone, key, mHqyzm);
		}
	}

	/**
	 * Only uid, phone and code reach ApiRequests.startMobileBind; the outcome arrives later as one
	 * of the REGISTER_SC_ actions or NET_CONNECT_FAIL.
	 */
	public void uploadingVerificationcodeInfo(String uid, String phone,
			String key, String code) {
		String httpUrl = "http://api.host.example/phonexbl/member/active_phone.php";
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("uid", uid);
		paramas.put("phone", phone);
		paramas.put("key", key);
		paramas.put("code", code);
		ApiRequests.startMobileBind(uid, phone, code); // bind the phone (the current form of active_phone)
		Log.i("info", "上传绑定手机信息");
	}

	/**
	 * Finishes this screen and returns to SettingActivity with the left exit animation; skip, the
	 * back key and both popup buttons repeat the same steps.
	 */
	private void goback() {
		finish();
		Intent it = new Intent();
		it.setClass(this, SettingActivity.class);
		startActivity(it);
		this.overridePendingTransition(0, R.anim.activity_start_left);
	}

	/**
	 * The result comes back as one of the REGISTER_SEND_ actions, and that broadcast closes this
	 * dialog.
	 */
	private void obtainVerificationCode() {
		proDialog = ProgressDialog.show(this, "获取中..", "获取中..请稍候....", true, true);
		proDialog.show();
		String phoneNum = Utils.getUesrName();
		verificationcodeInfo(phoneNum);

	}

	private void skip() {
		finish();
		Intent it = new Intent();
		it.setClass(this, SettingActivity.class);
		startActivity(it);
		this.overridePendingTransition(0, R.anim.activity_start_left);
	}

	public void verificationcodeInfo(String phone) {
		HashMap<String, String> paramas = new HashMap<String, String>();
		paramas.put("phone", phone);
		paramas.put("type", "active");
		ApiRequests.startReqLoginCode(phone); // the current form of get_logincode
	}

	/**
	 * Setting the field to null makes repeated calls harmless, since every broadcast branch ends
	 * with this call.
	 */
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();// 关闭
			proDialog = null;
		}
	}

	// 广播类以及相关操作///////////////////////////////////////////////////////////////////////////////
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is never null here, because the filter only admits the actions it lists.
			if (action.equals(REGISTER_SEND_VERIFICATION_CG)) {
				mView_hq_bt.setVisibility(View.GONE);
				mView_cfhq_bt.setVisibility(View.VISIBLE);
				// A single timer is reused, so a later successful send restarts the same
				// 120-second countdown.
				if (myCount == null) {
					// 120000 ms in 1000 ms steps gives 120 ticks of one second each.
					myCount = new MyCount(120000, 1000);
				}
				myCount.start();
				Utils.setToast(PhoneVerification.this, "验证码已发送，请查收短信",
						R.drawable.ic_gou);
				closeProDialog();
				// Set only after the server confirms that the SMS was sent.
				BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
			} else if (action.equals(REGISTER_SEND_VERIFICATION_CG_BCZ)) {
				Toast.makeText(PhoneVerification.this, "没有该用户", Toast.LENGTH_SHORT)
						.show();
				closeProDialog();
			} else if (action.equals(REGISTER_SEND_VERIFICATION_CG_XTFM)) {
				Toast.makeText(PhoneVerification.this, "系统繁忙请稍候在试",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SEND_VERIFICATION_CG_SB)) {
				Toast.makeText(PhoneVerification.this, "短信发送失败，请联系客服",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SEND_VERIFICATION_CG_INTERVAL)) {
				Toast.makeText(PhoneVerification.this,
						"120秒内仅能获取一次短信验证码,请稍候!", Toast.LENGTH_LONG).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SEND_VERIFICATION_CG_MORETIMES)) {
				Toast.makeText(PhoneVerification.this, "一天不能发送超过5次",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			}

			else if (action.equals(REGISTER_SC_VERIFICATION_CG)) {
				// 上传验证信息返回的包///////////
				initPopWindow();
				// Reached only when the bind succeeds; isTiaoguo is normally false here, so the
				// popup shows the success text, and the phone is then marked active with value 1.
				closeProDialog();
				Utils.setPhoneActive(1);
			} else if (action.equals(REGISTER_SC_VERIFICATION_CG_CZ)) {
				Toast.makeText(PhoneVerification.this, "帐号已存在",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SC_VERIFICATION_CG_XTFM)) {
				Toast.makeText(PhoneVerification.this, "系统繁忙请稍候在试",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SC_VERIFICATION_CG_BCZ)) {
				Toast.makeText(PhoneVerification.this, "没有该用户",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SC_VERIFICATION_CG_CODETIMEOUT)) {
				Toast.makeText(PhoneVerification.this, "验证码过期",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals(REGISTER_SC_VERIFICATION_CG_CODEERR)) {
				Toast.makeText(PhoneVerification.this, "验证码错误",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			} else if (action.equals("NET_CONNECT_FAIL")) {
				Toast.makeText(PhoneVerification.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				closeProDialog();
			}
		}
	}

	/**
	 * Drives the resend countdown: each tick relabels the resend button, and the finish swaps the
	 * buttons back so the user can request a code again.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			mView_hq_bt.setVisibility(View.VISIBLE);
			mView_cfhq_bt.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction; for example, 119400 ms left shows as 119.
			mView_cfhq_bt.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			// Unregisters the receiver registered in onCreate and cancels the timer, so that
			// neither touches views after the activity is destroyed.
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (myCount != null) {
			myCount.cancel();
			myCount = null;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, after the same navigation to SettingActivity
		// that goback performs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent it = new Intent();
			it.setClass(this, SettingActivity.class);
			startActivity(it);
			this.overridePendingTransition(0, R.anim.activity_start_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPopWindow() {
		// A popup is built only when none is showing, so a second trigger while one is open does
		// nothing.
		if (dialogPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.yanzhengdialogshow, null);

			dialogPopupWindow = new PopupWindow(contentView,
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			dialogPopupWindow.setContentView(contentView);
			dialogPopupWindow.setAnimationStyle(R.style.animationpopwindow);
			dialogPopupWindow.setFocusable(true);
			// ColorDrawable(0) gives the full-screen popup a transparent background.
			dialogPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			dialogPopupWindow.update();
			dialogPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			dialogPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (dialogPopupWindow != null) {
						dialogPopupWindow = null;
					}
				}
			});
			TextView ztbg = (TextView) contentView.findViewById(R.id.tv_ztbg);
			// The flag is reset after use, so a later bind success shows the success text rather
			// than the skip text.
			if (isTiaoguo) {
				ztbg.setTextSize(0, 9 * Utils.px());
				ztbg.setText("你也可以在【我的帐号】重新点击手机号进行绑定。");
				isTiaoguo = false;
			} else {
				ztbg.setTextColor(this.getResources().getColor(
						R.color.bangdingziti));
				TextPaint tp = ztbg.getPaint();
				tp.setFakeBoldText(true);
				ztbg.setTextSize(0, 14 * Utils.px());
				ztbg.setText("恭喜你！绑定成功！");
			}
			Button mBtnClose = (Button) contentView
					.findViewById(R.id.btn_close);
			Button zhidaole = (Button) contentView
					.findViewById(R.id.btn_zhidaole);
			TextView bg = (TextView) contentView.findViewById(R.id.tv_bg);
			View[] views = new View[] { zhidaole, ztbg, mBtnClose, bg };
			for (int i = 0; i < views.length; i++) {
				Utils.scalParamFixXy(views[i], 51);
			}
			zhidaole.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing the popup runs the dismiss listener, which nulls the field before
					// the activity finishes.
					dialogPopupWindow.dismiss();
					finish();
					Intent it = new Intent();
					it.setClass(PhoneVerification.this, SettingActivity.class);
					startActivity(it);
					PhoneVerification.this.overridePendingTransition(0,
							R.anim.activity_start_left);
				}
			});
			mBtnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Guards against a popup that has already been dismissed before this tap.
					if (dialogPopupWindow != null) {
						dialogPopupWindow.dismiss();
						finish();
						Intent it = new Intent();
						it.setClass(PhoneVerification.this,
								SettingActivity.class);
						startActivity(it);
						PhoneVerification.this.overridePendingTransition(0,
								R.anim.activity_start_left);
					}
				}
			});

		}
	}
}
