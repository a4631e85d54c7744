/*
 * Content item of type 13 stored under folder "xialingying", with AppConst.SD in front for SD-card
 * items, and with logo "compatiblelogo/xialingying_<id>.png". Only SD-card items are checked with
 * the application; all others count as present. getOldFileNum always returns Integer.MAX_VALUE.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class SummerCamp extends ContentVo {

    public SummerCamp() {
        type = 13;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveSummerCampSdcard(getId());
    }

    @Override
    public String getFolder() {
        if (!isSdcard()) {
            return "xialingying" + File.separator + getId();
        }
        return AppConst.SD + "xialingying" + File.separator + getId();
    }

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo/" + "xialingying" + "_" + getId() + ".png";
    }

    @Override
    public int getOldFileNum() {
        return Integer.MAX_VALUE;
    }
}
