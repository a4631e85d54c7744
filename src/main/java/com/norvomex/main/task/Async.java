package com.norvomex.main.task;

import android.content.Context;

import com.norvomex.main.AppConst;
import com.norvomex.main.util.LogUtil;

/**
 * Downloads the zip of a listed content item (index, id) and hands it to UnzipFromPhoneActivity,
 * as SrcLoadAsync does. The bag download state goes back to "not downloading" when it ends.
 */
public class Async extends SrcLoadAsync {
    private final Context context;
    private final int index;
    private final String id;

    public Async(Context context, String url, int index, String id) {
        super(url, null);
        this.context = context;
        this.index = index;
        this.id = id;
    }

    @Override
    protected void onEnd(boolean ok) {
        LogUtil.i("Async", "download end index:" + index + ",id:" + id + ",ok:" + ok);
        AppConst.BAG_DOWNLOAD_STATE = AppConst.BAG_NOTDOWNLOAD;
        if (ok) startUnzip(context);
    }
}
