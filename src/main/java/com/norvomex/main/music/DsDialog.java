/*
 * Bottom-anchored dialog in which a wheel picks one of eight auto-stop options for audio playback.
 * The wheel listener keeps selectedPosition in step with the wheel. The OK button turns that index
 * into a countdown value for MusicUtil.setCountDown and shows a matching toast before closing.
 * Cancel and touches outside only close it.
 */
package com.norvomex.main.music;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DsDialog extends Dialog{
	private MyWheelView myWheelView = null;
	/**
	 * Index into the wheel list: 0 to 5 are the minute options, 6 is the end-of-current-audio
	 * option and 7 turns the timer off. It starts at 5 to match the wheel's initial index.
	 */
	private int selectedPosition=5;
	public DsDialog(Context context) {
		super(context, R.style.Theme_Light_NoTitle_Dialog);
		View root = View.inflate(context, R.layout.ds_dialog,null);
		MeasureUtils.adaptationLayer(root);
		Window window = getWindow();
		 // Zero decor padding, full width and bottom gravity together make the dialog span the
		 // screen's bottom edge.
		 window.getDecorView().setPadding(0, 0, 0, 0);
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        window.setAttributes(lp);
	        window.setGravity(Gravity.BOTTOM);
	        window.setWindowAnimations(R.style.Animation_Bottom_Rising);
	        setContentView(root);
	        setCanceledOnTouchOutside(true);
	        root.findViewById(R.id.ds_cancel).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dismiss();
	            }
	        });
	        root.findViewById(R.id.ds_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Index n up to 5 gives (n+1)*10 minutes in milliseconds; for example,
                            // index 2 gives 30*60*1000 = 1800000. Index 6 sends -2 and index 7
                            // sends -1.
                            if(selectedPosition<=5){
                                ToastUtils.show(context,(selectedPosition+1)*10+"分钟后自动关闭音频");
                                MusicUtil.getInstanceMusicUtil().setCountDown((selectedPosition+1)*10*60*1000);
                            }else if(selectedPosition==6){
                                ToastUtils.show(context,"播放完当前声音后将关闭音频");
                                MusicUtil.getInstanceMusicUtil().setCountDown(-2);
                            }else{
                                ToastUtils.show(context,"已取消定时关闭功能");
                                MusicUtil.getInstanceMusicUtil().setCountDown(-1);
                            }
                        }
                    });
                    // Runs right after posting, so the dialog closes without waiting for the
                    // posted toast and countdown call.
                    dismiss();
                }
            });
	        //滚轮
            myWheelView = (MyWheelView) root.findViewById(R.id.test_wheelview);
            List<String> list =new ArrayList<String>();
            list.add("10分钟后");
            list.add("20分钟后");
            list.add("30分钟后");
            list.add("40分钟后");
            list.add("50分钟后");
            list.add("60分钟后");
            list.add("播完当前音频后");
            list.add("不开启定时");
            // Reset together with the wheel's selected index so both start on the 60-minute
            // option.
            selectedPosition=5;
            myWheelView.setDataWithSelectedItemIndex(list, 5);
            myWheelView.setWheelViewSelectedListener(new IWheelViewSelectedListener() {

                @Override
                public void wheelViewSelectedChanged(MyWheelView wheelView, List<String> items, int position) {
                    selectedPosition=position;
                    LogUtil.d("music", "position="+position);
                }
            });
	}

	

	@Override
	public void show() {
		// The isShowing guards make repeated show or dismiss calls no-ops, which lets MusicUtil
		// reuse one instance.
		if(!isShowing()){
			super.show();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}

    
}
