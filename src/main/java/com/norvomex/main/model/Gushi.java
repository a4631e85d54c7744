/*
 * Content item of type 2 that turns its id into a relative or SD-card folder, a bundled logo path
 * and an expected file count from the inherited oldGushiFileNums table. Ids above 100 map to
 * folder and logo prefix "55" and the rest map to "45". isFileExist checks with the application
 * only for SD-card items and treats all others as present.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Gushi extends ContentVo {

    public Gushi() {
        type = 2;
    }

    @Override
    public boolean isFileExist() {
        if (!isSdcard()) {
            return true;
        }
        return BaseApplication.INSTANCE.haveGushiSdcard(getId());
    }

    @Override
    public String getFolder() {
        String path = null;
        int num = -1;
        try {
            // A non-numeric id leaves num at -1, which the next test sends to "55". For example,
            // id "120" gives "55/120" and id "7" gives "45/7".
            num = Integer.parseInt(getId());
        } catch (Exception e) {
        }

        if (num > 100 || num == -1) {
            path = "55" + File.separator + getId();
        } else {
            path = "45" + File.separator + getId();
        }
        if (!isSdcard()) {
            return path;
        }
        return AppConst.SD + path;
    }

    @Override
    public int getOldFileNum() {
        try {
            int id = Integer.parseInt(getId());
            // Ids above 100 are shifted down, so id 105 reads entry 5 of the table. Ids at or past
            // the table end, and ids that are not numbers, yield Integer.MAX_VALUE.
            if (id > 100) {
                id = id - 100;
            }
            if (id >= oldGushiFileNums.length) {
                return Integer.MAX_VALUE;
            } else {
                return oldGushiFileNums[id];
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public String getCompitableLogo() {
        // Integer.parseInt is not guarded here, so a non-numeric id raises NumberFormatException
        // to the caller.
        if (Integer.parseInt(getId()) > 100) {
            return "compatiblelogo/" + "55_" + getId() + ".png";
        } else {
            return "compatiblelogo/" + "45_" + getId() + ".png";
        }
    }
}
