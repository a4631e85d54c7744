/*
 * Defines the base for a download job: an abstract Runnable with start and stop hooks, plus a
 * Builder that normalises the job's settings before use. The Builder setters prefix relative
 * directories and file paths with AppConst.SD, derive a file name from the URL when none was
 * given, and flag image URLs. getSavepath then fixes the save path from those values, so it has to
 * be called after the name, URL and file-path setters. The outer fields mirror the Builder's
 * settings with the same defaults, and getBuilder exposes the Builder held in mBuilder.
 */
package com.norvomex.main.common.dataclond;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

/**
 * Declares Runnable without implementing run, so every concrete subclass must supply run as well
 * as start and stop.
 */
public abstract class AbstractDataLoader implements Runnable {

    /**
     * 是否按照ID下载
     */
    protected boolean isDownWithid = false;

    /**
     * 是否直接下载文件
     */
    protected boolean isDirectDownfile = false;

    /**
     * contentVO
     */
    public ContentVo mContentVo = null;

    /**
     * 待下载的文件URL
     */
    public String dataUrl = "";

    /**
     * 定义的保存文件的目录
     */
    public String dataLocalInitdirectory = AppConst.SD;

    /**
     * 待下载的文件名
     */
    public String dataName = "";

    /**
     * 定义的保存文件的完整路径
     */
    public String dataLocalInitFilepath = "";

    /**
     * 待保存的文件的完整路径
     */
    public String dataLocalSavepath = "";

    /**
     * 最终解压的目录
     */
    public String dataLocalFinaldirectory = AppConst.SD;

    /**
     * Stays -1 unless a value is supplied through the Builder's setMid.
     */
    public int mid = -1;

    /**
     * 下载构造的builder
     */
    protected Builder mBuilder = null;

    /**
     * Defaults to 200, the HTTP OK status.
     */
    protected int responseCode = 200;

    /**
     * 是否为jpg或png文件
     */
    protected boolean isJpgOrPng = false;

    protected abstract void start();

    protected abstract void stop();

    public Builder getBuilder() {
        return this.mBuilder;
    }

    /**
     * Setters return this for chaining and are protected, so only subclasses and classes in this
     * package can call them.
     */
    public static class Builder {
        protected boolean isDownWithid = false;
        protected boolean isDirectDownfile = false;
        public ContentVo mContentVo = null;
        protected String dataUrl = "";
        protected String dataLocalInitdirectory = AppConst.SD;
        protected String dataLocalInitFilepath = "";
        protected String dataName = "";
        protected String dataLocalSavepath = "";
        protected String dataLocalFinaldirectory = AppConst.SD;
        protected int mid = -1;
        protected boolean isJpgOrPng = false;

        protected Builder asDownWithid() {
            this.isDownWithid = true;
            return this;
        }

        protected Builder asDirectDownfile() {
            this.isDirectDownfile = true;

            return this;
        }

        protected Builder setContentVo(ContentVo vo) {
            this.mContentVo = vo;
            return this;
        }

        /**
         * Example: "res/a" becomes AppConst.SD + "res/a/", and that directory is created at once;
         * a leading "/" is not stripped here. Empty or null input keeps the default AppConst.SD
         * and creates nothing.
         */
        protected Builder setFinaldirectory(String dataLocalFinaldirectory) {
            if (!TextUtils.isEmpty(dataLocalFinaldirectory)) {
                if (dataLocalFinaldirectory.startsWith(AppConst.SD)) {
                    this.dataLocalFinaldirectory = dataLocalFinaldirectory;
                } else {
                    dataLocalFinaldirectory = AppConst.SD + dataLocalFinaldirectory;
                    this.dataLocalFinaldirectory = dataLocalFinaldirectory;
                }
                // 确保结尾总是带/
                if(!dataLocalFinaldirectory.endsWith("/")){
                    this.dataLocalFinaldirectory = this.dataLocalFinaldirectory + "/";
                }
                // 创建存储目录
                FileUtils.tryCreateDir(this.dataLocalFinaldirectory);
            }

            return this;
        }

