/*
 * Unpacks a zip file entry by entry into a target directory, reporting progress through
 * UnzipProgressCallBack and checking the needKill flag before each entry. ectract posts a delayed
 * UI message 27 when it starts and removes it after a normal finish or a cancel. File entries are
 * written through a shared 4 KB buffer. On FileNotFoundException or IOException it calls
 * sendBrokenUnzipInfo and returns false; the finally block closes the zip, buffered and file
 * streams in that order.
 */
package com.norvomex.main.common.dataclond;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip解压工具类
 */
public class ExtractZipUtils {

    /**
     * Checked only between entries, so a file being written finishes before ectract returns false.
     */
    public boolean needKill = false;

    public interface UnzipProgressCallBack {
        void setProgress(int maxValue, int currProgress);

        void sendBrokenUnzipInfo();
    }


    /**
     * The callback may be null, in which case no progress or failure is reported.
     */
    public boolean ectract(String zipName, String extractPath, final UnzipProgressCallBack progressCallBack) {
        // 27为解压超时消息
        AppConst.getUIHandler().sendEmptyMessageDelayed(27, 2 * 60 * 1000);
        ZipInputStream inZip = null;
        boolean bRet = true;
        FileInputStream gin =  null;
        BufferedInputStream bin=null;
        try {
            gin = new FileInputStream(zipName);
            // available on a FileInputStream estimates the bytes left to read, so it serves as the
            // total size for the progress bar.
            int fineSize = gin.available();
            LogUtil.i("XBL_DATACLOND","fins ok");
            bin = new BufferedInputStream(gin);
            LogUtil.i("XBL_DATACLOND","bufferins ok");
            inZip = new ZipInputStream(bin);
            LogUtil.i("XBL_DATACLOND","zins ok");
            ZipEntry zipEntry;
            String szName = "";
            int progress = 0;
            byte[] buffer = new byte[1024*4];
            while ((zipEntry = inZip.getNextEntry()) != null) {
                if (needKill) {
                    bRet = false;
                    AppConst.getUIHandler().removeMessages(27);
                    return bRet;
                }

                // getCompressedSize returns -1 when the local header does not record the size; the
                // truncating int cast also affects entries above the int range.
                int compressSize = (int) zipEntry.getCompressedSize();
                szName = zipEntry.getName();
                // 跳过含有".."路径段的条目，防止解压到目标目录之外
                if (("/" + szName.replace('\\', '/') + "/").contains("/../")) {
                    continue;
                }
                // Plain concatenation, so extractPath must end with a separator for entries to
                // land inside it.
                File fileDec = new File(extractPath + szName);
                File ddd= new File(fileDec.getParentFile().getPath());
                if (zipEntry.isDirectory()) {
                    if (!fileDec.exists()) {
                        fileDec.mkdirs();
                        inZip.closeEntry();
                    }
                } else {
                    if (!ddd.exists()) {
                        ddd.mkdirs();
                    }
                    // An existing file at this path is overwritten.
                    FileOutputStream out = new FileOutputStream(fileDec);
                    try {
                        int c = 0;
                        while ((c = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, c);
                        }
                        inZip.closeEntry();
                    } finally {
                        out.close();
                    }
                }
                progress += compressSize;

                if (progressCallBack != null) {
                    // If the estimate is missing or already passed, the total is raised to 1.5
                    // times the progress: 1000 done against 800 gives a total of 1500.
                    if(fineSize<=0||fineSize<progress){
                        fineSize = (int)(progress*1.5);
                    }
                    progressCallBack.setProgress(fineSize, progress);
                }
            }
            // 解压完成之后的后续操作
            if (progressCallBack != null) {
                LogUtil.i("XBL_DATACLOND","unzip 100%--->解压完成");
                // A final 100 of 100 tells the callback that unpacking finished.
                progressCallBack.setProgress(100, 100);
            }
            AppConst.getUIHandler().removeMessages(27);

            LogUtil.i("XBL_DATACLOND","bRet ok");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (progressCallBack!=null){
                progressCallBack.sendBrokenUnzipInfo();
            }
            bRet = false;
            LogUtil.i("XBL_DATACLOND","FileNotFoundException error");
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
            if (progressCallBack!=null){
                progressCallBack.sendBrokenUnzipInfo();
            }
            LogUtil.i("XBL_DATACLOND","IOException error");
        } finally {
            // closeEntry and close run in the finally block, so the streams are closed on success,
            // cancel and failure alike.
            try {
                if (inZip!=null){
                    try {
                        inZip.closeEntry();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    inZip.close();
                }
                if (bin!=null){
                    bin.close();
                }
                if (gin!=null){
                    gin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.i("XBL_DATACLOND","close error");
            }
        }

        return bRet;
    }
}
