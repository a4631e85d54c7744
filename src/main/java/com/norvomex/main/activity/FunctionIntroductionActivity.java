/*
 * Shows a scrolling list of eight help images under a title bar, with back navigation that returns
 * to SettingActivity. onCreate binds the views, attaches an ImageAdapter to the list, then calls
 * init to scale the title views and the list margins for the screen. The back button and the
 * hardware back key both finish this screen, start SettingActivity and play the same exit
 * animation.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class FunctionIntroductionActivity extends BaseActivity{
	private Button mBackBtn;
	private ListView mFunListView;
	private ImageView mIvTitle_background;
	private Button btn_Title_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.functionintroductionactivity);
		
		mBackBtn=(Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent it = new Intent();
				it.setClass(FunctionIntroductionActivity.this,
						SettingActivity.class);
				startActivity(it);
				overridePendingTransition(0,R.anim.activity_start_left);
			}
		});
		mIvTitle_background=(ImageView) findViewById(R.id.ivTitle_background);
		btn_Title_value=(Button) findViewById(R.id.btn_Title_value);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is 13 times Utils.px() in raw
		// pixels, with no further density scaling.
		btn_Title_value.setTextSize(0, 13*Utils.px());
		mFunListView=(ListView) findViewById(R.id.funList);
		ImageAdapter logoAdapter=new ImageAdapter(FunctionIntroductionActivity.this);
		mFunListView.setAdapter(logoAdapter);
		
		init();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent it = new Intent();
			it.setClass(FunctionIntroductionActivity.this,
					SettingActivity.class);
			startActivity(it);
			overridePendingTransition(0,R.anim.activity_start_left);
			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void init(){
		View viewArray[] ={mBackBtn,mIvTitle_background,btn_Title_value};
		for(int i=0;i<viewArray.length;i++){
			Utils.scalParamFixXy(viewArray[i],51);
		}
		// Runs in onCreate before the first layout pass, so the changed margins take effect
		// without a requestLayout call.
		scalParam(mFunListView);
	}
	
	public void scalParam(View view) {
		// The cast requires the view's parent to be a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		// Scales the margin in place, and the compound assignment truncates back to int: a
		// topMargin of 10 with a factor of 1.5 becomes 15.
		layoutParam.topMargin *= AppConst.Y_DENSITY;
		layoutParam.bottomMargin *= AppConst.Y_DENSITY;
	}
	public class ViewHolder {
		private ImageView ivlogo;
	}
	
	public class ImageAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private int[] imageIds = {
				R.drawable.shezhi_help_1,
				R.drawable.shezhi_help_2,
				R.drawable.shezhi_help_3,
				R.drawable.shezhi_help_4,
				R.drawable.shezhi_help_5,
				R.drawable.shezhi_help_6,
				R.drawable.shezhi_help_7,
				R.drawable.shezhi_help_8,
		};
		public ImageAdapter(Context context){
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return imageIds.length;
		}
		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the drawable id.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Scaling happens only when a row is first inflated, so recycled rows are never scaled
			// twice.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.functionitme, null);
				holder = new ViewHolder();
				holder.ivlogo = (ImageView) convertView
						.findViewById(R.id.fun);
				Utils.scalParamFixXy(holder.ivlogo, 51);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every call because a recycled row may still show another position's image.
			Utils.setBackground(holder.ivlogo, mContext, imageIds[position]);
			return convertView;
		}
	}
}
