package com.norvomex.main.aicamera;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Picture helpers of the AI camera.
 */
public class ImageUtils {

    /** Writes the bitmap to the path at full quality; false when there is no bitmap or it fails. */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || src.isRecycled() || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null && !FileUtils.createOrExistsDir(file.getParent())) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            boolean ok = src.compress(format, 100, os);
            os.close();
            os = null;
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
