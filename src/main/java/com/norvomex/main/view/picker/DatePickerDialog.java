/*
 * Builder.create builds the whole dialog in code: a bar holding cancel, title and finish, then
 * three non-cyclic LoopView wheels, each with a unit label. A wheel index maps to a year by adding
 * MIN_YEAR, and to a month or day by adding one. Turning the year rebuilds months and days, and
 * turning the month rebuilds days, so the max date cuts the lists only inside its own year and
 * month. Finish dismisses the dialog and reports the wheels. Cancel, a touch outside or back reach
 * onCancel through the dialog's cancel listener.
 */
package com.norvomex.main.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom dialog with year, month and day wheels. The latest date that can be chosen is the
 * builder's max year/month/day (today when not set). The listener gets {year, month, day} with
 * month and day counted from 1, or onCancel.
 */
public class DatePickerDialog extends Dialog {

	private static final int MIN_YEAR = 1980;

	public DatePickerDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public interface OnDateSelectedListener {
		void onDateSelected(int[] date);

		void onCancel();
	}

	public static class Builder {
		private final Context context;
		private OnDateSelectedListener listener;
		/**
		 * These stay null until their setters are called; create then falls back to the max date.
		 */
		private Integer selectYear, selectMonth, selectDay;
		private int maxYear, maxMonth, maxDay;
		private LoopView loopYear, loopMonth, loopDay;

		public Builder(Context context) {
			this.context = context;
			// Sets the max date to today by default, turning Calendar's 0-based month into a
			// 1-based one.
			Calendar now = Calendar.getInstance();
			maxYear = now.get(Calendar.YEAR);
			maxMonth = now.get(Calendar.MONTH) + 1;
			maxDay = now.get(Calendar.DAY_OF_MONTH);
		}

		public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
			this.listener = listener;
			return this;
		}

		/** The year to show first, given minus one (2020 is passed as 2019). */
		public Builder setSelectYear(int year) {
			selectYear = year + 1;
			return this;
		}

		/** The month to show first, counted from 0. */
		public Builder setSelectMonth(int month) {
			selectMonth = month + 1;
			return this;
		}

		/** The day to show first, counted from 0. */
		public Builder setSelectDay(int day) {
			selectDay = day + 1;
			return this;
		}

		public Builder setMaxYear(int year) {
			maxYear = year;
			return this;
		}

		/** Counted from 1. */
		public Builder setMaxMonth(int month) {
			maxMonth = month;
			return this;
		}

		/** Counted from 1. */
		public Builder setMaxDay(int day) {
			maxDay = day;
			return this;
		}

		/**
		 * Valid only after create has built the wheels; the listeners and the update methods all
		 * rely on that.
		 */
		private int year() {
			return MIN_YEAR + loopYear.getCurrentItem();
		}

		private int month() {
			return loopMonth.getCurrentItem() + 1;
		}

		private int day() {
			return loopDay.getCurrentItem() + 1;
		}

