package com.norvomex.main;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import com.norvomex.main.activity.ShowENdrTrySuccAdActivity;
import com.norvomex.main.activityutil.ScanZipUtil;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.SoundDetectUtil;
import com.norvomex.main.util.SoundMonitUtil;
import com.norvomex.main.util.SoundRecorder2;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.util.UtilsRecord;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that bridges the Cocos2d-x side to Android services such as recording, permissions,
 * WeChat and settings. The static instance is read by the static entry points, and several of them
 * assume it is already set.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback , SensorEventListener, UpdateDelegate{
	public static Norvomex instance = null;
	public Handler mainHandler;
	private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
	private volatile boolean onForegroundState = false;
	private static Context mContext = null;
	private String wxSuscribetag = "";
	private AudioManager audioManager = null;
	private boolean isJumpRecordSetting = false;

	/**
	 * Unmutes the music stream and creates the AudioManager lazily. Any failure is only printed.
	 */
	private void ensureAudioNormal(){
		try {
			if (audioManager == null) {
				audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if(audioManager != null) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs instance to be set; the posted task dereferences it.
	 */
	public static void cancelAudioMute(){
		execOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.ensureAudioNormal();
			}
		});
	}

	/**
	 * Holds the start action for when the microphone permission is still missing. Every start call
	 * resets it to null first, so a request from an earlier call is never replayed. When run, it
	 * checks the permission again and either starts or asks again.
	 */
	private static Runnable recordTask;
	private void createRecordTask(final int contentType, final String contentId, final String tipAudio) {
		recordTask = new Runnable() {
			@Override
			public void run() {
				if(PermissionUtil.hasRecordPermission(Norvomex.this)) {
					SoundMonitUtil.getInstance().start(contentType, contentId, tipAudio);
					startRecordCallBackOnGlThread();
				}else{
					PermissionUtil.sendApplyRecordOnUiThread(Norvomex.this);
				}
			}
		};
	}

	private void createRecordTask(final int contentType, final String contentId, final String tipAudio, final int checkSoundTimeout) {
		recordTask = new Runnable() {
			@Override
			public void run() {
				if(PermissionUtil.hasRecordPermission(Norvomex.this)) {
					SoundDetectUtil.getInstance().start(contentType, contentId, tipAudio, checkSoundTimeout);
					startRecordCallBackOnGlThread();
				}else{
					PermissionUtil.sendApplyRecordOnUiThread(Norvomex.this);
				}
			}
		};
	}

	/**
	 * Starts at -1, so the first startSoundRecord call always passes the one-second check.
	 */
	private long lastRecordTick = -1;

	public void startCheckVoice(final int contentType, final String contentId, final String tipAudio){
		LogUtil.i("XBL_SOUND_RECOG","startCheckVoice--->contentType:"+contentType+",contentId:"+contentId+",tipAudio:"+tipAudio);
		recordTask = null;
		checkSoundTimeoutSeconds = -1;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			SoundMonitUtil.getInstance().start(contentType,contentId,tipAudio);
			startRecordCallBack();
		}, () -> createRecordTask(contentType, contentId, tipAudio)));
	}
	public void stopCheckVoice(){
		LogUtil.i("XBL_SOUND_RECOG","stopCheckVoice--->");
		SoundMonitUtil.getInstance().stop();
	}

	public static void startSoundRecord(final int contentType, final String contentId, final String tipAudio){
		LogUtil.i("XBL_SOUND_RECOG","startSoundRecord--->contentType:"+contentType+",contentId:"+contentId+",tipAudio:"+tipAudio);
		if(instance != null) {
			recordTask = null;
			checkSoundTimeoutSeconds = -1;
			execOnUiThread(() -> instance.checkRecordPermissionWithTask(() -> {
				// ignore restarts within one second
				if (System.currentTimeMillis() - instance.lastRecordTick < 1000) {
					return;
				}
				instance.lastRecordTick = System.currentTimeMillis();
				// Removing message 49 before scheduling it again keeps only one pending at a time.
				// Each accepted start therefore moves the 30 s deadline forward.
				Utils.removeMessage(instance.mainHandler, 49);
				// Any recording still running is stopped before the new one starts.
				SoundRecorder2.stopRecording();
				Utils.sendEmptyMessageDelayed(instance.mainHandler, 49, 30 * 1000);
				SoundRecorder2.startRecording(contentType, contentId, tipAudio);
				startRecordCallBack();
			}, () -> instance.createRecordTask(contentType, contentId, tipAudio)));
		}
	}
	public static void stopSoundRecord(){
		LogUtil.i("XBL_SOUND_RECOG","stopSoundRecord--->");
		if(instance != null){
			Utils.removeMessage(instance.mainHandler, 49);
			SoundRecorder2.stopRecording();
		}
	}

	/**
	 * Resets cameraTask, but the check runs only when instance is set.
	 */
	public static void startCamera(final Runnable grantedTask, final Runnable deniedTask) {
		cameraTask = null;
		if(instance != null){
			instance.runOnUiThread(() -> instance.checkCameraPermissionWithTask(grantedTask, deniedTask));
		}
	}

	private static Runnable cameraTask;

	/**
	 * -1 means there is no detection timeout. Only startDetectVoice sets a real value; every other
	 * start resets it to -1, and the permission guide dialog reads it.
	 */
	private static int checkSoundTimeoutSeconds = -1;

	/**
	 * Runs the granted or denied task synchronously. On denial, the denied task runs before the
	 * tip containers and prompt appear. If applyRecordShouldShow is -1 or 1, the system permission
	 * request is shown; any other value leads to the manual settings guide. Exceptions are
	 * swallowed, so a failing task ends silently.
	 */
	private void checkRecordPermissionWithTask(Runnable _grantedTask, Runnable _deniedTask){
		try {
			if(PermissionUtil.hasRecordPermission(this)){
				if(_grantedTask != null) {
					_grantedTask.run();
				}
			}else{
				if(_deniedTask != null) {
					_deniedTask.run();
				}

				addPermissionTipsContainer();
				addPermissionTipsContainerH();

				if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
					onWriteToCocosFileOnGlThread("开始申请【麦克风】权限1", 0);
					showPermissionTipsContainer("麦克风权限","用户小伴龙使用过程中的语音识别环节");
					PermissionUtil.applyRecordPermission(this);
				}else{
					onWriteToCocosFileOnGlThread("跳转手动打开【麦克风】权限界面2", 0);
					showRecordPermissionGuide();
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Same flow as the microphone check, keyed on applyCameraShouldShow, with request code 104.
	 */
	private void checkCameraPermissionWithTask(Runnable _grantedTask, Runnable _deniedTask){
		try {
			if(PermissionUtil.hasCameraPermission(this)){
				if(_grantedTask != null) {
					_grantedTask.run();
				}
			}else{
				if(_deniedTask != null) {
					_deniedTask.run();
				}

				addPermissionTipsContainer();
				addPermissionTipsContainerH();

				if(AppConst.applyCameraShouldShow == -1 || AppConst.applyCameraShouldShow == 1){
					onWriteToCocosFileOnGlThread("开始申请【摄像头】权限1", 0);
					showPermissionTipsContainer("摄像头权限","用于通过拍照方式来上传头像、画作或扫描二维码");
					PermissionUtil.sendApplyCamera(this, 104);
				}else{
					onWriteToCocosFileOnGlThread("跳转手动打开【摄像头】权限界面2", 0);
					showCameraPermissionGuide();
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * The parameter shadows the static field, so the static field must be set through the class
	 * name.
	 */
	public void startDetectVoice(final int contentType, final String contentId, final String tipAudio, final int checkSoundTimeoutSeconds){
		recordTask = null;
		Norvomex.checkSoundTimeoutSeconds = checkSoundTimeoutSeconds;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			SoundDetectUtil.getInstance().start(contentType, contentId, tipAudio, checkSoundTimeoutSeconds);
			startRecordCallBack();
		}, () -> createRecordTask(contentType, contentId, tipAudio, checkSoundTimeoutSeconds)));
	}

	public void stopDetectVoice(){
		SoundDetectUtil.getInstance().stop();
	}
	public static void showRecordPermissionGuideOnUiThread(){
		execOnUiThread(() -> instance.showRecordPermissionGuide());
	}
	private void showRecordPermissionGuide() {
		LogUtil.i("XBL_SOUND_RECOG", "Norvomex acceptedVoiceOnGlThread-showRecordPermissionGuide--->checkSoundTimeoutSeconds:" + checkSoundTimeoutSeconds);
		addPermissionTipsContainer();
		addPermissionTipsContainerH();
		showPermissionTipsContainer("麦克风权限","用户小伴龙使用过程中的语音识别环节");
		DialogAdapter permissionAdapter = new DialogAdapter(){

			@Override
			public void onRightClick() {
				// Marks that the user left for the system settings screen.
				isJumpRecordSetting = true;
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", Norvomex.this.getPackageName(), null);
				intent.setData(uri);
				Norvomex.this.startActivity(intent);
			}

			@Override
			public void onLeftClick(){
				// Waits 3 s and then reports 0 to the Cocos side only if the permission is still
				// missing.
				if(!PermissionUtil.hasRecordPermission(Norvomex.this)) {
					mainHandler.postDelayed(() -> acceptedVoiceOnGlThread(0), 3000);
				}
			}

			@Override
			public void onDismissDialog(){
				hidePermissionTipsContainer();
				// Only a detection call (timeout > 0) reports 0 when the dialog closes. Plain
				// record requests keep -1 and report nothing.
				if(checkSoundTimeoutSeconds > 0) {
					LogUtil.i("XBL_SOUND_RECOG", "Norvomex acceptedVoiceOnGlThread-showRecordPermissionGuide onDismissDialog acceptedVoiceOnGlThread--->checkSoundTimeoutSeconds:" + checkSoundTimeoutSeconds);
					acceptedVoiceOnGlThread(0);
				}
			}
		};

		permissionAdapter.putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommand", "设置")
				.putParameter("rightColor", Color.parseColor("#ff0000"))
				.putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true)
				.putParameter("promptSize", 11)
				.putParameter("textGravity", Gravity.CENTER)
				.putParameter("KEY_HAS_SHADOW_EFFECT", false)
				.putParameter("KEY_STAY_DURATION", 1000*(checkSoundTimeoutSeconds == -1 || checkSoundTimeoutSeconds >= 6 ? checkSoundTimeoutSeconds : 8))
				.putParameter("prompt", "需要麦克风权限才能录音，\n是否前往设置?");
		DialogFactory.showSimplePromptDialog(this, permissionAdapter);
	}

	private void showCameraPermissionGuide() {
		LogUtil.i("XBL_SOUND_RECOG","Norvomex showAlbumPermissionGuide--->");

		addPermissionTipsContainer();
		addPermissionTipsContainerH();
		showPermissionTipsContainer("摄像头权限","用于通过拍照方式来上传头像、画作或扫描二维码");

		DialogAdapter permissionAdapter = new DialogAdapter(){

			@Override
			public void onRightClick() {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", Norvomex.this.getPackageName(), null);
				intent.setData(uri);
				Norvomex.this.startActivity(intent);
			}

			@Override
			public void onDismissDialog(){
				hidePermissionTipsContainer();
			}

			@Override
			public void onLeftClick() {
			}
		};

		permissionAdapter.putParameter("leftCommandRid", R.string.cancel)
				.putParameter("rightCommand", "设置")
				.putParameter("rightColor", Color.parseColor("#ff0000"))
				.putParameter("leftColor", Color.parseColor("#000000"))
				.putParameter("fontBold", true)
				.putParameter("promptSize", 11)
				.putParameter("textGravity", Gravity.CENTER)
				.putParameter("KEY_HAS_SHADOW_EFFECT", false)
				.putParameter("prompt", "需要摄像头权限才能通过拍照方式来上传头像、画作或扫描二维码，\n是否前往设置?");
		DialogFactory.showSimplePromptDialog(this, permissionAdapter);
	}

	public static void applyRecordPermissionWithDialog(){
		execOnUiThread(() -> instance.checkRecordPermissionWithTask(null, null));
	}

	/**
	 * Returns true before the permission check has run on the UI thread. With no denied task, a
	 * missing permission leaves no retry behind.
	 */
	public boolean startRecord(final int contentType, final String contentId, final String tipAudio){
		checkSoundTimeoutSeconds = -1;
		runOnUiThread(() -> checkRecordPermissionWithTask(() -> {
			try {
				UtilsRecord.getInstance().start(contentType, contentId, tipAudio, true);
				UtilsRecord.getInstance().haveHighSound = true;
				UtilsRecord.getInstance().startWriteData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, null));
		return true;
	}

	/**
	 * Returns true at once; the stop itself runs later on the UI thread.
	 */
	public boolean stopRecord(final boolean _saveFlag){
		LogUtil.i("XBL_SOUND_RECOG", "Norvomex stopRecord--->saveFlag:"+_saveFlag);
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().stop(_saveFlag);
			}
		});
		return true;
	}

	public void prepareAmrStorage(){
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().prepareAmrStorage();
				SoundRecorder2.prepareAmrStorage();
			}
		});
	}

	public void uploadAfterSuccessPlay(){
		runOnUiThread(new Runnable() {
			public void run() {
				UtilsRecord.getInstance().uploadAfterSuccessPlay();
				SoundRecorder2.uploadAfterSuccessPlay();
			}
		});
	}

	//================================回调方法===========================================

	public static void acceptedVoiceOnGlThread(final int receive){
		LogUtil.i("XBL_SOUND_RECOG","acceptedVoiceOnGlThread--->receive:"+receive);
		execOnGLThread(new Runnable() {
			public void run() {
				acceptedVoice(receive);
			}
		});
	}

	public boolean isForeground() {
		return onForegroundState;
	}

	public static void resetXbltoMainViewOnGlThread(){
		LogUtil.i("XBL_BASE","resetXbltoMainViewOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				// The call type is consumed first and reset afterwards. Swapping these two lines
				// would pass the reset value instead.
				resetXbltoMainView(AppConst.m_nToMainViewCallType);
				AppConst.resetCallType();
			}
		});
	}

	public void refreshLuaViewOnGlThread(){
		LogUtil.i("XBL_PAY","refreshLuaViewOnGlThread--->");
		runOnGLThread(new Runnable() {
			public void run() {
				refreshLuaView();
			}
		});
	}

	public static void startRecordCallBackOnGlThread(){
		LogUtil.i("XBL_BASE","startRecordCallBackOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				startRecordCallBack();
			}
		});
	}

	public static void stopRecordCallBackOnGlThread(){
		LogUtil.i("XBL_BASE","stopRecordCallBackOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				stopRecordCallBack();
			}
		});
	}

	//vip购买打开了
	public static void vipBuyOpenStatOnGlThread(){
		LogUtil.i("XBL_BASE","vipBuyOpenStatOnGlThread--->");
		execOnGLThread(new Runnable() {
			public void run() {
				vipBuyOpenStat();
			}
		});
	}

	/**
	 * Writes only when LogUtil.isAllowYBLog() is true. The flag argument is not read here.
	 */
	public static void onWriteToCocosFileOnGlThread(final String sInfo,final boolean flag,final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToCocosFileOnGlThread sInfo = " + sInfo);
		if(LogUtil.isAllowYBLog()) {
			execOnGLThread(new Runnable() {
				public void run() {
					onWriteToCocosFile(sInfo, nType);
				}
			});
		}
	}

	public static void onWriteToCocosFileOnGlThread(final String sInfo, final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToCocosFileOnGlThread2 sInfo = " + sInfo);
		if(LogUtil.isAllowYBLog()) {
			execOnGLThread(new Runnable() {
				public void run() {
					onWriteToCocosFile(sInfo, nType);
				}
			});
		}
	}
	@Override
	public void onWriteToYbLogOnGlThread(final String sInfo, final int nType){
		LogUtil.i("XBL_STARTUP","onWriteToYbLogOnGlThread sInfo = " + sInfo);
		execOnGLThread(new Runnable() {
			public void run() {
				onWriteToCocosFile(sInfo, nType);
			}
		});
	}

	// the first network state notification is only recorded, not forwarded
	private static void onNetStateHadChangeListenerOnGlThread(final int state){
		if(!netStateHadChanged) {
			netStateHadChanged = true;
			return;
		}
		execOnGLThread(new Runnable() {
			public void run() {
				onNetStateHadChangeListener(state);
			}
		});
	}

	public static void postNetErrorInfoServerOnGlThread(final String urlPath, final int code,final String errmsg){
		execOnGLThread(new Runnable() {
			public void run() {
				postNetErrorInfoServer(urlPath, code, errmsg);
			}
		});
	}

	public static void transValueToCocosOnGlThread(final int nCmd,final String sInfo) {
		execOnGLThread(new Runnable() {
			public void run() {
				transValueToCocos(nCmd, sInfo);
			}
		});
	}

	private static boolean netStateHadChanged = false;


	public void startShowWeiXinDingYueXiaoXi(final int scene, final String wxSuscribetag) {
		// The posted task reads this field when it runs, not when it is posted. A second call
		// before then replaces the tag.
		this.wxSuscribetag = wxSuscribetag;
		runOnUiThread(new Runnable() {
			public void run() {
				// Requires WeChat to be installed and to support one-time subscribe; otherwise a
				// toast is shown and nothing is sent.
				if (Utils.isAppInstalled(Norvomex.this, "com.tencent.mm")) {
					if (Utils.isWXAppSupportSubscribe(Norvomex.this)) {
						AppConst.isScribefromCocos = true;
						AppConst.wx_subscribe_transaction = Norvomex.this.wxSuscribetag;
						Utils.startWxonceSubscribe(Norvomex.this, scene);
						onCocosTongJiOnGlThread("wxdaofen", "fromPayresult");
					} else {
						ToastUtils.show(Norvomex.this, "当前微信版本过低");
					}
				} else {
					ToastUtils.show(Norvomex.this, "未安装微信");
				}
			}
		});
	}

	public void setUploadAudioEnable(final boolean needUploadAudio){
		UtilsRecord.needUploadAudio = needUploadAudio;
	}

	public void setWxminiEnable(final boolean wxMiniSwitch){
		AppConst.wxMiniSwitch = wxMiniSwitch;
	}

	public void showENdrTrySuccAdADialog(){
		startActivity(new Intent(this, ShowENdrTrySuccAdActivity.class));
	}

	/**
	 * 获得软件当前版本号
	 */
	public static String versionName(){
		Utils.getAppVersionName(instance);
		return LogUtil.UPGRADE_DEBUG ? "7.0.0" : AppConst.getApiVersion();
	}

	public static String fakeVersionName(){
		// The app version is queried only while CURRENT_VERSION_FAKE is empty.
		if(TextUtils.isEmpty(AppConst.CURRENT_VERSION_FAKE)) {
			Utils.getAppVersionName(instance);
		}
		return LogUtil.UPGRADE_DEBUG ? "7.0.0" : AppConst.CURRENT_VERSION_FAKE;
	}

	public int getIsHd(){
		return com.norvomex.main.Settings.isHd;
	}
	/**
	 * Returns a 0/1 flag, not a count. It rereads parent info so the flags are current.
	 */
	public int getMessageNum(){
		mBaseApplication.readBaseParentinfo();
		return (mBaseApplication.hasStudyReportNewsflag() || mBaseApplication.hasNewVersionNewsflag()) ? 1 : 0;
	}
	public int getHailuowuMessageNum(){
		return mBaseApplication.hasHailuoNewsflag() ? 1: 0;
	}
	public void scanZip(final String strType){
		runOnUiThread(new Runnable() {
			public void run() {
				ScanZipUtil.initzip(mContext,ScanZipUtil.ZipType.parseString(strType));
			}
		});
	}
}
