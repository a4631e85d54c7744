/*
 * Describes a type-6 content item whose files sit in a "theme/list" folder named by its id, under
 * the SD path when on the card. Non-card items pass both file checks at once, while card items ask
 * the application or a file count cached per type and id.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Zhuti extends ContentVo {

	public Zhuti() {
		this.type = 6;
	}

	@Override
	public boolean isFileExist() {
		if (!this.isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveZhutiSdcard(this.getId());
	}

	@Override
	public boolean isFileGood() {
		if (!this.isSdcard()) {
			return true;
		}
		String key = this.type + "_" + this.getId();
		if(!fileNumMap.containsKey(key)){
			fileNumMap.put(key, Utils.countFilesTotal(this.getFolder()));
		}
		// A cached count of -1 passes; otherwise the expected number must not exceed the count,
		// e.g. 12 expected with 15 counted passes.
		return fileNumMap.get(key) == -1 ? true : this.getCheckFileNum() <= fileNumMap.get(key);
	}

	public String getFolder() {
		if (this.isSdcard()) {
			return AppConst.SD + "theme/list" + File.separator + this.getId();
		} else {
			return "theme/list" + File.separator + this.getId();
		}
	}
	@Override
	public int getOldFileNum(){
		return Integer.MAX_VALUE;
	}

	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/theme/list_" + getId() + ".png";
	}

}
