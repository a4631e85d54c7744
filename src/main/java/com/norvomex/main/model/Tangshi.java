/*
 * Content item of type 3 stored under folder "44", with AppConst.SD in front for SD-card items,
 * and with logo "compatiblelogo/44_<id>.png". isFileExist asks the application only for SD-card
 * items. getOldFileNum looks up the numeric id in the inherited oldTangshiFileNums table.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Tangshi extends ContentVo {

    public Tangshi() {
        type = 3;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveTangshiSdcard(getId());
    }

    @Override
    public String getFolder() {
        if (!isSdcard()) {
            return "44" + File.separator + getId();
        }
        return AppConst.SD + "44" + File.separator + getId();
    }

    @Override
    public int getOldFileNum() {
        try {
            int id = Integer.parseInt(getId());
            // An id at or past the end of the table, or one that is not a number, returns
            // Integer.MAX_VALUE instead of an entry.
            if (id >= oldTangshiFileNums.length) {
                return Integer.MAX_VALUE;
            } else {
                return oldTangshiFileNums[id];
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo/" + "44" + "_" + getId() + ".png";
    }
}
