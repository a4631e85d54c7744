/*
 * Stores scheduled playback resources in one local SQLite table and picks which file should play
 * right now. insertDetailInfo adds rows that carry scheduling rules and play limits. getSchema
 * checks every rule against the current clock and returns the matching filenames, newest row
 * first. getCurrentBillList and getChatId then step through that result using per-category
 * counters kept on the instance. The remaining methods write new expiry times into this table and
 * a class table, total the disk size of expired classes while filling clearItems, and delete rows;
 * each calls openDB before its statements and closeDB afterwards.
 */
package com.norvomex.main;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteMisuseException;

import com.norvomex.main.model.ClearItem;
import com.norvomex.main.model.CurrentBillList;
import com.norvomex.main.model.DetailInfo;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wraps the "norvomex1" database. Every public method reopens the connection if needed and
 * closes it before returning, so an instance stays usable after closeDB.
 */
public class DatabaseBackup {
    /**
     * Name given to openOrCreateDatabase by both the constructor and openDB, so a reopened handle
     * reaches the same database file.
     */
    private String DATABASE = "norvomex1";//数据库名
    private Context mContext;
    /**
     * One handle shared by every method. closeDB closes it but keeps the reference, and openDB
     * replaces it only when isOpen reports false.
     */
    private SQLiteDatabase db;

    private String T_BLSOURCE_INFO_DETAIL = "t_blsource_info_detail"; //课程的详情表
    /**
     * Each of minute, hour, day, week, month and year has a type column plus two parameters that
     * getSchema interprets. The daydocount and alldocount counters are compared against daydolimit
     * and alldolimit. "if not exists" lets the statement run on every construction without failing
     * once the table exists.
     */
    private String CREATE_T_BLSOURCE_INFO_DETAIL_SQL = "create table if not exists " + T_BLSOURCE_INFO_DETAIL + "(ID INTEGER PRIMARY KEY AUTOINCREMENT,sourceid int " +
            "NOT NULL DEFAULT 0,sourcename text NOT NULL DEFAULT 'NULL',filename text NOT NULL DEFAULT 'NULL',addtime int NOT NULL DEFAULT 0,expiredtime " +
            "int NOT NULL DEFAULT 0,operid int NOT NULL DEFAULT 0,typeid int NOT NULL DEFAULT 0,classid int NOT NULL DEFAULT 0,minutetype int NOT NULL " +
            "DEFAULT 0,minuteparam1 int NOT NULL DEFAULT 0,minuteparam2 int NOT NULL DEFAULT 0,hourtype int NOT NULL DEFAULT 0,hourparam1 int NOT NULL " +
            "DEFAULT 0,hourparam2 int NOT NULL DEFAULT 0,daytype int NOT NULL DEFAULT 0,dayparam1 int NOT NULL DEFAULT 0,dayparam2 int NOT NULL DEFAULT 0," +
            "weektype int NOT NULL DEFAULT 0,weekparam1 int NOT NULL DEFAULT 0,weekparam2 int NOT NULL DEFAULT 0,monthtype int NOT NULL DEFAULT 0," +
            "monthparam1 int NOT NULL DEFAULT 0,monthparam2 int NOT NULL DEFAULT 0,yeartype int NOT NULL DEFAULT 0,yearparam1 int NOT NULL DEFAULT 0," +
            "yearparam2 int NOT NULL DEFAULT 0,age int NOT NULL DEFAULT 0,city  text NOT NULL DEFAULT 'NULL',gender int NOT NULL DEFAULT 0,weight int " +
            "NOT NULL DEFAULT 0,dodatetype int NOT NULL DEFAULT 0,lastdotime int NOT NULL DEFAULT 0,daydolimit int NOT NULL DEFAULT 0,alldolimit int " +
            "NOT NULL DEFAULT 0,daydocount int NOT NULL DEFAULT 0,alldocount int NOT NULL DEFAULT 0,weightstep int NOT NULL DEFAULT 0);";
    /**
     * SQLite matches table names regardless of case, so this upper-case name targets the same
     * table as T_BLSOURCE_INFO_DETAIL.
     */
    private String DELETE_T_BLSOURCE_INFO_DETAIL_SQL = "delete from T_BLSOURCE_INFO_DETAIL";

