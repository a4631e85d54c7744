/*
 * Lets the user pick how to pay for a membership term, starts the payment through AlipayHelper and
 * reacts to the result. The "choosePosition" extra fixes the term. OnPayMethodChoose sets
 * payMethod and moves the check mark, and OnStartPay hands both values to a new AlipayHelper.
 * Results come back as broadcast actions to MyBroadcastReceiver, which is registered in onCreate
 * and unregistered in onDestroy. The receiver sets hasGetReceive and shows the success or failure
 * popup or a helper tip. On every resume, CheckGiveTip runs after 800 ms and shows the cancel tip
 * if no broadcast has arrived yet.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.buymember.AlipayHelper;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

/**
 * #描述：支付界面
 */
public class PaymentOptionsActivity extends BaseActivity {

	private ImageView mShouhuafeizhifuBg;// 手机话费支付后面的背景
	private Button mBackBtn;
	private Button mBtn_Title_value;
	private ImageButton mImBtn_buyHelp;
	private ImageView mIvTitle_background;
	private ImageView mPaybg;// 支付底部的背景
	private ImageView imgPayBgTxt1;// 支付左侧的text
	private ImageView imgPayBgTxt2;// 支付左侧的text
	private ImageView imgPayBgTxt3;// 支付左侧的text

	private Button mZhifubao_bt;
	private Button btnPromptlyPay;
	private Button mChuxukazf_bt;
	private Button mShoujihuafeizf_bt;

	private ImageView imgPayChooseZhifubao;
	private ImageView imgPayChooseBankCard;
	private ImageView imgPayChooseSms;

	private PopupWindow successPopWindow;
	private PopupWindow failPopupWindow = null;

	/**
	 * This default is overwritten in onCreate by the install check.
	 */
	private int payMethod = PAY_METHOD_APK_ZFB;// 支付的方式

	/**
	 * Codes passed to AlipayHelper.start. This class assigns only APK_ZFB, WAP_ZFB, UNIBANKPAY and
	 * WEIXIN.
	 */
	public static final int PAY_METHOD_APK_ZFB = 0;
	public static final int PAY_METHOD_WEIXIN = 1;
	public static final int PAY_METHOD_WAP_ZFB = 2;
	public static final int PAY_METHOD_DEBIT = 3;
	public static final int PAY_METHOD_CREDIT = 4;
	public static final int PAY_METHOD_UNIBANKPAY = 5;
	public static final int PAY_METHOD_MOBILEPAY = 6;
	public static final int PAY_METHOD_UNICOMPAY = 7;

	/**
	 * Broadcast actions the receiver matches by string equality; senders must use these exact
	 * values.
	 */
	public static final String VIP_APK_PAY_SUCCESS = "VIP_APK_PAY_SUCCESS";
	public static final String VIP_APK_PAY_FAIL = "VIP_APK_PAY_FAIL";

	public static final String VIP_WAP_PAY_SUCCESS = "VIP_WAP_PAY_SUCCESS";
	public static final String VIP_WAP_PAY_FAIL = "VIP_WAP_PAY_FAIL";
	public static final String VIP_WAP_PAY_CANCEL = "VIP_WAP_PAY_CANCEL";

	public static final String VIP_SMS_PAY_SUCCESS = "VIP_SMS_PAY_SUCCESS";
	public static final String VIP_SMS_PAY_FAIL = "VIP_SMS_PAY_FAIL";
	public static final String VIP_SMS_PAY_CANCEL = "VIP_SMS_PAY_CANCEL";
	public static final String VIP_SMS_PAY_WAIT_MSG = "VIP_SMS_PAY_WAIT_MSG";

	public static final String VIP_WEIXIN_PAY_WAIT_MSG = "VIP_WEIXIN_PAY_WAIT_MSG";

	/**
	 * Index of the chosen term, mapped to months by getBuyMonth. onCreate overwrites this initial
	 * 1 with the extra, which defaults to 0.
	 */
	private int choosePosition = 1;// 选择的是那种版本的包月的

