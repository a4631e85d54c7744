package com.norvomex.main.aicamera;

import android.graphics.Bitmap;

/**
 * Receives the picture cut by CropImageView.crop, or null when there was nothing to cut.
 */
public interface CropListener {
    void onFinish(Bitmap bitmap);
}
