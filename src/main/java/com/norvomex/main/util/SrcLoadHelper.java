/*
 * Starts a content download after checking the network and the content's state, showing a confirm
 * dialog where needed, and reports progress and outcome codes to Norvomex on its GL thread.
 * startLoadOnUiThread stores the chosen ContentVo in AppConst.downLoadingContentVo, which tryLoad
 * later reads to start SrcLoadAsync on a new thread with an OnProgress callback. Each dialog's
 * confirm button calls tryLoad, and its dismiss buttons report a distinct state code through
 * setNetState. checkVipResLeftTime separately sends a list request and waits for one of two local
 * broadcasts to push the remaining VIP time to Norvomex.
 */
package com.norvomex.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.task.SrcLoadAsync;
import com.norvomex.main.common.dataclond.SrcLoadProgress;

public class SrcLoadHelper {
    private static final String TAG = "SrcLoadHelper";

    private static SrcLoadHelper instance = null;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static SrcLoadHelper getInstance() {
        if (instance == null)
            instance = new SrcLoadHelper();
        return instance;
    }

    /**
     * Holds the task last started by tryLoad, so stopLoad can close it.
     */
    private SrcLoadAsync asyncLoad = null;

    /**
     * Does nothing if no ContentVo matches the type and id. Otherwise each path either reports a
     * state code at once or ends in tryLoad or a dismiss code.
     */
    public void startLoadOnUiThread(int type, String id) {
        Log.i(TAG, "startLoadOnUiThread " + type + ", " + id);
        ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(type, id);
        if (contentVo != null) {
            AppConst.downLoadingContentVo = contentVo;
            // A CheckNet result of 0 shows a toast and reports code 1 without starting a load.
            if (CheckNet.checkNet(Norvomex.instance) == 0) {
                Utils.setToast(Norvomex.instance, Norvomex.instance.getString(R.string.nonetwork), 10.0F);
                setNetState(1);
            } else {
                // Content state 2 always prompts, whatever the network type, and declining reports
                // code 3.
                if (contentVo.getContentDecState() == 2) {
                    DialogAdapter da = new DialogAdapter() {
                        @Override
                        public void onLeftClick() {
                            setNetState(3);
                        }

                        @Override
                        public void onRightClick() {
                            tryLoad();
                        }

                        @Override
                        public void onCloseClick() {
                            setNetState(3);
                        }
                    };
                    da.putParameter("leftCommandRid", R.string.nextupdate);
                    da.putParameter("rightCommandRid", R.string.ok);
                    da.putParameter("leftColor", Color.parseColor("#000000"));
                    da.putParameter("fontBold", true);
                    da.putParameter("promptSize", 11);
                    da.putParameter("promptRId", R.string.updateprompt);
                    DialogFactory.showSimplePromptDialog(Norvomex.instance, da);
                } else {
                    // The count is kept by BaseApplication, so the limit spans calls. With the
                    // limit of 5, a stored count of 4 still prompts and stores 5, and the next
                    // state-3 call falls through to the network check.
                    int repairTipCount = BaseApplication.INSTANCE.getRepairTipCount();
                    int repairLimit = LogUtil.DEBUG ? 100 : 5;
                    if (contentVo.getContentDecState() == 3 && repairTipCount < repairLimit) {
                        BaseApplication.INSTANCE.setRepairTipCount(repairTipCount + 1);
                        DialogAdapter da = new DialogAdapter() {
                            @Override
                            public void onLeftClick() {
                                setNetState(4);
                            }

                            @Override
                            public void onRightClick() {
                                tryLoad();
                            }

                            @Override
                            public void onCloseClick() {
                                setNetState(4);
                            }
                        };
                        da.putParameter("leftCommandRid", R.string.cancel);
                        da.putParameter("rightCommandRid", R.string.continuerepair);
                        da.putParameter("leftColor", Color.parseColor("#000000"));
                        da.putParameter("fontBold", true);
                        da.putParameter("promptSize", 11);
                        da.putParameter("promptRId", R.string.repairpromt);
                        DialogFactory.showSimplePromptDialog(Norvomex.instance, da);
                    } else if (CheckNet.checkNet(Norvomex.instance) == 2) {
                        tryLoad();
                    } else {
                        DialogAdapter da = new DialogAdapter() {
                            @Override
                            public void onLeftClick() {
                                setNetState(2);
                            }

                            @Override
                            public void onRightClick() {
                                tryLoad();
                            }

                            @Override
                            public void onCloseClick() {
                                setNetState(2);
                            }
                        };
                        da.putParameter("leftCommandRid", R.string.cancel);
                        da.putParameter("rightCommandRid", R.string.continuedownload);
                        da.putParameter("leftColor", Color.parseColor("#000000"));
                        da.putParameter("fontBold", true);
                        da.putParameter("promptSize", 11);
                        da.putParameter("promptRId", R.string.nowifiprompt);
                        DialogFactory.showSimplePromptDialog(Norvomex.instance, da);
                    }
                }
            }
        }
    }

