/*
 * Shows a full-screen splash ad whose data comes from the static AdvertConst.djTAdBean, with a
 * skip button and a 5-second countdown that both close the screen. onCreate starts the timer, then
 * jsonParans loads the image through Glide. A successful load reports exposure, and a tap on the
 * image reports the click and opens the landing page or starts an APK download. If the bean or
 * image is missing or the load fails, isFail is set and onDestroy hands over to the class from
 * ActivityUtil.getAdGdtActivityClass(); otherwise onDestroy clears the shared splash status.
 * onDestroy also reports whether the user skipped or the ad ran out.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.AdvertConst;
import com.norvomex.main.manager.StatisticsUpdateManager;
import com.norvomex.main.network.HttpGetConnect;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.YDSDownloadUtil;

public class AdDJTActivity extends BaseSplashAdActivity {

	/**
	 * 跳过按钮
	 */
	TextView tv_skip_button;

	/**
	 * 广告图片
	 */
	ImageView ad_img;

	/**
	 * 品牌LOGO
	 */
	ImageView xbl_logo;

	/**
	 * Set only by the skip button; onDestroy uses it to report apiadskip instead of apiadout.
	 */
	private boolean isSkip = false;

	/**
	 * Set by each of the three failure paths in jsonParans; onDestroy reads it to start the
	 * fallback ad screen instead of clearing the splash status.
	 */
	private boolean isFail = false;

	/**
	 * 本地倒计时5s
	 */
	private CountDownTimer countDownTimer = null;


	private StatisticsUpdateManager.StaUpdateType staUpdateType = StatisticsUpdateManager.StaUpdateType.TYPE_DJT;

	private long createTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createTime = System.currentTimeMillis();

		setContentView(R.layout.activity_ad_djt);

		MeasureUtils.adaptationLayer(findViewById(R.id.djt));

		Norvomex.statisticsBaidu("screenad","apiadshown");

		tv_skip_button = (TextView) findViewById(R.id.tv_skip_button);

		tv_skip_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSkip = true;
				finish();
			}
		});
		// Five-second timer that ticks every second; l / 1000 floors, so 3999 ms left shows "跳过
		// 3". When it runs out the screen closes like a skip, but isSkip stays false, so apiadout
		// is reported.
		countDownTimer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long l) {
				if (tv_skip_button != null) {
					tv_skip_button.setText("跳过 " + l / 1000);
				}
			}

			@Override
			public void onFinish() {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Started before the ad data is checked, so the countdown runs while the image is still
		// loading.
		countDownTimer.start();

		jsonParans();

	}

	private void jsonParans() {
		try {
				// Needs both a bean and a non-empty image URL; a null ad info object throws and
				// lands in the catch, which takes the same failure route.
				if (AdvertConst.djTAdBean != null && !TextUtils.isEmpty( AdvertConst.djTAdBean.getAd_info().getImage_1())) {
					ad_img = (ImageView) findViewById(R.id.ad_img);
					xbl_logo = (ImageView) findViewById(R.id.xbl_logo);
					// Loaded into ad_img, so the listener runs on the main thread. Returning false
					// lets Glide carry on and set the same bitmap into ad_img.
					Glide.with(this).asBitmap().load(AdvertConst.djTAdBean.getAd_info().getImage_1()).listener(new RequestListener<Bitmap>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
							//广告图片加载不出来，关闭后改走广点通广告
							isFail = true;
							finish();
							return false;
						}

						@Override
						public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
							LogUtil.d("XBL_ADVERT", "onResourceReady");
							ad_img.setImageBitmap(resource);
							exposureStatistics();
							return false;
						}
					}).into(ad_img);
					// Listeners are attached at once, before Glide reports the image, so a tap can
					// reach clickStatistics before exposure has been reported.
					initClick();
				} else {
					//获取数据失败，关闭后改走广点通广告
					isFail = true;
					finish();
				}
		} catch (Exception e) {
			e.printStackTrace();
			//获取数据失败，关闭后改走广点通广告
			isFail = true;
			finish();
		}
	}

	/**
	 * 点击上报
	 */
	private void clickStatistics() {
		Norvomex.statisticsBaidu("screenad","apiadclick");
		// An empty click URL list returns before isClickSplashAd is set and before any landing
		// page opens, so the ad stays up until the timer or skip.
		if (AdvertConst.djTAdBean.getClick_url().size() == 0) {
			return;
		}
		AdvertConst.isClickSplashAd = true;
		for (int i = 0; i < AdvertConst.djTAdBean.getClick_url().size(); i++) {
			new HttpGetConnect(AdvertConst.djTAdBean.getClick_url().get(i), null);
		}

		// With no landing page the click is only reported and the screen stays open.
		if (TextUtils.isEmpty(AdvertConst.djTAdBean.getLandingpage_url())) {
			return;
		}
		if (AdvertConst.djTAdBean.getLandingpage_url().endsWith(".apk")) {
			YDSDownloadUtil.getRemoteFileinfo(this,AdvertConst.djTAdBean.getLandingpage_url(),".apk",true,false);
			Toast.makeText(this,"应用开始下载...",Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("isFromErjiPopwin", true);
			intent.putExtra("startUrl", AdvertConst.djTAdBean.getLandingpage_url());
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("djttj",true);
			startActivity(intent);
		}
		// isFail is still false here, so onDestroy clears the splash status rather than starting
		// the fallback ad.
		finish();
	}

	/**
	 * 曝光上报
	 */
	private void exposureStatistics() {
		// With no monitor entries nothing is sent and isShowColdSplashAd is left unchanged.
		if (AdvertConst.djTAdBean.getMonitor().size() == 0) {
			return;
		}
		AdvertConst.isShowColdSplashAd = true;
		for (int i = 0; i < AdvertConst.djTAdBean.getMonitor().size(); i++) {
			new HttpGetConnect(AdvertConst.djTAdBean.getMonitor().get(i).getMonitor_url(), null);
		}
	}

	private void initClick() {
		// 品牌logo
		xbl_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		ad_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickStatistics();
			}
		});
	}

	@Override
	public void finish() {
		// Every close path here (timer, skip, click and failure) goes through the base class's
		// finishWithoutAnim.
		super.finishWithoutAnim();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFail){

			Norvomex.statisticsBaidu("screenad","apiadfail");

			// Launched through Norvomex.instance rather than this activity, with djttj set, since
			// this screen is already being destroyed.
			Intent gdtIntent=new Intent(Norvomex.instance, ActivityUtil.getAdGdtActivityClass());
			gdtIntent.putExtra("djttj",true);
			Norvomex.instance.startActivityWithoutAnim(gdtIntent);

		}else {
			AdvertConst.clearSplashAdStatusMsg("AdDJTActivity onDestroy");
		}
		if (isSkip) {
			Norvomex.statisticsBaidu("screenad","apiadskip");
		}else {
			Norvomex.statisticsBaidu("screenad","apiadout");
		}
		// Cancelling keeps onFinish from calling finish again after the activity is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