    public DatabaseBackup(Context context) {
        this.mContext = context;
        // The constructor opens the database and creates the table, so later methods can assume
        // the table exists in this database.
        db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        // 创建表
        db.execSQL(CREATE_T_BLSOURCE_INFO_DETAIL_SQL);
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 打开数据库
     */
    public void openDB() {
        // Without this check, calls made after closeDB would run on a closed handle.
        if (!db.isOpen()) {
            db = mContext.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        }
    }

    /**
     * Returns false only for a null argument. An IllegalStateException is printed and the method
     * still returns true.
     */
    public boolean insertDetailInfo(DetailInfo detailInfo) {
        LogUtil.e("Database", "detailInfo");
        if (detailInfo == null) return false;
        LogUtil.e("Database", "detailInfo" + detailInfo.getClassid());
        try {
            openDB();
            // The column order here differs from the CREATE statement (age to weightstep come
            // before minutetype, and weektype before daytype), so bindArgs must follow this list.
            // daydocount and alldocount are not listed and start at their default of 0.
            String insertSql = "insert into " + T_BLSOURCE_INFO_DETAIL + "(sourceid,sourcename,filename,addtime,expiredtime,operid,typeid,classid," +
                    "age,city,gender,weight,weightstep,minutetype,minuteparam1,minuteparam2,hourtype,hourparam1,hourparam2,weektype,weekparam1," +
                    "weekparam2,daytype,dayparam1,dayparam2,monthtype,monthparam1,monthparam2,yeartype,yearparam1,yearparam2,dodatetype,lastdotime," +
                    "daydolimit,alldolimit) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            Object[] bindArgs = {detailInfo.getSourceid(), detailInfo.getSourcename(), detailInfo.getFilename(), detailInfo.getAddtime(), detailInfo
                    .getExpiredtime(), detailInfo.getOperid(), detailInfo.getTypeid(), detailInfo.getClassid(), detailInfo.getAge(), detailInfo.getCity(),
                    detailInfo.getGender(), detailInfo.getWeight(), detailInfo.getWeightstep(), detailInfo.getMinutetype(), detailInfo.getMinuteparam1
                    (), detailInfo.getMinuteparam2(), detailInfo.getHourtype(), detailInfo.getHourparam1(), detailInfo.getHourparam2(), detailInfo
                    .getWeektype(), detailInfo.getWeekparam1(), detailInfo.getWeekparam2(), detailInfo.getDaytype(), detailInfo.getDayparam1(),
                    detailInfo.getDayparam2(), detailInfo.getMonthtype(), detailInfo.getMonthparam1(), detailInfo.getMonthparam2(), detailInfo
                    .getYeartype(), detailInfo.getYearparam1(), detailInfo.getYearparam2(), detailInfo.getDodatetype(), detailInfo.getLastdotime(),
                    detailInfo.getDaydolimit(), detailInfo.getAlldolimit()};
            db.execSQL(insertSql, bindArgs);
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * 查询当前需要播放的资源文件
     *
     * @param sourTyp 资源类别
     * @return 存有所有需要播放的文件
     */
    public List<CurrentBillList> getSchema(int sourTyp) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//年
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the monthparam comparisons.
        int mouth = calendar.get(Calendar.MONTH) + 1;// 年中的月份
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so week runs from 0 for Sunday to 6
        // for Saturday.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 星期
        int day = calendar.get(Calendar.DAY_OF_MONTH);//该月的第几天
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时数
        int minute = calendar.get(Calendar.MINUTE);//分钟数
        LogUtil.e("Database", "date = year = " + year + ",mouth = " + mouth + ",week = " + week + ",day = " + day + ",hour = " + hour + ",minute = " +
                minute);
        // There are 26 values for the 26 placeholders, in order: operid, expiry, then four values
        // for each of minute, hour, day, week, month and year. Each group starts with the current
        // epoch seconds for the "(?-lastdotime)" test and repeats the unit value three times.
        String[] bindArgs = {String.valueOf(sourTyp), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(minute), String.valueOf(minute), String.valueOf(minute), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(hour), String.valueOf(hour), String.valueOf(hour), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(day), String.valueOf(day), String.valueOf(day),String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(week), String.valueOf(week),String.valueOf(week), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(mouth), String.valueOf(mouth),String.valueOf(mouth), String.valueOf(calendar.getTimeInMillis()/1000), String.valueOf(year), String.valueOf(year),String.valueOf(year)};
        List<CurrentBillList> tempList = null;
        openDB();
        // Each unit's type selects a test. 0 always passes. 1 needs more than param2 seconds since
        // lastdotime. 2 needs param1 <= current value <= param2. 3 needs current value = param1.
        // For example, minutetype 2 with params 0 and 15 matches at 10:07. expiredtime 0 never
        // expires, and a row whose daydolimit or alldolimit is 0 is never selected.
        String temp = "SELECT filename from t_blsource_info_detail WHERE operid=? and typeid=0 AND (expiredtime>? or expiredtime=0) AND daydocount<daydolimit " +
                "AND alldocount<alldolimit AND ((minutetype=0) OR (minutetype=1 AND (?-lastdotime)>minuteparam2) OR (minutetype=2 AND ?>=minuteparam1 " +
                "AND ?<=minuteparam2) OR (minutetype=3 AND ?=minuteparam1)) AND ((hourtype=0) OR (hourtype=1 AND (?-lastdotime)>hourparam2) OR " +
                "(hourtype=2 AND ?>=hourparam1 AND ?<=hourparam2) OR (hourtype=3 AND ?=hourparam1)) AND ((daytype=0) OR (daytype=1 AND (?-lastdotime)" +
                ">dayparam2) OR (daytype=2 AND ?>=dayparam1 AND ?<=dayparam2) OR (daytype=3 AND ?=dayparam1)) AND ((weektype=0) OR(weektype=1 AND (?-" +
                "lastdotime)>weekparam2) OR (weektype=2 AND ?>=weekparam1 AND ?<=weekparam2) OR (weektype=3 AND ?=weekparam1)) AND ((monthtype=0) OR " +
                "(monthtype=1 AND (?-lastdotime)>monthparam2) OR (monthtype=2 AND ?>=monthparam1 AND ?<=monthparam2) OR (monthtype=3 AND ?=monthparam1)) AND " +
                "((yeartype=0) OR (yeartype=1 AND (?-lastdotime)>yearparam2) OR (yeartype=2 AND ?>=yearparam1 AND ?<=yearparam2) OR (yeartype=3 AND ?=yearparam1)) " +
                "ORDER BY ID DESC";
        try {
            SQLiteCursor cursor = (SQLiteCursor) db.rawQuery(temp, bindArgs);
            if (cursor != null) {
                // The list is created only when a cursor comes back, so no matching rows give an
                // empty list, not null.
                tempList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    CurrentBillList currentBillList = new CurrentBillList();
                    String filename = cursor.getString(0);
                    currentBillList.setFilename(filename);
                    tempList.add(currentBillList);
                }
                cursor.close();
            }
            closeDB();
        } catch (SQLiteMisuseException e) {
            e.printStackTrace();
            closeDB();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            closeDB();
            return null;
        } finally {
            closeDB();
        }
        return tempList;
    }

