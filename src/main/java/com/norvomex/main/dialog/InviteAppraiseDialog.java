/*
 * Shows a full-screen popup that invites the user to rate the app, send feedback or close, and
 * records how long to wait before offering it again. show() places the layout, marks contentView
 * with a tag and plays a fade-and-scale entrance. A button click sets dateUnit and dateDiff, and
 * dismiss() fades out before the real PopupWindow dismissal, which triggers onDismiss. onDismiss
 * fills in a default delay when no button chose one and passes the pair to
 * MarketConst.refreshCommentExpireTick. It then clears the tag and releases the view and context
 * references.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.constant.MarketConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class InviteAppraiseDialog extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	private Context mContext;
	private View contentView = null;
	private boolean enableTouchOutside = true;
	/**
	 * dateUnit and dateDiff stay 0 until a button sets them, and onDismiss treats a dateDiff of 0
	 * as a dismissal that no button chose.
	 */
	private int dateUnit = 0;
	private int dateDiff = 0;
	private boolean isPopMode = true;

	public InviteAppraiseDialog(Context context) {
		mContext = context;
		contentView = LayoutInflater.from(mContext).
					  inflate(R.layout.popwin_appraise_layout, null);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		// These calls replace the FILL_PARENT size set above, so the popup takes the smaller
		// screen side as its width and the larger as its height.
		this.setWidth(Utils.getSmallerScreenVisualSize());
		this.setHeight(Utils.getBiggerScreenVisualSize());
		this.setClippingEnabled(false); //popwin enabled full screen
		// PopupWindow's private mLayoutInScreen flag is set by reflection so the window is laid
		// out against the whole screen. If the field is missing or inaccessible, the error is
		// printed and the popup keeps its default layout.
		try {
			Field fieldLayoutScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
			fieldLayoutScreen.setAccessible(true);
		    fieldLayoutScreen.set(this, true);
		} catch (NoSuchFieldException e) {
		    e.printStackTrace();
		} catch (IllegalAccessException e) {
		    e.printStackTrace();
		}
		this.update();
	}

	/**
	 * These setters return this so calls can be chained after newInstance.
	 */
	public InviteAppraiseDialog setTouchOutsideEnabled(boolean enable) {
		this.enableTouchOutside = enable;
		return this;
	}

	public InviteAppraiseDialog setPopMode(boolean mode) {
		this.isPopMode = mode;
		return this;
	}

	public static InviteAppraiseDialog newInstance (Context context) {
		return new InviteAppraiseDialog(context);
	}

	public void show() {
	    showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
	    // The tag marks the popup as live; the early returns in onClick and onDismiss trigger once
	    // onDismiss has reset it to null.
	    contentView.setTag(new Object()); //add flag
	    contentView.findViewById(R.id.view_close_button).setOnClickListener(this);
	    ((TextView)contentView.findViewById(R.id.tv_talk_button)).setOnClickListener(this);
	    ((TextView)contentView.findViewById(R.id.tv_appraise_button)).setOnClickListener(this);
        setOnDismissListener(this);
	    try {
		    // During the entrance, the whole view fades in over 160 ms while every child starts at
		    // scale 0, so no child shows until the delayed runnable below.
		    contentView.setAlpha(0);
	        contentView.animate().alpha(1).setInterpolator(new DecelerateInterpolator()).setDuration(160);

		    ViewGroup mContentView = (ViewGroup)contentView;
		    if (mContentView != null && mContentView.getChildCount() > 0) {
		      for (int ii = 0; ii < mContentView.getChildCount(); ii++) {
		          mContentView.getChildAt(ii).setScaleX(0.0F);
		          mContentView.getChildAt(ii).setScaleY(0.0F);
		      }
		      // After the 160 ms fade, each child is reset to alpha 0 and scale 0.5, then animated
		      // to full alpha and scale over 200 ms. Exceptions are printed and leave the children
		      // as they are.
		      mContentView.postDelayed(new Runnable() {
		      		ViewGroup mContentView = null;
		      		{ mContentView = (ViewGroup)contentView; }
		          	@Override
		          	public void run() {
		              try {
		                for (int ii = 0; ii < mContentView.getChildCount(); ii++) {
		                    mContentView.getChildAt(ii).setAlpha(0);
		                    mContentView.getChildAt(ii).setScaleX(0.5F);
		                    mContentView.getChildAt(ii).setScaleY(0.5F);
		                    mContentView.getChildAt(ii).animate()
		                    	.alpha(1).setInterpolator(new DecelerateInterpolator()).setDuration(200);
		                    mContentView.getChildAt(ii).animate()
		                    	.scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator()).setDuration(200);
		                }
		              } catch (Exception ex) {
		                ex.printStackTrace();
		              }
		          	}
		      }, 160);
		    }
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}

	public void dismiss() {
	    try {
		    // The view fades from 1 to 0 over 200 ms, and the PopupWindow dismissal is posted with
		    // the same delay, so onDismiss runs after the fade.
		    contentView.setAlpha(1);
		    contentView.animate().alphaBy(-1).setInterpolator(new DecelerateInterpolator()).setDuration(200);
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    contentView.postDelayed(new Runnable() {
	        public void run() {
	          	InviteAppraiseDialog.super.dismiss();
	        }
	    }, 200);
	}

	@Override
	public void onClick(View view) {
        switch(view.getId()){
        case R.id.tv_appraise_button:
	        // Rating defers the next offer by 30 days, counted in days of the year.
	        dateUnit = Calendar.DAY_OF_YEAR;
            dateDiff = 30;
	        MarketConst.jump2MarketDetail(this.mContext);
            StatisticsUpdateManager.statEventNew("253", "c", "num,5", "");
        	dismiss(); //dismiss it before killProcess
	        // The process kill runs only when the Utils device check passes and Norvomex.instance
	        // is set.
	        if (Utils.isXiaomiDevice() && Norvomex.instance != null) {
	        	Norvomex.instance.killProcessArbitrary(false);
	        }
	        break;
	    case R.id.tv_talk_button:
    		dateUnit = Calendar.DAY_OF_YEAR;
            dateDiff = 30;
    		// Feedback opens the activity class returned by ActivityUtil with
    		// SettingActivity.URL_APP_FEEDBACK as startUrl, and also defers the next offer by 30
    		// days.
    		Intent intent = new Intent();
    		intent.setClass(mContext, ActivityUtil.getXuetangWebActivityClass());
    		intent.putExtra("startUrl", SettingActivity.URL_APP_FEEDBACK);
			mContext.startActivity(intent);
            StatisticsUpdateManager.statEventNew("254", "c", "", "");
    		dismiss();
	        break;
	    case R.id.view_close_button:
	    	// Disabling the close view blocks further taps from counting extra closes.
	    	view.setClickable(false);
	    	view.setEnabled(false);
	      	dateUnit = Calendar.DAY_OF_YEAR;
          	// The delay is 30 days when readAndRefreshClosetimes returns more than 0, otherwise 7.
          	// The reported event name ends in 7 only when commentCloseClktimes is 1.
          	dateDiff = (MarketConst.readAndRefreshClosetimes(mContext) > 0 ? 30 : 7);
          	Norvomex.onCocosTongJiOnGlThread("usersreview", 
          		(MarketConst.commentCloseClktimes == 1 ? "clickclose7" : "clickclose"));
          	if (contentView != null && contentView.getTag() == null) {
          		return; //prevent from repeat calling onDismiss function
          	}
	        dismiss();
	        break;
	    }
	}

	@Override
	public void onDismiss() {
		if (contentView != null && contentView.getTag() == null) {
	  		return; //prevent from repeat calling onDismiss function
	  	}
		// A dateDiff of 0 means no button set a delay, as with the back key. The close button's
		// 30-or-7 rule then applies, reported under a clickback event name.
		if (dateDiff == 0) {
			LogUtil.i("XBL_BASE", "InviteAppraiseDialog onKey:KeyEvent.KEYCODE_BACK--->");
			dateUnit = Calendar.DAY_OF_YEAR;
          	dateDiff = (MarketConst.readAndRefreshClosetimes(mContext) > 0 ? 30 : 7);
          	Norvomex.onCocosTongJiOnGlThread("usersreview", 
          		(MarketConst.commentCloseClktimes == 1 ? "clickback7" : "clickback"));
		}
      	// The chosen delay is stored through MarketConst before the view and context are released.
      	MarketConst.refreshCommentExpireTick(mContext, dateUnit, dateDiff);
		contentView.setTag(null);
		contentView = null;
		mContext = null;
	}
}
