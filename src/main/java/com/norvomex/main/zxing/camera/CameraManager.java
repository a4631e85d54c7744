package com.norvomex.main.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Owns the back camera for the scan screens: opens it on a surface, runs the preview in
 * portrait and hands single preview frames (NV21) to a handler for decoding.
 */
public class CameraManager {

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private int previewWidth;
	private int previewHeight;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the holder's surface. Throws when there is no
	 * camera or it is in use.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes());
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
			}
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			try {
				camera.setParameters(parameters);
			} catch (RuntimeException e) {
				// Some devices refuse a setting; the camera's own defaults stay then.
			}
			Camera.Size used = camera.getParameters().getPreviewSize();
			if (used != null) {
				previewWidth = used.width;
				previewHeight = used.height;
			}
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Asks for the next preview frame. It arrives at the handler as message `message` with
	 * arg1 = width, arg2 = height and obj = the NV21 bytes.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					if (handler != null && data != null) {
						handler.obtainMessage(message, previewWidth, previewHeight, data).sendToTarget();
					}
				}
			});
		}
	}

	/** Width of the preview frames (the camera's long side). */
	public int getPreviewWidth() {
		return previewWidth;
	}

	/** Height of the preview frames (the camera's short side). */
	public int getPreviewHeight() {
		return previewHeight;
	}

	/** The preview size nearest to the screen's pixel count, at least 480 lines high. */
	private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		int screenPixels = context.getResources().getDisplayMetrics().widthPixels
				* context.getResources().getDisplayMetrics().heightPixels;
		Camera.Size best = null;
		for (Camera.Size s : sizes) {
			if (Math.min(s.width, s.height) < 480) {
				continue;
			}
			if (best == null || Math.abs(s.width * s.height - screenPixels) < Math.abs(best.width * best.height - screenPixels)) {
				best = s;
			}
		}
		return best != null ? best : sizes.get(0);
	}
}
