/*
 * Shows a full-screen VIP promotion: an image loaded from a file path passed in the launching
 * Intent, an advert title, and three buttons that each close the screen. The title comes from the
 * first entry of AppConst.advertisinglist. Touches move a highlight image under the finger, which
 * is visible while pressed and hidden on release. A rightward swipe longer than Utils.densityX()
 * pixels closes the screen, opens MyMemberActivity and records statistics. onCreate stores the
 * screen size and image path before calling initView, because initView and onTouchEvent read them.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.Utils;

public class VipPlayBoxAdActivity extends BaseActivity {
	private ImageView mIv_imghuadong;
	private TextView mTitleMsg;
	private ImageView mTitleBg;
	private Button mBtnClose;
	private Button mBtnCloseS;
	private Button mBtnCloseX;
	
	private ImageView mMyguangxiao;
	private int intScreenX ;
	private int intScreenY ;
	private String imgPath;
	
	private int down;
	private int up;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipplayboxdialog);
		

		// The screen size in pixels is kept as the bounds that picMove places the highlight
		// within.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		intScreenX = dm.widthPixels;
		intScreenY = dm.heightPixels;

		// The same path is checked again on a swipe to decide whether the extra slide statistic is
		// sent.
		imgPath = getIntent().getExtras().getString("ImgPath");
		
		initView();
	}

	/**
	 * Either shows the first advert's title or hides the title background when the list is empty.
	 */
	private void addAdvertising() {
		if(AppConst.advertisinglist.size()>0){
    		String title = AppConst.advertisinglist.get(0).get("title");
    		mTitleMsg.setText(title);
    	}else{
    		mTitleBg.setVisibility(View.GONE);
    	}
	}
	private void initView() {
		mTitleBg = (ImageView)findViewById(R.id.title_bg);
    	mTitleMsg = (TextView)findViewById(R.id.title_msg);
    	// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is Utils.px()*8 raw pixels.
    	mTitleMsg.setTextSize(0, Utils.px()*8);
    	// This must run after both title views are bound, since addAdvertising writes to them.
    	addAdvertising();
		mIv_imghuadong = (ImageView) findViewById(R.id.iv_imghuadong);
		mMyguangxiao = (ImageView)findViewById(R.id.myguangxiao);
		// The highlight starts fully transparent; onTouchEvent switches its alpha between 255 and
		// 0.
		mMyguangxiao.getBackground().setAlpha(0);

		ImageView vippic = (ImageView)findViewById(R.id.vippic);
		Bitmap bm = AnimUtil.createBitMap(imgPath);
		BitmapDrawable bd = new BitmapDrawable(bm);
		vippic.setBackgroundDrawable(bd);

		mBtnClose = (Button)findViewById(R.id.btn_close);
		mBtnClose.setOnClickListener(new BtnClose());
		
		mBtnCloseS = (Button)findViewById(R.id.btn_close_s);
		mBtnCloseS.setOnClickListener(new BtnClose());
		mBtnCloseS.setBackgroundColor(Color.TRANSPARENT);
		
		mBtnCloseX = (Button)findViewById(R.id.btn_close_x);
		mBtnCloseX.setOnClickListener(new BtnClose());
		mBtnCloseX.setBackgroundColor(Color.TRANSPARENT);
		
		TextView bg = (TextView)findViewById(R.id.tv_bg);
		View[] allV={vippic,mBtnClose,bg,mTitleMsg,mTitleBg,mIv_imghuadong,mBtnCloseS,mBtnCloseX};
		for(int i=0;i<allV.length;i++){
			Utils.scalParamFixXy(allV[i], 51);
		}
	}
	
	/**
	 * One listener class serves all three close buttons, and any of them ends the activity.
	 */
	private class BtnClose implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == mBtnClose||v == mBtnCloseX||v == mBtnCloseS) {
				finish();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The highlight area is Utils.px()*70 on each side, truncated to int.
		int intWidth = (int) (Utils.px()*70);
		int intHeight = (int) (Utils.px()*70);

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Utils.picMove(x, y, intScreenX, intScreenY, intWidth, intHeight,mMyguangxiao);
				mMyguangxiao.getBackground().setAlpha(255);
				// Only the x coordinate is stored, so only horizontal distance counts as a swipe.
				down = (int)x;
				break;
			case MotionEvent.ACTION_UP:
				Utils.picMove(x, y, intScreenX, intScreenY, intWidth, intHeight,mMyguangxiao);
				mMyguangxiao.getBackground().setAlpha(0);
				up = (int)x;
				// Example: a press at x=100 and a release at x=400 give 300, which triggers if it
				// exceeds Utils.densityX(). A leftward swipe gives a negative value and never
				// triggers.
				if(up-down>Utils.densityX()){
					finish();
					Intent intent = new Intent(VipPlayBoxAdActivity.this,MyMemberActivity.class);
					startActivity(intent);
					Norvomex.vipBuyOpenStat();
					// The extra slide statistic is sent only for paths containing
					// "v4pet/vipad.png".
					if(imgPath!=null&&imgPath.indexOf("v4pet/vipad.png")>(-1)){
						Norvomex.statisticsBaidu("shuxiangvip", "shuxiangvip_slide");
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				Utils.picMove(x, y, intScreenX, intScreenY, intWidth, intHeight,mMyguangxiao);
				break;
			}
		} catch (Exception e) {
			// An exception in this handling is printed and dropped, so the event still reaches
			// super.onTouchEvent.
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}
}
