/*
 * Lists the nicknames held on the application object, lets the user pick one and hear its
 * recording, and saves that pick as the baby's name. onCreate seeds the selection fields from
 * Settings, showNickName builds one row per name and preselects one, and each row's Listener
 * updates those same fields. The save button's onClick writes the selection to the application,
 * prunes the name-audio folder, syncs, and then either asks an anonymous user to log in or
 * broadcasts success and finishes. A local broadcast receiver handles login results while the
 * screen is open and is unregistered in onDestroy, where leftover name audio is cleaned up.
 */
package com.norvomex.main.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
	public static final int CODE_REQUEST_LOGIN = 1;
	private RelativeLayout layout_title;
	private TextView tv_title_text;
	private ScrollView sv_list;
	private TextView tv_title;
	private Button mBackBtn;
	private LinearLayout ll_namelist;
	private Button btn_savenickname;
	/**
	 * Overwritten from AppConst.tempBabyName on save, not from the selected row.
	 */
	public String babyname;
	/**
	 * File name of the selected name's recording; empty or null means the selection has no
	 * recording, which drives both save branches and showDingzhi.
	 */
	private String namemp3;
	/**
	 * True when the current selection has no recording; save then skips playing the name audio.
	 */
	private boolean showDingzhi;
	private String pinyin;
	/**
	 * Whether a recording was selected, first from Settings, then recomputed on save; onDestroy
	 * hands it to Utils.deleteNickMp3s.
	 */
	private boolean hasNickName;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	/**
	 * While showNickName runs, true until some row has been taken as the default selection.
	 */
	private boolean isFirstAblePlay = true;
	Handler mHandler = new Handler();
	/**
	 * Set by the login-start broadcast and cleared by closeProDialog or on login success.
	 */
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nickname_v2);

		readBabyinfo();
		initViews();
		setupReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes and explicitly opens MyBabyActivity, while the title back
		// button in onClick only finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent intent = new Intent();
			intent.setClass(this, MyBabyActivity.class);
			startActivity(intent);
			overridePendingTransition(0, R.anim.anim_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);

		ll_namelist = (LinearLayout) findViewById(R.id.ll_namelist);
		sv_list = (ScrollView) findViewById(R.id.sv_list);
		btn_savenickname = (Button) findViewById(R.id.btn_savenickname);
		btn_savenickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		btn_savenickname.getPaint().setFakeBoldText(true);
		// 点击保持
		btn_savenickname.setOnClickListener(this);
		// A failure while building rows is swallowed so scaling and the result code below still
		// run.
		try {
			showNickName();
		} catch (Exception e) {
		}
		// Result code 2 is set before the user acts, so the caller gets it even when the screen is
		// left without saving.
		setResult(2);

		// ------------设置适配-----------------
		Utils.scalParamFix(layout_title, 48);
		// Each view is rescaled by Utils with its own factor after the layout is built.
		Utils.scalParamFix(mBackBtn, 48);
		Utils.scalParamFix(sv_list, 51);
		Utils.scalParamFix(tv_title, 51);
		Utils.scalParamFix(btn_savenickname, 51);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void showNickName() {
		isFirstAblePlay = true;
		// Clearing first lets the method rebuild the list without duplicate rows.
		ll_namelist.removeAllViews();
		ViewGroup.LayoutParams sv_listP = sv_list.getLayoutParams();
		// First pass asks ApiRequests for the download URL of every name that has a recording,
		// before any row is built.
		if (mBaseApplication.nickNames != null && mBaseApplication.nickNames.size() != 0) {
			int namesize = mBaseApplication.nickNames.size();
			for (int i = 0; i < namesize; i++) {
				String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
				if (namemp3 != null && namemp3.length() > 0) {
					ApiRequests.requestGetBabyNameMp3Url(namemp3, null, false);
				}
			}
		}
		if (mBaseApplication.nickNames != null) {
			int length = mBaseApplication.nickNames.size();
			// List height is 42 per row, capped at the screen size divided by density minus 120;
			// e.g. with 640 after the division the cap is 520, so 5 names give 210 while 13 names
			// (546) give 520 and the list scrolls.
			int hight = 42 * length;
			if (hight > (int) (Utils.getBiggerScreenVisualSize() / AppConst.X_DENSITY) - 120 && sv_listP != null) {
				sv_listP.height = (int) (Utils.getBiggerScreenVisualSize() / AppConst.X_DENSITY) - 120;
			} else if (mBaseApplication.nickNames.size() == 0 && sv_listP != null) {
				sv_listP.height = 0;
			} else if (sv_listP != null) {
				sv_listP.height = hight;
			}

			for (int i = 0; i < length; i++) {
				String namemp3 = mBaseApplication.nickNames.get(i).getNamemp3();
				String pinyin = mBaseApplication.nickNames.get(i).getPinyin();
				RelativeLayout rll = new RelativeLayout(this);
				LinearLayout.LayoutParams rllP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				rllP.height = (int) (42 * AppConst.X_DENSITY);
				// Only the last row gets a plain background; the others use the drawable with a
				// divider.
				if (i == length - 1) {
					rll.setBackgroundResource(R.color.white);
				} else {
					rll.setBackgroundResource(R.drawable.click_withline_white);
				}
				rll.setLayoutParams(rllP);
				ImageView lefticon = new ImageView(this);
				// IDs are offset per row (icon i+102, text i+202, tick i+302); Listener finds each
				// row's tick by i+302, and RIGHT_OF/LEFT_OF rules refer to these IDs.
				lefticon.setId(i + 102);
				lefticon.setScaleType(ImageView.ScaleType.FIT_XY);
				if (TextUtils.isEmpty(namemp3)) {
					lefticon.setImageResource(R.drawable.picture_soundoff_v2);
				} else {
					lefticon.setImageResource(R.drawable.picture_soundon_v2);
				}
				RelativeLayout.LayoutParams lefticonP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lefticonP.width = (int) (20 * AppConst.X_DENSITY);
				lefticonP.height = lefticonP.width;
				lefticonP.leftMargin = (int) (22 * AppConst.X_DENSITY);
				lefticonP.addRule(RelativeLayout.CENTER_VERTICAL);
				rll.addView(lefticon, lefticonP);
				// Every row but the last also gets a short white line along its bottom edge.
				if (i < length - 1) {
					View view = new View(this);
					view.setBackgroundColor(Color.WHITE);
					RelativeLayout.LayoutParams lineP = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lineP.width = (int) (54 * AppConst.X_DENSITY);
					lineP.height = 1;
					lineP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rll.addView(view, lineP);
				}
				// 中间
				TextView middleTV = new TextView(this);
				middleTV.setSingleLine(true);
				middleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
				middleTV.setTextColor(this.getResources().getColor(R.color.ziticolor));
				middleTV.setText(mBaseApplication.nickNames.get(i).getPinyin());
				RelativeLayout.LayoutParams middleTVP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				middleTVP.width = (int) (118 * AppConst.X_DENSITY);
				middleTVP.leftMargin = (int) (10 * AppConst.X_DENSITY);
				middleTVP.addRule(RelativeLayout.RIGHT_OF, lefticon.getId());
				middleTVP.addRule(RelativeLayout.CENTER_VERTICAL);
				middleTV.setId(i + 202);
				// 设置字体颜色
				if (TextUtils.isEmpty(namemp3)) {
					middleTV.setTextColor(Color.parseColor("#999999"));
				} else {
					middleTV.setTextColor(Color.parseColor("#cda462"));
				}
				rll.addView(middleTV, middleTVP);
				// 右边
				ImageView righticon = new ImageView(this);
				righticon.setScaleType(ImageView.ScaleType.FIT_XY);
				righticon.setImageDrawable(null);
				righticon.setId(i + 302);
				RelativeLayout.LayoutParams righticonP = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				righticonP.width = (int) (20 * AppConst.X_DENSITY);
				righticonP.height = righticonP.width;
				righticonP.rightMargin = (int) (10 * AppConst.X_DENSITY);
				righticonP.addRule(RelativeLayout.CENTER_VERTICAL);
				righticonP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rll.addView(righticon, righticonP);
				ImageView right2icon = new ImageView(this);
				right2icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The first row that has a recording becomes the selection: fields are set,
				// showDingzhi cleared and its tick shown.
				if (!TextUtils.isEmpty(namemp3)) {
					if (isFirstAblePlay) {
						isFirstAblePlay = false;
						this.namemp3 = namemp3;
						this.pinyin = pinyin;
						showDingzhi = false;
						righticon.setImageResource(R.drawable.icon_select2);
					}
					right2icon.setImageDrawable(null);
				}
				RelativeLayout.LayoutParams right2P = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				right2P.width = (int) (50 * AppConst.X_DENSITY);
				right2P.addRule(RelativeLayout.RIGHT_OF, middleTV.getId());
				right2P.addRule(RelativeLayout.LEFT_OF, righticon.getId());
				right2P.addRule(RelativeLayout.CENTER_VERTICAL);
				rll.addView(right2icon, right2P);
				ll_namelist.addView(rll);
				// 没有带录音的名字时，默认选第一个
				if (i == mBaseApplication.nickNames.size() - 1) {
					// On the last row, if no name had a recording, name 0 becomes the selection
					// with showDingzhi true but no tick is drawn; get(0) sits in a try because of
					// that index.
					try {
						if (isFirstAblePlay) {
							this.namemp3 = mBaseApplication.nickNames.get(0).getNamemp3();
							this.pinyin = mBaseApplication.nickNames.get(0).getPinyin();
							showDingzhi = true;
							isFirstAblePlay = false;
						}
					} catch (Exception e) {
					}
				}
				// The listener keeps only the row index and reads the name list again on click.
				rll.setOnClickListener(new Listener(i));
			}
		} else if (sv_listP != null) {
			sv_listP.height = 0;
		}
	}

	public final class ViewHolder {
		public LinearLayout llyBabyNickNameItem;
		public TextView tvNickNamePinyin;
		public TextView tvHorn;
		public TextView tvYes;
	}

	/**
	 * Row click handler; postion is the index into mBaseApplication.nickNames.
	 */
	class Listener implements View.OnClickListener {
		int postion;

		public Listener(int pos) {
			this.postion = pos;
		}

		@Override
		public void onClick(View v) {
			// Clears the tick on every row and sets it only on the clicked one, looking rows up by
			// the i+302 IDs.
			for (int i = 0; i < mBaseApplication.nickNames.size(); i++) {
				ImageView imgView = (ImageView) findViewById(i + 302);
				if (imgView != null) {
					imgView.setImageResource(i == postion ? R.drawable.icon_select2 : 0);
				}
			}
			// Writes the outer activity's fields, so a later save uses the last clicked row.
			namemp3 = mBaseApplication.nickNames.get(postion).getNamemp3();
			pinyin = mBaseApplication.nickNames.get(postion).getPinyin();
			// 放mp3
			if (namemp3 != null && namemp3.length() > 0) {
				showDingzhi = false;
				// Plays the local copy of the recording from the fixed folder under
				// AppConst.SDPATH; a name without a recording plays nothing and sets showDingzhi.
				SoundPool.play(AppConst.SDPATH + "/youban/.norvomex/13/" + namemp3);
			} else {
				showDingzhi = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super; audio cleanup runs after with the final
		// hasNickName and namemp3.
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
		Utils.deleteNickMp3s(hasNickName, namemp3);
	}

	/**
	 * Handles the three login actions registered in setupReceiver; any exception inside is
	 * swallowed.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("RECEIVE_START_WXENTER")) {
					// Cancelable progress dialog shown when a login starts.
					proDialog = ProgressDialog.show(NickNameActivity.this, "登录中..", "登录中..请稍候....", true, true);
					proDialog.show();
				} else if (action.equals("LOGIN_START_DOWNLOAD_WEIXIN")) {
					Utils.startWxDownload(NickNameActivity.this);
				} else if (action.equals(AppConst.RECEIVE_LOGIN_WEIXIN)) {
					// A missing RESULT extra defaults to 2 and is treated as a failure.
					int codeType = intent.getIntExtra("RESULT", 2);
					closeProDialog();
					// On success CVT_TYPE is reset to -1, the guide-login action is broadcast and
					// the screen closes.
					if (codeType == 1) {
						AppConst.CVT_TYPE = -1;
						Intent i = new Intent("ACTION_NICKSET_GUIDE_LOGIN");
						LocalBroadcast.getLocalBroadcast().sendBroadcast(i);
						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
						}
						finish();
					} else if (codeType == 2 || codeType == 3) {
						String failMsg = intent.getStringExtra("FAILMSG");
						int failCode = intent.getIntExtra("FAILCODE", 0);
						if (failCode == 1284) {
							Toast.makeText(NickNameActivity.this, "登录失败,请输入正确的用户名和密码!",
									Toast.LENGTH_SHORT)
									.show();
							finish();
						} else if (failCode == 1285) {
							Toast.makeText(NickNameActivity.this, "帐号已登录超过5个设备",
									Toast.LENGTH_SHORT)
									.show();
							finish();
						} else if (failCode == 1282) {
							Toast.makeText(NickNameActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
							finish();
						} else if (failCode == 1283) {
							Toast.makeText(NickNameActivity.this, "验证码过期", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	private void setupReceiver() {
		// These actions must match the branches in onReceive.
		String[] actions = { "RECEIVE_START_WXENTER", "LOGIN_START_DOWNLOAD_WEIXIN", AppConst.RECEIVE_LOGIN_WEIXIN };
		LocalBroadcast.getLocalBroadcast().registerReceivers(actions,
				broadcastReceiver);
	}

	/**
	 * Seeds the selection from the saved Settings, so hasNickName reflects the name stored before
	 * this screen opened.
	 */
	private void readBabyinfo() {
		babyname = Settings.babyName;
		pinyin = Settings.pinyin;
		namemp3 = Settings.nameMp3;
		hasNickName = !TextUtils.isEmpty(namemp3);
	}

	private void closeProDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回
			finish();
			overridePendingTransition(0, R.anim.anim_left_out);
			break;
		case R.id.btn_savenickname:
			babyname = AppConst.tempBabyName;
			hasNickName = !TextUtils.isEmpty(namemp3);
			// No recording: an empty audio name is stored, name tips are turned off, every file in
			// the name-audio folder is deleted and the name state becomes 1.
			if (TextUtils.isEmpty(namemp3)) {
				// 如果是默认宝贝名字
				mBaseApplication.setNameMp3(namemp3);
				mBaseApplication.setPinyin(pinyin);
				AppConst.mIsNeedShowBabyNameTips = false;
				// Paths are built as NAMEMP3PATH plus the listed name, so that constant must end
				// with a separator.
				File f = new File(FileUtils.NAMEMP3PATH);
				String[] filelist = f.list();
				if (f.exists() && filelist != null && filelist.length != 0) {
					for (int i = 0; i < filelist.length; i++) {
						File file = new File(FileUtils.NAMEMP3PATH + filelist[i]);
						LogUtil.w("xbl-locate-bug NickNameActivity 1 delete filepath:" + FileUtils.NAMEMP3PATH + filelist[i]);
						file.delete();
					}
				}
				mBaseApplication.setNameState(1);
			} else {
				// 更换了宝贝名字，重置提示为true使其再次显示宝贝名字提示
				mBaseApplication.setNameMp3(namemp3);
				mBaseApplication.setPinyin(pinyin);
				AppConst.mIsNeedShowBabyNameTips = true;
				File f = new File(FileUtils.NAMEMP3PATH);
				String[] filelist = f.list();
				if (f.exists() && filelist != null && filelist.length != 0) {
					for (int i = 0; i < filelist.length; i++) {
						// With a recording, only the file whose name equals namemp3 is kept, then
						// the name state becomes 2.
						if (!filelist[i].equals(namemp3)) {
							File file = new File(FileUtils.NAMEMP3PATH + filelist[i]);
							LogUtil.w("xbl-locate-bug NickNameActivity 2 delete filepath:" + FileUtils.NAMEMP3PATH + filelist[i]);
							file.delete();
						}
					}
				}
				mBaseApplication.setNameState(2);
			}

			// 名字修改统一入口
			mBaseApplication.setBabyName(AppConst.tempBabyName);

			// 详细信息中的头像是空的，我们创建一个默认的并保存
			if (TextUtils.isEmpty(Settings.babyheadUrl) && TextUtils.isEmpty(Utils.getAppStringinfo("baby_head_LOGO"))) {
				// With no head URL and no stored logo, a color id from 1 to 10 is drawn and the
				// default head is uploaded.
				mBaseApplication.setBabyHeadColorid(Utils.getRandomInstance().nextInt(10) + 1);
				ApiRequests.saveBabyHead(true, false);
			}
			mBaseApplication.saveBabyInfoToLocal();
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD"));

			// Queues the name audio URL first when present, then the fixed clip, and starts
			// playback.
			if (!showDingzhi) {// 非“未定制”
				List<String> list = new ArrayList<>();
				String url = mBaseApplication.getBabyNameMp3Url();
				// 先播放名字mp3
				if (url != null) {
					list.add(url);
				}
				list.add("other" + File.separator + "x.mp3");
				AudioPlayerController.getInstance().setMusicUrls(list);
				AudioPlayerController.getInstance().playNextMusic();
			}
			// Bumps the modification counter before the sync so the change is counted.
			Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
			ApiRequests.syncLocal2Server(true, false);
			// A user with id 0 and no user name gets the login guide dialog; others get the
			// success broadcast and the screen closes. The statistics call below runs in both
			// cases.
			if (Utils.getUserId(this) == 0 && TextUtils.isEmpty(Utils.getUesrName())) {
				DialogFactory.showGuideLoginDialog(this, new DialogAdapter() {

					@Override
					public void onCloseClick() {
						finish();
					}

					@Override
					public void onLeftClick() {
						finish();
					}

					@Override
					public void onRightClick() {
						// Without the package checked here, phone login opens with isFromNickset;
						// with it, a prompt offers to open that app instead.
						if (!Utils.isAppInstalled(NickNameActivity.this, "com.tencent.mm")) {
							// 手机号登录
							Intent intent = new Intent(NickNameActivity.this, LoginActivity.class);
							intent.putExtra("isFromNickset", true);
							startActivity(intent);
							overridePendingTransition(0, R.anim.anim_left_out);
							Norvomex.statisticsBaidu("shezhibtn", "shezhi_nickLogin");
							finish();
						} else {
							// 微信登录
							Norvomex.statisticsBaidu("shezhibtn", "shezhi_nickWechat");
							DialogFactory.showSimplePromptDialog(NickNameActivity.this, new DialogAdapter() {

								@Override
								public void onCloseClick() {
									finish();
								}

								@Override
								public void onLeftClick() {
									finish();
								}

								@Override
								public void onRightClick() {
									// 拉起微信登录
									Utils.startWeixinLogin(NickNameActivity.this, true);
								}
							}.putParameter("leftCommand", "取消")
									.putParameter("rightCommand", "打开")
									.putParameter("textGravity", Gravity.CENTER)
									.putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
						}
					}
				});
			} else {
				LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_NICKSET_SUCCESS"));
				finish();
			}
			Norvomex.statisticsBaidu("shezhibtn", "shezhi_svaeName");
			break;
		default:
			break;
		}
	}
}
