/*
 * Shows the current sleep window and usage interval read from Settings, with a button that either
 * opens login or, for a logged-in user, swaps to a guide panel. The screen has two states, tracked
 * in currentUiType: the initial settings view and the guide scroll view. switchToGuide and
 * switchToInitialUi toggle between them, and back returns from the guide to the initial view. A
 * receiver registered in onCreate and unregistered in onDestroy handles login broadcasts. It
 * starts Weixin login or download, shows a progress dialog while logging in, and on success
 * records the login, switches to the guide and refreshes the times. Failure actions dismiss the
 * dialog and show a toast.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.R;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;

/**
 * 休眠时间设置
 */
public class NewSleepSettingsActivity extends BaseActivity implements View.OnClickListener{
	private final static int TYPE_INITIAL_UI = 1;
	private final static int TYPE_GUIDE_UI = 2;
	private MyBroadcastReceiver mReceiver;
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private ProgressDialog proDialog;
	private Button back_btn,btn_title_value;
	private ImageView iv_title_bg;
	private TextView tv_title, tv_sleep_text, tv_sleep_memo, tv_usetime_text,
			tv_useperiod_memo, tv_usetime_memo, tv_weixin_modify,
			tv_guide_title;
	private RelativeLayout rl_sleeparea, rl_usetimearea;
	private LinearLayout ll_wxlogin_button;
	private View view_sleep_logo, view_sleep_split, view_usetime_logo;
	
