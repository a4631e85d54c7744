/*
 * Parses a membership response into process-wide static lists and into the VIP fields of Settings,
 * then reports the outcome through local broadcasts. Both parseMemberJson overloads run the same
 * pipeline. They reset and refill the purchase, membership and level lists through the add*
 * helpers, and derive vipLevel, vipTime, svipLevel and svipTime from the level list. They then
 * rebuild the key/id entries that isOtherInfoExist searches, and compare before/after values to
 * decide whether to send value 1005 through Norvomex.transValueToCocosOnGlThread. initMemberInfo
 * replays the last cached string from MMKV once per process, and all state is static, so every
 * caller sees the result of the latest parse.
 */
package com.norvomex.main.util;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberUtil {
    /**
     * Guards initMemberInfo so the cached JSON is read from MMKV at most once per process; nothing
     * here resets it.
     */
    private static boolean isAlreadyInitMemberInfo = false;
    /**
     * In-memory copy of the last string read by initMemberInfo or handed to saveMemberInfo, kept
     * beside the MMKV copy.
     */
    private static String memberJson;
    /**
     * MMKV instance id and key under which the raw response string is cached.
     */
    public static final String SHARE_MEMBER_TAG = "MAP_SHARE_MEMBER_TAG";
    public static final String KEY_MEMBER_JSON = "KEY_MEMBER_JSON";
    /**
     * Each list is created lazily by its add* method, so it stays null until the first add or
     * parse reaches it.
     */
    public static List<MemberGoods> memberGoodsList;
    public static List<MemberInfo> memberInfoList;
    public static List<NewMemberInfo> newMemberInfoList;
    public static List<OtherInfo> otherInfoList;
    /**
     * Replaced as a whole by addBenefitTags and queried through hasBenefitsTag.
     */
    public static List<String> benefitTags;
    /**
     * Number of top-level info keys, other than member_goods and member_info, counted in the
     * previous parse; the next parse compares against it to detect newly appeared entries.
     */
    private static int otherMemberCount = 0;

    /**
     * Appends one purchase record from buy_count, goods_set and vip_end, where optInt yields 0 for
     * a missing or non-numeric field. A null object still creates the list but adds nothing, so a
     * null element in member_goods is skipped.
     */
    public static void addMemberGoods(JSONObject jsonObject) {
        if (memberGoodsList == null) {
            memberGoodsList = new ArrayList<>();
        }
        if (jsonObject != null) {
            MemberGoods memberGoods = new MemberGoods();
            memberGoods.setBuy_count(jsonObject.optInt("buy_count"));
            memberGoods.setGoods_set(jsonObject.optInt("goods_set"));
            memberGoods.setVip_end(jsonObject.optInt("vip_end"));
            memberGoodsList.add(memberGoods);
        }
    }

    /**
     * Appends one membership record from goods_id, member_time, vip and vtype, with optInt giving
     * 0 for absent fields; null input creates the list but adds nothing.
     */
    public static void addMemberInfo(JSONObject jsonObject) {
        if (memberInfoList == null) {
            memberInfoList = new ArrayList<>();
        }
        if (jsonObject != null) {
            MemberInfo memberInfo = new MemberInfo();
            memberInfo.setGoods_id(jsonObject.optInt("goods_id"));
            memberInfo.setMember_time(jsonObject.optInt("member_time"));
            memberInfo.setVip(jsonObject.optInt("vip"));
            memberInfo.setVtype(jsonObject.optInt("vtype"));
            memberInfoList.add(memberInfo);
        }
    }

    /**
     * Appends one level record; parseMemberJson later acts only on level values 1 and 2 and
     * ignores any other level.
     */
    public static void addNewMemberInfo(JSONObject jsonObject) {
        if (newMemberInfoList == null) {
            newMemberInfoList = new ArrayList<>();
        }
        if (jsonObject != null) {
            NewMemberInfo newMemberInfo = new NewMemberInfo();
            newMemberInfo.setExpire(Utils.jsTryInt("expire",jsonObject));
            newMemberInfo.setLevel(Utils.jsTryInt("level",jsonObject));
            newMemberInfo.setFrm(Utils.jsTryInt("frm",jsonObject,-1));//默认未知表示为 -1
            newMemberInfoList.add(newMemberInfo);
        }
    }

    /**
     * Adds one entry per object element, all tagged with the same key, taking the element's id as
     * a string (optString gives "" when missing). Example: key "coupon" with
     * [{"id":"7"},{"id":"9"}] adds entries that isOtherInfoExist sees as "coupon_7" and
     * "coupon_9". Null or empty arrays add nothing but still create the list.
     */
    public static void addOtherInfo(String key, JSONArray jsonObject) {
        if (otherInfoList == null) {
            otherInfoList = new ArrayList<>();
        }
        if (jsonObject != null) {
            if (jsonObject.length() > 0) {
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject obj = Utils.jsTryJSONObject(i, jsonObject);
                    if (obj != null) {
                        OtherInfo otherInfo = new OtherInfo();
                        otherInfo.setKey(key);
                        otherInfo.setId(obj.optString("id"));
                        otherInfoList.add(otherInfo);
                    }
                }
            }
        }
    }
    /**
     * True only when the list exists and holds an element equal to tag; indexOf compares with
     * equals, so the match is exact and case-sensitive.
     */
    public static boolean hasBenefitsTag(String tag){
        return benefitTags != null && benefitTags.size() > 0 && benefitTags.indexOf(tag) > -1;
    }

    /**
     * Replaces the tag set: the list is cleared before reading, so a null or empty array leaves it
     * empty, and empty strings are skipped. A JSONException stops the loop and keeps the tags read
     * before it.
     */
    public static void addBenefitTags(JSONArray jsonArray) {
        try {
            if (benefitTags == null) {
                benefitTags = new ArrayList<>();
            }
            benefitTags.clear();
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String str = (String) jsonArray.get(i);
                        if(!TextUtils.isEmpty(str)){
                            benefitTags.add(str);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearMemberGoods() {
        if (memberGoodsList != null) {
            memberGoodsList.clear();
        }
    }

    public static void clearMemberInfo() {
        if (memberInfoList != null) {
            memberInfoList.clear();
        }
    }

    public static void clearNewMemberInfo() {
        if (newMemberInfoList != null) {
            newMemberInfoList.clear();
        }
    }

    /**
     * Returns null both when no parse has created the list and when index is at or past its size.
     */
    public static MemberInfo getMemberInfoByIndex(int index) {
        if (memberInfoList != null && memberInfoList.size() > index) {
            return memberInfoList.get(index);
        }
        return null;
    }

    public static void clearOtherInfo() {
        if (otherInfoList != null) {
            otherInfoList.clear();
        }
    }

    /**
     * Rebuilds the "key_id" form that OtherInfo.toString produces, so it returns true only when
     * some entry has both the same key and the same id. An empty key or id always gives false.
     */
    public static boolean isOtherInfoExist(String key, String id) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(id)) {
            if (otherInfoList != null && otherInfoList.size() > 0) {
                for (int i = 0; i < otherInfoList.size(); i++) {
                    if ((key + "_" + id).equals(otherInfoList.get(i).toString())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    public static class MemberGoods {
        private int buy_count;
        private int goods_set;
        private int vip_end;

        public int getBuy_count() {
            return buy_count;
        }

        public void setBuy_count(int buy_count) {
            this.buy_count = buy_count;
        }

        public int getGoods_set() {
            return goods_set;
        }

        public void setGoods_set(int goods_set) {
            this.goods_set = goods_set;
        }

        public int getVip_end() {
            return vip_end;
        }

        public void setVip_end(int vip_end) {
            this.vip_end = vip_end;
        }
    }

    /**
     * Not read by the VIP derivation in parseMemberJson, which uses only NewMemberInfo and the
     * user_type fallback.
     */
    public static class MemberInfo {
        private int goods_id;
        private int member_time;
        private int vip;
        private int vtype;
        public int getVip() {
            return vip;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getMember_time() {
            return member_time;
        }

        public void setMember_time(int member_time) {
            this.member_time = member_time;
        }

        public int getVtype() {
            return vtype;
        }

        public void setVtype(int vtype) {
            this.vtype = vtype;
        }
    }

    /**
     * Built from one lvInfo element; these records and the user_type fallback are the only sources
     * of the VIP values written to Settings.
     */
    public static class NewMemberInfo {
        private int frm ;  //VIP来源
        private int expire;  //vip到期时间
        private int level;  //vip等级 1 vip 2 svip

        public int getFrm() {
            return frm;
        }

        public void setFrm(int frm) {
            this.frm = frm;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    /**
     * One key/id pair taken from an array under any top-level info key other than member_goods and
     * member_info.
     */
    public static class OtherInfo{
        private String key;
        private String id;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * This "key_id" string is the exact form isOtherInfoExist compares against, so changing it
         * changes every lookup.
         */
        @Override
        public String toString() {
            return key + "_" + id;
        }
    }

    /**
     * Replays the cached response so Settings and the lists are filled before any network response
     * arrives. It passes an empty requestUrl and false flags, so token refresh, saving and the
     * 1005 notification are skipped, but an ACTION_VIP_REFRESH broadcast is still sent.
     */
    public static void initMemberInfo() {
        if (isAlreadyInitMemberInfo) {
            return;
        }
        isAlreadyInitMemberInfo = true;
        // MMKV must be initialized before mmkvWithID is used, which requires
        // BaseApplication.INSTANCE to exist already.
        Utils.initMMKV(BaseApplication.INSTANCE);
        // Defaults to "" when nothing was saved; the JSONObject constructor throws on "", so
        // parseMemberJson takes its catch branch, stores "" again and broadcasts RESULT 2.
        String json = MMKV.mmkvWithID(SHARE_MEMBER_TAG, 0).getString(KEY_MEMBER_JSON,"");
        memberJson = json;
        parseMemberJson("", json,false, false);
    }

    /**
     * Keeps the in-memory and MMKV copies of the raw response in step; initMemberInfo reads the
     * MMKV copy on the next start.
     */
    private static void saveMemberInfo(String json) {
        memberJson = json;
        MMKV.mmkvWithID(SHARE_MEMBER_TAG, 0).edit().putString(KEY_MEMBER_JSON, json);
    }
    /**
     * 从网络获取到用户的VIP信息后，初始化VIP信息
     */
    public static boolean parseMemberJson(String requestUrl, String json,boolean isNeedRefreshServerTime, boolean isScan) {

        // Stays false only when the string fails to parse or processing throws; a response with
        // non-zero rc or without info still ends as true.
        boolean success = false;
        try {
            JSONObject result = new JSONObject(json);
            // A missing rc yields -1, so it counts as a failure code rather than as success.
            int rc = Utils.jsTryInt("rc", result, -1);
            // Only live responses carry a requestUrl; the cached replay passes "" and so never
            // refreshes the token or server tick.
            if (!TextUtils.isEmpty(requestUrl)) {
                result.put("requestUrl", requestUrl);
                Utils.refreshTokenAndServertick(result);
            }

            if (rc == 0) {
                if (!result.isNull("info")) {
                    JSONObject infoJSbj = result.optJSONObject("info");
                    if (infoJSbj != null) {
                        //member_goods个人购买记录
                        MemberUtil.clearMemberGoods();
                        // Purchase and membership lists are cleared even when their key is absent,
                        // so a response without them leaves them empty.
                        if (!infoJSbj.isNull("member_goods")) {
                            JSONArray jsonArray = Utils.jsTryJSONArray("member_goods", infoJSbj);
                            if (jsonArray != null) {
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = Utils.jsTryJSONObject(i, jsonArray);
                                        addMemberGoods(obj);
                                    }
                                }
                            }
                        }

                        //member_info个人VIP信息
                        MemberUtil.clearMemberInfo();
                        if (!infoJSbj.isNull("member_info")) {
                            JSONArray jsonArray = Utils.jsTryJSONArray("member_info", infoJSbj);
                            if (jsonArray != null) {
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = Utils.jsTryJSONObject(i, jsonArray);
                                        addMemberInfo(obj);
                                    }
                                }
                            }
                        }

                        //个人VIP信息
                        if (!infoJSbj.isNull("lvInfo")) {
                            // Unlike the two lists above, the level list is cleared only when
                            // lvInfo is present. A response without lvInfo keeps the previous
                            // levels, and the VIP values below are derived from them again.
                            MemberUtil.clearNewMemberInfo();
                            JSONArray jsonArray = Utils.jsTryJSONArray("lvInfo", infoJSbj);
                            if (jsonArray != null) {
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = Utils.jsTryJSONObject(i,jsonArray);
                                        addNewMemberInfo(obj);
                                    }
                                }
                            }
                        }

                        //各种VIPTag，SVip,限时免费VIP等
                        if(!infoJSbj.isNull("benefitTags")){
                            // Tags are likewise kept from the previous parse when benefitTags is
                            // absent.
                            JSONArray jsonArray = Utils.jsTryJSONArray("benefitTags",infoJSbj);
                            addBenefitTags(jsonArray);
                        }

                        //判断VIP到期时间
                        int oldVipLevel = Settings.vipLevel;
                        // Previous levels are captured before the reset so the notification step
                        // can detect a change from 0 to 1.
                        int oldSVipLevel = Settings.svipLevel;

                        // Every level and time is reset so a level missing from the list reads as
                        // 0. vipType is reset but not set again here, and vipFrm and svipFrm keep
                        // their earlier values when no matching entry appears.
                        Settings.vipLevel = 0;
                        Settings.vipTime = 0;
                        Settings.svipLevel = 0;
                        Settings.svipTime = 0;
                        Settings.vipType = 0;
                        boolean hasVipInfo = false;
                        if ((newMemberInfoList != null) && (newMemberInfoList.size() > 0)) {
                            // True whenever the level list is non-empty, including when it was
                            // kept from an earlier parse.
                            hasVipInfo = true;
                            // Entries are processed in list order: a level 1 entry overwrites
                            // vipTime unconditionally, while a level 2 entry only raises it. For
                            // [{level:2,expire:200},{level:1,expire:100}] vipTime ends at 100, and
                            // in reverse order it ends at 200. Level 2 also sets vipLevel to 1 and
                            // copies svipFrm into vipFrm when no level 1 entry came first.
                            for(NewMemberInfo newMemberInfo : newMemberInfoList) {
                                if(newMemberInfo.getLevel() == 1){ //VIP
                                    Settings.vipLevel = 1;
                                    Settings.vipTime = newMemberInfo.getExpire();
                                    Settings.vipFrm = newMemberInfo.getFrm();
                                    continue;
                                }
                                if(newMemberInfo.getLevel() == 2){
                                    Settings.svipLevel = 1;
                                    Settings.svipTime = newMemberInfo.getExpire();
                                    Settings.svipFrm = newMemberInfo.getFrm();
                                    //svip 同时视为 vip
                                    if(Settings.vipLevel != 1){
                                        Settings.vipLevel = 1;
                                        Settings.vipFrm = Settings.svipFrm;
                                    }
                                    if(Settings.vipTime < Settings.svipTime){
                                        Settings.vipTime = Settings.svipTime;
                                    }
                                }
                            }
                        }
                        // Fallback when no level entry set an expiry: reads
                        // info.user_type.info.viptime and leaves vipLevel untouched.
                        if (Settings.vipTime == 0) {
                            JSONObject user_type = Utils.jsTryJSONObject("user_type",infoJSbj);
                            if(user_type != null){
                                JSONObject objInfo = Utils.jsTryJSONObject("info",user_type);
                                if(objInfo != null){
                                    Settings.vipTime = Utils.jsTryInt("viptime",objInfo);
                                }
                            }
                        }

                        // The previous count is kept for comparison while the entries and the
                        // counter are rebuilt from scratch.
                        int snapCount = otherMemberCount;
                        clearOtherInfo();
                        otherMemberCount = 0;
                        Iterator<String> keys = infoJSbj.keys();
                        if (keys != null) {
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Every other key, including lvInfo, benefitTags and user_type,
                                // increments the counter whether or not its value yields any
                                // entries. Example: info with keys member_goods, lvInfo and
                                // user_type gives otherMemberCount 2.
                                if ("member_goods".equals(key) || "member_info".equals(key)) {
                                    continue;
                                } else {
                                    addOtherInfo(key,Utils.jsTryJSONArray(key,infoJSbj));
                                    otherMemberCount++;
                                }
                            }
                        }

                        // Only callers passing isNeedRefreshServerTime persist the response and
                        // can trigger the 1005 notification; the cached replay passes false.
                        if(isNeedRefreshServerTime) {
                            saveMemberInfo(json);
                            // && binds tighter than ||, so this fires when VIP goes from 0 to 1,
                            // when SVIP goes from 0 to 1, or when the key count grew since the
                            // last parse.
                            if (oldVipLevel == 0 && Settings.vipLevel == 1 || oldSVipLevel == 0 && Settings.svipLevel == 1|| snapCount < otherMemberCount) {
                                Norvomex.transValueToCocosOnGlThread(1005, "this item not allowed to be empty!");
                            }
                        }
                        if (hasVipInfo || otherMemberCount > 0) {
                            // Success with data returns here after a RESULT 1 broadcast and skips
                            // the RESULT 2 broadcast at the end.
                            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_VIP_REFRESH").putExtra("RESULT", 1).putExtra("isScan", isScan));
                            return true;
                        }

                    }
                }
            }
            // Reached when rc is non-zero, info is missing or null, or info had neither levels nor
            // other keys.
            success = true;
        } catch (Exception e) {
            // A failed parse overwrites both cached copies with "", so the next initMemberInfo
            // starts with no data.
            saveMemberInfo("");
        }
        // RESULT 2 covers both a failure and a successful parse without data; isScan is passed
        // through unchanged.
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_VIP_REFRESH").putExtra("RESULT", 2).putExtra("isScan", isScan));
        return success;
    }


    /**
     * 从网络获取到用户的VIP信息后，初始化VIP信息
     */
    public static boolean parseMemberJson(JSONObject result) {
        // With a null argument nothing is parsed, yet the method returns true after broadcasting
        // RESULT 2.
        boolean success = true;
        try {
            if (result != null) {
                // From here on, any exception makes the result false.
                success = false;
                //member_goods个人购买记录
                MemberUtil.clearMemberGoods();
                // Takes the info object itself, with no rc wrapper, and repeats the string
                // overload's pipeline without saving to MMKV or refreshing the token.
                if (!result.isNull("member_goods")) {
                    JSONArray jsonArray = Utils.jsTryJSONArray("member_goods", result);
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = Utils.jsTryJSONObject(i, jsonArray);
                                addMemberGoods(obj);
                            }
                        }
                    }
                }

                //member_info个人VIP信息
                MemberUtil.clearMemberInfo();
                if (!result.isNull("member_info")) {
                    JSONArray jsonArray = Utils.jsTryJSONArray("member_info", result);
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = Utils.jsTryJSONObject(i, jsonArray);
                                addMemberInfo(obj);
                            }
                        }
                    }
                }

                //个人VIP信息
                if (!result.isNull("lvInfo")) {
                    // Same rule as the string overload: levels are kept when lvInfo is absent.
                    MemberUtil.clearNewMemberInfo();
                    JSONArray jsonArray = Utils.jsTryJSONArray("lvInfo", result);
                    if (jsonArray != null) {
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = Utils.jsTryJSONObject(i,jsonArray);
                                addNewMemberInfo(obj);
                            }
                        }
                    }
                }

                //各种VIPTag，SVip,限时免费VIP等
                if(!result.isNull("benefitTags")){
                    JSONArray jsonArray = Utils.jsTryJSONArray("benefitTags",result);
                    addBenefitTags(jsonArray);
                }

                //判断VIP到期时间
                int oldVipLevel = Settings.vipLevel;
                int oldSVipLevel = Settings.svipLevel;

                Settings.vipLevel = 0;
                Settings.vipTime = 0;
                Settings.svipLevel = 0;
                Settings.svipTime = 0;
                Settings.vipType = 0;
                // Same order-dependent derivation as the string overload. There is no hasVipInfo
                // check afterwards, so RESULT 1 is sent even when no level data exists.
                if ((newMemberInfoList != null) && (newMemberInfoList.size() > 0)) {
                    for(NewMemberInfo newMemberInfo : newMemberInfoList) {
                        if(newMemberInfo.getLevel() == 1){ //VIP
                            Settings.vipLevel = 1;
                            Settings.vipTime = newMemberInfo.getExpire();
                            Settings.vipFrm = newMemberInfo.getFrm();
                            continue;
                        }
                        if(newMemberInfo.getLevel() == 2){
                            Settings.svipLevel = 1;
                            Settings.svipTime = newMemberInfo.getExpire();
                            Settings.svipFrm = newMemberInfo.getFrm();
                            //svip 同时视为 vip
                            if(Settings.vipLevel != 1){
                                Settings.vipLevel = 1;
                                Settings.vipFrm = Settings.svipFrm;
                            }
                            if(Settings.vipTime < Settings.svipTime){
                                Settings.vipTime = Settings.svipTime;
                            }
                        }
                    }
                }
                if (Settings.vipTime == 0) {
                    JSONObject user_type = Utils.jsTryJSONObject("user_type",result);
                    if(user_type != null){
                        JSONObject objInfo = Utils.jsTryJSONObject("info",user_type);
                        if(objInfo != null){
                            Settings.vipTime = Utils.jsTryInt("viptime",objInfo);
                        }
                    }
                }

                int snapCount = otherMemberCount;
                clearOtherInfo();
                otherMemberCount = 0;
                Iterator<String> keys = result.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if ("member_goods".equals(key) || "member_info".equals(key)) {
                            continue;
                        } else {
                            addOtherInfo(key,Utils.jsTryJSONArray(key,result));
                            otherMemberCount++;
                        }
                    }
                }
                // Unlike the string overload, this check has no flag guarding it, so any
                // successful call can send the 1005 notification.
                if (oldVipLevel == 0 && Settings.vipLevel == 1 || oldSVipLevel == 0 && Settings.svipLevel == 1|| snapCount < otherMemberCount) {
                    Norvomex.transValueToCocosOnGlThread(1005, "this item not allowed to be empty!");
                }

                // Uses ACTION_VIP_REFRESH2 with no isScan extra, separate from the action the
                // string overload broadcasts.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_VIP_REFRESH2").putExtra("RESULT", 1));
                return true;
            }
        } catch (Exception e) {
        }
        // Reached on null input or after an exception.
        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_VIP_REFRESH2").putExtra("RESULT", 2));
        return success;
    }


}
