/*
 * Runs a settings screen with rows for clearing old downloads, toggles for mobile-data downloads
 * and personalized recommendation, entries for help, about, rating, update, sync and privacy, and
 * the logout and account-deletion flows. onCreate binds the views, copies saved settings into
 * them, registers a local broadcast receiver, measures reclaimable storage on a pool thread and
 * asks the update service about a newer version. Clicks reach onClick and start work through
 * ApiRequests, NetPost or other activities. Logout, SMS-code and deletion results come back as
 * broadcasts, which cancel the matching timeout message on mHandler and close the shared
 * proDialog. Account deletion uses a panel inflated lazily from a ViewStub; currentPenelType
 * records whether it is open, and both the back key and the mask views read it.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.MarketConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.dialog.InviteAppraiseDialog;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.service.update.CheckUpdateInterface;
import com.norvomex.main.service.update.UpdateService;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.ContentVoHelper;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.IpAddressUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BackEditText;
import com.norvomex.main.view.VersionInfoView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is the click listener for every row and panel control, and the checked listener for
 * both toggles. As UpdateDelegate, its invokeUpdate repeats the check with the parameters that
 * checkVersionRequest last stored.
 */
public class MySetupActivity extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdateDelegate {
	@BindView(R.id.layout_title)
	ImageView layout_title;
	@BindView(R.id.view_title_back)
	View view_title_back;
	@BindView(R.id.tv_title_text)
	TextView tv_title_text;

	/**
	 * Clean row: tv_clean_memo holds the reclaimable size in megabytes, written only from
	 * mHandler.
	 */
	@BindView(R.id.view_clean_bg)
	ImageView view_clean_bg;
	@BindView(R.id.tv_clean_text)
	TextView tv_clean_text;
	@BindView(R.id.tv_clean_memo)
	TextView tv_clean_memo;
	@BindView(R.id.view_clean_arrow)
	View view_clean_arrow;
	@BindView(R.id.view_clean_split)
	View view_clean_split;

	/**
	 * Mobile-data row: the toggle saves the setting, and the background row itself does nothing
	 * when clicked.
	 */
	@BindView(R.id.view_allow4g_bg)
	ImageView view_allow4g_bg;
	@BindView(R.id.tv_allow4g_text)
	TextView tv_allow4g_text;
	@BindView(R.id.tb_allow4g_switch)
	ToggleButton tb_allow4g_switch;
	@BindView(R.id.view_allow4g_split)
	View view_allow4g_split;

	//个性化推荐
	@BindView(R.id.view_individuation_bg)
	ImageView view_individuation_bg;
	@BindView(R.id.tv_individuation_text)
	TextView tv_individuation_text;
	@BindView(R.id.tb_individuation_switch)
	ToggleButton tb_individuation_switch;
	@BindView(R.id.view_individuation_split)
	View view_individuation_split;

	/**
	 * Opens PrivacyManagementActivity with the privacy-management URL as its start URL.
	 */
	@BindView(R.id.view_privacy_management_bg)
	ImageView view_privacy_management_bg;


	@BindView(R.id.view_appraise_bg)
	ImageView view_appraise_bg;
	@BindView(R.id.tv_appraise_text)
	TextView tv_appraise_text;
	@BindView(R.id.tv_appraise_memo)
	TextView tv_appraise_memo;
	@BindView(R.id.view_appraise_arrow)
	View view_appraise_arrow;
	@BindView(R.id.view_appraise_split)
	View view_appraise_split;

	@BindView(R.id.view_aboutus_bg)
	ImageView view_aboutus_bg;
	@BindView(R.id.tv_aboutus_text)
	TextView tv_aboutus_text;
	@BindView(R.id.tv_aboutus_memo)
	TextView tv_aboutus_memo;
	@BindView(R.id.view_aboutus_arrow)
	View view_aboutus_arrow;
	@BindView(R.id.view_aboutus_split)
	View view_aboutus_split;
	@BindView(R.id.tv_about_privacy)
	TextView tv_about_privacy;

	/**
	 * Update row: checkVersionUpdateRequest fills tv_update_new_text and tv_update_memo after the
	 * update service answers.
	 */
	@BindView(R.id.view_update_bg)
	ImageView view_update_bg;
	@BindView(R.id.tv_update_text)
	TextView tv_update_text;
	@BindView(R.id.tv_update_new_text)
	TextView tv_update_new_text;
	@BindView(R.id.tv_update_memo)
	TextView tv_update_memo;
	@BindView(R.id.view_update_arrow)
	View view_update_arrow;
	@BindView(R.id.view_update_split)
	View view_update_split;

	/**
	 * Sync row views, shown or hidden together by prepareViews according to Settings.sync_switch.
	 */
	@BindView(R.id.view_synchro_bg)
	ImageView view_synchro_bg;
	@BindView(R.id.tv_synchro_text)
	TextView tv_synchro_text;
	@BindView(R.id.view_synchro_code)
	View view_synchro_code;
	@BindView(R.id.view_synchro_split)
	View view_synchro_split;
	@BindView(R.id.view_synchro_arrow)
	View view_synchro_arrow;

	@BindView(R.id.view_help_bg)
	ImageView view_help_bg;
	@BindView(R.id.tv_help_text)
	TextView tv_help_text;
	@BindView(R.id.tv_help_memo)
	TextView tv_help_memo;
	@BindView(R.id.view_help_arrow)
	View view_help_arrow;
	@BindView(R.id.view_help_split)
	View view_help_split;

	/**
	 * Logout entry and account-deletion row: prepareViews hides both, and successful logout or
	 * deletion hides them again.
	 */
	@BindView(R.id.tv_logout_text)
	TextView tv_logout_text;
	@BindView(R.id.view_outlaw_bg)
	ImageView view_outlaw_bg;
	@BindView(R.id.tv_outlaw_text)
	TextView tv_outlaw_text;
	@BindView(R.id.tv_outlaw_memo)
	TextView tv_outlaw_memo;
	@BindView(R.id.view_outlaw_arrow)
	View view_outlaw_arrow;
	@BindView(R.id.view_outlaw_split)
	View view_outlaw_split;

	/**
	 * Debug log viewer, shown when a RECEIVE_LOGVIEW_RESULT broadcast names a log source.
	 */
	@BindView(R.id.sv_logview)
	ScrollView sv_logview;
	@BindView(R.id.tv_logview)
	TextView tv_logview;

