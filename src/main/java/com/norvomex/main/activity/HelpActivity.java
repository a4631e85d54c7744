/*
 * Shows a help screen with two contact rows. onCreate inflates the layout and then prepareViews
 * looks up every view, sizes the text and makes part of each content line tappable. Next,
 * setRowGeom rescales views through Utils.scalParamFix, using the fields prepareViews filled.
 * Tapping the name copies it to the clipboard and shows a one-button dialog; tapping the number
 * opens the dialer when a SIM card is present.
 */
package com.norvomex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.Utils;

public class HelpActivity extends BaseActivity implements OnClickListener{

	private View view_back;
	private TextView tv_title_text;
	
	private TextView tv_title;
	private RelativeLayout rl_method1_bg;
	private TextView tv_method1_title;
	private TextView tv_method1_content;
	private View view_method1_picture;
	
	private RelativeLayout rl_method2_bg;
	private TextView tv_method2_title;
	private TextView tv_method2_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		// prepareViews must run before setRowGeom, since setRowGeom reads the view fields and
		// would pass nulls otherwise.
		prepareViews();
		setRowGeom();
	}

	private void prepareViews() {
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getTitleTextsize());
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getSecondTextsize());
		
		rl_method1_bg = (RelativeLayout) findViewById(R.id.rl_method1_bg);
		
		tv_method1_title = (TextView) findViewById(R.id.tv_method1_title);
		tv_method1_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		
		tv_method1_content = (TextView) findViewById(R.id.tv_method1_content);
		tv_method1_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		
		view_method1_picture = findViewById(R.id.view_method1_picture);
		
		rl_method2_bg = (RelativeLayout) findViewById(R.id.rl_method2_bg);
		
		tv_method2_title = (TextView) findViewById(R.id.tv_method2_title);
		tv_method2_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		
		tv_method2_content = (TextView) findViewById(R.id.tv_method2_content);
		tv_method2_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getMainTextsize());
		tv_method1_title.getPaint().setFakeBoldText(true);
		tv_method2_title.getPaint().setFakeBoldText(true);
		
		// If any step below throws, the exception is swallowed and the remaining span setup is
		// skipped without notice.
		try {
			String contenttext = "微信搜索\"小伴龙\"关注我们的公众号，直接发送问题留言。";
			SpannableString span = new SpannableString(contenttext);
			// The span covers indices 5 to 8 exclusive, which are the three characters inside the
			// quotes: four leading characters plus the opening quote occupy indices 0 to 4.
			span.setSpan(new Clickable(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText("小伴龙");
					Norvomex.statisticsBaidu("shezhibtn", "copy2clipboard");
					DialogFactory.showSimplePromptDialog(HelpActivity.this, new DialogAdapter()
					.putParameter("closeEnabled", true)
					.putParameter("hideOneButton", true)
					.putParameter("leftCommand", "知道了")
					.putParameter("prompt", "已复制“小伴龙”到剪切板\n打开微信，粘贴搜索公众号可完成关注"));
				}
			}), 5, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_method1_content.setText(span);
			// LinkMovementMethod routes touches on the text to the ClickableSpan; without it the
			// span never fires.
			tv_method1_content.setMovementMethod(LinkMovementMethod.getInstance());
			
			String phonenum = "012345678901";
			// The 12-character number is split 4 + 8 around a dash, e.g. abcdefghijkl becomes
			// abcd-efghijkl, giving 13 characters after the 7-character prefix.
			String contenttext2 = "拨打客服电话:"+phonenum.substring(0, 4)+"-"+phonenum.substring(4, 12);
			SpannableString span2 = new SpannableString(contenttext2);
			// The range 7 to 20 is exactly the dashed number: a prefix of length 7 plus 13
			// characters. Changing the prefix or the number format means moving both bounds.
			span2.setSpan(new Clickable(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!Utils.hasSimCard(HelpActivity.this)){
						Toast.makeText(HelpActivity.this, "请检查是否安装sim卡？", Toast.LENGTH_SHORT).show();
						return ;
					}
					Norvomex.statisticsBaidu("shezhibtn", "callxbl");
					Intent phone = new Intent(Intent.ACTION_DIAL);
					phone.setData(Uri.parse("tel:012345678901"));
					startActivity(phone);
				}
				
			}), 7, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_method2_content.setText(span2);
			tv_method2_content.setMovementMethod(LinkMovementMethod.getInstance());
			// A transparent highlight hides the background that LinkMovementMethod paints behind a
			// pressed span.
			tv_method1_content.setHighlightColor(getResources().getColor(R.color.transparent));
			tv_method2_content.setHighlightColor(getResources().getColor(R.color.transparent));
			}catch(Exception e){
			}
	}
	/**
	 * ClickableSpan and OnClickListener both declare onClick(View), so the one override below
	 * serves both. The wrapped listener receives the TextView that was tapped.
	 */
	class Clickable extends ClickableSpan implements OnClickListener{

		private final OnClickListener mListener;
		public Clickable(OnClickListener l){
			mListener = l;
		}

		@Override
		public void onClick(View widget) {
			mListener.onClick(widget);
		}
		/**
		 * Not calling super drops the default link styling, so the colour and the missing
		 * underline set here are the only styling the span gets.
		 */
		public void updateDrawState(TextPaint ds) {// 重写父类的updateDrawState方法 ，可以给文字增加样式
			ds.setUnderlineText(false); // 去掉下划线
			ds.clearShadowLayer();
			ds.setColor(Color.parseColor("#0085a6")); // 变色
		}
	}
		
	private void setRowGeom() {
		int[] viewIndexs = new int[] {
			51, 51
		};
		View[] views = new View[] {
			view_back,tv_title_text
		};
		// The two arrays pair up by position, and the loop runs over views.length, so viewIndexs
		// needs at least as many entries as views.
		for (int i = 0; i < views.length; i++) {
			Utils.scalParamFix(views[i], viewIndexs[i]);
		}

		Utils.scalParamFix(tv_title, 10);
		Utils.scalParamFix(rl_method1_bg, 16);
		Utils.scalParamFix(tv_method1_title, 3);
		Utils.scalParamFix(view_method1_picture, 59);
		Utils.scalParamFix(rl_method2_bg, 18);
		Utils.scalParamFix(tv_method2_title, 3);
		Utils.scalParamFix(tv_method2_content, 8);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}
	}
}
