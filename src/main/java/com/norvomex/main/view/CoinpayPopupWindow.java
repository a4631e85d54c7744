/*
 * Shows a full-screen coin-exchange popup and carries it through one request. showCoinpayDialog
 * must run first. It inflates the layout, binds the views every other method uses, and registers
 * this object as the click and dismiss listener. The start button locks the popup, sends the
 * exchange request and arms a 15-second timeout on mHandler. Outside code then reports the outcome
 * through showPayFail, or through startObtainEjdata followed by obtainEjdataSuccess or
 * showObtainEjFail; each of these swaps in a result image, and all but startObtainEjdata clear the
 * lock.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CoinpayPopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Price printed on the exchange button; the user's balance shown in the title comes from
	 * Settings.coins instead.
	 */
	private int coins;
	private RelativeLayout contentView;
	private PopupWindow adPopupWindow;
	private TextView tv_onekey_exchange,tv_coin_exchange, tv_title_text2, tv_coin_exchange_start;
	private RelativeLayout rl_coin_exchange;
	private View view_lbvip_tsdian, view_close;
	private String bdata;
	/**
	 * Sampled once in the constructor, so a connection that drops or returns later does not change
	 * it.
	 */
	private boolean hasNetwork = false;
	private WeakReference<Context> thisContext;
	private int nUiType;
	/**
	 * Set by startObtainEjdata; until then obtainEjdataSuccess and showObtainEjFail ignore calls.
	 */
	private boolean obtainEjflag = false;
	private RelativeLayout rl_parent, rl_title_bg1;
	/**
	 * Set by the PopupWindow dismiss callback and never cleared, so a closed instance rejects
	 * later phase updates.
	 */
	private boolean dismissed = false;
	private ProgressBar pb_waiting;

	public CoinpayPopupWindow(Context context, int coins, String bdata, int nUiType) {
		thisContext = new WeakReference<>(context);
		this.bdata = bdata;
		this.coins = coins;
		this.nUiType = nUiType;
		int netType = CheckNet.checkNet(context);
		if (netType != 0) {
			hasNetwork = true;
		}
	}

	/**
	 * True while a request is pending: close and mask taps are refused and the window is
	 * non-focusable until cancelIntercept clears it.
	 */
	private boolean interceptFinish = false;

	/**
	 * Releases the lock taken by the start click. It drops any queued timeout so it cannot fire
	 * later, clears the flag and restores focus; update() pushes the focus change to the window
	 * already on screen.
	 */
	private void cancelIntercept() {
		mHandler.removeMessages(MSG_TIME_OUT);
		interceptFinish = false;
		adPopupWindow.setFocusable(true);
		adPopupWindow.update();
	}

	private static final int MSG_TIME_OUT = 1;
	/**
	 * Receives the timeout posted 15000 ms after the start click, so the user can close the popup
	 * even if no result method is ever called; the progress bar stays visible.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_TIME_OUT:
					try {
						LogUtil.i("XBL_PAY", "MSG_TIME_OUT--->1");
						cancelIntercept();
					} catch (Exception e) {

					}

					break;
			}
		}
	};

	/**
	 * Null checks let this run before showCoinpayDialog has bound the labels.
	 */
	public void startObtainEjdata() {
		obtainEjflag = true;
		if (tv_title_text2 != null) {
			tv_title_text2.setText(Settings.coins + "");
		}
		if (tv_coin_exchange != null) {
			tv_coin_exchange.setText("正在发送中");
		}
	}

	/**
	 * Set on the first start click and not reset, so each instance sends at most one exchange
	 * request.
	 */
	private boolean startCoinpay = false;

	public void showObtainEjFail() {
		try {
			// Outside the second phase, or after the popup closed, the call is dropped.
			if (dismissed || !obtainEjflag) {
				return;
			}
			cancelIntercept();
			rl_title_bg1.setVisibility(View.GONE);
			pb_waiting.setVisibility(View.GONE);
			tv_coin_exchange.setText("知道了");
			rl_parent.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(thisContext.get(), R.drawable.picture_coin_obtainfail)));
		} catch (Exception e) {

		}

	}

	public void obtainEjdataSuccess() {
		try {
			if (dismissed || !obtainEjflag) {
				return;
			}
			cancelIntercept();
			rl_title_bg1.setVisibility(View.GONE);
			pb_waiting.setVisibility(View.GONE);
			tv_coin_exchange.setText("知道了");
			rl_parent.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(thisContext.get(), R.drawable.picture_coin_paysucc)));
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike the two methods above it has no phase or dismissed check; any exception, such as
	 * views not yet bound, is swallowed.
	 */
	public void showPayFail() {
		try {
			cancelIntercept();
			rl_title_bg1.setVisibility(View.GONE);
			pb_waiting.setVisibility(View.GONE);
			tv_coin_exchange.setText("知道了");
			rl_parent.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(thisContext.get(), R.drawable.picture_coin_payfail)));
		} catch (Exception e) {

		}

	}


	private void showNetFail() {
		try {
			rl_title_bg1.setVisibility(View.GONE);
			pb_waiting.setVisibility(View.GONE);
			tv_coin_exchange.setText("知道了");
			rl_parent.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(thisContext.get(), R.drawable.picture_coin_netfail)));
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing goes through view_close so the pending-request lock still applies.
			case R.id.rl_coin_exchange:
				try {
					view_close.performClick();
				} catch (Exception e) {

				}
				break;
			case R.id.tv_coin_exchange_start:
				if (startCoinpay) {
					return;
				}
				startCoinpay = true;
				// While interceptFinish is true the close, mask and one-key paths back off; the
				// message posted below releases the lock after 15 s.
				interceptFinish = true;
				adPopupWindow.setFocusable(false);
				adPopupWindow.update();
				pb_waiting.setVisibility(View.VISIBLE);
				tv_coin_exchange_start.setVisibility(View.GONE);
				rl_coin_exchange.setVisibility(View.VISIBLE);
				ApiRequests.coinExchangeSchool(thisContext.get(), bdata);
				mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 15000);
				Norvomex.onCocosTongJiOnGlThread("shezhibtn", "coinDlgUnlockClick");
				break;
			case R.id.tv_onekey_exchange:
				try {
					if (Settings.lbVip == 1) {
						break;
					}
					// Tries to close first; if a request is pending the close is refused and the
					// check below skips the purchase flow.
					view_close.performClick();
					if (interceptFinish) {
						break;
					}
					Norvomex.execOnGLThread(new Runnable() {
						@Override
						public void run() {
							JavaUtil.showAnimDialogXueTang(CoinpayPopupWindow.this.bdata);
						}
					});
					Norvomex.onCocosTongJiOnGlThread("shezhibtn", "coinDlg1keyClick");
				} catch (Exception e) {

				}
				break;
			case R.id.view_close:
				// A pending request keeps the popup open with a wait toast; the public dismiss()
				// also lands here.
				if (interceptFinish) {
					ToastUtils.show(thisContext.get(), "正在处理中，请稍候…");
					break;
				}
				dismissSelf();
				break;
			case R.id.view_mask:
				if (interceptFinish) {
					break;
				}
				dismissSelf();
				break;
			// Registered only so this view consumes its taps; nothing else happens.
			case R.id.view_hook:
				break;
		}
	}

	/**
	 * view_close's tag is a one-shot flag: showCoinpayDialog sets it, the first dismiss clears it,
	 * and a repeat call returns early instead of dismissing twice.
	 */
	private void dismissSelf() {
		if (view_close.getTag() == null) {
			return;
		}
		view_close.setTag(null);
		adPopupWindow.getContentView().setTag(new Object());
		adPopupWindow.dismiss();
		contentView = null;
	}

	/**
	 * Every exception is swallowed, so a failure part way can leave the window shown with some
	 * views or listeners unbound.
	 */
	public synchronized void showCoinpayDialog() {
		try {
			contentView = (RelativeLayout) LayoutInflater.from(thisContext.get()).inflate(R.layout.dialog_coin_exchange2, null);
			adPopupWindow = new PopupWindow(contentView, -1, -1);
			adPopupWindow.setContentView(contentView);
			if (TextUtils.isEmpty(Settings.factory)) {
				adPopupWindow.getContentView().setSystemUiVisibility(5894);
			}
			adPopupWindow.setFocusable(true);
			adPopupWindow.setTouchable(true);
			adPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			// Width takes the smaller screen size and height the larger, giving portrait
			// dimensions however the device reports them.
			adPopupWindow.setWidth(Utils.getSmallerScreenVisualSize());
			adPopupWindow.setHeight(Utils.getBiggerScreenVisualSize());
			adPopupWindow.setClippingEnabled(false);
			try {
				// Sets PopupWindow's private mLayoutInScreen field by reflection; if that fails
				// the error is only printed and the popup still shows.
				Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
				mLayoutInScreen.setAccessible(true);
				mLayoutInScreen.set(adPopupWindow, true);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			adPopupWindow.update();
			adPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
			view_close = contentView.findViewById(R.id.view_close);
			RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) view_close.getLayoutParams();
			view_close.setTag(new Object());
			view_close.setOnClickListener(this);
			rl_parent = (RelativeLayout) contentView.findViewById(R.id.rl_parent);
			rl_title_bg1 = (RelativeLayout) contentView.findViewById(R.id.rl_title_bg1);
			tv_onekey_exchange = (TextView) contentView.findViewById(R.id.tv_onekey_exchange);
			view_lbvip_tsdian = contentView.findViewById(R.id.view_lbvip_tsdian);

			rl_coin_exchange = (RelativeLayout) contentView.findViewById(R.id.rl_coin_exchange);
			TextView tv_title_text1 = (TextView) contentView.findViewById(R.id.tv_title_text1);
			tv_title_text2 = (TextView) contentView.findViewById(R.id.tv_title_text2);
			TextView tv_title_text3 = (TextView) contentView.findViewById(R.id.tv_title_text3);
			tv_coin_exchange_start = (TextView) contentView.findViewById(R.id.tv_coin_exchange_start);
			tv_coin_exchange = (TextView) contentView.findViewById(R.id.tv_coin_exchange);
			pb_waiting = (ProgressBar) contentView.findViewById(R.id.pb_waiting);
			tv_title_text2.setText(Settings.coins + "");
			tv_coin_exchange.setText(coins + " 龙币解锁");
			contentView.findViewById(R.id.view_mask).setOnClickListener(this);

			contentView.findViewById(R.id.view_hook).setOnClickListener(this);
			tv_onekey_exchange.setText(Settings.lbVip == 1 ? "龙币购会员" : "一键购买");
			view_lbvip_tsdian.setVisibility(Settings.lbVip == 1 ? View.VISIBLE : View.GONE);
			// Offline at construction: the network-failure image replaces the exchange view at
			// once.
			if (!hasNetwork) {
				showNetFail();
			}
			adPopupWindow.setOnDismissListener(this);
			tv_onekey_exchange.setOnClickListener(this);
			tv_coin_exchange_start.setOnClickListener(this);
			rl_coin_exchange.setOnClickListener(this);
			MeasureUtils.adaptationLayer(contentView);
		} catch (Exception e) {

		}
	}

	@Override
	public void onDismiss() {
		dismissed = true;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	/**
	 * Goes through the close button's handler, so a pending request blocks it with a toast; it
	 * does nothing before view_close is bound.
	 */
	public void dismiss() {
		View view = view_close;
		if (view != null) {
			view.performClick();
		}
	}


}
