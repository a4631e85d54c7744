/*
 * Collects zip files for a chosen content type from two storage folders and, when any are found,
 * asks the user whether to import them. initzip clears the shared AppConst.TaskFileLists.
 * addUnzipFile then scans each folder and appends an UnZip entry for every name that isZipTypeOK
 * accepts by prefix. A non-empty list brings up a prompt showing the count; confirming stores a
 * numeric type in AppConst.baoType and opens UnzipFromPcActivity. ZipType also converts ints and
 * strings into types, falling back to basic.
 */
package com.norvomex.main.activityutil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.UnzipFromPcActivity;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.util.Utils;

import java.io.File;

public class ScanZipUtil {

    /**
     * Lists only the direct entries of one folder and does not descend into subfolders. A missing
     * path, a plain file, a failed listing or an empty folder adds nothing. The path is stored
     * exactly as given, so the caller decides on any trailing slash.
     */
    private static void addUnzipFile(ZipType type, String path) {
        File file = new File(path);

        if (file.exists() && file.isDirectory()) {
            String[] name = file.list();

            if (name != null && name.length != 0) {
                for (int i = 0; i < name.length; i++) {
                    String fname = name[i];

                    if (isZipTypeOK(type, fname)) {
                        UnZip unzip = new UnZip();
                        unzip.setStartPath(path);
                        unzip.setName(fname);
                        AppConst.TaskFileLists.add(unzip);
                    }

                }
            }
        }
    }

    /**
     * The ".zip" suffix check is case-sensitive, while prefixes are compared in lower case:
     * "GS50a.zip" matches gushi, but "gs50a.ZIP" matches nothing. zhuti and zhutiPatch have no
     * branch, so no file ever matches them.
     */
    private static boolean isZipTypeOK(ZipType type, String name) {
        if (!name.endsWith(".zip")) {
            return false;
        }

        String iname = name.toLowerCase();

        if (type == ZipType.basic && iname.startsWith("basic32")) {
            return true;
        } else if (type == ZipType.xiguan && iname.startsWith("xg32")) {
            return true;
        } else if (type == ZipType.gewu && (iname.startsWith("gw32") || iname.startsWith("gw50"))) {
            return true;
        } else if (type == ZipType.gushi && (iname.startsWith("gs32") || iname.startsWith("gs50"))) {
            return true;
        } else if (type == ZipType.xuetang && (iname.startsWith("xt32") || iname.startsWith("xt50"))) {
            return true;
        } else if (type == ZipType.tangshi
                && (iname.startsWith("gx32") || iname.startsWith("ts32") || iname.startsWith("gx50") || iname.startsWith("ts50"))) {
            return true;
        } else if (type == ZipType.baoxiang && (iname.startsWith("pb32") || iname.startsWith("pb50"))) {
            return true;
        }

        return false;
    }

    /**
     * Returns without scanning or prompting when Utils.hasSdcard() is false, and shows no dialog
     * when no file matches.
     */
    public static void initzip(Context mContext, ZipType type) {
        if (!Utils.hasSdcard()) {
            return;
        }
        // btype is its own code and does not follow ZipType.parseInt's numbering: tangshi gives 3,
        // xuetang 1, gewu 2 and baoxiang 5. Every other type, including basic and xiguan, falls to
        // 4 with the gushi tip.
        int tips;
        int btype;
        if (type == ZipType.tangshi) {
            btype = 3;
            tips = R.string.unziptangshitips;
        } else if (type == ZipType.xuetang) {
            btype = 1;
            tips = R.string.unzipxuetangtips;
        } else if (type == ZipType.gewu) {
            btype = 2;
            tips = R.string.unzipgewutips;
        } else if (type == ZipType.baoxiang) {
            btype = 5;
            tips = R.string.unzipbaoxiangtips;
        } else {
            btype = 4;
            tips = R.string.unzipgushitips;
        }
        // Clearing first makes the count cover only this scan. The two folder scans below add to
        // the same list, so a matching name present in both folders adds two entries.
        AppConst.TaskFileLists.clear();

        addUnzipFile(type, AppConst.SDPATH + "/youban/content/");
        addUnzipFile(type, AppConst.SD);

        if (AppConst.TaskFileLists.size() > 0) {
            // Copied into a final local so the anonymous listener can still read it after initzip
            // has returned.
            final int baoType = btype;
            // The dialog is hosted by Norvomex.instance, while the prompt string and the activity
            // launch use mContext. The prompt fills the tips format with the list size as text, so
            // three matches pass "3".
            DialogFactory.showSimplePromptDialog(Norvomex.instance,
                    new DialogAdapter() {
                        @Override
                        public void onRightClick() {
                            // Set before startActivity, so the shared value is already in place
                            // when UnzipFromPcActivity is launched.
                            AppConst.baoType = baoType;
                            mContext.startActivity(new Intent(mContext,
                                    UnzipFromPcActivity.class));
                        }
                    }.putParameter("leftCommandRid", R.string.cancel)
                            .putParameter("rightCommandRid", R.string.importzip)
                            .putParameter("leftColor", Color.parseColor("#000000")) // 黑色
                            .putParameter("fontBold", true)
                            .putParameter("promptSize", 11)
                            .putParameter(
                                    "prompt",
                                    String.format(
                                            mContext.getString(tips),
                                            String.valueOf(
                                                    AppConst.TaskFileLists.size()))));
        }
    }

    public enum ZipType {
        basic, xiguan, tangshi, gewu, gushi, baoxiang, xuetang, zhuti, zhutiPatch;

        /**
         * Maps 1 to 9 onto the constants in declaration order; any other number, including 0 or a
         * negative, gives basic.
         */
        public static ZipType parseInt(int type) {

            switch (type) {
                case 1:
                    return basic;
                case 2:
                    return xiguan;
                case 3:
                    return tangshi;
                case 4:
                    return gewu;
                case 5:
                    return gushi;
                case 6:
                    return baoxiang;
                case 7:
                    return xuetang;
                case 8:
                    return zhuti;
                case 9:
                    return zhutiPatch;
                default:
                    return ZipType.basic;
            }

        }

        /**
         * Matches exact, case-sensitive constant names; null, "Basic" or any unknown string gives
         * basic.
         */
        public static ZipType parseString(String type) {

            if ("basic".equals(type)) {
                return basic;
            } else if ("xiguan".equals(type)) {
                return xiguan;
            } else if ("tangshi".equals(type)) {
                return tangshi;
            } else if ("gewu".equals(type)) {
                return gewu;
            } else if ("gushi".equals(type)) {
                return gushi;
            } else if ("baoxiang".equals(type)) {
                return baoxiang;
            } else if ("xuetang".equals(type)) {
                return xuetang;
            } else if ("zhuti".equals(type)) {
                return zhuti;
            } else if ("zhutiPatch".equals(type)) {
                return zhutiPatch;
            } else {
                return ZipType.basic;
            }

        }
    }

}
