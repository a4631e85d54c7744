/*
 * Lets the user edit a bedtime, a wake-up time and a rest interval, and also holds a plan toggle
 * and subscription prompts. Edited values stay in fields of this activity until it finishes.
 * onCreate copies stored values from Settings into those fields, wires the click and toggle
 * listeners, paints the current values and registers a local broadcast receiver. The two time
 * pickers are built lazily and write the picked hour and minute back into the fields, then call
 * initVal to repaint. finish compares each field with Settings, writes changed ones through the
 * application object and, if anything differed, bumps a modification counter and syncs to the
 * server.
 */
package com.norvomex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.MeasureUtils;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.FollowDingYueDialog;
import com.norvomex.main.view.picker.TimePickerDialog;

public class SleepSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opened by the help button as the web activity's startUrl extra; its scheme prefix comes from
     * LogUtil.H5_PROTOCOL.
     */
    public static final String URL_APP_FEEDBACK = LogUtil.H5_PROTOCOL + "://h5.example/app/parent/feedback";

    /**
     * Application object used to read and save the plan flag and any changed times; onDestroy sets
     * it to null.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    @BindView(R.id.btn_back)
    View btn_back;
    @BindView(R.id.layout_sjjn_text)
    View layout_sjjn_text;
    @BindView(R.id.tv_getuptime) TextView tv_getuptime;
    @BindView(R.id.rl_getuptimearea) View  rl_getuptimearea;
    @BindView(R.id.tv_sleeptime) TextView tv_sleeptime;
    @BindView(R.id.rl_sleeptimearea) View  rl_sleeptimearea;
    @BindView(R.id.rl_advanced_bg) View  rl_advanced_bg;
    @BindView(R.id.tv_jiange30) ImageView tv_jiange30;
    @BindView(R.id.tv_jiange15) ImageView tv_jiange15;
    @BindView(R.id.tv_jiange60) ImageView tv_jiange60;

    /**
     * Within this class, resttime and screentime are assigned only in readBabyinfo, so finish sees
     * them as changed only if these public fields were set from outside.
     */
    public int resttime;
    private boolean hasModifyUserInfo = false;
    /**
     * Selected rest interval; only readBabyinfo and the three interval images change it, and
     * finish compares it with Settings.interval.
     */
    private int restspan = 0;
    /**
     * Working copies of the two times; they reach storage only in finish.
     */
    private int getupHour, getupMinute, sleepHour, sleepMinute;
    private TimePickerDialog getupTimeDialog, sleepTimeDialog;
    private FollowDingYueDialog followDingYueDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleepsettings_v2);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        MeasureUtils.adaptationLayer(layout_sjjn_text);
        // readBabyinfo must run before initVal, which paints the values it loads.
        readBabyinfo();
        Utils.initMMKV(this);
        prepareView();
        initVal();
        // Both actions are handled by broadcastReceiver; the receiver is unregistered again in
        // onDestroy.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"follow_action_gzgzh",
                "follow_action"}, broadcastReceiver);
        Norvomex.onCocosTongJiOnGlThread("daofen","into_sleep_setting_page");
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored.
            if ("follow_action".equals(intent.getAction())) {
                // The follow dialog is created on the first broadcast and reused on later ones.
                if (followDingYueDialog == null) {
                    followDingYueDialog = new FollowDingYueDialog(SleepSettingsActivity.this);
                }
                followDingYueDialog.show(false);
            } else if ("follow_action_gzgzh".equals(intent.getAction())) {
                Norvomex.onCocosTongJiOnGlThread("daofen","change_time");
                DialogFactory.showSimplePromptDialog(mContext, new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        Norvomex.onCocosTongJiOnGlThread("daofen","click_followgzh_btn");
                        // First checks by package name that the messaging app is installed, then
                        // checks that it supports one-time subscription. Each failed check shows
                        // its own toast instead of starting the request.
                        if (Utils.isAppInstalled(SleepSettingsActivity.this, "com.tencent.mm")) {
                            if (Utils.isWXAppSupportSubscribe(SleepSettingsActivity.this)) {
                                // This shared static marker is set to "2" here and to "1" by the
                                // plan button, so the two entry points leave different values.
                                AppConst.wx_subscribe_transaction = "2";
                                Utils.startWxonceSubscribe(SleepSettingsActivity.this, 110);
                            } else {
                                ToastUtils.show(Norvomex.instance, "当前微信版本过低");
                            }
                        } else {
                            ToastUtils.show(Norvomex.instance, "未安装微信，请使用其他设备扫码关注【小伴龙】微信公众号");
                        }
                    }

                    @Override
                    public void onLeftClick() {
                        Norvomex.onCocosTongJiOnGlThread("daofen","click_shzs_btn");

                    }
                }.putParameter("leftCommand", "取消")
                        .putParameter("rightCommand", "关注")
                        .putParameter("textGravity", Gravity.CENTER)
                        .putParameter("prompt", "关注公众号【小伴龙】，随时管理软件使用时间，给宝宝一部安全放心的手机"));

            }
        }
    };


    private void readBabyinfo() {
        resttime = Settings.relax_interval;
        // A stored interval of 45 is read as 60, so the 60 image is highlighted. finish then sees
        // 60 differ from 45 and stores 60. Any other value passes through unchanged.
        restspan = (Settings.interval == 45 ? 60 : Settings.interval);

        getupHour = Settings.getupHour;
        getupMinute = Settings.getupMinute;
        sleepHour = Settings.sleepHour;
        sleepMinute = Settings.sleepMinute;
        screentime = Settings.screentime;
    }

    public int screentime;

    private void initVal() {
        // %02d pads to two digits, so hour 7 and minute 5 show as 07:05.
        tv_sleeptime.setText(String.format("%02d", sleepHour) + ":" + String.format("%02d", sleepMinute));
        tv_getuptime.setText(String.format("%02d", getupHour) + ":" + String.format("%02d", getupMinute));

        // The first threshold that restspan does not exceed picks the highlighted image. Anything
        // above the 30 constant highlights 60, so exactly one of the three images shows as
        // selected.
        if (restspan <= AppConst.REST_INTERVAL_15) {
            tv_jiange15.setImageResource(R.drawable.jiange15_selecter);
            tv_jiange30.setImageResource(R.drawable.jiange30_off);
            tv_jiange60.setImageResource(R.drawable.jiange60_off);
        } else if (restspan <= AppConst.REST_INTERVAL_30) {
            tv_jiange15.setImageResource(R.drawable.jiange15_off);
            tv_jiange30.setImageResource(R.drawable.jiange30_selecter);
            tv_jiange60.setImageResource(R.drawable.jiange60_off);
        } else {
            tv_jiange15.setImageResource(R.drawable.jiange15_off);
            tv_jiange30.setImageResource(R.drawable.jiange30_off);
            tv_jiange60.setImageResource(R.drawable.jiange60_selecter);
        }
    }

    private void prepareView() {
        btn_back.setOnClickListener(this);
        rl_getuptimearea.setOnClickListener(this);
        rl_sleeptimearea.setOnClickListener(this);
        tv_jiange15.setOnClickListener(this);
        tv_jiange30.setOnClickListener(this);
        tv_jiange60.setOnClickListener(this);
        rl_advanced_bg.setOnClickListener(this);
        findViewById(R.id.sjjn_help).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent localIntent = new Intent();
                // The web activity class is chosen by ActivityUtil rather than named here.
                localIntent.setClass(SleepSettingsActivity.this, ActivityUtil.getXuetangWebActivityClass());
                localIntent.putExtra("startUrl", URL_APP_FEEDBACK);
                startActivity(localIntent);
            }
        });
        ToggleButton tabtab=(ToggleButton)findViewById(R.id.toggle_net_switch);
        // The listener is attached before setChecked below, so restoring the stored flag also sets
        // the panel's visibility. CompoundButton fires it only when the checked state actually
        // changes.
        tabtab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, unlike the times and the interval, which wait for
                // finish.
                mBaseApplication.setKeepPlan(isChecked);
                if(isChecked==true){
                    layout_sjjn_text.setVisibility(View.VISIBLE);
                    Norvomex.onCocosTongJiOnGlThread("daofen","open_baby_plan");
                }else{
                    layout_sjjn_text.setVisibility(View.GONE);
                }
            }
        });


        tabtab.setChecked(mBaseApplication.getKeepPlan());

        // Runs the same install and version checks as the broadcast prompt, but sets the
        // transaction marker to "1".
        findViewById(R.id.sjjn_on_but).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Norvomex.onCocosTongJiOnGlThread("daofen","click_plan_btn");
                if(Utils.isAppInstalled(SleepSettingsActivity.this,"com.tencent.mm")){
                    if(Utils.isWXAppSupportSubscribe(SleepSettingsActivity.this)){
                        AppConst.wx_subscribe_transaction = "1";
                        Utils.startWxonceSubscribe(SleepSettingsActivity.this,110);
                    }else{
                        ToastUtils.show(Norvomex.instance,"当前微信版本过低");
                    }
                }else{
                    ToastUtils.show(Norvomex.instance,"未安装微信，请使用其他设备扫码关注【小伴龙】微信公众号");
                }
            }
        });
    }

    private boolean isSleeptimeSet = false;

    /**
     * Opens the bedtime picker. It is built once with hourRegion(20, 5) and then positioned at the
     * stored time, rounded down to a quarter hour.
     */
    private void showSleepTimePick() {
        if (sleepTimeDialog == null) {
            sleepTimeDialog = new TimePickerDialog.Builder(this).hourRegion(20, 5).setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(int[] time) {
                    LogUtil.i("XBL_SETTING", "showSleepTimePick onTimeSelected times-1:" + time[0] + "," + "minute:" + time[1]);
                    // time[0] is taken as the hour and time[1] as the minute; initVal then
                    // repaints both labels.
                    sleepHour = time[0];
                    sleepMinute = time[1];
                    initVal();
                }
            }).create();
        }
        // map the stored time onto the picker's quarter-hour minute and hour item
        int minute = 0, hour = 0, item = 0;
        // Minutes 0–14 stay 0, so 22:10 opens at minute 0.
        if (sleepMinute >= 15 && sleepMinute < 30) {
            minute = 15;
        } else if (sleepMinute >= 30 && sleepMinute < 45) {
            minute = 30;
        } else if (sleepMinute >= 45) {
            minute = 45;
        }
        // hour becomes the picker offset. 20–23 give 0–3, 0 and 2–11 give 4, and 1 and 12–19 fall
        // back to 0. For example, 22:40 gives offset 2 and minute 30, and 01:10 gives offset 0 and
        // minute 0.
        hour = 20;
        if (sleepHour == 0 || (sleepHour > 1 && sleepHour < 12)) hour = 0;
        else if (sleepHour >= 20) {
            hour = sleepHour;
        }
        // item keeps the hour before the offset is applied and is used only in the log line.
        item = hour;
        if (hour == 0) hour = 4;
        else hour = hour - 20;
        LogUtil.i("XBL_SETTING", "showSleepTimePick hour:" + item + ",minute:" + minute + ",item:" + hour);
        // setCurrDateValues receives the offset, not the clock hour.
        sleepTimeDialog.setCurrDateValues(hour, minute);
        sleepTimeDialog.show();
    }


    /**
     * Opens the wake-up picker, built once with hourRegion(5, 5) and positioned at the stored
     * time.
     */
    private void showGetupTimePick() {
        if (getupTimeDialog == null) {
            getupTimeDialog = new TimePickerDialog.Builder(this).hourRegion(5, 5).setOnTimeSelectedListener(new TimePickerDialog.OnTimeSelectedListener() {
                @Override
                public void onTimeSelected(int[] time) {
                    LogUtil.i("XBL_SETTING", "showGetupTimePick onTimeSelected times-1:" + time[0] + "," + "minute:" + time[1]);
                    getupHour = time[0];
                    getupMinute = time[1];
                    initVal();
                }
            }).create();
        }
        int minute = 0, hour = 0, item = 0;
        // Minutes are rounded down to a quarter hour, as in the bedtime picker.
        if (getupMinute >= 15 && getupMinute < 30) {
            minute = 15;
        } else if (getupMinute >= 30 && getupMinute < 45) {
            minute = 30;
        } else if (getupMinute >= 45) {
            minute = 45;
        }
        // Hours 5–9 are kept, later hours clamp to 9 and earlier ones to 5, and subtracting 5
        // gives offsets 0–4. For example, 07:50 gives offset 2 and minute 45, 11:05 gives offset 4
        // and minute 0, and 03:20 gives offset 0 and minute 15.
        hour = 5;
        if (getupHour >= 5 && getupHour <= 9) hour = getupHour;
        else if (getupHour >= 5) {
            hour = 9;
        }
        item = hour;
        hour = hour - 5;
        LogUtil.i("XBL_SETTING", "showGetupTimePick hour:" + item + ",minute:" + minute + ",item:" + hour);
        getupTimeDialog.setCurrDateValues(hour, minute);
        getupTimeDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // A disabled view ignores further taps, so the button is turned off before goBack
                // and then passed to resumeClickedView; the advanced button follows the same
                // pattern.
                btn_back.setEnabled(false);
                goBack();
                resumeClickedView(btn_back);
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.rl_advanced_bg:
                rl_advanced_bg.setEnabled(false);
                startActivity(new Intent(this, AdvancedActivity.class));
                Norvomex.statisticsBaidu("shezhibtn", "highxiuxisetting");
                resumeClickedView(rl_advanced_bg);
                break;
            case R.id.rl_getuptimearea:
                // initVal always fills this label, so the picker opens unless the text was
                // cleared.
                if (tv_getuptime.getText() != null && tv_getuptime.getText().length() > 0) {
                    showGetupTimePick();
                }
                break;
            case R.id.rl_sleeptimearea:
                if (tv_sleeptime.getText() != null && tv_sleeptime.getText().length() > 0) {
                    showSleepTimePick();

                }
                break;
            // The three interval cases repeat initVal's image choice but only change restspan in
            // memory; it is stored in finish.
            case R.id.tv_jiange15:
                tv_jiange15.setImageResource(R.drawable.jiange15_selecter);
                tv_jiange30.setImageResource(R.drawable.jiange30_off);
                tv_jiange60.setImageResource(R.drawable.jiange60_off);
                restspan = AppConst.REST_INTERVAL_15;
                break;
            case R.id.tv_jiange30:
                tv_jiange15.setImageResource(R.drawable.jiange15_off);
                tv_jiange30.setImageResource(R.drawable.jiange30_selecter);
                tv_jiange60.setImageResource(R.drawable.jiange60_off);
                restspan = AppConst.REST_INTERVAL_30;
                break;
            case R.id.tv_jiange60:
                tv_jiange15.setImageResource(R.drawable.jiange15_off);
                tv_jiange30.setImageResource(R.drawable.jiange30_off);
                tv_jiange60.setImageResource(R.drawable.jiange60_selecter);
                restspan = AppConst.REST_INTERVAL_60;
                break;
            default:
                break;
        }
    }

    /**
     * Saves changes on every path that finishes the activity. Each field is compared with its
     * Settings counterpart, changed times and interval are written through the application object,
     * and any difference triggers one counter bump and one sync. For example, picking the 15 image
     * when Settings.interval is 30 calls setInterval(15, true), bumps the counter by 1 and syncs
     * once.
     */
    @Override
    public void finish() {
        // The comparisons below still run after super.finish, because finish only asks for the
        // activity to close.
        super.finish();
        // resttime and screentime can mark a change, but no setter is called for them here.
        if (resttime != Settings.relax_interval) {
            hasModifyUserInfo = true;
        }

        if (sleepHour != Settings.sleepHour) {
            hasModifyUserInfo = true;
            mBaseApplication.setSleepHour(sleepHour);
        }

        if (sleepMinute != Settings.sleepMinute) {
            hasModifyUserInfo = true;
            mBaseApplication.setSleepMinute(sleepMinute);
        }

        if (getupHour != Settings.getupHour) {
            hasModifyUserInfo = true;
            mBaseApplication.setGetUpHour(getupHour);
        }

        if (getupMinute != Settings.getupMinute) {
            hasModifyUserInfo = true;
            mBaseApplication.setGetupMinute(getupMinute);
        }

        if (screentime != Settings.screentime) {
            hasModifyUserInfo = true;
        }

        if (restspan != Settings.interval) {
            hasModifyUserInfo = true;
            mBaseApplication.setInterval(restspan, true);
        }

        // The counter grows by one for each finish that saves something, not by one per changed
        // field.
        if (hasModifyUserInfo) {
            Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
            ApiRequests.syncLocal2Server(false, true);
        }
    }

    private void goBack() {
        // Result code 2 is set before finish so that the caller receives it.
        setResult(2);
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no broadcasts arrive after destruction.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        mBaseApplication = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack so it returns the same result and runs the same save as
        // the on-screen back button. Returning true consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
