/*
 * Unpacks a downloaded zip into local storage on a pool thread and reports the outcome to the UI,
 * the Cocos side and local broadcasts. run() first renames the current target folder by appending
 * AppConst.deleteFileEndFix, then extracts, deletes the zip and, on success, posts OnUnzipEnd to
 * the UI handler. OnUnzipEnd notifies the listeners, resets the stored file counts and clears the
 * renamed folder in the background. OnUnzipProgress turns extraction callbacks into whole-percent
 * steps and runs ProgressInfo on the GL thread; extraction errors go through its
 * sendBrokenUnzipInfo. isDownWithid chooses between a ContentVo folder and the
 * dataLocalInitdirectory path, and both run() and deleteDumpFile() must work out the same path.
 */
package com.norvomex.main.common.dataclond;

import android.content.Intent;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

/**
 * The loader is its own Runnable: start() hands it to the pool, and run() then does the rename,
 * extraction and completion steps in that order.
 */
public class LocalDataLoader extends AbstractDataLoader {

    @Override
    protected void start() {
        // Submitting to the pool keeps the rename and extraction file work off the calling thread.
        ThreadPoolUtil.execute(this);
    }

    /**
     * Each override calls the parent setter, or for setContentVo assigns the field, and returns
     * this builder, so a chain can end in this class's build().
     */
    public static class Builder extends AbstractDataLoader.Builder {

        @Override
        public Builder asDownWithid() {
            super.asDownWithid();
            return this;
        }

        @Override
        public Builder setContentVo(ContentVo contentVo) {
            mContentVo = contentVo;
            return this;
        }

        @Override
        public Builder setDataurl(String url) {
            super.setDataurl(url);
            return this;
        }

        @Override
        public Builder setFinaldirectory(String dataLocalFinaldirectory) {
            super.setFinaldirectory(dataLocalFinaldirectory);
            return this;
        }

        /**
         * 数据存放目录
         */
        @Override
        public Builder setInitdirectory(String localDirectory) {
            super.setInitdirectory(localDirectory);
            return this;
        }


        @Override
        public Builder setDataName(String dataName) {
            super.setDataName(dataName);
            return this;
        }

        @Override
        public Builder setMid(int mid) {
            super.setMid(mid);
            return this;
        }




        /**
         * Copies the shared settings from another builder and takes its save path from
         * getSavepath(). The final directory is not copied, so unless setFinaldirectory is called
         * run() extracts into AppConst.SD.
         */
        public Builder(AbstractDataLoader.Builder mBuilder) {
            this.isDownWithid = mBuilder.isDownWithid;
            this.mContentVo = mBuilder.mContentVo;
            this.dataUrl = mBuilder.dataUrl;
            this.dataLocalInitdirectory = mBuilder.dataLocalInitdirectory;
            this.dataName = mBuilder.dataName;
            this.dataLocalSavepath = mBuilder.getSavepath();
            this.mid = mBuilder.mid;
        }

        public LocalDataLoader build() {
            return new LocalDataLoader(this);
        }
    }


    /**
     * Nothing is stopped here, so a run already submitted goes on to the end.
     */
    @Override
    protected void stop() {

    }

    /**
     * Copies every builder field into the loader's own fields and keeps a reference to the
     * builder.
     */
    private LocalDataLoader(Builder mBuilder) {
        isDownWithid = mBuilder.isDownWithid;
        isDirectDownfile = mBuilder.isDirectDownfile;
        mContentVo = mBuilder.mContentVo;
        dataUrl = mBuilder.dataUrl;
        dataLocalInitdirectory = mBuilder.dataLocalInitdirectory;
        dataName = mBuilder.dataName;
        dataLocalFinaldirectory = mBuilder.dataLocalFinaldirectory;
        dataLocalSavepath = mBuilder.getSavepath();
        mid = mBuilder.mid;

        this.mBuilder = mBuilder;
    }

