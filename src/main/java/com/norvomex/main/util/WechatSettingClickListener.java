/*
 * Handles the settings button on the microphone guide popup. It records a Baidu statistics event
 * and then shows a two-button prompt about opening WeChat. Choosing the right-hand button advances
 * the stored modify-info date by one and starts WeChat login for the activity.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.UserInfoParser;

/**
 * 麦克风引导弹出页的“设置”按钮监听器，提示打开微信登录
 */
class WechatSettingClickListener implements View.OnClickListener {

		private final PopupWindow micPopupWindow;
		private final Activity activity;

		WechatSettingClickListener(Activity activity, PopupWindow popup) {
			this.activity = activity;
			this.micPopupWindow = popup;
		}

		@Override
		public void onClick(final View v) {
			StatService.onEvent(v.getContext(), "shezhibtn", "shezhi_nickWechat", 1);
			DialogFactory.showSimplePromptDialog(activity, new DialogAdapter(){
				@Override
				public void onRightClick() {
					Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1); // local info is newer: saved to the server after login
					Utils.startWeixinLogin(activity, true);
				}
			}.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
			.putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
			// The popup is dismissed as soon as the prompt is shown, whichever button is pressed
			// later.
			micPopupWindow.dismiss();
		}
	}
