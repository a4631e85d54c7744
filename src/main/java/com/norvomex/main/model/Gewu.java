/*
 * Describes one content item kept in a folder named 43, checks its presence through
 * BaseApplication, and looks up its expected file count by numeric id.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Gewu extends ContentVo {

	public Gewu() {
		type = 1;
	}

	@Override
	public boolean isFileExist() {
		if (!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveGewuSdcard(getId());
	}

	public String getFolder() {
		if (isSdcard()) {
			return AppConst.SD + "43" + File.separator + getId();
		}
		return  "43" + File.separator + getId();
	}

	@Override
	public int getOldFileNum() {
		// A numeric id indexes oldGewuFileNums; an id past the end of the table, or one that is
		// not a number, yields Integer.MAX_VALUE.
		try {
			int id = Integer.parseInt(getId());
			if (id >= oldGewuFileNums.length) {
				return Integer.MAX_VALUE;
			}
			return oldGewuFileNums[id];
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isFileGood() {
		// The item with id 0 skips the inherited check and always counts as good.
		if(getId().equals("0")) {
			return true;
		}
		return super.isFileGood();
	}
	
	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/43_"+ getId() + ".png";
	}


}