		public DatePickerDialog create() {
			final DatePickerDialog dialog = new DatePickerDialog(context, R.style.Theme_Light_NoTitle_Dialog);
			float density = context.getResources().getDisplayMetrics().density;
			int pad = (int) (12 * density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);

			FrameLayout bar = new FrameLayout(context);
			TextView tvCancel = new TextView(context);
			tvCancel.setText(R.string.cancel);
			TextView tvTitle = new TextView(context);
			tvTitle.setText("选择日期");
			TextView txFinish = new TextView(context);
			txFinish.setText("完成");
			TextView[] barViews = { tvCancel, tvTitle, txFinish };
			int[] gravities = { Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT };
			for (int i = 0; i < 3; i++) {
				barViews[i].setTextColor(i == 1 ? 0xff333333 : 0xff3cc4ff);
				barViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 11);
				barViews[i].setPadding(pad, pad, pad, pad);
				bar.addView(barViews[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, gravities[i] | Gravity.CENTER_VERTICAL));
			}
			layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout wheels = new LinearLayout(context);
			wheels.setOrientation(LinearLayout.HORIZONTAL);
			wheels.setGravity(Gravity.CENTER_VERTICAL);
			loopYear = new LoopView(context);
			loopMonth = new LoopView(context);
			loopDay = new LoopView(context);
			LoopView[] loops = { loopYear, loopMonth, loopDay };
			String[] units = { "年", "月", "日" };
			for (int i = 0; i < 3; i++) {
				// This must come before setArrayList and setCurrentItem below. LoopView starts
				// cyclic and would otherwise wrap an out-of-range index instead of clamping it.
				loops[i].setCyclic(false);
				wheels.addView(loops[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				TextView unit = new TextView(context);
				unit.setText(units[i]);
				unit.setTextColor(0xff333333);
				unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px() * 11);
				unit.setPadding(0, 0, pad, 0);
				wheels.addView(unit);
			}
			layout.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Years MIN_YEAR..maxYear, then months and days up to the max date.
			List<String> years = new ArrayList<>();
			// Example: maxYear 2024 gives 45 items, 1980 to 2024. Math.max keeps at least one item
			// when maxYear is below MIN_YEAR.
			for (int y = MIN_YEAR; y <= Math.max(MIN_YEAR, maxYear); y++) {
				years.add(String.valueOf(y));
			}
			loopYear.setArrayList(years);
			// Index of the start year. The non-cyclic wheel clamps it, so a start year outside the
			// list shows the nearest end.
			loopYear.setCurrentItem((selectYear != null ? selectYear : maxYear) - MIN_YEAR);
			// Months are built before days, because updateDays reads the month wheel.
			updateMonths(selectMonth != null ? selectMonth : maxMonth);
			updateDays(selectDay != null ? selectDay : maxDay);
			loopYear.setLoopListener(new LoopView.LoopListener() {
				@Override
				public void onItemSelect(int item) {
					// Passes the current month and day back in so they survive the rebuild,
					// clamped when the new lists are shorter.
					updateMonths(month());
					updateDays(day());
				}
			});
			loopMonth.setLoopListener(new LoopView.LoopListener() {
				@Override
				public void onItemSelect(int item) {
					updateDays(day());
				}
			});

			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			txFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike cancel, dismiss does not fire the cancel listener, so finishing
					// reports only onDateSelected. The values are read from the wheels, which
					// still hold their positions after dismiss.
					dialog.dismiss();
					if (listener != null) {
						listener.onDateSelected(new int[] { year(), month(), day() });
					}
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});

			final Window window = dialog.getWindow();
			// Zero decor padding plus a MATCH_PARENT width lets the white layout span the full
			// screen width at the bottom.
			window.getDecorView().setPadding(0, 0, 0, 0);
			final WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wlp);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.Animation_Bottom_Rising);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}

		/** Months 1..12, or up to maxMonth in maxYear; keeps the given month where it can. */
		private void updateMonths(int month) {
			// Example with a max date of 2024-03-15: the list is 1 to 3 in 2024 and 1 to 12 in any
			// earlier year. The clamp keeps a maxMonth outside 1..12 usable.
			int last = year() >= maxYear ? Math.max(1, Math.min(12, maxMonth)) : 12;
			List<String> months = new ArrayList<>();
			for (int m = 1; m <= last; m++) {
				months.add(String.valueOf(m));
			}
			loopMonth.setArrayList(months);
			// An index past the shortened list is clamped by the non-cyclic wheel, so May becomes
			// March in that example.
			loopMonth.setCurrentItem(month - 1);
		}

		/** Days of the chosen month, or up to maxDay in the max month; keeps the given day where it can. */
		private void updateDays(int day) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(year(), month() - 1, 1);
			// Days in the chosen month come from the calendar itself, for example 29 for February
			// 2024 and 28 for February 2023.
			int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			// The list is cut to maxDay only at or after the max month of the max year; Math.max
			// keeps at least day 1.
			if (year() >= maxYear && month() >= maxMonth) {
				last = Math.max(1, Math.min(last, maxDay));
			}
			List<String> days = new ArrayList<>();
			for (int d = 1; d <= last; d++) {
				days.add(String.valueOf(d));
			}
			loopDay.setArrayList(days);
			loopDay.setCurrentItem(day - 1);
		}
	}
}
