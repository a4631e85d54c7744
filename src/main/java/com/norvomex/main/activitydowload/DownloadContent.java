/*
 * Queues DownloadItem rows and downloads them one at a time. addItem appends items whose index is
 * new, and each startDownload call takes the item at downloadIndex, shows its downloading views
 * and starts an Async job on a new Thread. The global AppConst.BAG_DOWNLOAD_STATE acts as the
 * shared guard: startDownload returns at once while it equals BAG_DOWNLOADING, so that state must
 * be reset and startDownload called again to reach the next item. exit resets the state and closes
 * the running job.
 */
package com.norvomex.main.activitydowload;

import android.content.Context;
import android.view.View;

import com.norvomex.main.AppConst;
import com.norvomex.main.task.Async;
import com.norvomex.main.util.LogUtil;

import java.util.ArrayList;

public class DownloadContent {
	/**
	 * Items stay here after they have been started; only the end-of-queue branch in startDownload
	 * clears the list.
	 */
	public ArrayList<DownloadItem> downloadList = new ArrayList<DownloadItem>();
	private int index = 0;
	private Async asyncLoad;
	/**
	 * Position of the next item to start. It only moves forward, so an item appended later is
	 * reached by a later call.
	 */
	private int downloadIndex = 0;

	public DownloadContent() {
	}

	/**
	 * Duplicates are detected by DownloadItem.index alone, so a second item with the same index is
	 * dropped even if its views differ.
	 */
	public void addItem(DownloadItem item) {
		if (!isInDowningList(item.index)) {
			downloadList.add(item);
		}
	}

	public boolean isInDowningList(int index) {
		boolean b = false;
		for (int i = 0; i < downloadList.size(); i++) {
			if (downloadList.get(i).index == index) {
				b = true;
				return b;
			}
		}
		return b;
	}

	public void startDownload(Context mContext) {
		if (AppConst.BAG_DOWNLOAD_STATE == AppConst.BAG_DOWNLOADING
				|| downloadList == null || downloadList.size() == 0) {
			return;
		}

		// Once every queued item has been started, the next call clears the list, resets
		// downloadIndex to 0 and ends the queue. For example, with 2 items the third call lands
		// here.
		if (downloadIndex < 0 || downloadIndex >= downloadList.size()) {
			if (downloadList != null) {
				downloadList.clear();
			}
			downloadIndex = 0;
			return;
		}

		DownloadItem downloadItem = downloadList.get(downloadIndex);
		if (downloadItem == null) {
			return;
		}

		// The index advances before the download starts, so an item that is skipped or fails is
		// not tried again.
		downloadIndex++;
		AppConst.BAG_DOWNLOAD_STATE = AppConst.BAG_DOWNLOADING;
		index = downloadItem.index;
		if (downloadItem.progressBar != null) {
			downloadItem.progressBar.setVisibility(View.VISIBLE);
		}
		if (downloadItem.downloadButton != null) {
			downloadItem.downloadButton.setVisibility(View.GONE);
		}
		if (downloadItem.sizeTextView != null) {
			downloadItem.sizeTextView.setVisibility(View.GONE);
		}
		if (downloadItem.dengdaiLogo != null) {
			downloadItem.dengdaiLogo.setVisibility(View.GONE);
		}
		if (downloadItem.infoText != null) {
			downloadItem.infoText.setVisibility(View.VISIBLE);
		}
		if (downloadItem.downLoadingText != null) {
			downloadItem.downLoadingText.setVisibility(View.VISIBLE);
		}

		LogUtil.e("DownloadContent ", "DownloadContent4 "
				+ downloadItem.contentVo + " "
				+ (downloadItem.contentVo != null ? downloadItem.contentVo.getFileUrl() : null));
		if (downloadItem.contentVo != null
				&& downloadItem.contentVo.getFileUrl() != null) {

			LogUtil.e("DownloadContent ", "DownloadContent5 ");

			AppConst.BAG_DOWNLOAD_STATE = AppConst.BAG_DOWNLOADING;
			AppConst.baoType = 2;
			AppConst.downLoadingContentVo = downloadItem.contentVo;
			asyncLoad = new Async(mContext, downloadItem.contentVo.getFileUrl(),
					index, downloadItem.contentVo.getId());
			new Thread(asyncLoad).start();
		} else {
			// An item with no ContentVo or file URL is skipped after its views were already
			// switched. The state is reset so the recursive call gets past the guard and moves to
			// the next index, and the recursion stops in the end-of-queue branch.
			AppConst.BAG_DOWNLOAD_STATE = AppConst.BAG_NOTDOWNLOAD;
			startDownload(mContext);
		}
	}

	public void exit() {
		// The state is reset first so that a later startDownload is not blocked, even when no job
		// is running.
		AppConst.BAG_DOWNLOAD_STATE = AppConst.BAG_NOTDOWNLOAD;
		if (asyncLoad != null) {
			asyncLoad.close();
			asyncLoad = null;
		}
	}
}
