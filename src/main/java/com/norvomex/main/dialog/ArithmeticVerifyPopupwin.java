/*
 * Shows a full-screen popup that asks a random multiplication question and offers six answer
 * buttons, each drawn as one or two digit images. Callers chain the setters, then call show(),
 * which finds the views, wires the click handlers and builds the first question with
 * initArithmeticUI. A wrong tap plays a sound, shakes the panel and builds a new question, while
 * the right tap shrinks the panel and reports onResult before dismissing. A non-null tag on
 * contentView marks the popup as live, so the close and dismiss callbacks fire once and stop after
 * onDismiss clears it.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.BaseActivity;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;

public class ArithmeticVerifyPopupwin extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	private View contentView = null;
	private OnResultListener mOnResultListener;
	private ConstraintLayout cl_popwin_container;
	private Context mContext = null;
	private boolean enableTouchOutside = true;//点击空白处是否可以弹回
	private String pictureName = "";
	private TextView view_ella_problem_text;
	private View view_ella_button1;
	private View view_ella_button1_text1;
	private View view_ella_button1_text2;
	private View view_ella_button2;
	private View view_ella_button2_text1;
	private View view_ella_button2_text2;
	private View view_ella_button3;
	private View view_ella_button3_text1;
	private View view_ella_button3_text2;
	private View view_ella_shut;
	private View view_ella_shut_clickarea;
	private View view_mask_popwin;
	private View view_mask_fullscreen;
	private View view_ella_button4;
	private View view_ella_button4_text1;
	private View view_ella_button4_text2;
	private View view_ella_button5;
	private View view_ella_button5_text1;
	private View view_ella_button5_text2;
	private View view_ella_button6;
	private View view_ella_button6_text1;
	private View view_ella_button6_text2;
	private View view_ella_editbg;
	private ConstraintLayout cl_dialog_content;
	private boolean isCallByAd = false;


	public ArithmeticVerifyPopupwin(Context context) {
		this.mContext = context;
		contentView = LayoutInflater.from(mContext).inflate(R.layout.popwin_ella_verify_layout, null);
		setContentView(contentView);
		setFocusable(true);
		setTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		// The larger screen side becomes the width and the smaller the height; a size of 0 falls
		// back to MATCH_PARENT.
		setWidth(Utils.getBiggerScreenSize() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Utils.getBiggerScreenSize());
		setHeight(Utils.getSmallerScreenSize() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Utils.getSmallerScreenSize());
		setClippingEnabled(false);
		try {
			// Sets PopupWindow's private mLayoutInScreen flag by reflection so the window lays out
			// against the whole screen; if the field is missing or inaccessible, the trace is
			// printed and the default layout stays.
			Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			mLayoutInScreen.setAccessible(true);
			mLayoutInScreen.set(this, true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// Immersive full-screen flags are applied only when Settings.factory is empty.
		if (TextUtils.isEmpty(Settings.factory)) {
			getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		update();
	}

	/**
	 * Candidate answers for the current question; only the first six reach the buttons, and the
	 * correct product is always among them.
	 */
	private ArrayList<Integer> results = new ArrayList<>();
	/**
	 * Needs the views found in show(), so it must not run before show. With isError set, it also
	 * shakes the panel to mark the previous wrong answer.
	 */
	private void initArithmeticUI(boolean isError) {
		results.clear();
		SecureRandom random = Utils.getRandomInstance();
		int a;
		int b;
		// nextInt(10) < 2 takes this harder branch about 20% of the time. a is 2..49 and b is
		// capped at 100 / a - 1, so the product stays below 100: for a = 30, mayRange = 3 - 2 = 1
		// and b = 2, giving 60.
		if (random.nextInt(10) < 2) {
			a = random.nextInt(48) + 2;
			int mayRange = 100 / a - 2;
			// Any a of 34 or more gives 100 / a - 2 = 0, which nextInt cannot take, so b is fixed
			// at 2; the largest product is then 49 x 2 = 98.
			if (mayRange < 1) {
				b = 2;
			} else {
				b = random.nextInt(mayRange) + 2;
			}
		} else {
			// Plain table question: both factors 2..9, product 4..81.
			a = random.nextInt(8) + 2;
			b = random.nextInt(8) + 2;
		}

		int result = a * b;
		// Wrong answers are 10..99 when the product has two digits and 2..99 otherwise, with the
		// product skipped. For 56 that gives 89 distractors, and every value fits in two digit
		// images.
		for (int i = (result >= 10 ? 10 : 2); i < 100; i++) {
			if (i != result) {
				results.add(i);
			}
		}
		Collections.shuffle(results);
		// Inserting at an index of 0..5 after the shuffle puts the product in one of the six
		// visible slots; since the loop skipped it, it appears exactly once.
		results.add(random.nextInt(6), result);

		view_ella_problem_text.setText(a + " x " + b + " = ?");

		view_ella_button2.setTag(null);
		view_ella_button3.setTag(null);
		view_ella_button4.setTag(null);
		view_ella_button5.setTag(null);
		view_ella_button6.setTag(null);

		// Only the button whose slot holds the product gets a non-null tag; onClick reads a null
		// tag as a wrong answer.
		if (results.get(0) == result) {
			view_ella_button1.setTag(results.get(0));
		} else {
			view_ella_button1.setTag(null);
		}
		if (results.get(1) == result) {
			view_ella_button2.setTag(results.get(1));
		} else {
			view_ella_button2.setTag(null);
		}
		if (results.get(2) == result) {
			view_ella_button3.setTag(results.get(2));
		} else {
			view_ella_button3.setTag(null);
		}
		if (results.get(3) == result) {
			view_ella_button4.setTag(results.get(3));
		} else {
			view_ella_button4.setTag(null);
		}
		if (results.get(4) == result) {
			view_ella_button5.setTag(results.get(4));
		} else {
			view_ella_button5.setTag(null);
		}
		if (results.get(5) == result) {
			view_ella_button6.setTag(results.get(5));
		} else {
			view_ella_button6.setTag(null);
		}

		// One-digit values hide the second digit view. Otherwise the tens and ones go to separate
		// views, so 56 draws 5 then 6, and the second view is shown again after an earlier
		// one-digit question hid it.
		if (results.get(0) < 10) {
			view_ella_button1_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button1_text1, results.get(0));
		} else {
			refreshViewImage(view_ella_button1_text1, results.get(0) / 10);
			refreshViewImage(view_ella_button1_text2, results.get(0) % 10);

			if (view_ella_button1_text2.getVisibility() != View.VISIBLE) {
				view_ella_button1_text2.setVisibility(View.VISIBLE);
			}
		}
		if (results.get(1) < 10) {
			view_ella_button2_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button2_text1, results.get(1));
		} else {
			refreshViewImage(view_ella_button2_text1, results.get(1) / 10);
			refreshViewImage(view_ella_button2_text2, results.get(1) % 10);

			if (view_ella_button2_text2.getVisibility() != View.VISIBLE) {
				view_ella_button2_text2.setVisibility(View.VISIBLE);
			}
		}
		if (results.get(2) < 10) {
			view_ella_button3_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button3_text1, results.get(2));
		} else {
			refreshViewImage(view_ella_button3_text1, results.get(2) / 10);
			refreshViewImage(view_ella_button3_text2, results.get(2) % 10);

			if (view_ella_button3_text2.getVisibility() != View.VISIBLE) {
				view_ella_button3_text2.setVisibility(View.VISIBLE);
			}
		}
		if (results.get(3) < 10) {
			view_ella_button4_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button4_text1, results.get(3));
		} else {
			refreshViewImage(view_ella_button4_text1, results.get(3) / 10);
			refreshViewImage(view_ella_button4_text2, results.get(3) % 10);

			if (view_ella_button4_text2.getVisibility() != View.VISIBLE) {
				view_ella_button4_text2.setVisibility(View.VISIBLE);
			}
		}
		if (results.get(4) < 10) {
			view_ella_button5_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button5_text1, results.get(4));
		} else {
			refreshViewImage(view_ella_button5_text1, results.get(4) / 10);
			refreshViewImage(view_ella_button5_text2, results.get(4) % 10);

			if (view_ella_button5_text2.getVisibility() != View.VISIBLE) {
				view_ella_button5_text2.setVisibility(View.VISIBLE);
			}
		}
		if (results.get(5) < 10) {
			view_ella_button6_text2.setVisibility(View.GONE);
			refreshViewImage(view_ella_button6_text1, results.get(5));
		} else {
			refreshViewImage(view_ella_button6_text1, results.get(5) / 10);
			refreshViewImage(view_ella_button6_text2, results.get(5) % 10);

			if (view_ella_button6_text2.getVisibility() != View.VISIBLE) {
				view_ella_button6_text2.setVisibility(View.VISIBLE);
			}
		}

		if (isError) {
			cl_popwin_container.startAnimation(shakeAnimation(2));
		}
	}

	/**
	 * Moves the view horizontally between -shakeWidth and +shakeWidth over 600 ms.
	 * CycleInterpolator(counts) repeats the swing counts times within that time. The width is the
	 * visual screen height divided by 80, so a height of 720 swings 9 pixels each way.
	 */
	public Animation shakeAnimation(int counts){
		float shakeWidth = AppConst.SCREEN_VISUAL_HEIGHT / 80;
		Animation translateAnimation = new TranslateAnimation(-shakeWidth, +shakeWidth, 0, 0);//左右摇摆
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(600);
		return translateAnimation;
	}

	/**
	 * Maps a digit 0..9 to its drawable; any other value leaves the view's background unchanged.
	 */
	private void refreshViewImage(View view, int which) {
		switch (which) {
			case 0:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit0);
				break;
			case 1:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit1);
				break;
			case 2:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit2);
				break;
			case 3:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit3);
				break;
			case 4:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit4);
				break;
			case 5:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit5);
				break;
			case 6:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit6);
				break;
			case 7:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit7);
				break;
			case 8:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit8);
				break;
			case 9:
				view.setBackgroundResource(R.drawable.ic_ella_popwin_digit9);
				break;
		}
	}

	public ArithmeticVerifyPopupwin setPictureName(String name) {
		pictureName = name;
		return this;
	}

	/**
	 * Read only inside show(), so it has to be set before show is called.
	 */
	public ArithmeticVerifyPopupwin setTouchOutsideEnabled(boolean enable) {
		enableTouchOutside = enable;
		return this;
	}

	public ArithmeticVerifyPopupwin setOnResultListener(OnResultListener listener) {
		this.mOnResultListener = listener;
		return this;
	}

	public static ArithmeticVerifyPopupwin newInstance(Context context) {
		return new ArithmeticVerifyPopupwin(context);
	}

	/**
	 * Shows the window, then marks contentView live with a tag, looks up the views and wires the
	 * handlers before building the first question. isCallByAd chooses the panel background and the
	 * statistics label.
	 */
	public ArithmeticVerifyPopupwin show(boolean isCallByAd) {
		showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
		this.isCallByAd = isCallByAd;
		contentView.setTag(new Object());
		//find views
		cl_popwin_container = contentView.findViewById(R.id.cl_popwin_container);
		cl_dialog_content = contentView.findViewById(R.id.cs_dialog_content);

		view_ella_shut= contentView.findViewById(R.id.view_ella_shut);
		view_ella_shut_clickarea= contentView.findViewById(R.id.view_ella_shut_clickarea);
		view_ella_problem_text= contentView.findViewById(R.id.view_ella_problem_text);
		view_ella_button1= contentView.findViewById(R.id.view_ella_button1);
		view_ella_button1_text1= contentView.findViewById(R.id.view_ella_button1_text1);
		view_ella_button1_text2= contentView.findViewById(R.id.view_ella_button1_text2);
		view_ella_button2= contentView.findViewById(R.id.view_ella_button2);
		view_ella_button2_text1= contentView.findViewById(R.id.view_ella_button2_text1);
		view_ella_button2_text2= contentView.findViewById(R.id.view_ella_button2_text2);
		view_ella_button3= contentView.findViewById(R.id.view_ella_button3);
		view_ella_button3_text1= contentView.findViewById(R.id.view_ella_button3_text1);
		view_ella_button3_text2= contentView.findViewById(R.id.view_ella_button3_text2);
		view_ella_button4= contentView.findViewById(R.id.view_ella_button4);
		view_ella_button4_text1= contentView.findViewById(R.id.view_ella_button4_text1);
		view_ella_button4_text2= contentView.findViewById(R.id.view_ella_button4_text2);
		view_ella_button5= contentView.findViewById(R.id.view_ella_button5);
		view_ella_button5_text1= contentView.findViewById(R.id.view_ella_button5_text1);
		view_ella_button5_text2= contentView.findViewById(R.id.view_ella_button5_text2);
		view_ella_button6= contentView.findViewById(R.id.view_ella_button6);
		view_ella_button6_text1= contentView.findViewById(R.id.view_ella_button6_text1);
		view_ella_button6_text2= contentView.findViewById(R.id.view_ella_button6_text2);
		view_mask_popwin= contentView.findViewById(R.id.view_mask_popwin);
		view_mask_fullscreen= contentView.findViewById(R.id.view_mask_fullscreen);
		view_ella_editbg = contentView.findViewById(R.id.view_ella_editbg);

		view_ella_shut.setOnClickListener(this);
		view_ella_shut_clickarea.setOnClickListener(this);
		view_ella_button1.setOnClickListener(this);
		view_ella_button2.setOnClickListener(this);
		view_ella_button3.setOnClickListener(this);
		view_ella_button4.setOnClickListener(this);
		view_ella_button5.setOnClickListener(this);
		view_ella_button6.setOnClickListener(this);
		view_mask_popwin.setOnClickListener(this);
		// Without this listener, taps on the full-screen mask do nothing and the popup stays open.
		if (enableTouchOutside) {
			view_mask_fullscreen.setOnClickListener(this);
		}

		setOnDismissListener(this);
		initArithmeticUI(false);

		// The custom background is used only for ad-triggered popups whose downloaded file exists.
		// A failed Glide load falls back to the same bundled asset as the else branch.
		if (this.isCallByAd && Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + Settings.ellaDialogBg_filename, false)) {
			Glide.with(mContext).asBitmap().load(AppConst.MENU_INFO_DIRECTORY + Settings.ellaDialogBg_filename).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
					cl_dialog_content.setBackground(new BitmapDrawable(null, resource));
				}

				@Override
				public void onLoadFailed(Drawable error) {
					Utils.showImageFromAssets(mContext, cl_dialog_content, "theme/common/images/ellaBook/tc/gui_ylhb_yanzheng_bg.png");
				}
			});
		} else {
			Utils.showImageFromAssets(mContext, cl_dialog_content, "theme/common/images/ellaBook/tc/gui_ylhb_yanzheng_bg.png");
		}

		// This channel check picks both the question background image and the opening sound.
		if (Settings.isAnimDialogNoPChsChannel()) {
			Utils.showImageFromAssets(mContext, view_ella_editbg, "theme/common/images/ellaBook/tc/gui_pop_verify_question_bg_np.png");
		}
		PlayMusic.getInstrance().playAssets(mContext, Settings.isAnimDialogNoPChsChannel() ? "allaudios/oceangg004/oceangg004.mp3" : "theme/common/images/ellaBook/sound/m2.mp3");
		// 弹簧效果
		cl_popwin_container.setScaleX(0f);
		cl_popwin_container.setScaleY(0f);
		cl_popwin_container.animate().scaleX(1).scaleY(1).setDuration(200L);

		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.view_ella_shut:
			case R.id.view_ella_shut_clickarea:
			case R.id.view_mask_fullscreen:
				// Once onDismiss has cleared the tag, close taps are ignored, so onCloseClicked is
				// not reported again after dismissal.
				if (contentView != null && contentView.getTag() == null) return;
				if (cl_popwin_container != null ) {
					cl_popwin_container.setScaleX(1);
					cl_popwin_container.setScaleY(1);
					// Dismissal waits 200 ms so this shrink animation can finish; onCloseClicked
					// fires at once, before the window goes away.
					cl_popwin_container.animate().scaleX(0).scaleY(0).setDuration(200L);
				}
				if (mOnResultListener != null) {
					mOnResultListener.onCloseClicked();
				}
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 200L);
				break;
			case R.id.view_ella_button1:
			case R.id.view_ella_button2:
			case R.id.view_ella_button3:
			case R.id.view_ella_button4:
			case R.id.view_ella_button5:
			case R.id.view_ella_button6:
				// Every answer tap, right or wrong, logs one event. Its pos field is H5_ad_ba
				// inside an H5 activity, otherwise ej_hbad for ad-triggered popups and ej_hb for
				// the rest.
				StatisticsUpdateManager.statEventNew("590", "c", "pos,"+(BaseActivity.isH5Activity() ? "H5_ad_ba" : (isCallByAd ? "ej_hbad" : "ej_hb")) + "|id,android|to,1", "");
				if (view.getTag() == null) {
					PlayMusic.getInstrance().playAssets(mContext, "maininterface/setting/sounds/settingWrong.mp3");
					// A wrong tap keeps the popup open and replaces the question, so the same
					// answer cannot be tried again.
					initArithmeticUI(true);
				} else {
					// Removing the listener stops repeat taps during the 200 ms delay from calling
					// onResult twice.
					view.setOnClickListener(null);
					PlayMusic.getInstrance().playAssets(mContext, "maininterface/setting/sounds/settingRight.mp3");
					if (cl_popwin_container != null) {
						cl_popwin_container.setScaleX(1);
						cl_popwin_container.setScaleY(1);
						cl_popwin_container.animate().scaleX(0).scaleY(0).setDuration(200L);
					}
					view.postDelayed(new Runnable() {
						@Override
						public void run() {
							// onResult comes before dismiss, so the listener gets onResult first
							// and then onDismiss through the dismiss listener.
							if (mOnResultListener != null) {
								mOnResultListener.onResult();
							}
							dismiss();
						}
					}, 200L);
				}
				break;
			// A tap on the panel's own mask only logs an event; the popup stays open.
			case R.id.view_mask_popwin:
				StatisticsUpdateManager.statEventNew("590", "c", "pos,ej_hb" + "|id,android|to,1", "");
				break;
		}
	}

	@Override
	public void onDismiss() {
		// The tag check makes this run at most once. Clearing contentView and mContext makes the
		// instance single-use, because show() needs contentView.
		if (contentView != null && contentView.getTag() == null) return;
		if (mOnResultListener != null) {
			mOnResultListener.onDismiss();
		}

		contentView.setTag(null);
		contentView = null;
		mContext = null;
	}

	/**
	 * onCloseClicked reports a close tap, onResult a correct answer, and onDismiss reports that
	 * the window has closed after either.
	 */
	public interface OnResultListener {
		void onResult();
		void onDismiss();
		void onCloseClicked();
	}
}
