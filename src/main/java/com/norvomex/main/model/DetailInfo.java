/*
 * Holds one schedule row for a resource file: ids, names, times, audience fields and usage limits.
 * It also holds a type and two params for each of minute, hour, week, day, month and year. The
 * class declares only getters and assigns no field itself, so a fresh instance reads 0, 0L or
 * null. The getters return the stored values directly, with no conversion, defaults or checks.
 */
package com.norvomex.main.model;

/**
 * A row of t_blsource_info_detail: a resource file and the schedule (type and two params per
 * time unit, limits) that decides when it is played.
 */
public class DetailInfo {
    private int sourceid;
    private String sourcename;
    private String filename;
    /**
     * addtime, expiredtime and lastdotime are longs while the other numbers are ints; the class
     * fixes no unit for them.
     */
    private long addtime;
    private long expiredtime;
    private int operid;
    private int typeid;
    private int classid;
    /**
     * age, city, gender, weight and weightstep are stored as plain values; nothing in this class
     * compares them with anything.
     */
    private int age;
    private String city;
    private int gender;
    private int weight;
    private int weightstep;
    /**
     * The six time units share one three-int shape, a type followed by param1 and param2; this
     * class attaches no meaning to these numbers, so their encoding is up to the code that reads
     * them.
     */
    private int minutetype;
    private int minuteparam1;
    private int minuteparam2;
    private int hourtype;
    private int hourparam1;
    private int hourparam2;
    private int weektype;
    private int weekparam1;
    private int weekparam2;
    private int daytype;
    private int dayparam1;
    private int dayparam2;
    private int monthtype;
    private int monthparam1;
    private int monthparam2;
    private int yeartype;
    private int yearparam1;
    private int yearparam2;
    /**
     * dodatetype, daydolimit and alldolimit are read back unchanged; no limit is enforced here.
     */
    private int dodatetype;
    private long lastdotime;
    private int daydolimit;
    private int alldolimit;

    public int getSourceid() {
        return sourceid;
    }

    public String getSourcename() {
        return sourcename;
    }

    public String getFilename() {
        return filename;
    }

    public long getAddtime() {
        return addtime;
    }

    public long getExpiredtime() {
        return expiredtime;
    }

    public int getOperid() {
        return operid;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getClassid() {
        return classid;
    }

    public int getAge() {
        return age;
    }

    /**
     * Like the other String getters, this returns null when the field was never assigned.
     */
    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public int getWeight() {
        return weight;
    }

    public int getWeightstep() {
        return weightstep;
    }

    public int getMinutetype() {
        return minutetype;
    }

    public int getMinuteparam1() {
        return minuteparam1;
    }

    public int getMinuteparam2() {
        return minuteparam2;
    }

    public int getHourtype() {
        return hourtype;
    }

    public int getHourparam1() {
        return hourparam1;
    }

    public int getHourparam2() {
        return hourparam2;
    }

    public int getWeektype() {
        return weektype;
    }

    public int getWeekparam1() {
        return weekparam1;
    }

    public int getWeekparam2() {
        return weekparam2;
    }

    public int getDaytype() {
        return daytype;
    }

    public int getDayparam1() {
        return dayparam1;
    }

    public int getDayparam2() {
        return dayparam2;
    }

    public int getMonthtype() {
        return monthtype;
    }

    public int getMonthparam1() {
        return monthparam1;
    }

    public int getMonthparam2() {
        return monthparam2;
    }

    public int getYeartype() {
        return yeartype;
    }

    public int getYearparam1() {
        return yearparam1;
    }

    public int getYearparam2() {
        return yearparam2;
    }

    public int getDodatetype() {
        return dodatetype;
    }

    public long getLastdotime() {
        return lastdotime;
    }

    public int getDaydolimit() {
        return daydolimit;
    }

    public int getAlldolimit() {
        return alldolimit;
    }
}
