/*
 * Builds its screen in code: a crop view above a bar with 取消 and 裁剪. onCreate decodes the input,
 * reduced by a power-of-two sample so it stays near screen size, and closes with a toast if that
 * fails. Clipping asks the crop view for the framed bitmap, narrows it to OUTPUT_MAX_WIDTH, saves
 * it, then closes whether or not saving worked.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.aicamera.CropImageView;
import com.norvomex.main.aicamera.CropListener;
import com.norvomex.main.aicamera.ImageUtils;
import com.norvomex.main.util.LocalBroadcast;

import java.io.InputStream;

/**
 * Crops the picked or taken head picture: the user frames the part to keep, and 裁剪 writes it
 * (at most 300 px wide) to MENU_INFO_DIRECTORY/babyhead.jpg and sends the local broadcast
 * RECEIVE_CLIP_HEADIMG, on which ChangeHeadActivity and SetHeadActivity show and upload it.
 * Started through Clipimage.prepare()...start(activity); the input is a file path (taken photo)
 * or a content URI string (gallery).
 */
public class Clipimage extends BaseActivity {

	private static final String KEY_ASPECT_X = "aspectX";
	private static final String KEY_ASPECT_Y = "aspectY";
	private static final String KEY_IS_TAKE_PHOTO = "isTakePhoto";
	private static final String KEY_INPUT_PATH = "inputPath";
	/**
	 * Wider crops are scaled to this width with the aspect kept; narrower ones are saved as they
	 * are.
	 */
	private static final int OUTPUT_MAX_WIDTH = 300;

	private CropImageView cropImageView;

	public static Builder prepare() {
		return new Builder();
	}

	public static class Builder {
		/**
		 * With no aspect set, the crop frame is square (1:1).
		 */
		private int aspectX = 1;
		private int aspectY = 1;
		private boolean isTakePhoto;
		private String inputPath;

		public Builder aspectX(int aspectX) {
			this.aspectX = aspectX;
			return this;
		}

		public Builder aspectY(int aspectY) {
			this.aspectY = aspectY;
			return this;
		}

		public Builder setIsTakePhoto(boolean isTakePhoto) {
			this.isTakePhoto = isTakePhoto;
			return this;
		}

		public Builder inputPath(String inputPath) {
			this.inputPath = inputPath;
			return this;
		}

		public void start(Activity activity) {
			Intent intent = new Intent(activity, Clipimage.class);
			intent.putExtra(KEY_ASPECT_X, aspectX);
			intent.putExtra(KEY_ASPECT_Y, aspectY);
			intent.putExtra(KEY_IS_TAKE_PHOTO, isTakePhoto);
			intent.putExtra(KEY_INPUT_PATH, inputPath);
			// Started with startActivity rather than for a result, so callers learn of a crop
			// through the broadcast.
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing input extra gives null here, which leads to the toast and finish below.
		Bitmap bitmap = loadBitmap(intent.getStringExtra(KEY_INPUT_PATH), intent.getBooleanExtra(KEY_IS_TAKE_PHOTO, false));
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		cropImageView = new CropImageView(this);
		cropImageView.setAspect(intent.getIntExtra(KEY_ASPECT_X, 1), intent.getIntExtra(KEY_ASPECT_Y, 1));
		cropImageView.setImageBitmap(bitmap);
		// Weight 1 with height 0 lets the crop view take all the height the bar leaves.
		root.addView(cropImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv_cancel = new TextView(this);
		tv_cancel.setText("取消");
		TextView tv_clip = new TextView(this);
		tv_clip.setText("裁剪");
		for (TextView tv : new TextView[] { tv_cancel, tv_clip }) {
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(17);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			bar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_clip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap cannot start another crop while this one runs.
				v.setEnabled(false);
				clip();
			}
		});
	}

	/** Decodes the input at about the screen's size. */
	private Bitmap loadBitmap(String input, boolean isTakePhoto) {
		if (input == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels.
			options.inJustDecodeBounds = true;
			decode(input, isTakePhoto, options);
			int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			int sample = 1;
			// Doubles the sample while the halved longest side would still reach the screen's
			// longest side; for 8000x6000 and a longest side of 2340, sample becomes 2 (4000 >=
			// 2340, then 2000 < 2340), so the image decodes at 4000x3000.
			while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return decode(input, isTakePhoto, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(String input, boolean isTakePhoto, BitmapFactory.Options options) throws Exception {
		// A bare file path is read directly only for a taken photo; content: and file: strings,
		// and every gallery input, go through the ContentResolver.
		if (isTakePhoto && !input.startsWith("content:") && !input.startsWith("file:")) {
			return BitmapFactory.decodeFile(input, options);
		}
		InputStream in = getContentResolver().openInputStream(Uri.parse(input));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private void clip() {
		cropImageView.crop(new CropListener() {
			@Override
			public void onFinish(Bitmap bitmap) {
				if (bitmap != null && bitmap.getWidth() > OUTPUT_MAX_WIDTH) {
					// Example: 600x450 becomes 300x225; for 1200x3 the height 3*300/1200 is 0, so
					// Math.max keeps it at 1.
					bitmap = Bitmap.createScaledBitmap(bitmap, OUTPUT_MAX_WIDTH,
							Math.max(1, bitmap.getHeight() * OUTPUT_MAX_WIDTH / bitmap.getWidth()), true);
				}
				// The file name never changes, so each crop replaces the previous babyhead.jpg.
				if (ImageUtils.save(bitmap, AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", Bitmap.CompressFormat.JPEG)) {
					LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CLIP_HEADIMG"));
					setResult(RESULT_OK);
				} else {
					Toast.makeText(Clipimage.this, "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
				}
				// Closes whether saving succeeded or not; after a failure the user must open the
				// screen again.
				finish();
			}
		}, false);
	}
}
