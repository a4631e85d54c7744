/*
 * Drives the update prompt from the checkupdate layout through its states. showWithModel shows the
 * dialog, stores the model, title and description, sizes views from the smaller screen dimension
 * and wires the main, close and cancel-download buttons. While downloading, the caller feeds
 * updateUIProgress, which hides the buttons and moves a progress marker; with isFinished it
 * rearranges the layout, and the value 101 switches to install-now text. updateUIRestart restores
 * the saved title and description with a retry label. showWithModel has to run before a finished
 * updateUIProgress call, because that path reads currentModel.status.
 */
package com.norvomex.main.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.manager.DownloadService;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.Utils;

public class CheckUpdateDialog extends AbstractDialog {
	/**
	 * Starts selected; each tap on the delete-tip row in showWithModel flips it and swaps the
	 * check image to match.
	 */
	public Boolean isSelectDelTag = true;	//初始选中删除 执行删除
	public Boolean isRestartTag = false; //是否重新下载
	/**
	 * initTitle and initDesc are saved by showWithModel so updateUIRestart can put the original
	 * prompt back after install-now or downloading text replaced it.
	 */
	private String initTitle = "";			//弹框标题
	private String initDesc = "";			//弹框描述
	/**
	 * Null until showWithModel runs. The finished branch of updateUIProgress reads its status, and
	 * 1 selects a larger top margin and the cancel-download view in place of the buttons.
	 */
	private UpdateModel currentModel = null;

	public CheckUpdateDialog(Context ctx, CheckUpdateAdapter listener) {
		// The shadow flag is the adapter's KEY_HAS_SHADOW_EFFECT value, or true when there is no
		// adapter.
		super(ctx, R.layout.checkupdate, listener == null || listener.getBoolean("KEY_HAS_SHADOW_EFFECT", true));
		if(listener != null) {
			setDialogAdapter(listener);
		}
	}

