package com.norvomex.main;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.activity.MyBabyActivity;
import com.norvomex.main.activity.SetHeadActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.consistent.NotifyPushUtil;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.topon.ToponConst;
import com.norvomex.main.topon.ToponInterAutoAdManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BaseAdView;
import com.norvomex.main.view.FloatView;
import com.norvomex.main.view.MainSceneWebView;
import com.norvomex.main.view.NicksetPopupWindow;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Norvomex extends Cocos2dxActivity implements Handler.Callback, SensorEventListener, UpdateDelegate {
	public static Norvomex instance;

	public Cocos2dxGLSurfaceView glSurfaceView;

	public Handler mainHandler;

	private SensorManager sensorManager = null;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	private NicksetPopupWindow mNicksetWin = null;

	private boolean onlyPauseActivity = false;

	/**
	 * This is volatile so that writes from lifecycle callbacks are seen by readers on other
	 * threads.
	 */
	private volatile boolean onForegroundState = false;
	/**
	 * Sizes are in pixels and stay 0 until readDeviceRealSize has run.
	 */
	private int screenBigSideSize = 0;
	private int screenLittleSideSize = 0;

	private static Context mContext;

	private MainSceneWebView mainSceneWebView;

	/**
	 * execOnGLThreadDelay.
	 *
	 * @param runnable .
	 * @param delayInMillis .
	 * @return .
	 */
	public static boolean execOnGLThreadDelay(final Runnable runnable, final long delayInMillis) {
		if (instance != null) {
			if (instance.glSurfaceView == null) {
				return false;
			}
			if (instance.mainHandler != null) {
				// The delayed task reads the static instance again when it fires, so it runs on
				// whichever activity is current then. The true result only means an activity with
				// a GL view existed at call time.
				instance.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						instance.runOnGLThread(runnable);
					}
				}, delayInMillis);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * execOnGLThread.
	 *
	 * @param runnable .
	 * @return .
	 */
	public static boolean execOnGLThread(final Runnable runnable) {
		if (instance != null) {
			// False means the runnable was dropped, either because there is no activity or because
			// there is no GL view yet. The OnGlThread wrappers ignore this result, so their events
			// are lost silently in that state.
			if (instance.glSurfaceView == null) {
				return false;
			}
			instance.runOnGLThread(runnable);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * execOnUiThread.
	 *
	 * @param runnable .
	 */
	public static void execOnUiThread(final Runnable runnable) {
        if (instance != null) {
            instance.runOnUiThread(runnable);
        }
    }

	/**
	 * destroySensorManager.
	 */
	private void destroySensorManager() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
			// Clearing the field makes a second call a no-op.
			sensorManager = null;
		}
	}

	/**
	 * Captures the arguments so the popup can be opened later on the UI thread.
	 */
	private class ShowBuyAllDialog implements Runnable {
		private int type;
		private String id;
		private int enterType;

		public ShowBuyAllDialog(int addType, String allId, int nEnterType) {
			type = addType;
			id = allId;
			enterType = nEnterType;
		}

		@Override
		public void run() {
			AppConst.resetCallType();
			PopwinUtil.showPopwinAD(Norvomex.this, 5, "?as=" + id + "&type=" + type + "&enterType=" + enterType);
		}
	}

	/**
	 * startSetHead.
	 */
	public static void startSetHead() {
        execOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConst.nextGlSignalType = 1;
				instance.isAutoRecoverBySound = true;
				// Set both flags before startActivity, because the launch is what triggers
				// onPause, and onPause reads onlyPauseActivity.
				instance.onlyPauseActivity = true;
				Intent intent = new Intent(instance, SetHeadActivity.class);
		        instance.startActivity(intent);
				onCocosTongJiOnGlThread("touxiang", "touxiangview2");
			}
        });
    }

	private boolean isAutoRecoverBySound = false;

    @Override
    protected void onPause() {
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause start--->onlyPauseActivity:" + onlyPauseActivity);
		onForegroundState = false;

        // The full super.onPause() runs only when onlyPauseActivity is false and either the
        // guide-login UI is on top or platformStartStatus is "3". Every other case takes the
        // lighter onPauseOnlyActivity() path.
        if (onlyPauseActivity || (!AppConst.isGuideLoginUiOnTop && !"3".equals(AdvertConst.platformStartStatus))) {
			LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause start--->call onPauseOnlyActivity()");
			onPauseOnlyActivity();
		} else {
			super.onPause();
		}

        StatService.onPause(this);
        // On these devices, leaving the foreground ends the process on the xbl_xiaotiancai
        // channel, unless the top activity name contains com.xtc.health.
        if ((Utils.isDushulangDevice() || Settings.factory.equals("xiaotiancai")) && !isRunningForeground()) {
            String topName = getTopActivityName(this);
            if ("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL) && topName.indexOf("com.xtc.health") == -1) {
                killProcessArbitrary(false);
            }
        }

		if (mainSceneWebView != null && mainSceneWebView.isVisible()) {
			mainSceneWebView.onPause();
		}
		LogUtil.i("XBL_ADVERT", "start-check Norvomex onPause end--->");
    }

    /**
     * coverThemePatchEndOnGlThread.
     *
     * @param themeID .
     */
    public static void coverThemePatchEndOnGlThread(final String themeID) {
        execOnGLThread(new Runnable() {
            public void run() {
                coverThemePatchEnd(themeID);
            }
        });
    }

	/**
	 * onCocosTongJiOnGlThread.
	 *
	 * @param eventType 事件类型
	 * @param eventName 点击名称
	 */
	public static void onCocosTongJiOnGlThread(final String eventType, final String eventName) {
		LogUtil.i("XBL_BASE", "onCocosTongJiOnGlThread--->eventType:" + eventType + ",eventName:" + eventName);
		execOnGLThread(new Runnable(){
			public void run() {
				onCocosTongJi(eventType, eventName);
			}
		});
	}

	/**
	 * onYouBanTongJiOnGlThread.
	 *
	 * @param eventType 事件类型
	 * @param eventName 点击名称
	 */
	public static void onYouBanTongJiOnGlThread(final String eventType, final String eventName) {
		execOnGLThread(new Runnable(){
			public void run() {
				onYouBanTongJi(eventType, eventName);
			}
		});
	}

	// Vibrate Control.
	public static void startVibrate(int time, boolean infinite) {
		try {
			if (instance != null) {
				// A zero or negative time does nothing. Any exception from the vibrator service is
				// swallowed.
				if (time <= 0) {
					return;
				}
				// Repeat index 2 makes the vibrator loop forever over the last two entries, so
				// only message 11 or stopVibrate ends it. With infinite false, those entries are 0
				// ms off and 500 ms on, which gives continuous vibration. With infinite true, it
				// alternates 1000 ms on and 1000 ms off.
				long[] pattern = {0, infinite ? 1000 : 500, infinite ? 1000 : 0, infinite ? 1000 : 500};
				Vibrator vibrator = (Vibrator) Utils.getApplicationContext(instance).getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(pattern, 2);
				if (instance.mainHandler != null) {
					// Drop any pending message 11 first, so a new call restarts the timer instead
					// of keeping an older, earlier one.
					instance.mainHandler.removeMessages(11);
					instance.mainHandler.sendEmptyMessageDelayed(11, time);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void stopVibrate() {
		try {
			if (instance != null) {
				Vibrator vibrator = (Vibrator) Utils.getApplicationContext(instance).getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.cancel();
				if (instance.mainHandler != null) {
					instance.mainHandler.removeMessages(11);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * stop.
	 */
	public void stop() {
		LogUtil.i("XBL_BASE", "Norvomex SoundUtil stop--->");
		SoundUtil.getInstance().stop();
	}

	/**
	 * statisticsBaidu.
	 *
	 * @param touchEvent 点击名
	 * @param touchName 点击位置
	 */
	public static void statisticsBaidu(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", "statisticsBaidu touchEvent:" + touchEvent + ",touchName:" + touchName);

		// Baidu receives the event only when the switch is on and mContext is set. Umeng below is
		// called either way.
		if (mContext != null && LogUtil.BD_STAT_SWITCH) {
			StatService.onEvent(mContext, touchEvent, touchName, 1);
		}

		statisticsUmeng(touchEvent, touchName);
	}
	
	/**
	 * statisticsBaiduWithDebugLog.
	 *
	 * @param touchEvent .
	 * @param touchName .
	 */
	public static void statisticsBaiduWithDebugLog(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", "statisticsBaiduWithDebugLog touchEvent:" + touchEvent + ",touchName:" + touchName);

		if (mContext != null) {
			if (LogUtil.BD_STAT_SWITCH) {
				StatService.onEvent(mContext, touchEvent, touchName, 1);
			}

			// Debug builds also mirror the event to YouBan statistics on the GL thread.
			if (LogUtil.DEBUG) {
				onYouBanTongJiOnGlThread(touchEvent, touchName); //调试时同时记录统计
			}
		}

		statisticsUmeng(touchEvent, touchName);
	}
	
	/**
	 * statisticsUmeng.
	 *
	 * @param touchEvent .
	 * @param touchName .
	 */
	public static void statisticsUmeng(final String touchEvent, final String touchName) {
		LogUtil.i("XBL_BASE", (touchEvent.contains("527") ? "start-check 527 " : "") + "statisticsUmeng touchEvent:" + touchEvent + ",touchName:" + touchName + ",mContext==null:" + (mContext == null) + (touchEvent.contains("527") && LogUtil.LOG_DEBUG ? (",isVip:" + Utils.isVip() + ",addTime:"+Settings.getNowtime("yyyy-MM-dd HH:mm:ss", (Settings.addTime*1000L))) : ""));

		// Empty event or name values are dropped, but only after the log line above has read
		// touchEvent.
		if (TextUtils.isEmpty(touchEvent) || TextUtils.isEmpty(touchName)) {
		    return;
		}

		// If mContext is not set yet, fall back to the application context so the event is still
		// sent. The Baidu methods instead drop the event when mContext is null.
		if (mContext == null) {
			MobclickAgent.onEvent(BaseApplication.INSTANCE, touchEvent, touchName);
		} else {
			MobclickAgent.onEvent(mContext, touchEvent, touchName);
		}
	}
	
	/**
	 * statisticsBaidu.
	 *
	 * @param eventId .
	 * @param label .
	 * @param contentMap .
	 */
	public static void statisticsBaidu(String eventId, String label, Map<String, String> contentMap) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
            StatService.onEvent(mContext, eventId, label, 1, contentMap);
        }
	}
	
	/**
	 * statisticsBaidu.
	 *
	 * @param eventId .
	 * @param label .
	 * @param contentMap .
	 * @param count .
	 */
	public static void statisticsBaidu(String eventId, String label, Map<String, String> contentMap, int count) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventDuration(mContext, eventId, label, count, contentMap);
		}
	}
	
	/**
	 * statisticsBaiduStart.
	 *
	 * @param eventId .
	 * @param label .
	 */
	public static void statisticsBaiduStart(String eventId, String label) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventStart(mContext, eventId, label);
		}
	}
	
	/**
	 * statisticsBaiduEnd.
	 *
	 * @param eventId .
	 * @param label .
	 */
	public static void statisticsBaiduEnd(String eventId, String label) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventEnd(mContext, eventId, label);
		}
	}
	
	/**
	 * statisticsBaiduDuration.
	 *
	 * @param eventId .
	 * @param label .
	 * @param duration .
	 */
	public static void statisticsBaiduDuration(String eventId, String label, int duration) {
		if (LogUtil.BD_STAT_SWITCH && mContext != null) {
			StatService.onEventDuration(mContext, eventId, label, duration);
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
		// Every value other than SCREEN_ORIENTATION_LANDSCAPE is logged as portrait, including
		// sensor and unspecified.
		LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change setRequestedOrientation--->wantOrientation:" + (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
	}
	
	/**
	 * readDeviceRealSize.
	 */
	private void readDeviceRealSize() {
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		// On these manufacturers, the real display metrics are used and pushed back into Utils.
		// Other devices take the visual sizes Utils already holds.
		if ("seewo".equalsIgnoreCase(Utils.getDeviceManufacturer()) || "eebbk".equalsIgnoreCase(Utils.getDeviceManufacturer())) {
			getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			screenBigSideSize = Math.max(dm.widthPixels, dm.heightPixels);
			screenLittleSideSize = Math.min(dm.widthPixels, dm.heightPixels);
			Utils.refreshScreenRealSize(screenLittleSideSize, screenBigSideSize);
		} else {
			// 大屏幕尺寸
			screenBigSideSize = Utils.getBiggerScreenVisualSize();
			// 小屏幕尺寸
			screenLittleSideSize = Utils.getSmallerScreenVisualSize();
		}

		// Cocos always receives the smaller side as width and the bigger side as height, whatever
		// the orientation. For example, a 2340x1080 landscape screen is sent as width 1080, height
		// 2340, and "ori" carries the requested orientation.
		final int fScreenWidth = screenLittleSideSize;
		final int fScreenHeight = screenBigSideSize;
		JavaUtil.transValueToCocosOnGlThread("{"
				+ "\"cmd\":" + 28 + ","
				+ "\"ori\":" + getRequestedOrientation() + ","
						+ "\"width\":" + fScreenWidth + ","
								+ "\"height\":" + fScreenHeight
										+ "}");

		LogUtil.i("XBL_PAY", "Norvomex readDeviceRealSize--->screenBigSideSize:" + screenBigSideSize
				+ ",screenLittleSideSize:" + screenLittleSideSize);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The size is re-read only while no BaseActivity page is open.
		if (!BaseActivity.hasActivity()) {
			readDeviceRealSize();
		}

        int orientation = getResources().getConfiguration().orientation;
		// Both flags come from the current configuration. An undefined orientation leaves both of
		// them false.
		AppConst.isPortraitBeforEnterOtherPage = orientation == Configuration.ORIENTATION_PORTRAIT;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change onConfigurationChanged ORIENTATION_LANDSCAPE--->");

		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			LogUtil.i("XBL_BASE", "start-check Norvomex screen-orientation-change onConfigurationChanged ORIENTATION_PORTRAIT--->");
		}
		// Relayout happens only when a FloatView is registered for this activity.
		if (FloatView.containsKey(this)) {
			FloatView.getInstance(this, getCocosFragment()).requestLayout();
		}

        Settings.isNeedShowHorizen = orientation == Configuration.ORIENTATION_LANDSCAPE;
        LogUtil.i("TOPONADMANAGER","屏幕旋转了--onConfigurationChanged--isNeedShowHorizen:"+Settings.isNeedShowHorizen);
	}

	//hideNavigation.
	public void hideNavigation() {
		LogUtil.i("XBL_STARTUP", "start-check Norvomex hideNavigation--->");
		try {
			WindowManager.LayoutParams l =getWindow().getAttributes();
			// This assigns the flag rather than OR-ing it, so it replaces every other
			// systemUiVisibility flag on the window.
			int statusbar = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			l.systemUiVisibility =statusbar;	
			getWindow().setAttributes(l);
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * startSetting.
	 *
	 * @param requestCode .
	 * @param nEnterType .
	 */
	public void startSetting(final int requestCode, final int nEnterType) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppConst.nextGlSignalType = 1;

				// 广告调试模式下只执行对应的广告测试，不打开页面
				boolean isExecuteOk = true;
				// When ADVERT_DEBUG is positive, the matching ad test runs and no page opens.
				// Values with no branch fall through to the else and open the page as usual.
				if (LogUtil.ADVERT_DEBUG > 0) {
					isExecuteOk = false;
					if (LogUtil.ADVERT_DEBUG == 1) {
						AdvertConst.startUMSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 2) {
						AdvertConst.startGDTSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 3) {
						AdvertConst.startBDSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 4 && Utils.isOppoDevice()) {
						ToponConst.init(true);
						// The ad is shown only when its ready status is 1. Otherwise only the init
						// above has happened.
						if (ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus()==1){
							ToponInterAutoAdManager.getInstance(Norvomex.instance).startShowAd(2,1);
						}
					} else if (LogUtil.ADVERT_DEBUG == 5) {
					    AdvertConst.startTTSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 6) {
						BaseAdView.testAllBanners();
					} else if (LogUtil.ADVERT_DEBUG == 7) {
					    AdvertConst.requestJingdongSplashAd(false, "YOUR_JD_AD_ID", "YOUR_JD_AD_ID", 0, "", "", 5000);
					} else if (LogUtil.ADVERT_DEBUG == 8) {
						if (LogUtil.DEBUG) {
							ToponConst.init(true);
						} else {
							ToponConst.init(false);
						}
						if (ToponInterAutoAdManager.getInstance(Norvomex.instance).getAdReadyStatus()==1){
							ToponInterAutoAdManager.getInstance(Norvomex.instance).startShowAd(2,1);
						}
					} else if (LogUtil.ADVERT_DEBUG == 9) {
						AdvertConst.startBAYESSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 10) {
						AdvertConst.startKSSplashAd();
					} else if (LogUtil.ADVERT_DEBUG == 11) {
						NotifyPushUtil.prePopNotification(Norvomex.this, "{\"title\":\"会员限量免费送，惊喜等你拿45\",\"content\":\"限量666个!示例英语APP@你，打开APP领属于你的44......\",\"url\":\"https://app.example/app/school/index?from=gs\",\"action\":\"bag\",\"pushId\":\"P801\",\"bagType\":\"1\",\"bagId\":\"18\",\"icon\":\"https://i-1.lanrentuku.com/2020/9/4/fea79a43-2125-4b31-ae55-31a5b5ddd04d.png\"}", "GT_0807_db9bd1a7fd2365b46f87c049bb681d44", "1000");
					} else if (LogUtil.ADVERT_DEBUG == 4 && Utils.isOppoDevice()) {
						((JavaUtil) JavaUtil.getInstance()).startShowAdvert(6, "");
					} else {
						isExecuteOk = true;
					}
				}

				if (isExecuteOk) {
					AppConst.resetCallType();
					vipBuyOpenStatOnGlThread();
					Intent inte = null;
					// requestCode 0 opens Settings, or Login with guidetype 8 when logged out.
					// Code 1 always opens Login with guidetype 2. Code 2 opens MyBaby, or Login
					// with guidetype 2 when logged out.
					if (requestCode == 0) {
						if (Settings.login) {
							inte = new Intent(Cocos2dxActivity.getContext(), SettingActivity.class);
						} else {
							inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
							inte.putExtra("guidetype", 8);
						}
						inte.putExtra("nEnterType", nEnterType);
					} else if (requestCode == 1) {
						inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
						inte.putExtra("guidetype", 2);
					} else if (requestCode == 2) {
						if (Settings.login) {
							inte = new Intent(Cocos2dxActivity.getContext(), MyBabyActivity.class);
							// Opening MyBaby counts as the nick guide having been clicked.
							if (!Utils.isNickguidepicClicked()) {
								Utils.setNickguidepicClicked(true);
							}
							inte.putExtra("guidefromLogin", true);
						} else {
							inte = new Intent(Cocos2dxActivity.getContext(), LoginActivity.class);
							inte.putExtra("nEnterType", nEnterType);
							inte.putExtra("guidetype", 2);
						}
					}
					startActivity(inte);
				}
			}
		});
	}

	/**
	 * closeNickSetDialog.
	 *
	 * @param invokeBackBtn .
	 */
	public static void closeNickSetDialog(final boolean invokeBackBtn) {
		if (instance != null
				&& instance.mNicksetWin != null && !instance.mNicksetWin.isDismissed()) {
			// The direct branch touches the popup on the calling thread, so it belongs on the UI
			// thread. The other branch posts the dismissal there.
			if (invokeBackBtn) {
                instance.runOnUiThread(new Runnable() {
                    public void run() {
                        instance.mNicksetWin.forceDismiss();
                        instance.mNicksetWin = null;
                    }
                });
			} else {
				instance.mNicksetWin.forceDismiss();
				instance.mNicksetWin = null;
			}
		}
	}

	/**
	 * startNoviceguideOnUiThread.
	 *
	 * @param openTypeValue .
	 */
	public void startNoviceguideOnUiThread(final int openTypeValue) {
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// Type 0 replaces any open window with a new one. Types 1 and 2 act only on a
				// window that is still open. Type 4 shows the privacy page and closes the window
				// at once, and type 5 closes it after 500 ms. Any other value does nothing.
				if (openTypeValue == 0) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.dismiss();
					}
					mNicksetWin = null;
					mNicksetWin = new NicksetPopupWindow(Norvomex.this);
					mNicksetWin.showNicksetDialog();
					onCocosTongJiOnGlThread("showdialog","showdialog");
					onCocosTongJiOnGlThread("daofen", "new_nickname");
				} else if (openTypeValue == 1) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.displayGenderPart();
					}
				} else if (openTypeValue == 2) {
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.displayBirthPath();
					}
				} else if (openTypeValue == 4) {
                    Utils.startShowPrivacy(Norvomex.this);
					if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
						mNicksetWin.closeSelf(true);
						onCocosTongJiOnGlThread("daofen", "follow_tips");
					}
				} else if (openTypeValue == 5) {
                    Utils.startShowPrivacy(Norvomex.this);
					if (mainHandler != null) {
						mainHandler.postDelayed(new Runnable(){
							@Override
							public void run() {
								if (mNicksetWin != null && !mNicksetWin.isDismissed()) {
									mNicksetWin.closeSelf(true);
								}
							}
						}, 500L);
					}
				}
			}
		});
	}

	/**
	 * startHailuowu.
	 */
	public void startHailuowu() {
		this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// The pending flag is cleared before the popup is shown.
				if (mBaseApplication.hasHailuoNewsflag()) {
					mBaseApplication.removeHailuoNewsflag();
				}
				PopwinUtil.showPopwinAD(Norvomex.this, 2);
			}
		});
	}

	/**
	 * startShowBuyAllView.
	 *
	 * @param addType .
	 * @param allId .
	 * @param nEnterType .
	 */
	public void startShowBuyAllView(int addType, String allId, int nEnterType) {
		this.runOnUiThread(new ShowBuyAllDialog(addType, allId, nEnterType));
	}
}
