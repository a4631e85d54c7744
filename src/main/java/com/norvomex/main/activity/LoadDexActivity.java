/*
 * Shows a blank full-screen window while a pooled thread runs MultiDex.install. It then stores a
 * dexoptdone flag in preferences named after the app version and ends the process; a failure also
 * ends it.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.norvomex.main.util.ThreadPoolUtil;

public class LoadDexActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which setContentView below
        // does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0,0);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View leakingView = new View(LoadDexActivity.this);
        setContentView(leakingView);

        ThreadPoolUtil.execute(() -> {
            // 捕获安装可能出现的问题，避免引起崩溃
            try{
                System.currentTimeMillis();
                MultiDex.install(LoadDexActivity.this.getApplication());
                PackageInfo packageInfo = getPackageInfo(LoadDexActivity.this);
                SharedPreferences preferences = getSharedPreferences(packageInfo.versionName, Context.MODE_MULTI_PROCESS);
                // commit() writes synchronously, so the flag is on disk before System.exit runs.
                // MODE_MULTI_PROCESS lets another process reading this file see it.
                preferences.edit().putBoolean("dexoptdone", true).commit();
                killCurrentProcess();
            }catch (Exception e){
                killCurrentProcess();
            }
        });
    }

    /**
     * 获取应用包信息
     *
     * @param context
     * @return
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure an empty PackageInfo is returned, and its versionName is null.
            return new PackageInfo();
        }
        return pi;
    }

    private void killCurrentProcess() {
        finish();
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
    }
}
