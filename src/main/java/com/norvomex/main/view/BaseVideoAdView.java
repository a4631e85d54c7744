/*
 * Each testAllRewards call advances testStep from -1 and starts a dialog ad of type 1, 2, then 3,
 * returning to 1 on the fourth call.
 */
package com.norvomex.main.view;

import com.norvomex.main.util.JavaUtil;

public class BaseVideoAdView {

	private static int testStep = -1;
	
	//测试所有激励视频类型
	public static void testAllRewards() {
		testStep++;
		switch (testStep % 3) {
		case 0:
			((JavaUtil) JavaUtil.getInstance()).startPlayDialogAd("{type:1,bagtype:1,bagid:10,exitbtn:1}");
			break;
		case 1:
			((JavaUtil) JavaUtil.getInstance()).startPlayDialogAd("{type:2,bagtype:1,bagid:10,exitbtn:1}");
			break;
		case 2:
			((JavaUtil) JavaUtil.getInstance()).startPlayDialogAd("{type:3,bagtype:1,bagid:10,exitbtn:1}");
			break;
		default:
			break;
		}
	}
	
}
