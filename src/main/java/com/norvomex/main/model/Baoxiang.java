/*
 * Content item of type 4 stored under folder 56 plus its id, on the SD root when isSdcard is true
 * and as a relative bundled path otherwise.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Baoxiang extends ContentVo {
    public Baoxiang() {
        this.type = 4;
    }

    @Override
    public boolean isFileExist() {
        if (!this.isSdcard()) { // 不是SD卡内容,包普通包的内置资源OK
            return true;
        }
        return BaseApplication.INSTANCE.haveBaoxiangSdcard(getId());
    }

    @Override
    public int getOldFileNum() {
        // A non-numeric, negative or out-of-range id gives Integer.MAX_VALUE; id 3 gives
        // oldPlayBoxNums[3].
        int num = Integer.MAX_VALUE;
        try {
            int boxid = Integer.parseInt(this.getId());
            if (boxid >= oldPlayBoxNums.length) {
                return num;
            }
            num = oldPlayBoxNums[boxid];
        } catch (Exception e) {
        }
        return num;
    }

    @Override
    public String getFolder() {
        if (this.isSdcard()) {
            return AppConst.SD + "56" + File.separator + this.getId();
        } else {
            return "56" + File.separator + this.getId();
        }
    }

    @Override
    public String getCompitableLogo() {
        // Built from the id alone, so id 7 gives compatiblelogo/56_7.png.
        return "compatiblelogo/56_"
                + this.getId() + ".png";
    }
}
