/*
 * Decides whether to show an update dialog, show a latest-version toast, or do nothing, and
 * returns "1" when a dialog is shown synchronously and "0" otherwise. checkAllUpdateTask stores
 * the context and from-type in shared fields, then tries the cached models in
 * UpdateService.updateModelList, or re-shows the dialog while DownloadService reports a download.
 * Failing both, it asks UpdateService for a model and routes the result through showUpdateDialog2.
 * A JSON pop record with per-day dates stops normal and install dialogs from reappearing on the
 * same day. autoDeleteInstalledAPK separately removes a saved package file on a worker thread.
 */
package com.norvomex.main.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.MySetupActivity;
import com.norvomex.main.service.update.CheckUpdateInterface;
import com.norvomex.main.service.update.UpdateService;
import com.norvomex.main.service.update.model.UpdateAutoDeleteModel;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.service.update.model.UpdateRecordModel;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.CheckUpdateView;

import java.io.File;

public class UpdateManager {
    /**
     * Static, so every instance and every pending network callback reads the type set by the most
     * recent checkAllUpdateTask call; the values 0 to 4 each pick a different branch there.
     */
    public static int mFromType = 0;

    /**
     * Model last chosen for display; checkAllUpdateTask reuses it to re-show the dialog during a
     * download and clears it before a fresh lookup.
     */
    private UpdateModel currentModel;
    private Context currentContext = null;
    /**
     * The single dialog kept open; showUpdateDialog closes the previous one before creating a new
     * one.
     */
    private CheckUpdateView currentUpdateView = null;

    private static boolean isFromStartApp(){
        return mFromType == 1;
    }

    private static boolean isFromSetup(){
        return mFromType == 4;
    }

    /**
     * With needRunOnUiThread the toast is posted to the UI thread for any context; without it the
     * toast appears only when the context is a MySetupActivity. The message text depends on a
     * device check.
     */
    private void showAlreadyLastestVersionPrompt(boolean needRunOnUiThread) {
        LogUtil.i("XBL_BASE","UpdateManager showAlreadyLastestVersionPrompt--->");
        if(needRunOnUiThread)
            Norvomex.execOnUiThread(new Runnable() {
                public void run() {
                    String msg = Utils.isXiaomiDevice()?"已是最新版本":"小伴龙：已是最新版本";
                    Toast.makeText(currentContext, msg, Toast.LENGTH_LONG).show();
                }
            });
        else
            if (currentContext instanceof MySetupActivity){
                String msg = Utils.isXiaomiDevice()?"已是最新版本":"小伴龙：已是最新版本";
                Toast.makeText(currentContext, msg, Toast.LENGTH_LONG).show();
            }
    }

