package com.norvomex.main;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.constant.BannerConst;
import com.norvomex.main.manager.UpdateDelegate;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.topon.ToponDrawAdManager;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.BaseAdView;
import com.norvomex.main.view.FloatView;
import com.norvomex.main.view.GroupDrawVideoAdView;
import com.norvomex.main.view.MainSceneWebView;
import com.norvomex.main.widgit.NetRequestDialog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Main Cocos2d-x activity. It hangs ad, banner, web view, permission-tip and debug overlays on the
 * first child of the content view, and exposes static helpers that act through the current
 * instance.
 */
public class Norvomex extends Cocos2dxActivity implements Handler.Callback,SensorEventListener,UpdateDelegate{

	public static Norvomex instance = null;

	private boolean onlyPauseActivity = false;//只执行activity的pause
	private boolean onlyResumeActivity = false;//只执行activity的resume
	private TextView tv_stayTime;
	private ImageView ivSplash;
	private RelativeLayout interAdContainer;
	private RelativeLayout drawVideoAdContainer;
	private ViewGroup bannerContainer;
	
	private boolean isFromBackground = false;
	/**
	 * volatile makes writes to this flag visible to threads other than the one that wrote them.
	 */
	private volatile boolean onForegroundState = false;

	private boolean isJumpRecordSetting = false;


	private static boolean isMenuinfoSetOnce = false;


	private static Runnable recordTask = null;

	private NetRequestDialog loadingDialog;

	public Handler mainHandler;

	private MainSceneWebView mainSceneWebView;
	private View permissionTipsContainer;
	private View permissionTipsContainer_h;
	private TextView tv_prompt_title_h;
	private TextView tv_prompt_memo_h;
	private TextView tv_prompt_title;
	private TextView tv_prompt_memo;

	private boolean needCheckMainsceneVisible = false;
	
