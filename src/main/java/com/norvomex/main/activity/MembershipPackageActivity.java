/*
 * Runs the membership package screen: it inflates the layout, looks up and wires its views, scales
 * them by the screen's density factors, and fills the four package labels from the first
 * advertising entry when one exists. Tapping a package finishes this screen and opens
 * PaymentOptionsActivity with the tapped index. The collapsible code panel posts a 16-character
 * gift code to the server and shows the parsed reply in a dialog. A broadcast receiver registered
 * in onCreate rebuilds the whole layout when the ad message is ready. Back goes to
 * MyMemberActivity unless the static isShuangYu flag is set.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.R;
import com.norvomex.main.buymember.GiftCodeParser;
import com.norvomex.main.buymember.GiftCodeVo;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.HtmlUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class MembershipPackageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 广播接受者 ,广告返回
	 * 
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			LogUtil.d("action", "action : " + action);


			// Only the ad-message action is acted on. It inflates a fresh layout and reruns
			// findViews, so every field is rebound and listeners and scaling are applied to the
			// new views, whose params start unscaled.
			if (action.equals("ZHIFU_GUANGGAO_MSG_PARSE_OK")) {
				setContentView(R.layout.membershippackageactivity);
				findViews();
			}
		}
	}

	/**
	 * Callback passed to NetPost for the gift-code request. A netState of 101 carries a server
	 * reply, 102 means the connection failed, and any other value is reported as no available
	 * network.
	 */
	private class OnGiftCodeNetValid implements NetHandler {

		@Override
		public void handle(int netState, String data) {
			// The progress dialog opened in onClick is closed first, so it goes away whatever the
			// outcome.
			dismissProgressDialog();
			if (netState == 101) {
				// 解析，并得到返回消息码,如果错误,弹出提示框
				giftCodeVo = GiftCodeParser.parse(data);

				// A result of OK shows the success page, built from the months bought and the new
				// VIP expiry date.
				if (giftCodeVo.result.equals("OK")) {
					String htmlContent = HtmlUtil.rechargeSuccess(
							giftCodeVo.getBuyMonth(), Utils.getVipExireDateYYMMDD());
					NoTitleDialog
							.show(MembershipPackageActivity.this, true, htmlContent);
				} else {
					String htmlInfo;
					// Error messages are matched against GiftCodeVo constants. Too many attempts
					// gets its own page. Expired and already-used codes show the months, expiry
					// date and a reason label. Any other message shows the server's tip text in
					// grey.
					if (giftCodeVo.msg.equals(GiftCodeVo.MANY_ERR)) {
						htmlInfo = HtmlUtil.manyTimesError();
					} else if (giftCodeVo.msg.equals(GiftCodeVo.CODE_EXPIRED)) {

						htmlInfo = HtmlUtil.paymentCodeUseless(
								giftCodeVo.getBuyMonth(), giftCodeVo.getExTimeYYYYMMDD(),
								"过期失效");
					} else if (giftCodeVo.msg.equals(GiftCodeVo.ALREADY_USED)) {


						htmlInfo = HtmlUtil.paymentCodeUseless(
								giftCodeVo.getBuyMonth(), giftCodeVo.getExTimeYYYYMMDD(),
								"已被使用");
					} else {
						htmlInfo = HtmlUtil.setTitleAndColor(
								giftCodeVo.getTipInfo(), "#707e8c");
					}
					NoTitleDialog.show(MembershipPackageActivity.this, true, htmlInfo);

				}
			} else if (netState == 102) {
				// Network failures show a toast, and no dialog is shown.
				Toast.makeText(MembershipPackageActivity.this, "链接网络失败，请重试或联系客服",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MembershipPackageActivity.this,
						"没有发现可用网络，请检查网络设置", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Expands or collapses the gift-code panel. Five views switch between visible and gone, the
	 * agreement image's top margin moves between 445 and 350 design units, and the arrow image
	 * flips. With Y_DENSITY 2.0, a value of 445 becomes a margin of 890 pixels.
	 */
	private class onCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				view_clear.setVisibility(View.VISIBLE);
				mPaymentCode_bg.setVisibility(View.VISIBLE);
				mPaymentCode_help.setVisibility(View.VISIBLE);
				mPaymentCode_Input.setVisibility(View.VISIBLE);
				mImmediately_Exchange.setVisibility(View.VISIBLE);
				setTopMargin(imgAgreement_on, 445);
				Utils.setBackground(mToggleButton_jiantou, MembershipPackageActivity.this, R.drawable.group_up);

			} else {
				view_clear.setVisibility(View.GONE);
				mPaymentCode_bg.setVisibility(View.GONE);
				mPaymentCode_help.setVisibility(View.GONE);
				mPaymentCode_Input.setVisibility(View.GONE);
				mImmediately_Exchange.setVisibility(View.GONE);
				setTopMargin(imgAgreement_on, 350);
				Utils.setBackground(mToggleButton_jiantou, MembershipPackageActivity.this, R.drawable.group_down);

			}
		}
	}

	private ImageView mMembershipPackageActivityBg;
	private Button mBackBtn;
	private ImageView mIvTitle_background;
	private ImageButton mImBtn_buyHelp;// 购买帮助
	private Button mBtn_Title_value;
	private ImageView imglogo0;
	private ImageView imglogo1;
	private ImageView imglogo2;
	private ImageView imglogo3;
	private ImageView imgChoose0;
	private ImageView imgChoose1;
	private ImageView imgChoose2;
	private ImageView imgChoose3;
	private TextView tvChoose0;
	private TextView tvChoose1;
	private TextView tvChoose2;
	private TextView tvChoose3;
	private View view_clear;// 清空输入框
	private ToggleButton mPaymentCode_Toggle_button;
	private ImageView mToggleButton_logo;
	private ImageView mToggleButton_jiantou;
	private View mPaymentCode_Toggle_text;
	private ImageView mPaymentCode_bg;// 输入框背景
	private TextView mPaymentCode_help;// 如何兑换
	private EditText mPaymentCode_Input;// 请输入16位兑换码
	private TextView mImmediately_Exchange;// 立即兑换
	private ImageView imgAgreement_on;
	private ImageView vip_youban_bg;
	private ImageView tv_tv_tv1;
	private ImageView tv_tv_tv2;

	/**
	 * Set while a gift-code check is pending and null otherwise, so dismissProgressDialog does
	 * nothing when called a second time.
	 */
	private ProgressDialog proDialog;

	private GiftCodeVo giftCodeVo;

	/**
	 * 广告条
	 */
	private ImageView mTitleBg;
	private TextView mTitleMsg;

	private ImageView imgVipyouban;

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	/**
	 * 广告回来的消息
	 */
	private MyBroadcastReceiver mReceiver;

	/**
	 * Static flag read by goBack to decide whether to return to MyMemberActivity. It outlives the
	 * instance and is reset to false in onDestroy.
	 */
	public static boolean isShuangYu = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A CheckNet result of 0 is treated as no network throughout this class, so the activity
		// list is sent only when a connection exists.
		if (CheckNet.checkNet(this) != 0) {
			mBaseApplication.sendActivityList();
		}
		setContentView(R.layout.membershippackageactivity);
		findViews();

		// Registered here and unregistered in onDestroy; the two calls must stay paired so the
		// receiver does not outlive the activity.
		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ZHIFU_GUANGGAO_MSG_PARSE_OK");
		registerReceiver(mReceiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check keeps a repeated call from unregistering twice. isShuangYu is reset only
		// on this path.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
			isShuangYu = false;
		}
	}

	/**
	 * Must run after setContentView. The lookup methods come first because both scaling methods
	 * read the fields they set. advertisingViews must precede vipPackageViews, which writes to
	 * mTitleMsg and may hide mTitleBg.
	 */
	private void findViews() {

		mMembershipPackageActivityBg = (ImageView) findViewById(R.id.membershipPackageActivitybg);

		this.titleBarViews();
		this.advertisingViews();
		this.vipPackageViews();
		this.paymentCodeModularViews();
		this.addAgreementViews();

		this.unchangedScalParam();
		this.variableScalParam();
	}

	// 标题控件
	private void titleBarViews() {
		// 标题背景这部分是不能改变的
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);

		tv_tv_tv1 = (ImageView) findViewById(R.id.tv_tv_tv1);
		tv_tv_tv2 = (ImageView) findViewById(R.id.tv_tv_tv2);

		mImBtn_buyHelp = (ImageButton) findViewById(R.id.imBtn_BuyHelp);
		mImBtn_buyHelp.setOnClickListener(this);
		mBtn_Title_value = (Button) findViewById(R.id.btn_Title_value);
		// Font sizes here and below are design sizes multiplied by Utils.px() and set in raw
		// pixels, so the system's sp conversion is not applied on top.
		mBtn_Title_value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				13.0f * Utils.px());

		imgVipyouban = (ImageView) findViewById(R.id.vip_youban);
		vip_youban_bg = (ImageView) findViewById(R.id.vip_youban_bg);
	}

	// 广告条.
	private void advertisingViews() {

		mTitleBg = (ImageView) findViewById(R.id.title_bg);
		mTitleMsg = (TextView) findViewById(R.id.title_msg);
		mTitleMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8.0f * Utils.px());
	}

	// VIP 图片文字.
	private void vipPackageViews() {
		imglogo0 = (ImageView) findViewById(R.id.imglogo0);
		imglogo1 = (ImageView) findViewById(R.id.imglogo1);
		imglogo2 = (ImageView) findViewById(R.id.imglogo2);
		imglogo3 = (ImageView) findViewById(R.id.imglogo3);
		imgChoose0 = (ImageView) findViewById(R.id.imgChoose0);
		imgChoose1 = (ImageView) findViewById(R.id.imgChoose1);
		imgChoose2 = (ImageView) findViewById(R.id.imgChoose2);
		imgChoose3 = (ImageView) findViewById(R.id.imgChoose3);

		imgChoose0.setOnClickListener(this);
		imgChoose1.setOnClickListener(this);
		imgChoose2.setOnClickListener(this);
		imgChoose3.setOnClickListener(this);

		tvChoose0 = (TextView) findViewById(R.id.tvChoose0);
		tvChoose1 = (TextView) findViewById(R.id.tvChoose1);
		tvChoose2 = (TextView) findViewById(R.id.tvChoose2);
		tvChoose3 = (TextView) findViewById(R.id.tvChoose3);
		// Only the first advertising entry is used. Its keys title, one, two, thr and for fill the
		// ad bar and the four package labels, and an empty string hides that label.
		if (AppConst.advertisinglist.size() > 0) {
			Map<String, String> map = AppConst.advertisinglist.get(0);
			String title = map.get("title");
			String one = map.get("one");
			String two = map.get("two");
			String three = map.get("thr");
			String four = map.get("for");
			mTitleMsg.setText(title);
			tvChoose0.setText(one);
			tvChoose1.setText(two);
			tvChoose2.setText(three);
			tvChoose3.setText(four);
			// Only tvChoose0 is set visible again when its text is non-empty; the other labels
			// keep their layout visibility.
			if (one.equals("")) {
				tvChoose0.setVisibility(View.GONE);
			} else {
				tvChoose0.setVisibility(View.VISIBLE);
			}
			if (two.equals("")) {
				tvChoose1.setVisibility(View.GONE);
			}
			if (three.equals("")) {
				tvChoose2.setVisibility(View.GONE);
			}
			if (four.equals("")) {
				tvChoose3.setVisibility(View.GONE);
			}
		} else {
			// Without an ad entry, the ad bar is hidden and labels 1 to 3 get a strike-through.
			// The flag is OR-ed into the existing paint flags, so flags already set are kept.
			mTitleBg.setVisibility(View.GONE);
			tvChoose1.getPaint().setFlags(tvChoose1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvChoose2.getPaint().setFlags(tvChoose2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			tvChoose3.getPaint().setFlags(tvChoose3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}

	private void paymentCodeModularViews() {

		view_clear = findViewById(R.id.view_clear);
		view_clear.setOnClickListener(this);
		mPaymentCode_bg = (ImageView) findViewById(R.id.paymentCode_bg);
		mToggleButton_logo = (ImageView) findViewById(R.id.toggleButton_logo);
		mPaymentCode_Toggle_text = findViewById(R.id.paymentCode_Toggle_text);
		mPaymentCode_Toggle_button = (ToggleButton) findViewById(R.id.paymentCode_Toggle_button);
		mToggleButton_jiantou = (ImageView) findViewById(R.id.toggleButton_jiantou);
		// The listener is attached before setChecked(false). If the layout started checked, the
		// collapse runs through it and the panel starts hidden.
		mPaymentCode_Toggle_button.setOnCheckedChangeListener(new onCheckedChangeListener());
		mPaymentCode_Toggle_button.setChecked(false);
		mPaymentCode_help = (TextView) findViewById(R.id.paymentCode_help);
		mPaymentCode_help.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				9.0f * Utils.px());
		mPaymentCode_help.setOnClickListener(this);
		mPaymentCode_Input = (EditText) findViewById(R.id.paymentCode_Input);
		mPaymentCode_Input.setSingleLine(true);
		mPaymentCode_Input.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				10.0f * Utils.px());
		mImmediately_Exchange = (TextView) findViewById(R.id.immediately_Exchange);
		mImmediately_Exchange.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				11.0f * Utils.px());
		mImmediately_Exchange.setOnClickListener(this);

	}

	private void dismissProgressDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	private void addAgreementViews() {
		imgAgreement_on = (ImageView) findViewById(R.id.imgAgreement_on);
		imgAgreement_on.setOnClickListener(this);
	}

	private void unchangedScalParam() {
		// These views go through Utils.scalParamFixXy with top-left gravity instead of scalParam.
		View[] list = { mBtn_Title_value, mBackBtn, mIvTitle_background,
				mImBtn_buyHelp, mTitleBg, mTitleMsg, };
		for (int i = 0; i < list.length; i++) {
			Utils.scalParamFixXy(list[i], Gravity.TOP | Gravity.LEFT);
		}
	}

	private void variableScalParam() {
		// Every view listed here must have RelativeLayout params, because scalParam casts them.
		View[] list = { mMembershipPackageActivityBg, imgChoose0, imgChoose1,
				imgChoose2, imgChoose3, tvChoose0, tvChoose1, tvChoose2,
				tvChoose3, imgAgreement_on, imgVipyouban, view_clear,
				mPaymentCode_bg, mPaymentCode_Toggle_button,
				mPaymentCode_Toggle_text, mPaymentCode_help,
				mPaymentCode_Input, mImmediately_Exchange, imglogo0, imglogo1,
				vip_youban_bg, imglogo2, imglogo3, mToggleButton_logo,
				mToggleButton_jiantou, tv_tv_tv1, tv_tv_tv2
		};

		for (int i = 0; i < list.length; i++) {
			scalParam(list[i], true);
		}
	}
	
	/**
	 * Returns 26 when an advertising entry exists and 0 otherwise. advertisingViews uses the same
	 * condition to show or hide the ad bar.
	 */
	public int getYOffset(){
		if(AppConst.advertisinglist.size()>0){
			return 26;
		} else {
			return 0;
		}
	}

	/**
	 * Multiplies the view's layout params in place. With xyByMin true, width and height both use
	 * the smaller density, which keeps the aspect ratio, while margins always scale per axis.
	 * Example: with X_DENSITY 1.5 and Y_DENSITY 2.0, width 100 and height 40 become 150 and 60,
	 * leftMargin 20 becomes 30 and topMargin 10 becomes 20. Compound assignment truncates back to
	 * int, so a width of 33 gives 49.
	 */
	private void scalParam(View view, boolean xyByMin) {
		RelativeLayout.LayoutParams layoutParam;
		layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();

		if (xyByMin) {
			double d = AppConst.X_DENSITY > AppConst.Y_DENSITY ? AppConst.Y_DENSITY
					: AppConst.X_DENSITY;
			layoutParam.width *= d;
			layoutParam.height *= d;
		} else {
			layoutParam.width *= AppConst.X_DENSITY;
			layoutParam.height *= AppConst.Y_DENSITY;
		}

		layoutParam.leftMargin *= AppConst.X_DENSITY;
		layoutParam.topMargin *= AppConst.Y_DENSITY;
	}

	/**
	 * Finishes this screen before starting PaymentOptionsActivity, passing the tapped package
	 * index, 0 to 3, as choosePosition.
	 */
	private void goPaymentOptionsActivity(int choosePosition) {
		this.finish();
		Intent it = new Intent();
		it.setClass(this, PaymentOptionsActivity.class);
		it.putExtra("choosePosition", choosePosition);
		startActivity(it);
		overridePendingTransition(R.anim.activity_end_right, 0);
	}

	/**
	 * Both branches finish this screen. MyMemberActivity is started, with its slide animation,
	 * only when isShuangYu is false.
	 */
	private void goBack() {
		if (isShuangYu) {
			this.finish();
		} else {
			this.finish();
			Intent it = new Intent();
			it.setClass(this, MyMemberActivity.class);
			startActivity(it);
			overridePendingTransition(0, R.anim.activity_start_left);
		}

	}

	/**
	 * Unlike a package choice, this leaves the current screen open beneath the help screen.
	 */
	private void buyHelp() {
		Intent it = new Intent();
		it.setClass(this, ObtainHelpActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.activity_end_right, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run as well as
		// goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void setTopMargin(View v, int y) {
		RelativeLayout.LayoutParams layoutParam;
		layoutParam = (RelativeLayout.LayoutParams) v.getLayoutParams();
		// Replaces the margin rather than multiplying it, so repeated toggles never compound. For
		// example, 350 at Y_DENSITY 1.5 gives 525.
		layoutParam.topMargin = (int) (y * AppConst.Y_DENSITY);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_btn:
			goBack();
			break;
		case R.id.paymentCode_help:
			// The exchange help page opens only when CheckNet reports a connection.
			if (CheckNet.checkNet(this) == 0) {
				Toast.makeText(this, "没有发现可用网络，请检查网络设置", Toast.LENGTH_LONG)
						.show();
			} else {
				Utils.openWebView(
						"https://api.membership.example/phonexbl/member/android_exchange.html",
						this, true, 3);
			}
			break;
		case R.id.view_clear:
			// 清空
			mPaymentCode_Input.setText("");
			break;
		case R.id.immediately_Exchange:
			// 立即兑换
			String code = mPaymentCode_Input.getText().toString();
			// Any input that is not exactly 16 characters long is rejected with a toast before a
			// request is made.
			if (code.equals("") || code.length() != 16) {
				Toast.makeText(this, "请输入正确的兑换码", Toast.LENGTH_LONG).show();
			} else {
				// The dialog can be cancelled with the back key but not by touching outside it.
				// The request's callback closes it through dismissProgressDialog.
				proDialog = ProgressDialog.show(this, "正在验证兑换码..", "正在验证兑换码，请稍候....",
						true, true);
				proDialog.show();
				proDialog.setCanceledOnTouchOutside(false);
				/* 开始消息验证兑换码 */
				BaseApplication baseApp = BaseApplication.INSTANCE;

				// The request carries the code, Android ID, device ID, user ID, device type and
				// API version as form pairs.
				ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair codeVP = new BasicNameValuePair("vcode",
						String.valueOf(code));
				postParams.add(codeVP);
				BasicNameValuePair udidVP = new BasicNameValuePair("udid",
						String.valueOf(Utils.getAndroidId(baseApp)));
				postParams.add(udidVP);

				BasicNameValuePair devIdVP = new BasicNameValuePair("deviceid",
						String.valueOf(Utils.getDeviceId(baseApp)));
				postParams.add(devIdVP);

				BasicNameValuePair userIdVP = new BasicNameValuePair("uid",
						String.valueOf(Utils.getUserId(this)));
				postParams.add(userIdVP);

				BasicNameValuePair deviceTypeVP = new BasicNameValuePair(
						"device", String.valueOf(Settings.device));
				postParams.add(deviceTypeVP);

				BasicNameValuePair versionVP = new BasicNameValuePair(
						"version", AppConst.getApiVersion());
				postParams.add(versionVP);

				NetPost netPost = new NetPost();
				// The reply is handled by OnGiftCodeNetValid, which parses it into giftCodeVo.
				netPost.start(this, "https://api.membership.example/phonexbl/member/vcodebuy.php",
								postParams, new OnGiftCodeNetValid());

			}
			break;
		case R.id.imgAgreement_on:
			Intent it = new Intent();
			// The agreement screen opens without finishing this one, so back returns here.
			it.setClass(this, MenberXieYiActicity.class);
			startActivity(it);
			break;
		case R.id.imgChoose0:
			// Each package image maps to its own index for goPaymentOptionsActivity.
			goPaymentOptionsActivity(0);
			break;
		case R.id.imgChoose1:
			goPaymentOptionsActivity(1);
			break;
		case R.id.imgChoose2:
			goPaymentOptionsActivity(2);
			break;
		case R.id.imgChoose3:
			goPaymentOptionsActivity(3);
			break;
		case R.id.imBtn_BuyHelp:
			// 购买帮助
			buyHelp();
			break;
		default:
			break;
		}

	}

}
