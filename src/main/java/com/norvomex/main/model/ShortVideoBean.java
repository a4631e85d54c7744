/*
 * Describes one video file by its folder, full path, file name and modification time, and orders
 * such files newest first. delete removes the file at path and then a sibling in parent with the
 * same base name and a ".pdl" extension.
 */
package com.norvomex.main.model;

import com.norvomex.main.util.LogUtil;

import java.io.File;

public class ShortVideoBean implements Comparable<ShortVideoBean> {
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    private String parent;
    private String path;
    private String filename;
    private long mtime;

    public ShortVideoBean(String parent, String path, String filename, long mtime) {
        this.parent = parent;
        this.path = path;
        this.filename = filename;
        this.mtime = mtime;
    }

    public void delete(){
        File f = new File(path);
        if(f.exists()) {
            LogUtil.w("xbl-locate-bug ShortVideoBean 1 delete filepath:" + f.getAbsolutePath());
            f.delete();
        }
        // The sibling name replaces everything from the last dot with ".pdl", e.g. "clip.mp4"
        // becomes "clip.pdl". A name without a dot gives -1 here, and substring then throws
        // StringIndexOutOfBoundsException. parent is joined without a separator, so it must
        // already end in one.
        int pos = filename.lastIndexOf(".");
        String filename2 = filename.substring(0,pos) + ".pdl";
        f = new File(parent + filename2);
        if(f.exists()) {
            LogUtil.w("xbl-locate-bug ShortVideoBean 2 delete filepath:" + f.getAbsolutePath());
            f.delete();
        }
    }

    @Override
    public int compareTo(ShortVideoBean another) {
        // A larger mtime sorts first, so Collections.sort gives newest to oldest. Equal times
        // compare as 0. Comparing directly avoids the overflow that subtracting two longs into an
        // int could cause.
        if(mtime > another.mtime) {
            return -1;
        } else if(mtime == another.mtime) {
            return 0;
        }
        return 1;
    }
}
