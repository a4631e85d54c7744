package com.norvomex.main.model;

import org.json.JSONObject;

/**
 * The "vinfo" part of a version check reply, kept in AppConst.mVersionData for VersionInfoView.
 * haveversion "1" means a newer version; flag "0"/"1" is an optional update, "2" a forced one.
 */
public class VersionData {
    private String haveversion = "0";
    private String flag = "";
    private String link = "";
    private String mDesc = "";

    public void parseMsg(JSONObject vinfo) {
        flag = vinfo.optString("flag");
        link = vinfo.optString("link");
        mDesc = vinfo.optString("desc");
    }

    public String getHaveversion() {
        return haveversion;
    }

    public void setHaveversion(String haveversion) {
        this.haveversion = haveversion;
    }

    public String getFlag() {
        return flag;
    }

    public String getLink() {
        return link;
    }

    public String getmDesc() {
        return mDesc;
    }
}
