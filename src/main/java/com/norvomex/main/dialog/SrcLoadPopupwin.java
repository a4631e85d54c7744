/*
 * Shows a full-screen popup for one downloadable item: an optional introduction image, a
 * start/update/download button, and a clipped progress bar. The caller configures the popup with
 * the chained setters, calls show(), and then reports progress through onDownloadProgress and
 * onUnzipProgress. Download fills the first 80% of the bar and unzipping fills the rest. At 100%
 * unzip the button turns into a start button and isAlreadyPlay becomes true. While the popup is
 * open, DataLoaderConst.isRecommendShowing is true; onDismiss resets that flag and notifies the
 * OnOperateListener.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SrcLoadPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	public interface OnOperateListener {
		public void onOperate(boolean isAlreadyPlay);

		public void onDismiss();
	}

	private View contentView = null;
	/**
	 * The context is only weakly referenced, and it is used again in show() to start the image
	 * load.
	 */
	private WeakReference<Context> thisContext;

	private boolean enableTouchOutside = true;
	private ImageView iv_load_progress;
	private TextView tv_start_button;
	private TextView tv_progress_text;
	private OnOperateListener mOnOperateListener = null;
	private ClipDrawable mClipDrawable = null;
	private boolean isAlreadyPlay = false;
	private String pictureName = "";
	/**
	 * 0 means the item can be played now, 2 means it needs an update, and any other value means it
	 * must be downloaded. show() picks the button background from this value.
	 */
	private int contentState;

	public SrcLoadPopupwin(Context context) {
		thisContext = new WeakReference<Context>(context);
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_srcload_layout, null);
		setContentView(contentView);
		setFocusable(true);
		setTouchable(true);
		//必须设置一下背景，不然点击外部消失无效果，比如触摸外部消失，或者按下返回键消失
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		setWidth(Utils.getSmallerScreenVisualSize());
		setHeight(Utils.getBiggerScreenVisualSize());
		setClippingEnabled(false);
		try {

			Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			field.setAccessible(true);
			field.set(this, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(Settings.factory)) {
			getContentView().
					setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		update();
	}

	public SrcLoadPopupwin setPictureName(String pictureName) {
		this.pictureName = pictureName;
		return this;
	}

	public SrcLoadPopupwin setContentState(int contentState) {
		this.contentState = contentState;
		// Only state 0 counts as already playable. onUnzipProgress also sets this flag once
		// unzipping completes.
		this.isAlreadyPlay = (contentState == 0);
		return this;
	}

	public SrcLoadPopupwin setOperateListener(OnOperateListener listener) {
		mOnOperateListener = listener;
		return this;
	}

	public SrcLoadPopupwin setTouchOutsideEnabled(boolean enable) {
		enableTouchOutside = enable;
		return this;
	}

	public static SrcLoadPopupwin newInstance(Context context) {
		return new SrcLoadPopupwin(context);
	}

	public void showDownloadViews(boolean isShow) {
		// Passing true shows the progress bar and percentage and hides the button; passing false
		// does the reverse. Views not yet looked up by show() are skipped.
		if (tv_start_button != null) tv_start_button.setVisibility(isShow ? View.GONE : View.VISIBLE);
		if (iv_load_progress != null) iv_load_progress.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (tv_progress_text != null) tv_progress_text.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public void onDownloadProgress(long value, long total) {
		if (mClipDrawable != null) {
			// Download maps onto ClipDrawable levels 0 to 8000 of its 10000 range. For example,
			// 500 of 1000 bytes gives level 4000 and text "40%". total must be non-zero, and
			// values above 8000 are ignored.
			int val = (int) (8000 * value / total);
			if (val <= 8000) {
				mClipDrawable.setLevel(val);
				if (tv_progress_text != null) {
					long progress = value * 80 / total;
					tv_progress_text.setText(progress + "%");
					LogUtil.i("XBL_DATACLOND", "onDownloadProgress progress:" + progress);
				}
			}
		}
	}

	public void onUnzipProgress(int progress) {
		if (mClipDrawable != null) {
			// Unzip progress 0 to 100 maps onto levels 8000 to 10000. For example, progress 50
			// gives level 9000 and text "90%".
			int val = 8000 + progress * 20;
			if (val <= 10000) {
				mClipDrawable.setLevel(val);
				if (tv_progress_text != null) {
					tv_progress_text.setText((val / 100) + "%");
					// A finished unzip marks the item playable, switches the button to the
					// start-play background, and brings the button back in place of the progress
					// views.
					if (progress == 100) {
						isAlreadyPlay = true;
						tv_start_button.setBackgroundResource(R.drawable.recommend_startplay_selecter);
						showDownloadViews(false);
					}
					LogUtil.i("XBL_DATACLOND", "onUnzipProgress progress:" + val);
				}
			}
		}
	}

	public void show() {
		this.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		// Shared flag that stays true until onDismiss, so other code can tell this popup is open.
		DataLoaderConst.isRecommendShowing = true;
		contentView.setTag(new Object());

		View view_mask = contentView.findViewById(R.id.view_mask);
		if (enableTouchOutside) view_mask.setOnClickListener(this);
		View view_close_button = contentView.findViewById(R.id.view_close_button);
		view_close_button.setOnClickListener(this);

		boolean hasIntroduceFile = false;
		final ImageView iv_src_introduce = contentView.findViewById(R.id.iv_src_introduce);
		// The introduction image is loaded only when pictureName is non-empty and the file exists
		// under AppConst.MENU_INFO_DIRECTORY. Otherwise the image view keeps its layout content
		// but still responds to taps.
		if (!TextUtils.isEmpty(pictureName) && new File(AppConst.MENU_INFO_DIRECTORY + pictureName).exists()) {
			hasIntroduceFile = true;
		}

		iv_src_introduce.setOnClickListener(this);

		iv_load_progress = contentView.findViewById(R.id.iv_load_progress);
		// The progress image's drawable must be a ClipDrawable. Level 0 starts the bar empty, and
		// the progress callbacks only update it once this field is set here.
		mClipDrawable = (ClipDrawable) iv_load_progress.getDrawable();
		mClipDrawable.setLevel(0);
		tv_start_button = contentView.findViewById(R.id.tv_start_button);
		tv_start_button.setOnClickListener(this);
		// The button background follows contentState: 0 gives start-play, 2 gives update, anything
		// else gives download.
		tv_start_button.setBackgroundResource(contentState == 0 ? R.drawable.recommend_startplay_selecter : (
				contentState == 2 ? R.drawable.recommend_update_selecter : R.drawable.recommend_download_selecter)
		);
		tv_progress_text = contentView.findViewById(R.id.tv_progress_text);
		if (hasIntroduceFile) {
			Glide.with(thisContext.get())
					.load(AppConst.MENU_INFO_DIRECTORY + pictureName)
					.into(iv_src_introduce);
		}
		setOnDismissListener(this);

		try {

			// The whole content fades in from transparent and grows from half size over 200 ms.
			contentView.setAlpha(0);
			contentView.setScaleX(0.5F);
			contentView.setScaleY(0.5F);
			contentView.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setDuration(200);
			contentView.animate().scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator()).setDuration(200);
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_mask:
			case R.id.view_close_button:
				if (contentView != null && contentView.getTag() == null) return;
				dismiss();
				break;
			// Tapping the introduction image and tapping the start button both report the same
			// isAlreadyPlay value to the listener.
			case R.id.iv_src_introduce:
				if (contentView != null && contentView.getTag() == null) return;
				if (mOnOperateListener != null) mOnOperateListener.onOperate(isAlreadyPlay);
				break;
			case R.id.tv_start_button:
				if (contentView != null && contentView.getTag() == null) return;
				if (mOnOperateListener != null) mOnOperateListener.onOperate(isAlreadyPlay);
				break;
		}
	}

	@Override public void onDismiss() {
		// A null tag means the popup was never shown or onDismiss already ran, so the cleanup is
		// skipped.
		if (contentView != null && contentView.getTag() == null) return;
		contentView.setTag(null);
		contentView = null;

		// The weak reference is cleared and dropped.
		thisContext.clear();
		thisContext = null;

		DataLoaderConst.isRecommendShowing = false;

		if (mOnOperateListener != null) mOnOperateListener.onDismiss();

	}
}
