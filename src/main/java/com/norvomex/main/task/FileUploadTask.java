/*
 * Each call scans AppConst.USER_FILES_FOLDER once. It uploads the audio files in each current
 * entry through NetUploader and deletes entries that are temporary, backups or outside the age
 * window. Entry names need at least four "_" fields: contype, conid, ctime in seconds and
 * conptime. OnUploadEnd queues an entry for deletion when the handler gets code 101, and
 * OnDeleteFileRunnable renames and clears paths on the thread pool. The singleton's uploadingList
 * and deletingList keep repeat scans from starting a second upload or deletion of the same entry.
 */
package com.norvomex.main.task;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetUploader;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileUploadTask {
    private static final String DUMP_FIX = "_dump";
    /**
     * Entry names whose upload has started, checked by checkIsUploading.
     */
    private ArrayList<String> uploadingList = new ArrayList<String>();
    /**
     * Absolute paths already queued for deletion.
     */
    private ArrayList<String> deletingList = new ArrayList<>();

    private static FileUploadTask instance;

    private FileUploadTask(){
    }

    public static FileUploadTask getInstance(){
        if(instance == null){
            instance = new FileUploadTask();
        }
        return instance;
    }

    public void scanAndUpload(){
        File fileFolder = new File(AppConst.USER_FILES_FOLDER);
        // A missing folder is created and the scan ends.
        if(!fileFolder.exists()){
            fileFolder.mkdir();
            return;
        }

        int storageOutdateDay = BaseApplication.INSTANCE.getStorageOutdateDay();
        // e.g. 3 days gives 259200 seconds; the absolute difference also rejects a ctime that far
        // in the future.
        int storageOutdateSeconds = storageOutdateDay * 24 *60 *60;

        ArrayList<String> needDeleteFileList = new ArrayList();
        File[] fileList = fileFolder.listFiles();
        if(fileList == null){
            return;
        }
        for(int i=0;i<fileList.length;i++) {
            File file = fileList[i];
            String fileName = file.getName();
            String[] fileNames = fileName.split("_");
            // Entries with fewer than four fields, or already uploading, are left alone here
            // rather than deleted.
            if(fileNames.length>=4 && !checkIsUploading(fileName)) {
                String contype = fileNames[0];
                String conid = fileNames[1];
                String ctime = fileNames[2];
                // A non-numeric ctime becomes 0 and so fails the age check below.
                int ctimeSec = tryGetInt(ctime);
                String conptime = fileNames[3];
                // indexOf finds "_tmp" or "_dump" anywhere in the name, not only at its end.
                if (fileName.indexOf("_tmp")<=-1 && fileName.indexOf(DUMP_FIX)<=-1
                        && (Math.abs(ctimeSec-System.currentTimeMillis()/1000)<=storageOutdateSeconds)) {//临时文件或者为备份数据或者已过期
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

                    NetUploader uploader = new NetUploader();
                    uploader.start(Norvomex.instance,
                            "https://upload.app-service.example/upload_audio_file.php",
                            getDirSubList(file),
                            paramMap,
                            new OnUploadEnd(file.getAbsolutePath()));

                    // Keyed by name, so later scans skip this entry.
                    uploadingList.add(fileName);
                }else{
                    // Matched by absolute path, so the entry is queued for deletion only once.
                    if(checkIsDeleting(file.getAbsolutePath())){
                        continue;
                    }
                    needDeleteFileList.add(file.getAbsolutePath());
                    deletingList.add(file.getAbsolutePath());
                }
            }
        }

        if(needDeleteFileList.size()>0){
            ThreadPoolUtil.execute(new OnDeleteFileRunnable(needDeleteFileList));
        }
    }

    private int tryGetInt(String s){
        int num = 0;
        try{
            num = Integer.parseInt(s);
        }catch(NumberFormatException e){

        }
        return num;
    }

    /**
     * Keeps .amr and .mp3 paths, plus .pcm when Settings.yuyin1908 is 1. Returns null when the
     * entry can't be listed and an empty list when nothing matches.
     */
    private ArrayList<String> getDirSubList(File file){
        ArrayList<String> result = new ArrayList<String>();

        File[] fileList = file.listFiles();
        if(fileList == null){
            return null;
        }
        for(int i=0;i<fileList.length;i++){
            File subFile = fileList[i];
            if(subFile!=null
                    && subFile.exists()
                    && (subFile.getName().endsWith(".amr") || subFile.getName().endsWith(".mp3")
                        || (Settings.yuyin1908 == 1 && subFile.getName().endsWith(".pcm")))){
                result.add(subFile.getAbsolutePath());
            }
        }
        return result;
    }


    private boolean checkIsUploading(String fileName){
        for(int i=0;i<uploadingList.size();i++){
            if(fileName.equals(uploadingList.get(i))){
                return true;
            }
        }
        return false;
    }

    private boolean checkIsDeleting(String fileName){
        for(int i=0;i<deletingList.size();i++){
            if(fileName.equals(deletingList.get(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Only code 101 queues the entry's path for deletion; other codes leave its name in
     * uploadingList.
     */
    private class OnUploadEnd implements NetHandler {
        private String filePath;

        public OnUploadEnd(String filePath){
            this.filePath = filePath;
        }

        @Override
        public void handle(int code,String message){
            LogUtil.i("XBL_TEST", "task-uploadeveryokokok2,filePath:"+filePath);
            if(code == 101){
                LogUtil.i("XBL_TEST", "task-uploadeveryokokok3");
                // Marked before queuing, so a scan in the meantime won't queue it again.
                deletingList.add(filePath);
                ThreadPoolUtil.execute(new OnDeleteFileRunnable(filePath));
            }
        }
    }

    /**
     * Renames each path to path + "_dump" and then clears that name. A "_dump" path left by an
     * earlier run is cleared too, even if the original no longer exists.
     */
    private class OnDeleteFileRunnable implements Runnable{
        private ArrayList<String> filePathList;

        public OnDeleteFileRunnable(ArrayList<String> filePathList){
            this.filePathList = filePathList;
        }

        public OnDeleteFileRunnable(String filePath){
            this.filePathList = new ArrayList<>();
            this.filePathList.add(filePath);
        }

        @Override
        public void run() {
            for(int i=0;i<filePathList.size();i++){
                File file = new File(filePathList.get(i));
                String dumpFlag = filePathList.get(i) + DUMP_FIX;
                if(file.exists()){
                    file.renameTo(new File(dumpFlag));
                }

                File dumpFile = new File(dumpFlag);
                Utils.clear(dumpFile);
            }
        }
    }
}
