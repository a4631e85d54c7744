package com.norvomex.main.aicamera;

import com.norvomex.main.AppConst;

/**
 * Paths of the AI camera. Read after the app has set its paths (AppConst.initBasePath).
 */
public class Constant {
    /** Folder of the confirmed crops. */
    public static final String DIR_ROOT = AppConst.SD + "aicamera/";
}
