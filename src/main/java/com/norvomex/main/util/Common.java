/*
 * Places widgets into RelativeLayout containers at fixed positions and shows a dialog that sends
 * the user to the system network settings. Each layout method sets a width, height and margins in
 * design units, multiplies each by AppConst.X_DENSITY or AppConst.Y_DENSITY, and then adds the
 * given view to the given layout. Nothing is stored between calls, so callers can use the single
 * object from getInstance in any order. Because each method calls addView, a view passed in must
 * not already have a parent, or Android throws IllegalStateException.
 */
package com.norvomex.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;

public class Common {
	
	/**
	 * Created on the first getInstance call and then reused; it holds no fields, so every caller
	 * shares an object with no state.
	 */
	private static Common instance = null;
	
	public static Common getInstance(){
		if(instance == null){
			instance = new Common();
		}
		return instance;
	}
	
	public void setErjiBack(Context mContext, RelativeLayout layout , Button backbutton){
		// The int casts truncate toward zero; with X_DENSITY 1.5 the width 65 becomes 97.5 and
		// then 97 pixels.
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (65 * AppConst.X_DENSITY),
				(int) (65 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (256 * AppConst.X_DENSITY);
		// The negative top margin moves the button 14 units above the layout's top edge, so it
		// overlaps whatever sits above.
		backParam.topMargin = (int) (-14 * AppConst.Y_DENSITY);
		layout.addView(backbutton, backParam);
	}
	
	public void setErjiShuangYuBt(Context mContext, RelativeLayout layout , ToggleButton shuangYubutton){
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (102 * AppConst.X_DENSITY),
				(int) (64 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (2 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (-23 * AppConst.Y_DENSITY);
		layout.addView(shuangYubutton, backParam);
	}
	
	public void setErjiBackNull(Context mContext, RelativeLayout layout , Button backbutton){
		// The button spans the full width and is 689 units tall, but the -680 top margin moves it
		// up, so only its bottom 9 units lie below the layout's top edge.
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (689 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (0 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (-680 * AppConst.Y_DENSITY);
		layout.addView(backbutton, backParam);
	}
	
	public void setErjiBackExit(Context mContext, RelativeLayout layout , Button backbutton){
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (80 * AppConst.X_DENSITY),
				(int) (80 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (256 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (-18 * AppConst.Y_DENSITY);
		layout.addView(backbutton, backParam);
	}
	
	/**
	 * The icon and the count text get the same listener, so a tap on either one has the same
	 * effect.
	 */
	public void setErjiBean(Context mContext, RelativeLayout layout , TextView beanText, TextView beanNumText, View.OnClickListener listener){
		RelativeLayout.LayoutParams beanParam = new RelativeLayout.LayoutParams((int) (24 * AppConst.X_DENSITY),
				(int) (24 * AppConst.Y_DENSITY));
		beanParam.leftMargin = (int) (273 * AppConst.X_DENSITY);
		beanParam.topMargin = (int) (29 * AppConst.Y_DENSITY);
		layout.addView(beanText, beanParam);
		beanText.setOnClickListener(listener);

		beanNumText.setTextColor(Color.rgb(193, 128, 12));
		beanNumText.setTextSize(12.0f);
		beanNumText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// The width wraps the content so that a longer count grows to the right, while the height
		// matches the 24-unit icon.
		RelativeLayout.LayoutParams beanNumParam = new RelativeLayout.LayoutParams( LayoutParams.WRAP_CONTENT, (int) (24 * AppConst.Y_DENSITY));
		// The left margin 297 equals 273 plus the icon's 24-unit width, so the count starts right
		// at the icon's right edge.
		beanNumParam.leftMargin = (int) (297 * AppConst.X_DENSITY);
		beanNumParam.topMargin = (int) (29 * AppConst.Y_DENSITY);
		layout.addView(beanNumText, beanNumParam);
		beanNumText.setOnClickListener(listener);
	}
	
	public void setErjiProgress(RelativeLayout layout, TextView progress){
		progress.setTextColor(Color.rgb(133, 104, 72));
		progress.setTextSize(12.0f);
		progress.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// Fake bold thickens the glyphs through the Paint, so it works even when the font has no
		// bold face.
		progress.getPaint().setFakeBoldText(true);
		
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (30 * AppConst.Y_DENSITY));
		progressParam.topMargin = (int) (142 * AppConst.Y_DENSITY);	
		progressParam.leftMargin = (int) (278 * AppConst.X_DENSITY);
		layout.addView(progress, progressParam);
	}
	
	public void setErjiProgressText(RelativeLayout layout, TextView progress){
		progress.setTextColor(Color.rgb(133, 104, 72));
		progress.setTextSize(12.0f);
		progress.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		progress.getPaint().setFakeBoldText(true);
		
		RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (30 * AppConst.Y_DENSITY));
		progressParam.topMargin = (int) (182 * AppConst.Y_DENSITY);	
		progressParam.leftMargin = (int) (278 * AppConst.X_DENSITY);
		layout.addView(progress, progressParam);
	}
	
	public void setGallery(Gallery gallery, RelativeLayout layout) {
		gallery.setSpacing((int) (5 * AppConst.X_DENSITY));
		// Both the spacing and the height are scaled by X_DENSITY, so the strip's height follows
		// the horizontal factor; the -40 left margin moves the gallery 40 units to the left of the
		// layout edge.
		RelativeLayout.LayoutParams galleryParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (143 * AppConst.X_DENSITY));
		galleryParam.topMargin = (int) (0 * AppConst.Y_DENSITY);
		galleryParam.leftMargin = (int) (-40 * AppConst.X_DENSITY);
		layout.addView(gallery, galleryParam);
	}
	
	public void setErjiAdapterIcon( RelativeLayout view, ImageView imageView){
		// FIT_XY stretches the image to the full 109 by 125 box without keeping its aspect ratio.
		imageView.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int) (109*AppConst.X_DENSITY), (int)(125*AppConst.Y_DENSITY));
		iconParams.leftMargin = (int) (0*AppConst.X_DENSITY);
		iconParams.topMargin = (int) (0*AppConst.Y_DENSITY);
		view.addView(imageView, iconParams);
	}
	
	public void setErjiAdapterBkyesvip(RelativeLayout view, ImageButton bkyesvip){

	}
	
	public void setErjiAdapterBknovip(RelativeLayout view, ImageButton bknovip){

	}
	
	public void setErjiAdapterJftime(Context mContext, RelativeLayout view, TextView jftime){
		RelativeLayout.LayoutParams jftimeParams = new RelativeLayout.LayoutParams((int) (79*AppConst.X_DENSITY), (int) (14*AppConst.X_DENSITY));
		jftimeParams.leftMargin = (int) (5*AppConst.X_DENSITY);
		jftimeParams.topMargin = (int) (82*AppConst.Y_DENSITY);
		// The text color comes from the countdownTimer color resource, which setErjiAdapterJfDay
		// also uses.
		jftime.setTextColor(mContext.getResources().getColor(R.color.countdownTimer));
		jftime.setTextSize(12);
		view.addView(jftime, jftimeParams);
	}
	
	public void setErjiAdapterJfDay(Context mContext, RelativeLayout view, TextView day) {
		// The 20-unit square is scaled by X_DENSITY on both sides.
		RelativeLayout.LayoutParams jfdayParams = new RelativeLayout.LayoutParams((int) (20*AppConst.X_DENSITY), (int) (20*AppConst.X_DENSITY));
		jfdayParams.leftMargin = (int) (55*AppConst.X_DENSITY);
		jfdayParams.topMargin = (int) (38*AppConst.Y_DENSITY);
		day.setTextColor(mContext.getResources().getColor(R.color.countdownTimer));
		day.setTextSize(12);
		view.addView(day, jfdayParams);
	}
	
	public void setErjiAdapterProgress(RelativeLayout view, ProgressBar progressBar) {
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams((int) (60 * AppConst.X_DENSITY),
				(int) (5 * AppConst.Y_DENSITY));
		progressBarParam.leftMargin = (int) (10 * AppConst.X_DENSITY);
		progressBarParam.topMargin = (int) (70 * AppConst.Y_DENSITY);
		// The bar is reset to 0 and left INVISIBLE after it is added, so it keeps its space in the
		// layout; the caller must make it visible before it shows any progress.
		progressBar.setProgress(0);
		view.addView(progressBar, progressBarParam);
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	public void setErjiAdapterTemporaryHint(RelativeLayout view, ImageView hint){
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (30 * AppConst.X_DENSITY), (int) (30 * AppConst.Y_DENSITY));
		buttonParams.leftMargin = (int) (46 * AppConst.X_DENSITY);
		buttonParams.topMargin = (int) (31 * AppConst.Y_DENSITY);
		view.addView(hint, buttonParams);
	}
	
	public void setErjiAdapterDownload(RelativeLayout view, Button download){
		// setErjiAdapterRestore uses the same box and position as this method, so the two differ
		// only in their background drawable.
		download.setBackgroundResource(R.drawable.xiazai);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (77*AppConst.X_DENSITY), (int) (14*AppConst.Y_DENSITY));
		buttonParams.leftMargin = (int) (19*AppConst.X_DENSITY);
		buttonParams.topMargin = (int) (60*AppConst.Y_DENSITY);
		view.addView(download, buttonParams);
	}
	
	public void setErjiAdapterRestore(RelativeLayout view, Button download){
		download.setBackgroundResource(R.drawable.repair);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (77*AppConst.X_DENSITY), (int) (14*AppConst.Y_DENSITY));
		buttonParams.leftMargin = (int) (19*AppConst.X_DENSITY);
		buttonParams.topMargin = (int) (60*AppConst.Y_DENSITY);
		view.addView(download, buttonParams);
	}
	
