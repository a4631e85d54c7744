/*
 * Base class for the app's activities. It keeps a static registry of live instances (actList, plus
 * otherList for other activities added by hand) that static helpers scan to find, test or finish
 * activities. onCreate appends each instance and onDestroy removes it, so list order is the
 * creation order of instances still alive. It also resets resources to the default configuration,
 * applies full-screen flags and notch padding, and plays slide animations on start and finish.
 * Each instance has a wait dialog and a receiver that can close the splash screen, and the first
 * focus gain runs any pending AppConst.windowFocusTask once.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.ActivityLifeUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.NotchUtil;
import com.norvomex.main.widgit.NetRequestDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity{
	// 应用关闭动画不执行的标记
	public static final String EXIT_ANIM_DISABLE = "EXIT_ANIM_DISABLE";

	
	
	/**
	 * When true, the receiver closes SplashActivity.instance on a system-dialog-close or
	 * screen-off broadcast; nothing in this class sets it.
	 */
	protected boolean isFromPushClick = false;
	
	/**
	 * Shared by all instances; onCreate appends and onDestroy removes, so the last element is the
	 * newest instance still alive.
	 */
	private static List<BaseActivity> actList = new ArrayList<BaseActivity>();
	/**
	 * Filled and emptied only through addOtherActivity and removeOtherActivity; finishAll finishes
	 * these but does not remove them.
	 */
	private static List<Activity> otherList = new ArrayList<Activity>();
	private BaseBroadcastReceiver baseReceiver;
	public Context mContext;
	
	/**
	 * Set in onDestroy so finishAll can skip instances already destroyed.
	 */
	private boolean destroyFlag = false;
	
	protected boolean hasNotch = false; //是否有刘海屏
	
	public static void addOtherActivity(Activity act) {
		otherList.add(act);
	}
	public static void removeOtherActivity(Activity act) {
		otherList.remove(act);
	}
	
	// 使用默认配置，避免系统字体尺寸影响UI显示
	@Override
	public Resources getResources() {
		// Every access resets the configuration to defaults, including font scale, so the system
		// font size does not resize this app's text.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Must follow super.startActivity so the animation applies to that transition.
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out_dynamic);
	}
	public void startActivityWithoutAnim(Intent intent) {
		super.startActivity(intent);
		// Resource id 0 means no animation for either side.
		overridePendingTransition(0, 0);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out_dynamic);
	}
	
	@Override
	public void finish() {
		//关闭等待对话框
		closeWaitDialog();
		
		super.finish();
		
		// The reverse slide plays only when AppConst.isPortraitBeforEnterOtherPage is set;
		// otherwise 0,0 turns the exit animation off.
		overridePendingTransition(AppConst.isPortraitBeforEnterOtherPage ? R.anim.anim_left_in : 0,
				AppConst.isPortraitBeforEnterOtherPage ? R.anim.anim_left_out : 0);
	}

	public void finishWithoutAnim() {
		super.finish();
		overridePendingTransition(0, 0);
	}
	
	public void setNavigationBarColor(String hexColor) {
		Window window = getWindow();
		// Color.parseColor expects forms like #RRGGBB or #AARRGGBB and throws
		// IllegalArgumentException on others; this method does not catch it.
		window.setNavigationBarColor(Color.parseColor(hexColor));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags are set before super.onCreate so the window is configured before any
		// content is attached.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止锁屏
		setWindowFlags();//全屏并隐藏状态栏和虚拟键
		super.onCreate(savedInstanceState);
		registerBroadcast();
		
		// startType is read before this instance joins actList. The first activity of a fresh
		// process sees an empty list and gets 1; any later one, such as a second screen opened on
		// top, gets 2.
		startType = (BaseActivity.hasActivity()) ? 2 : 1;
		
		actList.add(this);
		
		// hasNotch must be known before setContentView, because adaptNotch reads it there.
		hasNotch = NotchUtil.hasNotchAtOPPO(this);
		
		mContext = this;
	}
	
	protected void setWindowFlags() {
		try {
			// Immersive flags apply only when Settings.factory is null or empty; any exception is
			// swallowed.
			if(TextUtils.isEmpty(Settings.factory)) {//非工厂包才执行
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after the layout is inflated so that view_statusbar can be found.
		adaptNotch();
	}
	
	protected void adaptNotch() {
		try {
			if(hasNotch) {
				// If the layout has no view_statusbar, the lookup throws and the catch ignores it.
				int statusbarHeight = NotchUtil.getStatusBarHeight(this);
				//레이아웃높이변경(statusbar높이만큼)
				findViewById(R.id.view_statusbar).getLayoutParams().height = statusbarHeight;
			}
		} catch (Exception e) {
		}
	}

	private void registerBroadcast() {
		try {
			// The receiver object is reused if one already exists; each registration is paired
			// with the unregister in onDestroy.
			if (baseReceiver == null) {
				baseReceiver = new BaseBroadcastReceiver();
			}
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			iFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(baseReceiver, iFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 恢复某个可点击对象的点击 功能 */
	protected void resumeClickedView(final View v){
		// Only schedules re-enabling after 500 ms and does not disable the view itself, unlike
		// resumeViewsEnabled.
		if(v == null){
			return;
		}
		v.postDelayed(new Runnable() {
			public void run() {
				v.setEnabled(true);
			}
		}, 500);
	}
	
	/** 恢复某组可点击对象的点击 功能 */
	protected void resumeViewsEnabled(View ... views){
		if(views == null || views.length == 0){
			return;
		}
		// Each view is disabled now and re-enabled 500 ms later, blocking repeated taps in that
		// window.
		for (final View v : views) {
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				public void run() {
					v.setEnabled(true);
				}
			}, 500);
		}
	}

	protected int startType = 1;//登陆方式（1登陆=新打开或重启；2热启动= 已经运行后，再次启动）

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i("XBL_STARTUP", this.getClass().getName()+"  onStop--->");
	}
	@Override
	protected void onStart(){
		super.onStart();
		LogUtil.i("XBL_STARTUP", this.getClass().getName()+"  onStart--->");
		LogUtil.i("XBL_ADVERT", "BaseActivity setWhiteMask onStart--->call hotStartSplashAd!");
		// Every onStart of any subclass asks ActivityLifeUtil for its hot-start splash ad
		// handling.
		ActivityLifeUtil.hotStartSplashAd();
		
	}

	@Override
	protected void onResume(){
		super.onResume();
		LogUtil.i("XBL_ADVERT", "HorModelBanner BaseActivity onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		
		// Pairs with registerBroadcast in onCreate; clearing the field means a later call skips
		// the unregister.
		if (baseReceiver != null) {
			unregisterReceiver(baseReceiver);
			baseReceiver = null;
		}
		
		destroyFlag = true;
		
		// After removal, hasActivity and the lookup helpers no longer see this instance.
		actList.remove(this);
		
		mContext = null;
	}
	
	public boolean getDestroyFlag(){
		return destroyFlag;
	}
	
	public static void finishAll() {
        try {
            LogUtil.i("XBL_ADVERT", "BaseActivity finishAll--->");
            if (actList != null && actList.size() > 0) {
                for (BaseActivity act : actList) {
                    // XuetangWebActivity is closed through its own finishSelf instead of finish;
                    // an exception at any step silently stops the remaining finishes.
                    if (!act.destroyFlag) {
                    	if(act instanceof XuetangWebActivity){
                    		((XuetangWebActivity)act).finishSelf();
                    	} else {
                    		act.finish();
                    	}
                    }
                }
            }
            if (otherList != null && otherList.size() > 0) {
                for (Activity act : otherList) {
                    act.finish();
                }
            }
        } catch (Exception e) {
        }
    }
	
	public static void finishAllWithoutSplashAd() {
        try {
        	LogUtil.i("XBL_ADVERT", "start-check Norvomex BaseActivity finishAllWithoutSplashAd--->");
            if (actList != null && actList.size() > 0) {
                // Finishes in creation order and stops at the first ad activity, so that ad screen
                // and every newer one stay open. For example, [Main, AdToutiaoActivity, Web]
                // finishes only Main.
                for (BaseActivity act : actList) {
                    if ((act instanceof AdBayesActivity) || (act instanceof AdBaiDuActivity) || (act instanceof AdToutiaoActivity)
                    || (act instanceof AdKsActivity) || (act instanceof XblNewAdActivity) || (act instanceof AdGdtActivity)
                    || (act instanceof AdScreenActivity) || (act instanceof AdDJTActivity) || (act instanceof AdToponActivity)) {
                        break;
                    }
                    act.finish();
                }
            }
        } catch (Exception e) {
        }
    }
	
    public static boolean hasActivity() {
		return actList != null && actList.size() > 0;
	}
	
	private NetRequestDialog waitDialog = null;
	/** 显示数据加载等待中对话框*/
	protected void showWaitDialog(String message) {
		// The dialog is built once with the first message; later messages are ignored until
		// closeWaitDialog clears it.
		if(waitDialog == null) {
			waitDialog = NetRequestDialog.createDialogWithMsg(this, message);
		}
		// Users cannot dismiss the dialog themselves; only closeWaitDialog, which finish also
		// calls, removes it.
		waitDialog.setDismissEnabled(false).setCanceledOnTouchOutside(false);
		if(!waitDialog.isShowing()) {
			waitDialog.show();
		}
	}
	/** 关闭数据加载等待中对话框*/
	protected void closeWaitDialog() {
		if(waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	/** 当前是否有XuetangWebActivity*/
	public static boolean hasXuetangWebviewActivity(){
		if (actList != null && actList.size() > 0) {
			for(Activity act : actList){
				if(act instanceof XuetangWebActivity){
					LogUtil.i("XBL_PAY", "hasXuetangWebviewActivity--->true");
					return true;
				}
			}
		}
		LogUtil.i("XBL_PAY", "hasXuetangWebviewActivity--->false");
		return false;
	}
	
	/** 当前是否有游戏webview*/
	public static boolean hasGameWebActivity(){
		if (actList != null && actList.size() > 0) {
			for(Activity act : actList){
				if(act instanceof GameWebActivity){
					return true;
				}
			}
		}
		return false;
	}
	
	/** 当前是否有系统设置页（settingActivity） */
	public static boolean hasSettingActivity(){
		if (actList != null && actList.size() > 0) {
			for(Activity act : actList){
				if(act instanceof SettingActivity){
					return true;
				}
			}
		}
		return false;
	}
	
	/** 最后加入的 Activity是否为GameWebActivity */
	public static boolean isGameWebActivityOnTop(){
		if (actList != null && actList.size() > 0) {
			// Checks the newest live instance, which is not necessarily the one in front.
			return actList.get(actList.size() -1) instanceof GameWebActivity;
		}
		return false;
	}
	/** 最后加入的 Activity是否为XuetangWebActivity */
	public static boolean isXuetangWebActivityOnTop(){
		if (actList != null && actList.size() > 0) {
			return actList.get(actList.size() -1) instanceof XuetangWebActivity;
		}
		return false;
	}
	/** 当前可见的 Activity是webview(XuetangWebActivity、游戏) */
	public static boolean isH5Activity(){
		// True when the newest live instance is either web type.
		return isGameWebActivityOnTop() || isXuetangWebActivityOnTop();
	}
	
	/** 获取当前app持有的gamewebActivity*/
	public static GameWebActivity getGameWebActivity(){
		if (actList != null && actList.size() > 0) {
			for(Activity act : actList){
				// If several exist, the oldest live GameWebActivity is returned.
				if(act instanceof GameWebActivity ){
					return (GameWebActivity)act;
				}
			}
		}
		return null;
	}
	/** 获取当前app持有的XuetangWebActivity*/
	public static XuetangWebActivity getXuetangWebActivity(){
		if (actList != null && actList.size() > 0) {
			for(Activity act : actList){
				if(act instanceof XuetangWebActivity){
					return (XuetangWebActivity)act;
				}
			}
		}
		return null;
	}
	
	class BaseBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reacts only in activities opened from a push click; other activities ignore these
			// broadcasts.
			if ((action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || action.equals(Intent.ACTION_SCREEN_OFF)) && isFromPushClick) {
				if (SplashActivity.instance != null) {
					SplashActivity.instance.close();
				}
			}
		}
	}
	
	/**视图获取焦点时 执行一次待执行的任务 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.i("XBL_STARTUP", "start-check Norvomex "+this.getClass().getName()+" onWindowFocusChanged--->hasFocus:"+hasFocus);
		// The shared task runs on the first focus gain in any BaseActivity and is then cleared, so
		// it runs once.
		if(hasFocus && AppConst.windowFocusTask != null) {
			AppConst.windowFocusTask.run();
			AppConst.windowFocusTask = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// ADManager hears about every back press before default handling, which still
			// proceeds.
			ADManager.getInstance().onKeyBackClick();
		}
		return super.onKeyDown(keyCode, event);
	}

}
