/*
 * Holds one bead entry: its icon, cycle and total counts, ids, bag identifiers, used flag and
 * stored timestamp. Two setters fill in derived state. setIcon sets iconName and iconFilePath from
 * the icon URL, and setTm sets gainDateTime from the timestamp. Those getters therefore return
 * null until the matching setter has run. The constructor that takes a String assigns icon
 * directly, so it leaves iconName and iconFilePath null.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;

import java.util.Calendar;
import java.util.Date;

public class SpiritBead {

    private String icon;
    private String iconName;
    private String iconFilePath;
    private int cycle;//	第几周期
    private int total;//	拥有总数
    private long tm;//	存入数据表的时间
    private int duration;
    private boolean used;

    public int getBeadId() {
        return beadId;
    }

    public void setBeadId(int beadId) {
        this.beadId = beadId;
    }

    public int getRewardBeadId() {
        return rewardBeadId;
    }

    public void setRewardBeadId(int rewardBeadId) {
        this.rewardBeadId = rewardBeadId;
    }

    private int beadId;
    private int rewardBeadId;

    private String bagId;
    private int bagType;

    //获得的日期时间（年月日时分秒）
    private String gainDateTime;

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getBagType() {
        return bagType;
    }

    public void setBagType(int bagType) {
        this.bagType = bagType;
    }

    public String getBagId() {
        return bagId;
    }

    public void setBagId(String bagId) {
        this.bagId = bagId;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
        // The Date taken from Calendar is fully overwritten by setTime, so only tm counts. tm is
        // read as epoch milliseconds and formatted with millisecond precision using the pattern
        // shown.
        Date time = Calendar.getInstance().getTime();
        time.setTime(tm);
        gainDateTime = Settings.getFormatter("yyyy-MM-dd HH:mm:ss.SSS").format(time);
    }

    public SpiritBead(String icon) {
        super();
        this.icon = icon;
    }

    public SpiritBead() {
        super();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
        try {
            // A null or empty icon returns early and leaves any earlier iconName and iconFilePath
            // unchanged.
            if (TextUtils.isEmpty(icon)) {
                return;
            }
            // The name is the text after the last "/", e.g. ".../img/bead3.png" gives "bead3.png",
            // placed under AppConst.LINGZHU_DIRECTORY. An icon without "/" is used whole, because
            // lastIndexOf returns -1 and substring starts at 0.
            iconName = this.icon.substring(this.icon.lastIndexOf("/") + 1);
            iconFilePath = AppConst.LINGZHU_DIRECTORY + iconName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIconName() {
        return iconName;
    }

    public String getIconFilePath() {
        return iconFilePath;
    }

    public String getGainDateTime() {
        return gainDateTime;
    }
}
