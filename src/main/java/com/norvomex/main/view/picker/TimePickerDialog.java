/*
 * Shows a bottom-anchored dialog with two wheel pickers, one for hours and one for quarter-hour
 * minutes, and reports the chosen pair to a listener. The Builder makes the item strings, inflates
 * the layout and wires the cancel and finish buttons. create() stores both wheels in a Params
 * object that the Builder and the dialog share, so setCurrDateValues can move the wheels after
 * creation. The listener is read only when finish is tapped, so it can be set before or after
 * create(), but it must be set by then.
 */
package com.norvomex.main.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

import java.util.Arrays;
import java.util.List;

public class TimePickerDialog extends Dialog {

	/**
	 * Set only by Builder.create(); a dialog built with the public constructor keeps it null, and
	 * setCurrDateValues would then fail.
	 */
	private Params params;

	private void setParams(Params params) {
		this.params = params;
	}

	public TimePickerDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public interface OnTimeSelectedListener {
		void onTimeSelected(int[] timeValues);
	}

	private static final class Params {
		private boolean shadow = true;
		private boolean canCancel = true;
		/** 回调接口[数组类型] : 包括 时、分 */
		private OnTimeSelectedListener callback;
		private LoopView loopHour;
		private LoopView loopMin;
	}

	// 设置显示时间
	public final void setCurrDateValues(int h, int m){
		// h is a position in the hour list, not an hour of day, unless the region starts at 0.
		params.loopHour.setCurrentItem(h);
		// Integer division picks the quarter: m = 50 gives index 3, which shows "45".
		params.loopMin.setCurrentItem(m/15);
		setParams(params);
	}

	/**
	 * 构建时间选择对话框
	 */
	public static class Builder {

		private final Context context;
		private final Params params;

		/**
		 * 初始化构建器
		 * @param context
		 */
		public Builder(Context context) {
			this.context = context;
			params = new Params(); 
		}

		private int beginHour = 0; // 起始小时
		private int hoursCount = 24; // 小时的数量

		/**
		 * A region can run past midnight; beginHour 20 with hoursCount 8 shows 20 through 23, then
		 * 00 through 03.
		 */
		public Builder hourRegion(int beginHour, int hoursCount) {
			this.beginHour = beginHour;
			this.hoursCount = hoursCount;
			return this;
		}

		// 获取UI选择的数据
		private final int[] getCurrDateValues() {
			// The shown strings are parsed back, so "05" becomes 5, and the hour is the wrapped
			// hour of day.
			return new int[] {
				Integer.parseInt(params.loopHour.getCurrentItemValue()),
				Integer.parseInt(params.loopMin.getCurrentItemValue()),
			};
		}

		/**
		 * Creates a new {@link TimePickerDialog} with the given setting,
		 * including the specific theme name.
		 */
		public TimePickerDialog create() {
			final TimePickerDialog dialog = new TimePickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
			final View layout = LayoutInflater.from(context).inflate(R.layout.layout_picker_time, null);

			//小时
			LoopView loopHour = (LoopView) layout.findViewById(R.id.loop_hour);
			loopHour.setCyclic(false);// 禁用循环

			loopHour.setArrayList(buildHourItems(beginHour, hoursCount));
			// With the default region, index 12 is "12".
			loopHour.setCurrentItem(12);//默认选中第12项

			//分钟
			LoopView loopMin = (LoopView) layout.findViewById(R.id.loop_min);
			loopMin.setCyclic(false);
			// Builds "00", "15", "30" and "45", so index 2 is "30".
			loopMin.setArrayList(buildMinuteItems(0, 4));
			loopMin.setCurrentItem(2);//默认为30分钟

			// 取消
			layout.findViewById(R.id.tv_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// 标题
			TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);

			// 完成
			layout.findViewById(R.id.tx_finish).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The dialog is dismissed before the listener runs.
							params.callback.onTimeSelected(getCurrDateValues()); // 返回当前选择数据
						}
					});
			((TextView) layout.findViewById(R.id.tv_hour)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);
			((TextView) layout.findViewById(R.id.tv_min)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*9);

			View viewSelectBg = layout.findViewById(R.id.view_item_selectbg); 
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewSelectBg.getLayoutParams();
			// The selection band is 15 Utils.px() units tall plus a 10-pixel gap.
			layoutParams.height = (int) (Utils.px()*15 + 10); // 间隙10

			final Window window = dialog.getWindow();
			// Zero decor padding together with full width lets the sheet reach both screen edges.
			window.getDecorView().setPadding(0, 0, 0, 0);

			final WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.FILL_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.Animation_Bottom_Rising);
			dialog.setContentView(layout);
			// The one flag governs both outside touches and the back key.
			dialog.setCanceledOnTouchOutside(params.canCancel);
			dialog.setCancelable(params.canCancel);

			// Assigned after the views are found so that setCurrDateValues can reach them through
			// the shared Params.
			params.loopHour = loopHour;
			params.loopMin = loopMin;
			dialog.setParams(params);
			return dialog;
		}

		public Builder setOnTimeSelectedListener(OnTimeSelectedListener listener) {
			params.callback = listener;
			return this;
		}

		// 生成分钟链表
		private static List<String> buildMinuteItems(int beginMin, int minutesCount) {
			String[] arr = new String[minutesCount];

			for (int i = beginMin; i < beginMin + minutesCount; i++) {
				int min = i*15;
				arr[i - beginMin] = (min < 10 ? "0" : "") + min;
			}
			return Arrays.asList(arr);
		}

		//生成小时链表
		private static List<String> buildHourItems(int beginHour, int hoursCount) {
			String[] arr = new String[hoursCount];
			for (int i = beginHour; i < beginHour + hoursCount; i++) {
				// 24 is subtracted only once, so values of 48 or more are not brought back into 0
				// to 23.
				int hour = i >= 24 ? i - 24 : i; // 大于24,取24进制
				arr[i - beginHour] = (hour < 10 ? "0" : "") + hour;
			}
			return Arrays.asList(arr);
		}

	}

}
