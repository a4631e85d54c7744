/*
 * Content item of type 11 stored under folder "toybox", with AppConst.SD in front for SD-card
 * items, and with logo "compatiblelogo/toybox_<id>.png". Only SD-card items are checked with the
 * application. getOldFileNum always returns Integer.MAX_VALUE.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Toybox extends ContentVo {

    public Toybox() {
        type = 11;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveToyboxSdcard(getId());
    }

    @Override
    public String getFolder() {
        if (!isSdcard()) {
            return "toybox" + File.separator + getId();
        }
        return AppConst.SD + "toybox" + File.separator + getId();
    }

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo/" + "toybox" + "_" + getId() + ".png";
    }

    @Override
    public int getOldFileNum() {
        return Integer.MAX_VALUE;
    }
}
