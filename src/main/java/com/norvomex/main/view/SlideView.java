/*
 * A touch target that shows a trail graphic while pressed and treats a long enough rightward swipe
 * as a command. Two `init` overloads size the shared trail bitmap and record which popup or dialog
 * hosts the view. Touch events then update the static position and paint of `TraceView`. When a
 * swipe qualifies, the code opens the screen chosen by `guideType`, dismisses the host, and
 * repaints `vTrace`.
 */
package com.norvomex.main.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.HailuowuWebActivity;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.YouzanWebActivity;
import com.norvomex.main.util.Utils;

public class SlideView extends ImageView {
	/**
	 * Static and shared by every instance, so it must be assigned before the first touch event
	 * arrives.
	 */
	public static TraceView vTrace = null;
	// 获取图片
	private static Bitmap bmCache = BitmapFactory.decodeResource(
			AppConst.getContext().getResources(), R.drawable.shouzhiguangxiao);
	private PopupWindow adPopupWindow; // 弹出广告页面
	private AlertDialog popDialog;
	/**
	 * X positions in parent coordinates at press and release; only their difference is used.
	 */
	private int down;
	private int up;
	private int guideType;
	private String startUrl = "";
	private int nEnterType = 0;
	public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

	public SlideView(Context context) {
		super(context);
		init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public void setStartUrl(String startUrl) {
		this.startUrl = startUrl;
	}
	public void setEnterType(int nEnterType) {
		this.nEnterType = nEnterType;
	}
	/**
	 * Keeps the trail invisible until a finger goes down.
	 */
	private void init() {
		TraceView.tracePaint.setAlpha(0);
	}

	/**
	 * 对图片进行重设大小,宽度和高度
	 */
	private static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Separate horizontal and vertical factors, so aspect ratio is not kept. For example, a
		// 100x50 source with w=200 and h=100 gives 2.0 on both axes.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	public void init(PopupWindow popwin, int width, int height, int guideType) {
		adPopupWindow = popwin;
		// The target size is width and height multiplied by `Utils.px()`. This overwrites the
		// static `TraceView.bm`, so the view initialised last sets the trail image for all of
		// them.
		TraceView.bm = resizeImage(bmCache, (int) (width * Utils.px()),
				(int) (height * Utils.px()));
		this.guideType = guideType;
	}

	public void init(AlertDialog dialog, int width, int height, int guidetype) {
		popDialog = dialog;
		TraceView.bm = resizeImage(bmCache, (int) (width * Utils.px()),
				(int) (height * Utils.px()));
		guideType = guidetype;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Adding `getLeft` and `getTop` converts view-local coordinates into the parent's space,
		// where `TraceView` draws.
		TraceView.currentX = (int) event.getX() + getLeft();
		TraceView.currentY = (int) event.getY() + getTop();

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				TraceView.tracePaint.setAlpha(255);

				down = TraceView.currentX;
				break;
			case MotionEvent.ACTION_UP:
				TraceView.tracePaint.setAlpha(0);
				up = TraceView.currentX;

				// Only rightward movement counts, and vertical travel is ignored. For example,
				// down=100 and up=400 passes if `densityX()` returns less than 300.
				if (up - down > Utils.densityX()) {
					Log.i("info", "" + (up - down));

					// A `guideType` with no matching branch still dismisses the host below without
					// opening anything.
					if (guideType == 1) {
						Norvomex.vipBuyOpenStat();
						
						Intent settingIntent=new Intent(getContext(), SettingActivity.class);
						getContext().startActivity(settingIntent);
					} else if (guideType == 8) {  
						Norvomex.vipBuyOpenStat();
						
						Intent xuetangIntent = new Intent(getContext(),
								XuetangWebActivity.class); 
						xuetangIntent.putExtra("isFromErjiPopwin", true);
						xuetangIntent.putExtra("poptype", 4);
						getContext().startActivity(xuetangIntent);
					} else if (guideType == 2) {
						

						 Intent hailuowuIntent = new Intent();
						 hailuowuIntent.setClass(getContext(), HailuowuWebActivity.class);
						 String url=null;
						 if (url!=null&&!url.equals("")) {
							 hailuowuIntent.putExtra("url",url );
						}
						 getContext().startActivity(hailuowuIntent);
                         Norvomex.vipBuyOpenStat();
					} else if (guideType == 9) {
						Norvomex.vipBuyOpenStat();
						
						Intent intent=new Intent();
						intent.setClass(getContext(), YouzanWebActivity.class);
						intent.putExtra("startUrl", "http://web.example/app/book/index");
						intent.putExtra("showSysbar", true);
						intent.putExtra("titleName", "小伴龙《阶梯识字故事》绘本");
						getContext().startActivity(intent);
					} else if (guideType == 3) {
						
						Intent settingIntent=new Intent(getContext(), SettingActivity.class);
						settingIntent.putExtra("isGuideNickSetting", true);
						getContext().startActivity(settingIntent);
						
					} else if (guideType == 6) {
						
						Intent xuetangIntent = new Intent();
						xuetangIntent.setClass(getContext(), XuetangWebActivity.class);
						xuetangIntent.putExtra("nEnterType", nEnterType);
						xuetangIntent.putExtra("isFromErjiPopwin", true);
						// An empty or null `startUrl` falls back to the built-in address. Cases 5
						// and 6 send identical extras.
						xuetangIntent.putExtra("startUrl", TextUtils.isEmpty(startUrl) ? "http://web.example/app/school/index?from=ej" : startUrl);
						getContext().startActivity(xuetangIntent);
						
                        Norvomex.vipBuyOpenStat();
						
					} else if (guideType == 5) {
						
						Intent xuetangIntent = new Intent();
						xuetangIntent.setClass(getContext(), XuetangWebActivity.class);
						xuetangIntent.putExtra("nEnterType", nEnterType);
						xuetangIntent.putExtra("isFromErjiPopwin", true);
						xuetangIntent.putExtra("startUrl", TextUtils.isEmpty(startUrl) ? "http://web.example/app/school/index?from=ej" : startUrl); 
						getContext().startActivity(xuetangIntent);
						
                        Norvomex.vipBuyOpenStat();
						
					}

					// Both the popup and the dialog are closed when set, but only after a
					// qualifying swipe.
					if (adPopupWindow != null)
						adPopupWindow.dismiss();
					
					if(popDialog!=null)
						popDialog.dismiss();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception from starting an activity is logged here, so the trail still repaints.
			e.printStackTrace();
		}

		// 更新画面
		vTrace.invalidate();

		// Returning true claims the whole gesture, so UP events reach this view. The repaint just
		// above sits outside the try, so a null `vTrace` would throw there.
		return true;
	}
}
