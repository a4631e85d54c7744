package com.norvomex.main.common.animation;

import android.graphics.Bitmap;

/**
 * A decoded frame kept in a movie clip's cache: the picture name and its bitmap.
 */
public class McData {
    public String picName;
    public Bitmap bmd;

    public McData(String picName, Bitmap bmd) {
        this.picName = picName;
        this.bmd = bmd;
    }
}
