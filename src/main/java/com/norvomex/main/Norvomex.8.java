package com.norvomex.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.gewu.util.GeWuConst;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.manager.UpdateManager;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.CoinpayPopupWindow;
import com.norvomex.main.view.MainSceneWebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Cocos2d-x host activity that bridges Java and the native scene code. Native entry points that
 * touch the scene are called through the GL-thread wrappers below rather than directly from UI
 * callbacks.
 */
public class Norvomex extends Cocos2dxActivity implements SensorEventListener, Handler.Callback, UpdateDelegate{
	public static Norvomex instance;

	private static Context mContext;
	public static native boolean isDebugMode();

	/**
	 * Set by the first back press and cleared by a delayed task 5000 ms later.
	 */
	private boolean hasPressKeyBackOnece = false;

	private MainSceneWebView mainSceneWebView;
	public Handler mainHandler;
	private CoinpayPopupWindow mCoinpayWin = null;
	private UpdateManager updateManager =  new UpdateManager();

	// return absolute paths of the entries under dirPath
	public static String[] getPathDirsForData(String dirPath) {
		if (dirPath != null) {
			LogUtil.e("XBL_BASE", "getPathDirsForData dirPath = " + dirPath);
			List<String> templist = null;
			File f = new File(dirPath);
			File[] files = f.listFiles();
			if (files == null) {
				LogUtil.i("error", "空目录");
				return null;
			}
			templist = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				templist.add(files[i].getAbsolutePath());
			}

			if (templist.size() > 0) {
				String[] strArray = new String[templist.size()];
				for (int i = 0; i < templist.size(); i++) {
					strArray[i] = templist.get(i);
					LogUtil.e("XBL_BASE", "getPathDirsForData " + strArray[i]);
				}
				return strArray;
			}
		} else {
			LogUtil.e("XBL_BASE", "getPathDirsForData dirPath = null");
		}
		return null;
	}

	// return name of dir under dirPath
	public static String[] getPathDirs(String dirPath) {
		if (dirPath != null) {
			LogUtil.e("XBL_BASE", "getPathDirs dirPath = " + dirPath);
			List<String> templist = null;
			String strArray[] = null;
			int templistLen = 0;
			try {
				// Only one trailing slash is stripped, so "a/b/" becomes "a/b" before the lookup.
				if (dirPath.lastIndexOf("/") == dirPath.length() - 1) {
					dirPath = dirPath.substring(0, dirPath.length() - 1);
				}

				// A path that contains AppConst.SDPATH anywhere is read from the filesystem. Every
				// other path is treated as an asset path.
				if (dirPath.indexOf(AppConst.SDPATH) > -1) {
					strArray = getSdFiles(dirPath);
				} else {
					strArray = BaseApplication.INSTANCE.getAssets().list(dirPath);
					LogUtil.e("XBL_BASE", "templist.size() " + strArray.length);
				}
				LogUtil.e("XBL_BASE", "getPathDirs strArray " + strArray);
				if(strArray == null) {
					return null;
				}
				templistLen = strArray.length;
			} catch (IOException e) {
				templistLen = 0;
			}
			templist = new ArrayList<String>();
			if (templistLen > 0) {
				for (int i = 0; i < templistLen; i++) {
					// Any name containing a dot is treated as a file and dropped. This also drops
					// a directory named "v1.2" but keeps a file with no extension.
					if (strArray[i].indexOf(".") == -1) {
						templist.add(strArray[i]);
					}
				}
			}
			LogUtil.e("XBL_BASE", "templist.size() " + templist.size());
			// Returns null, never an empty array, when nothing matches, so callers must check for
			// null.
			if (templist.size() > 0) {
				String[] strArray2 = new String[templist.size()];
				for (int i = 0; i < templist.size(); i++) {
					strArray2[i] = templist.get(i);
					LogUtil.e("XBL_BASE", "getPathDirs " + strArray2[i]);
				}
				return strArray2;
			}
		} else {
			LogUtil.e("XBL_BASE", "getPathDirs dirPath = null");
		}
		return null;
	}


	public void replaceScene(final int islocalthemeinfo, final String dirPath){
		// The native scene switch must run on the GL thread, so the arguments are captured as
		// finals and posted there.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.replaceScenes(islocalthemeinfo, dirPath);
			}
		});
	}
	public static native void replaceScenes(int islocalthemeinfo, String dirPath);

	public void closeErjiMenuOnGl() {
		if(mainHandler == null) {
			return;
		}
		// Waits 100 ms, then hops onto the GL thread for the native call. Does nothing if
		// mainHandler is not set yet.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						closeErjiMenu();
					}
				});

			}
		}, 100);
	}

	private static native void closeErjiMenu();

	public static void setKeyValueOnGlThread(final String key, final String value) {
		// Static variant so it can be called without an activity instance; the native setter runs
		// on the GL thread.
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				setKeyValue(key, value);
			}
		});
	}
	public static native void setKeyValue(String key, String value);

	public static void setKeyValueIntOnGlThread(final String key, final int value) {
		execOnGLThread(new Runnable() {
			@Override
			public void run() {
				setKeyValueInt(key, value);
			}
		});
	}
	public static native void setKeyValueInt(String key, int value);

	private void setKillProcessAlarm(int second){
	}

	/**
	 * Returns bare entry names without the directory prefix. Returns null when there is no SD card
	 * or the path is not an existing directory.
	 */
	private static String[] getSdFiles(String dirPath) {
		if(!Utils.hasSdcard()){
			LogUtil.e("XBL_BASE", "getSdFiles error 1");
			return  null;
		}
		File file = new File(dirPath);
		if(file.exists() && file.isDirectory()) {
			File file2[] = file.listFiles();
			String[] s = new String[file2.length];
			for(int i=0; i<file2.length; i++){
				String filename = file2[i].getName();//不加路径
				s[i] = filename;
			}
			return s;
		}else{
			LogUtil.e("XBL_BASE", "getSdFiles error2");
			return null;
		}
	}

	private static native void updateMsgNum();


	/**
	 * Copies the list in order. An empty list yields an empty array, not null.
	 */
	public String[] getGewuIdS() {
		ArrayList<String> gewuidList = GeWuConst.getGewuList();
		int pathLen = gewuidList.size();
		String strArray[] = new String[pathLen];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		LogUtil.e("XBL_BASE", "getGewuIdS " + pathLen);
		return strArray;
	}

	public String[] getDiyouGewuIds() {
		ArrayList<String> gewuidList = GeWuConst.getAllDiyouNames();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getPuzzleIds() {
		ArrayList<String> gewuidList = GeWuConst.getPuzzleList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getXuetangIds() {
		ArrayList<String> gewuidList = GeWuConst.getXuetangList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	public String[] getGushiIds() {
		ArrayList<String> gewuidList = GeWuConst.getGushiList();
		String strArray[] = new String[gewuidList.size()];
		for(int i=0; i< gewuidList.size(); i++){
			strArray[i] = gewuidList.get(i);
		}
		return strArray;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			mainSceneWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Back handling in priority order: an open coin-pay window swallows the press, a visible web
	 * view is closed, an active interstitial ad is stopped, and only then does the
	 * double-press-to-exit logic run. Both onBackPressed and onKeyBackPressed end up here.
	 */
	private void backPressed() {
		LogUtil.i("XBL_BASE", "Norvomex backPressed on cocos--->");
		if (mCoinpayWin != null && !mCoinpayWin.isDismissed()) {
			return;
		}
		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainSceneWebView.finish();
				}
			});
			return;
		}
		if (AppConst.interAdType > 0) {
			((JavaUtil) JavaUtil.getInstance()).stopShowInterAd();
			return;
		}
		// a second back press within 5 seconds exits the app
		if (hasPressKeyBackOnece) {
			killProcessArbitrary(false);
		} else {
			hasPressKeyBackOnece = true;
			// mainHandler must already be set when this branch runs; the reset clears the flag
			// 5000 ms after the first press.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hasPressKeyBackOnece = false;
				}
			}, 5000);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Cocos2dxActivity.getContext(), "再点一次退出程序", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void onKeyBackPressed() {
		backPressed();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	public void volume() {
		AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		try {
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The threshold uses integer division; for example, a maximum of 15 gives 5, so levels
			// 0 to 4 qualify. Any exception from the audio service is ignored.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < maxVolume / 3) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onDestroy--->");
		// Own resources are released after the framework teardown, and the update service is
		// unbound last.
		super.onDestroy();
		destroyResource();
		updateManager.unbindUpdateService();
	}

	private boolean isRunningForeground() {
		String packageName = getPackageName(this);
		String topActivityName = getTopActivityName(this);
		// Foreground means the top activity's class name starts with this package name. Only the
		// single top task is queried.
		return packageName != null && topActivityName != null && topActivityName.startsWith(packageName);
	}

	private String getTopActivityName(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		return runningTasks != null ? runningTasks.get(0).topActivity.getClassName() : null;
	}

	private String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Both the advert check and the banner check (keyed on the "fromact" extra) must pass.
	 */
	private boolean checkIntentValid(Intent intent) {
		if (!AdvertConst.isValidIntent(intent)) {
			return false;
		}
		if (!BannerConst.isValidIntent(intent, "fromact")) {
			return false;
		}
		return true;
	}

	@Override
	public void startActivity(Intent intent) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivity--->" + (intent == null ? "" : intent.toString()));
		// Every launch path records whether the screen is portrait in
		// AppConst.isPortraitBeforEnterOtherPage before handing off.
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent);
		// Only this overload applies the slide-in transition; the options and for-result overloads
		// keep the default.
		this.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out_static);
	}

	/**
	 * Calls super directly, so it skips the logging and animation of the overridden startActivity;
	 * passing 0, 0 suppresses the transition.
	 */
	public void startActivityWithoutAnim(Intent intent) {
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent);
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivity2--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivity(intent,options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivityForResult--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivityForResult(intent,requestCode);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		LogUtil.i("XBL_ADVERT","Norvomex startActivityForResult2--->" + (intent == null ? "" : intent.toString()));
		AppConst.isPortraitBeforEnterOtherPage = Utils.isOrientationPortrait(this);
		super.startActivityForResult(intent,requestCode, options);
	}

	/**
	 * Returns the hashCode of the first signing certificate, or -1 on any failure, including
	 * mContext being null. The package lookup is synchronized on the class lock.
	 */
	public int getSign() {
		int signature = -1;
		try {
			Context context = mContext;
			PackageInfo packageInfo = null;
			synchronized (Norvomex.class) {
				packageInfo = context.getPackageManager().getPackageInfo(
						Norvomex.this.getPackageName(),
						PackageManager.GET_SIGNATURES);
			}
			signature = packageInfo.signatures[0].hashCode();

		} catch (Exception e) {
			return signature;
		}
		return signature;
	}

	/**
	 * The null dereference raises a NullPointerException on the UI thread. Nothing catches it
	 * there, so the process terminates.
	 */
	public void crushDownApp(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtil.i("error unrecord", "some uncatch error from j");
				String s = null;
				s.lastIndexOf("crush");
			}
		});
	}

	public FrameLayout getCocosFragment() {
		return mFrameLayout;
	}

	/**
	 * The preload runs 5000 ms later, and the VIP check happens when it runs, not when it is
	 * scheduled.
	 */
	private void initNativeAd() {
		Settings.isNeedShowHorizen = Utils.isHorizen(this);
		ADManager.getInstance().initNativeAd(instance);
		postTaskDelay(new Runnable() {
			@Override
			public void run() {
				if (!Utils.isVip()) {
					ADManager.getInstance().preLoadNativeADData(Norvomex.instance);
				}
			}
		}, 5000);
	}


	/**
	 * Test buttons appear only when the matching flag and LOG_DEBUG are both on. At 40 dp tall,
	 * the top margins of 150 dp and 200 dp keep them from overlapping (150 + 40 = 190).
	 */
	private void testAD(){
		if(Settings.DebugToponBannerADMustShow && LogUtil.LOG_DEBUG) {
			ViewGroup rootView = Utils.getRootView(this);
			if(rootView != null) {
				Button testBtn = new Button(mContext);
				ViewGroup.MarginLayoutParams lp = Utils.getMarginLayoutParams(rootView, Utils.dp2px(100), Utils.dp2px(40));
				lp.setMargins(0, Utils.dp2px(150), 0, 0);
				testBtn.setLayoutParams(lp);
				rootView.addView(testBtn);
				testBtn.setText("测Banner");
				testBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ADManager.getInstance().testNativeModelBannerAd();
					}
				});
			}
		}

		if(Settings.DebugUMFloatADTestMustShow && LogUtil.LOG_DEBUG) {
			ViewGroup rootView = Utils.getRootView(this);
			if(rootView != null) {
				Button testBtn = new Button(mContext);
				ViewGroup.MarginLayoutParams lp = Utils.getMarginLayoutParams(rootView, Utils.dp2px(100), Utils.dp2px(40));
				lp.setMargins(0, Utils.dp2px(200), 0, 0);
				testBtn.setLayoutParams(lp);
				rootView.addView(testBtn);
				testBtn.setText("测友盟浮窗");
				testBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ADManager.getInstance().showUMFlaotAdAutoFactory();
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The ad manager is notified first, and the key still goes to super, so normal back
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ADManager.getInstance().onKeyBackClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void reportStartLog() {
		// Reports once, 10 s after start, for the Honor channel only: code 10 on success, code 11
		// with the stored failure message otherwise.
		if (Settings.isHonorChannel && mainHandler != null) {
			LogUtil.i("XBL_BASE", "荣耀渠道启动日志汇报");
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AppConst.honorInitSucc) {
						ApiRequests.statStartLog(mContext, 10, "荣耀渠道初始化成功");
					} else {
						ApiRequests.statStartLog(mContext, 11, Settings.honorInitFailMessage);
					}
				}
			}, 10000);
		}
	}

	/**
	 * Declarations bound to the native library; a changed name or signature fails only when it is
	 * called, with UnsatisfiedLinkError.
	 */
	public static native void acceptedVoice(int voice);

	public static native void callDelEnd(int result);

	public static native boolean checkGetVip();

	public static native void coverThemePatchEnd(String themeId);

	public static native void downloadMenuListEnd();

	public static native void enBtnTouchStat();

	public static native byte[] encryptStr(String str);

	public static native void executeDialogCallBack();

	public static native void executeDialogLeftCallBack();

	public static native void executeDialogRightCallBack();

	public static String firstReleaseImg() {
		return "";
	}

	public static native String getAccount();

	public static native int getBeamNumber(int index);

	public static native String getMd5Pre();

	public static native String getMobileAppId();

	public static native String getMobileAppKey();

	public static native String getMobilePaycode12();

	public static native String getMobilePaycode30();

	public static native String getNetCustomValue(String key);

	public static native String getPayKey();

	public static native int getRecordAudioRateScore(int type, String id, String path, int index, String text);

	public static native String getUnicomPaycode12();

	public static native String getUnicomPaycode30();

	public static native void getUserInfoEnd();

	public static native String getWeixinAppId();

	public static native String getWeixinAppSecret();

	public static native String getWeixinPartnerId();

	public static native boolean isAndroidCanUploadAudio(int type, String id, String path, int index);

	public static native boolean isEnBtnOn();

	public static native void noticeRecordAudioScoreFailed(int type, String id, String path, int index);

	public static native void onBuyXueTangInfoError(int code);

	public static native void onClickViewCallBack(int viewId, int state);

	public static native void onCocosTongJi(String event, String value);

	public static void onCocosTongJiAdsOnGlThread(String event, String value, int first, int second, int third, int fourth, int fifth) {
	}

	public static native void onDownLoadEror(int type, String id, int errorCode, String message);

	public static native void onLoadProgressId(String id);

	public static native void onLoadProgressUrl(int type, int progress, int total, String url);

	public static native void onLongPressDeleteListener(int index);

	public static native void onNetState(int state);

	public static native void onNetStateHadChangeListener(int state);

	public static native void onUnzipProgressId(String id);

	public static native void onUnzipProgressUrl(int type, int progress, String url);

	public static native void onWriteToCocosFile(String content, int type);

	public static native void onYouBanTongJi(String event, String value);

	private native void playSoundFinish2(String soundPath);

	public static native void playXianzhi();

	public static native void postNetErrorInfoServer(String url, int code, String message);

	public static native void refreshLuaView();

	public static native void resetXbltoLoadingView(int type);

	public static void resetXbltoLoadingViewOnGlThread() {
	}

	public static native void resetXbltoMainView(int type);

	public static native void setBeamNumber(int number);

	public static native void setDelayComplete();

	public static native void setEnBtnOn(int on);

	private static native void setFirstInstall(boolean firstInstall);

	public static native void setLoadProgress(int progress);

	public static native void setNetState(int state);

	public static native void setNewMenuInfoAll(String menuInfo);

	public static native void setNewUserBuyListInfo(String info, boolean isNewUser);

	public static native void setVipResLeftTimeSecond(int seconds);

	public static native void setVisiblesettingItemMenu();

	public static native void startAllAnimation();

	public static native void startRecordCallBack();

	public static native void stopAllAnimation();

	public static native void stopRecordCallBack();

	public static native void storyVipOpen(String storyId);

	public static native String strSimpleDecrypt(String str);

	public static native String strSimpleEncrypt(String str);

	public static native String transValueToCocos(int type, String value);

	public static native void updateActivityMsgNum();

	public static native void vipBuyOpenStat();

	public static native void weiXinDingYueXiaoXiBackInfo(int code, String info);

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setAllReady() {
	}

	public void showQianDaoAdDialog() {
	}

}
