/*
 * Shows and edits a baby profile (nickname, avatar, gender, birthday) and the account-binding
 * icons, with values read from the static fields of Settings. onCreate binds the views, copies
 * Settings into the fields, fills the gender and birthday rows and registers a local broadcast
 * receiver. onResume refreshes the nickname, avatar and login icons, and when the user is logged
 * out and a SIM is present it starts a one-click-login pre-fetch. Gender comes in through the
 * receiver and birthday through the date picker; both stay in fields until finish() compares them
 * with Settings, stores any change and starts a server sync.
 */
package com.norvomex.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.AccountCenterActivity;
import com.norvomex.main.activity.login.LoginActivity;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.CircleImageDrawable;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.PopwinUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.picker.DatePickerDialog;
import com.norvomex.main.view.picker.DateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyBabyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Actions handed to LocalBroadcast in onCreate; the receiver below branches on these strings,
     * plus "RECEIVE_CHANGE_HEAD" and AppConst.RECEIVE_GET_USERINFO.
     */
    public static final String ACTION_START_GETNICK = "ACTION_START_GETNICK";
    public static final String ACTION_NICKSET_SUCCESS = "ACTION_NICKSET_SUCCESS";
    public static final String ACTION_NICKSET_GUIDE_LOGIN = "ACTION_NICKSET_GUIDE_LOGIN";
    public static final String ACTION_SELECT_SEX = "ACTION_SELECT_SEX";

    /**
     * Application singleton; finish() writes changed gender and birthday through it.
     */
    public BaseApplication mBaseApplication = BaseApplication.INSTANCE;

    @BindView(R.id.layout_title)
    ImageView layout_title;
    @BindView(R.id.view_title_back)
    View view_title_back;
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;

    @BindView(R.id.view_login_bg)
    ImageView view_login_bg;
    @BindView(R.id.tv_login_text)
    TextView tv_login_text;
    @BindView(R.id.view_login_arrow)
    View view_login_arrow;
    @BindView(R.id.view_login_split)
    View view_login_split;
    @BindView(R.id.view_weixin_logo)
    View view_weixin_logo;
    @BindView(R.id.view_mobile_logo)
    View view_mobile_logo;
    @BindView(R.id.view_head_bg)
    ImageView view_head_bg;
    @BindView(R.id.tv_head_text)
    TextView tv_head_text;
    @BindView(R.id.tv_head_logo)
    TextView tv_head_logo;
    @BindView(R.id.iv_head_logo)
    ImageView iv_head_logo;
    @BindView(R.id.view_head_arrow)
    View view_head_arrow;
    @BindView(R.id.view_head_split)
    View view_head_split;
    @BindView(R.id.view_nick_bg)
    ImageView view_nick_bg;
    @BindView(R.id.tv_nick_text)
    TextView tv_nick_text;
    @BindView(R.id.tv_nick_memo)
    TextView tv_nick_memo;
    @BindView(R.id.view_nick_arrow)
    View view_nick_arrow;
    @BindView(R.id.view_nick_split)
    View view_nick_split;
    @BindView(R.id.view_sex_bg)
    ImageView view_sex_bg;
    @BindView(R.id.tv_sex_text)
    TextView tv_sex_text;
    @BindView(R.id.tv_sex_memo)
    TextView tv_sex_memo;
    @BindView(R.id.view_sex_arrow)
    View view_sex_arrow;
    @BindView(R.id.view_sex_split)
    View view_sex_split;
    @BindView(R.id.view_birth_bg)
    ImageView view_birth_bg;
    @BindView(R.id.tv_birth_text)
    TextView tv_birth_text;
    @BindView(R.id.tv_birth_memo)
    TextView tv_birth_memo;
    @BindView(R.id.view_birth_arrow)
    View view_birth_arrow;
    @BindView(R.id.view_birth_split)
    View view_birth_split;
    @BindView(R.id.tv_baby_memo)
    TextView tv_baby_memo;

    /**
     * Label row filled in readBabyinfo with a prefixed Settings.uid.
     */
    @BindView(R.id.banbanNumber)
    TextView banbanNumber;
    /**
     * Date picker created anew on each showDateDialog call.
     */
    private Dialog dateDialog;
    /**
     * Pending birthday as "yyyy-MM-dd"; empty or "1970-01-01" counts as unset, and finish() never
     * stores an empty value.
     */
    private String birthday;
    /**
     * Display form of birthday, for example "2019年7月5日", or "未设置" when unset.
     */
    private String birthdayZH;
    /**
     * Pending gender: 0 shows "男", 1 shows "女", anything else shows "未设置". It differs from
     * Settings.gender only until finish().
     */
    private int gender;
    public String babyname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mybaby_v2);
        ButterKnife.bind(this);
        // Must run before prepareViews, which formats the birthday field loaded here.
        readBabyinfo();
        prepareViews();
        initListeners();
        setRowGeom();
        // Registered after ButterKnife.bind because every branch of the receiver touches bound
        // views; onDestroy unregisters it.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{ACTION_START_GETNICK, ACTION_NICKSET_SUCCESS, ACTION_NICKSET_GUIDE_LOGIN, ACTION_SELECT_SEX,
                "RECEIVE_CHANGE_HEAD", AppConst.RECEIVE_GET_USERINFO}, broadcastReceiver);
    }

    private void readBabyinfo() {
        babyname = Settings.babyName;
        gender = Settings.gender;
        birthday = Settings.birthday;
        banbanNumber.setText(String.format("伴伴号：%s", Settings.uid));
    }

    public static boolean clickable = true;

    /**
     * Colors the WeChat and phone icons: the colored drawable when the account has that binding,
     * gray otherwise. Logged out, both are gray whatever the stored values hold.
     */
    private void refreshLoginState() {
        if (Settings.login) {
            // An empty Settings.unionid falls back to the value from
            // Utils.getBangdingWeixinUnionid before the binding is judged.
            String weixinUnionid = TextUtils.isEmpty(Settings.unionid) ? Utils.getBangdingWeixinUnionid() : Settings.unionid;

            if (TextUtils.isEmpty(weixinUnionid)) {
                view_weixin_logo.setBackgroundResource(R.drawable.picture_wechat_gray_v2);
            } else {
                view_weixin_logo.setBackgroundResource(R.drawable.picture_wechat_v2);
            }
            if (TextUtils.isEmpty(Settings.phone)) {
                view_mobile_logo.setBackgroundResource(R.drawable.picture_mobile_gray_v2);
            } else {
                view_mobile_logo.setBackgroundResource(R.drawable.picture_mobile_v2);
            }
        } else {
            view_weixin_logo.setBackgroundResource(R.drawable.picture_wechat_gray_v2);
            view_mobile_logo.setBackgroundResource(R.drawable.picture_mobile_gray_v2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so changes made in the activities this screen starts
        // (avatar, nickname, login) show up here.
        initNickAndhead();
        refreshLoginState();

        if (!Settings.login) {
            // The cache is cleared before each pre-login. The call runs only with a SIM card and
            // gives up after 5000 ms.
            JVerificationInterface.clearPreLoginCache(mContext);
            if(Utils.hasSimCard(mContext)){
                JVerificationInterface.preLogin(mContext, 5000, (code, s, operator, securityNum, jsonData) -> {
                    LogUtil.i("XBL_BASE","MyBabyActivity JVerificationInterface preLogin onResult--->code:" + code +",s:"+s+",operator:"+operator+",securityNum:"+securityNum+",jsonData:"+String.valueOf(jsonData) );
                    // 7000: pre-login succeeded
                    if (code == 7000) {
                        // Only a 7000 result stores the masked number and operator in AppConst
                        // statics; on any other code the previous values stay.
                        AppConst.JVerification_Phone = securityNum;
                        AppConst.JVerification_Operator = operator;
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches views of a destroyed
        // activity.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // If getAction() returns null, action.equals throws; the catch below swallows that and
            // any other error, so the broadcast is silently ignored.
            String action = "";
            try {
                action = intent.getAction();
                LogUtil.d("XBL_BASE", "action : " + action);
                if (action.equals(ACTION_NICKSET_GUIDE_LOGIN)) {
                    ToastUtils.show(MyBabyActivity.this, "登录成功!");
                } else if (action.equals(ACTION_NICKSET_SUCCESS)) {
                    ToastUtils.show(MyBabyActivity.this, "小名设置成功!");
                } else if (action.equals(ACTION_SELECT_SEX)) {
                    // With no "sex" extra, gender becomes -1 and shows "未设置". The sound is K707
                    // only for 0, so 1 and -1 both play K708. The value stays in the field until
                    // finish().
                    gender = intent.getIntExtra("sex", -1);
                    tv_sex_memo.setText(gender == 0 ? "男" : (gender == 1) ? "女" : "未设置");
                    SoundPool.play(gender == 0 ? "other/K707.mp3" : "other/K708.mp3");
                    // Redrawn because the default avatar picture depends on gender when there is
                    // no uploaded image and no nickname.
                    setBabyHead();
                } else if (action.equals("RECEIVE_CHANGE_HEAD")) {
                    setBabyHead();
                } else if (action.equals(AppConst.RECEIVE_GET_USERINFO)) {
                    // RESULT defaults to 2, so only an explicit 1 refreshes the nickname, avatar
                    // and icons.
                    int result = intent.getIntExtra("RESULT", 2);
                    if (result == 1) {
                        initNickAndhead();
                        refreshLoginState();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    private void prepareViews() {
        gender = Settings.gender;
        tv_sex_memo.setText(gender == 0 ? "男" : (gender == 1) ? "女" : "未设置");

        // "1970-01-01" is treated like an empty string and shown as unset, without changing the
        // field.
        if (!TextUtils.isEmpty(birthday) && !birthday.equals("1970-01-01")) {
            String[] strArr = birthday.split("\\-");
            if (strArr != null && strArr.length == 3) {
                // The second argument of each strTryInt call is passed as a fallback. Month is
                // reduced modulo 13 and day modulo 32, so "2019-07-05" shows as 2019年7月5日 while a
                // month of 13 would show as 0.
                birthdayZH = Utils.strTryInt(strArr[0], 2017) + "年" + (Utils.strTryInt(strArr[1], 1) % 13) + "月" + (Utils.strTryInt(strArr[2], 1) % 32) + "日";
            } else {
                // A string that does not split into three parts is replaced by today's date;
                // finish() then sees it differ from Settings.birthday and syncs it.
                setTodayAsBirth();
            }
        } else {
            birthdayZH = "未设置";
        }

        tv_birth_memo.setText(birthdayZH);
    }

    private void initListeners() {
        view_title_back.setOnClickListener(this);
        view_login_bg.setOnClickListener(this);
        view_head_bg.setOnClickListener(this);
        iv_head_logo.setOnClickListener(this);
        view_nick_bg.setOnClickListener(this);
        view_sex_bg.setOnClickListener(this);
        view_birth_bg.setOnClickListener(this);
        view_login_bg.setOnClickListener(this);
    }

    /**
     * Stores only what differs from Settings, and sends a single sync however many fields changed.
     * Example: gender 1 against a stored 0 calls setGender(1), adds 1 to the modify counter and
     * calls syncLocal2Server(true, false) once.
     */
    @Override
    public void finish() {
        boolean needSync = false;

        if (gender != Settings.gender) {
            needSync = true;
            mBaseApplication.setGender(gender);
        }

        // An empty birthday is skipped; the comparison ignores case.
        if (!TextUtils.isEmpty(birthday) && !birthday.equalsIgnoreCase(Settings.birthday)) {
            needSync = true;
            mBaseApplication.setBirthday(birthday);
        }

        if (needSync) {
            Utils.setModifyUserInfoDate(Utils.getModifyUserInfoDate() + 1);
            ApiRequests.syncLocal2Server(true, false);
        }

        super.finish();
    }

    /**
     * Back is consumed (returns true) and routed into finish(); every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * selectSolarList holds year, month and day, in that order; each is passed to the builder
     * minus one.
     */
    private void showDateDialog(List<Integer> selectSolarList) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(int[] date) {
                        // Month and day get a leading zero below 10, so {y, 3, 9} becomes
                        // "y-03-09", the same form finish() compares with Settings.birthday.
                        final String selectedBirthday = date[0] + "-" + ((date[1] > 9) ? date[1] : "0" + date[1]) + "-"
                                + ((date[2] > 9) ? date[2] : "0" + date[2]);
                        try {
                            long compareTime = Settings.getFormatter("yyyy-MM-dd HH:mm:ss").parse(selectedBirthday + " 00:00:00")
                                    .getTime();
                            // lastServerTick is in seconds and is scaled to milliseconds. When it
                            // is 0 or negative, the device clock is the reference instead.
                            long timeServerMs = AppConst.lastServerTick <= 0 ? System.currentTimeMillis() : (AppConst.lastServerTick*1000);
                            // A date later than the reference is replaced by the device's current
                            // date, not by the server date used in the comparison.
                            if (compareTime > timeServerMs) {
                                Date curDate = new Date();
                                birthday = Settings.getFormatter("yyyy-MM-dd").format(curDate);
                                birthdayZH = Settings.getFormatter("yyyy年MM月dd日").format(curDate);
                            } else {
                                birthday = selectedBirthday;
                                birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";
                            }
                        } catch (Exception e) {
                            birthday = selectedBirthday;
                            birthdayZH = date[0] + "年" + date[1] + "月" + date[2] + "日";
                        }
                        tv_birth_memo.setText(birthdayZH);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .setSelectYear(selectSolarList.get(0) - 1)
                .setSelectMonth(selectSolarList.get(1) - 1)
                .setSelectDay(selectSolarList.get(2) - 1);

        // Caps the picker at the server's date when one is known, and otherwise at the device's
        // today. The month is zero-padded but the day is not before DateUtil.getDateForString
        // parses the string.
        if(AppConst.lastServerTick>0){
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(AppConst.lastServerTick*1000);
            int maxYear = calendar.get(Calendar.YEAR);
            int maxMonth = calendar.get(Calendar.MONTH)+1;
            int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
            builder.setMaxYear(maxYear);
            builder.setMaxMonth(DateUtil.getDateForString(maxYear+"-"+(maxMonth>9?maxMonth:("0"+maxMonth))+"-"+maxDay).get(1));
            builder.setMaxDay(DateUtil.getDateForString(maxYear+"-"+(maxMonth>9?maxMonth:("0"+maxMonth))+"-"+maxDay).get(2));
        }else{
            builder.setMaxYear(DateUtil.getYear());
            builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
            builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        }
        dateDialog = builder.create();
        dateDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // finish() runs the save and sync path before the activity closes.
            case R.id.view_title_back:
                finish();
                PlayMusic.getInstrance().playAssets(this, "allaudios/animationSound/ui002.mp3");
                break;
            case R.id.iv_head_logo:
            case R.id.view_head_bg:
            case R.id.tv_head_logo:
                Intent intent = new Intent(this, ChangeHeadActivity.class);
                startActivity(intent);
                Norvomex.onCocosTongJiOnGlThread("touxiang", "touxiangview");
                break;
            case R.id.view_nick_bg:// 昵称
                // The row is disabled before the next screen starts and then passed to
                // resumeClickedView; the login and sex rows follow the same pattern.
                view_nick_bg.setEnabled(false);
                intent = new Intent(this, ObtainNicksActivity.class);
                startActivity(intent);
                resumeClickedView(view_nick_bg);
                break;
            case R.id.view_login_bg:
                // 登录按钮
                v.setEnabled(false);
                // The login flag decides the target: LoginActivity when logged out,
                // AccountCenterActivity when logged in.
                if (!Settings.login) {
                    intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AccountCenterActivity.class);
                    startActivity(intent);
                }
                resumeClickedView(v);
                break;
            case R.id.rl_mobile_bg:
                //手机号按钮
                intent = new Intent();
                intent.setClass(this, VerificationshoujiActivity.class);
                startActivity(intent);
                break;
            case R.id.view_sex_bg:// 性别
                view_sex_bg.setEnabled(false);
                // The choice is not read here; in this class, gender changes only in the
                // ACTION_SELECT_SEX branch of the receiver.
                PopwinUtil.showSelectsexDialog(MyBabyActivity.this);
                resumeClickedView(view_sex_bg);
                break;
            case R.id.view_birth_bg:
                // With no usable birthday, the picker opens on the server's current date when
                // known, and otherwise on the date from Utils.getCurrDateStr(0). A stored birthday
                // opens the picker on that date.
                if (TextUtils.isEmpty(birthday) || birthday.equals("1970-01-01")) {
                    if(AppConst.lastServerTick>0) {
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTimeInMillis(AppConst.lastServerTick*1000);
                        int maxYear = calendar.get(Calendar.YEAR);
                        int maxMonth = calendar.get(Calendar.MONTH)+1;
                        int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
                        showDateDialog(DateUtil.getDateForString(maxYear+"-"+(maxMonth>9?maxMonth:("0"+maxMonth))+"-"+maxDay));
                    }else{
                        showDateDialog(DateUtil.getDateForString(Utils.getCurrDateStr(0)));
                    }
                } else {
                    showDateDialog(DateUtil.getDateForString(birthday));
                }
                break;
        }
    }

    /**
     * 默认设置为当前时间
     */
    private void setTodayAsBirth() {
        // Uses the device calendar. Month 3 and day 5 become "03" and "05" in birthday but stay 3
        // and 5 in the display text.
        Calendar cal = Calendar.getInstance();
        birthday = cal.get(Calendar.YEAR) + "-" + String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "-"
                + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
        birthdayZH = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH)
                + "日";
    }

    /**
     * Re-reads the nickname from Settings on each call. Any exception leaves the row and avatar as
     * they were.
     */
    private void initNickAndhead() {
        // 小名设置
        try {
            babyname = Settings.babyName;
            LogUtil.i("XBL_SETTING", "name = " + babyname);
            // Both an empty value and the literal text "null" show the placeholder "宝宝".
            if (TextUtils.isEmpty(babyname) || "null".equals(babyname)) {
                tv_nick_memo.setText("宝宝");
            } else {
                tv_nick_memo.setText(babyname);
            }
            setBabyHead();
        } catch (Exception e) {
        }

    }

    /**
     * Picks the avatar in order: the uploaded babyhead.jpg as a circle, then a gender picture when
     * there is no nickname, then the nickname's last character over a colored drawable. Any
     * exception leaves the current avatar unchanged.
     */
    private void setBabyHead() {
        try {
            if (Utils.isFileExist(AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", true)) {
                // 用户上传了自己的图片
                String path = AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg";
                File file = new File(path);
                Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                tv_head_logo.setText("");
                // The circle's side is the layout's percent width times
                // Utils.getSmallerScreenVisualSize(): 0.3 × 1080 gives 324.
                int size = (int) (((ConstraintLayout.LayoutParams) tv_head_logo.getLayoutParams()).matchConstraintPercentWidth*Utils.getSmallerScreenVisualSize());
                // If decoding returns null, the old background stays, but the text has already
                // been cleared.
                if (null != bm) {
                    tv_head_logo.setBackgroundDrawable(new CircleImageDrawable(bm, size, size));
                }
            } else {
                if (TextUtils.isEmpty(Settings.babyName)) {
                    tv_head_logo.setText("");
                    int size = (int) (((ConstraintLayout.LayoutParams) tv_head_logo.getLayoutParams()).matchConstraintPercentWidth*Utils.getSmallerScreenVisualSize());
                    // Gender 0 gives the boy picture, 1 the girl picture and -1 the generic head;
                    // any other value falls back to the boy picture. The pending gender field is
                    // used, not Settings.gender. try-with-resources closes the stream.
                    try (InputStream is = getResources().openRawResource(
                            gender == 0 ? R.drawable.picture_boy_v2 : (gender == 1 ? R.drawable.picture_girl_v2 : (gender == -1 ? R.drawable.picture_baby_head_v2 : R.drawable.picture_boy_v2)))) {
                        Bitmap bm = BitmapFactory.decodeStream(is);
                        tv_head_logo.setBackgroundDrawable(new CircleImageDrawable(bm, size, size));
                    }
                } else {
                    String nickname = Settings.babyName;
                    // Safe to index because the empty-name case is handled above: "小明" shows "明".
                    tv_head_logo.setText(nickname.substring(nickname.length() - 1, nickname.length()));
                    int logo = Utils.getHeadColorDrawable();
                    tv_head_logo.setBackgroundResource(logo);
                }
            }
        } catch (Exception e) {
        }
    }

    private void setRowGeom() {
    }
}
