/*
 * Bundles a push message's JSON text, its task and message ids and an icon bitmap. The constructor
 * sets all four, no setter changes them afterwards, and the getter hands back the same Bitmap
 * object rather than a copy.
 */
package com.norvomex.main.model;

import android.graphics.Bitmap;

/**
 * A push message with its downloaded icon, handed from NotifyPushUtil to Norvomex (message 44).
 */
public class PushBean {
    private String jsondata;
    private String taskid;
    private String messageid;
    private Bitmap iconBitmap;

    public PushBean(String jsondata, String taskid, String messageid, Bitmap iconBitmap) {
        this.jsondata = jsondata;
        this.taskid = taskid;
        this.messageid = messageid;
        this.iconBitmap = iconBitmap;
    }

    public String getJsondata() {
        return jsondata;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getMessageid() {
        return messageid;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }
}
