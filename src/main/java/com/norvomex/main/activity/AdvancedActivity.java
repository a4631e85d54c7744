/*
 * Lets the user pick a rest interval of 1, 3, 5, 10 or 15 minutes and, when
 * Settings.anti_addiction is 1, a screen-time limit from five AppConst values. readBabyinfo copies
 * the stored values from Settings. prepareViews turns them into a working selection plus a
 * baseline and shows the matching markers. Each row click updates the working value and redraws
 * the markers and the confirm button. Confirm is enabled only while the working selection differs
 * from the baseline; pressing it saves changed values through BaseApplication, reports statistics
 * events, closes the screen and sends a local broadcast.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LocalBroadcast;

/**
 * Each option row has a clickable background (rl_..._bg) and a selection marker (view_..._select).
 * The screen-time rows also carry a label and, except the last row, a divider line; prepareViews
 * makes these visible only when anti_addiction is 1.
 */
public class AdvancedActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.view_back)
    View view_back;

    @BindView(R.id.rl_minute1_bg)
    View rl_minute1_bg;
    @BindView(R.id.view_minute1_select)
    View view_minute1_select;

    @BindView(R.id.rl_minute3_bg)
    View rl_minute3_bg;
    @BindView(R.id.view_minute3_select)
    View view_minute3_select;

    @BindView(R.id.rl_minute5_bg)
    View rl_minute5_bg;
    @BindView(R.id.view_minute5_select)
    View view_minute5_select;

    @BindView(R.id.rl_minute10_bg)
    View rl_minute10_bg;
    @BindView(R.id.view_minute10_select)
    View view_minute10_select;

    @BindView(R.id.rl_minute15_bg)
    View rl_minute15_bg;
    @BindView(R.id.view_minute15_select)
    View view_minute15_select;

    @BindView(R.id.tv_second_title)
    TextView tv_second_title;
    @BindView(R.id.rl_mostusetime60_bg)
    View rl_mostusetime60_bg;
    @BindView(R.id.tv_mostusetime60_text)
    TextView tv_mostusetime60_text;
    @BindView(R.id.view_mostusetime60_select)
    View view_mostusetime60_select;
    @BindView(R.id.view_mostusetime60_line)
    View view_mostusetime60_line;

    @BindView(R.id.rl_mostusetime90_bg)
    View rl_mostusetime90_bg;
    @BindView(R.id.tv_mostusetime90_text)
    TextView tv_mostusetime90_text;
    @BindView(R.id.view_mostusetime90_select)
    View view_mostusetime90_select;
    @BindView(R.id.view_mostusetime90_line)
    View view_mostusetime90_line;

    @BindView(R.id.rl_mostusetime120_bg)
    View rl_mostusetime120_bg;
    @BindView(R.id.tv_mostusetime120_text)
    TextView tv_mostusetime120_text;
    @BindView(R.id.view_mostusetime120_select)
    View view_mostusetime120_select;
    @BindView(R.id.view_mostusetime120_line)
    View view_mostusetime120_line;

    @BindView(R.id.rl_mostusetime150_bg)
    View rl_mostusetime150_bg;
    @BindView(R.id.tv_mostusetime150_text)
    TextView tv_mostusetime150_text;
    @BindView(R.id.view_mostusetime150_select)
    View view_mostusetime150_select;
    @BindView(R.id.view_mostusetime150_line)
    View view_mostusetime150_line;

    @BindView(R.id.rl_mostusetime180_bg)
    View rl_mostusetime180_bg;
    @BindView(R.id.tv_mostusetime180_text)
    TextView tv_mostusetime180_text;
    @BindView(R.id.view_mostusetime180_select)
    View view_mostusetime180_select;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Shared application instance, used on confirm to save the chosen values.
     */
    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    //当前时间
    private int resttime = 1;
    /**
     * Working rest-interval choice, changed by row clicks; relax_interval_set_init is the baseline
     * it is compared with to decide whether confirm is enabled.
     */
    private int relax_interval_set = 1;
    private int relax_interval_set_init = 1;
    /**
     * Last applied screen-time value, read from Settings; screentime_set is the working choice and
     * screentime_set_init its baseline, mirroring the rest-interval fields.
     */
    private int screentime = AppConst.SCREEN_TIME_120;
    private int screentime_set = AppConst.SCREEN_TIME_120;
    private int screentime_set_init = AppConst.SCREEN_TIME_120;


    /**
     * Loads the current values from Settings; it must run before prepareViews, which derives the
     * working and baseline values from resttime and screentime.
     */
    private void readBabyinfo() {
        resttime = Settings.relax_interval;

        // A stored interval of 8 is treated as 10, so the 10-minute row is marked and 10 becomes
        // the baseline.
        if (resttime == 8) resttime = 10;
        screentime = Settings.screentime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_v2);
        ButterKnife.bind(this);
        // Order matters: the views must be bound before prepareViews touches them, and
        // readBabyinfo must fill resttime and screentime first.
        readBabyinfo();
        prepareViews();
        // Records a statistics event for entering this screen.
        Norvomex.onCocosTongJiOnGlThread("daofen","into_advanced_setting");
    }

    /**
     * Wires back, confirm and the rest-interval rows to onClick, sets the working values and
     * baselines, and shows the initial markers. Confirm starts disabled because nothing differs
     * from the baseline yet.
     */
    private void prepareViews() {
        view_back.setOnClickListener(this);
        rl_minute1_bg.setOnClickListener(this);
        rl_minute3_bg.setOnClickListener(this);
        rl_minute5_bg.setOnClickListener(this);
        rl_minute10_bg.setOnClickListener(this);
        rl_minute15_bg.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        // A stored -1 becomes 3 for both the working value and the baseline, while resttime itself
        // stays -1. Any other value that matches no row, say 7, is kept as 7, but the final else
        // still marks the 3-minute row.
        relax_interval_set =  relax_interval_set_init = (resttime == -1) ? 3 : resttime;
        if(resttime == 1) {
            view_minute1_select.setVisibility(View.VISIBLE);
        } else if(resttime == 3){
            view_minute3_select.setVisibility(View.VISIBLE);
        } else if(resttime == 5){
            view_minute5_select.setVisibility(View.VISIBLE);
        } else if(resttime == 10){
            view_minute10_select.setVisibility(View.VISIBLE);
        } else if(resttime == 15){
            view_minute15_select.setVisibility(View.VISIBLE);
        } else {
            view_minute3_select.setVisibility(View.VISIBLE);
        }
        tv_confirm.setBackgroundResource(R.drawable.disable_button_v2);
        tv_confirm.setEnabled(false);

        // The screen-time rows get their click listeners only inside this branch. When
        // anti_addiction is not 1, screentime_set keeps the stored value for the whole screen.
        screentime_set = screentime_set_init = screentime;
        // Only inside this branch are the screen-time title, rows, labels and dividers made
        // visible.
        if(Settings.anti_addiction ==1){
            tv_second_title.setVisibility(View.VISIBLE);
            rl_mostusetime60_bg.setVisibility(View.VISIBLE);
            tv_mostusetime60_text.setVisibility(View.VISIBLE);
            view_mostusetime60_line.setVisibility(View.VISIBLE);
            rl_mostusetime90_bg.setVisibility(View.VISIBLE);
            tv_mostusetime90_text.setVisibility(View.VISIBLE);
            view_mostusetime90_line.setVisibility(View.VISIBLE);
            rl_mostusetime120_bg.setVisibility(View.VISIBLE);
            tv_mostusetime120_text.setVisibility(View.VISIBLE);
            view_mostusetime120_line.setVisibility(View.VISIBLE);
            rl_mostusetime150_bg.setVisibility(View.VISIBLE);
            tv_mostusetime150_text.setVisibility(View.VISIBLE);
            view_mostusetime150_line.setVisibility(View.VISIBLE);
            rl_mostusetime180_bg.setVisibility(View.VISIBLE);
            tv_mostusetime180_text.setVisibility(View.VISIBLE);

            // Uses the same defaulting as the rest interval: -1 becomes SCREEN_TIME_120 for both
            // the working value and the baseline, and a value that matches no row marks the 120
            // row.
            screentime_set  = screentime_set_init = (screentime == -1) ? AppConst.SCREEN_TIME_120 : screentime;
            if(screentime == AppConst.SCREEN_TIME_60) {
                view_mostusetime60_select.setVisibility(View.VISIBLE);
            } else if(screentime == AppConst.SCREEN_TIME_90) {
                view_mostusetime90_select.setVisibility(View.VISIBLE);
            } else if(screentime == AppConst.SCREEN_TIME_120) {
                view_mostusetime120_select.setVisibility(View.VISIBLE);
            } else if(screentime == AppConst.SCREEN_TIME_150) {
                view_mostusetime150_select.setVisibility(View.VISIBLE);
            } else if(screentime == AppConst.SCREEN_TIME_180){
                view_mostusetime180_select.setVisibility(View.VISIBLE);
            } else {
                view_mostusetime120_select.setVisibility(View.VISIBLE);
            }
            rl_mostusetime60_bg.setOnClickListener(this);
            rl_mostusetime90_bg.setOnClickListener(this);
            rl_mostusetime120_bg.setOnClickListener(this);
            rl_mostusetime150_bg.setOnClickListener(this);
            rl_mostusetime180_bg.setOnClickListener(this);
        }
    }

    /**
     * Shows only the marker whose row equals relax_interval_set, and none if no row matches. It
     * then enables confirm only when either working value differs from its baseline. Example: with
     * a baseline of 3, clicking 5 enables confirm and clicking 3 again disables it.
     */
    private void refreshRelaxIntervalSelectItem(){
        view_minute1_select.setVisibility(relax_interval_set == 1 ? View.VISIBLE : View.GONE);
        view_minute3_select.setVisibility(relax_interval_set == 3 ? View.VISIBLE : View.GONE);
        view_minute5_select.setVisibility(relax_interval_set == 5 ? View.VISIBLE : View.GONE);
        view_minute10_select.setVisibility(relax_interval_set == 10 ? View.VISIBLE : View.GONE);
        view_minute15_select.setVisibility(relax_interval_set == 15 ? View.VISIBLE : View.GONE);
        if(relax_interval_set == relax_interval_set_init && screentime_set == screentime_set_init){
            tv_confirm.setBackgroundResource(R.drawable.disable_button_v2);
            tv_confirm.setEnabled(false);
        } else {
            tv_confirm.setBackgroundResource(R.drawable.synchro_selecter_v2);
            tv_confirm.setEnabled(true);
        }
    }

    /**
     * Screen-time counterpart of refreshRelaxIntervalSelectItem: it marks the row equal to
     * screentime_set and recomputes the confirm state from both settings.
     */
    private void refreshScreenTimeSelectItem(){
        view_mostusetime60_select.setVisibility(screentime_set == AppConst.SCREEN_TIME_60 ? View.VISIBLE : View.GONE);
        view_mostusetime90_select.setVisibility(screentime_set == AppConst.SCREEN_TIME_90 ? View.VISIBLE : View.GONE);
        view_mostusetime120_select.setVisibility(screentime_set == AppConst.SCREEN_TIME_120 ? View.VISIBLE : View.GONE);
        view_mostusetime150_select.setVisibility(screentime_set == AppConst.SCREEN_TIME_150 ? View.VISIBLE : View.GONE);
        view_mostusetime180_select.setVisibility(screentime_set == AppConst.SCREEN_TIME_180 ? View.VISIBLE : View.GONE);
        // This confirm rule repeats the one in refreshRelaxIntervalSelectItem and must stay identical to it.
        if(relax_interval_set == relax_interval_set_init && screentime_set == screentime_set_init){
            tv_confirm.setBackgroundResource(R.drawable.disable_button_v2);
            tv_confirm.setEnabled(false);
        } else {
            tv_confirm.setBackgroundResource(R.drawable.synchro_selecter_v2);
            tv_confirm.setEnabled(true);
        }
    }

    /**
     * Dispatches by view id. Back closes without saving, option rows only change a working value
     * and redraw, and confirm applies the changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_back:
                finish();
                break;
            case R.id.rl_minute1_bg:
                relax_interval_set = 1;
                refreshRelaxIntervalSelectItem();
                break;
            case R.id.rl_minute3_bg:
                relax_interval_set = 3;
                refreshRelaxIntervalSelectItem();
                break;
            case R.id.rl_minute5_bg:
                relax_interval_set = 5;
                refreshRelaxIntervalSelectItem();
                break;
            case R.id.rl_minute10_bg:
                relax_interval_set = 10;
                refreshRelaxIntervalSelectItem();
                break;
            case R.id.rl_minute15_bg:
                relax_interval_set = 15;
                refreshRelaxIntervalSelectItem();
                break;
            case R.id.rl_mostusetime60_bg:
                screentime_set = AppConst.SCREEN_TIME_60;
                refreshScreenTimeSelectItem();
                break;
            case R.id.rl_mostusetime90_bg:
                screentime_set = AppConst.SCREEN_TIME_90;
                refreshScreenTimeSelectItem();
                break;
            case R.id.rl_mostusetime120_bg:
                screentime_set = AppConst.SCREEN_TIME_120;
                refreshScreenTimeSelectItem();
                break;
            case R.id.rl_mostusetime150_bg:
                screentime_set = AppConst.SCREEN_TIME_150;
                refreshScreenTimeSelectItem();
                break;
            case R.id.rl_mostusetime180_bg:
                screentime_set = AppConst.SCREEN_TIME_180;
                refreshScreenTimeSelectItem();
                break;
            case R.id.tv_confirm:
                //确认按钮
                boolean needclose = true;
                // needclose becomes false when either working value differs from the last applied
                // value, and only then does the screen close after saving. Example: with a stored
                // 5, picking 10 sets it false.
                if(relax_interval_set != resttime || screentime_set != screentime){
                    needclose = false;
                }

                if(relax_interval_set != resttime) {
                    resttime = relax_interval_set;
                    // Reports a statistics event tagged with the new interval, for example
                    // relaxtime_10.
                    Norvomex.statisticsBaidu("shezhibtn", "relaxtime_" + String.valueOf(resttime));
                    // Saves through BaseApplication only when the value also differs from
                    // Settings. Example: a stored 5 with 10 chosen calls setRelaxInterval(10). A
                    // stored 8, read as 10, stays as it is unless a different interval is picked.
                    if(resttime != Settings.relax_interval) {
                        mBaseApplication.setRelaxInterval(resttime);
                    }
                }
                // Follows the same pattern for screen time: update screentime, report the new
                // value, and save only if it differs from Settings.screentime.
                if(screentime_set != screentime) {
                    screentime = screentime_set;
                    Norvomex.statisticsBaidu("shezhibtn", "screentime_" + String.valueOf(screentime));
                    if(screentime != Settings.screentime) {
                        mBaseApplication.setScreenTime(screentime,true);
                    }
                }

                if(!needclose){
                    finish();
                    // The activity finishes first, then receivers registered for the
                    // follow_action_gzgzh action get the local broadcast.
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("follow_action_gzgzh"));
                }
                break;
        }
    }
}