    /**
     * 根据当前时间获取当前需要播放的指定类别资源名
     *
     * @param sourTyp 资源类别(10000-打招唿,10-闹钟,2-聊天)
     */
    public CurrentBillList getCurrentBillList(int sourTyp) {
        // A null list and an empty list both return null before any counter moves.
        List<CurrentBillList> list = getSchema(sourTyp);
        if (list == null || list.size() == 0) return null;
        LogUtil.e("Database", "tempList = " + list.size());
        if (LogUtil.DEBUG) {
            for (int i = 0; i < list.size(); i++) {
                LogUtil.e("Database", "getFilename = " + list.get(i).getFilename());
            }
        }
        CurrentBillList currentBillList = null;
        // The counter keeps its position between calls and wraps once it passes the list. For
        // example, with 3 matches and sayhi at 3, it resets to 0, returns the first entry and
        // leaves sayhi at 1.
        if (sourTyp == 10000) {
            LogUtil.d("Database", "sayhi = " + sayhi);
            if (sayhi < list.size()) {
                currentBillList = list.get(sayhi);
                sayhi++;
            } else {
                sayhi = 0;
                currentBillList = list.get(sayhi);
                sayhi++;
            }
        } else if (sourTyp == 10) {
            LogUtil.d("Database", "clock = " + clock);
            if (clock < list.size()) {
                currentBillList = list.get(clock);
                clock++;
            } else {
                clock = 0;
                currentBillList = list.get(clock);
                clock++;
            }
        } else if (sourTyp == 2) {
            LogUtil.d("Database", "chat = " + chat);
            if (chat < list.size()) {
                currentBillList = list.get(chat);
                chat++;
            } else {
                chat = 0;
                currentBillList = list.get(chat);
                chat++;
            }
        }
        LogUtil.e("Database", "getFilename = " + currentBillList.getFilename());
        return currentBillList;
    }

