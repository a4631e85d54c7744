/*
 * Base for splash-ad screens that report app startup timing. Step 5 is stamped when the first such
 * screen is created and reported on its first resume; step 6 is reported when one closes through
 * finishWithoutAnim. Static flags make each event report at most once per process. Setting
 * appStartStep5Tick to -1 afterwards stops any further timing.
 */
package com.norvomex.main.activity;

import android.os.Bundle;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class BaseSplashAdActivity extends BaseActivity {
	
	protected boolean allowHotAd = false;
	/** 标记是否记录启动时间步骤5 */
	private static boolean isStatisticsStep5 = false;
	/** 标记是否记录启动时间步骤6 */
	private static boolean isStatisticsStep6 = false;

	protected void onCreate(Bundle savedInstanceState) {
		Utils.setNotChView(this);
		super.onCreate(savedInstanceState);
		// A value of 0 means not yet recorded; the -1 set after step 6 also blocks a new stamp.
		if(AppConst.appStartStep5Tick == 0){//只记录首次步骤5
			AppConst.appStartStep5Tick = System.currentTimeMillis();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// In the event, vip is 2 for svip, 1 for vip and 0 otherwise, and start carries startType
		// (1 cold, 2 hot).
		if(!isStatisticsStep5){
			isStatisticsStep5 = true;//避免重复执行
			//环节5
			StatisticsUpdateManager.statEventNew("527", "o", "step,5" + "|csm,"
					+ "0" + "|new," + Settings.addTime + "|vip,"
					+ ((Utils.isSvip()) ? 2 : (Utils.isVip() ? 1 : 0))
					+"|start,"+startType,"");
			Norvomex.statisticsUmeng("527_old_step5_start1", "o");
		}
	}
	
	@Override
	public void finishWithoutAnim() {
		super.finishWithoutAnim();
		// Runs only while the step 5 stamp is pending, not -1.
		if (AppConst.appStartStep5Tick != -1) {
			AppConst.appStartStep6Tick = System.currentTimeMillis();
			// For example, a screen created at 1000 ms and closed at 3500 ms gives a costTick of
			// 2500 ms.
			long costTick = AppConst.appStartStep6Tick - AppConst.appStartStep5Tick;

			if(!isStatisticsStep6){
				isStatisticsStep6 = true;//避免重复执行
				//环节6(耗时 毫秒)
				StatisticsUpdateManager.statEventNew("527", "o", "step,6" + "|csm,"
						+ costTick + "|new," + Settings.addTime + "|vip,"
						+ ((Utils.isSvip()) ? 2 : (Utils.isVip() ? 1 : 0))
						+"|start,"+startType,"");
				Norvomex.statisticsUmeng("527_old_step6_start1", "o");
			}
			LogUtil.i("XBL_ADVERT", "BaseSplashAdActivity onDestroy--->StatisticsUpdateManager statEventNew 527 step,5 & step,6 "+"start,"+startType);
			AppConst.appStartStep5Tick = -1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


}
