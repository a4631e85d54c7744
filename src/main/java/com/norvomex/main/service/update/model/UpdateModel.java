/*
 * Carries one update offer's fields with getters and setters, serializes itself to JSON through a
 * Gson instance shared by all instances, and checks whether a matching package is already on local
 * storage. isGuideDialogType builds the file path from makeSavePath, makeSaveName and
 * fileExtension, hashes that file and compares the hash with fileMD5. Only on a match does it set
 * targetFile, so targetFile stays null until that method has returned true.
 */
package com.norvomex.main.service.update.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvomex.main.AppConst;
import com.norvomex.main.util.Utils;

import java.io.File;

public class UpdateModel {

    /**
     * Every String field starts as an empty string and status starts as 0, so on a fresh instance
     * isGuideDialogType can call fileMD5.equals and compare status without a null check. platform,
     * subgroupId and fromType are not set here and start as null.
     */
    public UpdateModel(){
        bgImageUrl = "";
        desc = "";
        downloadUrl = "";
        fileMD5 = "";
        id = "";
        leftTxt = "";
        redTxt = "";
        rightTxt = "";
        status = 0;
        title = "";
        version = "";
        fileExtension = ".apk";
        targetFile = null;
    }

    /**
     * The two setFromType overloads, one boxed and one primitive, both write the same Integer
     * field.
     */
    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public Integer getPlatform() {
        return platform;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public Integer getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(Integer subgroupId) {
        this.subgroupId = subgroupId;
    }

    public Integer platform;


    public Integer subgroupId;

    public Integer fromType;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String id;
    public Integer status;
    //背景图片URL
    public String bgImageUrl;
    //左边主文
    public String leftTxt;
    //右边主文
    public String rightTxt;
    //下载链接
    public String downloadUrl;
    //标题
    public String title;
    //描述
    public String desc;
    //版本号
    public String version;
    //文件MD5值
    public String fileMD5;
    // 红色标题文字
    public String redTxt;

    /**
     * Defaults to ".apk"; changing it changes the file name that isGuideDialogType looks for.
     */
    public String fileExtension = ".apk";

    /**
     * Stays null until isGuideDialogType finds a local file whose MD5 equals fileMD5; it then
     * points at that file.
     */
    public File targetFile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLeftTxt() {
        return leftTxt;
    }

    public void setLeftTxt(String leftTxt) {
        this.leftTxt = leftTxt;
    }

    public String getRightTxt() {
        return rightTxt;
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getRedTxt() {
        return redTxt;
    }

    public void setRedTxt(String redTxt) {
        this.redTxt = redTxt;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String makeSavePath() {
        return AppConst.SD_DOWNLOAD_PATH;
    }

    /**
     * The extension is not included. Version "5.2" gives "norvomex_v5.2", and callers add
     * fileExtension themselves.
     */
    public String makeSaveName() {
        return "norvomex_v" + version;
    }

    // true when status is 1 and the package is already saved locally with a matching MD5
    public boolean isGuideDialogType() {
        if (status == 1) {
            try {
                // The full path is SD_DOWNLOAD_PATH plus, for example, "norvomex_v5.2.apk" with
                // the default extension.
                File f = new File(makeSavePath(), makeSaveName() + fileExtension);
                // A missing file short-circuits before any hashing. An exception thrown while
                // hashing is swallowed by the catch below, and the method returns false, the same
                // as a mismatch.
                if (f.exists() && fileMD5.equals(Utils.file2MD5(f))) {
                    targetFile = f;
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Created on first use by toJsonString and then reused by every instance; because the field is
     * static, Gson leaves it out of the JSON.
     */
    private static Gson mGson;

    public String toJsonString() {
        if (mGson == null) {
            // disableHtmlEscaping keeps characters such as '<', '>', '=' and '&' literal in the
            // output instead of writing them as Unicode escapes, so URL fields such as downloadUrl
            // keep their query characters as written.
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return mGson.toJson(this);
    }
}