        /**
         * A leading "/" is dropped before prefixing, so "/cache" and "cache" both become
         * AppConst.SD + "cache"; no trailing slash is added. Empty input keeps the previous value,
         * and any exception is printed while the previous value is kept.
         */
        protected Builder setInitdirectory(String dataLocalInitdirectory) {
            try {
                if (!TextUtils.isEmpty(dataLocalInitdirectory)) {
                    if (dataLocalInitdirectory.startsWith(AppConst.SD)) {
                        this.dataLocalInitdirectory = dataLocalInitdirectory;
                    } else {
                        if(dataLocalInitdirectory.startsWith("/")){
                            dataLocalInitdirectory = dataLocalInitdirectory.substring(1);
                        }
                        dataLocalInitdirectory = AppConst.SD + dataLocalInitdirectory;
                        this.dataLocalInitdirectory = dataLocalInitdirectory;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        /**
         * Besides storing the path, this frees it: an existing file there is renamed with
         * AppConst.deleteFileEndFix and cleared on the thread pool, so the new download can use
         * the name at once. If the rename fails the old file stays in place, and any exception is
         * swallowed silently.
         */
        protected Builder setInitFilepath(String path) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    if(path.startsWith("/")){
                        path = path.substring(1);
                    }
                    if (path.startsWith(AppConst.SD)) {
                        this.dataLocalInitFilepath = path;
                    } else {
                        this.dataLocalInitFilepath = AppConst.SD + path;
                    }
                    // 已存在的旧文件先重命名，再在后台删除
                    File oldFile = new File(this.dataLocalInitFilepath);
                    if(oldFile.exists()){
                        File newFileName = new File(this.dataLocalInitFilepath+AppConst.deleteFileEndFix);
                        boolean b = oldFile.renameTo(newFileName);
                        if(b){
                            ThreadPoolUtil.execute(() -> Utils.clear(newFileName));
                        }
                    }
                }
            } catch (Exception e) {
            }

            return this;
        }

        protected Builder setDataName(String dataName) {
            if (!TextUtils.isEmpty(dataName))
                this.dataName = dataName;

            return this;
        }

        /**
         * A name is derived only if none was set, so setDataName must run first for an explicit
         * name to win. The URL's last "." must come after its last "=" and "&": "x/a.zip" goes to
         * Utils.resolveWebfileName, while "x/get?id=5" gets a timestamp name ending in ".rar".
         */
        protected Builder setDataurl(String url) {
            this.dataUrl = url;

            if (!TextUtils.isEmpty(dataUrl) && TextUtils.isEmpty(dataName)) {
                int i = dataUrl.lastIndexOf("=");
                int j = dataUrl.lastIndexOf("&");
                int w = dataUrl.lastIndexOf(".");
                if (w > i && w > j) {
                    dataName = Utils.resolveWebfileName(dataUrl);
                } else {
                    dataName = System.currentTimeMillis() + ".rar";
                }
            }
            try {
                String checkTag = this.dataUrl.toLowerCase();
                // Image URLs are flagged only outside debug builds; a null URL throws inside the
                // try and leaves the flag false.
                isJpgOrPng = !LogUtil.DEBUG && (checkTag.endsWith("jpg") || checkTag.endsWith("png"));
            }catch (Exception e){}
            return this;
        }

        protected Builder setMid(int mid) {
            this.mid = mid;
            return this;
        }

        /**
         * The path is computed once and cached, so later changes to dataName or the init file path
         * no longer affect it. An explicit init file path wins; otherwise
         * AppConst.SAVING_DIRECTORY + dataName is used.
         */
        protected String getSavepath() {
            if (TextUtils.isEmpty(dataLocalSavepath)) {
                dataLocalSavepath = TextUtils.isEmpty(dataLocalInitFilepath) ? (AppConst.SAVING_DIRECTORY + dataName) : dataLocalInitFilepath;
            }


            return dataLocalSavepath;
        }
    }
}
