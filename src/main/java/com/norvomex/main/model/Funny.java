/*
 * Describes one content item kept in a funnyErJi folder, either under AppConst.SD or as a relative
 * path, and decides whether its files are present and complete. An item off the SD path always
 * passes both checks. An SD item must have checkfile.cfg and pubtime.cfg, and at least as many
 * files as getCheckFileNum reports.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Funny extends ContentVo {

	public Funny() {
		type = 17;
	}

	@Override
	public boolean isFileExist() {
		if (!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveFunnySdcard(getId());
	}

	/**
	 * Builds the item folder; for id 7 off the SD path the result is funnyErJi/7, and on the SD
	 * path AppConst.SD is put in front.
	 */
	public String getFolder() {
		if (isSdcard()) {
			return AppConst.SD + "funnyErJi" + File.separator + getId();
		}
		return  "funnyErJi" + File.separator + getId();
	}
	
	
	@Override
	public boolean isFileGood() {
		LogUtil.i("XBL_CONTENTVO", "funny isFileGood--->");
		if(isSdcard()) {
			try {
				if(!Utils.isPathExist(getFolder() + "/checkfile.cfg")) {
					return false;
				}
				if(!Utils.isPathExist(getFolder() + "/pubtime.cfg")) {
					return false;
				}
				int filestotal = Utils.countFilesTotal(getFolder());
				int checkNum = getCheckFileNum();
				if(checkNum > filestotal) {
					return false;
				}
				return true;
			}catch (Exception e) {
				// Any exception while checking counts as a good folder, so the item is still
				// accepted.
				LogUtil.e("XBL_CONTENTVO", "isFileGood exception:" + e.getMessage());
				return true;
			}
		}else {
			return true;
		}
	}
	
	
	/**
	 * Gives the same answer as isFileGood, but sends every path through isGood so that the finally
	 * block can log the outcome once.
	 */
	public boolean isFileGood2() {
		boolean isGood = false;
		try {
			if(isSdcard()) {
				if(!Utils.isPathExist(getFolder() + "/checkfile.cfg")) {
					isGood = false;
					return isGood;
				}
				if(!Utils.isPathExist(getFolder() + "/pubtime.cfg")) {
					isGood = false;
					return isGood;
				}
				int filestotal = Utils.countFilesTotal(getFolder());
				int checkNum = getCheckFileNum();
				isGood = checkNum <= filestotal;
			}else {
				isGood = true;
			}
		}catch (Exception e) {
			LogUtil.e("XBL_CONTENTVO", "isFileGood exception:" + e.getMessage());
			isGood = true;
		}finally {
			LogUtil.i("XBL_CONTENTVO", "funny isFileGood--->isGood:" + isGood);
		}
		return isGood;
	}
	
	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/funnyErJi_"+ getId() + ".png";
	}

	/**
	 * Returns Integer.MAX_VALUE for every id, with no lookup table.
	 */
	public int getOldFileNum() {
		return Integer.MAX_VALUE;
	}


}
