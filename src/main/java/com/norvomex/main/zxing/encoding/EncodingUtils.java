/*
 * Turns a string into a QR code bitmap. zxing encodes it into a bit matrix of the requested pixel
 * size, and createQRCode copies that matrix into an ARGB pixel array. When a logo is given,
 * addLogo redraws the result onto a fresh bitmap with the logo scaled and centred.
 */
package com.norvomex.main.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with zxing.
 */
public class EncodingUtils {

	/**
	 * A black-on-white QR code of the given size, or null when encoding fails. A logo, when
	 * given, is drawn in the middle at a fifth of the code's width (the high error correction
	 * keeps the code readable).
	 */
	public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of 1 keeps a quiet zone of one module around the code rather than zxing's
			// wider default.
			hints.put(EncodeHintType.MARGIN, 1);
			// Any exception thrown while encoding, such as for unusable dimensions, is caught at
			// the end and gives null.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major order, matching the stride passed to setPixels: with widthPix 300,
					// the module at x=5, y=2 lands at index 2*300+5 = 605.
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		// The scale comes from the width alone and is also applied to the height. For example, a
		// 500 px code with a 200 px logo gives 500/5/200 = 0.5.
		float scale = srcWidth / 5f / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling about the centre keeps a centred drawing centred. In the example, the logo is
		// drawn at 150..350 and shrinks about 250 to 200..300, which is 100 px, a fifth of 500.
		canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
		return bitmap;
	}
}