	@Override
	protected void onResume() {
		LogUtil.i("XBL_ADVERT","start-check Norvomex resetXbltoMainViewOnGlThread onResume start--->AppConst.nextGlSignalType:"+AppConst.nextGlSignalType
				+",onlyResumeActivity:"+onlyResumeActivity);
		onlyPauseActivity = false;
		onForegroundState = true;
		AppConst.isGuideLoginUiOnTop = false;
		
		// The flag picks the lighter super resume for one cycle only. It is cleared right after,
		// so the next resume does a full super.onResume.
		if(onlyResumeActivity) {
			super.onResumeOnlyActivity();
		}else {
			super.onResume();
		}
		StatService.onResume(this);
		onlyResumeActivity = false;


				
		muteAudio(true);

		setNewErjiInfoOnGlThread(true);
		
		// isFromBackground is false only until the first resume, so the cold-start statistics are
		// sent once per activity instance.
		if(!isFromBackground) {
			//百度统计
			isFromBackground = true;
			statisticsBaidu("splashad","cold_startup");
			if(Utils.isVip()) {
				statisticsBaidu("splashad","cold_startup_vip");
			}
			statisticsBaidu("deviceinfo",Settings.isHd==1?"IS_HD":"NOT_HD");
		}
		
		if(!Settings.BaiduMobAd_CHANNEL.contains("seewo")) {
			//恢复进入其它页面前的屏幕方向
			LogUtil.i("TOPONADMANAGER","isPortraitBeforEnterOtherPage:"+AppConst.isPortraitBeforEnterOtherPage);
			// 1 requests portrait and 0 landscape. Channels whose name contains the checked marker
			// keep their current orientation.
			setRequestedOrientation(AppConst.isPortraitBeforEnterOtherPage?1:0);
		}

		// Values 1 and 3 reset the GL main view and 2 refreshes the Lua view. The signal is then
		// cleared so it acts on one resume only.
		if(AppConst.nextGlSignalType ==1 || AppConst.nextGlSignalType ==3) {
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_RESET_GLMAINVIEW"));
		}else if(AppConst.nextGlSignalType ==2) {
			refreshLuaViewOnGlThread();
		}
		
		AppConst.nextGlSignalType = 0;

		// Each add method returns early once its view exists and leaves the field null on failure.
		// Calling them on every resume therefore creates each overlay once and retries any that
		// failed.
		addDrawVideoAdContainer();
		addInterAdContainer();
		addBannerContainer();
		addStayTimeView();
		
		//如果是由于看完广告回来，则回调
		if(AppConst.isEverGetVideoReward) {
			AppConst.isEverGetVideoReward = false;
			JavaUtil.playDialogAdCallbackOnGLThread(1,500L);
		}

		BannerConst.resumeNativeUnifiedADData();

		if(AdvertConst.drawTypeway==1){
			ToponDrawAdManager.resumeNativeUnifiedADData(this);
		}else{
			GroupDrawVideoAdView.resumeNativeUnifiedADData(this);
		}
		if(mainSceneWebView != null)
		{
			if(mainSceneWebView.isVisible())
			{
				mainSceneWebView.onResume();
			}
		}
		BaseAdView.checkNeedShowAd(this);
		// Coming back from the record-permission settings page: if granted, the stored recordTask
		// runs; if not, voice is reported as refused after 3 seconds.
		if(isJumpRecordSetting){
			isJumpRecordSetting = false;
			if(PermissionUtil.hasRecordPermission(this)){
				if(recordTask!=null){
					ThreadPoolUtil.execute(recordTask);
				}
			}else{
				mainHandler.postDelayed(()->{
					acceptedVoiceOnGlThread(0);
				}, 3000);
			}
		}

		// Commands held back behind message 47 are replayed here instead. The message is removed
		// first so they do not also run from the handler, and the list is cleared after the
		// replay.
		if(mainHandler.hasMessages(47)){
			LogUtil.i("XBL_ADVERT","start-check Norvomex onResume--->hasMessages MSG_DELAY_EXECUTE_WEBCMD jsonValue:"+AppConst.delayExecuteCommandJsonArray);
			mainHandler.removeMessages(47);
			if(AppConst.delayExecuteCommandJsonArray!=null&&AppConst.delayExecuteCommandJsonArray.size()>0){
				ThreadPoolUtil.executeDelay(()-> {
					for (String jsonValue : AppConst.delayExecuteCommandJsonArray) {
						JavaUtil.transValueToCocosOnGlThread(jsonValue);
					}
					AppConst.delayExecuteCommandJsonArray.clear();
				}, 100);
			}
		}

		//需要时重新让主场景可见
		if(needCheckMainsceneVisible){
			setMainSceneVisibleTargetS(true);
		}

		LogUtil.i("XBL_ADVERT","HorModelBanner Norvomex onResume");
	}

