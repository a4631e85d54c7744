/*
 * Shows an about screen with three tappable rows and a back button, scaling its views through
 * Utils when it is created. Tapping the update row starts a version check: checkVersion shows a
 * progress dialog and posts device and version fields through NetPost, whose reply comes back to
 * OnCheckVersionHandler. That handler parses the JSON, stores a VersionData in AppConst and opens
 * VersionInfoView when a newer version exists, or shows a toast otherwise, and then closes the
 * dialog. The dialog field, the handler's pending MSG_CHECKVERSION messages and the AppConst flags
 * are the state that ties the dialog's lifetime to the request.
 */
package com.norvomex.main.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.model.VersionData;
import com.norvomex.main.net.NetHandler;
import com.norvomex.main.net.NetPost;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.VersionInfoView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AboutusActivity extends Activity implements View.OnClickListener
{
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Null whenever no checking dialog is open; both the dismiss listener and
     * dismissCheckVersionProgressDialog reset it, so the next check builds a fresh dialog.
     */
    private ProgressDialog mCheckVersionProgressDialog = null;
    /**
     * On MSG_CHECKVERSION it closes the dialog and clears AppConst.isAcceptMessage, and it shows
     * the network error toast only while isShowSystemBusy is set, clearing that flag so a second
     * message does not toast again.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) 
            {
                case MSG_CHECKVERSION:
                    dismissCheckVersionProgressDialog();
                    AppConst.isAcceptMessage = false;
                    if(AppConst.isShowSystemBusy)
                    {
                        AppConst.isShowSystemBusy=false;
                        Toast.makeText(AboutusActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutxbl);
        Button mBackBtn = (Button)findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        
        ImageView mIvTitle_background = (ImageView)findViewById(R.id.ivTitle_background);
        Button btn_Title_value = (Button)findViewById(R.id.btn_Title_value);
        TextView tv_function_logo = (TextView)findViewById(R.id.tv_function_logo);
        TextView tv_function_text = (TextView)findViewById(R.id.tv_function_text);
        // Sizes are in raw pixels as multiples of Utils.px(), 11 units for titles and 8 for memos,
        // so text follows the same scale as the layout rather than the system font scale.
        tv_function_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*11);
        TextView tv_function_bg = (TextView)findViewById(R.id.tv_function_bg);
        tv_function_bg.setOnClickListener(this);
        TextView tv_function_memo = (TextView)findViewById(R.id.tv_function_memo);
        tv_function_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8);
        View view_function_split = findViewById(R.id.view_function_split);
        TextView tv_update_logo = (TextView)findViewById(R.id.tv_update_logo);
        TextView tv_update_text = (TextView)findViewById(R.id.tv_update_text);
        tv_update_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*11);
        TextView tv_update_bg = (TextView)findViewById(R.id.tv_update_bg);
        tv_update_bg.setOnClickListener(this);
        TextView tv_update_memo = (TextView)findViewById(R.id.tv_update_memo);
        tv_update_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8);
        View view_update_split = findViewById(R.id.view_update_split);
        TextView tv_aboutxbl_logo = (TextView)findViewById(R.id.tv_aboutxbl_logo);
        TextView tv_aboutxbl_text = (TextView)findViewById(R.id.tv_aboutxbl_text);
        tv_aboutxbl_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*11);
        TextView tv_aboutxbl_bg = (TextView)findViewById(R.id.tv_aboutxbl_bg);
        tv_aboutxbl_bg.setOnClickListener(this);
        TextView tv_aboutxbl_memo = (TextView)findViewById(R.id.tv_aboutxbl_memo);
        tv_aboutxbl_memo.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.px()*8);
        View view_aboutxbl_split = findViewById(R.id.view_aboutxbl_split);
        // Title bar views and each row's text, background, memo and divider go through
        // scalParamFixXy with 59, while the three logos below are scaled by scalParamFixed
        // instead.
        View[] vs = new View[]{mBackBtn,mIvTitle_background,btn_Title_value,
                tv_update_text,tv_update_bg,tv_update_memo,view_update_split,
                tv_function_text,tv_function_bg,tv_function_memo,view_function_split,
                tv_aboutxbl_text,tv_aboutxbl_bg,tv_aboutxbl_memo,view_aboutxbl_split};
        int i = 0;
        for (i = 0; i < vs.length; i++)
            Utils.scalParamFixXy(vs[i], 59);
        
        View[] views = new View[]{tv_update_logo,tv_function_logo,tv_aboutxbl_logo};
        for (i = 0; i < views.length; i++)
            Utils.scalParamFixed(views[i]);
    }
    
    public void checkVersion(){
        // The dialog is shown before the request starts so the user sees progress while it runs;
        // hdtype carries the text form of Settings.isHd.
        showCheckVersionProgressDialog(this);
        HashMap<String,String> postParams = new HashMap<String,String>();
        postParams.put("version", AppConst.getApiVersion());
        postParams.put("device",  Settings.device);
        postParams.put("factory", Settings.factory);
        postParams.put("hdtype", String.valueOf(Settings.isHd));
        // The reply arrives in OnCheckVersionHandler.handle as a state code plus the raw response
        // body.
        new NetPost().start(AboutusActivity.this, "http://api.example/phone/getLatestVersion.php", postParams, new OnCheckVersionHandler());
    }
    public void showVersionInfo()
    {
        // In this class it is called only by the reply handler, right after the new VersionData
        // has been stored in AppConst.mVersionData.
        new VersionInfoView(AboutusActivity.this).showVersionPrompt(false);
    }
    
    public static final int MSG_CHECKVERSION = 10001; 
    
    /**
     * An existing dialog is shown again rather than replaced, so repeated taps on the update row
     * keep a single dialog. The dismiss listener runs however the dialog closes, including a
     * back-press cancel, clearing isShowSystemBusy, dropping pending MSG_CHECKVERSION messages and
     * nulling the field.
     */
    public void showCheckVersionProgressDialog(Context context)
    {
        if(mCheckVersionProgressDialog == null)
        {
            mCheckVersionProgressDialog = new ProgressDialog(context);
            mCheckVersionProgressDialog.setMessage(context.getResources().getString(R.string.checking));
            mCheckVersionProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppConst.isShowSystemBusy=false;
                    handler.removeMessages(MSG_CHECKVERSION);
                    mCheckVersionProgressDialog = null;
                }
            });
            mCheckVersionProgressDialog.show();
        }
        else
        {
            mCheckVersionProgressDialog.show();
        }
    }
    
    /**
     * With no dialog open it only removes pending MSG_CHECKVERSION messages, which lets the reply
     * handler call it after every outcome.
     */
    private void dismissCheckVersionProgressDialog()
    {
        if(mCheckVersionProgressDialog != null)
        {
            mCheckVersionProgressDialog.dismiss();
            mCheckVersionProgressDialog = null;
        }
        handler.removeMessages(MSG_CHECKVERSION);
    }
    @Override
    public void onClick(View v)
    {
        // Only the three row backgrounds and the back button were given this listener in onCreate;
        // the back button alone plays the click sound before finishing.
        switch (v.getId())
        {
            case R.id.tv_function_bg:
                startActivity(new Intent(this, FunctionIntroductionActivity.class));
                break;
            case R.id.tv_update_bg:
                checkVersion();
                break;
            case R.id.tv_aboutxbl_bg:
                PopwinUtil.showAboutPopWindow(this);
                break;
            case R.id.back_btn:
                SoundPool.play("audio" + File.separator + "btnsound_common.mp3");
                this.finish();
                break;
        }
            
    }
    
    private class OnCheckVersionHandler implements NetHandler
    {
        @Override
        public void handle(int netState, String data)
        {
            // State 101 is handled as a received reply and 100 as no network; any other state
            // falls through to closing the dialog with no toast.
            if (netState == 101)
            {
                try
                {
                    JSONTokener jsonParser = new JSONTokener(data);
                    JSONObject jsObj = (JSONObject) jsonParser.nextValue();
                    // The flag is compared as the string "1"; any other string value leads to the
                    // already-latest toast.
                    String haveversion = Utils.jsTryStr("haveversion", jsObj);
                    if (haveversion.equals("1"))
                    {//有新版
                        // getJSONObject throws when vinfo is absent, which lands in the catch and
                        // shows the network error toast instead of the prompt.
                        JSONObject vinfo = jsObj.getJSONObject("vinfo");
                        VersionData versionData = new VersionData();
                        versionData.setHaveversion(haveversion);
                        versionData.parseMsg(vinfo);
                        // Replaces any earlier AppConst.mVersionData with the newly parsed
                        // details.
                        AppConst.mVersionData = versionData;
                        showVersionInfo();
                    }
                    else
                    {//无新版
                        Toast.makeText(AboutusActivity.this, getResources().getString(R.string.latestversion), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex)
                {
                    // A body whose first value is not a JSON object makes the cast above fail, so
                    // such replies also end here with the network error toast.
                    ex.printStackTrace();
                    Toast.makeText(AboutusActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                }
            }
            else if (netState == 100)
            {//网络不可用
                // This message is a literal string rather than a string resource, unlike the other
                // toasts here.
                Toast.makeText(AboutusActivity.this, "没有可用网络，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
            // This runs for every state and after a parse error, so the checking dialog
            // never stays open after a reply.
            dismissCheckVersionProgressDialog();
        }
    }
}
