/*
 * Records startup timing around a splash ad. onCreate stamps the step-5 tick only while it is
 * still 0, and a click sets a flag. On destroy, if step 5 is still open (-1 means closed), this is
 * not the first start after install, the protocol was never shown and there was no click, the
 * step-6 time is taken. For a cold splash with a positive gap, two "527" events are then sent:
 * step 5 with csm 0, and step 6 with the elapsed ms.
 */
package com.norvomex.main.view;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

public class BaseSplashAdView {
	
	protected void onCreate() {
		if (AppConst.appStartStep5Tick == 0) {
			AppConst.appStartStep5Tick = System.currentTimeMillis();
		}
	}
	
	protected void onAdShow() {
	}
	
	protected void onAdClicked() {
		AdvertConst.isClickSplashAd = true;
	}
	
	protected void onDestroy() {
		if (AppConst.appStartStep5Tick != -1 && !AppConst.isNewInstallFirstStart && !AppConst.isEverShowCaictprotocol) {
			if (!AdvertConst.isClickSplashAd) {
				AppConst.appStartStep6Tick = System.currentTimeMillis();
				long csm = AppConst.appStartStep6Tick - AppConst.appStartStep5Tick;
				if (AdvertConst.isShowColdSplashAd && csm > 0) {
					//开屏广告未点击上报新统计数据
					StatisticsUpdateManager.statEventNew("527", "o", 
							"step," + 5 + 
							"|csm,0" +
							"|new," + Settings.addTime +
							"|vip," + (Utils.isSvip() ? 2 : (Utils.isVip() ? 1 : 0)) + 
							"|start," + 2, "");
					
					StatisticsUpdateManager.statEventNew("527", "o", 
							"step," + 6 + 
							"|csm," + csm +
							"|new," + Settings.addTime +
							"|vip," + (Utils.isSvip() ? 2 : (Utils.isVip() ? 1 : 0)) + 
							"|start," + 2, "");
					LogUtil.i("XBL_ADVERT", "BaseSplashAdView onDestroy--->StatisticsUpdateManager statEventNew 527 step,5 & step,6 start,2");
				}
				// Closing step 5 with -1 makes this report happen once. A clicked splash never
				// closes it here.
				AppConst.appStartStep5Tick = -1;
			}
		}
	}
	
}
