/*
 * Abstract base for barcode scanning screens: subclasses supply the camera manager, crop rectangle
 * and handler, and receive each decoded ZXing Result with its bundle.
 */
package com.norvomex.main.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;
import com.norvomex.main.zxing.camera.CameraManager;

public abstract class BaseScanActivity extends BaseActivity {
	
	public boolean hasNetwork = false;//网络连接是否可用

	public abstract CameraManager getCameraManager();

	public abstract Rect getCropRect();

	public abstract Handler getHandler();

	public abstract void handleDecode(Result result, Bundle bundle);

}
