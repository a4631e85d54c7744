/*
 * Copies user profile fields from server JSON into local settings and the application object.
 * parse checks uid and modtime and stores the account fields. It then calls
 * setEverCompleteLoginParam, which decides on each call whether server or local data wins for the
 * schedule and baby-name fields, and which may push local data back through ApiRequests.
 * parseWxinfo is a separate entry point that stores bound-account profile fields only when a local
 * modify date and a uid already exist. All methods are static and work through state shared in
 * Utils, Settings, AppConst and BaseApplication.INSTANCE.
 */
package com.norvomex.main.network;

import android.content.Intent;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class UserInfoParser {
    public static void parseWxinfo(final JSONObject js) {
        if (js == null) {
            return;
        }
        LogUtil.i("UserInfoParser wx", "UserInfoParser wx" + js);
        // Both values must be non-zero, meaning a user is already known locally; otherwise the
        // JSON is ignored.
        if (Utils.getModifyUserInfoDate() != 0 && Settings.uid != 0) {

            Utils.setBangdingWeixin(Utils.jsTryStr("nickname", js));
            // A non-empty nickname also replaces the user name; an empty one leaves the name as it
            // was.
            if (!TextUtils.isEmpty(Utils.getBangdingWeixin())) {
                Utils.setUserName(Utils.getBangdingWeixin());
            }
            Utils.setBangdingWeixinCity(Utils.jsTryStr("city", js));
            Utils.setBangdingWeixinHimg(Utils.jsTryStr("headimgurl", js));
            Utils.setBangdingWeixinSex(Utils.jsTryInt("sex", js));
            Utils.setBangdingWeixinUnionid(Utils.jsTryStr("unionid", js));
        }
    }

    public static void parse(final JSONObject js, boolean haveUpdatedPic) {
        if (js == null) {
            return;
        }
        LogUtil.i("UserInfoParser ", "UserInfoParser " + js);
        long uid = Utils.jsTryLong("uid", js);
        long cmod = Utils.jsTryLong("modtime", js);

        // A zero modtime or a zero uid aborts before any state is written.
        if (cmod == 0) {
            LogUtil.i("info", "cmod为0return");
            return;
        }

        if (uid == 0) {
            return;
        }

        boolean everCompleteLogin = false;

        // This check comes before setUserId, so the comparison uses the uid held before this
        // response is applied. A different uid or a new picture makes the helper give priority to
        // local data.
        if (haveUpdatedPic || uid != Settings.uid) {
            everCompleteLogin = true;
        }

        Utils.setUserId(uid);
        Utils.setBangdingShouji(Utils.jsTryStr("phone", js));
        Utils.setUnionId(js.optString("unionid"));
        Utils.setHuaweiUuid(js.optString("uuid"));
        // A tourist value of 1 marks the account as unregistered; any other value marks it
        // registered.
        if (Utils.jsTryInt("tourist", js) == 1) {
            Utils.setUserReged(false);
        } else {
            Utils.setUserReged(true);
        }
        // isNull is true for both missing keys and JSON null, so the head colour and head image
        // are only touched when the server sent them.
        if (!js.isNull("colorid")) {
            int colorid = Utils.jsTryInt("colorid", js);
            BaseApplication.INSTANCE.setBabyHeadColorid(colorid);
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD").putExtra("RESULT", 1));
        }
        if (!js.isNull("headimg")) {
            Settings.babyheadUrl = Utils.jsTryStr("headimg", js);
            DataInitUtil.initBabyHead();
        }
        Utils.setHaveSettedpwd(Utils.jsTryInt("havepwd", js) == 1);
        Utils.setLoginAddtime(Utils.jsTryLong("addtime", js));
        setEverCompleteLoginParam(js, everCompleteLogin);
        // Reset to -1 after the helper returns, which replaces any value the helper stored there.
        AppConst.modifyUserinfoDate = -1;
        Utils.setUserType(Utils.jsTryInt("usertype", js));
    }


    /**
     * isPriorityLocal is parse's everCompleteLogin flag.
     */
    private static void setEverCompleteLoginParam(final JSONObject js, final boolean isPriorityLocal) {
        BaseApplication application = BaseApplication.INSTANCE;
        long serverModifyInfo = 0L;
        if (!js.isNull("modtime")) {
            serverModifyInfo = Utils.jsTryLong("modtime", js);
        }
        // The local modify time is compared with the server's modtime to decide which side is
        // newer.
        long cmod = Utils.getModifyUserInfoDate();

        String name = Utils.jsTryStr("babyname", js);
        boolean needSetBabyName = true;
        boolean isSuccess = false;
        // With local priority, an empty server baby name while a local one exists pushes local
        // data to the server and skips the name block at the end.
        if (isPriorityLocal) {

            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(Settings.babyName)) {
                ApiRequests.syncLocal2Server(true, false);
                needSetBabyName = false;
            }
        } else if (cmod > serverModifyInfo) {
            AppConst.modifyUserinfoDate = cmod;
            isSuccess = true;
            ApiRequests.syncLocal2Server(false, true);
        }
        if (!isSuccess) {

            // Example: "7:30" sets the wake time to 7:30, "0" sets the default 6:00, and an empty
            // string leaves the current value.
            String stime = Utils.jsTryStr("weekup", js);
            if (stime.equals("0")) {
                application.setGetUpHour(6);
                application.setGetupMinute(0);
            } else if (!stime.equalsIgnoreCase("")) {
                String[] tmp = stime.split(":");
                application.setGetUpHour(Integer.parseInt(tmp[0]));
                application.setGetupMinute(Integer.parseInt(tmp[1]));
            }
            stime = Utils.jsTryStr("sleeptime", js);
            if (stime.equals("0")) {
                // 默认睡觉时间
                application.setSleepHour(23);
                application.setSleepMinute(0);
            } else if (!stime.equalsIgnoreCase("")) {
                String[] tmp = stime.split(":");
                application.setSleepHour(Integer.parseInt(tmp[0]));
                application.setSleepMinute(Integer.parseInt(tmp[1]));
            }
            // Divided by 60 with integer division, so 1800 becomes 30 and 90 becomes 1; a
            // non-positive value leaves the interval unchanged.
            int minute = Utils.jsTryInt("restspan", js);
            if (minute > 0) {
                application.setInterval(minute / 60, false);
            }
            minute = Utils.jsTryInt("resttime", js);
            // Unlike restspan, a non-positive resttime sets -1 rather than keeping the old value.
            if (minute > 0) {
                application.setRelaxInterval(minute / 60);
            } else {
                application.setRelaxInterval(-1);
            }

        }

        // Screen time and play time are applied on every call, whichever side won above.
        int minute = Utils.jsTryInt("screentime", js);
        if (minute > 0) {
            application.setScreenTime(minute / 60, false);
        } else {
            // no limit
            application.setScreenTime(-1, false);
        }
        // total playtime set
        application.setPlayTime(Utils.jsTryInt("playtime", js));
        if (needSetBabyName) {
            // -1 is the fallback when babygender is absent, so the gender is only set when the
            // server sends it.
            int babygender = Utils.jsTryInt("babygender", js, -1);
            if (babygender != -1) {
                application.setGender(babygender);
            }
            application.setBirthday(Utils.jsTryStr("birthday", js));
            // Stores the server's modtime as the local modify date, so later comparisons treat the
            // server copy as current.
            Utils.setModifyUserInfoDate(serverModifyInfo);
            String mp3 = Utils.jsTryStr("namemp3", js);
            boolean babyNameMp3Changed = false;

            // An mp3 named by the server but missing from the local folder counts as changed, even
            // when the name matches.
            if (!TextUtils.isEmpty(mp3) && !new File(AppConst.SDPATH + "/youban/.norvomex/13/" + mp3).exists()) {
                babyNameMp3Changed = true;
            }
            application.setBabyName(name);
            application.setPinyin(Utils.jsTryStr("pinyin", js));
            // Compared against Settings.nameMp3 before setNameMp3 is called; a different name also
            // triggers the download request below.
            if (!mp3.equalsIgnoreCase(Settings.nameMp3)) {
                babyNameMp3Changed = true;
            }
            application.setNameMp3(mp3);
            if (babyNameMp3Changed) {
                ApiRequests.requestGetBabyNameMp3Url(mp3, null, true);
            }
            // Passes a '#'-separated list of key:value pairs, such as
            // nickname:Ann#uid:42#mp3:a.mp3#pinyin:an, with uid and pinyin read from Settings.
            Norvomex.onWriteToCocosFileOnGlThread(
                    "nickname:" + name + "#uid:" + Settings.uid + "#mp3:" + mp3 + "#pinyin:" + Settings.pinyin, true, 0);
        }
    }
}
