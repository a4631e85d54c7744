/*
 * Shows the current user's sync QR code, lets the user open a scanner, and reacts to broadcasts
 * that report how a device sync ended. onCreate binds and scales the views, builds the QR payload
 * from user, device and version data plus a short MD5 check, and registers a receiver for three
 * actions. The receiver records the outcome in currentState, arms or cancels an 11-second timeout
 * on mHandler, and shows prompt dialogs. The timeout calls failedEjObtain, which picks its text
 * from currentState. onDestroy dismisses any waiting popup and then unregisters the receiver.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.zxing.encoding.EncodingUtils;

public class SynchroDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Used only on a successful sync, to send the statistics request.
	 */
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Read from the launching intent and false when the extra is absent; when true, dofinish posts
	 * a main-view reset to the GL thread before finishing.
	 */
	private boolean isFromErjiPopwin = false;
	private Button mBackBtn;
	private ImageView mIvTitle_background;
	private TextView btn_Title_value;
	
	/**
	 * The code row holds the QR image; the scan and revoke rows are click targets wired in
	 * prepareViews.
	 */
	private RelativeLayout rl_code_bg, rl_scan_bg, rl_revoke_bg;
	private TextView tv_code_text, tv_scan_text, tv_revoke_text;
	private ImageView iv_code_image, iv_scan_logo, iv_revoke_logo;
	
	private ProgressDialog proDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchrodevice);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Dismisses any soft keyboard shown over this window, using the decor view's window token.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		isFromErjiPopwin = getIntent().getBooleanExtra("isFromErjiPopwin",
				false);

		// prepareViews must run first, because setTitleBgGeom and setRowGeom read the view fields
		// it assigns and would throw NullPointerException on nulls.
		prepareViews();
		setTitleBgGeom();

		setRowGeom();
		// onDestroy unregisters the receiver and clears this field, so each onCreate creates and
		// registers a fresh instance.
		if (mReceiver == null) {
			mReceiver = new MyBroadcastReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("RECEIVE_GETSYNC_INFO");
		filter.addAction("DOWNLOAD_ERJI_LIST_SUCCESS");
		filter.addAction("DOWNLOAD_ERJI_LIST_FAILURE");
		this.registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Dismisses a still-open waiting popup so it does not outlive the activity; any
			// exception is swallowed so that teardown still reaches the unregister step.
			hideWaitingModel();
		} catch (Exception e) {
		}
		super.onDestroy();
		// The null check and the reset to null prevent a second unregisterReceiver call, which
		// Android rejects with IllegalArgumentException.
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * Picks the code-row geometry from the screen aspect ratio. The float cast avoids integer
	 * division: 1024x768 gives 1.333, which is not above 4/3, so the compact branch runs;
	 * 1920x1080 gives 1.78 and takes the else branch, where integer division would have given 1.
	 */
	private void setRowGeom(){

		if ((float) AppConst.SCREEN_HEIGHT / AppConst.SCREEN_WIDTH <= 4f / 3f) {
			rl_code_bg.getLayoutParams().height = (int) (222.0 * Utils.getMinDensity());
			Utils.scalParamFix(rl_code_bg, 18);

			android.view.ViewGroup.LayoutParams lp = iv_code_image
					.getLayoutParams();
			// Width and height get the same value so the QR image stays square, e.g. a minimum
			// density of 2.0 gives 320 px.
			lp.width = lp.height = (int) (160.0 * Utils.getMinDensity());
			Utils.scalParamFix(iv_code_image, 8);

		} else {
			Utils.scalParamFix(rl_code_bg, 50);
			Utils.scalParamFix(iv_code_image, 56);
		}
		// The rows from here on are scaled the same way for both aspect ratios.
		Utils.scalParamFix(tv_code_text, 8);

		Utils.scalParamFix(rl_scan_bg, 50);
		Utils.scalParamFix(iv_scan_logo, 49);
		Utils.scalParamFix(tv_scan_text, 1);

		Utils.scalParamFix(rl_revoke_bg, 50);
		Utils.scalParamFix(iv_revoke_logo, 49);
		Utils.scalParamFix(tv_revoke_text, 1);
	}
	
	/**
	 * Multiplies the sizes and margins from the layout XML by the app's densities, using X for
	 * horizontal values and Y for vertical ones, and truncates with the int cast. For example, a
	 * width of 100 with X_DENSITY 1.5 becomes 150. Each call scales again, so this must run only
	 * once per inflated layout.
	 */
	private void setTitleBgGeom() {
		RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams) mIvTitle_background
				.getLayoutParams();
		titleParam.width = (int) (titleParam.width * AppConst.X_DENSITY);
		titleParam.height = (int) (titleParam.height * AppConst.Y_DENSITY);
		titleParam.leftMargin = (int) (titleParam.leftMargin * AppConst.X_DENSITY);
		titleParam.topMargin = (int) (titleParam.topMargin * AppConst.Y_DENSITY);

		RelativeLayout.LayoutParams backParam = (RelativeLayout.LayoutParams) mBackBtn
				.getLayoutParams();
		backParam.width = (int) (backParam.width * AppConst.X_DENSITY);
		backParam.height = (int) (backParam.height * AppConst.Y_DENSITY);
		backParam.leftMargin = (int) (backParam.leftMargin * AppConst.X_DENSITY);
		backParam.topMargin = (int) (backParam.topMargin * AppConst.Y_DENSITY);
	}
	
	public boolean hasLogin() {
		return true;
	}

	private void prepareViews() {

		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);
		btn_Title_value = (TextView) findViewById(R.id.btn_Title_value);
		// Sizes are in raw pixels scaled by Utils.px(), so the system font-scale setting does not
		// change them.
		btn_Title_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, 13 * Utils.px());

		rl_code_bg = (RelativeLayout) findViewById(R.id.rl_code_bg);
		tv_code_text = (TextView) findViewById(R.id.tv_code_text);
		tv_code_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * Utils.px());
		iv_code_image = (ImageView) findViewById(R.id.iv_code_image);
		
		rl_scan_bg = (RelativeLayout) findViewById(R.id.rl_scan_bg);
		rl_scan_bg.setOnClickListener(this);
		tv_scan_text = (TextView) findViewById(R.id.tv_scan_text);
		tv_scan_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
		iv_scan_logo = (ImageView) findViewById(R.id.iv_scan_logo);
		
		rl_revoke_bg = (RelativeLayout) findViewById(R.id.rl_revoke_bg);
		rl_revoke_bg.setOnClickListener(this);
		tv_revoke_text = (TextView) findViewById(R.id.tv_revoke_text);
		tv_revoke_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10 * Utils.px());
		iv_revoke_logo = (ImageView) findViewById(R.id.iv_revoke_logo);
		
		TextView tv_logout_bottommemo = (TextView) findViewById(R.id.tv_logout_bottommemo);
		Utils.scalParamFix(tv_logout_bottommemo, 8);
		tv_logout_bottommemo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 7 * Utils.px());
		
		// Side of the square QR bitmap, with a floor of 350 px: a minimum density of 1.5 gives
		// 282, which is raised to 350, while 2.0 gives 376, which is kept.
		int width = (int) (188 * Utils.getMinDensity());
		if(width < 350){
			width = 350;
		}
		try{
		// 二维码内容: 用户id|androidId|设备id|1|版本号|校验码
		String uid = "" + Utils.getUserId(this);
		// The payload is uid|udid|did|1|version|check; the check value is derived from the same
		// fields without separators, with the literal "1" and a fixed suffix.
		String udid = Utils.getAndroidId(this);
		String did = Utils.getDeviceId(this);
		String udidPart = "|" + udid;
		String didPart = "|" + did;
		String versionPart = "|" + AppConst.getApiVersion();
		// Keeps only the first six characters of the MD5 string as the check field.
		String checkPart = "|"
				+ MD5.md5(
						uid + udid + did + "1" + AppConst.getApiVersion() + "kcehc")
						.substring(0, 6);
		Bitmap qrCodeBitmap = EncodingUtils.createQRCode(uid + udidPart + didPart
				+ "|1" + versionPart + checkPart, width, width, null);
		iv_code_image.setImageBitmap(qrCodeBitmap);
		}catch(Exception ex){
			LogUtil.i("SynchroDeviceActivity", "create QR code failed: " + ex);
			
		}

		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		}


	/**
	 * Changes the text only while the waiting popup exists, because hideWaitingModel clears
	 * tv_prompt_info.
	 */
	private void changeLableText(String text) {
		if (tv_prompt_info != null) {
			tv_prompt_info.setText(text);
		}
	}

	/**
	 * Clears both references after dismissing, so changeLableText and the timeout handler treat
	 * the popup as gone; exceptions from dismiss are ignored.
	 */
	private void hideWaitingModel() {
		try {
			if (commonDialog != null) {
				commonDialog.dismiss();
				tv_prompt_info = null;
				commonDialog = null;
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Non-null only while the waiting popup is showing; the timeout handler checks this before
	 * reporting.
	 */
	private PopupWindow commonDialog;
	private TextView tv_prompt_info;
	/**
	 * Hides any earlier popup first so at most one is shown, then shows a full-screen focusable
	 * popup and arms the 11-second timeout.
	 */
	private void showWaitingModel(String prompttext) {
		try {
			hideWaitingModel();
			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_background_process, null);
			commonDialog = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			commonDialog.setContentView(v);
			commonDialog.setFocusable(true);
			commonDialog.setTouchable(true);
			commonDialog.update();
			commonDialog.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);

			View rl_common_dialog = v
					.findViewById(R.id.rl_dialog_content);
			tv_prompt_info = (TextView) v.findViewById(R.id.tv_prompt_info);
			View pb_waiting = v
					.findViewById(R.id.pb_waiting);
			// A color value of 0 is fully transparent, which hides the two divider views.
			v.findViewById(R.id.view_above_button).setBackgroundColor(0);
			v.findViewById(R.id.view_below_button).setBackgroundColor(0);
			tv_prompt_info.getPaint().setFakeBoldText(true);
			tv_prompt_info.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					9 * Utils.px());
			tv_prompt_info.setText(prompttext);

			Utils.scalParamFix(rl_common_dialog, 48);
			Utils.scalParamFix(pb_waiting, 50);
			// 11 * 1000 = 11000 ms; unless a broadcast removes the message first, the handler
			// calls failedEjObtain.
			mHandler.sendEmptyMessageDelayed(MSG_CANCELSYNC_MODEL, 11 * 1000);
		} catch (Exception e) {
		}
	}
	/**
	 * Set by the receiver and read by failedEjObtain and the download dialogs to choose their
	 * prompt text.
	 */
	private int currentState = STATE_DEFAULT;
	private static final int STATE_DEFAULT = 0;
	private static final int STATE_SYNC_SUCCESS = 1;
	private static final int STATE_SYNC_FAIL = 2;
	private static final int STATE_DELSYNC_SUCCESS = 3;
	private static final int STATE_DELSYNC_FAIL = 4;
	
	/**
	 * Timeout path: drops any other pending timeout, hides the popup, and shows a one-button
	 * prompt chosen by currentState; in STATE_DEFAULT the prompt is the empty string.
	 */
	private void failedEjObtain() {
		mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
		hideWaitingModel();
		String tip = "";
		switch (currentState) {
		case STATE_SYNC_SUCCESS:
			tip = "您已同步成功，请重启应用获取被扫设备的使用和购买记录";
			break;
		case STATE_SYNC_FAIL:
			tip = "操作失败，请检查设备网络是否连接!";
			break;
		case STATE_DELSYNC_SUCCESS:
			tip = "撤销同步成功!";
			break;
		case STATE_DELSYNC_FAIL:
			tip = "撤销同步失败!";
			break;
		}

		DialogFactory.showSimplePromptDialog(
				SynchroDeviceActivity.this,
				new DialogAdapter() {
				}.putParameter("hideOneButton", true).putParameter(
						"leftCommand", "知道了").putParameter("closeEnabled", true)
						.putParameter("prompt", tip));
	}
	/**
	 * Used as msg.what for the one message type mHandler handles.
	 */
	private static final int MSG_CANCELSYNC_MODEL = 1;
	/**
	 * Created without a Looper on the thread that constructs the activity, the main thread, so
	 * handleMessage can touch views.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 同步操作超时未返回结果
			case MSG_CANCELSYNC_MODEL:
				LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->1");
				// A timeout that fires after the popup has already closed is ignored.
				if (commonDialog != null) {
					LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->2");
					failedEjObtain();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and routes it through goBack; every other key gets the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			goBack();
			break;
		// If Utils.isWeixinInstalled returns false, WxscanBindActivity opens at once; otherwise a
		// confirm dialog appears, and its right button calls Utils.startWeixinLogin.
		case R.id.rl_weixin_bg:
			if(!Utils.isWeixinInstalled()){
				Intent intent = new Intent(SynchroDeviceActivity.this, WxscanBindActivity.class);
				startActivity(intent);
			}else{
				DialogFactory.showSimplePromptDialog(
						SynchroDeviceActivity.this,
						new DialogAdapter() {
							public void onRightClick() {
								Utils.startWeixinLogin(SynchroDeviceActivity.this, true);
							}
						}.putParameter("leftCommand", "取消").putParameter(
								"rightCommand", "打开").putParameter("prompt",
								"\"小伴龙\"想要打开\"微信\""));
			}
			break;
		case R.id.rl_mobile_bg:
			Intent it = new Intent();
			it.setClass(SynchroDeviceActivity.this, VerificationshoujiActivity.class);
			startActivity(it);
			break;
		case R.id.rl_scan_bg:
			Intent openCameraIntent = new Intent(SynchroDeviceActivity.this,
					CaptureActivity.class);
			// Request code 0; the scanner's result comes back through onActivityResult.
			startActivityForResult(openCameraIntent, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Finishes without the GL-thread reset that dofinish performs.
	 */
	private void goBack() {
		finish();
	}

	/**
	 * When isFromErjiPopwin is set, this adds call type 32 and resets the main view with the
	 * accumulated AppConst.m_nToMainViewCallType on the GL thread. finish() runs at once and does
	 * not wait for that runnable.
	 */
	private void dofinish() {
		if (isFromErjiPopwin)
		{
			Norvomex.execOnGLThread(new Runnable() {			
					@Override
					public void run() {
						AppConst.addCallCallType(32);
						Norvomex.resetXbltoMainView(AppConst.m_nToMainViewCallType);				
					}
				});
		}
		finish();
	}

	/**
	 * An inner class so it can reach the activity's fields; registered without a handler, so
	 * onReceive runs on the main thread.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("MyAccountActivity action", "action : " + action);
			if (action.equals("RECEIVE_GETSYNC_INFO")) {
				// Every sync result cancels the pending timeout first; result values other than 1,
				// 2 or 3 do nothing further.
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				// A missing RESULT extra defaults to 2 and is treated as a failure.
				int result = intent.getIntExtra("RESULT", 2);
				if (result == 1) {
					System.out.println("fyb RECEIVE_SYNC_USER success sendStatisticsErjiRequest--->");
					currentState = STATE_SYNC_SUCCESS;
					mBaseApplication.sendStatisticsErjiRequest(false, 0);
					rl_revoke_bg.setVisibility(View.VISIBLE);
					// Re-arms the timeout: if no download broadcast arrives within 11 s while the
					// popup is showing, failedEjObtain shows the restart prompt for
					// STATE_SYNC_SUCCESS.
					mHandler.sendEmptyMessageDelayed(MSG_CANCELSYNC_MODEL, 11 * 1000);
					AppConst.addCallCallType(128);
					Norvomex.resetXbltoMainView(AppConst.m_nToMainViewCallType);
				} else if (result == 2 || result == 3) {
					System.out.println("fyb RECEIVE_SYNC_USER fail--->");
					currentState = STATE_SYNC_FAIL;
					hideWaitingModel();
					// Both buttons call finish() directly rather than dofinish, so no main-view
					// reset is posted.
					DialogFactory.showSimplePromptDialog(
							SynchroDeviceActivity.this,
							new DialogAdapter() {
								public void onCloseClick() {
									SynchroDeviceActivity.this.finish();
								}

								@Override
								public void onLeftClick() {
									SynchroDeviceActivity.this.finish();
								}
								
							}.putParameter("closeEnabled", true).putParameter(
									"hideOneButton", true).putParameter(
									"leftCommand", "确定").putParameter("prompt",
									"操作失败，请检查设备网络是否连接!"));
				} 
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				System.out.println("fyb DOWNLOAD_ERJI_LIST_SUCCESS--->");
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				hideWaitingModel();
				DialogFactory.showSimplePromptDialog(
						SynchroDeviceActivity.this,
						new DialogAdapter() {
							public void onCloseClick() {
								dofinish();
							}

							@Override
							public void onLeftClick() {
								dofinish();
							}
							
						}.putParameter("closeEnabled", true).putParameter(
								"hideOneButton", true).putParameter(
								"leftCommand", "确定").putParameter("prompt",
								currentState == STATE_SYNC_SUCCESS ? "您已成功获取被扫设备的使用和购买记录":"您已成功撤销同步设备"));
			} else if(action.equals("DOWNLOAD_ERJI_LIST_FAILURE")){
				System.out.println("fyb DOWNLOAD_ERJI_LIST_FAILURE--->");
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				hideWaitingModel();
				DialogFactory.showSimplePromptDialog(
						SynchroDeviceActivity.this,
						new DialogAdapter() {
							public void onCloseClick() {
								dofinish();
							}

							@Override
							public void onLeftClick() {
								dofinish();
							}
							
						}.putParameter("closeEnabled", true).putParameter(
								"hideOneButton", true).putParameter(
								"leftCommand", "确定").putParameter("prompt",
								currentState == STATE_SYNC_SUCCESS ? "您已同步成功，请重启应用获取被扫设备的使用和购买记录":"您已成功撤销同步设备，请重启应用获取当前设备的使用和购买记录"));
			}
		}

	}

	private MyBroadcastReceiver mReceiver;

}
