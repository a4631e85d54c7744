package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.norvomex.main.util.ActivityUtil;

/**
 * The parents' centre scanner (SettingActivity, SynchroDataActivity): a scanned web link opens
 * in the app's web page; any other code is refused and scanning goes on.
 */
public class HappyGrassScanActivity extends CaptureActivity {

	@Override
	public void handleDecode(Result result, Bundle bundle) {
		String text = result.getText() == null ? "" : result.getText().trim();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, ActivityUtil.getXuetangWebActivityClass());
			intent.putExtra("startUrl", text);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			restartScan(2000);
		}
	}
}
