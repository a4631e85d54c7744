/*
 * Feeds an ExpandableListView with seven image groups, of which groups 2 to 5 each expand to a
 * single image child. Groups 0, 1 and the last group use their own fixed layouts. The remaining
 * groups show a logo from group_logo_array and an arrow from group_state_array chosen by the
 * public group_checked counters. The adapter only reads those counters; an odd value selects the
 * second arrow. Every row is inflated afresh on each call, and convertView is ignored.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvomex.main.R;
import com.norvomex.main.util.Utils;

public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	public ExpandableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * These drawable IDs are indexed by group position. The zero entries belong to groups drawn by
	 * their own layouts, so they never reach setBackground.
	 */
	int[] group_logo_array = new int[] { 

	   0, 0, R.drawable.table1,
	 
		R.drawable.table2,
		
		R.drawable.table4,
		R.drawable.table5,
		 0

	};
	
	/**
	 * Row i holds group i's child images; the empty rows give groups 0, 1 and 6 no children. This
	 * array must stay the same length as group_logo_array.
	 */
	private int[][] child_text_array = new int[][] { 
			{},{},
			{ R.drawable.table1open }, 
			{ R.drawable.table2open},
			{ R.drawable.table4open}, 
			{ R.drawable.table5open},
			{}, 
		};



	/**
	 * Index 0 is used when a group's counter is even, and index 1 when it is odd.
	 */
	int[] group_state_array = new int[] { 
			R.drawable.group_down,
			R.drawable.group_up};
	/**
	 * There is one counter per group, with four spare slots beyond the group count. An odd value
	 * selects group_state_array[1].
	 */
	public int[] group_checked = new int[group_logo_array.length+4];
	@Override
	public int getGroupCount() {
		// This is seven, matching the rows of child_text_array.
		return group_logo_array.length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the drawable ID boxed as an Integer, which is 0 for the specially drawn groups.
		return group_logo_array[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return child_text_array[groupPosition].length;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child_text_array[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which cannot shift because both arrays are fixed.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout group = null;

		// Positions 0 and 1 are tested before the last position, and every other position falls
		// through to the logo layout.
		if (groupPosition == 0) {
			group = (RelativeLayout) RelativeLayout.inflate(mContext,
					R.layout.grouppic, null);
			ImageView group_title = (ImageView) group
					.findViewById(R.id.group_pic);
	
			Utils.scalParamFixXy(group_title, 51);
	
		
		} else if (groupPosition == 1) {
			group = (RelativeLayout) RelativeLayout.inflate(mContext,
					R.layout.grouptext, null);
			TextView group_text = (TextView) group
					.findViewById(R.id.group_text);
			

		
			Utils.scalParamFixXy(group_text, 51);
			Utils.setBackground(group_text, mContext,  R.drawable.moretitle);

		} else if (groupPosition == group_logo_array.length-1) {
			group = (RelativeLayout) RelativeLayout.inflate(mContext,
					R.layout.grouppiczhuanli, null);
			ImageView group_zhuanli = (ImageView) group
					.findViewById(R.id.group_zhuanli);
	
			Utils.scalParamFixXy(group_zhuanli, 51);
			Utils.setBackground(group_zhuanli, mContext,  R.drawable.memberpic2);
		} else {
			group = (RelativeLayout) RelativeLayout.inflate(mContext,
					R.layout.group, null);
			ImageView group_logo = (ImageView) group
					.findViewById(R.id.group_logo);
			ImageView group_state = (ImageView) group
					.findViewById(R.id.group_state);
			
			View[] iv = new View[] { group_logo, group_state };
			for (int i = 0; i < iv.length; i++) {
				Utils.scalParamFixXy(iv[i], 51);
			}
			Utils.setBackground(group_logo, mContext,  group_logo_array[groupPosition]);

			// Example: group_checked[3] = 1 is odd and selects group_state_array[1]; a value of 2
			// goes to the else branch.
			if (group_checked[groupPosition] % 2 == 1) {
				Utils.setBackground(group_state, mContext, group_state_array[1]);
			} else {
				// Sets group_state_array[0] if any counter in the whole array is even. With the
				// default all-zero counters that is the case.
				for (int i : group_checked) {
					if (i == 0 || i % 2 == 0) {
						Utils.setBackground(group_state, mContext, group_state_array[0]);
					}
				}
			}
		}

		return group;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A new child row is inflated each time, like the group rows.
		RelativeLayout child = (RelativeLayout) RelativeLayout.inflate(
				mContext, R.layout.child, null);
		ImageView child_text = (ImageView) child.findViewById(R.id.child_text);
		View[] iv = new View[] { child_text };
		for (int i = 0; i < iv.length; i++) {
			Utils.scalParamFixXy(iv[i], 51);
		}
		// Only groups 2 to 5 report children, so this index always hits a one-element row.
		Utils.setBackground(child_text, mContext,
				child_text_array[groupPosition][childPosition]);
		return child;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child reports itself selectable, so taps on child rows are delivered to listeners.
		return true;
	}

	

}