    @Override
    public void run() {

        // Content mode needs a non-null ContentVo. If isDownWithid is set but mContentVo is null,
        // the directory branch is used instead.
        if (isDownWithid && mContentVo != null) {
            /**
             * 在原来目录上加 .laji
             */
            String oldMapPath = mContentVo.getFolder();
            // The rename happens only when the folder already exists, so a first install has
            // nothing to move aside.
            if (new File(oldMapPath).exists()) {
                Utils.renameFile(oldMapPath, oldMapPath + AppConst.deleteFileEndFix);
            }

        } else {
            /**
             * 在原来目录上加 .laji
             */
            String parentPath = dataLocalInitdirectory;
            LogUtil.d("XBL_DATACLOND", "LocalDataLoader change directory name with .laji--->parentPath:"+parentPath);
            // The root "/.norvomex/" directory is never renamed. The trailing slash is cut so
            // the suffix joins the folder name: "a/b/" becomes "a/b" plus the suffix, not "a/b/"
            // plus the suffix.
            if ((!TextUtils.isEmpty(parentPath)) && (!parentPath.endsWith("/.norvomex/"))) {
                if (parentPath.endsWith("/")) {
                    parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
                }
                if (new File(parentPath).exists()) {
                    Utils.renameFile(parentPath, parentPath + AppConst.deleteFileEndFix);
                }
            }
        }

        // The zip is deleted once extraction returns, so a broken one is downloaded again next
        // time; it is kept only if extraction throws. On a failure OnUnzipEnd is not posted.
        if (new File(dataLocalSavepath).exists()) {
            try {
                // The second argument falls back to AppConst.SD when no final directory is set.
                // The boolean result decides whether OnUnzipEnd is posted.
                boolean unzipped = new ExtractZipUtils().ectract(dataLocalSavepath, TextUtils.isEmpty(dataLocalFinaldirectory) ? AppConst.SD : dataLocalFinaldirectory, new OnUnzipProgress());
                File zipfile = new File(dataLocalSavepath);
                if (zipfile.exists()) {
                    LogUtil.w("xbl-locate-bug LocalDataLoader delete filepath:" + dataLocalSavepath);
                    zipfile.delete();
                }
                // A failed extraction has already reported the error through OnUnzipProgress.
                if (!unzipped) {
                    return;
                }
            } catch (Exception e) {
                LogUtil.d("XBL_DATACLOND", "unzip error");
                new OnUnzipProgress().sendBrokenUnzipInfo();
                return;
            }
        }

        // This is posted when extraction succeeded and also when the zip file is missing.
        AppConst.getUIHandler().post(new OnUnzipEnd());


    }


    /**
     * Runs on the UI handler. Every step is inside one try whose exception is dropped, so if one
     * step throws, the steps after it are skipped.
     */
    class OnUnzipEnd implements Runnable {

        @Override
        public void run() {


            LogUtil.e("UnzipActivity OnUnzipEnd", "OnUnzipEnd0");
            try {
                if (isDownWithid) {
                    /**开启一个线程去拷贝结束动画文件*/
                    ((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(mContentVo.type,mContentVo.getId());
                }

                deleteDumpFile();

                // The Cocos notification with code 1002 and dataUrl has to run on the GL thread,
                // so it is queued there rather than called from the UI thread.
                Norvomex.instance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        {
                            Norvomex.transValueToCocos(1002, dataUrl);
                        }
                    }
                });


                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("com.norvomex.main.unzipok").putExtra("isDownWithid", true));

