/*
 * Shows an update prompt driven by the version record in AppConst.mVersionData. showVersionPrompt
 * picks an optional dialog (statisticsDialog) or a single-button dialog (exitDialog) from the
 * record's flag. Both dialogs can call update, which opens the record's link with an ACTION_VIEW
 * intent. The context must be an Activity, because it is cast to one for startActivity and finish.
 */
package com.norvomex.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.LogUtil;

public class VersionInfoView {
    Context context;

    public VersionInfoView(Context context) {
        this.context = context;
    }

    /**
     * Shows nothing when there is no record or haveversion is "0". Flag "0" shows the optional
     * dialog only when showFlag is false, "1" always shows it, "2" shows the exit dialog, and any
     * other flag shows nothing.
     */
    public void showVersionPrompt(boolean showFlag) {
        if ((AppConst.mVersionData == null) || AppConst.mVersionData.getHaveversion().equals("0"))
            return;

        LogUtil.d("VersionInfoView", "AppConst.mVersionData.getFlag() " + AppConst.mVersionData.getFlag());
        if (AppConst.mVersionData.getFlag().equals("0")) {
            if (!showFlag) {
                statisticsDialog();
            }

        } else if (AppConst.mVersionData.getFlag().equals("1")) {
            statisticsDialog();
        } else if (AppConst.mVersionData.getFlag().equals("2")) {
            exitDialog();
        }
    }

    private void statisticsDialog() {
        if (AppConst.mVersionData != null) {
            // Only the right button, labelled update now, has a handler here, and it opens the
            // version link.
            DialogFactory.showVersionUpdateDialog(context, new DialogAdapter() {
                @Override
                public void onRightClick() {
                    update(AppConst.mVersionData.getLink());
                }
            }.putParameter("leftCommandRid", R.string.goahead).putParameter("hideOneButton", false)
                    .putParameter("rightCommandRid", R.string.update_now)
                    .putParameter("prompt", AppConst.mVersionData.getmDesc()));
        }
    }

    private void exitDialog() {
        // The close action opens the link, while the single button, labelled update now, finishes
        // the Activity and sends a message with what = 15 to the UI handler.
        DialogFactory.showVersionUpdateDialog(context,new DialogAdapter() {
            @Override
            public void onCloseClick() {
                update(AppConst.mVersionData.getLink());
            }

            @Override
            public void onLeftClick() {
                ((Activity)context).finish();

                Message msg = new Message();
                msg.what = 15;
                AppConst.getUIHandler().sendMessage(msg);
            }
        }.putParameter("closeEnabled", true).putParameter("hideOneButton", true)
                .putParameter("leftCommandRid", R.string.update_now)
                .putParameter("prompt", AppConst.mVersionData.getmDesc()));
    }

    /**
     * Uri.parse turns the link into the intent's data, so the system picks an app able to view it.
     */
    private void update(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        ((Activity) context).startActivity(intent);
    }


}
