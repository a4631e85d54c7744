/*
 * Builds one message row for a list. The constructor inflates a layout into this RelativeLayout
 * and finds the logo, tag, title, message and action children. It sizes their text in pixels from
 * Utils.px() and passes every child to Utils.scalParam. Callers then fill the row through setters
 * that take drawable ids or strings, and may attach an id with setMid.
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

public class ParentMsgItem extends RelativeLayout {

	private Context mContext;
	public ImageView mImghuodongbg;
	public ImageView mImgMessagelogo;
	/**
	 * Only stored by setMid and returned by getMid; nothing in this class reads it, so it has no
	 * effect on what the row shows.
	 */
	private String mid;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	private ImageView mImgMessageReMen;
	private ImageView mImgMessageZuiXin;
	public ImageView mImgMessageWeiDu;
	private TextView mImgMessage_title;
	private TextView mImgMessage_message;
	private TextView mImgMessage_go;

	public ParentMsgItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		inflate(context, R.layout.messagelay, this);
		
		mImghuodongbg = (ImageView) findViewById(R.id.imghuodongbg);
		mImgMessagelogo = (ImageView) findViewById(R.id.imgMessagelogo);
		mImgMessageReMen = (ImageView) findViewById(R.id.imgMessageReMen);
		mImgMessageZuiXin = (ImageView) findViewById(R.id.imgMessageZuiXin);
		mImgMessageWeiDu = (ImageView) findViewById(R.id.imgMessageWeiDu);
		mImgMessage_title = (TextView) findViewById(R.id.imgMessage_title);
		// Unit 0 means pixels, so the title is 10 times the Utils.px() factor and the other two
		// texts are 8 times it, which keeps the title larger at any factor.
		mImgMessage_title.setTextSize(0, 10 * Utils.px());
		mImgMessage_message = (TextView) findViewById(R.id.imgMessage_message);
		mImgMessage_message.setTextSize(0, 8 * Utils.px());
		mImgMessage_go = (TextView) findViewById(R.id.imgMessage_go);
		mImgMessage_go.setTextSize(0, 8 * Utils.px());
		
		// Must follow the lookups above, because init copies those fields into an array for
		// scaling.
		init();
	}

	private void init() {
		View[] views = {mImghuodongbg, mImgMessagelogo, mImgMessageReMen, mImgMessageZuiXin, mImgMessageWeiDu, mImgMessage_title, mImgMessage_message, mImgMessage_go};
		for (int i = 0; i < views.length; i++) {
			Utils.scalParam(views[i]);
		}
	}

	public void setMyBg(int bg) {
		Utils.setBackground(mImghuodongbg, mContext, bg);
	}

	public void setMyLogo(String logo) {
		// This overload sets the image content from Utils.returnBitMap, while the int overload
		// goes through Utils.setBackground on the same view, so the overload called decides which
		// path is used.
		mImgMessagelogo.setImageBitmap(Utils.returnBitMap(logo));
	}

	public void setMyLogo(int logo) {
		Utils.setBackground(mImgMessagelogo, mContext, logo);
	}

	public void setMyReMen(int rm) {
		Utils.setBackground(mImgMessageReMen, mContext, rm);
	}

	public void setMyZuiXin(int zx) {
		Utils.setBackground(mImgMessageZuiXin, mContext, zx);
	}

	public void setMyWeiDu(int wd) {
		Utils.setBackground(mImgMessageWeiDu, mContext, wd);
	}

	public void setMyTitle(String title) {
		mImgMessage_title.setText(title);
	}

	public void setMyMessage(String message) {
		mImgMessage_message.setText(message);
	}

	public void setMyWeiDuGone() {
		// GONE also removes the badge's space from the layout, unlike INVISIBLE.
		mImgMessageWeiDu.setVisibility(View.GONE);
	}
}