	/**
	 * Stub for the deletion-code panel, inflated on the first tap of the deletion row.
	 */
	@BindView(R.id.vs_valicode)
	ViewStub vs_valicode;
	/**
	 * Panel views stay null until initValicodePanel runs, so any code that may run before the
	 * panel exists checks them for null first.
	 */
	private View view_valicode_panel;
	private View view_mask, view_mask1, view_mask2, view_mask3, view_mask4;
	private RelativeLayout rl_dialog_content, rl_mobile_bg;
	private RelativeLayout rl_valicode_bg;
	private TextView tv_outlaw_title;
	private TextView tv_outlaw_alert;
	private TextView tv_mobile_text;
	private TextView tv_verify_button;
	private BackEditText et_mobile_text;
	private BackEditText et_valicode_text;
	private View view_clear_button;
	private View view_confirm_button;

	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * Progress dialog shared by logout, SMS-code request and account deletion; closeProDialog
	 * dismisses it and clears the field.
	 */
	private ProgressDialog proDialog;
	private UpdateManager updateManager = new UpdateManager();

	/**
	 * Set only in initValicodePanel, so hideKeyboard works only after the panel has been inflated.
	 */
	private InputMethodManager imm;
	/**
	 * TYPE_BASE_PANEL when only the settings list shows, TYPE_VALICODE_PANEL while the
	 * deletion-code panel is open.
	 */
	private int currentPenelType = TYPE_BASE_PANEL;
	private static final int TYPE_BASE_PANEL = 1;
	private static final int TYPE_VALICODE_PANEL = 2;

	/**
	 * Local broadcast actions this screen listens for; other components send them to request a
	 * version check, a cleanup, or a reduced size figure.
	 */
	public static final String ACTION_CHECK_VERSION = "ACTION_CHECK_VERSION";
	public static final String ACTION_NOTIFYCUT_CAPACITY = "ACTION_NOTIFYCUT_CAPACITY";
	public static final String ACTION_CLEAN_EJRECENTS = "ACTION_CLEAN_EJRECENTS";
	/**
	 * Cutoff tick computed on the pool thread in onCreate and reused for every cleanRubbish call,
	 * so the measurement and the cleanup use the same cutoff.
	 */
	private long specifiedTick = 0;
	/**
	 * Reclaimable bytes; set by MSG_UPDATE_CAPACITY and lowered by MSG_CUT_CAPACITY.
	 */
	private long filessize = 0L;
	private static final int MSG_UPDATE_CAPACITY = 0x01;
	private static final int MSG_CUT_CAPACITY = 0x02;
	private static final int MSG_LOGON_TIMEOUT = 0x03;
	private static final int MSG_OUTLAW_TIMEOUT = 0x04;
	public static final int MSG_CHECKVERSION = 10001;

