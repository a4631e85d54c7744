/*
 * Scans two fixed folders on external storage for zip archives whose names begin with "basic32" or
 * "BASIC32" and offers to import them. initzip is the entry point: it clears the static list
 * AppConst.TaskFileLists, fills it through addUnzipFile for each folder, then shows a confirmation
 * dialog only if something was found. The list stays filled after the dialog closes, whichever
 * button is pressed.
 */
package com.norvomex.main.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.activity.UnzipFromPcActivity;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.util.Utils;

import java.io.File;

public class UnZipView {
	private Context mContext;

	public UnZipView(Context context) {
		this.mContext = context;
	}

	/**
	 * Returns without touching the list when no SD card is present. Clearing first means a
	 * repeated call replaces earlier results instead of appending to them. Matches from both
	 * folders go into one list, so two archives in the first folder and one in the second give a
	 * count of three.
	 */
	public void initzip() {
		if (!Utils.hasSdcard()) {
			return;
		}
		AppConst.TaskFileLists.clear();
		addUnzipFile(AppConst.SD);
		addUnzipFile(AppConst.SDPATH + "/youban/content/");
		if (AppConst.TaskFileLists != null && AppConst.TaskFileLists.size() > 0) {
			showQueryUnzipDialog();
		}
	}

	private void showQueryUnzipDialog() {
		if (AppConst.TaskFileLists != null && AppConst.TaskFileLists.size() > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			String prompt = mContext.getString(R.string.unzipkuangjiatips);
			// The prompt's format placeholder receives the number of found archives as text, for
			// example "3".
			prompt = String.format(prompt, String.valueOf(AppConst.TaskFileLists.size()));
			builder.setMessage(prompt);
			builder.setPositiveButton(mContext.getString(R.string.importzip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting only starts UnzipFromPcActivity; the found archives remain in
					// AppConst.TaskFileLists.
					mContext.startActivity(new Intent(mContext, UnzipFromPcActivity.class));
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Looks only at the folder's direct entries, not inside subfolders, and adds one UnZip per
	 * matching name, with the folder path and the file name stored separately. A missing path, a
	 * plain file, a null listing or an empty folder adds nothing.
	 */
	private void addUnzipFile(String path) {
		String[] file = null;
		File startFile = new File(path);

		if (!startFile.exists() || !startFile.isDirectory()) {
			return;
		} else {
			file = startFile.list();
		}

		if (file == null || file.length == 0) {
			return;
		} else {
			for (int i = 0; i < file.length; i++) {
				// The prefix must be spelled exactly "basic32" or "BASIC32", so "Basic32.zip" is
				// skipped, and the ".zip" suffix is matched only in lowercase.
				if ((file[i].startsWith("basic32") || file[i].startsWith("BASIC32")) && file[i].endsWith(".zip")) {
					UnZip zip = new UnZip();
					zip.setStartPath(path);
					zip.setName(file[i]);
					AppConst.TaskFileLists.add(zip);
				}
			}
		}
	}

	private boolean existOldZip(String path) {
		String[] file = null;
		File startFile = new File(path);
		if (!startFile.exists() || !startFile.isDirectory()) {
			return false;
		} else {
			file = startFile.list();
		}
		if (file == null || file.length == 0) {
			return false;
		} else {
			for (int i = 0; i < file.length; i++) {
				String filename = file[i].toLowerCase();
				if (filename.endsWith(".zip")) {

					if (filename.startsWith("basic") && !filename.startsWith("basic32")) {
						return true;
					}
					if (filename.startsWith("xg") && !filename.startsWith("xg32")) {
						return true;
					}
					if (filename.startsWith("gs") && !filename.startsWith("gs32")) {
						return true;
					}
					if (filename.startsWith("gw") && !filename.startsWith("gw32")) {
						return true;
					}
					if (filename.startsWith("ts") && !filename.startsWith("ts32")) {
						return true;
					}
					if (filename.startsWith("gx") && !filename.startsWith("gx32")) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