	private void addBannerContainer() {
		if(bannerContainer!=null){
			return;
		}
		// The overlay is attached only when the content root's first child is a FrameLayout;
		// otherwise the field stays null.
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				bannerContainer = new RelativeLayout(this);
				bannerContainer.setVisibility(View.GONE);
				// Example with X_DENSITY 2: width 408, height round(408 / 6.4) = 64, top margin
				// 10, left and right margins 116.
				int bannerWidth = (int)(204*AppConst.X_DENSITY);
				float bannerRadio = 6.4F;
				int bannerHeight = Math.round(bannerWidth/bannerRadio);
				FrameLayout.LayoutParams bannerLayout = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
				bannerLayout.topMargin = (int)(5*AppConst.X_DENSITY);
				int leftMargin = (int)(58*AppConst.X_DENSITY);
				bannerLayout.leftMargin = leftMargin;
				bannerLayout.rightMargin = leftMargin;
				((FrameLayout) contentView).addView(bannerContainer,bannerLayout);
				bannerContainer.setBackgroundColor(Color.TRANSPARENT);
				// With X_DENSITY 2 the region is left 116, top 10, right 524, bottom 10 + 1224 /
				// 20 = 71 (integer division).
				BannerConst.setBannerRegion(leftMargin,
						(int)(5*AppConst.X_DENSITY),
						(int)(262*AppConst.X_DENSITY),
						(int)(5*AppConst.X_DENSITY) + (int)(612*AppConst.X_DENSITY)/20);
			}
		}
		catch (Exception e){
			bannerContainer = null;
		}
	}

	public ViewGroup getBannerContainer() {
		return bannerContainer;
	}

	
	private void addInterAdContainer() {
		if(interAdContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				interAdContainer = new RelativeLayout(this);
				interAdContainer.setVisibility(View.GONE);
				ivSplash = new ImageView(this);
				RelativeLayout.LayoutParams ivLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				ivSplash.setScaleType(ImageView.ScaleType.FIT_XY);
				interAdContainer.addView(ivSplash,ivLayout);
				FrameLayout.LayoutParams interAdLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				interAdLayout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(interAdContainer,interAdLayout);
				interAdContainer.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			interAdContainer = null;
		}
	}
	private void addDrawVideoAdContainer() {
		if(drawVideoAdContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				drawVideoAdContainer = new RelativeLayout(this);
				drawVideoAdContainer.setVisibility(View.GONE);

				// Width is the smaller and height the larger visual screen size, so the area is
				// portrait-shaped in either orientation.
				FrameLayout.LayoutParams interAdLayout = new FrameLayout.LayoutParams(Utils.getSmallerScreenVisualSize(), Utils.getBiggerScreenVisualSize());
				interAdLayout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(drawVideoAdContainer,interAdLayout);
				drawVideoAdContainer.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			drawVideoAdContainer = null;
		}
	}

	/**
	 * With isCreate false this only returns the existing web view, which may be null.
	 */
	public MainSceneWebView getWebviewContainer(boolean isCreate){
		if(isCreate) {
			addWebviewContainer();
		}
		return mainSceneWebView;
	}

	private void addWebviewContainer() {
		if(mainSceneWebView!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				mainSceneWebView = MainSceneWebView.getInstance(this);
				// The web view starts invisible; the main scene decides when to show it.
				mainSceneWebView.getParentView().setVisibility(View.INVISIBLE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layout.gravity = Gravity.CENTER;
				((FrameLayout) contentView).addView(mainSceneWebView.getParentView(),layout);
				mainSceneWebView.getParentView().setBackgroundColor(Color.TRANSPARENT);
			}
		}
		catch (Exception e){
			mainSceneWebView = null;
		}
	}
	
	private void addStayTimeView() {
		// The debug stay-time label exists only when both debug flags are on. It starts the
		// message 48 cycle one second after being added.
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(tv_stayTime!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				tv_stayTime = new TextView(this);
				tv_stayTime.setTextColor(0xaaff0000);
				tv_stayTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
				FrameLayout.LayoutParams tv_stayTimeLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				tv_stayTimeLayout.gravity = Gravity.LEFT|Gravity.BOTTOM;
				((FrameLayout) contentView).addView(tv_stayTime,tv_stayTimeLayout);
				
				Utils.sendEmptyMessageDelayed(mainHandler,48,1000);
			}
		}
		catch (Exception e){
			tv_stayTime = null;
		}
	}
	
	public static void bringStayTimeViewToFront() {
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(instance!=null&&instance.tv_stayTime!=null) {
			instance.tv_stayTime.bringToFront();
		}	
	}
	public static void bringStayTimeViewToFrontOnGlThread() {
		if(!LogUtil.DEBUG||!LogUtil.LOG_DEBUG) {
			return;
		}
		if(instance!=null&&instance.tv_stayTime!=null){
			// View changes must run on the UI thread, so this variant posts the call there.
			instance.runOnUiThread(()-> {
				instance.tv_stayTime.bringToFront();
			});
		}
	}

	/**
	 * The portrait and landscape tip layouts are each built only in their own orientation, so at
	 * most the current orientation's one may exist.
	 */
	private void addPermissionTipsContainer() {
		if(!Utils.isOrientationPortrait(this)){
			return;
		}
		if(permissionTipsContainer!=null) return;
		try{
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if(contentView instanceof FrameLayout){
				permissionTipsContainer = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips, null);
				permissionTipsContainer.setVisibility(View.GONE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				((FrameLayout) contentView).addView(permissionTipsContainer,layout);
				permissionTipsContainer.setBackgroundColor(Color.TRANSPARENT);

				tv_prompt_title = permissionTipsContainer.findViewById(R.id.tv_prompt_title);
				tv_prompt_memo = permissionTipsContainer.findViewById(R.id.tv_prompt_memo);
			}
		}
		catch (Exception e){
			permissionTipsContainer = null;
		}
	}
	private void addPermissionTipsContainerH() {
		if (Utils.isOrientationPortrait(this)) {
			return;
		}
		if (permissionTipsContainer_h != null) return;
		try {
			View contentView = ((FrameLayout) (getWindow().getDecorView().findViewById(android.R.id.content))).getChildAt(0);
			if (contentView instanceof FrameLayout) {
				permissionTipsContainer_h = LayoutInflater.from(this).inflate(R.layout.layout_permission_tips_h, null);
				permissionTipsContainer_h.setVisibility(View.GONE);
				FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				((FrameLayout) contentView).addView(permissionTipsContainer_h, layout);
				permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);

				tv_prompt_title_h = permissionTipsContainer_h.findViewById(R.id.tv_prompt_title);
				tv_prompt_memo_h = permissionTipsContainer_h.findViewById(R.id.tv_prompt_memo);
			}
		} catch (Exception e) {
			permissionTipsContainer_h = null;
		}
	}
	/**
	 * Both tip layouts are hidden first. If the layout for the current orientation was never
	 * built, nothing is shown.
	 */
	private void showPermissionTipsContainer(String title,String memo){
		hidePermissionTipsContainer();
		if(Utils.isOrientationPortrait(this)) {
			if (permissionTipsContainer != null) {
				permissionTipsContainer.setVisibility(View.VISIBLE);
				tv_prompt_title.setText(title);
				tv_prompt_memo.setText(memo);
			}
			if (permissionTipsContainer_h != null) {
				permissionTipsContainer_h.setVisibility(View.GONE);
			}
		}else{
			if (permissionTipsContainer != null) {
				permissionTipsContainer.setVisibility(View.GONE);
			}
			if (permissionTipsContainer_h != null) {
				permissionTipsContainer_h.setVisibility(View.VISIBLE);
				tv_prompt_title_h.setText(title);
				tv_prompt_memo_h.setText(memo);
			}
		}
	}
	private void hidePermissionTipsContainer(){
		if(permissionTipsContainer!=null){
			permissionTipsContainer.setVisibility(View.GONE);
		}
		if(permissionTipsContainer_h!=null){
			permissionTipsContainer_h.setVisibility(View.GONE);
		}
	}
	
	public static void sendRemoveWhiteBgmsg(long delayTime) {
		try{
			if(instance!=null) {
				// A pending message 32 is dropped first, so only the latest delay counts.
				if(instance.mainHandler.hasMessages(32)) {
					instance.mainHandler.removeMessages(32);
				}
				instance.mainHandler.sendEmptyMessageDelayed(32,delayTime);
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}
	public static void cancelRemoveWhiteBgmsg() {
		try{
			if(instance!=null&&instance.mainHandler.hasMessages(32)) {
				instance.mainHandler.removeMessages(32);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}

	
	public static void cancelCheckStartSoundmsg() {
		try{
			if(instance!=null&&instance.mainHandler.hasMessages(46)) {
				instance.mainHandler.removeMessages(46);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}	
	}

	public static void setWhiteMask(boolean showMask, long delMil, String tag) {
		try{
			LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->visible:"+showMask+",isNeedShowAd:"+Utils.isNeedShowAd()+",interAdContainer==null:"+(instance.interAdContainer==null));
			// The mask is changed only while ads are needed and the ad container exists.
			if(instance!=null&&Utils.isNeedShowAd()&&instance.interAdContainer!=null){
				if(showMask) {
					instance.interAdContainer.setVisibility(View.VISIBLE);
					instance.ivSplash.setImageResource(R.drawable.white);
				}else{
					if(instance.mainHandler!=null) {
						// A delMil below 1 hides the mask at once; otherwise the hide is posted on
						// mainHandler after delMil milliseconds.
						if (delMil < 1) {
							LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->2");
							instance.interAdContainer.setVisibility(View.GONE);
							instance.ivSplash.setImageResource(R.color.transparent);
						}else{
							instance.mainHandler.postDelayed(()-> {
								LogUtil.i("XBL_ADVERT",tag+" setWhiteMask--->3");
								instance.interAdContainer.setVisibility(View.GONE);
								instance.ivSplash.setImageResource(R.color.transparent);
							}, delMil);
						}
					}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	public static void setBlackMask() {
		try{
			LogUtil.i("XBL_ADVERT","setBlackMask--->");
			// The black image is set only after an advert has been shown at least once.
			if(instance!=null&&AdvertConst.everShowAdvert&&instance.interAdContainer!=null){
				instance.ivSplash.setImageResource(R.color.black);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public RelativeLayout getDrawVideoAdContainer() {
		return drawVideoAdContainer;
	}

	public RelativeLayout getInterAdContainer() {
		return interAdContainer;
	}

	public static void showSpiritFloatView(){
		LogUtil.i("XBL_BASE","Norvomex spirit-bead-log showSpiritFloatView--->");
		execOnUiThread(() -> {
			// Only the last bead in the list is used. The float view appears only when a spirit
			// cycle has played and that bead's total is above zero.
			if(AppConst.lastPlaySpiritCycle>0) {
				SpiritBead spiritBead = null;
				if(AppConst.spiritBeadList!=null&&AppConst.spiritBeadList.size()>0) {
					spiritBead = AppConst.spiritBeadList.get(AppConst.spiritBeadList.size() - 1);
				}
				if(spiritBead!=null&&spiritBead.getTotal()>0) {
					FloatView.getInstance(instance,instance.getCocosFragment()).show(spiritBead);
				}
			}
		});
	}
	public static void stopSpiritFloatView(){
		LogUtil.i("XBL_BASE","Norvomex spirit-bead-log stopSpiritFloatView--->");
		execOnUiThread(() -> {
			if (FloatView.containsKey(instance)) {
				FloatView.stop(instance,false);
			}
		});
	}

	public static void showLoadingDialog(){
		LogUtil.i("XBL_BASE","showLoadingDialog--->");
		if(instance==null){
			return;
		}
		if (instance.loadingDialog == null) {
			instance.loadingDialog = NetRequestDialog.createDialogWithoutMsg(instance);
		}
		// The dialog cannot be closed by the user or by touching outside it. Message 30 is
		// rescheduled 10 seconds after every show and cancelled on dismiss.
		instance.loadingDialog.setDismissEnabled(false)
				.setCanceledOnTouchOutside(false);
		if(!instance.loadingDialog.isShowing())
			instance.loadingDialog.show();
		if(instance.mainHandler!=null) {
			if (instance.mainHandler.hasMessages(30)) {
				instance.mainHandler.removeMessages(30);
			}
			instance.mainHandler.sendEmptyMessageDelayed(30, 10 * 1000);
		}
	}
	public static void dismissLoadingDialog(){
		LogUtil.i("XBL_BASE","dismissLoadingDialog--->");
		if(instance==null){
			return;
		}
		if (instance.loadingDialog != null && instance.loadingDialog.isShowing()) {
			instance.loadingDialog.dismiss();
		}
		if(instance.mainHandler!=null&&instance.mainHandler.hasMessages(30)){
			instance.mainHandler.removeMessages(30);
		}
	}

	/**
	 * With needConsiderExeOnce true, this returns once isMenuinfoSetOnce is set. The flag is set
	 * only when Settings.uclist is non-empty, so an empty list is retried on every resume.
	 */
	public static void setNewErjiInfoOnGlThread(boolean needConsiderExeOnce) {
		LogUtil.i("XBL_BASE","setNewErjiInfoOnGlThread--->thread:"+Thread.currentThread().getName()+",needConsiderExeOnce:"+needConsiderExeOnce+",isMenuinfoSetOnce:"+isMenuinfoSetOnce+",mypid:"+Process.myPid());
		if(needConsiderExeOnce&&isMenuinfoSetOnce){
			return;
		}
		execOnGLThread(new Runnable() {
			
			@Override
			public void run() {	
				
				String uclist = Settings.uclist;
				if (!TextUtils.isEmpty(uclist)) {
					isMenuinfoSetOnce = true;
				}
				LogUtil.i("XBL_BASE","setNewErjiInfoOnGlThread--->thread:"+Thread.currentThread().getName()+",setNewUserBuyListInfo and setNewMenuInfoAll--->isMenuinfoSetOnce:"+isMenuinfoSetOnce+",mypid:"+Process.myPid());
				if (!TextUtils.isEmpty(uclist)) {
					setNewUserBuyListInfo(uclist,false);
				}
				
			}
		});
	}
	
	
}