    /**
     * Reads the shared content set by startLoadOnUiThread, so it does nothing until that has
     * stored a ContentVo.
     */
    private void tryLoad() {
        if (AppConst.downLoadingContentVo != null) {
            Log.i(TAG, "tryLoad fileUrl:" + AppConst.downLoadingContentVo.getFileUrl());
            // Reports code 0 before the worker thread starts, so the state changes before any
            // progress callback can arrive.
            setNetState(0);
            asyncLoad = new SrcLoadAsync(AppConst.downLoadingContentVo, new OnProgress());
            new Thread(asyncLoad).start();
        }
    }

    /**
     * Nulling the field makes a second call a no-op.
     */
    public void stopLoad() {
        if (asyncLoad != null) {
            asyncLoad.close();
            asyncLoad = null;
        }
    }

    /**
     * The state is handed to Norvomex through execOnGLThread rather than set from the calling
     * thread.
     */
    private void setNetState(int state) {
        final int newState = state;
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.setNetState(newState);
            }
        });
    }

    /**
     * Shared between checkVipResLeftTime and the receiver, which reads it when the broadcast
     * arrives.
     */
    private ContentVo checkVipResContentVo = null;

    public void checkVipResLeftTime(int type, String name) {
        Norvomex.execOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Norvomex.instance, "获取服务器时间……", Toast.LENGTH_LONG).show();
            }
        });
        checkVipResContentVo = BaseApplication.INSTANCE.getContentVo(type, name);
        // The list reply refreshes the server time; its end is told by the list broadcasts.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"DOWNLOAD_ERJI_LIST_SUCCESS",
                "DOWNLOAD_ERJI_LIST_FAILURE"}, new OnGetRealTimeEnd());
        BaseApplication.INSTANCE.sendStatisticsErjiRequest(true, 0);
    }

    /**
     * Unregisters itself on the first broadcast it gets, so each request is handled once. The
     * success action maps to 1 and anything else to 0.
     */
    private class OnGetRealTimeEnd extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcast.getLocalBroadcast().unregisterReceiver(this);
            handle("DOWNLOAD_ERJI_LIST_SUCCESS".equals(intent.getAction()) ? 1 : 0);
        }

        public void handle(int msgType) {
            if (msgType == 1) {
                // A left time of zero or more also shows a toast. Every value, negative ones
                // included, is passed on to Norvomex.
                int leftTime = checkVipResContentVo.getVipResLeftTimeSecond();
                if (leftTime >= 0)
                    Toast.makeText(Norvomex.instance, "还没到开放时间，敬请期待", Toast.LENGTH_LONG).show();
                Norvomex.setVipResLeftTimeSecond(leftTime);
            } else {
                Toast.makeText(Norvomex.instance, "网络连接失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class OnProgress implements SrcLoadProgress {
        @Override
        public void handle(long loadSize, long totalSize) {
            // Computed in long so loadSize * 100 cannot overflow int. A totalSize of 0 or less
            // gives 0 instead of dividing by zero. For example, 50 of 200 bytes gives 25.
            int percent = totalSize > 0 ? (int) (loadSize * 100 / totalSize) : 0;
            Log.i(TAG, "SrcLoadProgress " + percent);
            // Capped at 99, so progress reports never send 100. For example, 200 of 200 gives 100,
            // which is sent as 99.
            final int progress = percent >= 100 ? 99 : percent;
            Norvomex.execOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Norvomex.setLoadProgress(progress);
                }
            });
        }
    }
}