	/**
	 * 更新进度显示
	 * @param frontValue 100是进度达到100  101是进度100并安装 一步到位
	 */
	public void updateUIProgress(int frontValue, boolean isFinished){
		// Does nothing while there is no view holder.
		if (viewHolder == null) return;
		// Clamping applies only to the displayed value; frontValue keeps 101 so the install-now
		// branch below can still detect it.
		int progress = frontValue <= 100 ? Math.max(frontValue, 0): 100;
		// 获取控件对象
		TextView check_update_qipao = (TextView)viewHolder.findViewById(R.id.check_update_qipao);
		RelativeLayout check_buttons_layout = (RelativeLayout)viewHolder.findViewById(R.id.check_buttons_layout);
		RelativeLayout check_process_layout = (RelativeLayout)viewHolder.findViewById(R.id.check_process_layout);
		TextView check_process_textview     = (TextView)viewHolder.findViewById(R.id.check_process_textview);
		ImageView check_process_front       = (ImageView)viewHolder.findViewById(R.id.check_process_front);
		RelativeLayout check_update_deleteTip = viewHolder.findViewById(R.id.check_update_deleteTip);

		viewHolder.findViewById(R.id.check_left_bg);
		TextView leftTextView  = (TextView)viewHolder.findViewById(R.id.check_left_button);
		View cancelDlTxv = viewHolder.findViewById(R.id.tv_cancel_download);

		// 判断控件空值
		if (check_process_textview == null || check_update_qipao == null ||
				check_buttons_layout == null || check_process_layout == null ||
				check_process_front == null ){
			return;
		}

		// The tip row stays hidden while progress shows; the 101 case turns it back on.
		check_update_deleteTip.setVisibility(View.GONE);
		check_process_layout.setVisibility(View.VISIBLE);

		// Finished: the progress bar stays, the buttons appear, and the label and buttons are
		// re-anchored below the progress layout.
		if (isFinished){
			check_update_qipao.setVisibility(View.GONE);
			check_buttons_layout.setVisibility(View.VISIBLE);
			//适配手机，设置进度条距下方的显示闭距
			viewHolder.findViewById(R.id.check_content_container).setPadding(0,0,0, (int) (Utils.getSmallerScreenVisualSize()*0.05185185f));
			TextView check_process_textview2 = viewHolder.findViewById(R.id.check_process_textview2);
			check_process_textview2.setText(String.format("下载进度: %d%%",progress));//只是修改进度条中间部分得进度显示值
			RelativeLayout.LayoutParams LP = (RelativeLayout.LayoutParams) check_process_layout.getLayoutParams();
			if (LP != null){	//设置进度条距离顶部显示距离
				// The top margin is 30 or 10 units scaled by AppConst.X_DENSITY, the larger one
				// when the model status is 1.
				LP.topMargin=(int) ( (currentModel.status == 1 ? 30:10) * AppConst.X_DENSITY);
				LP.height = Utils.dip2px(AppConst.getContext(),52);//设置进度条高度
			}
			RelativeLayout.LayoutParams qipaoLP = (RelativeLayout.LayoutParams)check_update_qipao.getLayoutParams();
			if (qipaoLP != null){
				//更新qipao显示信息
				qipaoLP.removeRule(RelativeLayout.BELOW);
				qipaoLP.addRule(RelativeLayout.BELOW, R.id.check_process_layout);
			}

			//更新buttons布局信息
			RelativeLayout.LayoutParams buttonsLP = (RelativeLayout.LayoutParams)check_buttons_layout.getLayoutParams();
			if (buttonsLP != null){
				buttonsLP.removeRule(RelativeLayout.BELOW);
				buttonsLP.addRule(RelativeLayout.BELOW, R.id.check_process_layout);

				//调整确定按钮整体的显示距离
				buttonsLP.topMargin = (int) (0*AppConst.X_DENSITY);
			}

			try {
				ViewGroup container = viewHolder.findViewById(R.id.check_process_container);
				RelativeLayout.LayoutParams containerLP = (RelativeLayout.LayoutParams)container.getLayoutParams();
				//适配手机屏幕宽度
				containerLP.width = (int) (Utils.getSmallerScreenVisualSize()*0.52592593f);
				int containerWidth = containerLP.width;
				containerLP.height = Utils.dip2px(AppConst.getContext(),33);	//设置整体进度条控件的高
				RelativeLayout.LayoutParams processFontLP = (RelativeLayout.LayoutParams)check_process_front.getLayoutParams();
				int m = (int) (containerWidth*progress*0.01);
				// Same window as the in-progress branch: the marker moves only past 9dp and below
				// 96%, and here it also gets a 3dp top and a 9dp bottom margin.
				if (m > dp2px(9.0f) && progress <  96 ){	//规定进度条显示范围
					//适配手机当前进度显示闭距
					processFontLP.setMargins(m,dp2px(3.0f),processFontLP.rightMargin,dp2px(9.0f));
					check_process_front.setLayoutParams(processFontLP);
					check_process_front.requestLayout();
				}
			}catch (Exception ee ){
				LogUtil.e("CheckUpdateView", "processFontLP error");
			}

			// Status 1 replaces the button row with the cancel-download text.
			if (currentModel.status == 1){
				check_buttons_layout.setVisibility(View.GONE);
				cancelDlTxv.setVisibility(View.VISIBLE);
			}
			// 101 means the download is done and ready to install. Title, info and left button
			// switch to install-now text, the progress bar hides, the delete tip returns, and the
			// label and buttons are re-anchored below the description scroll view with the same
			// 53-unit button spacing that updateUIRestart uses.
			if (frontValue == 101){
				TextView check_prompt_title = (TextView)viewHolder.findViewById(R.id.check_prompt_title);
				TextView check_prompt_info  = (TextView)viewHolder.findViewById(R.id.check_prompt_info);
				check_prompt_title.setText("只差一步,立即体验新版本");
				check_prompt_info.setText("新版本已下载成功，您可点击立即安装进行自动安装。安装过程不会消耗您的流量，请放心安装。");
				leftTextView.setText("立即安装");//如果下载完毕本按钮修改为“立即安装”
				check_process_layout.setVisibility(View.GONE );
				check_update_qipao.setVisibility(View.VISIBLE );
				check_buttons_layout.setVisibility(View.VISIBLE );
				check_update_deleteTip.setVisibility(View.VISIBLE);

				if (qipaoLP != null){
					qipaoLP.removeRule(RelativeLayout.BELOW);
					qipaoLP.addRule(RelativeLayout.BELOW, R.id.sv_check_scroll);
					qipaoLP.topMargin = (int) (25*AppConst.X_DENSITY);
				}
				if (buttonsLP != null){
					buttonsLP.removeRule(RelativeLayout.BELOW);
					buttonsLP.addRule(RelativeLayout.BELOW, R.id.sv_check_scroll);
					buttonsLP.topMargin = (int) (53*AppConst.X_DENSITY);
				}
				if(cancelDlTxv != null){
					cancelDlTxv.setVisibility(View.GONE );
				}
			}
		}else{	//下载中，更新下载进度
			// INVISIBLE rather than GONE keeps their space, so the layout does not shift while the
			// percentage updates.
			check_update_qipao.setVisibility(View.INVISIBLE);
			check_buttons_layout.setVisibility(View.INVISIBLE);
			check_process_textview.setText(String.format("版本更新中...%d%%",progress));//更新进度显示
			try {
				ViewGroup container = viewHolder.findViewById(R.id.check_process_container);
				// Reads whatever width the layout params hold; in this class only the finished
				// branch sets it. A 300px width at 40% gives a 120px offset.
				int containerWidth = container.getLayoutParams().width;
				RelativeLayout.LayoutParams processFontLP = (RelativeLayout.LayoutParams)check_process_front.getLayoutParams();
				int m = (int) (containerWidth*progress*0.01);
				if (m > dp2px(9.0f) && progress <  96 ){
					processFontLP.setMargins(m,processFontLP.topMargin,processFontLP.rightMargin,processFontLP.bottomMargin);
					check_process_front.setLayoutParams(processFontLP);
					check_process_front.requestLayout();
				}
			}catch (Exception ee ){
				LogUtil.e("CheckUpdateView", "processFontLP error");
			}
		}
	}

