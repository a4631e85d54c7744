/*
 * Runs a loop that repeatedly scans camera preview frames for QR codes on a separate decode thread
 * until one is found. Each onResume checks the network and the permission, then opens the camera
 * once the surface exists, computes the crop square and asks for one preview frame. decodeHandler
 * decodes that frame on its own thread and posts success or failure to mainHandler; on failure
 * another frame is requested, so frames are decoded one at a time. onPause closes the camera,
 * drops pending messages and stops the decode thread, and the next onResume builds them again.
 * FrameView and computeCropRect share frameSide, so the decoded area matches the square drawn on
 * screen.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.zxing.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code with the camera. The text goes back to the caller as RESULT_OK with the extra
 * "result". Asks for the camera permission itself when the caller has not; without it the screen
 * closes with RESULT_CANCELED. CustomScanActivity and HappyGrassScanActivity differ only in what
 * they do with the text (handleDecode).
 */
public class CaptureActivity extends BaseScanActivity implements SurfaceHolder.Callback {

	/**
	 * onRequestPermissionsResult ignores any other request code.
	 */
	private static final int REQUEST_CAMERA = 104;
	/**
	 * MSG_DECODE goes to decodeHandler on the decode thread; the two outcome codes go to
	 * mainHandler.
	 */
	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;

	private CameraManager cameraManager;
	private SurfaceView surfaceView;
	private FrameView frameView;
	private TextView tv_nonet_prompt;
	/**
	 * True between surfaceCreated and surfaceDestroyed; startCamera uses it to open the camera now
	 * or wait for the surface.
	 */
	private boolean hasSurface = false;
	/**
	 * The permission dialog pauses and resumes this screen, so without this flag the request would
	 * be sent again on every onResume.
	 */
	private boolean permissionAsked = false;
	/**
	 * Written on the main thread after the preview starts, and read on the decode thread through
	 * getCropRect.
	 */
	private Rect cropRect;
	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/**
	 * A failed frame leads straight to the next requestFrame, so scanning continues until a code
	 * is found or the screen pauses.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DECODE_SUCCEEDED:
				handleDecode((Result) msg.obj, msg.getData());
				break;
			case MSG_DECODE_FAILED:
				requestFrame();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cameraManager = new CameraManager(getApplicationContext());
		setContentView(buildContentView());
	}

	/** 扫一扫 in the title bar; subclasses may name the screen otherwise. */
	protected String getTitleText() {
		return "扫一扫";
	}

	private View buildContentView() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frameView = new FrameView(this);
		root.addView(frameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		// Converts 12 dp to pixels; at density 2 this gives 24 px.
		int pad = (int) (12 * density);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setTextSize(16);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

		TextView title = new TextView(this);
		title.setText(getTitleText());
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

		tv_nonet_prompt = new TextView(this);
		tv_nonet_prompt.setText("网络不可用，请检查网络设置");
		tv_nonet_prompt.setTextColor(Color.WHITE);
		tv_nonet_prompt.setBackgroundColor(0xccff5a5a);
		tv_nonet_prompt.setGravity(Gravity.CENTER);
		tv_nonet_prompt.setPadding(pad, pad / 2, pad, pad / 2);
		tv_nonet_prompt.setVisibility(View.GONE);
		FrameLayout.LayoutParams nonetParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		// A 48 dp top margin places the prompt below the back button and the title.
		nonetParams.topMargin = (int) (48 * density);
		root.addView(tv_nonet_prompt, nonetParams);

		TextView memo = new TextView(this);
		memo.setText("将二维码放入框内，即可自动扫描");
		memo.setTextColor(Color.WHITE);
		memo.setTextSize(14);
		memo.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams memoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		memoParams.bottomMargin = (int) (96 * density);
		root.addView(memo, memoParams);
		return root;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A result of 0 from CheckNet.checkNet counts as no network; the prompt is refreshed on
		// each resume.
		hasNetwork = CheckNet.checkNet(this) != 0;
		tv_nonet_prompt.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);

