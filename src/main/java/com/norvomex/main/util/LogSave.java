/*
 * Appends timestamped lines to a per-day log file and deletes old day files in the background.
 * logSave(String) builds today's path, creates the file if needed, and writes a one-time header
 * line to a new file: user id, API version, device fields and the two LogUtil flags. It then
 * appends the message. The Throwable overload turns the stack trace into text and passes it to
 * that same method. init queues a task on ThreadPoolUtil that deletes day files older than seven
 * days from AppConst.SDPATH.
 */
package com.norvomex.main.util;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogSave {
    /**
     * The name is the yyyyMMdd date plus ".log", twelve characters in all, which is the name
     * length init filters on.
     */
    public static String getFilePath() {
        return AppConst.SD + Settings.getFormatter("yyyyMMdd").format(new Date()) + ".log";
    }

    public static void logSave(String logMessage) {
        try {
            File file = new File(getFilePath());
            // isFirst is true only when the file was missing and createNewFile returned true, so
            // the header goes into a file only when this call created it.
            boolean isFirst = !file.exists();
            if (isFirst) {
                isFirst = file.createNewFile();
            }
            SimpleDateFormat currentTimeFormat = Settings.getFormatter("yyyyMMdd HH:mm:ss");
            String time = currentTimeFormat.format(new Date());
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
            // Seeking to the current length makes each write an append rather than an overwrite
            // from offset zero.
            raf.seek(file.length());
            if (isFirst) {
                raf.write((Settings.uid + "|" + AppConst.getApiVersion() + "|" + Utils.getAndroidId(BaseApplication.INSTANCE) + "|" +
                        Utils.getDeviceId(BaseApplication.INSTANCE) + "|" + Utils.getDeviceManufacturer() + "|" + Utils.getDeviceModel() + "|" + Utils.getDeviceOsversion() +
                        "|" + LogUtil.DEBUG + "|" + LogUtil.LOG_DEBUG + " \r\n ").getBytes());
            }
            // getBytes uses the platform default charset, and each entry ends with CRLF.
            raf.write((time + " " + logMessage + "\r\n").getBytes());
            } finally {
                // Closing in finally releases the handle even when a write throws. The outer catch
                // swallows every Throwable, so logging never passes an exception to the caller.
                raf.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void logSave(String message, Throwable e) {
        // A null throwable writes nothing, not even the message.
        if (e == null) {
            return;
        }

        String error = e.getStackTrace().toString();
        try {
            // The full trace, including causes, is printed into a StringWriter. If this throws,
            // error keeps the array's toString value set above.
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.flush();
            writer.flush();
            error = writer.toString();
            printWriter.close();
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        logSave(message + "  " + error);
    }


    public static void init() {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String filepath = AppConst.SDPATH;
                    File file = new File(filepath);
                    if (!file.exists()) {
                        return;
                    }

                    File[] fileList = file.listFiles();
                    if (fileList != null) {
                        for (File f : fileList) {
                            if (f.isFile()) {
                                // Only names of exactly twelve characters are checked. Their first
                                // eight characters are parsed as a yyyyMMdd day. A
                                // twelve-character name that does not parse throws, and the outer
                                // catch then ends the scan of the remaining files.
                                if (f.getName() != null && f.getName().length() == 12) { //删除7天前日志
                                    String dataPart = f.getName().substring(0, "yyyyMMdd".length());
                                    SimpleDateFormat currentTimeFormat = Settings.getFormatter("yyyyMMdd");
                                    long fileTime = currentTimeFormat.parse(dataPart).getTime();
                                    // 7 * 24 * 60 * 60 * 1000L is 604,800,000 ms, and the L keeps
                                    // the product in long arithmetic. A file dated eight days back
                                    // is deleted and one dated six days back is kept.
                                    if (System.currentTimeMillis() - fileTime > 7 * 24 * 60 * 60 * 1000L) {
                                        LogUtil.w("xbl-locate-bug LogSave delete filepath:" + f.getAbsolutePath());
                                        f.delete();
                                    }
                                }
                            }
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