	/**
	 * 重置为重新下载界面
	 */
	public void updateUIRestart(){
		if (viewHolder == null){
			return;
		}
		// Set before the view lookups, so it is true even if a null check below returns early.
		isRestartTag = true;
		TextView check_update_qipao = viewHolder.findViewById(R.id.check_update_qipao);			//QiPao & 版本号
		RelativeLayout check_buttons_layout = viewHolder.findViewById(R.id.check_buttons_layout);//整个确定按钮上下两部分
		RelativeLayout check_process_layout = viewHolder.findViewById(R.id.check_process_layout);//进度条显示布局
		RelativeLayout check_update_deleteTip = viewHolder.findViewById(R.id.check_update_deleteTip); //删除提示框
		TextView leftButton  = viewHolder.findViewById(R.id.check_left_button);//左侧按钮
		View cancelDlTxv = viewHolder.findViewById(R.id.tv_cancel_download);	//取消按钮
		// Hidden before the null checks, so this happens whether or not the other views are found.
		cancelDlTxv.setVisibility(View.GONE);

		if (check_update_qipao == null || check_buttons_layout == null ||
				check_process_layout == null || leftButton == null ){
			return;
		}

		//界面dialog部分
		check_update_qipao.setVisibility(View.VISIBLE);						//显示弹出button
		check_buttons_layout.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the progress area's space while the buttons and label return.
		check_process_layout.setVisibility(View.INVISIBLE);
		check_update_deleteTip.setVisibility(View.GONE);	//设置删除提示不显示
		leftButton.setText("重新下载");//leftButton按钮

		TextView check_prompt_title = viewHolder.findViewById(R.id.check_prompt_title);
		TextView check_prompt_info  = viewHolder.findViewById(R.id.check_prompt_info);
		if (check_prompt_title != null){
			check_prompt_title.setText(initTitle);
		}
		if (check_prompt_info != null){
			check_prompt_info.setText(initDesc);
		}

		RelativeLayout.LayoutParams qipaoLP = (RelativeLayout.LayoutParams)check_update_qipao.getLayoutParams();
		if (qipaoLP != null){
			// Puts the label and buttons back under the scroll view, undoing the finished layout
			// that placed them under the progress bar.
			qipaoLP.removeRule(RelativeLayout.BELOW);
			qipaoLP.addRule(RelativeLayout.BELOW, R.id.sv_check_scroll);
		}
		RelativeLayout.LayoutParams buttonsLP = (RelativeLayout.LayoutParams)check_buttons_layout.getLayoutParams();
		if (buttonsLP != null){
			buttonsLP.removeRule(RelativeLayout.BELOW);
			buttonsLP.addRule(RelativeLayout.BELOW, R.id.sv_check_scroll);
			buttonsLP.topMargin = (int) (53*AppConst.X_DENSITY);
		}
	}

	/**
	 * Public wrapper so callers can close the dialog through the inherited dismiss.
	 */
	public void dismissDialog(){
		dismiss();
	}

