/*
 * Dialog built from follow_gzh_dialog that offers to follow an account through WeChat. The main
 * button logs a stat, then either starts a one-time subscription request through Utils or shows a
 * toast when WeChat is missing or too old. It closes the dialog in every case. The close button
 * logs a different stat and closes.
 */
package com.norvomex.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

public class FollowGZHDialog extends Dialog {
	public FollowGZHDialog(Context context) {
		super(context, R.style.comm_dialog);
		init(context);
	}

	private void init(final Context context) {
		View v = View.inflate(context, R.layout.follow_gzh_dialog, null);
		MeasureUtils.adaptationLayer(v);
		setContentView(v);
		setCanceledOnTouchOutside(false);
		v.findViewById(R.id.tv_complete_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Norvomex.onCocosTongJiOnGlThread("daofen", "click_followgzh_btn");
				// Installation is checked before version support so each failure gets its own
				// toast.
				if (Utils.isAppInstalled(context, "com.tencent.mm")) {
					if (Utils.isWXAppSupportSubscribe(context)) {
						AppConst.wx_subscribe_transaction = "2";
						Utils.startWxonceSubscribe(context, 110);
					} else {
						ToastUtils.show(Norvomex.instance, "当前微信版本过低");
					}
				} else {
					ToastUtils.show(Norvomex.instance, "未安装微信，请使用其他设备扫码关注【小伴龙】微信公众号");
				}
				dismiss();
			}
		});
		v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Norvomex.onCocosTongJiOnGlThread("daofen", "click_shzs_btn");
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// show and dismiss both check isShowing, so repeated calls are no-ops.
		if (!isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
