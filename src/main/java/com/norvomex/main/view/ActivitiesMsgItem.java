/*
 * Builds one activity row for a list. The constructor inflates a layout into this RelativeLayout,
 * looks up its image and text children, sizes the text from Utils.px(), and then passes each child
 * to Utils.scalParam. Callers then fill the row through setters that take drawable ids, image
 * strings or text. Several children are also public fields for direct access.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class ActivitiesMsgItem extends RelativeLayout {

	public ImageView mImghuodongbg;
	public ImageView mImgTextBg;
	private ImageView mImgMessageReMen;
	private ImageView mImgMessageZuiXin;
	public ImageView mWeiDuTag;
	public ImageView mImgTime;
	private TextView mTime;
	private TextView mMessage_title;
	public ImageView mPicsmail;
	public TextView mCanyurenshu;
	public ImageView mImgClick;
	private Context mContext;

	public ActivitiesMsgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Inflating into this view must come before the lookups, because findViewById only
		// searches this view's children.
		inflate(context, R.layout.activitiesitme, this);
		
		mImghuodongbg = (ImageView) findViewById(R.id.imghuodongbg);
		mImgTextBg = (ImageView) findViewById(R.id.imgtextbg);
		mImgMessageReMen = (ImageView) findViewById(R.id.imgMessageReMen);
		mImgMessageZuiXin = (ImageView) findViewById(R.id.imgMessageZuiXin);
		mWeiDuTag = (ImageView) findViewById(R.id.imgWeiDu);
		mImgTime = (ImageView) findViewById(R.id.imgtime);
		mTime = (TextView) findViewById(R.id.time);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels: if Utils.px()
		// returned 2, the time text would be 14 px.
		mTime.setTextSize(0, 7 * Utils.px());
		mMessage_title = (TextView) findViewById(R.id.title);
		mMessage_title.setTextSize(0, 8 * Utils.px());
		mPicsmail = (ImageView) findViewById(R.id.picsmail);
		mCanyurenshu = (TextView) findViewById(R.id.canyurenshu);
		mCanyurenshu.setTextSize(0, 7 * Utils.px());
		mImgClick = (ImageView) findViewById(R.id.imgclick);
		
		// Runs last so that the array in init holds the views found above.
		init();
	}

	private void init() {
		View[] views = {mImghuodongbg, mImgTextBg, mImgMessageReMen, mImgMessageZuiXin, mImgTime, mMessage_title, mTime, mPicsmail, mCanyurenshu, mImgClick, mWeiDuTag};
		for (int i = 0; i < views.length; i++) {
			Utils.scalParam(views[i]);
		}
	}

	public void setMyBgText(int bg) {
		Utils.setBackground(mImgTextBg, mContext, bg);
	}
	
	public void setMyBgLogo(int bg) {
		Utils.setBackground(mImghuodongbg, mContext, bg);
	}
	
	/**
	 * This sets the view's image content from what Utils.returnBitMap returns for the string,
	 * while the int overload goes through Utils.setBackground.
	 */
	public void setMyBgLogo(String logo) {
		mImghuodongbg.setImageBitmap(Utils.returnBitMap(logo));
	}

	public void setMyReMen(int rm) {
		Utils.setBackground(mImgMessageReMen, mContext, rm);
	}

	public void setMyZuiXin(int zx) {
		Utils.setBackground(mImgMessageZuiXin, mContext, zx);
	}

	public void setTimeText(String time) {
		// The prefix is joined with no space, so "3天" shows as "剩3天"; setCanyurenshu appends its
		// suffix the same way.
		mTime.setText("剩" + time);
	}

	public void setCanyurenshu(String count) {
		mCanyurenshu.setText(count + "人参与");
	}

	public void setMyTitle(String title) {
		mMessage_title.setText(title);
	}
	
	public void setMyWeiDuGone() {
		mWeiDuTag.setVisibility(View.GONE);
	}
}
