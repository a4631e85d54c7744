/*
 * Extracts every zip listed in AppConst.TaskFileLists into DATABASE_PATH while showing a progress
 * bar, then refreshes the imported content and reports completion. onCreate hands InitTalentData
 * to the thread pool; its loop writes curFileIndex, totalFileNum and absoloteFile, which the UI
 * thread reads when OnUnzipProgress posts ProgressInfo through the UI handler. After the loop,
 * OnUnzipEnd runs on the UI thread, initializes data by AppConst.baoType, sends UNZIP_FROM_PC_OK
 * and finishes. A timeout broadcast, heard only between onResume and onStop, finishes early and
 * hands the current zip path to FileUtils.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.ExtractZipUtils;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class UnzipFromPcActivity extends BaseActivity {
	private ProgressBar progressBar;
	private TextView percentText;
	/**
	 * Local broadcast action sent by onPostExecute just before the activity finishes.
	 */
	public static final String UNZIP_FROM_PC_OK = "com.norvomex.main.UnzipFromPcActivity";
	/**
	 * Written on the worker thread and read by the timeout receiver on the main thread, so it
	 * holds the zip started last, or null before the first one.
	 */
	private String absoloteFile = null;		// 当前解的zip包
	private int curFileIndex = 0;			// 当前解的zip包索引
	private int totalFileNum = 0;			// zip包总数
	
	/**
	 * Filled by the worker and read by onPostExecute only after the loop ends.
	 */
	private ArrayList<String> unzipSuccessIds = new ArrayList<String>();	//解压成功包对应ID
	
	/**
	 * Single destination folder under AppConst.SDPATH for every package.
	 */
	private static final String DATABASE_PATH = AppConst.SDPATH
			+ "/youban/.norvomex/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_progress_page);
		TextView progressTips = (TextView) findViewById(R.id.tv_progress);
		progressTips.setText(getResources().getString(R.string.unziptip));
		percentText = (TextView) findViewById(R.id.tv_percent);
		progressBar = (ProgressBar) findViewById(R.id.psb1);
		// A max of 100 lets ProgressInfo and onPostExecute set whole percentages directly.
		progressBar.setMax(100);
		ThreadPoolUtil.execute(new InitTalentData());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onStop, so a timeout only ends the activity while
		// it is visible.
		LocalBroadcast.getLocalBroadcast().registerReceivers(
				new String[]{"com.norvomex.main.unziptimeout"}, broadcastReceiver);
	}
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Norvomex.instance.closeErjiMenuOnGl();
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// finish only schedules the teardown, so the rename of the current zip still runs in
			// this callback.
			if (action.equals("com.norvomex.main.unziptimeout") ) {
				finish();
				FileUtils.getInstance().renameZipFileByAbsoloteFile(absoloteFile);
			}
		}
	};
	class InitTalentData implements Runnable {

		@Override
		public void run() {
			doInBackground();
		}

		private void doInBackground() {
			// Set before the loop so ProgressInfo divides by the full count from the first
			// callback.
			totalFileNum = AppConst.TaskFileLists.size();	// zip 总数
			for (int i = 0; i < AppConst.TaskFileLists.size(); i++) {
				UnZip unZip = AppConst.TaskFileLists.get(i);
				File fr = new File(unZip.getStartPath() + unZip.getName());
				curFileIndex = i;				// 当前解的zip
				if (fr.exists()) {
					try {
						//设置当前zip包路径
						absoloteFile = unZip.getStartPath() + unZip.getName();
						ExtractZipUtils zipUtil = new ExtractZipUtils();
						// ectract reports progress through OnUnzipProgress while it runs; its
						// boolean decides below whether the source zip is deleted.
						boolean isSuc = zipUtil.ectract( absoloteFile, DATABASE_PATH, new OnUnzipProgress());
						//判断包解压类型
						int contentType = 1;
						if (AppConst.baoType == 2) {
							contentType = 1;
						
						} else if (AppConst.baoType == 4) {
							contentType = 2;
						
						} else if (AppConst.baoType == 3) {
							contentType = 3;
							
						} else if (AppConst.baoType == 5) {
							contentType = 4;
						
						}else if (AppConst.baoType == 6) {
							contentType = 9;
						
						}else if (AppConst.baoType == 7) {
							contentType = 11;
						
						}else if (AppConst.baoType == 8) {
							contentType = 13;
						}else if (AppConst.baoType == 1) {
							contentType = 5;
						}else if (AppConst.baoType == 9) {
							contentType = 17;
						}
						
						// Runs whether or not isSuc is true, so every package that extracted
						// without throwing gets its check count cleared and its id queued for
						// onPostExecute.
						ContentVo.clearFileCheckNum(contentType, String.valueOf(unZip.id));
						unzipSuccessIds.add(String.valueOf(unZip.id));
						
						// Only a successful extraction deletes the source zip; a failed one stays
						// in place.
						if (isSuc) {
							File file = new File(unZip.getStartPath()
									+ unZip.getName());
							if (file.exists()) {
								LogUtil.w("xbl-locate-bug UnzipFromPcActivity delete filepath:"+ unZip.getStartPath() + unZip.getName());
								file.delete();
							}
							LogUtil.e("TaskUnzipActivity doInBackground",
									"doInBackground1");
						}
					} catch (Exception e) {
						// An exception ends the activity and returns without posting OnUnzipEnd,
						// so no toast or UNZIP_FROM_PC_OK broadcast follows.
						UnzipFromPcActivity.this.finish();
						LogUtil.i("unzip", "unzip error");
						e.printStackTrace();
						return;
					}
				}

			}
			// Posting to the UI handler moves the finishing work off the pool thread, since it
			// touches views and shows toasts.
			AppConst.getUIHandler().post(new OnUnzipEnd());
		}

	}

	private class OnUnzipEnd implements Runnable {

		@Override
		public void run() {
			onPostExecute();
		}

		protected void onPostExecute() {
			LogUtil.e("TaskUnzipActivity onPostExecute", "onPostExecute1");
			// Each branch runs the DataInitUtil init for its baoType, shows a short toast
			// formatted with the TaskFileLists size, and sets the same content type the worker
			// used; an unlisted baoType skips both and keeps 1.
			int contentType = 1;
			
			if (AppConst.baoType == 5) {
				DataInitUtil.initBaoxiang();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importxiguansuccesstips),
								AppConst.TaskFileLists.size()), 0).show();
				contentType = 4;
			
			} else if (AppConst.baoType == 2) {
				DataInitUtil.initGewu();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importgewusuccesstips),
								AppConst.TaskFileLists.size()), 0).show();
				contentType = 1;
			} else if (AppConst.baoType == 1) {
				DataInitUtil.initXuetang();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importxuetangsuccesstips),
								AppConst.TaskFileLists.size()), 0).show();
				contentType = 5;
			} else if (AppConst.baoType == 4) {
				DataInitUtil.initGushi();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importgushisuccesstips),
								AppConst.TaskFileLists.size()), 0).show();
				contentType = 2;
			} else if (AppConst.baoType == 4) {
				DataInitUtil.initGushi();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importgushisuccesstips),
								AppConst.TaskFileLists.size()), 0).show();

				contentType = 2;
			} else if (AppConst.baoType == 6) {
				DataInitUtil.initJingdian();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importjingdiansuccesstips),
								AppConst.TaskFileLists.size()), 0).show();

				contentType = 9;
				
			} else if (AppConst.baoType == 7) {
				DataInitUtil.initToybox();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importtoyboxsuccesstips),
								AppConst.TaskFileLists.size()), 0).show();

				contentType = 11;
				
			} else if (AppConst.baoType == 8) {
				DataInitUtil.initSummerCamp();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importsummercampsuccesstips),
								AppConst.TaskFileLists.size()), 0).show();

				contentType = 13;
			} else if (AppConst.baoType == 9) {
				DataInitUtil.initFunny();
				Toast.makeText(
						UnzipFromPcActivity.this.getApplication(),
						String.format(
								UnzipFromPcActivity.this.getApplicationContext()
										.getString(
												R.string.importfunnysuccesstips),
								AppConst.TaskFileLists.size()), 0).show();

				contentType = 17;
			}
			
			// For each recorded id the end map copy is started even when getContentVo finds no
			// entry; only an existing entry gets its last use time and folder count refreshed.
			for (int i = 0; i < unzipSuccessIds.size(); i++) {
				ContentVo vo = BaseApplication.INSTANCE.getContentVo(contentType, unzipSuccessIds.get(i));

				//将解压成功的content的end文件copy一份
				((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(contentType, unzipSuccessIds.get(i));
				//解压成功后,重新计算folderInfo
				if (vo != null) {
					vo.refreshLastUseTime();
					File folder  = new File(vo.getFolder());
					if (folder.exists()) {
						vo.setFolderInfo(Utils.countFilesTotal(folder));
					}
				}
			}
			
			// The bar only reaches full here, since ProgressInfo caps at 99.
			progressBar.setProgress(100);
			percentText.setText(100 + "%");
			LocalBroadcast.getLocalBroadcast().sendBroadcast(
					new Intent(UNZIP_FROM_PC_OK));
			UnzipFromPcActivity.this.finish();
		}
	}
	
	private class ProgressInfo implements Runnable {
		/**
		 * max and progress come straight from ectract's callback for the current zip.
		 */
		int max, progress;

		public ProgressInfo(int max, int progress) {
			this.max = max;
			this.progress = progress;
		}

		@Override
		public void run() {
			String pr = "";
			// Each zip is an equal share of the bar, and the current zip's fraction is added to
			// the shares already done. With 4 zips, curFileIndex 1 and progress 50 of max 100:
			// share 0.25, total 0.25 + 0.25 × 0.5 = 0.375, shown as 37%.
			double individualProgress = (float)1.0 / (float)totalFileNum;
			double totalProgress = ((double)curFileIndex * 1.0 / (double)totalFileNum) 
					+ individualProgress * ((double)progress * 1.0 / (double)max);
			// Capped at 0.99 so the bar never shows complete until onPostExecute has refreshed the
			// data.
			totalProgress = totalProgress > 0.99 ? 0.99 : totalProgress;
			
			pr = (int) (totalProgress * 100) +"" + "%";
			progressBar.setProgress((int) (totalProgress * 100));
			percentText.setText(pr);
		}

	}

	private class OnUnzipProgress implements ExtractZipUtils.UnzipProgressCallBack {

		@Override
		public void setProgress(int max, int progress) {
			// Called from the extraction thread, so the view update is posted to the UI thread as
			// a new ProgressInfo.
			AppConst.getUIHandler().post(new ProgressInfo(max, progress));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key, back included, so the user cannot leave while packages are being
		// extracted.
		return true;
	}
}