		if (!PermissionUtil.hasCameraPermission(this)) {
			// Asked once per screen; the answer comes to onRequestPermissionsResult.
			if (!permissionAsked) {
				permissionAsked = true;
				PermissionUtil.sendApplyCamera(this, REQUEST_CAMERA);
			}
			return;
		}
		startCamera();
	}

	private void startCamera() {
		SurfaceHolder holder = surfaceView.getHolder();
		// The surface can outlive a pause, so after a resume the camera may open at once without
		// waiting for surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			// The camera opens once the surface exists (surfaceCreated).
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Drops pending outcomes and restartScan runnables, so a result arriving late cannot
		// request a frame or finish the screen after the camera is closed.
		mainHandler.removeCallbacksAndMessages(null);
		cameraManager.closeDriver();
		if (decodeThread != null) {
			// After quit, decodeHandler is null, so requestFrame does nothing until initCamera
			// builds a new thread.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
		// The callback is removed only while still waiting; when the surface exists, it stays
		// registered so surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// An empty grantResults, as when the request is interrupted, is handled the same way as a
		// refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		} else {
			Toast.makeText(this, "需要相机权限才能扫码", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			// closeDriver in onPause leaves the camera closed, so each resume opens it again here
			// and recomputes the crop.
			if (!cameraManager.isOpen()) {
				cameraManager.openDriver(holder);
				cameraManager.startPreview();
				// Computed after startPreview, so the preview size is known.
				cropRect = computeCropRect();
			}
			if (decodeThread == null) {
				decodeThread = new HandlerThread("decode");
				decodeThread.start();
				decodeHandler = new Handler(decodeThread.getLooper()) {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == MSG_DECODE) {
							decode((byte[]) msg.obj, msg.arg1, msg.arg2);
						}
					}
				};
			}
			// Requests the first frame and starts the loop.
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "相机打开失败，请检查相机权限", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * The part of the preview frame under the on-screen square. The preview runs turned by 90°,
	 * so the frame's width lies along the screen's height.
	 */
	private Rect computeCropRect() {
		// Example: preview 1920x1080 on a 1080x1920 surface gives side 756, w = min(1920,
		// 756*1920/1920) = 756, h = min(1080, 756*1080/1080) = 756, so the rect is (582, 162,
		// 1338, 918).
		int pw = cameraManager.getPreviewWidth();
		int ph = cameraManager.getPreviewHeight();
		// Before layout, the surface reports a size of 0, so the display size is used instead.
		int sw = surfaceView.getWidth() > 0 ? surfaceView.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int sh = surfaceView.getHeight() > 0 ? surfaceView.getHeight() : getResources().getDisplayMetrics().heightPixels;
		// A null rect makes decode use the whole frame.
		if (pw <= 0 || ph <= 0 || sw <= 0 || sh <= 0) {
			return null;
		}
		int side = FrameView.frameSide(sw, sh);
		int w = Math.min(pw, side * pw / sh);
		int h = Math.min(ph, side * ph / sw);
		int left = (pw - w) / 2;
		int top = (ph - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	private void requestFrame() {
		if (decodeHandler != null) {
			// decodeHandler expects the frame's bytes in obj and its width and height in arg1 and
			// arg2.
			cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
		}
	}

	/** Runs on the decode thread; the outcome goes to the main handler. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			Rect rect = getCropRect();
			// A crop that does not fit the delivered frame falls back to the full frame rather
			// than failing.
			if (rect == null || rect.right > width || rect.bottom > height) {
				rect = new Rect(0, 0, width, height);
			}
			// Only the Y plane, the first width*height bytes, is read as luminance; false means
			// the image is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					rect.left, rect.top, rect.width(), rect.height(), false);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// Only QR codes are looked for, and their text is read as UTF-8.
			hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			MultiFormatReader reader = new MultiFormatReader();
			reader.setHints(hints);
			// decodeWithState throws when no code is found, which the catch turns into a failed
			// frame.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (Exception e) {
			// No code in this frame.
		}
		if (result != null) {
			Message message = mainHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result);
			// An empty Bundle is attached so that handleDecode never receives a null bundle.
			message.setData(new Bundle());
			message.sendToTarget();
		} else {
			mainHandler.sendEmptyMessage(MSG_DECODE_FAILED);
		}
	}

	/** Asks for another frame after the given delay, for screens that keep scanning. */
	protected void restartScan(long delayMillis) {
		// onPause removes this runnable if it is still pending, so a delayed restart does not fire
		// after the camera closes.
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestFrame();
			}
		}, delayMillis);
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public Rect getCropRect() {
		return cropRect;
	}

	@Override
	public Handler getHandler() {
		return mainHandler;
	}

	/** Hands the text back as the extra "result" and closes. */
	@Override
	public void handleDecode(Result result, Bundle bundle) {
		// handleDecode runs on the main thread through mainHandler.
		Intent data = new Intent();
		Bundle extras = new Bundle();
		extras.putString("result", result.getText());
		data.putExtras(extras);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stops a second surfaceCreated from opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** Darkens all but the centred square and marks its corners and middle line. */
	private static class FrameView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FrameView(Context context) {
			super(context);
		}

		static int frameSide(int width, int height) {
			// 70% of the shorter side: 1080x1920 gives 756.
			return Math.min(width, height) * 7 / 10;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			int side = frameSide(w, h);
			int left = (w - side) / 2;
			int top = (h - side) / 2;
			int right = left + side;
			int bottom = top + side;
			paint.setColor(0x60000000);
			// These four rects cover everything outside the square: the band above, the strips to
			// the left and right, and the band below.
			canvas.drawRect(0, 0, w, top, paint);
			canvas.drawRect(0, top, left, bottom, paint);
			canvas.drawRect(right, top, w, bottom, paint);
			canvas.drawRect(0, bottom, w, h, paint);
			paint.setColor(0xff22c35e);
			// For side 756, each corner arm is 75 px long and max(4, 9) = 9 px thick.
			int len = side / 10;
			int thick = Math.max(4, side / 80);
			canvas.drawRect(left, top, left + len, top + thick, paint);
			canvas.drawRect(left, top, left + thick, top + len, paint);
			canvas.drawRect(right - len, top, right, top + thick, paint);
			canvas.drawRect(right - thick, top, right, top + len, paint);
			canvas.drawRect(left, bottom - thick, left + len, bottom, paint);
			canvas.drawRect(left, bottom - len, left + thick, bottom, paint);
			canvas.drawRect(right - len, bottom - thick, right, bottom, paint);
			canvas.drawRect(right - thick, bottom - len, right, bottom, paint);
			// The middle line is 2 px tall and sits between the left and right edges' thickness.
			canvas.drawRect(left + thick, top + side / 2f - 1, right - thick, top + side / 2f + 1, paint);
		}
	}
}
