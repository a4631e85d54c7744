package com.norvomex.main.aicamera;

/**
 * File helpers of the AI camera.
 */
public class FileUtils {

    /** True when the folder exists or was made; the app's own helper does the work. */
    public static boolean createOrExistsDir(String dirPath) {
        return com.norvomex.main.util.FileUtils.createOrExistsDir(dirPath);
    }
}
