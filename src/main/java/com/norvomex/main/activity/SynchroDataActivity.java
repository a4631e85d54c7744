/*
 * Runs a screen for moving data between devices by QR code: its first page offers showing this
 * device's code (which needs a login) or scanning another device's code (which needs the camera).
 * A scanned code is split on "|" and checked against the first six characters of an MD5 over its
 * first five fields plus a fixed salt. A valid code either syncs locally or asks the server for
 * the other user's data behind a waiting popup. Results come back as local broadcasts: each one
 * cancels an 11-second timeout message in mHandler, and currentState and loginFlag decide which
 * prompt is shown. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.norvomex.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;
import com.norvomex.main.zxing.encoding.EncodingUtils;

public class SynchroDataActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The "what" of the delayed timeout message; each result broadcast removes it first, so it
	 * only fires when no result arrives within 11 seconds of being scheduled.
	 */
	private static final int MSG_CANCELSYNC_MODEL = 1;

	/**
	 * Read from the launching intent; only dofinish consults it.
	 */
	private boolean isFromErjiPopwin = false;

	/**
	 * Full-screen waiting popup; non-null exactly while a wait is shown, which is what the timeout
	 * handler checks before reporting failure.
	 */
	private PopupWindow commonDialog;

	private Button mBackBtn;

	private TextView tv_prompt_title;
	private TextView tv_prompt_memo;

	private RelativeLayout rl_synchro_option;
	private RelativeLayout rl_code_option;
	private RelativeLayout rl_prompt_bg;

	private RelativeLayout rl_prompt_maskbg;
	private RelativeLayout layout_title;

	private RelativeLayout rl_move2other_bg;
	private View view_move2other_icon;
	private TextView tv_move2other_illustrator;
	private TextView btn_Title_value;

	private RelativeLayout rl_obtain2local_bg;
	private View view_obtain2local_icon;
	private TextView tv_obtain2local_illustrator;
	private View view_happy_grass;

	private View view_synchro_illustrator;
	private TextView tv_synchro_illustrator;

	private TextView tv_code_text;
	private ImageView iv_code_image;
	private TextView tv_code_tip;
	private View view_code_space;

	private static final int STATE_DEFAULT      = 0;      // 默认状态
	private static final int STATE_SYNC_SUCCESS = 1;    // 执行成功
	private static final int STATE_SYNC_FAIL    = 2;      // 执行失败
	/**
	 * Changes only when RECEIVE_GETSYNC_INFO arrives; while it is STATE_DEFAULT, download result
	 * broadcasts are ignored because no sync was started from this screen.
	 */
	private int currentState = STATE_DEFAULT;
	private static final int TYPE_SYNCHRO_OPTION = 1;
	private static final int TYPE_CODE_OPTION = 2;
	/**
	 * Tells which of the two pages is visible; goBack uses it so that back leaves the code page
	 * for the option page instead of closing the activity.
	 */
	private int synchro_page_type = TYPE_SYNCHRO_OPTION;

	/**
	 * Set when a phone login succeeds, so that the next download result broadcast is swallowed
	 * once instead of showing a sync prompt.
	 */
	private boolean loginFlag = false;

	/**
	 * Created without a Looper argument, so it posts to the thread that builds the activity; the
	 * timeout only acts while the waiting popup is still up.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CANCELSYNC_MODEL:
				LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->1");
				if (commonDialog != null) {
					LogUtil.i("XBL_PAY", "MSG_CANCEL_MODEL--->2");
					failedEjObtain();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Text view inside the current waiting popup; cleared together with the popup, so
	 * changeLableText does nothing when no popup is shown.
	 */
	private TextView tv_prompt_info;

	/**
	 * 处理同步、登录等广播的receiver
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("MyAccountActivity action", "action : " + action);
			if (action.equals("RECEIVE_GETSYNC_INFO")) {
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				// A missing extra defaults to 2 and takes the failure branch; any value other than
				// 1, 2 or 3 only cancels the timeout.
				int result = intent.getIntExtra("RESULT", 2);
				switch (result) {
				case 1: // 扫码成功
					currentState = STATE_SYNC_SUCCESS;
					synchroUserinfo();
					// A fresh 11-second timeout now waits for a DOWNLOAD_ERJI_LIST_* broadcast; if
					// none comes, failedEjObtain sees STATE_SYNC_SUCCESS and asks the user to
					// restart the app.
					mHandler.sendEmptyMessageDelayed(MSG_CANCELSYNC_MODEL, 11 * 1000L);
					AppConst.addCallCallType(128);
					Norvomex.resetXbltoMainViewOnGlThread();
					Norvomex.onCocosTongJiOnGlThread("tongbu", "success");
					break;
				case 2: // 扫码失败
				case 3:
					currentState = STATE_SYNC_FAIL;
					hideWaitingModel();

					// An empty or missing reason falls back to the generic network prompt.
					final String reason = intent.getStringExtra("REASON");
					DialogFactory.showSimplePromptDialog(SynchroDataActivity.this, new DialogAdapter() {

						@Override
						public void onLeftClick() {
							// The failure dialog calls finish directly, skipping dofinish's extra
							// steps for the popup entry.
							finish();
						}

						@Override
						public void onCloseClick() {
							finish();
						}
					}.putParameter("closeEnabled", true)
							.putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定")
							.putParameter("prompt", (TextUtils.isEmpty(reason)? "操作失败，请检查设备网络是否连接!" : reason)));
					Norvomex.onCocosTongJiOnGlThread("tongbu", "fail");
					break;
				}
			} else if (action.equals("DOWNLOAD_ERJI_LIST_SUCCESS")) {
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				// A download triggered by a login or by anything outside this screen's sync is
				// ignored, and the one-shot login flag is reset here.
				if(loginFlag || currentState == STATE_DEFAULT){
					loginFlag = false;
					return;
				}
				hideWaitingModel();
				DialogFactory.showSimplePromptDialog(SynchroDataActivity.this, new DialogAdapter() {

					@Override
					public void onLeftClick() {
						dofinish();
					}

					@Override
					public void onCloseClick() {
						dofinish();
					}
				}.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "确定")
						.putParameter("prompt", "您已成功获取被扫设备的使用和购买记录"));
			} else if (action.equals("DOWNLOAD_ERJI_LIST_FAILURE")) {
				// The failure case still tells the user the sync worked, with the same restart
				// prompt failedEjObtain shows after a successful scan.
				mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
				if(loginFlag || currentState == STATE_DEFAULT){
					loginFlag = false;
					return;
				}
				hideWaitingModel();
				DialogFactory.showSimplePromptDialog(SynchroDataActivity.this, new DialogAdapter() {

					@Override
					public void onLeftClick() {
						dofinish();
					}

					@Override
					public void onCloseClick() {
						dofinish();
					}
				}.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "确定")
						.putParameter("prompt", "您已同步成功，请重启应用获取被扫设备的使用和购买记录"));
			} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN) || action.equals(AppConst.RECEIVE_LOGIN_WXSCAN)) {
				// 微信登录无需处理
			} else if(action.equals(AppConst.RECEIVE_LOGIN_PHONE)){
				int result = intent.getIntExtra("RESULT", 2);
				if(result == 1){
					// The flag is set before showing the code page, so the download broadcast that
					// follows this login shows no dialog.
					loginFlag = true;
					showCodeOptionPage();
				}
			}else if(action.equals("ACTION_CLOSE_WAITING_DIALOG")){
				closeWaitDialog();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synchrodata_v2);
		((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		this.isFromErjiPopwin = getIntent().getBooleanExtra("isFromErjiPopwin", false);
		// prepareViews must run first because setSynchroOptionGeom reads the fields it assigns.
		prepareViews();
		setSynchroOptionGeom();

		// These are all the actions onReceive handles; any other action is ignored.
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] { "RECEIVE_GETSYNC_INFO",
				"DOWNLOAD_ERJI_LIST_SUCCESS", "DOWNLOAD_ERJI_LIST_FAILURE", AppConst.RECEIVE_LOGIN_PHONE,AppConst.RECEIVE_LOGIN_WEIXIN, AppConst.RECEIVE_LOGIN_WXSCAN,"ACTION_CLOSE_WAITING_DIALOG" },
				broadcastReceiver);
	}
	
	@Override
	protected void onResume() {
		super. onResume();
	}
	
	@Override
	protected void onDestroy() {
		// hideWaitingModel already catches its own exceptions; this outer catch also keeps
		// teardown going so the receiver is always unregistered.
		try {
			hideWaitingModel();
		} catch (Exception e) {
		}
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Passes each main-page view to Utils.scalParamFix with a per-view integer argument; every
	 * field used here must already be set by prepareViews.
	 */
	private void setSynchroOptionGeom(){
		Utils.scalParamFix(this.layout_title, 48);
		Utils.scalParamFix(this.mBackBtn, 48);
		Utils.scalParamFix(this.rl_prompt_bg, 50);
		Utils.scalParamFix(this.tv_prompt_title, 3);
		Utils.scalParamFix(this.tv_prompt_memo, 3);

		Utils.scalParamFix(this.view_synchro_illustrator, 50);
		Utils.scalParamFix(this.tv_synchro_illustrator, 2);

		Utils.scalParamFix(this.rl_move2other_bg, 50);
		Utils.scalParamFix(this.view_move2other_icon, 48);
		Utils.scalParamFix(this.tv_move2other_illustrator, 1);

		Utils.scalParamFix(this.rl_obtain2local_bg, 50);
		Utils.scalParamFix(this.view_obtain2local_icon, 48);
		Utils.scalParamFix(this.tv_obtain2local_illustrator, 1);
		Utils.scalParamFix(this.view_happy_grass, 48);
	}

	private void setCodeOptionGeo(){
		// The tag marks that scaling and QR generation are done, so showing the code page again
		// does not rescale views or rebuild the bitmap.
		if(this.rl_code_option.getTag() != null){
			return;
		}
		this.rl_code_option.setTag(1);
		Utils.scalParamFix(this.rl_code_option, 18);
		Utils.scalParamFix(this.tv_code_text, 2);
		Utils.scalParamFix(this.iv_code_image, 50);
		Utils.scalParamFix(this.tv_code_tip, 2);
		Utils.scalParamFix(this.view_code_space, 34);
		// Side length in pixels, scaled from the minimum density with a floor of 350: a density of
		// 1.5 gives 282, which is raised to 350, while 3.0 gives 564.
		int size = (int)(Utils.getMinDensity() * 188.0);
		if(size < 350){
			size = 350;
		}
		try{
			String uid = "" + Utils.getUserId(this);
			String imei = Utils.getAndroidId(this);
			String localCode = Utils.getDeviceId(this);
			String option = "1";
			String sep = "|";
			// Builds six "|"-separated fields: uid, Android id, device id, option "1", API
			// version, then a check value, which matches the length-6 test in onActivityResult.
			StringBuilder builder = new StringBuilder();
			builder.append(uid);
			builder.append(sep).append(imei);
			builder.append(sep).append(localCode);
			builder.append(sep).append(option);
			builder.append(sep).append(AppConst.getApiVersion());

			// check：字段直接拼接（不含分隔符）再加盐计算md5
			String md5Info = MD5.md5(uid + imei + localCode + option + AppConst.getApiVersion() + "kcehc");
			builder.append(sep).append(md5Info.substring(0, 6));
			// Any failure while building the code is swallowed, leaving the image empty.
			Bitmap qrCodeBitmap = EncodingUtils.createQRCode(builder.toString(), size, size, null);
			this.iv_code_image.setImageBitmap(qrCodeBitmap);

		}catch (Exception e){

		}
	}
	
	/**
	 * Looks up every view and attaches click listeners; the option page starts visible and the
	 * code page hidden.
	 */
	private void prepareViews(){
		//标题 | 返回键
		layout_title = (RelativeLayout)findViewById(R.id.layout_title);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);

		btn_Title_value = (TextView) findViewById(R.id.btn_Title_value);

		//主选项
		rl_synchro_option = (RelativeLayout)findViewById(R.id.rl_synchro_option);
		view_synchro_illustrator = findViewById(R.id.view_synchro_illustrator);
		tv_synchro_illustrator = (TextView)findViewById(R.id.tv_synchro_illustrator);

		//把本机数据迁移到其他设备
		rl_move2other_bg = (RelativeLayout) findViewById(R.id.rl_move2other_bg);
		view_move2other_icon = findViewById(R.id.view_move2other_icon);
		tv_move2other_illustrator = (TextView) findViewById(R.id.tv_move2other_illustrator);
		tv_move2other_illustrator.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		rl_move2other_bg.setOnClickListener(this);

		//将其他设备数据 获取到本机
		rl_obtain2local_bg = (RelativeLayout)findViewById(R.id.rl_obtain2local_bg);
		view_obtain2local_icon = findViewById(R.id.view_obtain2local_icon);
		tv_obtain2local_illustrator = (TextView)findViewById(R.id.tv_obtain2local_illustrator);
		tv_obtain2local_illustrator.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		rl_obtain2local_bg.setOnClickListener(this);

		//二维码选项
		this.rl_code_option = (RelativeLayout)findViewById(R.id.rl_code_option);
		this.tv_code_text = (TextView)findViewById(R.id.tv_code_text);
		this.tv_code_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		this.iv_code_image = (ImageView)findViewById(R.id.iv_code_image);
		this.tv_code_tip = (TextView)findViewById(R.id.tv_code_tip);
		this.tv_code_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		this.view_code_space = findViewById(R.id.view_code_space);

		//默认显示主页面
		this.rl_synchro_option.setVisibility(View.VISIBLE);
		this.rl_code_option.setVisibility(View.GONE);

		this.view_happy_grass = findViewById(R.id.view_happy_grass);
        this.view_happy_grass.setOnClickListener(this);

		//提示信息
		rl_prompt_maskbg = (RelativeLayout)findViewById(R.id.rl_prompt_maskbg);
		rl_prompt_bg = (RelativeLayout)findViewById(R.id.rl_prompt_bg);
		tv_prompt_title = (TextView)findViewById(R.id.tv_prompt_title);
		tv_prompt_memo = (TextView)findViewById(R.id.tv_prompt_memo);
	}

	public boolean hasLogin() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the request code is not checked; a null intent or bundle
		// throws and is swallowed by the catch below.
		if (resultCode == RESULT_OK) {
			try {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if (!TextUtils.isEmpty(result)) {
					// String.split takes a regex, so the pipe must be escaped to split on a
					// literal "|".
					String[] params = result.split("\\|");
					if(params != null && params.length == 6) {
						String md5 = "";
						md5 += params[0];
						md5 += params[1];
						md5 += params[2];
						md5 += params[3];
						md5 += params[4];
						md5 += "kcehc";
						// Rebuilds the check from the first five fields and the same salt as
						// setCodeOptionGeo; a mismatch silently ignores the scan.
						String md5Str = MD5.md5(md5).substring(0, 6);
						if(params[5].equals(md5Str)){
							String uid = "" + Utils.getUserId(this);
							// A code from the same uid, or from uid "0", needs only a local
							// refresh; any other uid triggers a server fetch for that user, and
							// the result arrives as RECEIVE_GETSYNC_INFO.
							if(params[0].equals(uid) || "0".equals(params[0])){
								Toast.makeText(this,"同步成功",Toast.LENGTH_SHORT).show();
								synchroUserinfo();
								finish();
							}else{
								ApiRequests.getSyncUserInfo(this,params[0]);
								// showWaitingModel also schedules the 11-second timeout that
								// reports failure if no broadcast follows.
								showWaitingModel("扫描成功,正在同步数据……");
							}
						}else{
							//校验失败,二维码无效
						}
					}
				}
				// Logged for every RESULT_OK scan, whether or not the code was valid.
				Norvomex.onCocosTongJiOnGlThread("tongbu", "shaomiao");
			} catch (Exception e) {
			}
		}
	}

	private void changeLableText(String info) {
		if(this.tv_prompt_info != null){
			this.tv_prompt_info.setText(info);
		}
	}

	/**
	 * Does not cancel the timeout message; callers that need it gone remove it themselves.
	 */
	private void hideWaitingModel(){
		try{
			if(this.commonDialog != null){
				this.commonDialog.dismiss();
				this.tv_prompt_info = null;
				this.commonDialog = null;
			}
		}catch (Exception e){
		}
	}

	/**
	 * Hides any previous popup first so that at most one is shown; the focusable full-screen popup
	 * blocks input to the page behind it.
	 */
	private void showWaitingModel(String info){
		try{
			hideWaitingModel();
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.dialog_background_process, null);
			this.commonDialog = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.commonDialog.setContentView(layout);
			this.commonDialog.setFocusable(true);
			this.commonDialog.setTouchable(true);
			this.commonDialog.update();
			this.commonDialog.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

			View btn_alert_layout = layout.findViewById(R.id.rl_dialog_content);
			TextView textView = (TextView) layout.findViewById(R.id.tv_prompt_info);
			this.tv_prompt_info = textView;
			View pb_waiting = layout.findViewById(R.id.pb_waiting);

			View view_above_button = layout.findViewById(R.id.view_above_button);
			// Colour 0 makes both separator views transparent.
			view_above_button.setBackgroundColor(0);
			View view_below_button = layout.findViewById(R.id.view_below_button);
			view_below_button.setBackgroundColor(0);

			textView.getPaint().setFakeBoldText(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
			textView.setText(info);
			Utils.scalParamFix(btn_alert_layout, 48);
			Utils.scalParamFix(pb_waiting, 50);
			// Starts the timeout; every broadcast result removes it before showing its own prompt.
			mHandler.sendEmptyMessageDelayed(MSG_CANCELSYNC_MODEL, 11 * 1000L);
		}catch (Exception e){
		}
	}

	/**
	 * Runs on timeout: it picks the prompt from currentState, so a scan that succeeded but got no
	 * download result asks for a restart, while the default and failed states get the network
	 * prompt.
	 */
	private void failedEjObtain(){
		mHandler.removeMessages(MSG_CANCELSYNC_MODEL);
		hideWaitingModel();
		String prompt = "";
		switch (currentState){
			case STATE_SYNC_SUCCESS:
				prompt = "您已同步成功，请重启应用获取被扫设备的使用和购买记录";
				break;
			case STATE_DEFAULT:
			case STATE_SYNC_FAIL:
				prompt = "操作失败，请检查设备网络是否连接!";
				break;
		}

		// This adapter overrides no callbacks, so unlike the broadcast dialogs it does not finish
		// the activity.
		DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){

		}.putParameter("leftCommand", "知道了")
				.putParameter("hideOneButton", true)
				.putParameter("closeEnabled", true)
				.putParameter("prompt", prompt));
	}

	@Override
	public void onBackPressed() {
		// Passing false means that on the option page goBack returns true and the superclass
		// closes the activity, while on the code page it switches pages and the key press is
		// consumed.
		if(goBack(false)){
			super.onBackPressed();
		}
	}

	/**
	 * The on-screen back button passes true and must call finish itself, since no superclass
	 * handling follows it.
	 */
	private boolean goBack(boolean byBackKey){
		if(this.synchro_page_type == TYPE_SYNCHRO_OPTION){
			if(byBackKey){
				finish();
			}
			return true;
		}else{
			this.synchro_page_type = TYPE_SYNCHRO_OPTION;
			this.rl_synchro_option.setVisibility(View.VISIBLE);
			this.rl_code_option.setVisibility(View.GONE);
			return false;
		}
	}

	/**
	 * 显示本机二维码页面
	 */
	private void showCodeOptionPage(){
		this.synchro_page_type = TYPE_CODE_OPTION;
		setCodeOptionGeo();
		this.rl_synchro_option.setVisibility(View.GONE);
		this.rl_code_option.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn: {
				// The return value is ignored; the button either finishes or returns to the option
				// page.
				goBack(true);
				PlayMusic.getInstrance().playAssets(this,"allaudios/animationSound/ui002.mp3");
				break;
			}

			case R.id.rl_move2other_bg:{
				// When not logged in, the dialog's right button opens LoginActivity; a later
				// RECEIVE_LOGIN_PHONE success opens the code page through the receiver.
				if(Settings.login) {
					showCodeOptionPage();
				} else {
					DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){

						@Override
						public void onRightClick() {
							Intent intent = new Intent();
							intent.setClass(SynchroDataActivity.this, LoginActivity.class);
							intent.putExtra("guidetype",1);
							startActivity(intent);
						}
					}.putParameter("leftCommand", "取消")
							.putParameter("leftColor", Color.BLACK)
							.putParameter("rightCommand", "立即登录")
							.putParameter("closeEnabled", true)
							.putParameter("textGravity", Gravity.CENTER)
							.putParameter("prompt", "迁移本机数据需要登录帐号"));
				}
				break;
			}

			case R.id.rl_obtain2local_bg:{
				// The view is disabled before the click is handled, then passed to
				// resumeClickedView.
				v.setEnabled(false);
				handleSynchroDataClick();
				resumeClickedView(v);
				break;
			}

			case R.id.view_happy_grass:{
				v.setEnabled(false);
				handleHappyGrassClick();
				StatisticsUpdateManager.statEventNew("256", "c", "", "");
				resumeClickedView(v);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Shows the mask behind the dialog and hides it again in onDismissDialog; the right button
	 * opens this app's system settings page so the camera can be enabled there.
	 */
	private void showCameraPermissionGuide() {
		// 未获取授权，引导前往设置开启相机权限
        if(this.rl_prompt_maskbg != null) {
            this.rl_prompt_maskbg.setVisibility(View.VISIBLE);
        }
        DialogFactory.showSimplePromptDialog(this, new DialogAdapter(){
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",getPackageName(),null);
                intent.setData(uri);
                startActivity(intent);
            }

            @Override
            public void onDismissDialog() {
                super.onDismissDialog();
                if(rl_prompt_maskbg != null) {
                    rl_prompt_maskbg.setVisibility(View.GONE);
                }
            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor",Color.parseColor("#ff0000"))
                .putParameter("leftColor",Color.parseColor("#000000"))
                .putParameter("fontBold", true)
                .putParameter("promptSize", 11)
                .putParameter("textGravity", Gravity.CENTER)
                .putParameter("KEY_HAS_SHADOW_EFFECT", false)
                .putParameter("prompt", "需要相机权限才能扫码，\n是否前往设置?"));
	}

	private void handleHappyGrassClick() {
		if (PermissionUtil.hasCameraPermission(this)) {
        	Intent it = new Intent(this, HappyGrassScanActivity.class);
			startActivity(it);
        } else {
			// A value of -1 (never asked) or 1 (rationale allowed) still lets the system dialog be
			// requested; 0 means the guide to settings is shown instead.
			if(AppConst.applyCameraShouldShow == -1 || AppConst.applyCameraShouldShow == 1) {
				if(this.rl_prompt_maskbg != null) {
					this.rl_prompt_maskbg.setVisibility(View.VISIBLE);
				}
				PermissionUtil.sendApplyCamera(this, AppConst.REQUEST_CAMERA_SCANGRASS);
			} else {
				showCameraPermissionGuide();
			}
        }
	}
	
	/**
	 * Opens the scanner for a result when the camera is allowed, otherwise asks for it or shows
	 * the settings guide; the statistics event is sent in every case.
	 */
	private void handleSynchroDataClick() {
		if (PermissionUtil.hasCameraPermission(this)) {
			Intent it = new Intent(this, CaptureActivity.class);
			// Request code 0; its result comes back in onActivityResult.
			startActivityForResult(it, 0);
		} else {
			if(AppConst.applyCameraShouldShow == -1 || AppConst.applyCameraShouldShow == 1) {
				if(this.rl_prompt_maskbg != null) {
					this.rl_prompt_maskbg.setVisibility(View.VISIBLE);
				}
				PermissionUtil.sendApplyCamera(this, AppConst.REQUEST_CAMERA_SCANSYNC);
			} else {
				showCameraPermissionGuide();
			}
		}

		Norvomex.onCocosTongJiOnGlThread("tongbu", "shaomiaoview");
	}
	
	/**
	 * When opened from the popup, call type 32 is added and the main view is reset before
	 * finishing.
	 */
	private void dofinish() {
		if (isFromErjiPopwin) {
			AppConst.addCallCallType(32);
			Norvomex.resetXbltoMainViewOnGlThread();
		}
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the two camera request codes used here are handled; the mask shown before the
		// request is hidden in either outcome.
		if(requestCode == AppConst.REQUEST_CAMERA_SCANSYNC || requestCode == AppConst.REQUEST_CAMERA_SCANGRASS){
			if(this.rl_prompt_maskbg != null) {
				this.rl_prompt_maskbg.setVisibility(View.GONE);
			}
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				if(requestCode == AppConst.REQUEST_CAMERA_SCANSYNC) {
					Intent it = new Intent(this, CaptureActivity.class);
					startActivityForResult(it, 0);
				} else if(requestCode == AppConst.REQUEST_CAMERA_SCANGRASS) {
					Intent it = new Intent(this, HappyGrassScanActivity.class);
					startActivity(it);
				}
			} else {
				// Stores 1 when the camera is still denied but a rationale may be shown, otherwise
				// 0, so the next tap either asks again or goes straight to the settings guide.
				AppConst.applyCameraShouldShow = ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
						ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA) ? 1 : 0;
				showCameraPermissionGuide();
			}
		}
	}

	/**
	 * Shared by the local-sync path and the post-scan success path; the download result arrives
	 * later as a DOWNLOAD_ERJI_LIST_* broadcast.
	 */
	private void synchroUserinfo(){
		ApiRequests.syncUserinfoByuid(this,false);
	}
}