	public void setErjiAdapterRestoreString(RelativeLayout view, Button download){
		// This method uses the same 77 by 14 size but sits 4 units further left and 6 units higher
		// than the download and restore buttons.
		download.setBackgroundResource(R.drawable.restore);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams((int) (77*AppConst.X_DENSITY), (int) (14*AppConst.Y_DENSITY));
		buttonParams.leftMargin = (int) (15*AppConst.X_DENSITY);
		buttonParams.topMargin = (int) (54*AppConst.Y_DENSITY);
		view.addView(download, buttonParams);
	}
	
	public void setErjiAdapterDengdai(RelativeLayout view, TextView dengdailogo){
		dengdailogo.setBackgroundResource(R.drawable.erji_dengdai);
		// GONE means the label takes no space in the layout until a caller makes it visible.
		dengdailogo.setVisibility(View.GONE);
		RelativeLayout.LayoutParams dengdailogoParam = new RelativeLayout.LayoutParams((int) (77 * AppConst.X_DENSITY),
				(int) (14 * AppConst.Y_DENSITY));
		dengdailogoParam.leftMargin = (int) (21 * AppConst.X_DENSITY);
		dengdailogoParam.topMargin = (int) (57 * AppConst.Y_DENSITY);
		view.addView(dengdailogo, dengdailogoParam);
	}
	
	
	/**
	 * nr is passed to setText(int), so it must be a string resource id. mContext must be an
	 * Activity, because the settings button casts it to Activity to start the settings screen.
	 */
	public void showNetSettingDialog(final Context mContext, int nr) {
		LinearLayout layout = new LinearLayout(mContext);  
		layout.setOrientation(LinearLayout.VERTICAL);


		TextView messageView = new TextView(mContext);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(18);
		messageView.setLinksClickable(true);
		messageView.setText(nr);
		layout.addView(messageView);

		 AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		 builder.setTitle(mContext.getString(R.string.tip));
		 builder.setView(layout);
		 builder.setNegativeButton(mContext.getString(R.string.setnet), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					// On API level 11 and above the general settings screen opens; on older levels
					// the wireless settings screen opens. Both use request code 0, which comes
					// back to the activity's onActivityResult.
					if(Build.VERSION.SDK_INT>10){
						Intent intent = new Intent("android.settings.SETTINGS");
						((Activity)mContext).startActivityForResult(intent, 0);
					}else{
						Intent mIntent = new Intent("android.settings.WIRELESS_SETTINGS");
						((Activity)mContext).startActivityForResult(mIntent,0);
					}
					dialog.dismiss();
					// The comparison is called on Settings.factory, so that field must not be
					// null. When it equals the literal, the process is then ended through
					// Norvomex.instance after the dialog closes.
					if(Settings.factory.equals("xiaotiancai")){
						
						Norvomex.instance.killProcessArbitrary(false);
					}
				}
			}
				
		});
		// Although it is set as the positive button, it is labeled with the cancel string and only
		// closes the dialog.
		builder.setPositiveButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
				
		});
		// Covers closing by the back key, which calls onCancel instead of any button listener.
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
				
		});
	  
		builder.show();
	}
	
	public void setWebView(Context mContext, RelativeLayout layout , WebView view){
		// The view fills the parent below a 48-unit top margin. The title bar from
		// setWebViewTitleBackground is 50 units tall, so the web view overlaps its bottom 2 units.
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		backParam.leftMargin = (int) (0 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (48 * AppConst.Y_DENSITY);
		layout.addView(view, backParam);
	}
	
	public void setWebViewTitleBackground(Context mContext, RelativeLayout layout , View view){
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (320 * AppConst.X_DENSITY),
				(int) (50 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (0 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (0 * AppConst.Y_DENSITY);
		layout.addView(view, backParam);
	}
	
	public void setWebViewBackbtn(Context mContext, RelativeLayout layout , Button button){
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (50 * AppConst.X_DENSITY),
				(int) (50 * AppConst.Y_DENSITY));
		backParam.leftMargin = (int) (5 * AppConst.X_DENSITY);
		backParam.topMargin = 0;
		layout.addView(button, backParam);
	}
	
	public void setWebViewTitleValue(Context mContext, RelativeLayout layout , TextView button, int width){
		RelativeLayout.LayoutParams backParam;
		// A width of 0 selects a wrap-content label centered in the parent; any other width gives
		// a fixed box 20 units tall.
		if(width == 0){
			backParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			backParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		}else{
			backParam = new RelativeLayout.LayoutParams((int) (width * AppConst.X_DENSITY),
					(int) (20 * AppConst.Y_DENSITY));
			// The left margin is computed in design units before scaling, and its division is
			// integer division. For width 100, (100-75)/2 is 12, plus 120 gives 132 units, which
			// is then multiplied by X_DENSITY.
			backParam.leftMargin = (int) (((width-75)/2+120) * AppConst.X_DENSITY);
			backParam.topMargin = (int) (15 * AppConst.Y_DENSITY);
		}
		layout.addView(button, backParam);
	}
	
	public void setWebViewShare(Context mContext, RelativeLayout layout , ImageButton button){
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams((int) (54 * AppConst.X_DENSITY),
				(int) (54 * AppConst.Y_DENSITY));
		// The left margin 260 plus the 54-unit width reaches 314 units, inside the 320-unit title
		// bar, leaving 6 units on the right.
		backParam.leftMargin = (int) (260 * AppConst.X_DENSITY);
		backParam.topMargin = (int) (2 * AppConst.Y_DENSITY);
		layout.addView(button, backParam);
	}
}