    /**
     * Rotation positions for categories 10000, 10 and 2. They live as long as the instance and are
     * shared by getCurrentBillList and getChatId.
     */
    private int sayhi = 0;
    private int clock = 0;
    private int chat = 0;

    /**
     * Uses the same rotation as getCurrentBillList and advances the same counters, but returns
     * only the filename.
     */
    public String getChatId(int sourTyp) {
        List<CurrentBillList> list = getSchema(sourTyp);
        if (list == null || list.size() == 0) return null;
        LogUtil.e("Database", "tempList = " + list.size());
        if (LogUtil.DEBUG) {
            for (int i = 0; i < list.size(); i++) {
                LogUtil.e("Database", "getFilename = " + list.get(i).getFilename());
            }
        }
        CurrentBillList currentBillList = null;
        if (sourTyp == 10000) {
            LogUtil.d("Database", "sayhi = " + sayhi);
            if (sayhi < list.size()) {
                currentBillList = list.get(sayhi);
                sayhi++;
            } else {
                sayhi = 0;
                currentBillList = list.get(sayhi);
                sayhi++;
            }
        } else if (sourTyp == 10) {
            LogUtil.d("Database", "clock = " + clock);
            if (clock < list.size()) {
                currentBillList = list.get(clock);
                clock++;
            } else {
                clock = 0;
                currentBillList = list.get(clock);
                clock++;
            }
        } else if (sourTyp == 2) {
            LogUtil.d("Database", "chat = " + chat);
            if (chat < list.size()) {
                currentBillList = list.get(chat);
                chat++;
            } else {
                chat = 0;
                currentBillList = list.get(chat);
                chat++;
            }
        }
        LogUtil.e("Database", "getFilename = " + currentBillList.getFilename());
        return currentBillList.getFilename();
    }

    /**
     * 更新课程过期时间
     *
     * @param path 存有课程号和对应的过期时间的路径
     */
    public boolean updateSourceClassExpTime(String path) {
        LogUtil.e("Database", "updateinfo init path = " + path);
        // The argument is a path relative to the .norvomex directory under AppConst.SDPATH. A
        // missing or empty file returns false without opening the database.
        String updateinfo = FileUtils.getString(AppConst.SDPATH + "/youban/.norvomex/" + path);
        if (updateinfo == null || updateinfo.equals("")) return false;
        LogUtil.e("Database", "updateinfo path = " + path);
        LogUtil.e("Database", "updateinfo = " + updateinfo);
        // Expected content is comma-separated "classid|time" entries.
        String[] strinfo = updateinfo.split(",");
        if (strinfo == null || strinfo.length == 0) return false;
        try {
            openDB();
            for (String info : strinfo) {
                LogUtil.e("Database", "updateinfo = " + info);
                String[] data = info.split("\\|");
                if (data == null || data.equals("")) {
                    closeDB();
                    return false;
                }
                // Entries that do not split into exactly two fields are skipped. For "12|t,13",
                // only the first entry updates anything.
                if (data.length == 2) {
                    // Argument order follows the SQL: the converted time fills expiredtime=? and
                    // the classid text fills classid=?.
                    Object[] bindArgs = {Utils.getTimeLong(data[1]), data[0]};
                    LogUtil.e("Database", "updateinfo = data[0] = " + bindArgs[0] + ",data[1] = " + bindArgs[1]);
                    db.execSQL("update t_blsource_info_detail set expiredtime=? where classid=?", bindArgs);
                    // The same expiry is written to the class table so that getexpiredSourceSize
                    // sees it.
                    db.execSQL("update t_blsource_class_detail set expiredtime=? where classid=?", bindArgs);
                }
            }
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDB();
        }
        return true;
    }
    
