/*
 * Content item of type 5 stored under folder "57", with AppConst.SD in front for SD-card items,
 * and with logo "compatiblelogo/57_<id>.png". isFileGood2 compares the expected count from
 * getCheckFileNum with the files found in getFolder. It caches that disk count in the inherited
 * fileNumMap under the key "type_id".
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Xuetang extends ContentVo {

    public Xuetang() {
        type = 5;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveXuetangSdcard(getId());
    }

    @Override
    public String getFolder() {
        if (!isSdcard()) {
            return "57" + File.separator + getId();
        }
        return AppConst.SD + "57" + File.separator + getId();
    }

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo/" + "57" + "_" + getId() + ".png";
    }

    public boolean isFileGood2() {
        //对比本地文件个数
        String key = type + "_" + getId();
        int checkFileNum = getCheckFileNum();
        // Without a cache entry the folder is counted on every call and nothing is stored, so only
        // keys already in the map get cached.
        if (!fileNumMap.containsKey(key)) {
            if (checkFileNum > Utils.countFilesTotal(getFolder())) {
                return false;
            }
            return true;
        } else {
            int total = fileNumMap.get(key);
            // A cached 0 is treated as not yet counted: the folder is recounted and the result
            // replaces it. A cached -1 makes the check pass whatever the expected count.
            if (total == 0) {
                total = Utils.countFilesTotal(getFolder());
                fileNumMap.put(key, total);
            }
            if (total != -1 && checkFileNum > total) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int getOldFileNum() {
        return Integer.MAX_VALUE;
    }
}