	private ScrollView sv_guide_container;
	private ImageView iv_sleep_guide1, iv_sleep_step1, iv_sleep_guide2, iv_sleep_step2;
	/**
	 * The screen starts in the initial view; onBackPressed reads this to decide whether back
	 * leaves the screen.
	 */
	private int currentUiType = TYPE_INITIAL_UI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsleepsettings);
		
		prepareViews();
		// The receiver is registered before setSleepState, so it is live for the activity's whole
		// visible life.
		setupReceiver();
		setSleepState();
	}

	private void prepareViews() {
		back_btn = (Button) findViewById(R.id.btn_back);
		iv_title_bg = (ImageView) findViewById(R.id.iv_title_bg);
		btn_title_value = (Button) findViewById(R.id.btn_title_value);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		sv_guide_container = (ScrollView) findViewById(R.id.sv_guide_container);
		tv_guide_title = (TextView) findViewById(R.id.tv_guide_title);
		iv_sleep_guide1 = (ImageView) findViewById(R.id.iv_sleep_guide1);
		iv_sleep_step1 = (ImageView) findViewById(R.id.iv_sleep_step1);
		iv_sleep_guide2 = (ImageView) findViewById(R.id.iv_sleep_guide2);
		iv_sleep_step2 = (ImageView) findViewById(R.id.iv_sleep_step2);
		
		String html = "<b><font color='#000000'>微信关注“</font><font color='#ff0000'>小伴龙</font>"
				+ "<font color='#000000'>”<br>更改设置</font></b>";
		// The guide title is built from inline HTML so that parts of it can take different colors
		// while all of it stays bold.
		tv_guide_title.setText(Html.fromHtml(html));
		
		rl_sleeparea = (RelativeLayout) findViewById(R.id.rl_sleeparea);
		view_sleep_logo = findViewById(R.id.view_sleep_logo);
		tv_sleep_text = (TextView) findViewById(R.id.tv_sleep_text);
		tv_sleep_memo = (TextView) findViewById(R.id.tv_sleep_memo);
		view_sleep_split = findViewById(R.id.view_sleep_split);
		rl_usetimearea = (RelativeLayout) findViewById(R.id.rl_usetimearea);
		view_usetime_logo = findViewById(R.id.view_usetime_logo);
		tv_usetime_text = (TextView) findViewById(R.id.tv_usetime_text);
		tv_usetime_memo = (TextView) findViewById(R.id.tv_usetime_memo);
		tv_useperiod_memo = (TextView) findViewById(R.id.tv_useperiod_memo);
		ll_wxlogin_button = (LinearLayout) findViewById(R.id.ll_wxlogin_button);
		tv_weixin_modify = (TextView) findViewById(R.id.tv_weixin_modify);
		
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so each size is raw pixels: Utils.px() times a
		// fixed factor.
		tv_guide_title.setTextSize(0, Utils.px() * 11);
		tv_title.setTextSize(0, Utils.px() * 8);
		tv_sleep_text.setTextSize(0, Utils.px() * 9);
		tv_sleep_memo.setTextSize(0, Utils.px() * 8);
		// Fake bold on the paint thickens the label without needing a bold typeface.
		TextPaint tp = tv_sleep_text.getPaint();
		tp.setFakeBoldText(true);
		tv_usetime_text.setTextSize(0, Utils.px() * 9);
		tv_usetime_memo.setTextSize(0, Utils.px() * 8);
		tp = tv_usetime_text.getPaint();
		tp.setFakeBoldText(true);
		tv_useperiod_memo.setTextSize(0, Utils.px() * 9);
		tv_weixin_modify.setTextSize(0, Utils.px() * 11);
		tp = tv_weixin_modify.getPaint();
		tp.setFakeBoldText(true);
		
		// Header views and the period memo get scalParamFixXy, while the body views below get
		// scalParamFix.
		View[] views = { back_btn, iv_title_bg, btn_title_value, tv_useperiod_memo, };
		for (int i = 0; i < views.length; i++) {
			Utils.scalParamFixXy(views[i], 51);
		}
		View[] views2 = { tv_title, rl_sleeparea, view_sleep_logo,
				tv_sleep_text, tv_sleep_memo, view_sleep_split,
				rl_usetimearea, view_usetime_logo, tv_usetime_text,
				tv_usetime_memo, ll_wxlogin_button, iv_sleep_guide1,
				tv_guide_title, iv_sleep_step1, iv_sleep_guide2, iv_sleep_step2, };
		for (int j = 0; j < views2.length; j++) {
			Utils.scalParamFix(views2[j], 51);
		}
		// iv_sleep_step2 was already scaled in the loop; this second call applies a different
		// argument on top of it.
		Utils.scalParamFix(iv_sleep_step2, 8);
		ll_wxlogin_button.setOnClickListener(this);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Falls back to a 07:00 wake time, a 09:00 sleep time and a 15-minute interval if reading
	 * Settings throws; otherwise the Settings fields replace all five defaults. Values under 10
	 * get a leading zero, so a sleep time of 21:5 and a wake time of 7:0 give "21:05-07:00".
	 */
	private void setSleepState() {
		int upHour = 7, upMinute = 0;
		int sleepHour = 9, sleepMinute = 0;
		int interval = 15;
		try{
			upHour = Settings.getupHour;
			upMinute = Settings.getupMinute;
			sleepHour = Settings.sleepHour;
			sleepMinute = Settings.sleepMinute;
			interval = Settings.interval;
		}catch(Exception e){}
		StringBuilder tweekup = new StringBuilder();
		if (upHour < 10) {
			tweekup.append("0" + upHour + ":");
		} else {
			tweekup.append(upHour + ":");
		}
		if (upMinute < 10) {
			tweekup.append("0" + upMinute);
		} else {
			tweekup.append(upMinute);
		}
		StringBuilder tsleep = new StringBuilder();
		if (sleepHour < 10) {
			tsleep.append("0" + sleepHour + ":");
		} else {
			tsleep.append(sleepHour + ":");
		}
		if (sleepMinute < 10) {
			tsleep.append("0" + sleepMinute);
		} else {
			tsleep.append(sleepMinute);
		}
		// The sleep time comes first, then the wake time, joined by a dash.
		tv_sleep_memo.setText(tsleep + "-" + tweekup);
		tv_usetime_memo.setText(interval + "分钟");
	}
	
	private void switchToGuide() {
		// The state is set together with the visibility changes so that onBackPressed can undo
		// them.
		currentUiType = TYPE_GUIDE_UI;
		tv_title.setVisibility(View.GONE);
		rl_sleeparea.setVisibility(View.GONE);
		rl_usetimearea.setVisibility(View.GONE);
		tv_useperiod_memo.setVisibility(View.GONE);
		ll_wxlogin_button.setVisibility(View.GONE);
		sv_guide_container.setVisibility(View.VISIBLE);
	}
	
	private void switchToInitialUi() {
		currentUiType = TYPE_INITIAL_UI;
		tv_title.setVisibility(View.VISIBLE);
		rl_sleeparea.setVisibility(View.VISIBLE);
		rl_usetimearea.setVisibility(View.VISIBLE);
		tv_useperiod_memo.setVisibility(View.VISIBLE);
		ll_wxlogin_button.setVisibility(View.VISIBLE);
		sv_guide_container.setVisibility(View.GONE);
	}
	
	private void setupReceiver() {
		// The null check means repeated calls register only one receiver.
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("LOGIN_BY_WEIXIN");
			filter.addAction("LOGIN_START_DOWNLOAD_WEIXIN");
			filter.addAction("ACTION_START_LOGIN_BY_WEIXIN");
			filter.addAction("login_cg_by_weixin");
			filter.addAction("login_sb");
			filter.addAction("login_id_sb");
			filter.addAction("login_code_err");
			filter.addAction("login_code_timeout");
			// Not exported, so broadcasts from other apps do not reach this receiver.
			ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and nulled, and any open dialog is dismissed, so neither
		// outlives the activity.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		dismissProDialog();
	}

	private void dismissProDialog() {
		// Does nothing when no dialog exists; nulling the field lets a later login create a fresh
		// dialog.
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception during handling, including one from a null action, is swallowed so
			// that a broadcast cannot crash the screen.
			try {
				String action = intent.getAction();
				if (action.equals("LOGIN_BY_WEIXIN")) {
					// 发起微信登录
					Utils.startWeixinLogin(NewSleepSettingsActivity.this, true);
				} else if (action.equals("LOGIN_START_DOWNLOAD_WEIXIN")) {
					// 开启下载微信
					Utils.startWxDownload(NewSleepSettingsActivity.this);
				} else if (action.equals("ACTION_START_LOGIN_BY_WEIXIN")) {
					// 开始请求登录
					proDialog = ProgressDialog.show(NewSleepSettingsActivity.this,
							"登录中..", "登录中..请稍候....", true, true);
					// The dialog is indeterminate and cancelable; on success or failure it is
					// dismissed and the field is cleared.
					proDialog.show();
				} else if (action.equals("login_cg_by_weixin")) {
					// 微信登录成功
					AppConst.CVT_TYPE = -1;
					// Marks login as completed and resets the last content time to 0 before
					// sending the statistics request.
					Utils.setEverCompleteLogin(1);
					mBaseApplication.setLastContentTime(0L);
					mBaseApplication.sendStatisticsErjiRequest(false, 0);
					
					// After switching to the guide, the times are read again from Settings.
					switchToGuide();
					setSleepState();
					if (proDialog != null) {
						proDialog.dismiss();
						proDialog =  null;
					}
				} else if (action.equals("login_sb")) {
					// 登录验证失败
					dismissProDialog();
					Toast.makeText(NewSleepSettingsActivity.this, "登录失败,请输入正确的用户名和密码!",
							Toast.LENGTH_SHORT).show();
				} else if (action.equals("login_id_sb")) {
					dismissProDialog();
					Toast.makeText(NewSleepSettingsActivity.this, "帐号已登录超过5个设备",
							Toast.LENGTH_SHORT).show();
				} else if (action.equals("login_code_err")) {
					dismissProDialog();
					Toast.makeText(NewSleepSettingsActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
				} else if (action.equals("login_code_timeout")) {
					dismissProDialog();
					Toast.makeText(NewSleepSettingsActivity.this, "验证码过期",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wxlogin_button:
			// A user id of 0 means not logged in, so the login hub opens; a logged-in user goes
			// straight to the guide.
			if (Utils.getUserId(this) == 0) {
				if (!Utils.isWeixinInstalled()) {
					startActivity(new Intent(this, com.norvomex.main.activity.login.LoginActivity.class)); // login hub
				} else {
					startActivity(new Intent(this, com.norvomex.main.activity.login.LoginActivity.class)); // login hub
				}
			} else {
				switchToGuide();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// In the guide, back returns to the initial view instead of leaving the screen.
		if (currentUiType == TYPE_GUIDE_UI) {
			switchToInitialUi();
		} else 
			super.onBackPressed();
	}
}
