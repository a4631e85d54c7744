/*
 * Content item of type 9 stored under folder "59", with AppConst.SD in front for SD-card items,
 * and with logo "compatiblelogo/59_<id>.png". isFileExist asks the application only for SD-card
 * items. getOldFileNum indexes the inherited oldTangshiFileNums table by the numeric id.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Jingdian extends ContentVo {

    public Jingdian() {
        type = 9;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveJingdianSdcard(getId());
    }

    @Override
    public String getFolder() {
        if (!isSdcard()) {
            return "59" + File.separator + getId();
        }
        return AppConst.SD + "59" + File.separator + getId();
    }

    @Override
    public int getOldFileNum() {
        try {
            int id = Integer.parseInt(getId());
            // An id at or past the end of the table, or one that is not a number, returns
            // Integer.MAX_VALUE.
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
        return "compatiblelogo/" + "59" + "_" + getId() + ".png";
    }
}