                if (isDownWithid) {
                    File folder = new File(mContentVo.getFolder());
                    if (folder.exists()) {
                        // Sets the folder info to the expected file count with a zero second
                        // element. The count key joins type and id, so type 3 with id "42" stores
                        // -1 under "3_42".
                        mContentVo.setFolderInfo(new long[]{mContentVo.getCheckFileNum(),0});
                        /**重置容量*/
                        ContentVo.fileNumMap.put(mContentVo.type + "_" + mContentVo.getId(), -1);
                    }
                } else {
                    /**
                     * 更新文件数量
                     */
                    DataLoaderHelper.updatePathfileNum(dataLocalInitdirectory);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Rebuilds the same renamed path that run() produced, so "a/b/" becomes "a/b" plus the
         * suffix again. Utils.clear runs on the pool so a large tree does not block the UI thread.
         */
        private void deleteDumpFile() {
            File delDir;
            if (isDownWithid && mContentVo != null) {
                String oldMapPath = mContentVo.getFolder();
                delDir = new File(oldMapPath + AppConst.deleteFileEndFix);
                if ((delDir.exists())) {
                    ThreadPoolUtil.execute(() -> Utils.clear(delDir));
                }
            } else {
                String parentPath = dataLocalInitdirectory;
                if ((!TextUtils.isEmpty(parentPath)) && (!parentPath.endsWith("/.norvomex/"))) {
                    if (parentPath.endsWith("/")) {
                        parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
                    }

                    delDir = new File(parentPath + AppConst.deleteFileEndFix);
                    if (delDir.exists()) {
                        ThreadPoolUtil.execute(() -> Utils.clear(delDir));
                    }
                }
            }
        }
    }

    /**
     * Carries one percentage to the GL thread.
     */
    class ProgressInfo implements Runnable {

        public ProgressInfo(int unzipProgress) {
            this.unzipProgress = unzipProgress;
        }

        private int unzipProgress;

        @Override
        public void run() {

            if (isDownWithid) {
                // Content mode sends a comma-joined string: mid 5, type 2, id "17" at 40% gives
                // "5,2,17,40".
                Norvomex.onUnzipProgressId(mid + "," + mContentVo.type + "," + mContentVo.getId() + "," + unzipProgress);

                // 是衍生页面，发出广播
                if (DataLoaderConst.isRecommendShowing || DataLoaderConst.isWebviewErjiDown) {
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(
                            new Intent(DataLoaderConst.RECEIVE_LOCALDATA_PROGRESS).
                                    putExtra(DataLoaderConst.CONTENT_TYPE,mContentVo.type).
                                    putExtra(DataLoaderConst.CONTENT_ID,mContentVo.getId()).
                                    putExtra(DataLoaderConst.UNZIP_PROGRESS,unzipProgress));
                }
            } else {
                Norvomex.onUnzipProgressUrl(mid, unzipProgress, dataUrl);
            }

        }

    }

    /**
     * Receives callbacks from ExtractZipUtils during extraction and posts only changed percentages
     * to the GL thread.
     */
    class OnUnzipProgress implements ExtractZipUtils.UnzipProgressCallBack {
        /**
         * Starts at -1 so that the first 0% callback still counts as a change and is posted.
         */
        private volatile int unzipProgress = -1;


        @Override
        public void setProgress(int total, int now) {
            // Floating-point division truncated to an int, e.g. now 3 of total 8 gives 37.5 and
            // then 37. With total 0 and now 0 the result is NaN, which the cast turns into 0.
            int now_p = (int) ((now + 0.0) / total * 100);

            // Values above 99 are capped at 100, which also covers a now that passes total or a
            // division by zero that gives infinity.
            if (now_p > 99) {
                now_p = 100;
            }

            // Repeated callbacks within the same percent are dropped, so at most one ProgressInfo
            // is queued for each distinct value.
            if (unzipProgress == now_p) {
                return;
            }

            unzipProgress = now_p;

            Norvomex.execOnGLThread(new ProgressInfo(unzipProgress));
        }

        /**
         * Content mode reports the type and id, or -1 and "" when mContentVo is null. Directory
         * mode always sends -1 and "".
         */
        @Override
        public void sendBrokenUnzipInfo() {
            Norvomex.execOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (isDownWithid) {
                        Norvomex.onDownLoadEror(mid, dataUrl,
                                mContentVo != null ? mContentVo.type : -1,
                                mContentVo != null ? mContentVo.getId() : "");
                    } else {
                        Norvomex.onDownLoadEror(mid, dataUrl,-1,"");
                    }
                }
            });
        }

    }
}
