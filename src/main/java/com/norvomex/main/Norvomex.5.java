package com.norvomex.main;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.umeng.analytics.MobclickAgent;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.model.AudioPlayer;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.HookUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NetworkChangeReceiver;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.CoinpayPopupWindow;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
	public void startShowBuyAllView2(final int nType, final String id, final String jsonData, final int tefan, final String version) {
		this.runOnUiThread(new ShowBuyAllDialog2(nType, id, jsonData, tefan, version));
	}

	public void startShowWeiXinDaoFenView() {
		// The transaction marker is reset to "-1" before the dialog is posted.
		AppConst.wx_subscribe_transaction = "-1";
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					Norvomex.onCocosTongJiOnGlThread("wxdaofen", "xtInto");
					PopwinUtil.showWxattentionDialog(Norvomex.this, 2);
				} catch (Exception e) {

				}
			}
		});
	}

	public void startShowXueTangJieShaoView() {
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					PopwinUtil.showPopwinAD(Norvomex.this, 8);
				} catch (Exception e) {

				}
			}
		});
	}

	public void startShowQunaShopView(final int type, final String id, final int enterPage) {
		Intent intent = new Intent();
		intent.setClass(Norvomex.this, ActivityUtil.getXuetangWebActivityClass());
		intent.putExtra("nEnterType", enterPage);
		intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://mall.example/shop/index");
		intent.putExtra("pagetype", 6);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		intent.putExtra("isFromErjiPopwin", true);
		// Set on the calling thread before the UI post, so it is already in place when the
		// activity starts.
		AppConst.nextGlSignalType = 1;
		this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					
					AppConst.resetCallType();
					onlyPauseActivity = true;
					isAutoRecoverBySound = true;
					Norvomex.this.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
	}

	public void startShowNotBuyView(int type, String id, int openActivity) {
		/* 发送统计消息 */
		ApiRequests.ejitemClickStat(this, type, id);
		String activate_url = Utils.getAppStringinfo(type + "_" + id);
		String url = Utils.getAppStringinfo("tgurl_" + type + "_" + id);
		// An empty or null per-item URL falls back to the content's webview_url. If neither
		// exists, the main view is reset and no dialog is shown.
		if (TextUtils.isEmpty(url) || url == null) {
			ContentVo contentVo = mBaseApplication.getContentVo(type, id);
			if (contentVo == null) {
				Norvomex.resetXbltoMainViewOnGlThread();
				return;
			}
			url = contentVo.webview_url;
			if (TextUtils.isEmpty(url)) {
				Norvomex.resetXbltoMainViewOnGlThread();
				return;
			}
		}
		// Every occurrence is rewritten, and the tag value is prefixed rather than replaced, e.g.
		// "urltag=abc" becomes "urltag=sleepabc".
		if (openActivity == 1) {
			url = url.replace("from=ej", "from=sleep");
			url = url.replace("urltag=", "urltag=sleep");
		}
		ShowNotBuyDialog mShowNotBuyDialog = new ShowNotBuyDialog(activate_url, url, openActivity);
		this.runOnUiThread(mShowNotBuyDialog);
		// The timeout check runs on the calling thread right after the dialog is posted, and only
		// for type 2.
		if (openActivity == 2) {
			mShowNotBuyDialog.checkTimeout();
		}

	}

	public boolean startShowCoinBuyView(int coins, String sId, int nEnterType) {
		// Shows the coin window only when the cost is non-negative, the balance is at least 1 and
		// the cost does not exceed the balance; a cost of 0 passes if the balance is at least 1.
		// Otherwise nothing is posted and false is returned.
		if (coins >= 0 && Settings.coins >= 1L && coins <= Settings.coins) {
			this.runOnUiThread(new ShowCoinBuyViewRunnable(coins, sId, nEnterType));
			return true;
		}
		return false;
	}

	public static void dismissCoinBuyView() {
		// The reference is cleared only when the window was still showing; a dismissed window
		// stays referenced until the next show replaces it.
		if (instance != null && instance.mCoinpayWin != null && !instance.mCoinpayWin.isDismissed()) {
			instance.mCoinpayWin.dismiss();
			instance.mCoinpayWin = null;
		}
	}

	public static void dismissUpdateDialog() {
		if (instance != null && instance.updateManager != null) {
			instance.updateManager.dismissUpdateDialog();
		}
	}

	/**
	 * Requires instance to be set; a null instance throws here.
	 */
	public static void startNorvomex() {
		instance.startActivity(new Intent("android.intent.action.norvomex"));
	}

	public static Object help() {
		return instance;
	}

	/**
	 * Falls back to the application context while no instance exists.
	 */
	public static boolean getSimState() {
		Context context = instance;
		return Utils.hasSimCard(context == null ? BaseApplication.getContext() : context);
	}

	private void initGewuConst() {
		AnimUtil.resources = getResources();
	}

	private void regNetstateChangeReceiver() {
		mNetReceiver = new NetworkChangeReceiver();
		mNetReceiver.setListener(new NetworkChangeReceiver.OnNetworkChangeListener() {

			@Override
			public void onMobile() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(2)--->");
				onNetStateHadChangeListenerOnGlThread(2);
			}

			@Override
			public void onNoConnection() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(0)--->");
				onNetStateHadChangeListenerOnGlThread(0);
			}

			@Override
			public void onWifi() {
				LogUtil.e("XBL_BASE", "onMobile  onNetStateHadChangeListener(2)--->");
				onNetStateHadChangeListenerOnGlThread(1);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetReceiver, filter);
	}

	/**
	 * Strips the "package:" scheme prefix, e.g. "package:com.example.app" gives "com.example.app".
	 * Null, empty or failing input yields "".
	 */
	private String getPackageName(Intent intent) {
		try {
			String data = intent.getDataString();
			if (data == null || "".equals(data)) {
				return "";
			}
				data = data.replace("package:", "");
			if (data == null || "".equals(data)) {
				return "";
			}
			return data;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	private void setupBroadCast() {
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new MainReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.DATE_CHANGED");
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		// Priority applies to the whole filter regardless of where it is set among the addAction
		// calls.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.intent.action.USER_PRESENT");
		filter.addAction("CLOCK_TO_KILL_PROCESS");
		filter.addAction("android.intent.action.WALLPAPER_CHANGED");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(mBroadcastReceiver, filter);
		// These actions go through LocalBroadcast rather than the system; destroyResource
		// unregisters the same receiver.
		String[] intents = new String[] { "RECEIVE_RESET_GLMAINVIEW", "RECEIVE_CHANGE_HEAD",
				"com.norvomex.main.unzipok", "DOWNLOAD_ERJI_LIST_SUCCESS", "DOWNLOAD_ERJI_LIST_FAILURE",
				"RECEIVE_COINS_EXCHANGE", "RECEIVE_WEIXIN_SUBSCRIBE", "COCOS_ENTER_MAINSCENE",
				"LOGIN_SUCCESS", "RECEIVE_PUSH_ONLINE" ,"ACTION_RECEIVE_SPIRIT_BEAD" };
		LocalBroadcast.getLocalBroadcast().registerReceivers(intents, broadcastReceiver);
		regNetstateChangeReceiver();
	}

	private void setupIntentFilter() {
		// API 26 and above take the BannerConst path; older versions hook the handler callback
		// instead.
		if (Build.VERSION.SDK_INT >= 26) {
			BannerConst.blockIllegalIntent();
			return;
		} else {
			new HookUtil().hookHandlerCallback(this);
			return;
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("XBL_STARTUP", "start-check Norvomex onStop--->");
	}

	/**
	 * Returns without bringing the activity forward when factory is "xiaotiancai" or a kill alarm
	 * is pending.
	 */
	public void popXblActivityToTop() {
		if (Settings.factory.equals("xiaotiancai"))
			return;
		if (this.hasSetKillProcessAlarm) {
			return;
		}
		displayXblActivity();
	}

	private void displayXblActivity() {
		startActivity(new Intent(this, ActivityUtil.getNorvomexClass()));
	}

	public void restartSound() {
		SoundUtil.getInstance().stop();
	}

	public void pauseSound() {
		AudioPlayer audioPlayer = null;
		try {
			audioPlayer = AppConst.getAudioPlayerController().getAudioPlayer();
		} catch (Exception e) {

		}
		if (audioPlayer != null) {
			audioPlayer.resetMediaPlayer();
		}
		AudioPlayerController controller = AudioPlayerController.getInstance();
		if (controller != null) {
			audioPlayer = controller.getAudioPlayer();
			if (null != audioPlayer) {
				audioPlayer.resetMediaPlayer();
			}
		}
	}

	public boolean isHome() {
		boolean isHome = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) Utils.getApplicationContext(this)
					.getSystemService("activity");
			// Only the top task is queried; an empty list or any other failure is caught and
			// reported as not home.
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			isHome = getHomes().contains(rti.get(0).topActivity.getPackageName());
		} catch (Exception e) {
		}
		return isHome;
	}

	private boolean isCalling() {
		TelephonyManager mTelephonyManager = (TelephonyManager) Utils.getApplicationContext(this)
				.getSystemService("phone");
		// State 1 is TelephonyManager.CALL_STATE_RINGING, so only a ringing phone counts; an
		// active call does not.
		return mTelephonyManager.getCallState() == 1;
	}

	public int getUnknowOther1() {
		try {
			synchronized (Norvomex.class) {
				// Flag 64 is PackageManager.GET_SIGNATURES. Returns the hash of the first
				// signature, or -1 on any failure, including a null mContext.
				return (mContext.getPackageManager().getPackageInfo(getPackageName(), 64)).signatures[0].hashCode();
			}
		} catch (Exception e) {
			return -1;
		}
	}

	private List<String> getHomes() {
		List<String> names = new ArrayList();
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			synchronized (Norvomex.class) {
				// 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only home activities that accept
				// the default category are listed.
				List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 65536);
				for (ResolveInfo ri : resolveInfo) {
					names.add(ri.activityInfo.packageName);
				}
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * Each system receiver is nulled after unregistering, so a second call skips it; the local
	 * receiver is unregistered unconditionally.
	 */
	private void destroyResource() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
		if (mNetReceiver != null) {
			mNetReceiver.setListener(null);
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
		if (hasSetKillProcessAlarm) {
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
			// -1 marks that no kill alarm is pending.
			miliSecondsToKillProcess = -1;
		}
	}

	public void killProcessArbitrary(boolean autoStartXbl) {
		LogUtil.i("XBL_MAINUI", "killProcessArbitrary--->");
		AppConst.isPortraitBeforEnterOtherPage = true;
		AppConst.isXblRunning = false;
		MobclickAgent.onKillProcess(getApplicationContext());
		// The foreground flag is read before any teardown, because the relaunch decision further
		// down must use the state from before destroyResource and finish run.
		boolean currentMainUiStatusOnForeground = onForegroundState;
		destroyResource();
		BaseApplication.appStartTick = 0;

		Utils.destroyBaiduModAdSdk();
		BaseActivity.finishAll();
		if (SplashActivity.instance != null) {
			SplashActivity.instance.close();
		}
		if (hasSetKillProcessAlarm) {
			killProcessAlarm.cancel(killProcessPi);
			hasSetKillProcessAlarm = false;
			miliSecondsToKillProcess = -1;
		}
		SoundUtil.getInstance().stop();
		if (Settings.isFirstStart) {
			mBaseApplication.setIsFirstStart(false);
		}
		MobclickAgent.onKillProcess(this);
		this.finish();
		instance = null;

		// Relaunch from the splash screen when asked to, or when the kill alarm fired while in the foreground
		if (autoStartXbl || (currentMainUiStatusOnForeground && killProcessByalarm && Build.VERSION.SDK_INT >= 23)) {
			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getApplicationContext().startActivity(intent);
		}
		// The splash activity is started through the application context before these calls, so
		// the relaunch request is already with the system when this process is killed and exits.
		ActivityManager am = (ActivityManager) Utils.getApplicationContext(this).getSystemService("activity");
		am.killBackgroundProcesses("com.norvomex.main");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Carries the coin cost, id and enter type from startShowCoinBuyView into the UI thread.
	 */
	private class ShowCoinBuyViewRunnable implements Runnable {

		private int mLevel;
		private String mTitle;
		private int openActivity;

		public ShowCoinBuyViewRunnable(int level, String title, int openActivity) {
			this.mLevel = level;
			this.mTitle = title;
			this.openActivity = openActivity;
		}

		@Override
		public void run() {
			// Any previous coin window is dismissed before a new one is created, so at most one is
			// held and shown at a time.
			if (mCoinpayWin != null) {
				if (!mCoinpayWin.isDismissed()) {
					mCoinpayWin.dismiss();
				}
			}
			mCoinpayWin = null;
			mCoinpayWin = new CoinpayPopupWindow(Norvomex.this, mLevel, mTitle, openActivity);
			mCoinpayWin.showCoinpayDialog();
		}
	}

	private CoinpayPopupWindow mCoinpayWin = null;

	public static Norvomex instance;

	private UpdateManager updateManager = new UpdateManager();;

	private static Context mContext;

	public void showFirstSetNameView() {
		runOnUiThread(new Runnable() {
			public void run() {
				PopwinUtil.showGuideDialog(Norvomex.this, 3, "", "", 0);
			}
		});
	}

	public static void sendStatisticsErjiRequestDelay(final int loaded_erji_count) {
		if (instance != null && instance.mainHandler != null) {
			// Removing a pending message before resending restarts the 5 second delay, so repeated
			// calls inside that window produce a single message.
			if (instance.mainHandler.hasMessages(28)) {
				instance.mainHandler.removeMessages(28);
			}
			instance.mainHandler.sendEmptyMessageDelayed(28, 5000L);
		}
		// The handler message is rescheduled even for a count of 0; only a non-zero count triggers
		// the GL-thread error callback.
		if (loaded_erji_count == 0) {
			return;
		}
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onBuyXueTangInfoError(loaded_erji_count);
			}
		});
	}

	public static void postTaskDelay(Runnable runnable, long delay) {
		if (instance != null && instance.mainHandler != null) {
			instance.mainHandler.postDelayed(runnable, delay);
		}
	}

	public static void obtainVipMemberinfoDelay(final int loaded_vipmember_count) {
		if (instance != null && instance.mainHandler != null) {
			if (instance.mainHandler.hasMessages(29)) {
				instance.mainHandler.removeMessages(29);
			}
			instance.mainHandler.sendEmptyMessageDelayed(29, 5000L);
		}
		if (loaded_vipmember_count == 0) {
			return;
		}
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				onBuyXueTangInfoError(loaded_vipmember_count);
			}
		});
	}

	private AlarmManager killProcessAlarm;

	private boolean hasSetKillProcessAlarm = false;

	private long miliSecondsToKillProcess = -1;

	private PendingIntent killProcessPi = null;

	private NetworkChangeReceiver mNetReceiver;

	private MainReceiver mBroadcastReceiver;

	public Handler mainHandler;

	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	private boolean isAutoRecoverBySound = false;
	private boolean killProcessByalarm = false;
	private volatile boolean onForegroundState = false;

	private boolean onlyPauseActivity = false;

	public static void sendShowMainSceneMsg() {
		LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->1");
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->2");
			// Message 36 is sent at once, and any pending 39 is replaced by a fresh 7 second
			// timer.
			if (instance.mainHandler.hasMessages(36)) {
				instance.mainHandler.removeMessages(36);
			}
			instance.mainHandler.sendEmptyMessage(36);
			if (instance.mainHandler.hasMessages(39)) {
				instance.mainHandler.removeMessages(39);
			}
			instance.mainHandler.sendEmptyMessageDelayed(39, 7 * 1000);
			if (LogUtil.LOG_DEBUG) {
				Utils.appendToYbAdLogFile("小伴龙开机启动计时10秒内检测到开屏广告成功展示,取消原来的10秒计时,重新计时7秒(因为oppo k1手机上存在广告超过5秒的开屏广告),防止展示广告的时候进入主场景!");
			}
			LogUtil.i("XBL_ADVERT", "start-check sendShowMainSceneMsg--->refresh MSG_ZERO_SPLASHAD_STATUS delay=7000");
		}
	}

	public static void sendStartToponSplashMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendStartToponSplashMsg--->1,delay:" + delay);
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "sendStartToponSplashMsg--->2");
			if (instance.mainHandler.hasMessages(40)) {
				instance.mainHandler.removeMessages(40);
			}
			// A delay of 0 or less sends the message immediately.
			if (delay > 0) {
				instance.mainHandler.sendEmptyMessageDelayed(40, delay);
			} else {
				instance.mainHandler.sendEmptyMessage(40);
			}
		}
	}

	public static void sendStartCustomSplashMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendStartCustomSplashMsg--->delay:" + delay);
		if (instance != null && instance.mainHandler != null) {
			LogUtil.i("XBL_ADVERT", "sendStartCustomSplashMsg--->2");
			if (instance.mainHandler.hasMessages(43)) {
				instance.mainHandler.removeMessages(43);
			}
			// Unlike the splash message above, this always goes through the delayed send; Handler
			// treats a negative delay as 0.
			instance.mainHandler.sendEmptyMessageDelayed(43, delay);
		}
	}

	public static void sendCheckMainSceneMsg(int delay) {
		LogUtil.i("XBL_ADVERT", "sendCheckMainSceneMsg--->delay:" + delay);
		// Nothing is scheduled unless the app was started with video playing.
		if (AppConst.isAppStartWithVideoPlaying) {
			if (instance != null && instance.mainHandler != null) {
				LogUtil.i("XBL_ADVERT", "sendCheckMainSceneMsg--->2");
				if (instance.mainHandler.hasMessages(37)) {
					instance.mainHandler.removeMessages(37);
				}
				instance.mainHandler.sendEmptyMessageDelayed(37, delay);
			}
		}

	}

	public static void sendStartBackupSplashAdMsg() {
		LogUtil.i("XBL_ADVERT", "sendShowMainSceneMsg--->");
		if (instance != null && instance.mainHandler != null) {
			if (instance.mainHandler.hasMessages(38)) {
				instance.mainHandler.removeMessages(38);
			}
			instance.mainHandler.sendEmptyMessage(38);
		}
	}
}
