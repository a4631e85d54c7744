package com.norvomex.main;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import com.tencent.bugly.crashreport.CrashReport;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.music.MusicService;
import com.norvomex.main.music.MusicUtil;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.task.FileUploadManger;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.SoundUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.VersionInfoView;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Norvomex extends Cocos2dxActivity implements
		Handler.Callback, SensorEventListener, UpdateDelegate {
	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogUtil.i("XBL_BASE", "action = " + action);
			String reason;
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				screenOnOrOff = false;
				if (MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
					MusicUtil.isHome = true;
					MusicUtil.getInstanceMusicUtil().setOneHourClose();
					if (MusicService.musicService.getPalyStutis() == 2) {
						MusicUtil.getInstanceMusicUtil().updateTimeLong(true);
					}
				} else {
					// 灭屏的时候就设置一个定时器，如果过了一定时间就杀掉进程
					if (!hasSetKillProcessAlarm) {
						LogUtil.i("XBL_BASE",
								"press power-key set 3x60s to exit app--->");
						// Screen off with no music arms the alarm once, 3 minutes (180000 ms)
						// ahead. With music playing, no kill alarm is set here.
						setKillProcessAlarm(180000);
					}
				}

			} else if (action.equals(Intent.ACTION_TIME_TICK)
					|| action.equals(Intent.ACTION_SCREEN_ON)) {
				if (action.equals(Intent.ACTION_SCREEN_ON)) {
					screenOnOrOff = true;
				}
				LogUtil.i("XBL_BASE",
						"ACTION_TIME_TICK or ACTION_SCREEN_ON--->hasSetKillProcessAlarm:"
								+ hasSetKillProcessAlarm
								+ ",currentTime:"
								+ System.currentTimeMillis()
								+ ",miliSecondsToKillProcess:"
								+ miliSecondsToKillProcess);
				// A kill happens only when an alarm was set and a real deadline exists (-1 means
				// none). The check runs only on the per-minute tick or screen-on, so the process
				// can outlive the deadline by up to a minute.
				if (hasSetKillProcessAlarm
						&& miliSecondsToKillProcess != -1
						&& System.currentTimeMillis() >= miliSecondsToKillProcess) {
					killProcessArbitrary(false);
				}
			} else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
				mainHandler.sendEmptyMessage(9);
			} else if (action.equals("android.intent.action.USER_PRESENT")) {
				LogUtil.i("XBL_BASE", "present");
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				reason = intent.getStringExtra("reason");
				LogUtil.i("XBL_BASE", "ACTION_CLOSE_SYSTEM_DIALOGS reason:"
						+ reason);
				// Only home, recent-apps (any case) and the full-screen gesture arm the kill
				// alarm. Other reasons fall through to the music handling only.
				if (reason != null
						&& (reason.equals("homekey")
								|| reason.equalsIgnoreCase("recentapps") || reason
									.equals("fs_gesture"))) {
					// On this device family the home key ends the process at once. The return
					// skips the alarm and music bookkeeping below.
					if (reason.equals("homekey")) {
						if (Utils.isGuangmingyuandiDevice()) {
							killProcessArbitrary(false);
							return;
						} else {
							setMainSceneVisible(true);
						}
					}
					if (!MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
						// Idle apps die 3 minutes (180000 ms) after leaving. While music plays,
						// the one-hour close is armed and the alarm is 3600000 ms, one hour.
						setKillProcessAlarm(180000);
					} else {
						MusicUtil.getInstanceMusicUtil().setOneHourClose();
						setKillProcessAlarm(3600000);
					}
				}

				if (MusicUtil.getInstanceMusicUtil().getIsPlayMusic()) {
					MusicUtil.isHome = true;
					if (MusicService.musicService.getPalyStutis() == 2) {
						MusicUtil.getInstanceMusicUtil().updateTimeLong(true);
					}
				}
			} else if (action.equals("CLOCK_TO_KILL_PROCESS")) {
				LogUtil.i("setKillProcessAlarm ", "setKillProcessAlarm 2");
				LogUtil.i("norvomex", "come to clockmy clockmy");
				killProcessByalarm = true;
				popXblActivityToTop(); // 把小伴龙主界面提到栈顶后再走
				killProcessArbitrary(false);
			}
			// 当壁纸修改的时候也需把进程杀了
			else if (action.equals("android.intent.action.WALLPAPER_CHANGED")) {
				killProcessArbitrary(false);
			}
		}
	}

	private class SendStartShow implements Runnable {
		@Override
		public void run() {
			ApiRequests.sendStartShow();
		}
	}

	private class SendStatistics implements Runnable {
		@Override
		public void run() {
			// A user id of 0 means nobody is logged in, so a visitor login starts. Otherwise the
			// profile syncs and crash reports are tagged with the id.
			if (Utils.getUserId(Norvomex.this) == 0) {

				ApiRequests.startVisitLogin(true);

			} else {
				ApiRequests.syncUserinfoByuid(Norvomex.this, false);
				CrashReport.setUserId("" + Utils.getUserId(Norvomex.this));
			}
		}
	}

	private class OnCheckVersionHandler implements NetHandler {
		@Override
		public void handle(int what, String response) {
			if (what == 101) {
				try {
					JSONObject jobj = (JSONObject) new JSONTokener(response)
							.nextValue();
					String isH = Utils.jsTryStr("haveversion", jobj);
					// The token and server tick are refreshed for every reply, even when no new
					// version exists.
					Utils.refreshTokenAndServertick(jobj);
					if (isH.equals("1")) {
						JSONObject jobjSon = jobj.getJSONObject("vinfo");
						VersionData vinf = new VersionData();
						vinf.setHaveversion(isH);
						vinf.parseMsg(jobjSon);
						AppConst.mVersionData = vinf;
						VersionInfoView verinfview = new VersionInfoView(
								Norvomex.this);
						verinfview.showVersionPrompt(true);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private class CheckVersion implements Runnable {
		@Override
		public void run() {
			HashMap<String, String> reqMap = ApiRequests
					.createRequestMap(Norvomex.this);
			reqMap.put("app", "0");
			// Debug builds report a fixed old version and use the test endpoint, so an upgrade
			// prompt can be triggered.
			if (LogUtil.UPGRADE_DEBUG) {
				reqMap.put("version", "7.0.0");
			} else {
				reqMap.put("version", AppConst.getApiVersion());
			}
			reqMap.put("factory", Settings.factory);
			reqMap.put("channel", Settings.BaiduMobAd_CHANNEL);
			reqMap.put("hdtype", String.valueOf(Settings.isHd));
			reqMap.put("hd", "0");
			NetPost mnetPost = new NetPost();
			if (LogUtil.UPGRADE_DEBUG) {
				mnetPost.start(Norvomex.this,
						"https://testapi.example/phonexbl/getLatestVersion.php",
						reqMap, new OnCheckVersionHandler());
			} else {
				mnetPost.start(Norvomex.this,
						"https://api.example/phonexbl/getLatestVersion.php",
						reqMap, new OnCheckVersionHandler());
			}
		}
	}

	private class ScanAndUpload implements Runnable {
		@Override
		public void run() {
			FileUploadManger.getInstance().scanAndUpload(
					AppConst.USER_FILES_FOLDER);

			if (Utils.needUploadBabyhead()) {
				ApiRequests.saveBabyHead(false, false);
			}
		}
	}

	private class SoundEndRunnable implements Runnable {

		private String myTag;

		public SoundEndRunnable(String aTag) {
			myTag = aTag;

		}

		@Override
		public void run() {
			SoundUtil.getInstance().playSoundFinish(myTag);
			// Pauses only when both flags are set. Clearing onlyPauseActivity keeps later sound
			// ends from pausing again.
			if (isAutoRecoverBySound && onlyPauseActivity) {
				onlyPauseActivity = false;
				pauseCocos2dx();
			}

		}
	}

	private class ShowNotBuyDialog implements Runnable {
		private String fimg;
		private String furl;
		private int enterType;
		private int notBuyViewShowTick;

		public ShowNotBuyDialog(String img, String url, int enterType) {
			fimg = img;
			furl = url;
			this.enterType = enterType;
			notBuyViewShowTick = 0;
		}

		@Override
		public void run() {
			LogUtil.i("XBL_MAINUI", "img:" + fimg + ",url:" + furl);
			PopwinUtil.showGuideDialog(Norvomex.this, 6, fimg, furl,
					enterType);
			notBuyViewShowTick = 1;
		}

		public void checkTimeout() {
			try {
				int timeOutTick = 0;
				// Waits at most 350 steps of 10 ms, about 3.5 s, for run() to show the dialog.
				// Once run() sets the tick to 1, each step adds one, so the wait ends about 290 ms
				// after showing.
				while ((notBuyViewShowTick < 30) && (timeOutTick++ < 350)) {
					if (notBuyViewShowTick > 0) {
						notBuyViewShowTick++;
					}

					Thread.sleep(10);
				}
			} catch (Exception e) {
			}

		}
	}

	private class ShowBuyAllDialog implements Runnable {
		private int type;
		private String id;
		private int enterType;

		public ShowBuyAllDialog(int aType, String aId, int enterType) {
			type = aType;
			id = aId;
			this.enterType = enterType;
		}

		@Override
		public void run() {
			AppConst.resetCallType();
			PopwinUtil.showPopwinAD(Norvomex.this, 5, "?as=" + id + "&type="
					+ type + "&enterType=" + enterType);
		}
	}

	private class ShowBuyAllDialog2 implements Runnable {
		private int type;
		private String id;
		private int enterType;
		private String customParams;

		private String pkg;

		public ShowBuyAllDialog2(int aType, String aId, String pkg,
				int enterType, String customParams) {
			type = aType;
			id = aId;
			this.pkg = pkg;
			this.enterType = enterType;
			this.customParams = customParams;
		}

		@Override
		public void run() {
			// Both flags are set before the web page starts. The next SoundEndRunnable then pauses
			// Cocos2dx once.
			onlyPauseActivity = true;
			isAutoRecoverBySound = true;
			Intent intent = new Intent();
			intent.setClass(Cocos2dxActivity.getContext(),
					ActivityUtil.getXuetangWebActivityClass());
			intent.putExtra("isFromErjiPopwin", true);
			AppConst.nextGlSignalType = 1;
			int asNum = Utils.strTryInt(id, 0);
			// School ids 1001 to 1013 open the VIP intro page and keep enterType as given.
			if (asNum >= 1001 && asNum <= 1013) {
				intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://"
						+ ((LogUtil.DEBUG) ? "test." : "")
						+ "h5.example/vip/intro?"
						+ "froms=school_" + id + "&as=" + id + "&type=" + type
						+ "&enterType=" + enterType + "&pkg=" + pkg + "&"
						+ customParams);
			} else {
				// -1 is rewritten to 0 in the field itself. The URL and the nEnterType extra both
				// carry 0, and a second run of this object takes the other branch.
				if (enterType == -1) {
					enterType = 0;
					intent.putExtra("startUrl", LogUtil.H5_PROTOCOL + "://"
							+ ((LogUtil.DEBUG) ? "test." : "")
							+ "h5.example/app/school/business?"
							+ "as=" + id + "&type=" + type + "&enterType="
							+ enterType + "&pkg=" + pkg + "&" + customParams);
				} else {
					intent.putExtra("startUrl", XuetangWebActivity.oneKeyPurchaseUrl + "?"
							+ "as=" + id + "&type=" + type + "&enterType="
							+ enterType + "&pkg=" + pkg + "&" + customParams);
				}
			}
			intent.putExtra("nEnterType", enterType);
			Norvomex.this.startActivity(intent);
		}

	}

	private boolean screenOnOrOff = true;

	private boolean onlyPauseActivity = false;
	private boolean isAutoRecoverBySound = false;

	private boolean killProcessByalarm = false;
	private boolean hasSetKillProcessAlarm = false;
	/**
	 * Wall-clock time in ms at which the process may be killed. -1 means no deadline.
	 */
	private long miliSecondsToKillProcess = -1;

	public Handler mainHandler;

}
