/*
 * Plain holder for two date strings with getters and setters; both start empty rather than null,
 * and nothing here formats, parses or compares them.
 */
package com.norvomex.main.service.update.model;

public class UpdateRecordModel {
    public String lastInstallPopDate = "";          // 最近一次弹出安装提示框的日期

    public String getLastPopDate() {
        return lastPopDate;
    }

    public void setLastPopDate(String lastPopDate) {
        this.lastPopDate = lastPopDate;
    }

    public String lastPopDate = "";                 // 最近一次弹出更新框的日期

    public String getLastInstallPopDate() {
        return lastInstallPopDate;
    }

    public void setLastInstallPopDate(String lastInstallPopDate) {
        this.lastInstallPopDate = lastInstallPopDate;
    }
}
