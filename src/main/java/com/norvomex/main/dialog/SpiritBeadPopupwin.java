/*
 * Shows a full-screen popup with a three-column grid of entries and a collected/total counter. The
 * container scales in when the popup opens and scales out before it closes. The constructor sizes
 * the window to the whole screen and stores itself in a static field, so the static refresh() can
 * redraw the counter and grid from elsewhere. show() must run before refresh() or any click,
 * because it looks up the views, builds the adapter and tags the content view. onDismiss clears
 * that static field and the tag, then forwards to the listener given to setupOnDismissListener.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.adapter.SpiritBeadAdapter;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;

public class SpiritBeadPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	private View contentView = null;
	private Activity mContext = null;

	private boolean enableTouchOutside = true;

	private static SpiritBeadPopupwin instance;
	private ConstraintLayout cl_popwin_container;
	private View view_mask_fullscreen;
	private TextView view_spirit_indexofcount;
	private View view_spirit_shut;
	private RecyclerView recycler_spirit;
	private GridLayoutManager gridLayoutManager;
	private SpiritBeadAdapter adapter;
	private PopupWindow.OnDismissListener outerDismissListener;

	public SpiritBeadPopupwin(Activity mContext) {

		this.mContext = mContext;
		// The layout resource is chosen by the current orientation, so a popup built in portrait
		// keeps the vertical layout even if the device later rotates.
		contentView = LayoutInflater.from(this.mContext).inflate(Utils.isOrientationPortrait(this.mContext) ? R.layout.popwin_spirit_layout_vertical : R.layout.popwin_spirit_layout_horizontal, null);
		setContentView(contentView);
		setFocusable(true);
		setTouchable(true);
		//必须设置一下背景，不然点击外部消失无效果，比如触摸外部消失，或者按下返回键消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		instance = this;
		// Width and height swap with orientation so the window covers the screen. In portrait the
		// smaller screen side is the width; in landscape the bigger side is.
		setWidth(Utils.isOrientationPortrait(this.mContext) ? Utils.getSmallerScreenSize() : Utils.getBiggerScreenSize());
		setHeight(Utils.isOrientationPortrait(this.mContext) ? Utils.getBiggerScreenSize() : Utils.getSmallerScreenSize());
		setClippingEnabled(false);
		try {

			// Sets PopupWindow's private mLayoutInScreen flag through reflection. If the field is
			// missing or not accessible, only a stack trace is printed and the window keeps its
			// default layout behaviour.
			Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			field.setAccessible(true);
			field.set(this, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The immersive full-screen flags, which hide the status and navigation bars, are applied
		// only when Settings.factory is empty.
		if (TextUtils.isEmpty(Settings.factory)) {
			getContentView().
					setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		update();
	}

	public SpiritBeadPopupwin setupOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		outerDismissListener = onDismissListener;
		// The listener is also kept in outerDismissListener because show() replaces the window's
		// listener with this class. onDismiss then forwards to the stored one.
		setOnDismissListener(onDismissListener);
		return this;
	}

	/**
	 * @param cycles 振动的频率（不可过高）
	 */
	public Animation shakeAnimation(int cycles) {
		// The shake distance scales with screen height: with a visual height of 1920 the offset is
		// 24 px, so the view swings between -24 and +24 px, repeated `cycles` times within 600 ms.
		int offset = AppConst.SCREEN_VISUAL_HEIGHT / 80;
		Animation animation = new TranslateAnimation(-offset, offset, 0, 0);
		animation.setInterpolator(new CycleInterpolator(cycles));
		animation.setDuration(600);
		return animation;
	}

	public SpiritBeadPopupwin setTouchOutsideEnabled(boolean enable) {
		enableTouchOutside = enable;
		return this;
	}

	public static SpiritBeadPopupwin newInstance(Activity mContext) {
		return new SpiritBeadPopupwin(mContext);
	}

	public SpiritBeadPopupwin show() {
		showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		// A non-null tag marks the popup as open. onClick and onDismiss return early while it is
		// null.
		contentView.setTag(new Object());

		cl_popwin_container = contentView.findViewById(R.id.cl_popwin_container);
		view_spirit_shut = contentView.findViewById(R.id.view_spirit_shut);
		view_spirit_shut.setOnClickListener(this);
		view_mask_fullscreen = contentView.findViewById(R.id.view_mask_fullscreen);
		view_spirit_indexofcount = contentView.findViewById(R.id.view_spirit_indexofcount);
		// A null or empty list shows 0, so with 3 collected and a total of 12 the text reads
		// "3/12".
		view_spirit_indexofcount.setText((AppConst.spiritBeadSuccList == null || AppConst.spiritBeadSuccList.size() == 0 ? 0 : AppConst.spiritBeadSuccList.size()) + "/" + AppConst.spiritBeadTotal);
		// The mask only closes the popup if touch-outside was enabled before show() ran. Calling
		// setTouchOutsideEnabled afterwards has no effect on this popup.
		if (enableTouchOutside) view_mask_fullscreen.setOnClickListener(this);
		recycler_spirit = contentView.findViewById(R.id.recycler_spirit);
		gridLayoutManager = new GridLayoutManager(this.mContext, 3, GridLayoutManager.VERTICAL, false);
		recycler_spirit.setLayoutManager(gridLayoutManager);
		adapter = new SpiritBeadAdapter(this.mContext);
		recycler_spirit.setAdapter(adapter);
		// PopupWindow keeps only one listener, so any listener given to setupOnDismissListener
		// is called from onDismiss.
		setOnDismissListener(this);

		// The container starts at zero scale and grows to full size over 200 ms.
		cl_popwin_container.setScaleX(0);
		cl_popwin_container.setScaleY(0);
		cl_popwin_container.animate().scaleX(1).scaleY(1).setDuration(200);

		return this;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_mask_fullscreen:
			case R.id.view_spirit_shut:
				// Clicks after dismissal, when the tag has been cleared, are ignored.
				if (contentView != null && contentView.getTag() == null) return;
				if (cl_popwin_container != null) {
					cl_popwin_container.setScaleX(1);
					cl_popwin_container.setScaleY(1);
					cl_popwin_container.animate().scaleX(0).scaleY(0).setDuration(200);
				}

				// Dismissal waits the same 200 ms as the shrink animation; dismissing at once
				// would remove the window mid-animation.
				v.postDelayed(new Runnable() {
					@Override public void run() {
						dismiss();
					}
				}, 200);

				break;
		}
	}

	public static void refresh() {
		// view_spirit_indexofcount and adapter are assigned in show(), so this relies on the
		// stored instance having been shown.
		if (instance != null) {
			instance.view_spirit_indexofcount.setText((AppConst.spiritBeadSuccList == null || AppConst.spiritBeadSuccList.size() == 0 ? 0 : AppConst.spiritBeadSuccList.size()) + "/" + AppConst.spiritBeadTotal);
			instance.adapter.notifyDataSetChanged();
		}
	}

	@Override public void onDismiss() {
		if (contentView != null && contentView.getTag() == null) return;
		// Clearing the static field stops refresh() from touching a closed popup. The null tag
		// makes later clicks and repeated onDismiss calls return early.
		instance = null;
		contentView.setTag(null);
		contentView = null;
		mContext = null;
		if (outerDismissListener != null) outerDismissListener.onDismiss();
	}
}
