/*
 * Named wrappers, one per update-dialog event, that send statistics through staRequest to
 * Norvomex.onCocosTongJiOnGlThread. Each passes the same literal as event name and key, and
 * UpdateManager passes the model id as taskId.
 */
package com.norvomex.main.manager;

import com.norvomex.main.Norvomex;

public class UpdateStaticsManager {
    /**
     * 强制更新-界面曝光
     * @param taskId
     */
    public static void staUPEnforceUpExposure(String taskId){
        staRequest(taskId, "Enforce_Up_exposure", "Enforce_Up_exposure");
    }

    /**
     * 强制更新-立即更新点击
     * @param taskId
     */
    public static void staUPEnforceUpImmClick(String taskId){
        staRequest(taskId, "Enforce_Up_Imm_click", "Enforce_Up_Imm_click");
    }

    /**
     * 强制更新-更新重试点击
     * @param taskId
     */
    public static void staUPEnforceUpReclick(String taskId){
        staRequest(taskId, "Enforce_Up_Re_click", "Enforce_Up_Re_click");
    }

    /**
     * 强制更新-退出安装点击
     * @param taskId
     */
    public static void staUPEnforceUpBreakImmClick(String taskId){
        staRequest(taskId, "Enforce_Up_Break_Imm_click", "Enforce_Up_Break_Imm_click");
    }

    /**
     * 强制更新-退出安装重试点击
     * @param taskId
     */
    public static void staUPEnforceUpBreakReClick(String taskId){
        staRequest(taskId, "Enforce_Up_Break_Re_click", "Enforce_Up_Break_Re_click");
    }

    /**
     * 普通更新-更新-界面曝光
     * @param taskId
     */
    public static void staUPSteerUpExposure(String taskId){
        staRequest(taskId, "Steer_Up_exposure", "Steer_Up_exposure");
    }

    /**
     * 普通更新-更新-立即更新点击
     * @param taskId
     */
    public static void staUPSteerUpImmClick(String taskId){
        staRequest(taskId, "Steer_Up_Imm_click", "Steer_Up_Imm_click");
    }

    /**
     * 普通更新-更新-重试点击
     * @param taskId
     */
    public static void staUPSteerUpReClick(String taskId){
        staRequest(taskId, "Steer_Up_Re_click", "Steer_Up_Re_click");
    }

    /**
     * 普通更新-安装-界面曝光
     * @param taskId
     */
    public static void staUPSteerUpGuideExposure(String taskId){
        staRequest(taskId, "Steer_Up_Guide_exposure", "Steer_Up_Guide_exposure");
    }

    /**
     * 普通更新-安装-立即安装点击
     * @param taskId
     */
    public static void staUPSteerUpGuideImmClick(String taskId){
        staRequest(taskId, "Steer_Up_Guide_Imm_click", "Steer_Up_Guide_Imm_click");
    }

    /**
     * 普通更新-安装-重试点击
     * @param taskId
     */
    public static void staUPSteerUpGuideReClick(String taskId){
        staRequest(taskId, "Steer_Up_Guide_Re_click", "Steer_Up_Guide_Re_click");
    }

    /**
     * 强制更新-取消点击
     * @param taskId
     */
    public static void staUPEnforceUpAgClick(String taskId){
        staRequest(taskId, "Enforce_Up_Ag_click", "Enforce_Up_Ag_click");
    }

    /**
     * 强制更新-退出安装取消点击
     * @param taskId
     */
    public static void staUPEnforceUpBreakAgClick(String taskId){
        staRequest(taskId, "Enforce_Up_Break_Ag_click", "Enforce_Up_Break_Ag_click");
    }

    /**
     * 强制更新-下载失败
     * @param taskId
     */
    public static void staUPEnforceUpDloadMiss(String taskId){
        staRequest(taskId, "Enforce_Up_Dload_Miss", "Enforce_Up_Dload_Miss");
    }

    /**
     * 普通更新-下载失败
     * @param taskId
     */
    public static void staUPSteerUpDloadMiss(String taskId){
        staRequest(taskId, "Steer_Up_Dload_Miss", "Steer_Up_Dload_Miss");
    }

    /**
     * 检测更新-已是最新版本提示曝光
     * @param taskId
     */
    public static void staUPCheckUpToastExposure(String taskId){
        // Called by UpdateManager.showUpdateDialog2 just before the setup-page latest-version
        // toast, when a context is set.
        staRequest(taskId, "Check_Up_toast_exposure", "Check_Up_toast_exposure");
    }

    /**
     * 检测更新点击
     * @param taskId
     */
    public static void staUPCheckUpdatesClick(String taskId){
        // Called by UpdateManager.showUpdateDialog2 for every non-null model while the from-type
        // is 1, before any dialog decision.
        staRequest(taskId, "Check_Updates_click", "Check_Updates_click");
    }

    /**
     * An empty eventName sends nothing. Example: taskId "42" with key "Check_Updates_click" sends
     * "Check_Updates_click_42"; an empty taskId sends the key alone.
     */
    private static void staRequest(String taskId,String eventName,String key){
        if (eventName.length() > 0){
            if (taskId.length() > 0)
                Norvomex.onCocosTongJiOnGlThread(eventName, key + "_" + taskId);
            else
                Norvomex.onCocosTongJiOnGlThread(eventName, key);
        }
    }
}