	private int api_details_show = 0;
	/**
	 * The callback runs on the looper of the thread that creates the activity, the main thread, so
	 * it may touch views; pool threads and timeouts reach the UI through it.
	 */
	private Handler mHandler = new Handler(msg -> {
		switch (msg.what) {
			case MSG_UPDATE_CAPACITY: {
				filessize = (Long) msg.obj;
				// Converts bytes to megabytes rounded to one decimal: 5,347,737 bytes / 1,048,576
				// = 5.0999, times 10 rounds to 51, divided by 10 gives "5.1M".
				float filesize = Math.round((float) filessize / (1024 * 1024) * 10) / (float) 10;
				tv_clean_memo.setText(filesize + "M");
			}
			break;
			case MSG_CUT_CAPACITY: {
				// Subtracts freed bytes and clamps at zero, so a larger cut than the stored total
				// shows "0.0M" rather than a negative size.
				filessize -= (Long) msg.obj;
				if(filessize < 0) filessize = 0L;
				float filesize = Math.round((float) filessize / (1024 * 1024) * 10) / (float) 10;
				tv_clean_memo.setText(filesize + "M");
			}
			break;
			case MSG_LOGON_TIMEOUT: {
				// Posted 10 seconds after a logout request; if the logout result broadcast arrives
				// first it removes this message, so the failure toast appears only on timeout.
				closeProDialog();
				Toast.makeText(MySetupActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
			// Same timeout pattern for account deletion; the deletion result broadcast removes it.
			case MSG_OUTLAW_TIMEOUT: {
				closeProDialog();
				Toast.makeText(MySetupActivity.this, "注销帐号失败", Toast.LENGTH_SHORT).show();
			}
			break;
			// Ends a version check: closes its dialog and clears the message flag, and shows the
			// network-error toast only when isShowSystemBusy was set.
			case MSG_CHECKVERSION:{
				dismissCheckVersionProgressDialog();
				AppConst.isAcceptMessage = false;
				if (AppConst.isShowSystemBusy) {
					AppConst.isShowSystemBusy = false;
					Toast.makeText(MySetupActivity.this ,getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return true;
	});

	/**
	 * Mobile number and SMS code captured when the panel is confirmed, and sent later from the
	 * confirmation dialog in showAccountDeleteAlert.
	 */
	private String outlaw_mobile = "";
	private String outlaw_smscode = "";
	/**
	 * True while the resend countdown runs; reopening the panel then keeps the typed values and
	 * the disabled verify button.
	 */
	private boolean isWaitRetrySendsms = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysetup_v2);
		ButterKnife.bind(this);

		// Hides any soft keyboard on entry, using a local manager; the imm field is still null
		// here.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		// Settings are copied into the toggles before listeners are attached, so setChecked does
		// not fire onCheckedChanged, which would show the prompt and save the value again.
		prepareViews();
		initListeners();
		setRowGeom();

		// The same receiver handles all these actions; onDestroy unregisters it.
		LocalBroadcast.getLocalBroadcast().registerReceivers(new String[] {
				ACTION_CHECK_VERSION,
				ACTION_CLEAN_EJRECENTS,
				ACTION_NOTIFYCUT_CAPACITY,
				"LOGOUT_INTENT_COMMAND",
				AppConst.RECEIVE_LOGON_SYSTEM,
				AppConst.RECEIVE_OUTLAW_SYSTEM,
				AppConst.RECEIVE_GET_DELETE_SMSCODE,
				"RECEIVE_LOGVIEW_RESULT"
		}, broadcastReceiver);
		
		// Placeholder until the background measurement posts MSG_UPDATE_CAPACITY.
		tv_clean_memo.setText("计算中");
		// Scanning storage runs off the main thread. total.second is sent as the message object,
		// and the handler casts it to Long.
		ThreadPoolUtil.execute(() -> {
			specifiedTick = Utils.getSpecifiedDate(2, 3);
			Pair total = ContentVoHelper.getRubbishInfo(specifiedTick);
			Utils.sendMessage(mHandler, total.second, MSG_UPDATE_CAPACITY);
			LogUtil.i("XBL_RUBBISH","num:" + total.first + ",size:" + total.second);
		});
		
		checkVersionUpdateRequest();
	}

	/**
	 * Asks the update service with source 4 and subgroup 0, the same values checkVersionRequest
	 * uses. When a model has nonzero status and a non-empty version, shows the "new" badge and "v"
	 * plus that version in the highlight color; otherwise hides the badge and shows the installed
	 * version name. Errors leave the row as laid out.
	 */
	private void checkVersionUpdateRequest() {
		UpdateService.getInstance().requestCheckUpdate(4, 0, new CheckUpdateInterface() {
			@Override
			public void onSuccess(UpdateModel model) {
				if ((tv_update_new_text != null) && (tv_update_memo != null)) {
					if ((model != null) && (model.status != 0) && (model.version.length() > 0)) {
						tv_update_new_text.setVisibility(View.VISIBLE);
						tv_update_memo.setTextColor(Color.parseColor("#FF4312"));
						tv_update_memo.setText("v" + model.version);
					} else {
						tv_update_new_text.setVisibility(View.GONE);
						tv_update_memo.setTextColor(Color.parseColor("#72632F"));
						tv_update_memo.setText(receiveCurrentVersionName());
					}
				}
			}

			@Override
			public void onError(int i, String s) {}
		});
	}

	/**
	 * Both toggles share onCheckedChanged, and every row routes to onClick by view id.
	 */
	private void initListeners() {
		view_title_back.setOnClickListener(this);
		tv_title_text.setOnClickListener(this);

		view_clean_bg.setOnClickListener(this);
		view_allow4g_bg.setOnClickListener(this);
		tb_allow4g_switch.setOnCheckedChangeListener(this);
		view_individuation_bg.setOnClickListener(this);
		view_appraise_bg.setOnClickListener(this);
		tb_individuation_switch.setOnCheckedChangeListener(this);
		view_aboutus_bg.setOnClickListener(this);
		view_appraise_bg.setOnClickListener(this);
		view_help_bg.setOnClickListener(this);
		view_update_bg.setOnClickListener(this);
		view_synchro_bg.setOnClickListener(this);
		tv_logout_text.setOnClickListener(this);
		view_outlaw_bg.setOnClickListener(this);
		view_privacy_management_bg.setOnClickListener(this);
	}

	/**
	 * Inflates the deletion-code panel once, wires the masks, buttons and edit texts to this
	 * activity, and sizes text in pixels from the app's density values. onClick calls it only
	 * while view_valicode_panel is null, because a ViewStub can be inflated only once. Any
	 * exception inside is caught, so the fields after the failing step stay null.
	 */
	private void initValicodePanel() {
		try {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			vs_valicode = (ViewStub) findViewById(R.id.vs_valicode);
			view_valicode_panel = vs_valicode.inflate();
			view_mask = view_valicode_panel.findViewById(R.id.view_mask);
			view_mask1 = view_valicode_panel.findViewById(R.id.view_mask1);
			view_mask2 = view_valicode_panel.findViewById(R.id.view_mask2);
			view_mask3 = view_valicode_panel.findViewById(R.id.view_mask3);
			view_mask4 = view_valicode_panel.findViewById(R.id.view_mask4);
			rl_dialog_content = view_valicode_panel.findViewById(R.id.rl_dialog_content);
			rl_mobile_bg = view_valicode_panel.findViewById(R.id.rl_mobile_bg);
			tv_outlaw_title = view_valicode_panel.findViewById(R.id.tv_outlaw_title);
			tv_outlaw_alert = view_valicode_panel.findViewById(R.id.tv_outlaw_alert);
			tv_mobile_text = view_valicode_panel.findViewById(R.id.tv_mobile_text);
			et_mobile_text = (BackEditText) view_valicode_panel.findViewById(R.id.et_mobile_text);
			view_clear_button = view_valicode_panel.findViewById(R.id.view_clear_button);
			rl_valicode_bg = view_valicode_panel.findViewById(R.id.rl_valicode_bg);
			tv_verify_button = view_valicode_panel.findViewById(R.id.tv_verify_button);
			et_valicode_text = (BackEditText) view_valicode_panel.findViewById(R.id.et_valicode_text);
			view_confirm_button = view_valicode_panel.findViewById(R.id.view_confirm_button);
			
			view_mask.setOnClickListener(this);
			view_mask1.setOnClickListener(this);
			view_mask2.setOnClickListener(this);
			view_mask3.setOnClickListener(this);
			view_mask4.setOnClickListener(this);
			view_clear_button.setOnClickListener(this);
			tv_verify_button.setOnClickListener(this);
			view_confirm_button.setOnClickListener(this);
			
			tv_outlaw_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
			// Alert text is 12 times AppConst.X_DENSITY pixels; the other sizes come from the
			// shared title and main text sizes.
			tv_outlaw_alert.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12*AppConst.X_DENSITY);
			tv_mobile_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			tv_verify_button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			et_mobile_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			et_valicode_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
			
			View[] base_views = {
					rl_dialog_content,
					rl_mobile_bg,
					tv_outlaw_title,
					tv_outlaw_alert,
					tv_mobile_text,
					et_mobile_text,
					view_clear_button,
					tv_verify_button,
					et_valicode_text,
					view_confirm_button,
					rl_valicode_bg
			};
			for(View view : base_views){
				Utils.scalParamFix(view, 63);
			}
			
			// Returns false so the touch still reaches click handling; a tap on a mask both hides
			// the keyboard and, through onClick, closes the panel.
			View.OnTouchListener hidekeyboard_gobalTouchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			};
			view_mask1.setOnTouchListener(hidekeyboard_gobalTouchListener);
			view_mask2.setOnTouchListener(hidekeyboard_gobalTouchListener);
			view_mask3.setOnTouchListener(hidekeyboard_gobalTouchListener);
			view_mask4.setOnTouchListener(hidekeyboard_gobalTouchListener);
			rl_dialog_content.setOnTouchListener(hidekeyboard_gobalTouchListener);
			// The back key in either edit text hides the keyboard.
			et_mobile_text.setBackListener(new BackEditText.BackListener() {
				@Override
				public void back(TextView textView) {
					hideKeyboard();
				}
			});
			et_valicode_text.setBackListener(new BackEditText.BackListener() {
				@Override
				public void back(TextView textView) {
					hideKeyboard();
				}
			});
			
			setupTextWatcher();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Picks whichever edit text the input method is serving, the mobile field first, and returns
	 * false when neither is. Focus moves to view_mask1 before hiding so the edit text stops
	 * holding input, and again after restartInput.
	 */
	private boolean hideKeyboard() {
		BackEditText backEditText = (imm.isActive(et_mobile_text)) ? et_mobile_text : (imm.isActive(et_valicode_text) ? et_valicode_text : null);
		if(backEditText != null){
			LogUtil.d("XBL_BASE", "hideKeyboard true--->");

			view_mask1.requestFocus();
			imm.hideSoftInputFromWindow(backEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			imm.restartInput(backEditText);

			view_mask1.requestFocus();
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle change is saved and reported to statistics, but the explanatory prompt
		// appears only when the option is switched on.
		if (buttonView.getId() == R.id.tb_allow4g_switch) {
			if(isChecked){//允许时弹出对话框
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter()
						.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "我知道了")
						.putParameter("prompt", "已允许流量下载，在非WIFI环境下下载内容将不再提示耗费流量。"));
			}
			mBaseApplication.setAllow4gDownload(isChecked);
			Norvomex.onCocosTongJiOnGlThread("shezhibtn", isChecked ? "ParCtr_setting_allowdata_click" : "ParCtr_setting_nallowdata_click");
		} else if (buttonView.getId() == R.id.tb_individuation_switch) {
			if(isChecked){//允许时弹出对话框
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter()
						.putParameter("closeEnabled", true)
						.putParameter("hideOneButton", true)
						.putParameter("leftCommand", "我知道了")
						.putParameter("prompt", "个性化推荐已开启，我们将根据你在小伴龙的内容使用情况，为你提供个性化推荐服务。"));
			}
			mBaseApplication.setAllowIndividuation(isChecked);

			StatisticsUpdateManager.statEventNew(isChecked ? "248" : "249", "c", "", "");
		}
	}

	@Override
	public void onBackPressed() {
		// While the code panel is open, back only closes the panel; the activity finishes only
		// from the base list.
		if (currentPenelType == TYPE_BASE_PANEL) {
			super.onBackPressed();
		} else {
			currentPenelType = TYPE_BASE_PANEL;
			view_valicode_panel.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds watchers to the two panel fields; spaces are removed before every length check.
	 */
	private void setupTextWatcher() {
		et_mobile_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String moblile = s.toString().replace(" ", "");
				// The clear button shows as soon as the mobile field holds any non-space character
				// and hides when it is empty or all spaces.
				if (moblile.length() > 0) {
					if (view_clear_button.getVisibility() == View.GONE)
						view_clear_button.setVisibility(View.VISIBLE);
				} else {
					view_clear_button.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		et_valicode_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
		        	String mobile = et_mobile_text.getText().toString();
		        	mobile = TextUtils.isEmpty(mobile) ? "" : mobile;
		        	mobile = mobile.replace(" ", "");

		        	String valicode = s.toString().replace(" ", "");
		        	valicode = TextUtils.isEmpty(valicode) ? "" : valicode;
		            
		            // The confirm button takes the active background once the mobile field has at
		            // least 11 non-space characters and the code at least 4. For example "138 0013
		            // 8000" with "1234" gives 11 and 4. This is recomputed only when the code
		            // field changes.
		            if((mobile.length()>=11) && (valicode.length()>=4)){
		            	view_confirm_button.setBackgroundResource(R.drawable.nextbtn_selecter);
		            }else{
		            	view_confirm_button.setBackgroundResource(R.drawable.picture_next_pressbg);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	/**
	 * Dispatches on the broadcast action. Result actions carry RESULT, where 1 means success and 2
	 * or 3 mean failure; a missing RESULT defaults to 2 and counts as failure.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i("MyAccountActivity action", "action : " + action);
			// Marks the session logged out, moves the stored modify date into AppConst and resets
			// the stored one to 0.
			if (action.equals("LOGOUT_INTENT_COMMAND")) {
				Settings.login = false;
				AppConst.modifyUserinfoDate = Utils.getModifyUserInfoDate();
				Utils.setModifyUserInfoDate(0l);

				tv_logout_text.setVisibility(View.GONE);
			} else if(action.equals(ACTION_CHECK_VERSION)) {
				checkVersion();
			}  else if(action.equals(ACTION_CLEAN_EJRECENTS)) {
				ContentVoHelper.cleanRubbish(specifiedTick);
			}  else if(action.equals(ACTION_NOTIFYCUT_CAPACITY)) {
				// cutbytes defaults to 0, and only positive amounts reach the handler, so the
				// shown size never rises through this path.
				long cutsize = intent.getLongExtra("cutbytes", 0);
				if(cutsize>0){
					Utils.sendMessage(mHandler, cutsize, MSG_CUT_CAPACITY);
				}
			} else if (action.equals(AppConst.RECEIVE_LOGON_SYSTEM)) {
				// The result arrived, so the pending timeout is removed before the dialog closes.
				// Any RESULT other than 1, 2 or 3 only closes the dialog.
				int logonState = intent.getIntExtra("RESULT", 2);
				Utils.removeMessage(mHandler, MSG_LOGON_TIMEOUT);
				closeProDialog();
				if (logonState == 1) {
					// On success, the visit counter resets, user info is cleared and a visitor
					// login starts.
					ApiRequests.visitCallcount = 0;
					Utils.clearUserInfo();

					ApiRequests.startVisitLogin(false);
					tv_logout_text.setVisibility(View.GONE);

				} else if ((logonState == 2) || (logonState == 3)) {
					String errormsg = intent.getStringExtra("FAILMSG");
					int errorcode = intent.getIntExtra("FAILCODE", 0);

					// Code 1301 always shows the generic logout-failed text, even when the server
					// sent a message.
					if (errorcode == 1301) {
						Toast.makeText(MySetupActivity.this, "退出登录失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MySetupActivity.this, TextUtils.isEmpty(errormsg) ? "退出登录失败" : errormsg, Toast.LENGTH_SHORT).show();
					}
				}

			} else if (action.equals(AppConst.RECEIVE_OUTLAW_SYSTEM)) {
				// Same timeout-cancel pattern as logout. Success also clears the child profile and
				// hides the deletion row; failure shows one fixed toast.
				int logonState = intent.getIntExtra("RESULT", 2);
				Utils.removeMessage(mHandler, MSG_OUTLAW_TIMEOUT);
				closeProDialog();
				if (logonState == 1) {
					LogUtil.i("XBL_BASE", "RECEIVE_OUTLAW_SYSTEM--->SUCCESS");
					
					ApiRequests.visitCallcount = 0;
					Utils.clearUserInfo();
					mBaseApplication.clearBabyInfo();

					ApiRequests.startVisitLogin(false);
					if (view_outlaw_bg != null) view_outlaw_bg.setVisibility(View.GONE);

				} else if ((logonState == 2) || (logonState == 3)) {
					LogUtil.i("XBL_BASE", "RECEIVE_OUTLAW_SYSTEM--->FAILED");

					String errormsg = intent.getStringExtra("FAILMSG");
					int errorcode = intent.getIntExtra("FAILCODE", 0);
					ToastUtils.show(MySetupActivity.this, "注销失败");
				}
			} else if (action.equals(AppConst.RECEIVE_GET_DELETE_SMSCODE) && tv_verify_button != null) {
				// Without tv_verify_button (inflated with the code panel) this screen did not ask for
				// the code: VerificationCodeActivity asks through the same request.
				int logonState = intent.getIntExtra("RESULT", 2);
				if (logonState == 1) {
					LogUtil.i("XBL_BASE", "RECEIVE_GET_DELETE_SMSCODE--->SUCCESS");

					// Greys and disables the verify button, then starts a 120-second countdown
					// with 1-second ticks. The MyCount instance is created once and restarted on
					// later successes.
					tv_verify_button.setEnabled(false);
					tv_verify_button.setTextColor(Color.parseColor("#999999"));
					if (myCount==null) {
						myCount = new MyCount(120000, 1000);
					}
					isWaitRetrySendsms = true;
					myCount.start();

					Utils.setToast(MySetupActivity.this, "验证码已发送，请查收短信", R.drawable.ic_gou);
					closeProDialog();
					
					// Records that a phone verification code is now pending.
					BaseApplication.INSTANCE.setNeedPhoneVerifyCode(true);
				} else if ((logonState == 2) || (logonState == 3)) {
					LogUtil.i("XBL_BASE", "RECEIVE_GET_DELETE_SMSCODE--->FAILED");
					
					closeProDialog();
					String errormsg = intent.getStringExtra("FAILMSG");
					int errorcode = intent.getIntExtra("FAILCODE", 0);
					ToastUtils.show(MySetupActivity.this, TextUtils.isEmpty(errormsg) ? "获取验证码失败" : errormsg);
				}
             } else if (action.equals("RECEIVE_LOGVIEW_RESULT")) {
            	 // EXTRA chooses the log source, ignoring case. The file variant is read only if
            	 // the file exists, and each source shown is also copied to the clipboard.
            	 String extra = intent.getStringExtra("EXTRA");
            	 if("yblog".equalsIgnoreCase(extra)){
            		 sv_logview.setVisibility(View.VISIBLE);
            		 
            		 if(Utils.isFileExist(AppConst.YBLOG_PATH, false)){
            			 String content = FileUtils.readTxtFile(new File(AppConst.YBLOG_PATH));
            			 tv_logview.setText(content);
            			 Utils.copy2Clipboard(MySetupActivity.this, content, true);
            		 }
            	 }else if("ybadlog".equalsIgnoreCase(extra)){
            		 sv_logview.setVisibility(View.VISIBLE);
            		 tv_logview.setText(AppConst.ybAdLog);
            		 Utils.copy2Clipboard(MySetupActivity.this, AppConst.ybAdLog, true);
            	 }else if("ybapilog".equalsIgnoreCase(extra)){
            		 sv_logview.setVisibility(View.VISIBLE);
            		 tv_logview.setText(AppConst.ybApiLog);
            		 Utils.copy2Clipboard(MySetupActivity.this, AppConst.ybApiLog, true);
            	 }else if("ybapplog".equalsIgnoreCase(extra)){
            		 sv_logview.setVisibility(View.VISIBLE);
            		 tv_logview.setText(AppConst.ybAppLog);
            		 Utils.copy2Clipboard(MySetupActivity.this, AppConst.ybAppLog, true);
            	 }
             }
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters first so no broadcast reaches a half-destroyed screen, and cancels the
		// countdown so onTick stops writing to views. Clearing mHandler drops pending timeouts and
		// size updates.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		if (myCount != null) myCount.cancel();
		super.onDestroy();
		mBaseApplication = null;
	 	if(mHandler!=null){
	 		mHandler.removeCallbacksAndMessages(null);
	 		mHandler = null;
	 	}
	}

	/**
	 * Copies the saved toggle states, shows or hides the sync entry, and builds the agreement
	 * links.
	 */
	private void prepareViews() {
		tb_allow4g_switch.setChecked(Settings.isAllow4gDownload);
		tb_individuation_switch.setChecked(Settings.isAllowIndividuation);

		//是否显示数据同步版本入口
		if(Settings.sync_switch){
			view_synchro_bg.setVisibility(View.VISIBLE);
			tv_synchro_text.setVisibility(View.VISIBLE);
			view_synchro_code.setVisibility(View.VISIBLE);
			view_synchro_split.setVisibility(View.VISIBLE);
			view_synchro_arrow.setVisibility(View.VISIBLE);
		}else{
			// When the sync row is hidden, the about row is re-anchored below the help row so no
			// gap remains where sync was.
			ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view_aboutus_bg.getLayoutParams();
			view_synchro_bg.setVisibility(View.GONE);
			tv_synchro_text.setVisibility(View.GONE);
			view_synchro_code.setVisibility(View.GONE);
			view_synchro_split.setVisibility(View.GONE);
			view_synchro_arrow.setVisibility(View.GONE);
			if(params!=null) params.topToBottom = view_help_bg.getId();
		}
	 
		tv_logout_text.setVisibility(View.GONE);
		view_outlaw_bg.setVisibility(View.GONE);
		tv_outlaw_text.setVisibility(View.GONE);
		tv_outlaw_memo.setVisibility(View.GONE);
		view_outlaw_split.setVisibility(View.GONE);
		view_outlaw_arrow.setVisibility(View.GONE);
		
		try {
			// Offsets 0–13, 14–24 and 25–36 each cover one bracketed title in this 36-character
			// text; the separator characters at 13 and 24 stay plain.
			final SpannableString spannable_paths = new SpannableString("《小伴龙用户隐私保护协议》、《用户服务使用协议》和《小伴龙会员服务协议》");// 设置需要显示的字符创
			spannable_paths.setSpan(new Clickable(new View.OnClickListener() {
	            public void onClick(View v) {
					// For this factory value the agreement opens in an external browser; otherwise
					// PrivacyActivity loads it from the startUrl extra.
					if("xiaotiancai".equalsIgnoreCase(Settings.factory)){//小天才版本使用外置浏览器
						Utils.jumpToBrowser(MySetupActivity.this, Utils.getPrivacyXieyi(), true);
					}else{
						Intent intent = new Intent();
				    	intent.putExtra("startUrl", Utils.getPrivacyXieyi());
						intent.setClass(MySetupActivity.this, PrivacyActivity.class);
						startActivity(intent);
					}
	            	tv_about_privacy.setText(spannable_paths);// 最后ＴｅｘｔＶｉｅｗ起作用的还是这句代码　　
	            	tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
	            }
	        }), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable_paths.setSpan(new Clickable(new View.OnClickListener() {
	            public void onClick(View v) {
					if("xiaotiancai".equalsIgnoreCase(Settings.factory)){//小天才版本使用外置浏览器
						Utils.jumpToBrowser(MySetupActivity.this, Utils.getUserXieyi(), true);
					 }else{
						 Intent intent = new Intent();
						 intent.putExtra("startUrl", Utils.getUserXieyi());
						 intent.setClass(MySetupActivity.this, PrivacyActivity.class);
						 startActivity(intent);
					 }
	            	tv_about_privacy.setText(spannable_paths);// 最后ＴｅｘｔＶｉｅｗ起作用的还是这句代码　　
	            	tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
	            }
	        }), 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable_paths.setSpan(new Clickable(new View.OnClickListener() {
	            public void onClick(View v) {
					if("xiaotiancai".equalsIgnoreCase(Settings.factory)){//小天才版本使用外置浏览器
						Utils.jumpToBrowser(MySetupActivity.this, Utils.getMemberXieyi(), true);
					}else{
						Intent intent = new Intent();
						intent.putExtra("startUrl", Utils.getMemberXieyi());
						intent.setClass(MySetupActivity.this, PrivacyActivity.class);
						startActivity(intent);
					}
	            	tv_about_privacy.setText(spannable_paths);// 最后ＴｅｘｔＶｉｅｗ起作用的还是这句代码　　
	            	tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
	            }
	        }), 25, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tv_about_privacy.setText(spannable_paths);// 最后ＴｅｘｔＶｉｅｗ起作用的还是这句代码　　
			tv_about_privacy.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {}
	}
	
	/**
	 * Link span that forwards clicks to the wrapped listener and draws without underline or shadow
	 * in a fixed blue.
	 */
	private class Clickable extends ClickableSpan implements View.OnClickListener {    
	    private final View.OnClickListener mListener;   
	    public Clickable(View.OnClickListener l) {     
	        mListener = l;    
	    }
		public void onClick(View v) {
			mListener.onClick(v);
		}
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.clearShadowLayer();
			ds.setColor(Color.parseColor("#1881db"));
		} 
	} 

	/**
	 * 版本检测
	 * */
	public void checkVersion() {
		// Shows the checking dialog, then posts app, version, device, factory and HD fields. The
		// debug upgrade flag swaps in a fixed version and the test endpoint. OnCheckVersionHandler
		// receives the reply and dismisses the dialog.
		showCheckVersionProgressDialog(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app", "0");
		params.put("version", LogUtil.UPGRADE_DEBUG ? "7.0.0" : AppConst.getApiVersion());
		params.put("device", Settings.device);
		params.put("factory", Settings.factory);
		params.put("hdtype", String.valueOf(Settings.isHd));
		params.put("hd", "0");
		
		NetPost post = new NetPost();
		post.start(this, LogUtil.UPGRADE_DEBUG ? "https://test-update.example/phone/getLatestVersion.php" : "https://update.example/phone/getLatestVersion.php", params, new OnCheckVersionHandler());
	}
	
	/**
	 * 版本检测请求
	 * */
	public void checkVersionRequest() {
		// Stores the request parameters in fields so that invokeUpdate repeats the same check
		// later; called from the update row.
		_fromType = 4;
		_subgroupId = 0;
		_needRunOnUiThread = false;
		updateManager.checkAllUpdateTask(this, _fromType, _subgroupId, _needRunOnUiThread);
	}
	
	private int _fromType = 0;
	private int _subgroupId = 0;
	private boolean _needRunOnUiThread = false;
	@Override
	public String invokeUpdate() {
		// Returns "0" when there is no manager; otherwise returns the manager's own result string.
		return updateManager != null ? updateManager.checkAllUpdateTask
				(this, _fromType, _subgroupId, _needRunOnUiThread) : "0";
	}
	
	public void showVersionInfo() {
		new VersionInfoView(MySetupActivity.this).showVersionPrompt(false);
	}
	
	private ProgressDialog mCheckVersionProgressDialog = null;
	/**
	 * Reuses an existing dialog. On dismiss, the busy flag and pending check message are cleared
	 * and the field is set to null, so the next call builds a new dialog.
	 */
	public void showCheckVersionProgressDialog(Context ctx) {
		if (mCheckVersionProgressDialog == null) {
			mCheckVersionProgressDialog = new ProgressDialog(ctx);
			mCheckVersionProgressDialog.setMessage(ctx.getResources().getString(R.string.checking));
			mCheckVersionProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					AppConst.isShowSystemBusy = false;
					Utils.removeMessage(mHandler, MSG_CHECKVERSION);
					mCheckVersionProgressDialog = null;
				}
			});
			mCheckVersionProgressDialog.show();
		} else {
			mCheckVersionProgressDialog.show();
		}
	}
	
	/**
	 * Safe to call repeatedly; the pending check message is removed even when no dialog is
	 * showing.
	 */
	private void dismissCheckVersionProgressDialog() {
		if(mCheckVersionProgressDialog != null) {
			mCheckVersionProgressDialog.dismiss();
			mCheckVersionProgressDialog = null;
		}
		Utils.removeMessage(mHandler, MSG_CHECKVERSION);
	}
	
	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id for the settings rows, the title and the code-panel controls.
		int viewId = view.getId();
		switch (viewId) {
		
		case R.id.view_title_back:
			finish();
			// Finishes first and then plays the tap sound.
			PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
			break;
		case R.id.tv_title_text:
			// Only in log-debug builds, a title tap hides a visible log viewer; otherwise it loads
			// the IP address if unknown and opens the log-source chooser.
			try {
				if (LogUtil.LOG_DEBUG) {
					if(sv_logview.getVisibility() == View.VISIBLE){
						sv_logview.setVisibility(View.GONE);
					}else{
						if(TextUtils.isEmpty(Settings.ipaddress)){
							IpAddressUtil.readIpAddress(this);
						}
						PopwinUtil.showLogViewDialog(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.view_help_bg:
			// The row is disabled while its screen starts and then handed to resumeClickedView,
			// which keeps rapid taps from opening it twice.
			view.setEnabled(false);
			startActivity(new Intent(this, FunctionIntroductionActivity.class));
			
			StatisticsUpdateManager.statEventNew("251", "c", "", "");
			resumeClickedView(view);
			break;
		case R.id.view_aboutus_bg:
			view.setEnabled(false);
			PopwinUtil.showAboutPopWindow(this);
			
			StatisticsUpdateManager.statEventNew("250", "c", "", "");
			resumeClickedView(view);
			
			break;
		case R.id.view_update_bg:
			view_update_bg.setEnabled(false);
			checkVersionRequest();
			resumeClickedView(view_update_bg);
			break;
		case R.id.view_synchro_bg:
			view.setEnabled(false);
			startActivity(new Intent(this, SynchroDataActivity.class));
			
			StatisticsUpdateManager.statEventNew("255", "c", "", "");
			resumeClickedView(view);
			break;
		case R.id.view_appraise_bg:
			view.setEnabled(false);
			// The rating dialog opens only when an app market can be reached; the statistic is
			// recorded either way.
			if(MarketConst.canJump2Market(MySetupActivity.this)){
				InviteAppraiseDialog.newInstance(MySetupActivity.this)
					.setTouchOutsideEnabled(false)
					.setPopMode(false)
					.show();
			}
			
			StatisticsUpdateManager.statEventNew("252", "c", "", "");
			resumeClickedView(view);
			break;
	
		case R.id.view_clean_bg:
			view.setEnabled(false);
			// The prompt appears only when there are bytes to reclaim. Confirming deletes content
			// older than the onCreate cutoff and clears the web private directory. The shown size
			// drops only when ACTION_NOTIFYCUT_CAPACITY broadcasts arrive.
			if(filessize > 0L){
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
					@Override
					public void onLeftClick() {
						Norvomex.statisticsBaidu("shezhibtn", "cleanclick");
						ContentVoHelper.cleanRubbish(specifiedTick);
						cleanWebprivate();
					}
				}.putParameter("leftColor", Color.parseColor("#ff0000"))
				.putParameter("leftCommand", "清除")
				.putParameter("leftColorAlert", true)
				.putParameter("rightCommand", "取消")
				.putParameter("closeEnabled", true)
				.putParameter("prompt", "清理至少3个月\n没有使用的下载内容"));
			}else{
				Toast.makeText(MySetupActivity.this, "当前没有可清理内容", Toast.LENGTH_LONG).show();
			}

			StatisticsUpdateManager.statEventNew("247", "c", "", "");
			resumeClickedView(view);
			
			break;

		// These rows have no action of their own; their toggles carry the behavior through
		// onCheckedChanged.
		case R.id.view_allow4g_bg:
			// 流量开关
			break;
		
		//个性化推荐
		case R.id.view_individuation_bg:
			// 个性化推荐
			break;
		case R.id.view_privacy_management_bg:
			// 隐私管理
			Intent intentPrivacy = new Intent();
			intentPrivacy.putExtra("startUrl", Utils.getUrPrivacyManagement());
			intentPrivacy.setClass(MySetupActivity.this, PrivacyManagementActivity.class);
			startActivity(intentPrivacy);
			break;

		case R.id.tv_logout_text:	//退出登录
			Norvomex.statisticsBaidu("shezhibtn", "logout");
			DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
				@Override
				public void onLeftClick() {
				 
					// The dialog is cancelable. The 10-second timeout reports failure unless the
					// RECEIVE_LOGON_SYSTEM result removes it first.
					proDialog = ProgressDialog.show(MySetupActivity.this, "退出登录中..", "退出登录中..请稍候....", true, true);
					proDialog.show();
					Utils.sendEmptyMessageDelayed(mHandler, MSG_LOGON_TIMEOUT, 10 * 1000l);
					 
					ApiRequests.startLogout();
				}
			}.putParameter("leftCommand", "继续退出")
				.putParameter("rightCommand", "取消")
				.putParameter("leftColorAlert", true)
				.putParameter("closeEnabled", true)
				.putParameter("prompt", "退出后将无法再记录孩子的学习进度，您确定要退出吗?"));
			break;

		case R.id.view_outlaw_bg:
			// 注销帐号
			if(currentPenelType != TYPE_VALICODE_PANEL){
				currentPenelType = TYPE_VALICODE_PANEL;

				if(view_valicode_panel == null){
					initValicodePanel();
				}else{
					view_valicode_panel.setVisibility(View.VISIBLE);
					if(isWaitRetrySendsms == false){
						et_mobile_text.setText("");
						et_valicode_text.setText("");
						tv_verify_button.setEnabled(true);
						tv_verify_button.setTextColor(Color.parseColor("#74c5f6"));
						tv_verify_button.setText("获取验证码");
					}
				}
				// Keeps focus on a mask so neither edit text pops the keyboard on open.
				view_mask1.requestFocus();
				
				Norvomex.onCocosTongJiOnGlThread("shezhibtn", "deluid_click");
			}
			break;
		case R.id.tv_verify_button:{
			// 获取注销验证码
			hideKeyboard();
			// Spaces are removed, then the number must be numeric and 10 to 20 characters long.
			// "138 0013 8000" becomes 11 digits and is sent; anything else gets the prompt
			// instead.
			String mobile = et_mobile_text.getText().toString();
			if (!TextUtils.isEmpty(mobile)) {
				mobile = mobile.replace(" ", "");
			}
			if (Utils.isNumeric(mobile) && mobile.length() <= 20 && mobile.length() >= 10) {
				proDialog = ProgressDialog.show(MySetupActivity.this, "获取中..", "获取中..请稍候....", true, true);
				proDialog.show();
				ApiRequests.startReqDeleteCode(mobile);
				Norvomex.onCocosTongJiOnGlThread("shezhibtn", "deluid_code");
				// Leaves the switch after sending, so the error prompt below is skipped.
				break;
			}
			DialogFactory.showSimplePromptDialog(this, new DialogAdapter()
					.putParameter("closeEnabled", true)
					.putParameter("hideOneButton", true)
					.putParameter("leftCommand", "确定")
					.putParameter("textGravity", 17)
					.putParameter("prompt", "请先输入正确的手机号"));
		}
		break;
		case R.id.view_confirm_button:{
			hideKeyboard();
        	// Trims and strips spaces from both fields into the fields that showAccountDeleteAlert
        	// later sends.
        	outlaw_mobile = et_mobile_text.getText().toString().trim();
        	if (!TextUtils.isEmpty(outlaw_mobile)) {
        		outlaw_mobile = outlaw_mobile.replace(" ", "");
			}
        	outlaw_smscode = et_valicode_text.getText().toString().trim();
        	if (!TextUtils.isEmpty(outlaw_smscode)) {
        		outlaw_smscode = outlaw_smscode.replace(" ", "");
			}
        	// When Utils.verifyUser rejects the values, the flow stops here.
        	if(Utils.verifyUser(MySetupActivity.this, false, outlaw_mobile, outlaw_smscode) == false){
        		closeProDialog();
        		break;
        	}
        	// With no network, offers the system settings screen and returns without closing the
        	// panel. For one channel value the process is also killed after opening settings.
        	if(CheckNet.checkNet(MySetupActivity.this)==0){
				DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
					@Override
					public void onRightClick() {
						Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						startActivityForResult(intent, 0);
						if("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)){
							Norvomex.instance.killProcessArbitrary(false);
						}
					}
					@Override
					public void onLeftClick() {}
				}.putParameter("leftCommand", "取消")
						.putParameter("rightCommand", "设置网络")
						.putParameter("closeEnabled", true)
						.putParameter("prompt", "网络不给力，是否检查网络?"));
				return;
			}
            
        	//隐藏注销窗体
        	currentPenelType = TYPE_BASE_PANEL;
           	// On passing checks, the panel closes, the countdown stops and the retry flag resets
           	// before the final confirmation appears.
           	if(view_valicode_panel != null) view_valicode_panel.setVisibility(View.GONE);
           	if (myCount != null) myCount.cancel();
           	isWaitRetrySendsms = false;

           	showAccountDeleteAlert();
		}
		break;
		case R.id.view_clear_button:
			if(et_mobile_text != null){
				et_mobile_text.setText("");
				et_valicode_text.setText("");
			}
			break;

		// Taps on the masks around the dialog close the panel.
		case R.id.view_mask1:
		case R.id.view_mask2:
		case R.id.view_mask3:
		case R.id.view_mask4:
			if(currentPenelType != TYPE_BASE_PANEL){
				currentPenelType = TYPE_BASE_PANEL;
				view_valicode_panel.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	/***
	 * 后台删除webprivate目录下除.js文件以外的所有文件
	 * */
	private void cleanWebprivate(){
		// Runs on a pool thread and scans only the top level. Each entry except a regular file
		// whose name ends in ".js" is passed to FileUtils.delete, directories included. A missing
		// or unreadable directory ends the task quietly.
		ThreadPoolUtil.execute(() -> {
			File webDir = new File(AppConst.WEB_PRIVATE_DIRECTORY);
			if (!webDir.exists() || !webDir.isDirectory())
				return;

			File[] files = webDir.listFiles();
			if ((files == null) || (files.length == 0)) return;

			for (int i = 0; i < files.length; i++) {
				File curFile = files[i];
				if (!(curFile != null && curFile.isFile() && curFile.getName().endsWith(".js"))) {
					FileUtils.delete(files[i]);
				}
			}
		});
	}

	/**
	 * Final warning before deletion. Confirming sends the stored mobile and code first and then
	 * shows the progress dialog; the outcome arrives as RECEIVE_OUTLAW_SYSTEM. Cancel and close do
	 * nothing.
	 */
	private void showAccountDeleteAlert(){
		DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {

					@Override
					public void onLeftClick() {
						//确认注销帐号带上验证码
						ApiRequests.startAccountDelete(outlaw_mobile, outlaw_smscode, "", "0");
						
						String[] prompt = {"验证中..", "验证并处理中..请稍候...."};
						proDialog = ProgressDialog.show(MySetupActivity.this, prompt[0], prompt[1], true, true);
						proDialog.show();
						Norvomex.onCocosTongJiOnGlThread("shezhibtn", "deluid_confirm");
					}

					@Override
					public void onRightClick() {}
					@Override
					public void onCloseClick() {}
				}.putParameter("leftCommand", "确定")
						.putParameter("rightCommand", "取消")
						.putParameter("leftColor", Color.parseColor("#0675d7"))
						.putParameter("fontBold", false)
						.putParameter("rightColor", Color.parseColor("#0675d7"))
						.putParameter("fontBold", false)
						.putParameter("promptTitleSize", 11)
						.putParameter("promptSize", 9)
						.putParameter("hasTitle", true)
						.putParameter("hwScale", 0.76f)
						.putParameter("promptTitle", "注销帐号")
						.putParameter("promptIsHtml", true)
						.putParameter("prompt", "<font color='#73797E'>注销帐号不同于退出登录，该操作将清除当前帐号中以下信息：宝宝信息、已购内容包、充值龙币、内容包学习进度，</font><font color='#ff0000'>注销后不可恢复</font><font color='#73797E'>，请谨慎操作！是否确定？</font>"));
	}
	
	/**
	 * 返回当前应用的版本名，取不到时返回默认值
	 * */
	public String receiveCurrentVersionName() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String windowsVersionName = pi.versionName;
			windowsVersionName = ((windowsVersionName != null) && (windowsVersionName.length() > 0)) ? windowsVersionName : AppConst.VERSION_AVOID_NULL;
			return windowsVersionName;
		} catch (Exception e) {}
		return AppConst.VERSION_AVOID_NULL;
	}

	/**
	 * Resend countdown for the verify button. onTick shows whole seconds left, rounded down:
	 * 119,500 ms shows "119s后重发". onFinish re-enables the button as "重新获取" and clears
	 * isWaitRetrySendsms.
	 */
	public class MyCount extends CountDownTimer {  
        public MyCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);   
        }   
        @Override  
        public void onFinish() {   
        	tv_verify_button.setTextColor(Color.parseColor("#74c5f6"));
        	tv_verify_button.setText("重新获取");
			tv_verify_button.setEnabled(true);
			isWaitRetrySendsms = false;
        }  
        @Override  
        public void onTick(long millisUntilFinished) {
        	tv_verify_button.setText(millisUntilFinished / 1000 + "s后重发");   
        }  
    }
	private MyCount myCount;

	private void setRowGeom() {
		 
	}
	
	/**
	 * 版本更新监听
	 * */
	private class OnCheckVersionHandler implements NetHandler {
		@Override
		public void handle(int optType, String msg) {
			if (optType == 101) {
				try {
					JSONObject jsonObj = (JSONObject) new JSONTokener(msg).nextValue();
					String haveversion = Utils.jsTryStr("haveversion", jsonObj);
					if(haveversion.equals("1")){
						JSONObject vinfoObj = jsonObj.getJSONObject("vinfo");
						VersionData mVersionData = new VersionData();
						mVersionData.setHaveversion(haveversion);
						mVersionData.parseMsg(vinfoObj);
						AppConst.mVersionData = mVersionData;
						showVersionInfo();
					}else{
						Toast.makeText(MySetupActivity.this, getResources().getString(R.string.latestversion), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(optType == 100) {
				Utils.setImageToast(MySetupActivity.this, "请检查网络设置", R.drawable.picture_nonet_image);
			}
			dismissCheckVersionProgressDialog();
		}
	}

}