    /**
     * Same parsing and updates as updateSourceClassExpTime, but the "classid|time" list comes
     * directly from the argument instead of from a file.
     */
    public boolean updateSourceClassExpTimeByString(String string) {
        LogUtil.e("Database", "updateinfo init path = " + string);
        if (string == null || string.equals("")) return false;
        LogUtil.e("Database", "updateinfo path = " + string);
        LogUtil.e("Database", "updateinfo = " + string);
        String[] strinfo = string.split(",");
        if (strinfo == null || strinfo.length == 0) return false;
        try {
            openDB();
            for (String info : strinfo) {
                LogUtil.e("Database", "updateinfo = " + info);
                String[] data = info.split("\\|");
                if (data == null || data.equals("")) {
                    closeDB();
                    return false;
                }
                if (data.length == 2) {
                    Object[] bindArgs = {Utils.getTimeLong(data[1]), data[0]};
                    LogUtil.e("Database", "updateinfo = data[0] = " + bindArgs[0] + ",data[1] = " + bindArgs[1]);
                    db.execSQL("update t_blsource_info_detail set expiredtime=? where classid=?", bindArgs);
                    db.execSQL("update t_blsource_class_detail set expiredtime=? where classid=?", bindArgs);
                }
            }
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDB();
        }
        return true;
    }
    /**
     * 清理空间时存储已过期的数据
     */
    public List<ClearItem> clearItems;

    /**
     * 获取过期资源文件的总大小
     */
    public long getexpiredSourceSize() {
        Calendar calendar = Calendar.getInstance();
        // Expiry values are compared as epoch seconds, the same unit getSchema uses.
        String[] bindArgs = {String.valueOf(calendar.getTimeInMillis()/1000)};
        long totolsize = 0;
        try {
            openDB();
            // "expiredtime>0" leaves out classes stored with 0, which never expire.
            SQLiteCursor cursor = (SQLiteCursor) db.rawQuery("SELECT typeid,classid FROM t_blsource_class_detail " +
                    "WHERE expiredtime<? and expiredtime>0 ", bindArgs);
            if (cursor != null) {
                // clearItems is replaced with a new list on each call, so it holds this query's
                // expired classes only after this method has run.
                clearItems = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ClearItem clearItem = new ClearItem();
                    int datatypeid = cursor.getInt(cursor.getColumnIndex("typeid"));
                    int classid = cursor.getInt(cursor.getColumnIndex("classid"));
                    clearItem.setTypeId(datatypeid);
                    clearItem.setClassid(classid);
                    clearItems.add(clearItem);
                    // Each class keeps its files under a typeid/classid directory. For example,
                    // typeid 3 and classid 12 give SDPATH/youban/.norvomex/3/12.
                    String path = AppConst.SDPATH + "/youban/" + ".norvomex/" + datatypeid + File.separator + classid;
                    LogUtil.e("Database", "path = " + path);
                    // Sizes of the class directories are summed.
                    totolsize += FileUtils.getInstance().getFileSize(new File(path));
                }
                cursor.close();
            }
            closeDB();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // On an IllegalStateException, the size summed so far is returned.
            return totolsize;
        } finally {
            closeDB();
        }
        return totolsize;
    }

    /**
     * 根据文件名从数据库中删除对应记录
     *
     * @param filePath 文件名
     */
    public void deleteFromDB(String filePath) {
        Object[] bindArgs = {filePath};
        openDB();
        // Only rows whose filename equals the argument exactly are removed.
        db.execSQL("delete from t_blsource_info_detail where filename=?", bindArgs);
        closeDB();
    }

    /**
     * 从数据库中删除所有记录
     */
    public void deleteAll() {
        openDB();
        // Removes every row but keeps the table, so inserts keep working afterwards.
        db.execSQL(DELETE_T_BLSOURCE_INFO_DETAIL_SQL);
        closeDB();
    }
}
