/*
 * Shows a progress screen while a zip archive at a fixed path on external storage is extracted on
 * a pool thread. onCreate picks the tip text from the "type" extra and starts UnzipTask. The task
 * moves any existing content folder aside, extracts, deletes the archive, then posts OnUnzipEnd to
 * the UI handler. Progress callbacks arrive on the worker thread and reach the views through
 * ProgressInfo posts. Pausing flags the extractor through needKill and finishes the screen, and a
 * timeout broadcast also finishes it and renames the archive.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.ExtractZipUtils;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class UnzipFromPhoneActivity extends Activity {
	private ProgressBar progressBar;

	private ExtractZipUtils extractZipUtils = null;
	
	private UnzipTask unzipTask;

	
	private TextView percentText;
	
	public int type;
	public static final String TAG = "UnzipFromPhoneActivity";	
	
	/**
	 * Percentage snapshot built on the worker thread and run on the UI thread, so the views are
	 * only touched there.
	 */
	private class ProgressInfo implements Runnable {
		int max;
		int progress;
		public ProgressInfo(int max, int progress) {
			this.max = max;
			this.progress = progress;
		}

		@Override
		public void run() {
			// Capped at 99 so the bar never reads complete from extraction alone; e.g. max 200,
			// progress 150 gives 75, while progress equal to max gives 100, shown as 99.
			int percent = (int)(progress * 1.0 / max * 100);
			if (percent > 99) {
				percent = 99;
			}
			progressBar.setProgress(percent);
			percentText.setText(percent + "%");
		}
	}
	
	private class OnUnzipProgress implements ExtractZipUtils.UnzipProgressCallBack{
		@Override
		public void setProgress(int max, int progress) {
			// Extraction reports from the pool thread, so each update is wrapped and posted to the
			// UI handler.
			AppConst.getUIHandler().post(new ProgressInfo(max, progress));
		}
	}
	
	private class OnUnzipEnd implements Runnable {
		private BaseApplication mBaseApplication = BaseApplication.INSTANCE;

		@Override
		public void run() {
			LogUtil.e("UnzipActivity OnUnzipEnd","OnUnzipEnd0");
			((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(AppConst.downLoadingContentVo.type ,AppConst.downLoadingContentVo.getId());
			// deleteDumpFile runs after finish and still reads AppConst.downLoadingContentVo,
			// which must be set for the old folder to be cleared.
			finish();
			deleteDumpFile();
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("com.norvomex.main.unzipok"));
			// The 200 ms delay moves the shared load progress to 100 only after the unzipok
			// broadcast has gone out.
			AppConst.getUIHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Norvomex.setLoadProgress(100);
					
				}
			}, 200);
			
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.layout_progress_page);
        Intent intent = getIntent();
        Bundle bundle =intent.getExtras();
        // 0 selects the unzip tip and 1 the restore tip; any other value keeps the layout's
        // default text.
        int restore = bundle.getInt("type");
        if(restore==0){
        	TextView textView = ((TextView)findViewById(R.id.tv_progress));
        	textView.setText(getResources().getString(R.string.unziptip));
        }
        if(restore==1){
        	TextView textView = ((TextView)findViewById(R.id.tv_progress));
        	textView.setText(getResources().getString(R.string.restoreunziptip));
        }
        
		percentText = (TextView)findViewById(R.id.tv_percent);
		//拿到ProgressBar的实例
		progressBar = (ProgressBar) findViewById(R.id.psb1);
		//设置进度的最大值 
		progressBar.setMax(100);
		Drawable d = getResources().getDrawable(R.drawable.progressbg);
		progressBar.setProgressDrawable(d);
		LogUtil.i(TAG, "type = " + type);
		unzipTask = new UnzipTask();
		ThreadPoolUtil.execute(unzipTask);
		
	}


	/**
	 * Removes the folder that UnzipTask renamed with deleteFileEndFix, on a pool thread so the UI
	 * thread does no file work.
	 */
	private void deleteDumpFile() {		
		if(AppConst.downLoadingContentVo != null) {
			String folder = AppConst.downLoadingContentVo.getFolder();
			final File deletefile = new File(folder + AppConst.deleteFileEndFix);
			if(deletefile.exists()){
				ThreadPoolUtil.execute(new Runnable() {
					@Override
					public void run() {
						Utils.clear(deletefile);
					}
				});
			}
		}
	}


	class UnzipTask implements Runnable{
		private static final String TAG = "UnzipTask";
		@Override
		public void run() {			
			doInBackground();
		}

		/**
		 * Renaming first means a successful run leaves only the new content, and the old copy is
		 * removed later by deleteDumpFile.
		 */
		private void doInBackground() {
			
			//存在备份的目录则先删除掉
			if(AppConst.downLoadingContentVo != null) {
				String folder = AppConst.downLoadingContentVo.getFolder();
				File dumpFile = new File(folder);
				if(dumpFile.exists()){
					Utils.renameFile(folder, folder + AppConst.deleteFileEndFix);
				}
			}
			
			File zipFile = new File(AppConst.SD + AppConst.UNZIP_FILENAME);
			
			// With no archive present, extraction is skipped and OnUnzipEnd is still posted.
			if (zipFile.exists()) {
				try{
					extractZipUtils = new ExtractZipUtils();
						 if(extractZipUtils.ectract(AppConst.SD + AppConst.UNZIP_FILENAME, AppConst.SD , new OnUnzipProgress()) ){
							 File file = new File(AppConst.SD + AppConst.UNZIP_FILENAME);		
							
							 if (file.exists()) {
								 LogUtil.w("xbl-locate-bug UnzipFromPhoneActivity delete filepath:" + AppConst.SD + AppConst.UNZIP_FILENAME);
								 file.delete();
							 }					
					    }else {
					    	 // A false result from ectract ends the task without OnUnzipEnd or any
					    	 // broadcast.
					    	 return;
					    }							 
				}catch (Exception e){
					  // After an exception, this returns without posting OnUnzipEnd.
					  finish();
					  LogUtil.i(TAG, "unzip error");	
					  
					  e.printStackTrace();
					  return;
				}
					 
			}
			AppConst.getUIHandler().post(new OnUnzipEnd());
	    }
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onStop, so the timeout only acts while the screen is
		// in front.
		LocalBroadcast.getLocalBroadcast().registerReceivers(	
				new String[] { "com.norvomex.main.unziptimeout" }, broadcastReceiver);
	}
	
	private BroadcastReceiver broadcastReceiver  = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("com.norvomex.main.unziptimeout")){
				finish();
				// After a timeout, the archive path is passed to renameZipFileByAbsoloteFile.
				FileUtils.getInstance().renameZipFileByAbsoloteFile(AppConst.SD + AppConst.UNZIP_FILENAME);
			}
		}		
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// KEYCODE_BACK (4) is swallowed, so the user cannot leave mid-extraction. Only
		// KEYCODE_HOME (3) reaches the default handling. Every other key is consumed.
		if (keyCode == 4) {
			return true;
		}
        if(keyCode == 3) {        
        	return super.onKeyDown(keyCode, event);	
        }
        
        return true;
    }   
      
	@Override
	protected void onPause() {
		if( extractZipUtils != null){
			// Flags the running extractor to stop, then the screen finishes on every pause, so
			// leaving it always ends the unzip session.
			extractZipUtils.needKill = true;
		}		     
        super.onPause();
        finish();
	}
	    
}
