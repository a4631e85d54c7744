/*
 * Describes a theme-patch content item of type 7. Its files sit under theme/patch/<id>, prefixed
 * by AppConst.SD when the item is on the SD card, with a staging copy under theme/patch_tmp/<id>.
 * getContentDecState runs the checks in a fixed order: a complete staging folder first, then
 * existence, then completeness, then the update test. Completeness compares an expected file
 * count, read from a checkfile.cfg, with the number of files actually counted in the folder.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class ZhutiPatch extends ContentVo{


	public ZhutiPatch(){
		// The type tag also forms the fileNumMap key in isFileGood and selects the first branch of
		// needUpdate.
		type = 7;
	}

	@Override
	public boolean isFileExist() {
		// Items not on the SD card skip the lookup and count as present.
		if (!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveZhutiPatchSdcard(getId());
	}
	@Override
	public String getFolder() {
		if (isSdcard()) {
			return AppConst.SD+"theme/patch"+File.separator+getId();
		}
		return "theme/patch"+File.separator+getId();
	}
	
	public String getTmpFolder() {
		if (isSdcard()) {
			return AppConst.SD+"theme/patch_tmp"+File.separator+getId();
		}
		return "theme/patch_tmp"+File.separator+getId();
	}

	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/theme/patch_" + getId() + ".png";
	}

	public boolean isTmpFileGood() {
		// Good when the folder holds at least the expected number of files. Without a
		// checkfile.cfg the expectation is Integer.MAX_VALUE from getOldFileNum, so any smaller
		// count fails.
		return getCheckTmpFileNum() <= Utils.countFilesTotal(getTmpFolder());
	}
	
	private int getCheckTmpFileNum() {
		String checkfile = AnimUtil.getStrFromFile(getTmpFolder()
				+ "/checkfile.cfg");
		int num = 0;
		if (checkfile == null) {
			num = getOldFileNum();
		} else {
			// A line such as "files:12\r\n" splits into "files" and "12\r\n". Newlines and letters
			// are then stripped, giving 12. Without a colon, or with an unparsable value, the
			// exception is caught and num stays 0.
			String[] lines = checkfile.split(":");
			try {
				num = Integer.parseInt(lines[1].replace("\n", "").replace("\r", "").replaceAll("[a-zA-Z]", "")
						.trim());
			} catch (Exception e) {
				LogUtil.e("ContentVo ", "checkNewGood wrong num format");
				e.printStackTrace();
			}
		}
		return num;
	}

	@Override
	public boolean isFileGood() {
		if (!isSdcard()) {
			return true;
		}
		String tag = type + "_" + getId();
		int num = getCheckFileNum();
		boolean flag = true;
		// Counts are cached per type_id key. A cached 0 or -1 is recounted and stored, while an
		// uncached key is counted fresh without being stored.
		if (fileNumMap.containsKey(tag)) {
			int oldnum = fileNumMap.get(tag);
			if (oldnum == 0 || oldnum == -1) {
				oldnum = Utils.countFilesTotal(getFolder());
				fileNumMap.put(tag, oldnum);
			}
			if (num > oldnum) {
				flag = false;
			}
		} else {
			int oldnum = Utils.countFilesTotal(getFolder());
			if (num > oldnum) {
				flag = false;
			}
		}
		return flag;
	}
	
	@Override
	public int getContentDecState() {
		// Checked before existence, so a complete staging folder yields 5 even when the main
		// folder is missing.
		if(isTmpFileGood()) {
			return 5;
		}
		
		if(!isFileExist()) {
			return 1;
		}
		
		if(!isFileGood()) {
			return 3;
		}
		
		if(needUpdate()) {
			return 2;
		}
		
		return 0;
	}

	@Override
	public boolean needUpdate() {
		if(type == 7){
			String checkfile = AnimUtil.getStrFromFile(getFolder()
					+ "/checkfile.cfg");
			boolean old = false;
			// An SD-card item whose folder lacks checkfile.cfg is treated as old. The time
			// comparison is then skipped, and an update is reported whenever the files exist.
			if (isSdcard() && checkfile == null) {
				old = true;
			} else {
				old = false;
			}
			if (!old) {
				if (getUpdatetime(false) <= getDowntime()) {
					return false;
				}
			}
			if (!isFileExist()) {
				return false;
			}
			return true;
		} else {
			if (getUpdatetime(false) <= getDowntime()) {
				return false;
			}
			if (!isFileExist()) {
				return false;
			}
			return true;
		}
	}
	
	@Override
	public int getOldFileNum(){
		return Integer.MAX_VALUE;
	}
}
