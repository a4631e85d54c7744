/*
 * Groups one download row: its index, the views DownloadContent shows or hides when the row
 * starts, and the ContentVo whose URL and id are downloaded.
 */
package com.norvomex.main.activitydowload;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.main.model.ContentVo;

public class DownloadItem {
	public int index;
	public ProgressBar progressBar;
	public Button  downloadButton;
	public TextView sizeTextView;
	public TextView dengdaiLogo;
	public Button infoText;
	public Button repairText;
	public Button downLoadingText;
	public ContentVo contentVo;
}