	private MyBroadcastReceiver mReceiver;
	private AlipayHelper alipayHelper;

	/**
	 * Set by any received broadcast and never reset in this class; once true, CheckGiveTip stays
	 * silent.
	 */
	private boolean hasGetReceive = false;
	
	public static final boolean openMobilePay = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentoptionsactivity);
		// getExtras() must be non-null. A missing key yields 0, which means a 1-month term.
		choosePosition = getIntent().getExtras().getInt("choosePosition", 0);
		findViews();

		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(VIP_APK_PAY_SUCCESS);
		filter.addAction(VIP_APK_PAY_FAIL);

		filter.addAction(VIP_WAP_PAY_SUCCESS);
		filter.addAction(VIP_WAP_PAY_FAIL);
		filter.addAction(VIP_WAP_PAY_CANCEL);

		filter.addAction(VIP_SMS_PAY_SUCCESS);
		filter.addAction(VIP_SMS_PAY_FAIL);
		filter.addAction(VIP_SMS_PAY_CANCEL);
		filter.addAction(VIP_SMS_PAY_WAIT_MSG);
		filter.addAction(VIP_WEIXIN_PAY_WAIT_MSG);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mReceiver, filter);
		// Starts with the app-based method when one of the two checked packages is installed,
		// otherwise with the web-based one.
		if (isApkZfb()) {
			payMethod = PAY_METHOD_APK_ZFB;
		} else {
			payMethod = PAY_METHOD_WAP_ZFB;
		}
	}

	/**
	 * Example: 0 gives 1 month, 1 gives 3, 2 gives 6, and any other value (3, -1, 99) gives 12.
	 */
	private int getBuyMonth() {
		return choosePosition == 0 ? 1 : (choosePosition == 1 ? 3
				: (choosePosition == 2 ? 6 : 12));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open popups are dismissed so their windows do not outlive the activity.
		if (successPopWindow != null) {
			successPopWindow.dismiss();
		}
		if (failPopupWindow != null) {
			failPopupWindow.dismiss();
		}
		unregisterReceiver(mReceiver);
	}

	/**
	 * 首先加载自适应屏幕的，再加载不能自适应屏幕的
	 */
	private void findViews() {
		// The lookup calls must come before the two scaling passes, because those passes read the
		// view fields and would get nulls otherwise.
		mPaybg = (ImageView) findViewById(R.id.paybg);
		imgPayBgTxt1 = (ImageView) findViewById(R.id.imgPayBgTxt1);
		imgPayBgTxt2 = (ImageView) findViewById(R.id.imgPayBgTxt2);
		imgPayBgTxt3 = (ImageView) findViewById(R.id.imgPayBgTxt3);
		titleBarViews();// 最上面的标题栏
		payMethodsViews();
		promptlyPayViews();
		unchangedScalParam();
		variableScalParam();
	}

	/**
	 * 不变缩放规则的 
	 */
	private void unchangedScalParam() {
		// These views keep a fixed top-left anchor while Utils.scalParamFixXy scales them.
		View[] mViews = { mBtn_Title_value, mBackBtn, mIvTitle_background,
				mImBtn_buyHelp, btnPromptlyPay };
		int fixXY = Gravity.LEFT | Gravity.TOP;
		for (int i = 0; i < mViews.length; i++) {
			Utils.scalParamFixXy(mViews[i], fixXY);
		}
	}

	/**
	 * 需要变化的缩放规则的 
	 */
	private void variableScalParam() {
		// Every view here is scaled with isFixed true, so width and height share one factor and
		// keep their aspect ratio.
		View[] mViews = { mPaybg, imgPayBgTxt1, imgPayBgTxt2, imgPayBgTxt3,
				mZhifubao_bt, mChuxukazf_bt, mShoujihuafeizf_bt,
				mShouhuafeizhifuBg, imgPayChooseBankCard, imgPayChooseZhifubao,
				imgPayChooseSms };
		for (int i = 0; i < mViews.length; i++) {
			scalParam(mViews[i], true);
		}
	}

	// 自适应屏幕
	private void scalParam(View v, boolean isFixed) {
		// The cast requires each view to sit in a RelativeLayout parent. Each call multiplies the
		// current params again, so it must run only once per view.
		LayoutParams layoutParam = (LayoutParams) v.getLayoutParams();
		if (isFixed) {
			// 选择最小的屏幕比例来作为定值
			double minScreenDensity = AppConst.X_DENSITY > AppConst.Y_DENSITY ? AppConst.Y_DENSITY
					: AppConst.X_DENSITY;
			layoutParam.width *= minScreenDensity;
			layoutParam.height *= minScreenDensity;
		} else {
			layoutParam.width *= AppConst.X_DENSITY;
			layoutParam.height *= AppConst.Y_DENSITY;
		}
		layoutParam.leftMargin *= AppConst.X_DENSITY;
		layoutParam.topMargin *= AppConst.Y_DENSITY;
	}

	/**
	 * 标题栏
	 */
	private void titleBarViews() {
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new onClickListener());
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
		mBtn_Title_value = (Button) findViewById(R.id.btn_Title_value);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is 13 times Utils.px() in raw pixels.
		mBtn_Title_value.setTextSize(0, Utils.px() * 13f);
		mImBtn_buyHelp = (ImageButton) findViewById(R.id.imBtn_BuyHelp);
		mImBtn_buyHelp.setOnClickListener(new onClickListener());
	}

	// 支付方式的选择
	private void payMethodsViews() {
		mZhifubao_bt = (Button) findViewById(R.id.zhifubaopay_bt);
		mChuxukazf_bt = (Button) findViewById(R.id.chuxukazfpay_bt);
		mShoujihuafeizf_bt = (Button) findViewById(R.id.shoujihuafeizfpay_btn);

		mShouhuafeizhifuBg = (ImageView) findViewById(R.id.hufeizhifubg);
		imgPayChooseZhifubao = (ImageView) findViewById(R.id.imgPayChooseZhifubao);
		imgPayChooseBankCard = (ImageView) findViewById(R.id.imgPayChooseBankCard);
		imgPayChooseSms = (ImageView) findViewById(R.id.imgPayChooseSms);
		// The initial check mark matches the first option, which onCreate also selects.
		imgPayChooseZhifubao.setVisibility(View.VISIBLE);
		imgPayChooseBankCard.setVisibility(View.GONE);
		imgPayChooseSms.setVisibility(View.GONE);

		// The check-mark images share the listener, but their ids match no case. Clicking one
		// hides all three marks and leaves payMethod unchanged.
		imgPayChooseBankCard.setOnClickListener(new OnPayMethodChoose());
		imgPayChooseZhifubao.setOnClickListener(new OnPayMethodChoose());
		imgPayChooseSms.setOnClickListener(new OnPayMethodChoose());

		mZhifubao_bt.setOnClickListener(new OnPayMethodChoose());
		mChuxukazf_bt.setOnClickListener(new OnPayMethodChoose());
		mShoujihuafeizf_bt.setOnClickListener(new OnPayMethodChoose());
	}

	/**
	 * 立即支付的按钮
	 */
	private void promptlyPayViews() {
		btnPromptlyPay = (Button) findViewById(R.id.promptlyPay);
		btnPromptlyPay.setTextSize(0, Utils.px() * 11f);
		btnPromptlyPay.setOnClickListener(new OnStartPay());
	}

	private void goBack() {
		finish();
	}

	private void buyHelp() {
		Intent it = new Intent();
		it.setClass(this, ObtainHelpActivity.class);
		this.startActivity(it);
		// Called right after startActivity so the new screen enters with the custom animation.
		overridePendingTransition(R.anim.activity_end_right, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and closes the screen; other keys get the default
		// handling.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 检查支付宝是否安装。
	 */
	private boolean isApkZfb() {
		// True if either package name is installed. The result chooses between the app-based and
		// web-based Alipay methods.
		return Utils.isAvilible(this, "com.eg.android.AlipayGphone")
				|| Utils.isAvilible(this, "com.alipay.android.app");
	}

	/**
	 * 点击监听事件
	 */
	private class onClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:// 返回键
				goBack();
				break;
			case R.id.imBtn_BuyHelp: // 购买帮助
				buyHelp();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts a new check 800 ms later on the shared UI handler.
		AppConst.getUIHandler().postDelayed(new CheckGiveTip(), 800);
	}

	private class CheckGiveTip implements Runnable {
		@Override
		public void run() {
			/** 检查用户是否付费，如果没付费，则提示~ **/
			if (!hasGetReceive && BaseApplication.INSTANCE.getNeedPayConfirm()
					&& alipayHelper != null) {
				alipayHelper.showHalfCancelTip();
			}
		}
	}

	private class OnPayMethodChoose implements OnClickListener {

		@Override
		public void onClick(View v) {
			// All marks are cleared first, so exactly one stays visible after a matched button.
			imgPayChooseBankCard.setVisibility(View.GONE);
			imgPayChooseZhifubao.setVisibility(View.GONE);
			imgPayChooseSms.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.zhifubaopay_bt:
				imgPayChooseZhifubao.setVisibility(View.VISIBLE);
				if (isApkZfb()) {
					payMethod = PAY_METHOD_APK_ZFB;
				} else {
					payMethod = PAY_METHOD_WAP_ZFB;
				}
				break;
			case R.id.chuxukazfpay_bt:
				imgPayChooseBankCard.setVisibility(View.VISIBLE);
				payMethod = PAY_METHOD_UNIBANKPAY;
				break;
			case R.id.shoujihuafeizfpay_btn:
				imgPayChooseSms.setVisibility(View.VISIBLE);
				// The third button selects PAY_METHOD_WEIXIN, which OnStartPay checks against an
				// installed package.
				payMethod = PAY_METHOD_WEIXIN;
				break;
			}
		}

	}

	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("action", "action : " + action);
			// Set before dispatch, so even an unrecognised action suppresses the delayed tip.
			hasGetReceive = true;
			if (action.equals(VIP_APK_PAY_SUCCESS)
					|| action.equals(VIP_WAP_PAY_SUCCESS)
					|| action.equals(VIP_SMS_PAY_SUCCESS)) {
			
				// Relies on alipayHelper having been created by OnStartPay before any result
				// arrives.
				alipayHelper.uploadBuyOk();
				initSuccessPopWindow();
			} else if (action.equals(VIP_APK_PAY_FAIL)
					|| action.equals(VIP_WAP_PAY_FAIL)
					|| action.equals(VIP_SMS_PAY_FAIL)) {
				initFailPopWindow();
			} else if (action.equals(VIP_WAP_PAY_CANCEL)
					|| action.equals(VIP_SMS_PAY_CANCEL)) {
				// Only the web and SMS flows have a cancel action in the filter.
				alipayHelper.showHalfCancelTip();
			} else if (action.equals(VIP_SMS_PAY_WAIT_MSG)
					|| action.equals(VIP_WEIXIN_PAY_WAIT_MSG)) {
				alipayHelper.showWaitMsgTip();
			}
		}
	}

	private class OnStartPay implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 检测微信是否已经安装。
			if (PaymentOptionsActivity.this.payMethod == PAY_METHOD_WEIXIN
					&& !Utils.isAvilible(PaymentOptionsActivity.this,
							"com.tencent.mm")) {
				Toast.makeText(
						PaymentOptionsActivity.this,
						"您没有安装微信，请先安装微信",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Each click builds a fresh helper that replaces the earlier one. The receiver and
			// CheckGiveTip always use the latest.
			alipayHelper = new AlipayHelper(PaymentOptionsActivity.this);
			alipayHelper.start(choosePosition, payMethod);
		}
	}
	
	/**
	 * At most one success popup exists at a time; repeated success broadcasts while it is open are
	 * ignored.
	 */
	private void initSuccessPopWindow() {
		// 有PopupWindow就直接返回
		 if (successPopWindow != null)
		 return;
		// 获取自定义布局文件的视图
		View popView = LayoutInflater.from(this).inflate(
				R.layout.paysuccessdialog, null);
		// 创建PopupWindow实例
		successPopWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// 设置弹出窗体的布局
		successPopWindow.setContentView(popView);
		successPopWindow.setAnimationStyle(R.style.animationpopwindow);
		successPopWindow.setFocusable(true);
		// A fully transparent background is set so the focusable full-screen popup shows only its
		// own layout.
		successPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		successPopWindow.update();
		// 显示窗体，根据父视图定位
		successPopWindow.showAtLocation((View) findViewById(R.id.lly_purchasehuiyuan),
				Gravity.CENTER, 0, 0);

		successPopWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the field lets a later success broadcast build and show a new popup.
				successPopWindow = null;
			}
		});

		Button mXczs = (Button) popView.findViewById(R.id.btn_xczs);
		Button mBtnClose = (Button) popView.findViewById(R.id.btn_close);
		TextView bg = (TextView) popView.findViewById(R.id.tv_bg);
		TextView mTv_title = (TextView) popView.findViewById(R.id.tv_title);
		mTv_title.setTextSize(0, 11f * Utils.px());
		mTv_title.setTextColor(getResources().getColor(R.color.titlecolor));
		mTv_title.setText("支付成功");

		TextView mTv_msg = (TextView) popView.findViewById(R.id.tv_msg);
		mTv_msg.setTextSize(0, 9f * Utils.px());
		mTv_msg.setTextColor(getResources().getColor(R.color.titlecolor));
		// Example: choosePosition 2 gives a message starting with "6个月".
		mTv_msg.setText(getBuyMonth() + "个月龙珠会员已开通，如有延迟，请稍作等待。");

		View[] views = { mXczs, mBtnClose, bg, mTv_msg, mTv_title };
		int fixXy = Gravity.LEFT | Gravity.TOP;
		for (int i = 0; i < views.length; i++) {
			Utils.scalParamFixXy(views[i], fixXy);
		}
		mXczs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successPopWindow.dismiss();
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successPopWindow.dismiss();
			}
		});
	}

	/**
	 * 支付失败显示界面
	 * 
	 */
	private void initFailPopWindow() {
		// Builds and shows the failure popup only when none is open; otherwise the call does
		// nothing.
		if (failPopupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
							R.layout.zhifushibaidialogshow, null);
			// 创建PopupWindow实例
			failPopupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// 设置弹出窗体的布局
			failPopupWindow.setContentView(popView);
			failPopupWindow.setAnimationStyle(R.style.animationpopwindow);
			failPopupWindow.setFocusable(true);
			failPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			failPopupWindow.update();
			// 显示窗体，根据父视图定位
			failPopupWindow.showAtLocation((View) findViewById(R.id.lly_purchasehuiyuan), Gravity.CENTER, 0, 0);
			failPopupWindow.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							// The dismiss listener clears the field so the next failure creates a
							// fresh window.
							if (failPopupWindow != null) {
								failPopupWindow = null;
							}
						}
					});
			Button mXczs = (Button) popView.findViewById(R.id.btn_xczs);
			Button mBtnClose = (Button) popView.findViewById(R.id.btn_close);
			TextView bg = (TextView) popView.findViewById(R.id.tv_bg);
			TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
			TextView tv_msg = (TextView) popView.findViewById(R.id.tv_msg);
			View[] views = { mXczs, mBtnClose, bg, tv_title, tv_msg };
			int fixXy = Gravity.LEFT | Gravity.TOP;
			for (int i = 0; i < views.length; i++) {
				Utils.scalParamFixXy(views[i], fixXy);
			}
			mXczs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (failPopupWindow != null) {
						failPopupWindow.dismiss();
					}
				}
			});
			mBtnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (failPopupWindow != null) {
						failPopupWindow.dismiss();
					}
				}
			});
			return;
		}
	}
}
