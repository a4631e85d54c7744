/*
 * Keeps, per download path, a count of bytes already written, in one table of a private SQLite
 * database. Each of getData, save, update and delete first calls openDB and closes the connection
 * again in its finally block, so the handle stays open only during a call. save always adds a new
 * row, update changes only rows that already exist, and delete removes all rows for the path; a
 * path therefore needs a save before update can record anything for it.
 */
package com.norvomex.main;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvomex.main.util.LogUtil;

/**
 * Stores how many bytes of each download path have been written, so a download can resume.
 */
public class DownloadDatabase{
    private static final String TAG = "DownloadDatabase1";
    private String DATABASE = "downloadb";//数据库名
    private String T_DOWNLOAD = "filedownlog";//表名
    /**
     * SQLite does not enforce the varchar(100) length, so longer paths are still stored in full.
     */
    private String T_CREATE_FILEDOWNLOADLOG = "CREATE TABLE IF NOT EXISTS " + T_DOWNLOAD + " (id integer primary key autoincrement, " +
            "downpath varchar(100), downlength INTEGER)";
    private Context mContext;
    private SQLiteDatabase db;

    public DownloadDatabase(Context context) {
        this.mContext = context;
        // The database file is created on first use in the app's private database directory; the
        // table is then created only if it does not exist yet.
        db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        // 创建表
        db.execSQL(T_CREATE_FILEDOWNLOADLOG);
    }

    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    public void openDB() {
        // Every public method ends by closing the database, so in practice each call opens a fresh
        // connection here.
        if (!db.isOpen()) {
            db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * Returns 0 when the path has no row. If several rows share the path, the last one read wins.
     */
    public int getData(String path) {
        int downloadLength = 0;
        try {
            openDB();
            Cursor cursor = db.rawQuery("select downlength from filedownlog where downpath=?", new String[]{path});
            while (cursor.moveToNext()) {
                downloadLength = cursor.getInt(cursor.getColumnIndexOrThrow("downlength"));//读取downlength字段值
            }
            cursor.close();
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        LogUtil.d(TAG, "getData():" + "downloadLength = " + downloadLength);
        return downloadLength;
    }

    public void save(String path, int length) {
        LogUtil.d(TAG, "save():path = " + path + ", length = " + length);
        openDB();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls it
        // back. The exception is dropped, so the caller cannot tell.
        db.beginTransaction();
        try {
            // Nothing checks for an existing row with this path, so saving a path twice leaves two
            // rows.
            db.execSQL("insert into filedownlog (downpath, downlength) values (?,?)",
                    new Object[]{path, length});
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
            closeDB();
        }
        closeDB();
    }

    /**
     * 更新指定路径已经下载的文件长度
     */
    public void update(String path, int pos) {
        LogUtil.d(TAG, "update():" + "path = " + path + ", pos = " + pos);
        try {
            openDB();
            // Every row with this path gets the new length; if no row matches, the statement
            // changes nothing and raises no error.
            db.execSQL("update filedownlog set downlength=? where downpath=?",
                    new Object[]{pos, path});
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * 删除指定路径的下载记录
     */
    public void delete(String path) {
        LogUtil.d(TAG, "delete():" + "path = " + path);
        try {
            openDB();
            // Removes every row for the path, including duplicates left by repeated saves.
            db.execSQL("delete from filedownlog where downpath=?",
                    new Object[]{path});
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }
}
