package com.norvomex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The video area of the splash ad screens (textureView): a TextureView whose surface the ad
 * screens listen to.
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
