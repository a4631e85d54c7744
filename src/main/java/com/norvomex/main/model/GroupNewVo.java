/*
 * Tracks one group entry's logo and web bundle for a given eid and keeps the bundle current. The
 * logo needs downloading when glogo differs from the URL stored under getLogourlKey, or when the
 * png is missing. startDownloadWeb compares gozip with the stored web URL and checks the web
 * folder against its checkfile.cfg count. If either check fails, it downloads through
 * InvisDownExactHelper, moves the old folder aside, copies the temp folder into place on the GL
 * thread, checks it again and only then stores gozip.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.InvisDownExactHelper;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class GroupNewVo {

	/**
	 * Every instance has the same value, 8, and the web folder paths use it where they could have
	 * used eid.
	 */
	public static final int type = 8;

	public int eid;
	public String cids;
	public String cidspaid;
	public String gid;
	public String gids;
	public String glogo;
	public String gname;
	public String gozip;
	public String gsort;
	public int choose;

	private static String PREFIX_TG = "group_";

	/**
	 * Cached expected file count from checkfile.cfg; 0 means not yet read, and it is set back to 0
	 * after a new bundle is copied in.
	 */
	private int checkwebfilenum = 0;

	public GroupNewVo(int eid) {
		this.eid = eid;
	}

	public boolean needDownloadLogo() {
		if (TextUtils.isEmpty(glogo)) {
			return false;
		}
		if (isLogourlChanged() || !isLogofileExist()) {
			return true;
		}
		return false;
	}

	public String getLogoTempName() {
		return PREFIX_TG + eid + "_" + gid + ".tmp";
	}

	public String getLogoFinalName() {
		return PREFIX_TG + eid + "_" + gid + ".png";
	}

	public String getLogourlKey() {
		return PREFIX_TG + eid + "_" + gid + "_LOGO";
	}

	private boolean isLogofileExist() {
		return new File(AppConst.MENU_INFO_DIRECTORY + getLogoFinalName())
				.exists();
	}

	private boolean isLogourlChanged() {
		String savedLogo = Utils.getAppStringinfo(getLogourlKey());
		// The comparison ignores case, so URLs that differ only in letter case count as unchanged.
		return !savedLogo.equalsIgnoreCase(glogo);
	}

	// ################### webview的加载和替换逻辑 #######################//

	public String getWebFolder() {
		return AppConst.WEBVIEW_DIRECTORY + type + "/" + gid;
	}

	private String getTempWebFolder() {
		return AppConst.WEBVIEW_TEMP_DIRECTORY + type + "/" + gid;
	}

	private boolean isWeburlChanged() {
		String weburl = Utils.getAppStringinfo(getWeburlKey());
		return !weburl.equalsIgnoreCase(gozip);
	}

	private boolean needDownloadWeb() {
		LogUtil.e("XBL_INVISTASK", "GroupNewVo needDownloadWeb--->");
		if (TextUtils.isEmpty(gozip)) {
			return false;
		}
		if (isWeburlChanged() || !checkWebFolderGood()) {
			return true;
		}
		return false;
	}

	private String getWeburlKey() {
		// Unlike the logo key, this key uses the literal 8 instead of eid, so every eid gets
		// group_8_<gid>_WEB.
		return PREFIX_TG + "8_" + gid + "_WEB";
	}

	public void saveWeburl() {
		if (!TextUtils.isEmpty(gozip)) {
			Utils.setAppStringinfo(getWeburlKey(), gozip);
		}
	}

	private int getCheckWebFileNum() {
		String checkfilestr = AnimUtil.getStrFromFile(getWebFolder()
				+ "/checkfile.cfg");
		if (checkfilestr == null)
			return 0;
		// Only the piece between the first and second colon counts: for count:42 followed by a
		// line break, that piece becomes 42 once line breaks and letters are stripped. With no
		// colon, timearr[1] throws and the result stays 0; a non-number also leaves 0.
		String[] timearr = checkfilestr.split(":");
		int checkfilenum = 0;
		try {
			checkfilenum = Integer.parseInt(timearr[1].replace("\n", "")
					.replace("\r", "").replaceAll("[a-zA-Z]", "").trim());
		} catch (Exception ex) {
			LogUtil.e("XBL_INVISTASK",
					"GroupNewVo getCheckWebFileNum wrong num format");
		}
		return checkfilenum;
	}

	public boolean isWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo checkWebFolderGood(true)--->");
		return checkWebFolderGood(true);
	}

	public boolean checkWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo checkWebFolderGood(false)--->");
		return checkWebFolderGood(false);
	}

	/**
	 * The flag changes only the log text, so both wrappers give the same result. The folder passes
	 * when the expected count is positive, the folder holds files, and the total is at least the
	 * expected count: 42 expected with 40 files fails, and with 45 files passes.
	 */
	private boolean checkWebFolderGood(boolean needJni) {
		boolean isWebGood = false;
		if (!Utils.isPathExist(getWebFolder())) {
			isWebGood = false;
		} else {
			// A positive cached count is reused without reading checkfile.cfg again; a 0 result is
			// stored but is read again on the next call.
			int checkfilenum = checkwebfilenum > 0 ? checkwebfilenum
					: getCheckWebFileNum();
			checkwebfilenum = checkfilenum;
			int filestotal = Utils.countFilesTotal(getWebFolder());

			LogUtil.i("XBL_INVISTASK", "GroupNewVo isWebFolderGood checkNum--->"
					+ checkfilenum + ",filestotal--->" + filestotal
					+ ",isjnicall:" + needJni);

			if (checkfilenum > 0 && filestotal > 0 && checkfilenum <= filestotal) {
				isWebGood = true;
			}
		}
		return isWebGood;
	}

	public void startDownloadWeb() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb--->");
		if (!needDownloadWeb()) {
			return;
		}
		LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb type:" + type
				+ ",gid:" + gid);

		InvisDownExactHelper.newInstance().startLoad(gozip,
				new InvisDownExactHelper.UnzipCompleteCallBack() {

					@Override
					public void onUnzipComplete() {
						// 1.删除老数据
						final String webpath = getWebFolder();
						File webfolder = new File(webpath);
						if (webfolder.exists()) {
							// Renaming first frees the live path at once, so the old contents can
							// be deleted on the thread pool without touching the copy that
							// follows; if the rename fails, the old folder stays where it is.
							final File deletefolder = new File(webpath
									+ AppConst.deleteFileEndFix);
							boolean renameok = webfolder.renameTo(deletefolder);
							if (renameok) {
								ThreadPoolUtil.execute(() -> {
                                    LogUtil.i("XBL_INVISTASK",
                                            "GroupNewVo startDownloadWeb delete old folder--->"
                                                    + webpath);
                                    FileUtils.delete(deletefolder);
                                });
							}
						}
						// 2.拷贝temp到真实存储目录
						String tempwebpath = getTempWebFolder();
						File tempwebfile = new File(tempwebpath);
						if (tempwebfile.exists()) {
							final File tmpFile = tempwebfile;
							final String tmppath = tempwebpath;

							// Copying, deleting the temp folder and checking again run as one task
							// on the GL thread, in that order.
							Norvomex.execOnGLThread(new Runnable() {
								@Override
								public void run() {
									LogUtil.i(
											"XBL_INVISTASK",
											"GroupNewVo startDownloadWeb copy folder--->"
													+ webpath);
									FileUtils.copyFolder(tmppath, webpath);
									FileUtils.delete(tmpFile);
									// 3.清空检测参数，重新检查文件夹完整性，并更新存储链接
									checkwebfilenum = 0;
									// With the cached count cleared just above, this check reads
									// the new checkfile.cfg; gozip is stored only when it passes,
									// so the stored URL always names a bundle that passed the
									// count check.
									boolean isgood = checkWebFolderGood();
									if (isgood) {
										LogUtil.i(
												"XBL_INVISTASK",
												"GroupNewVo startDownloadWeb save weburl--->"
														+ gozip);
										saveWeburl();
									}
								}
							});

						}
					}
				});
	}
}
