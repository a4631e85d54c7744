/*
 * Shows the membership screen: an expandable list, a help button, and a bottom bar whose open or
 * renew button follows the locally stored VIP flag. onCreate looks up the views, wires them to one
 * shared click listener, then rescales the header, buttons and list margins. onResume refreshes
 * the button state each time the screen comes to the front. Open and renew both require a user id
 * and user name; without them the user is sent to Login with an isRepayMember extra. This screen
 * finishes itself before either navigation.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ExpandableAdapter;

public class MyMemberActivity extends BaseActivity {

	private Button mBackBtn;// 返回键
	private Button mBtn_Title_value,btnRepayMember,btnOpenMember;
	// 标题、底部
	private ImageView mIvTitle_background;
	private ExpandableListView expandableListView;
	/**
	 * Click counters per group, shared with the adapter by reference; with 11 slots, valid group
	 * positions are 0 to 10.
	 */
	private int[] group_checked = new int[11];// 判断哪些一级条目需要展开
	private ImageButton mImBtn_nogoumai;// 如何购买？
	private RelativeLayout layout_di;
	/**
	 * Static, so the value is shared across instances; goback clears it whenever the screen is
	 * left by the back button.
	 */
	public static boolean isMember = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymember);

		findViews();
		// Must run after findViews, since it scales the fields that findViews assigns.
		setInvariablePos(); 
		// 加提示引导
		Utils.setHuiYuanInfoHihtGuide(0);
	}

	private void setInvariablePos() {
		View[] views = { mIvTitle_background, mBtn_Title_value, mBackBtn,
				mImBtn_nogoumai,btnRepayMember,btnOpenMember };
		for (int i = 0; i < views.length; i++) {
			// Each header and bottom-bar view goes through the same fixed scaling call.
			Utils.scalParamFixXy(views[i], 51);
		}
		scalParam(expandableListView);
	}
	
	/**
	 * Multiplies each margin of the view's RelativeLayout params by the density factors, left and
	 * right by X_DENSITY and top and bottom by Y_DENSITY, truncating to int; a left margin of 10
	 * with X_DENSITY 1.5 becomes 15. The cast requires the view to sit in a RelativeLayout.
	 */
	public void scalParam(View view){
		RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParam.leftMargin = (int) (layoutParam.leftMargin * AppConst.X_DENSITY);
		layoutParam.rightMargin = (int) (layoutParam.rightMargin * AppConst.X_DENSITY);
		layoutParam.topMargin = (int) (layoutParam.topMargin * AppConst.Y_DENSITY);
		layoutParam.bottomMargin = (int) (layoutParam.bottomMargin * AppConst.Y_DENSITY);
	}

	private void setMemberState() {
		// A stored value of 0 means not VIP, so only the open button shows; any other value shows
		// the renew button instead.
		if (Utils.getIsVipLocal() == 0) {
			// 非VIP会员，显示开通VIP按钮
			layout_di.setVisibility(View.VISIBLE);
			btnRepayMember.setVisibility(View.INVISIBLE);
			btnOpenMember.setVisibility(View.VISIBLE);
		} else {
			btnRepayMember.setVisibility(View.VISIBLE);
			btnOpenMember.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just once in onCreate, so the buttons reflect a VIP state that
		// changed while another screen was open.
		setMemberState();
	}

	/**
	 * 查找该布局中的view控件，并为之定义事件
	 */
	private void findViews() {
		layout_di = (RelativeLayout) findViewById(R.id.layout_di);
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new OnSomeClickListener());
		mIvTitle_background = (ImageView) findViewById(R.id.ivTitle_background);

		mImBtn_nogoumai = (ImageButton) findViewById(R.id.imBtn_nogoumai);
		mImBtn_nogoumai.setOnClickListener(new OnSomeClickListener());

		expandableList();

		btnOpenMember = (Button) findViewById(R.id.openhuiyuan);
		btnOpenMember.setOnClickListener(new OnSomeClickListener());
		btnOpenMember.setTextSize(0, Utils.px()*11);
		
		btnRepayMember = (Button) findViewById(R.id.btnRepayMember);
		btnRepayMember.setOnClickListener(new OnSomeClickListener());

		mBtn_Title_value = (Button) findViewById(R.id.btn_Title_value);
		mBtn_Title_value.setTextSize(0, Utils.px()*13);
	}

	private void expandableList() {
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		expandableListView.setGroupIndicator(null);
		final ExpandableAdapter adapter = new ExpandableAdapter(this);
		// The adapter and the activity hold the same array, so the increments in the click handler
		// are visible to the adapter.
		adapter.group_checked = group_checked;
		expandableListView.setAdapter(adapter);
		// 绑定一级条目被点击的方法
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// groupPosition为一级条目被点击的位置,通过这个值来判断二级条目是否该显示还是隐藏
						adapter.group_checked[groupPosition] = adapter
								.group_checked[groupPosition] + 1;
						adapter.notifyDataSetChanged();
						// Returning false keeps the list's default expand and collapse; two clicks
						// on group 3 leave group_checked[3] at 2.
						return false;
					}
				});
	}

	/**
	 * 查看如何购买
	 */
	private void goObtainHelp() {
		Intent it = new Intent();
		it.setClass(this, ObtainHelpActivity.class);
		startActivity(it);
		overridePendingTransition(R.anim.activity_end_right, 0);
	}

	private void goback() {
		if (isMember) {
			isMember = false;
		}
		finish();
	}

	private void openMember() {
		// Finishes first so this screen is not left on the back stack behind the package screen.
		finish();
		// 打开购买会员说明界面
		Intent intent = new Intent(this, MembershipPackageActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_end_right, 0);
	}

	private class OnSomeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				goback();
				break;
			case R.id.openhuiyuan:
			case R.id.btnRepayMember:
				// A user id of 0 or an empty user name counts as not logged in.
				if (Utils.getUserId(MyMemberActivity.this) == 0
					|| TextUtils.isEmpty(Utils.getUesrName())) {
					// 未登录或用户名为空，先去登录
					finish();
					Intent it = new Intent(MyMemberActivity.this, Login.class);
					it.putExtra("isRepayMember", true);
					startActivity(it);
					Utils.setLoginHihtGuide(1);
				} else {
					openMember();
				}
				break;
			case R.id.imBtn_nogoumai:
				goObtainHelp();
				break;
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through goback so isMember is reset, and returning true consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
