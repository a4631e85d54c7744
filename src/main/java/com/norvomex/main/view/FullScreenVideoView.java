/*
 * VideoView that sizes itself to whatever space its parent offers.
 */
package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// fill the size offered by the parent, ignoring the video's aspect ratio
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		// getDefaultSize returns the spec size for EXACTLY and AT_MOST and the given 0 for
		// UNSPECIFIED. A 1080x1920 slot therefore yields 1080x1920 whatever the clip's
		// proportions, and an unbounded parent yields 0.
		setMeasuredDimension(width, height);
	}

}
