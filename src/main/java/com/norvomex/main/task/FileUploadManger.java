/*
 * Scans a folder whose entries are named with "_"-separated fields. For each current entry, it
 * uploads the audio files inside, together with device and content parameters, and it deletes
 * entries that are malformed, temporary, backups or outside the age window. scanAndUpload drives
 * each pass: getDirSubList gathers the audio paths and their ids, NetTransfer sends them, and
 * OnUploadEnd queues the entry for deletion once the handler gets code 101. Deletion runs on the
 * thread pool through OnDeleteFileRunnable. The singleton's uploadingList and deletingList stop
 * later scans from starting the same upload or deletion again.
 */
package com.norvomex.main.task;

import android.text.TextUtils;
import android.util.Pair;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetTransfer;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUploadManger {
    /**
     * Suffix that OnDeleteFileRunnable adds before clearing a path; a name ending in it fails the
     * upload test and is sent to deletion on the next scan.
     */
    private static final String DUMP_FIX = "_dump";
    /**
     * Entry names, not paths, whose upload has started; checkIsUploading compares against these.
     */
    private ArrayList<String> uploadingList = new ArrayList<String>();
    /**
     * Absolute paths already handed to the pool for deletion, added by both scanAndUpload and
     * OnUploadEnd, so a path is queued only once.
     */
    private ArrayList<String> deletingList = new ArrayList<>();
    public static String NEED_REMOVE_FLAG = "needRemoveFlag";

    /**
     * The host gets a "test" prefix when LogUtil.DEBUG is set at class load.
     */
    public static String FILE_UPLOAD_URL = "https://" + (LogUtil.DEBUG ? "test" : "") + "common.app-service.example/user/uploadfile.json";
    private static FileUploadManger instance;

    private FileUploadManger() {
    }

    /**
     * Lazily creates the one instance, so both tracking lists persist across scans.
     */
    public static FileUploadManger getInstance() {
        if (instance == null) {
            instance = new FileUploadManger();
        }
        return instance;
    }

    public void scanAndUpload(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File fileFolder = new File(path);
            if (!fileFolder.exists()) {
                // A missing folder is created and the scan ends, since there is nothing in it to
                // upload yet.
                fileFolder.mkdir();
                return;
            }

            int storageOutdateDay = BaseApplication.INSTANCE.getStorageOutdateDay();
            // Age window in seconds, e.g. 7 days gives 604800; the check below uses the absolute
            // difference, so a ctime that far in the future counts as outdated too.
            int storageOutdateSeconds = storageOutdateDay * 24 * 60 * 60;

            ArrayList<String> needDeleteFileList = new ArrayList();
            File[] fileList = fileFolder.listFiles();
            if (fileList == null) {
                return;
            }
            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                String fileName = file.getName();
                // Split on every "_", so "2_88_1000_30_3_4" gives contype 2, conid 88, ctime 1000,
                // conptime 30, bussiness 3 and tplid 4; parts past the sixth are ignored.
                String[] fileNames = fileName.split("_");
                if (fileNames.length >= 6 && !checkIsUploading(fileName)) {//不是upload文件夹或为正在上传
                    String contype = fileNames[0];
                    String conid = fileNames[1];
                    String ctime = fileNames[2];
                    // A non-numeric ctime becomes 0, so its age is the whole current epoch time
                    // and the entry falls to deletion for any window shorter than that.
                    int ctimeSec = tryGetInt(ctime);
                    String conptime = fileNames[3];
                    String bussiness = fileNames[4];
                    String tplid = fileNames[5];
                    if (!fileName.endsWith("_tmp") && !fileName.endsWith("_dump")
                            && (Math.abs(ctimeSec - System.currentTimeMillis() / 1000) <= storageOutdateSeconds)) {//临时文件或者为备份数据或者已过期
                        // A null result means the entry can't be listed, for example a plain file;
                        // it is skipped, neither uploaded nor deleted.
                        Pair<String, ArrayList<String>> result = getDirSubList(contype, conid, file);
                        if (result == null) {
                            continue;
                        }
                        HashMap<String, String> paramMap = new HashMap<String, String>();
                        paramMap.put("uid", String.valueOf(Settings.uid));
                        paramMap.put("udid", Utils.getAndroidId(BaseApplication.INSTANCE));
                        paramMap.put("deviceid", Utils.getDeviceId(BaseApplication.INSTANCE));
                        paramMap.put("oaid", Settings.oaid);
                        paramMap.put("device", Settings.device);
                        paramMap.put("version", AppConst.getApiVersion());
                        paramMap.put("contype", contype);
                        paramMap.put("conid", conid);
                        paramMap.put("ctime", ctime);
                        paramMap.put("conptime", conptime);
                        paramMap.put("app", "0");
                        paramMap.put("channel", Settings.BaiduMobAd_CHANNEL);
                        // An empty part comes from a doubled "_" in the name; such parts fall back
                        // to "1" here and "2" for tplid.
                        if (TextUtils.isEmpty(bussiness)) {
                            bussiness = "1";
                        }
                        paramMap.put("bussness", bussiness);
                        if (TextUtils.isEmpty(tplid)) {
                            tplid = "2";
                        }
                        paramMap.put("tpl_id", tplid);
                        paramMap.put("brand", Utils.getDeviceBrand());
                        paramMap.put("vender", Utils.getDeviceManufacturer());
                        paramMap.put("model", Utils.getDeviceModel());
                        // The comma-joined ids, in the same order as the file paths in
                        // result.second.
                        paramMap.put("extids", result.first);
                        // category is taken from the fourth "_" part of the first file's name, "A" if missing
                        String firstFilePath = result.second == null || result.second.size() == 0 ? "" : result.second.get(0);
                        String category = "";
                        if (!TextUtils.isEmpty(firstFilePath)) {
                            try {
                                File firstFile = new File(firstFilePath);
                                String firstFileName = firstFile.getName();
                                category = "A";
                                LogUtil.e("XBL_TEST", "firstFileName:" + firstFileName);
                                // With no dot, position is -1 and substring throws; the catch
                                // keeps category at "A". A name such as "x_9_y_B.amr" gives "B".
                                int position = firstFileName.lastIndexOf(".");
                                String[] split = firstFileName.substring(0, position).split("\\_");
                                if (split != null && split.length > 3) {
                                    category = split[3];
                                }
                            } catch (Exception e) {
                                LogUtil.e("XBL_TEST", e.getMessage());
                            }
                        }
                        // e.g. contype 2, conid 88 and category B give "2#88#B".
                        paramMap.put("ext", contype + "#" + conid + "#" + category);

                        NetTransfer uploader = new NetTransfer();
                        uploader.start(Norvomex.instance,
                                FileUploadManger.FILE_UPLOAD_URL,
                                result.second,
                                paramMap,
                                new OnUploadEnd(file.getAbsolutePath()));

                        // Recorded by name so the next scan does not start this entry again while
                        // it is still listed.
                        uploadingList.add(fileName);
                    } else {
                        // Outdated, temporary or backup entries are queued once; checkIsDeleting
                        // matches absolute paths.
                        if (checkIsDeleting(file.getAbsolutePath())) {
                            continue;
                        }
                        needDeleteFileList.add(file.getAbsolutePath());
                        deletingList.add(file.getAbsolutePath());
                    }
                } else {
                    if (checkIsDeleting(file.getAbsolutePath())) {
                        continue;
                    }
                    needDeleteFileList.add(file.getAbsolutePath());
                    deletingList.add(file.getAbsolutePath());
                }
            }

            if (needDeleteFileList.size() > 0) {
                // All deletions found in one scan go to the pool as a single task.
                ThreadPoolUtil.execute(new OnDeleteFileRunnable(needDeleteFileList));
            }
        } catch (Exception e) {
            // Any exception ends the scan at the current entry and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for anything Integer.parseInt rejects, including null, empty text and values
     * beyond int range.
     */
    private int tryGetInt(String s) {
        int num = 0;
        try {
            num = Integer.parseInt(s);
        } catch (NumberFormatException e) {

        }
        return num;
    }

    /**
     * Returns the comma-joined ids and the matching paths, or null when the entry can't be listed.
     * Only .amr and .mp3 files are kept, plus .pcm when Settings.yuyin1908 is 1. With no match the
     * pair holds "" and an empty list.
     */
    private Pair<String, ArrayList<String>> getDirSubList(String contype, String conid, File file) {
        ArrayList<String> result = new ArrayList<String>();

        File[] fileList = file.listFiles();
        if (fileList == null) {
            return null;
        }
        String audioUids = "";
        for (int i = 0; i < fileList.length; i++) {
            File subFile = fileList[i];
            String fileName = subFile.getName();
            // Ids come from the sub-file name without its extension: "a_12_b_C.mp3" gives extId
            // "12" and category "C". Fewer than four parts leaves extId "0". A name with no dot
            // is split as a whole.
            int dotIndex = fileName.lastIndexOf(".");
            String[] fileNames = (dotIndex < 0 ? fileName : fileName.substring(0, dotIndex)).split("\\_");
            //_extId.mp3/amr
            String extId = "0";
            String category = "";
            if (fileNames.length >= 4) {
                extId = fileNames[1];
                category = fileNames[3];
            }
            if (subFile != null
                    && subFile.exists()
                    && (subFile.getName().endsWith(".amr") || subFile.getName().endsWith(".mp3")
                    || (Settings.yuyin1908 == 1 && subFile.getName().endsWith(".pcm")))) {
                if (subFile.getName().endsWith(".amr") || subFile.getName().endsWith(".mp3")) {
                    // Ids join in listing order, e.g. "12,15"; a name with fewer than four parts
                    // adds "0".
                    audioUids = audioUids + (TextUtils.isEmpty(audioUids) ? "" : ",") + extId;
                    result.add(subFile.getAbsolutePath());
                }
                if (Settings.yuyin1908 == 1 && subFile.getName().endsWith(".pcm")) {
                    // A .pcm id is looked up from contype_conid_category; a "-1" answer drops both
                    // the id and the path, so the two stay aligned.
                    String pcmAudioUid = Utils.findExtId(contype + "_" + conid + "_" + category);
                    if (!"-1".equals(pcmAudioUid)) {
                        audioUids = audioUids + (TextUtils.isEmpty(audioUids) ? "" : ",") + pcmAudioUid;
                        result.add(subFile.getAbsolutePath());
                    }
                }
            }
        }
        return Pair.create(audioUids, result);
    }


    /**
     * Linear match on the bare entry name.
     */
    private boolean checkIsUploading(String fileName) {
        for (int i = 0; i < uploadingList.size(); i++) {
            if (fileName.equals(uploadingList.get(i))) {
                return true;
            }
        }
        return false;
    }

    private boolean checkIsDeleting(String fileName) {
        for (int i = 0; i < deletingList.size(); i++) {
            if (fileName.equals(deletingList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for one entry's transfer. Only code 101 leads to deletion; any other code leaves
     * the name in uploadingList.
     */
    private class OnUploadEnd implements NetHandler {
        private String filePath;

        public OnUploadEnd(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void handle(int code, String message) {
            LogUtil.i("XBL_TEST", "manager-uploadeveryokokok2,filePath:" + filePath);
            if (code == 101) {
                LogUtil.i("XBL_TEST", "manager-uploadeveryokokok3");
                // The path is marked before the task is queued, so a scan running meanwhile sees
                // it as deleting and does not queue it again.
                deletingList.add(filePath);
                ThreadPoolUtil.execute(new OnDeleteFileRunnable(filePath));
            }
        }
    }

    /**
     * Renames each path to path + "_dump" and then clears the renamed path. Utils.clear runs on
     * the "_dump" name even when the original is gone or the rename fails, so a "_dump" left by an
     * earlier run is handled as well.
     */
    private class OnDeleteFileRunnable implements Runnable {
        private ArrayList<String> filePathList;

        public OnDeleteFileRunnable(ArrayList<String> filePathList) {
            this.filePathList = filePathList;
        }

        public OnDeleteFileRunnable(String filePath) {
            this.filePathList = new ArrayList<>();
            this.filePathList.add(filePath);
        }

        @Override
        public void run() {
            for (int i = 0; i < filePathList.size(); i++) {
                File file = new File(filePathList.get(i));
                String dumpFlag = filePathList.get(i) + DUMP_FIX;
                if (file.exists()) {
                    file.renameTo(new File(dumpFlag));
                }

                File dumpFile = new File(dumpFlag);
                Utils.clear(dumpFile);
            }
        }
    }
}
