package com.norvomex.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.topon.nativead.ADManager;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PermissionUtil;
import com.norvomex.main.util.SoundRecorder;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;
import com.norvomex.main.view.ToponDoubleNativeAdView;

public class XuetangWebActivity extends  BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_container;
    private ListenScrollWebview webView;
    private TextView tv_prompt_title;
    private TextView tv_prompt_memo;
    private ViewGroup bannerContainer;
    private AudioManager.OnAudioFocusChangeListener listener;
    private boolean isBannerCallOnce = false,isScreenLandscape = false;
    private int screenBigSideSize = 0;
    private int screenLittleSideSize = 0;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if(requestCode == 1000){
            hidePermissionTipsContainer();
            // Granted only when exactly one result is returned and it is granted. An empty result
            // array, as on a cancelled request, takes the denial path.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(recordTask != null){
                    ThreadPoolUtil.execute(recordTask);
                }
            }else{
                // Value 0 means the permission is granted or the system will no longer show its
                // dialog, so the settings guide is used next time. Value 1 means the system dialog
                // may still be shown. Checked again before each request.
                AppConst.applyRecordShouldShow = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ||
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO) ) ? 0 : 1;
                // The pending record task runs when the guide dialog is dismissed, whichever
                // button closed it.
                showRecordPermissionGuide(recordTask);

            }
        }
    }
    private TextView tv_prompt_title_h;
    private TextView tv_prompt_memo_h;
    private View permissionTipsContainer_h;
    private View permissionTipsContainer;
    private ViewStub vs_permission_tips_h;
    private void addPermissionTipsContainerH(){
        // The horizontal tips are only built in landscape.
        if(Utils.isOrientationPortrait(this)){
            return;
        }
        // Inflates the stub at most once. A ViewStub cannot be inflated a second time, so later
        // calls reuse the inflated view.
        if(permissionTipsContainer_h != null){
            return;
        }
        try{

            permissionTipsContainer_h = vs_permission_tips_h.inflate();
            permissionTipsContainer_h.setVisibility(View.GONE);
            permissionTipsContainer_h.setBackgroundColor(Color.TRANSPARENT);
            tv_prompt_title_h = (TextView)permissionTipsContainer_h.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo_h = (TextView)permissionTipsContainer_h.findViewById(R.id.tv_prompt_memo);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)permissionTipsContainer_h.getLayoutParams();
            if(containerParams != null){
                // Landscape layout uses the longer screen side for width and the shorter for
                // height.
                containerParams.width = Utils.getBiggerScreenSize();
                containerParams.height = Utils.getSmallerScreenSize();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void showPermissionTipsContainer(String title,String content){
        // Both tip views are hidden first, then only the one matching the current orientation is
        // shown.
        hidePermissionTipsContainer();
        if(Utils.isOrientationPortrait(this)){
            if(permissionTipsContainer != null){
                permissionTipsContainer.setVisibility(View.VISIBLE);
                tv_prompt_title.setText(title);
                tv_prompt_memo.setText(content);
            }
            if(permissionTipsContainer_h != null){
                permissionTipsContainer_h.setVisibility(View.GONE);
            }
        }else{
            if(permissionTipsContainer != null){
                permissionTipsContainer.setVisibility(View.GONE);
            }
            if(permissionTipsContainer_h != null){
                permissionTipsContainer_h.setVisibility(View.VISIBLE);
                tv_prompt_title_h.setText(title);
                tv_prompt_memo_h.setText(content);
            }
        }
    }
    private void hidePermissionTipsContainer(){
        if(permissionTipsContainer != null){
            permissionTipsContainer.setVisibility(View.GONE);
        }
        if(permissionTipsContainer_h != null){
            permissionTipsContainer_h.setVisibility(View.GONE);
        }
    }
    /**
     * Starting at -1 lets the first call pass the debounce check.
     */
    private long lastRecordTick = -1;
    private Runnable recordTask = null;
    /**
     * Runs grantedTask when recording is allowed. Otherwise it runs unGrantedTask and then either
     * requests the permission or shows the settings guide.
     */
    private void checkRecordPermissionWithTask(Runnable grantedTask,Runnable unGrantedTask){
        try{
            boolean hasPermission = PermissionUtil.hasRecordPermission(this);
            if(hasPermission){
                if(grantedTask != null){
                    grantedTask.run();
                }
            }else{
                if(unGrantedTask != null){
                    unGrantedTask.run();
                }
                addPermissionTipsContainer();
                addPermissionTipsContainerH();
                // Values -1 and 1 go through the system permission dialog. Any other value, such
                // as 0, sends the user to the settings guide.
                if(AppConst.applyRecordShouldShow == -1 || AppConst.applyRecordShouldShow == 1){
                    Norvomex.onWriteToCocosFileOnGlThread("webview"+"开始申请【麦克风】权限1",0);
                    showPermissionTipsContainer("麦克风权限","用户乐学宝使用过程中的语音识别环节");
                    PermissionUtil.applyRecordPermission(this);
                }else{
                    Norvomex.onWriteToCocosFileOnGlThread("webview"+"跳转手动打开【麦克风】权限界面2",0);
                    showRecordPermissionGuide(null);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showRecordPermissionGuide(Runnable doneDismissTask){
        LogUtil.i("XBL_SOUND_RECOG","XuetangWebActivity acceptedVoiceOnGlThread-showRecordPermissionGuide--->");
        addPermissionTipsContainer();
        addPermissionTipsContainerH();
        showPermissionTipsContainer("麦克风权限","用户乐学宝使用过程中的语音识别环节");
        DialogFactory.showSimplePromptDialog(this, new DialogAdapter() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Opens the application details settings screen for this package.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                XuetangWebActivity.this.startActivity(intent);
            }
            @Override
            public void onLeftClick() {
                boolean hasPermission = PermissionUtil.hasRecordPermission(XuetangWebActivity.this);
                if(!hasPermission){
                    mHandler.postDelayed(() -> {}, 3000);
                }
            }
            @Override
            public void onDismissDialog() {
                // The tips are hidden on every dismissal, not only after a button click.
                hidePermissionTipsContainer();
                if(doneDismissTask != null){
                    doneDismissTask.run();
                }

            }
        }.putParameter("leftCommandRid", R.string.cancel)
                .putParameter("rightCommand", "设置")
                .putParameter("rightColor",Color.parseColor("#ff0000"))
                .putParameter("leftColor",Color.parseColor("#000000"))
                .putParameter("fontBold",true)
                .putParameter("promptSize",11)
                .putParameter("textGravity",Gravity.CENTER)
                .putParameter("KEY_HAS_SHADOW_EFFECT",false)
                .putParameter("prompt", "需要麦克风权限才能录音，\n是否前往设置?"));
    }
    /**
     * Stores the record task so it can run after the permission is granted.
     */
    private void createAbnormalRecordTask(){
        recordTask = () -> {
            startRecord();
        };

    }
    private void startRecord(){
        if(System.currentTimeMillis() - lastRecordTick < 1000){//防抖动1000毫秒
            return;
        }
        lastRecordTick = System.currentTimeMillis();
        // Order matters here. Any pending message 10 is cleared and any ongoing recording is
        // stopped before the 60000 ms (60 s) message is armed and a new timestamped file is
        // started. This leaves at most one pending timer per recording.
        Utils.removeMessage(mHandler,10);
        SoundRecorder.stopRecording();
        Utils.sendEmptyMessageDelayed(mHandler,10,60000);
        SoundRecorder.startRecording(AppConst.MENU_INFO_DIRECTORY,"webview_record" + "_" + System.currentTimeMillis());
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen side sizes are refreshed before the landscape branch uses them.
        readDeviceRealSize();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.i("XBL_PAY","title-visible-set onConfigurationChanged ORIENTATION_LANDSCAPE hide title--->");
            isScreenLandscape = true;

            // In landscape, the existing params are resized to the long side by the short side. In
            // portrait, they are replaced with MATCH_PARENT FrameLayout params.
            ViewGroup.LayoutParams containerParams = rl_container.getLayoutParams();
            containerParams.width = screenBigSideSize;
            containerParams.height = screenLittleSideSize;
            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            webViewParams.width = screenBigSideSize;
            webViewParams.height = screenLittleSideSize;

            removeTitleMsg();
            Utils.sendEmptyMessage(mHandler,7);
            addBannerContainer();
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            LogUtil.i("XBL_PAY","title-visible-set onConfigurationChanged ORIENTATION_PORTRAIT show title--->");
            isScreenLandscape = false;
            removeTitleMsg();
            Utils.sendMessage(mHandler, "", 8);

            ViewGroup.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            rl_container.setLayoutParams(containerParams);

            RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
            webViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            webViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // The ad listener is only told to hide when a banner has been added and is currently
            // visible. The listener is kept as a tag on the container.
            if(isBannerCallOnce && bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE){
                Object listenerObj = bannerContainer.getTag(R.id.native_ad_listener);
                if(listenerObj != null && listenerObj instanceof ToponDoubleNativeAdView.NativeAdListener){
                    ToponDoubleNativeAdView.NativeAdListener nativeAdListener = (ToponDoubleNativeAdView.NativeAdListener)listenerObj;
                    if(nativeAdListener != null){
                        nativeAdListener.onHide();
                        if(LogUtil.LOG_DEBUG){
                            Utils.appendToYbAdLogFile("成长乐园切到竖屏状态,调原生广告隐藏接口");
                        }
                    }
                }
            }

            // Ads are paused whenever the screen turns to portrait.
            ADManager.getInstance().pauseUMFloatAd();
            ADManager.getInstance().pauseNativeModelBannerAd();
        }

        // This flag is true only in landscape. Any other orientation value clears it.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            Settings.isNeedShowHorizen = true;
        }else{
            Settings.isNeedShowHorizen = false;
        }
        LogUtil.i("TOPONADMANAGER","屏幕旋转了-H5页面-回调触发点-onConfigurationChanged--isNeedShowHorizen:"+Settings.isNeedShowHorizen);

    }

    public void transValueToWeb(String value) {
        try {
            LogUtil.i("XBL_PAY", "transValueToWeb--->"+value);
            // escape the value so it stays inside the JavaScript string literal
            String escaped = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            webView.loadUrl("javascript:transValueToWeb('"+escaped+"')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
