package com.norvomex.main.activity;

import android.os.Bundle;

import com.google.zxing.Result;
import com.norvomex.main.util.JavaUtil;

/**
 * The game's QR scanner (JavaUtil.createQRCodeScanDialog). The text goes to the game through
 * JavaUtil.qrCodeScanResultCallBackOnGlThread(1, text); closing without a code tells the game
 * through closeQRCodeScanCallBackOnGlThread.
 */
public class CustomScanActivity extends CaptureActivity {

	private boolean resultSent = false;

	@Override
	public void handleDecode(Result result, Bundle bundle) {
		resultSent = true;
		JavaUtil.qrCodeScanResultCallBackOnGlThread(1, result.getText());
		finish();
	}

	@Override
	protected void onDestroy() {
		if (!resultSent && isFinishing()) {
			JavaUtil.closeQRCodeScanCallBackOnGlThread();
		}
		super.onDestroy();
	}
}