	/**
	 * 初始化弹框数据并显示
	 *@param lwFlg 为true    立即安装标识
	 */
	public void showWithModel(final UpdateModel model, boolean lwFlg){
		LogUtil.i("XBL_UPDATE","showWithModel--->model:"+model.toJsonString()+",isInstallGuide:"+lwFlg);

		//显示弹窗
		super.show();
		currentModel = model;	//保存当前model 供updateUIProgress使用

		// Saved here because later text changes overwrite the prompt views, and updateUIRestart
		// needs the originals back.
		initTitle = model.title;
		initDesc = model.desc;

		//适配不同手机屏幕宽度
		viewHolder.findViewById(R.id.check_dialog_content).getLayoutParams().width = (int) (Utils.getSmallerScreenVisualSize()*0.72962964f);

		// -------------- 获取控件对象 -------------
		TextView promptTitle = (TextView)viewHolder.findViewById(R.id.check_prompt_title);	//描述标题
		TextView promptInfo  = (TextView)viewHolder.findViewById(R.id.check_prompt_info);	//更新内容
		TextView leftButton  = (TextView)viewHolder.findViewById(R.id.check_left_button);	//确定按钮
		TextView libButton      = (TextView)viewHolder.findViewById(R.id.check_left_bg);	//确定按钮背景
		TextView redTextView    = (TextView)viewHolder.findViewById(R.id.check_red_textview);//补充描述信息
		TextView qipaoTxv       = (TextView)viewHolder.findViewById(R.id.check_update_qipao);	//右上角弹出
		TextView cancelDlTxv    = (TextView)viewHolder.findViewById(R.id.tv_cancel_download);//取消下载
		RelativeLayout updateTipLy = viewHolder.findViewById(R.id.check_update_deleteTip);	//删除提示
		ScrollView scrollView      = viewHolder.findViewById(R.id.sv_check_scroll);	//描述滑动控件
		ImageView deleteImage = viewHolder.findViewById(R.id.check_update_del_img);	//删除勾选图

		if (lwFlg){
			updateTipLy.setVisibility(View.VISIBLE); //显示删除提示
		}else{
			updateTipLy.setVisibility(View.GONE);	 //不显示删除提示
		}
		updateTipLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and shows the filled or the empty check drawable to
				// match.
				isSelectDelTag = !isSelectDelTag;
				if (isSelectDelTag){
					deleteImage.setBackgroundResource(R.drawable.check_update_del_bg);
				}else{
					deleteImage.setBackgroundResource(R.drawable.check_update_del_empty_bg);
				}
			}
		});

		//-----------------顶部关闭----------------
		Button closeButton = (Button)viewHolder.findViewById(R.id.check_update_close_button);
		//----------适配适应手机屏幕高度
		RelativeLayout check_buttons_layout = viewHolder.findViewById(R.id.check_buttons_layout);
		check_buttons_layout.getLayoutParams().height = (int) (Utils.getSmallerScreenVisualSize()*0.1026);//设置数值和弹出背景比率

		// ----------- 弹出背景 适配手机屏幕高度
		ImageView bgImageview = viewHolder.findViewById(R.id.check_bg_imageview);
		// With a 1080px smaller side this is 1080 × 0.62 × 0.72962964 ≈ 488px.
		bgImageview.getLayoutParams().height = (int) (Utils.getSmallerScreenVisualSize()*(0.62*0.72962964f));

		//--------- 适配字体大小和控件大小
		leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8f);	//设置按钮文字大小
		ViewGroup.LayoutParams leftButtonLP = leftButton.getLayoutParams();	//获取和设置控件宽高
		ViewGroup.LayoutParams libButtonLP  = libButton.getLayoutParams();
		leftButtonLP.width = (int) (Utils.getSmallerScreenVisualSize()*(0.72962964f*0.56));	//设置按钮相对比弹出框的比率和文本框宽度
		libButtonLP.width  = (int) (Utils.getSmallerScreenVisualSize()*(0.72962964f*0.56));	//设置按钮相对比弹出框的比率和背景框宽度

		if(model != null){
			//---------------- 适配手机屏幕初始化弹框背景--------
			if(!model.bgImageUrl.isEmpty()){
				RequestOptions options = new RequestOptions().placeholder(R.drawable.check_update_tipbg);
				Glide.with(mContext).load(model.bgImageUrl).apply(options).into(bgImageview);
			}else{
				//无URL地址，采用本地背景
				bgImageview.setImageResource(R.drawable.check_update_tipbg);
			}
			//更新button
			leftButton.setText(model.leftTxt);// 初始化leftButton

			//设置版本号
			if (model.version != null && (!model.version.isEmpty())){
				qipaoTxv.setText("v"+model.version);
				//适配手机更新版本号距离右侧闭距
				try{
					ViewGroup.MarginLayoutParams qipaoMLP = (ViewGroup.MarginLayoutParams)qipaoTxv.getLayoutParams();
					// The right margin is one sixth of the dialog width; a failed cast is
					// swallowed so the version text still shows.
					qipaoMLP.rightMargin = (int) (Utils.getSmallerScreenVisualSize()*0.72962964f/6.0f);
				}catch (Exception ee ){
				}
			}else{	//隐藏QiPao
				qipaoTxv.setVisibility(View.GONE);
			}

			// Text priority: an active download wins over the install-now flag, which wins over
			// the model's own title and description.
			if (DownloadService.isDownloading){		//当前正在下载中
				promptTitle.setText("下载中!安装后再试试吧");
				promptInfo.setText("下载成功后，进行安装就可以使用啦!");
				leftButton.setText("我知道了");
				PlayMusic.getInstrance().playAssets(mContext,"version_update.mp3");

			}else if(lwFlg){		//立即安装  立即安装内容
				promptTitle.setText("只差一步,立即体验新版本");
				promptInfo.setText("新版本已下载成功，您可点击立即安装进行自动安装。安装过程不会消耗您的流量，请放心安装。");
				leftButton.setText("立即安装");
			}else{			//正常首页检测更新
				promptTitle.setText(model.title);
				promptInfo.setText(model.desc);
			}
			//补充描述部分
			if(redTextView != null){
				String redText = model.redTxt;
				if(redText!=null && redText.length()>0){
					redTextView.setText(redText);
				}else{
					redTextView.setVisibility(View.GONE);
				}
			}
		}
		// 提示描述，动态调整描述滚动框的高度
		if (scrollView != null){
			try {
				// The text is captured now, and the child height is read later in a posted
				// runnable, after the views have been measured; empty text leaves the height at 0.
				final String modelDesc = (String)promptInfo.getText();
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						int textChildHeight = 0;
						if (modelDesc.length() > 0){
							View child = scrollView.getChildAt(0);
							textChildHeight = child.getMeasuredHeight();
						}
						// Short text shrinks the scroll view to the child height plus 5px, while
						// text reaching 115dp keeps the layout height and scrolls. Example: at
						// density 2 the limit is 230px, so a 200px child gives 205px.
						if ( textChildHeight < dp2px(115.0f)) { //第一个子控件的高度小于115dp时，滚动框高度设为子控件高度+5
							ViewGroup.LayoutParams scrollViewLP = scrollView.getLayoutParams();
							scrollViewLP.height = textChildHeight+5;
							scrollView.requestLayout();
						}
					}
				});
			}catch (Exception ee){}
		}
		promptTitle.setVisibility(View.VISIBLE);	//描述弹框显示
		redTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*6f); //并设置大小字体
		promptTitle.getPaint().setFakeBoldText(true); //加粗

		//设置按钮监听-----立即安装或是下载按钮
		leftButton.setClickable(true);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogAdapter != null){
					dialogAdapter.onLeftClick();
				}
			}
		});
		//-------------关闭------------
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialogAdapter != null){
					dialogAdapter.onCloseClick();
				}
				// Notifies the adapter first, then dismisses whether or not an adapter is set.
				dismiss();
			}
		});
		//----------取消下载-------
		cancelDlTxv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel sets DownloadService.interruptFlag and dismisses without notifying the
				// adapter.
				DownloadService.interruptFlag = true;
				dismiss();
			}
		});

		try {
			//---------- 放大动画 -----------
			viewHolder.setAlpha(0);	//透明
			viewHolder.setScaleX(0.5f);
			viewHolder.setScaleY(0.5f);

			viewHolder.animate().alpha(1f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
			viewHolder.animate().scaleX(1f).scaleY(1f).setInterpolator(new DecelerateInterpolator()).setDuration(200);
		}catch (Exception ee){
			ee.printStackTrace();
		}
	}

	/**
	 * 触发点击关闭按钮
	 */
	public void performClickClose(){
		if (viewHolder != null){
			View clickView = viewHolder.findViewById(R.id.check_update_close_button);
			if (clickView != null){
				// Runs the listener set in showWithModel, so onCloseClick and dismiss happen as
				// for a real tap.
				clickView.performClick();
			}
		}
	}

	/**
	 * performClickCancel  点击取消按钮
	 */
	public void performClickCancel() {
		if (viewHolder != null){
			View clickView = viewHolder.findViewById(R.id.tv_cancel_download);
			if (clickView != null){
				// Runs the cancel-download listener, which sets the interrupt flag and dismisses.
				clickView.performClick();
			}
		}
	}

	/**
	 * 单位转换 dp -------> px
	 * @param dp
	 * @return
	 */
	private int dp2px(float dp){
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		float density = displayMetrics.density;
		// Adding 0.5 before truncating rounds: 115dp at density 2.0 gives 230.5, so 230.
		int px = (int)(dp*density + 0.5f);
		return px;
	}


}
