/*
 * Tracks one world entry for a given eid: its logo, a game bag folder and a web bundle, each keyed
 * in app string storage with the world_ prefix. The bag and the web bundle are updated the same
 * way. Each compares its zip URL with the stored one and checks its folder against the count in
 * checkfile.cfg. If either check fails, it downloads through InvisDownExactHelper, moves the old
 * folder aside for deletion in the background, copies the temp folder in on the GL thread, checks
 * again and stores the URL only on success. checkfilenum and checkwebfilenum cache the expected
 * counts for the two folders.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.InvisDownExactHelper;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class GroupVo {

    public long csort;
    public int cstype;
    public String cname;
    public String cid;
    public String cids;
    public String cidspaid;
    public String clogo;
    /**
     * URL of the game bag zip; when empty, needDownloadBag returns false and no bag is fetched.
     */
    public String csbag;
    public int eid;

    /**
     * URL of the web bundle zip; when empty, needDownloadWeb returns false.
     */
    public String cozip;

    /**
     * Prefix of every stored key and logo file name; for eid 3 and cid 12 the logo file becomes
     * world_3_12.png and the bag key world_3_12_BAG.
     */
    private static String PREFIX_TG = "world_";

    /**
     * Cached expected file count of the bag folder; 0 means not yet read, and it is set back to 0
     * after a new bag is copied in.
     */
    private int checkfilenum = 0;

    /**
     * The same cache for the web folder, kept apart so that the two checks do not share a count.
     */
    private int checkwebfilenum = 0;

    public GroupVo(int eid) {
        this.eid = eid;
    }

    /**
     * An empty clogo never asks for a download; otherwise a URL that differs from the stored one,
     * or a png missing from MENU_INFO_DIRECTORY, does.
     */
    public boolean needDownloadLogo() {
        if (TextUtils.isEmpty(clogo)) {
            return false;
        }
        if (isLogourlChanged() || !isLogofileExist()) {
            return true;
        }
        return false;
    }

    /**
     * The temp and final logo names share the world_<eid>_<cid> stem and differ only in extension.
     */
    public String getLogoTempName() {
        return PREFIX_TG + eid + "_" + cid + ".tmp";
    }

    public String getLogoFinalName() {
        return PREFIX_TG + eid + "_" + cid + ".png";
    }

    public String getLogourlKey() {
        return PREFIX_TG + eid + "_" + cid + "_LOGO";
    }

    private boolean isLogofileExist() {
        return new File(AppConst.MENU_INFO_DIRECTORY + getLogoFinalName())
                .exists();
    }

    private boolean isLogourlChanged() {
        String savedLogo = Utils.getAppStringinfo(getLogourlKey());
        // Compared ignoring case, so a URL that differs only in letter case counts as unchanged.
        return !savedLogo.equalsIgnoreCase(clogo);
    }

    // ###################游戏包的加载和替换逻辑#######################//
    private String getBagFolder() {
        // eid 5 and eid 2 share XUETANG_WORLD_DIRECTORY with no eid level; any other eid gets its
        // own level, so eid 3 with cid 12 gives WORLD_DIRECTORY followed by 3/12.
        return ((eid == 5 || eid == 2) ? AppConst.XUETANG_WORLD_DIRECTORY
                : (AppConst.WORLD_DIRECTORY + eid + "/")) + cid;
    }

    private String getTempBagFolder() {
        // Uses the same layout as getBagFolder, because the unzip callback copies from this path
        // to that one.
        return ((eid == 5 || eid == 2) ? AppConst.XUETANG_WORLD_TEMP_DIRECTORY
                : (AppConst.WORLD_TEMP_DIRECTORY + eid + "/")) + cid;
    }

    private boolean isBagurlChanged() {
        String bagurl = Utils.getAppStringinfo(getBagurlKey());
        return !bagurl.equalsIgnoreCase(csbag);
    }

    /**
     * With csbag set, a URL that differs from the stored one, or a bag folder that fails the count
     * check, starts a download.
     */
    private boolean needDownloadBag() {
        if (TextUtils.isEmpty(csbag)) {
            return false;
        }
        if (isBagurlChanged() || !checkBagFolderGood()) {
            return true;
        }
        return false;
    }

    private String getBagurlKey() {
        return PREFIX_TG + eid + "_" + cid + "_BAG";
    }

    /**
     * In this class it is called after a copied bag passes its check, so the stored URL marks a
     * complete bag; an empty csbag stores nothing.
     */
    public void saveBagurl() {
        if (!TextUtils.isEmpty(csbag)) {
            Utils.setAppStringinfo(getBagurlKey(), csbag);
        }
    }

    private int getCheckFileNum() {
        String checkfilestr = AnimUtil.getStrFromFile(getBagFolder()
                + "/checkfile.cfg");
        if (checkfilestr == null)
            return 0;
        // The expected count is the piece between the first and second colon, with line breaks and
        // letters removed: count:42 followed by a newline gives 42. Text with no colon makes
        // timearr[1] throw and leaves 0, and so does a piece that is not a number.
        String[] timearr = checkfilestr.split(":");
        int checkfilenum = 0;
        try {
            checkfilenum = Integer.parseInt(timearr[1].replace("\n", "")
                    .replace("\r", "").replaceAll("[a-zA-Z]", "").trim());
        } catch (Exception ex) {
            LogUtil.e("XBL_INVISTASK", "getCheckFileNum wrong num format");
        }
        return checkfilenum;
    }

    /**
     * Both wrappers give the same result; the flag changes only the log text.
     */
    public boolean isBagFolderGood() {
        LogUtil.i("XBL_INVISTASK", "checkBagFolderGood(true)--->");
        return checkBagFolderGood(true);
    }

    private boolean checkBagFolderGood() {
        LogUtil.i("XBL_INVISTASK", "checkBagFolderGood(false)--->");
        return checkBagFolderGood(false);
    }

    private boolean checkBagFolderGood(boolean needJni) {
        // A positive cached count is reused; otherwise checkfile.cfg is read, and a 0 result is
        // stored but read again on the next call.
        int checkfilenum = this.checkfilenum > 0 ? this.checkfilenum : getCheckFileNum();
        this.checkfilenum = checkfilenum;
        int filestotal = Utils.countFilesTotal(getBagFolder());

        LogUtil.i("XBL_INVISTASK", "isBagFolderGood checkNum--->" + checkfilenum
                + ",filestotal--->" + filestotal + ",isjnicall:" + needJni);

        // Example: 42 expected with 40 files fails, and with 45 files passes; a 0 on either side
        // always fails.
        boolean ret = checkfilenum > 0 && filestotal > 0 && checkfilenum <= filestotal;
        return ret;
    }

    /**
     * Returns at once when csbag is empty or the current bag still matches and passes its check;
     * otherwise the unzip callback swaps the folders.
     */
    public void startDownloadBag() {
        if (!needDownloadBag()) {
            return;
        }
        LogUtil.i("XBL_INVISTASK", "startDownloadBag eid:" + eid + ",cid:" + cid);

        InvisDownExactHelper.newInstance().startLoad(csbag,
                new InvisDownExactHelper.UnzipCompleteCallBack() {

                    @Override
                    public void onUnzipComplete() {
                        // 1.删除老数据
                        final String bagpath = getBagFolder();
                        File bagfolder = new File(bagpath);
                        if (bagfolder.exists()) {
                            // Renaming first frees the live path at once, so the slow delete can
                            // run on the thread pool while the copy goes ahead; if the rename
                            // fails, the old folder stays in place.
                            final File deletefolder = new File(bagpath
                                    + AppConst.deleteFileEndFix);
                            boolean renameok = bagfolder.renameTo(deletefolder);
                            if (renameok) {
                                ThreadPoolUtil.execute(() -> {
                                    LogUtil.i("XBL_INVISTASK",
                                            "startDownloadBag delete old folder--->"
                                                    + bagpath);
                                    FileUtils.delete(deletefolder);
                                });
                            }
                        }
                        // 2.拷贝temp到真实存储目录
                        String tempbagpath = getTempBagFolder();
                        File tempbagfile = new File(tempbagpath);
                        if (tempbagfile.exists()) {
                            final File tmpFile = tempbagfile;
                            final String tmppath = tempbagpath;

                            // Copying, deleting the temp folder and checking again run as one task
                            // on the GL thread, in that order.
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("XBL_INVISTASK",
                                            "startDownloadBag copy folder--->"
                                                    + bagpath);
                                    FileUtils.copyFolder(tmppath, bagpath);
                                    FileUtils.delete(tmpFile);
                                    // 3.清空检测参数，重新检查文件夹完整性，并更新存储链接
                                    checkfilenum = 0;
                                    // The cached count was cleared just above, so this check reads
                                    // the new checkfile.cfg; csbag is stored only when the check
                                    // passes.
                                    boolean isgood = checkBagFolderGood();
                                    if (isgood) {
                                        LogUtil.i("XBL_INVISTASK",
                                                "startDownloadBag save bagurl--->"
                                                        + csbag);
                                        saveBagurl();
                                    }
                                }
                            });

                        } else {
                            // When no temp folder exists after unzipping, the entry is added to
                            // AppConst.appErrList as map_<eid>_<cid>:<cname>, and nothing is
                            // copied into the live path.
                            AppConst.appErrList.add("map_" + eid + "_" + cid + ":" + cname);
                        }
                    }
                });
    }

    // ################### webview的加载和替换逻辑 #######################//

    public String getWebFolder() {
        // Web folders always sit at eid/cid under WEBVIEW_DIRECTORY, with none of the special case
        // that bag folders make for eid 5 and eid 2.
        return AppConst.WEBVIEW_DIRECTORY + eid + "/"
                + cid;
    }

    private String getTempWebFolder() {
        return AppConst.WEBVIEW_TEMP_DIRECTORY + eid + "/"
                + cid;
    }

    private boolean isWeburlChanged() {
        String weburl = Utils.getAppStringinfo(getWeburlKey());
        // Compared ignoring case, like the logo and bag URLs.
        return !weburl.equalsIgnoreCase(cozip);
    }

    /**
     * With cozip set, a changed URL or a failed folder check starts a download.
     */
    private boolean needDownloadWeb() {
        LogUtil.e("XBL_INVISTASK", "needDownloadWeb--->");
        if (TextUtils.isEmpty(cozip)) {
            return false;
        }
        if (isWeburlChanged() || !checkWebFolderGood()) {
            return true;
        }
        return false;
    }

    private String getWeburlKey() {
        return PREFIX_TG + eid + "_" + cid + "_WEB";
    }

    public void saveWeburl() {
        if (!TextUtils.isEmpty(cozip)) {
            Utils.setAppStringinfo(getWeburlKey(), cozip);
        }
    }

    private int getCheckWebFileNum() {
        String checkfilestr = AnimUtil.getStrFromFile(getWebFolder()
                + "/checkfile.cfg");
        if (checkfilestr == null)
            return 0;
        // Parsed the same way as the bag count: the piece after the first colon, with line breaks
        // and letters stripped; no colon or a non-number gives 0.
        String[] timearr = checkfilestr.split(":");
        int checkfilenum = 0;
        try {
            checkfilenum = Integer.parseInt(timearr[1].replace("\n", "")
                    .replace("\r", "").replaceAll("[a-zA-Z]", "").trim());
        } catch (Exception ex) {
            LogUtil.e("XBL_INVISTASK", "getCheckWebFileNum wrong num format");
        }
        return checkfilenum;
    }

    public boolean isWebFolderGood() {
        LogUtil.i("XBL_INVISTASK", "checkWebFolderGood(true)--->");
        return checkWebFolderGood(true);
    }

    public boolean checkWebFolderGood() {
        LogUtil.i("XBL_INVISTASK", "checkWebFolderGood(false)--->");
        return checkWebFolderGood(false);
    }

    /**
     * Returns false at once when the folder is missing, before any count is read; the flag changes
     * only the log text.
     */
    private boolean checkWebFolderGood(boolean needJni) {
        boolean isWebGood = false;
        if (!Utils.isPathExist(getWebFolder())) {
            isWebGood = false;
        } else {
            // A positive cached count is reused; 0 is stored but read again next time.
            int checkfilenum = checkwebfilenum > 0 ? checkwebfilenum
                    : getCheckWebFileNum();
            checkwebfilenum = checkfilenum;
            int filestotal = Utils.countFilesTotal(getWebFolder());

            LogUtil.i("XBL_INVISTASK", "isWebFolderGood checkNum--->"
                    + checkfilenum + ",filestotal--->" + filestotal
                    + ",isjnicall:" + needJni);

            if (checkfilenum > 0 && filestotal > 0 && checkfilenum <= filestotal) {
                isWebGood = true;
            }
        }
        return isWebGood;
    }

    /**
     * Same steps as startDownloadBag, but for cozip and the web folders, and with no error-list
     * entry when the temp folder is missing.
     */
    public void startDownloadWeb() {
        LogUtil.i("XBL_INVISTASK", "startDownloadWeb--->");
        if (!needDownloadWeb()) {
            return;
        }
        LogUtil.i("XBL_INVISTASK", "startDownloadWeb eid:" + eid + ",cid:"
                + cid);

        InvisDownExactHelper.newInstance().startLoad(cozip,
                new InvisDownExactHelper.UnzipCompleteCallBack() {

                    @Override
                    public void onUnzipComplete() {
                        // 1.删除老数据
                        final String webpath = getWebFolder();
                        File webfolder = new File(webpath);
                        if (webfolder.exists()) {
                            // The rename frees the live path at once so that the old folder can be
                            // deleted on the thread pool; if the rename fails, the old folder
                            // remains.
                            final File deletefolder = new File(webpath
                                    + AppConst.deleteFileEndFix);
                            boolean renameok = webfolder.renameTo(deletefolder);
                            if (renameok) {
                                ThreadPoolUtil.execute(() -> {
                                    LogUtil.i("XBL_INVISTASK",
                                            "startDownloadWeb delete old folder--->"
                                                    + webpath);
                                    FileUtils.delete(deletefolder);
                                });
                            }
                        }
                        // 2.拷贝temp到真实存储目录
                        String tempwebpath = getTempWebFolder();
                        File tempwebfile = new File(tempwebpath);
                        if (tempwebfile.exists()) {
                            final File tmpFile = tempwebfile;
                            final String tmppath = tempwebpath;

                            // Copying, deleting the temp folder and checking again run in order as
                            // one task on the GL thread.
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("XBL_INVISTASK",
                                            "startDownloadWeb copy folder--->"
                                                    + webpath);
                                    FileUtils.copyFolder(tmppath, webpath);
                                    FileUtils.delete(tmpFile);
                                    // 3.清空检测参数，重新检查文件夹完整性，并更新存储链接
                                    checkwebfilenum = 0;
                                    // With the cached count just cleared, this reads the new
                                    // checkfile.cfg; cozip is stored only after a passing check.
                                    boolean isgood = checkWebFolderGood();
                                    if (isgood) {
                                        LogUtil.i("XBL_INVISTASK",
                                                "startDownloadWeb save weburl--->"
                                                        + cozip);
                                        saveWeburl();
                                    }
                                }
                            });

                        }
                    }
                });
    }

}