    /**
     * Returns "1" only when showUpdateDialog is reached. A null model means no update and gives
     * the latest-version prompt; any exception is printed and yields "0".
     */
    private String showUpdateDialog2(UpdateModel model, boolean needRunOnUiThread){
        try{
            LogUtil.i("XBL_UPDATE","showUpdateDialog--->");

            if (model == null){
                showAlreadyLastestVersionPrompt(needRunOnUiThread);
                return "0";
            }
            // 获得最新更新的信息model和内容，准备提示用户是否更新
            currentModel = model;

            // 统计检测更新点击
            if (mFromType == 1) UpdateStaticsManager.staUPCheckUpdatesClick(model.id);

            // Types 2 and 3 never show a server result here; they only display cached matches in
            // checkAllUpdateTask.
            if (mFromType == 2 || mFromType == 3) return "0";
            // 需要更新的情况
            if(model.status != 0)
            {
                // 取出last的更新信息来，先只考虑普通更新的弹窗情况
                String lastPopInfoJson = Utils.getLastPopNormalUpdateRecord();
                // The daily gate applies only to status 1 and not from the setup page; other
                // nonzero statuses go straight to the dialog.
                if (!TextUtils.isEmpty(lastPopInfoJson) && !isFromSetup() && model.status == 1)
                {
                    try{
                        Gson gson = new Gson();
                        UpdateRecordModel recordModel = gson.fromJson(lastPopInfoJson, UpdateRecordModel.class);
                        String currentDateString = Utils.currentDayString();
                        // Example: lastPopDate equals today and the model is not guide type, so
                        // this returns "0". A guide-type model or an empty date string skips this
                        // check.
                        if (currentDateString.isEmpty() || model.isGuideDialogType() || !currentDateString.equals(recordModel.lastPopDate))
                        {}// 今天还没有显示更新弹窗
                        else
                        {
                            LogUtil.i("XBL_UPDATE","showUpdateDialog--->ever show normal update dialog!need't show update dialog!");
                            return "0";
                        }

                        // Same gate for guide-type (install) models, compared against
                        // lastInstallPopDate instead.
                        if (currentDateString.isEmpty() || !model.isGuideDialogType() || !currentDateString.equals(recordModel.lastInstallPopDate))
                        {}//　今天还没有显示安装弹窗
                        else
                        {
                            LogUtil.i("XBL_UPDATE","showUpdateDialog--->ever show install update dialog!need't show install dialog!");
                            return "0";
                        }
                    }catch (Exception e){}
                }
                showUpdateDialog(model, needRunOnUiThread);
                return "1";
            }
            else{
                // 无需更新，设置页检测时提示已是最新版本
                if(isFromSetup()){
                    if (currentContext != null){
                        UpdateStaticsManager.staUPCheckUpToastExposure(model.id);
                        showAlreadyLastestVersionPrompt(needRunOnUiThread);
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}

        return "0";
    }

    public void dismissUpdateDialog(){
        if(currentUpdateView != null && currentContext != null){
            currentUpdateView.performClickClose();
        }
    }

    /**
     * The old view is closed only when both it and the context are non-null.
     */
    private void showUpdateDialog(final UpdateModel model, boolean needRunOnUiThread) {
        if(needRunOnUiThread)
            Norvomex.execOnUiThread(new Runnable() {
                public void run() {
                    if(currentUpdateView != null && currentContext != null)
                        currentUpdateView.performClickClose();
                    currentUpdateView = new CheckUpdateView(currentContext);
                    currentUpdateView.show(model);
                }
            });
        else
        {
            if(currentUpdateView != null && currentContext != null)
                currentUpdateView.performClickClose();
            currentUpdateView = new CheckUpdateView(currentContext);
            currentUpdateView.show(model);
        }
    }

    /**
     * The network path returns "0" even if its callback later shows a dialog. A null context
     * returns "0" after fromType has already been stored.
     */
    public String checkAllUpdateTask(Context context, int fromType, int subgroupId, boolean needRunOnUiThread){
        LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->fromType:" + fromType + ",subgroupId:" + subgroupId);
        currentContext = context;
        mFromType = fromType;
        if (context == null)
        {
            return "0";
        }

        // Type 0 with cached models shows the first guide-type model whose install dialog was not
        // already shown today and never sends a request; with an empty list it falls through to
        // the later branches.
        if (mFromType == 0 && UpdateService.updateModelList.size() > 0){
            for(final UpdateModel model : UpdateService.updateModelList){
                LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->fromType is 1 or 4" );
                if (model.isGuideDialogType()){
                    // 今天已显示过安装弹窗则不再显示
                    boolean showDialog = true;
                    try{
                        String lastPopInfoJson = Utils.getLastPopNormalUpdateRecord();
                        if (!TextUtils.isEmpty(lastPopInfoJson)){
                            Gson gson = new Gson();
                            UpdateRecordModel recordModel = gson.fromJson(lastPopInfoJson, UpdateRecordModel.class);
                            String currentDateString = Utils.currentDayString();
                            // Example: lastInstallPopDate equals today, so this model is skipped
                            // and the loop moves to the next one.
                            if (!currentDateString.isEmpty() && currentDateString.equals(recordModel.lastInstallPopDate))
                            {
                                showDialog = false;
                                LogUtil.i("XBL_UPDATE","showUpdateDialog--->ever show install update dialog!need't show install dialog!(fromtype==0)");
                            }
                        }
                    }catch (Exception e){}
                    if (showDialog)
                    {
                        showUpdateDialog(model, needRunOnUiThread);
                        return "1";
                    }
                }
            }
            return "0";
        }
        // 正在下载时重新显示下载界面
        else if(mFromType != 1 && DownloadService.isDownloading && currentModel != null){
            LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->is downloading!");
            showUpdateDialog(currentModel, needRunOnUiThread);
            return mFromType==4?"0":"1";
        }
        // Cleared so that only a model chosen below, or one passed to showUpdateDialog2, is reused
        // by the download branch.
        currentModel = null;
        if (UpdateService.updateModelList.size() > 0){
            for(final UpdateModel model : UpdateService.updateModelList){
                // Types 1 and 4 hand the first model with a matching fromType to showUpdateDialog2
                // and its daily gate. Types 2 and 3 also need status 1 or 2, and type 3 a matching
                // subgroupId, and they bypass the gate.
                if (mFromType == 1 || mFromType == 4){
                    LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->fromType is 1 or 4" );
                    if (model.fromType == mFromType)
                        return showUpdateDialog2(model, needRunOnUiThread);
                }
                else if (mFromType == 2){
                    LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->fromType is 2" );
                    if (model.fromType == mFromType && (model.status == 1 || model.status == 2)){
                        currentModel = model;
                        showUpdateDialog(model, needRunOnUiThread);
                        return "1";
                    }
                }
                else if (mFromType == 3){
                    LogUtil.i("XBL_UPDATE","checkAllUpdateTask--->fromType is 3" );
                    if (model.fromType == mFromType && model.subgroupId == subgroupId && (model.status == 1 || model.status == 2)){
                        currentModel = model;
                        showUpdateDialog(model, needRunOnUiThread);
                        return "1";
                    }
                }
            }
        }

        // Reached when no cached model matched. The callbacks read mFromType when they run, and a
        // later check may have changed it by then.
        UpdateService.getInstance().requestCheckUpdate(fromType, subgroupId, new CheckUpdateInterface() {
            @Override
            public void onSuccess(UpdateModel model) {
                showUpdateDialog2(model, needRunOnUiThread);
            }

            @Override
            public void onError(int code, String message) {
                if(mFromType == 3)
                {
                    // Type 3 reports the failure to the Cocos side as a command JSON on the GL
                    // thread.
                    JavaUtil.transValueToCocosOnGlThread("{\"cmd\":23}");
                }
                if(mFromType == 4 && currentContext instanceof MySetupActivity){
                    LogUtil.i("XBL_BASE","UpdateManager checkAllUpdateTask requestCheckUpdate onError--->");
                    Toast.makeText(currentContext, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        return "0";
    }

    public void unbindUpdateService(){
        // The download service is unbound before the dialog is closed.
        if(currentUpdateView != null && currentContext != null) {
            currentUpdateView.unBindDownloadService();
            currentUpdateView.performClickClose();
        }
    }

    /**
     * The try covers only the submission to the pool; an exception thrown inside the task is not
     * caught here.
     */
    public void autoDeleteInstalledAPK(Context context){
        try{
            currentContext = context;
            ThreadPoolUtil.execute(() -> {

                String autoDeleteJson = Utils.getCheckUpdateAutoDelete();
                UpdateAutoDeleteModel autoDeleteModel = new Gson().fromJson(autoDeleteJson, UpdateAutoDeleteModel.class);
                String currentVersion = Utils.getAppVersionName(currentContext);
                // 已安装的app是自动删除的类型并且当前版本号与自动删除版本号相等则删除
                if (autoDeleteModel != null && autoDeleteModel.version.length() > 0 && autoDeleteModel.autoDelete == 1 && currentVersion != null && currentVersion.equals(autoDeleteModel.version))
                {
                    File file = new File(autoDeleteModel.savePath, autoDeleteModel.fileName);
                    // 文件存在则直接删除
                    if (file.exists())
                    {
                        LogUtil.w("xbl-locate-bug UpdateManager delete filepath:"+file.getAbsolutePath());
                        file.delete();
                    }
                }
            });

        }catch (Exception e){}
    }


}
