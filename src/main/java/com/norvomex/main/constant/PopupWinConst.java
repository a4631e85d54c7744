/*
 * Holds the popup-window strategies as static state (a single strategy 0 object, a strategy 1
 * object, a strategy 2 array and a "newer" array) and answers questions about them by strategy
 * type 0 to 3. A caller is expected to call hasStrategy first, because it chooses
 * newerStrategyIndex and randStrategy2Index, and every getter for types 3 and 2 reads the entry at
 * whichever index was last chosen. Shown state lives in two places: in-memory flags and lastXxxPt
 * timestamps, and the MMKV store "DEFAULT_APP_METE", which holds newer_strategy_ keys and
 * per-open-type tick keys. Pictures for all strategies are downloaded on a pool thread through
 * loadAllPictures.
 */
package com.norvomex.main.constant;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PopupWinConst {
    /**
     * MMKV key holding the last tick passed to setNewerResetTick, so a later call can tell whether
     * the tick changed.
     */
    private static final String KEY_NEWER_RESET_TICK = "KEY_NEWER_RESET_TICK";
    /**
     * Full MMKV key is this prefix plus an entry's id; a non-empty value means that newer entry
     * was already shown.
     */
    private static final String KEY_NEWER_STRATEGY_PREFIX = "newer_strategy_";
    public static final String KEY_ADDR = "addr";
    public static final String KEY_APPURL = "appUrl";
    public static final String KEY_ATTIME = "attime";
    public static final String KEY_BAGTYPE = "bagtype";
    /**
     * KEY_BAGTYPE and KEY_BAG_TYPE hold the same string; getBagtype and getRecommendType use the
     * literal "bagtype" directly.
     */
    public static final String KEY_BAG_ID = "bagid";
    public static final String KEY_BAG_TYPE = "bagtype";
    public static final String KEY_CLICKINFO = "clickinfo";
    public static final String KEY_COUPONID = "couponId";
    public static final String KEY_CSMINUS = "csmInUs";
    public static final String KEY_DESC = "desc";
    public static final String KEY_ID = "id";
    public static final String KEY_IMGLIST = "imglist";
    public static final String KEY_JUMPURL = "jumpUrl";
    public static final String KEY_OPENTYPE = "opentype";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_SCENEID = "nSceneId";
    public static final String KEY_SHOWINFO = "showinfo";
    public static final String KEY_SID = "sId";
    public static final String KEY_SPARAM = "sParam";
    public static final String KEY_SPATH = "sPath";
    public static final String KEY_STYPE = "nType";
    /**
     * Values of an entry's "opentype" field; hasStrategy and removeStrategy0 compare against the
     * literals 1, 2, 3, 4 and 11 and against OPENTYPE_ERJI_PANEL.
     */
    public static final int OPENTYPE_COUPON = 4;
    public static final int OPENTYPE_ERJI_PANEL = 14;
    public static final int OPENTYPE_RECOMMEND = 11;
    public static final int OPENTYPE_WEBVIEW = 3;
    public static final int OPENTYPE_WX_MINI = 2;
    public static final int OPENTYPE_WX_SUBSCRIBE = 1;
    /**
     * Values of the strategyType argument taken by most methods: 0 and 1 select single objects, 2
     * the strategy2 array, 3 the newer array.
     */
    public static final int TYPE_STRATEGY0 = 0;
    public static final int TYPE_STRATEGY1 = 1;
    public static final int TYPE_STRATEGY2 = 2;
    public static final int TYPE_STRATEGY_NEWER = 3;
    public static final int TYPE_XIAOLUOHAO = 15;
    /**
     * Last "attime" handled for each open type; hasStrategy(0) compares against these and
     * removeStrategy0 sets them.
     */
    public static long lastCouponPt;
    public static long lastErjiPanelPt;
    public static long lastPcwebviewPt;
    public static long lastRecommendPt;
    public static long lastWxDaofenPt;
    public static long lastWxMiniPt;
    /**
     * Index into newerStrategyJson chosen by hasStrategy(3), or -1 when that call found nothing.
     */
    public static int newerStrategyIndex;
    public static org.json.JSONArray newerStrategyJson;
    /**
     * The pc_ fields cache the last value returned by getAddr, getCouponId, getJumpUrl and
     * getSceneId; pc_nSceneId starts at 1 until getSceneId first runs.
     */
    public static java.lang.String pc_addr = "";
    public static int pc_couponId;
    public static java.lang.String pc_jumpUrl = "";
    public static int pc_nSceneId = 1;
    /**
     * Index into strategyJson2 chosen at random by hasStrategy(2); type 2 getters reuse it until
     * the next such call.
     */
    public static int randStrategy2Index;
    /**
     * Once set, these flags make hasStrategy return false for their type.
     */
    public static boolean strategyExecuted0;
    public static boolean strategyExecuted1;
    public static boolean strategyExecuted2;
    public static org.json.JSONObject strategyJson0;
    public static org.json.JSONObject strategyJson1;
    public static org.json.JSONArray strategyJson2;

    /**
     * Marks strategy 0 or 1 as executed; any other type leaves all flags unchanged.
     */
    public static void changeExecuteState(int strategyType) {
        if (strategyType == 0) {
            strategyExecuted0 = true;
        } else if (strategyType == 1) {
            strategyExecuted1 = true;
        }
    }

    /**
     * Decides whether a strategy of the given type can be shown and, for types 3 and 2, picks the
     * entry that the getters will read. It has side effects, so call it before the getters for the
     * same type.
     */
    public static boolean hasStrategy(int strategyType) {
        if (strategyType == 3) {
            // Reset first, so a failed search leaves the index at -1 rather than pointing at an
            // entry shown earlier.
            newerStrategyIndex = -1;
            if (newerStrategyJson != null) {
                int length = newerStrategyJson.length();
                if (length > 0) {
                    MMKV mmkvWithID = MMKV.mmkvWithID("DEFAULT_APP_METE", 0);
                    // pick the first newer strategy whose id has not been marked as shown yet
                    for (int i = 0; i < length; i++) {
                        String jsTryStr = Utils.jsTryStr(KEY_ID, Utils.jsTryJSONObject(i, newerStrategyJson));
                        LogUtil.i("XBL_SETTING", "hasStrategy--->TYPE_STRATEGY_NEWER:newer_strategy_" + jsTryStr + " value:" + mmkvWithID.decodeString(KEY_NEWER_STRATEGY_PREFIX + jsTryStr, ""));
                        // Entries with an empty id are skipped. Example: with ids "a" (saved) and
                        // "b" (not saved), the loop returns true with newerStrategyIndex = 1.
                        if (!TextUtils.isEmpty(jsTryStr) && TextUtils.isEmpty(mmkvWithID.decodeString(KEY_NEWER_STRATEGY_PREFIX + jsTryStr, ""))) {
                            newerStrategyIndex = i;
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            // Type 0 is pending only when its attime is non-zero and differs from the last one
            // recorded for its open type. Example: opentype 3, attime 500, lastPcwebviewPt 0 gives
            // true; after removeStrategy0 stores 500, the same object gives false.
            boolean result = true;
            if (strategyType == 0) {
                if (strategyExecuted0 || strategyJson0 == null) {
                    return false;
                }
                int jsTryInt = Utils.jsTryInt(KEY_OPENTYPE, strategyJson0);
                long jsTryLong = Utils.jsTryLong(KEY_ATTIME, strategyJson0);
                // the strategy is pending if its timestamp differs from the last one handled for its open type
                boolean pending = jsTryInt == 1 && jsTryLong != 0 && lastWxDaofenPt != jsTryLong;
                if (!pending) {
                    pending = jsTryInt == 2 && jsTryLong != 0 && lastWxMiniPt != jsTryLong;
                }
                if (!pending) {
                    pending = jsTryInt == 3 && jsTryLong != 0 && lastPcwebviewPt != jsTryLong;
                }
                if (!pending) {
                    pending = jsTryInt == 4 && jsTryLong != 0 && lastCouponPt != jsTryLong;
                }
                if (!pending) {
                    pending = jsTryInt == 11 && jsTryLong != 0 && lastRecommendPt != jsTryLong;
                }
                if (!pending) {
                    // Last open type checked is 14; any open type not in the list also ends here
                    // with false.
                    if (jsTryInt != OPENTYPE_ERJI_PANEL || jsTryLong == 0 || lastErjiPanelPt == jsTryLong) {
                        result = false;
                    }
                    return result;
                }
                return pending;
            } else if (strategyType == 1) {
                if (strategyExecuted1 || strategyJson1 == null) {
                    return false;
                }
                // JSONObject.isNull is true both when "popstrategy" is absent and when it is JSON
                // null, so either makes strategy 1 unavailable.
                return !strategyJson1.isNull("popstrategy");
            } else if (strategyType != 2 || strategyExecuted2 || strategyJson2 == null) {
                return false;
            } else {
                int length2 = strategyJson2.length();
                if (length2 <= 0) {
                    return false;
                }
                // With a single entry the random draw is skipped; with three entries nextInt(3)
                // yields 0, 1 or 2, so each entry has the same chance.
                randStrategy2Index = length2 == 1 ? 0 : Utils.getRandomInstance().nextInt(length2);
                return Utils.jsTryJSONObject(randStrategy2Index, strategyJson2) != null;
            }
        }
    }

    /**
     * Stores a new reset tick and, when a previous non-zero tick is replaced, clears the shown
     * marks of all newer entries. Example: stored 0, tick 7 stores 7 with no reset; a later tick 8
     * stores 8 and clears every mark; a repeat of 8 does nothing.
     */
    public static void setNewerResetTick(long tick) {
        LogUtil.i("XBL_SETTING", "setNewerResetTick--->tick:" + tick);
        MMKV mmkvWithID = MMKV.mmkvWithID("DEFAULT_APP_METE", 0);
        long decodeLong = mmkvWithID.decodeLong(KEY_NEWER_RESET_TICK, 0);
        if (decodeLong != tick) {
            mmkvWithID.encode(KEY_NEWER_RESET_TICK, tick);
            // a changed tick (after a previous one) clears all saved newer strategy ids
            if (decodeLong > 0) {
                LogUtil.i("XBL_SETTING", "setNewerResetTick--->do reset action!");
                String[] allKeys = mmkvWithID.allKeys();
                int length = allKeys == null ? 0 : allKeys.length;
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        String key = allKeys[i];
                        if (!TextUtils.isEmpty(key) && key.startsWith(KEY_NEWER_STRATEGY_PREFIX)) {
                            LogUtil.i("XBL_SETTING", "setNewerResetTick--->remove key:newer_strategy_" + key);
                            // The key is overwritten with an empty string rather than removed;
                            // hasStrategy(3) treats an empty value as not yet shown, so the entry
                            // becomes selectable again.
                            mmkvWithID.encode(key, "");
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the entry at newerStrategyIndex as shown by saving its id under the prefixed key, so
     * the next hasStrategy(3) moves on to the next unmarked entry. It relies on hasStrategy(3)
     * having chosen the index.
     */
    public static void saveCurrentNewerIdkey() {
        if (newerStrategyJson != null) {
            MMKV mmkvWithID = MMKV.mmkvWithID("DEFAULT_APP_METE", 0);
            JSONObject jsTryJSONObject = Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson);
            if (jsTryJSONObject != null) {
                String jsTryStr = Utils.jsTryStr(KEY_ID, jsTryJSONObject);
                if (!TextUtils.isEmpty(jsTryStr)) {
                    mmkvWithID.encode(KEY_NEWER_STRATEGY_PREFIX + jsTryStr, jsTryStr);
                }
            }
        }
    }

    /**
     * Records strategyJson0's attime for its open type, both in the static field and in MMKV under
     * the matching Settings key, so hasStrategy(0) stops offering the same attime. Open types
     * other than 1, 2, 3, 4, 11 and 14 change nothing.
     */
    public static void removeStrategy0() {
        int jsTryInt = Utils.jsTryInt(KEY_OPENTYPE, strategyJson0);
        long jsTryLong = Utils.jsTryLong(KEY_ATTIME, strategyJson0);
        if (jsTryInt == 1) {
            lastWxDaofenPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_PCWXDF_LAST_TICK, lastWxDaofenPt);
        } else if (jsTryInt == 2) {
            lastWxMiniPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_PCMINI_LAST_TICK, lastWxMiniPt);
        } else if (jsTryInt == 3) {
            lastPcwebviewPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_PCWEB_LAST_TICK, lastPcwebviewPt);
        } else if (jsTryInt == 4) {
            lastCouponPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_COUPON_LAST_TICK, lastCouponPt);
        } else if (jsTryInt == 11) {
            lastRecommendPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_RECOMMEND_LAST_TICK, lastRecommendPt);
        } else if (jsTryInt == OPENTYPE_ERJI_PANEL) {
            lastErjiPanelPt = jsTryLong;
            MMKV.mmkvWithID("DEFAULT_APP_METE", 0).edit().putLong(Settings.KEY_ERJIPANEL_LAST_TICK, lastErjiPanelPt);
        }
    }

    /**
     * Nested conditional dispatch used by most getters below: type 3 reads the newer entry at
     * newerStrategyIndex, 0 and 1 read their objects, 2 reads the entry at randStrategy2Index, and
     * other types yield 0, which is also stored in pc_couponId.
     */
    public static int getCouponId(int strategyType) {
        pc_couponId = strategyType == 3 ? Utils.jsTryInt(KEY_COUPONID, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryInt(KEY_COUPONID, strategyJson0) : strategyType == 1 ? Utils.jsTryInt(KEY_COUPONID, strategyJson1) : strategyType == 2 ? Utils.jsTryInt(KEY_COUPONID, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : 0;
        return pc_couponId;
    }

    /**
     * Same dispatch for "jumpUrl"; unknown types return and cache an empty string.
     */
    public static java.lang.String getJumpUrl(int strategyType) {
        pc_jumpUrl = strategyType == 3 ? Utils.jsTryStr(KEY_JUMPURL, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr(KEY_JUMPURL, strategyJson0) : strategyType == 1 ? Utils.jsTryStr(KEY_JUMPURL, strategyJson1) : strategyType == 2 ? Utils.jsTryStr(KEY_JUMPURL, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
        return pc_jumpUrl;
    }

    /**
     * Returns the entry's "clickinfo" array; unknown types return null.
     */
    public static JSONArray getClickUrls(int strategyType) {
        if (strategyType == 3) {
            return Utils.jsTryJSONArray(KEY_CLICKINFO, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
        }
        if (strategyType == 0) {
            return Utils.jsTryJSONArray(KEY_CLICKINFO, strategyJson0);
        }
        if (strategyType == 1) {
            return Utils.jsTryJSONArray(KEY_CLICKINFO, strategyJson1);
        }
        if (strategyType == 2) {
            return Utils.jsTryJSONArray(KEY_CLICKINFO, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
        }
        return null;
    }

    /**
     * Returns the entry's "showinfo" array; unknown types return null.
     */
    public static JSONArray getExposureUrls(int strategyType) {
        if (strategyType == 3) {
            return Utils.jsTryJSONArray(KEY_SHOWINFO, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
        }
        if (strategyType == 0) {
            return Utils.jsTryJSONArray(KEY_SHOWINFO, strategyJson0);
        }
        if (strategyType == 1) {
            return Utils.jsTryJSONArray(KEY_SHOWINFO, strategyJson1);
        }
        if (strategyType == 2) {
            return Utils.jsTryJSONArray(KEY_SHOWINFO, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
        }
        return null;
    }

    /**
     * Same dispatch for "addr", cached in pc_addr; unknown types yield an empty string.
     */
    public static java.lang.String getAddr(int strategyType) {
        pc_addr = strategyType == 3 ? Utils.jsTryStr(KEY_ADDR, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr(KEY_ADDR, strategyJson0) : strategyType == 1 ? Utils.jsTryStr(KEY_ADDR, strategyJson1) : strategyType == 2 ? Utils.jsTryStr(KEY_ADDR, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
        return pc_addr;
    }

    /**
     * Same dispatch for "appUrl"; unknown types yield an empty string.
     */
    public static java.lang.String getDeeplinkAddr(int strategyType) {
        return strategyType == 3 ? Utils.jsTryStr(KEY_APPURL, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr(KEY_APPURL, strategyJson0) : strategyType == 1 ? Utils.jsTryStr(KEY_APPURL, strategyJson1) : strategyType == 2 ? Utils.jsTryStr(KEY_APPURL, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
    }

    /**
     * Reads the same "bagtype" field as getBagtype.
     */
    public static int getRecommendType(int strategyType) {
        return strategyType == 3 ? Utils.jsTryInt("bagtype", Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryInt("bagtype", strategyJson0) : strategyType == 1 ? Utils.jsTryInt("bagtype", strategyJson1) : strategyType == 2 ? Utils.jsTryInt("bagtype", Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : 0;
    }

    /**
     * Same dispatch for "bagid"; unknown types yield an empty string.
     */
    public static java.lang.String getRecommendId(int strategyType) {
        return strategyType == 3 ? Utils.jsTryStr("bagid", Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr("bagid", strategyJson0) : strategyType == 1 ? Utils.jsTryStr("bagid", strategyJson1) : strategyType == 2 ? Utils.jsTryStr("bagid", Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
    }

    /**
     * Unknown types set pc_nSceneId to 0, replacing its initial 1.
     */
    public static int getSceneId(int strategyType) {
        pc_nSceneId = strategyType == 3 ? Utils.jsTryInt(KEY_SCENEID, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryInt(KEY_SCENEID, strategyJson0) : strategyType == 1 ? Utils.jsTryInt(KEY_SCENEID, strategyJson1) : strategyType == 2 ? Utils.jsTryInt(KEY_SCENEID, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : 0;
        return pc_nSceneId;
    }

    /**
     * Reads "id" as an int, while hasStrategy and saveCurrentNewerIdkey read the same key as a
     * string.
     */
    public static int getId(int strategyType) {
        return strategyType == 3 ? Utils.jsTryInt(KEY_ID, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryInt(KEY_ID, strategyJson0) : strategyType == 1 ? Utils.jsTryInt(KEY_ID, strategyJson1) : strategyType == 2 ? Utils.jsTryInt(KEY_ID, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : 0;
    }

    /**
     * Same dispatch for "sId"; unknown types yield an empty string.
     */
    public static java.lang.String getSid(int strategyType) {
        return strategyType == 3 ? Utils.jsTryStr(KEY_SID, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr(KEY_SID, strategyJson0) : strategyType == 1 ? Utils.jsTryStr(KEY_SID, strategyJson1) : strategyType == 2 ? Utils.jsTryStr(KEY_SID, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
    }

    /**
     * Same dispatch for "sParam"; unknown types yield an empty string.
     */
    public static java.lang.String getSparam(int strategyType) {
        return strategyType == 3 ? Utils.jsTryStr(KEY_SPARAM, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson)) : strategyType == 0 ? Utils.jsTryStr(KEY_SPARAM, strategyJson0) : strategyType == 1 ? Utils.jsTryStr(KEY_SPARAM, strategyJson1) : strategyType == 2 ? Utils.jsTryStr(KEY_SPARAM, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2)) : "";
    }

    /**
     * Builds the local picture name as a type prefix plus the last path segment of "picture".
     * Example: "img/pic.png" for type 0 gives "sp0_pic.png"; a value with no slash gives
     * lastIndexOf -1, so the whole string is kept. The prefixes match those used by
     * GetPopwinPictureTask, so both compute the same name.
     */
    public static java.lang.String getFilename(int strategyType) {
        if (strategyType == 3) {
            java.lang.String pictureUrl = Utils.jsTryStr(KEY_PICTURE, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
            return "newersp_" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        } else if (strategyType == 0) {
            java.lang.String pictureUrl = Utils.jsTryStr(KEY_PICTURE, strategyJson0);
            return "sp0_" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        } else if (strategyType == 1) {
            java.lang.String pictureUrl = Utils.jsTryStr(KEY_PICTURE, strategyJson1);
            return "sp1_" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        } else if (strategyType != 2) {
            return "";
        } else {
            java.lang.String pictureUrl = Utils.jsTryStr(KEY_PICTURE, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
            return "sp2_" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
        }
    }

    /**
     * Same dispatch for "opentype"; unknown types yield 0.
     */
    public static int getOpenType(int strategyType) {
        if (strategyType == 3) {
            return Utils.jsTryInt(KEY_OPENTYPE, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
        }
        if (strategyType == 0) {
            return Utils.jsTryInt(KEY_OPENTYPE, strategyJson0);
        }
        if (strategyType == 1) {
            return Utils.jsTryInt(KEY_OPENTYPE, strategyJson1);
        }
        if (strategyType != 2) {
            return 0;
        }
        return Utils.jsTryInt(KEY_OPENTYPE, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
    }

    /**
     * Collects sId, nType, sParam and sPath from the selected entry and hands them to
     * Utils.startMiniProgram; unknown types pass empty strings and type 0.
     */
    public static void startMiniProgram(Context context, int strategyType) {
        String miniId;
        int miniType;
        String miniParam;
        String miniPath;
        if (strategyType == 3) {
            miniId = Utils.jsTryStr(KEY_SID, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
            miniType = Utils.jsTryInt(KEY_STYPE, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
            miniParam = Utils.jsTryStr(KEY_SPARAM, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
            miniPath = Utils.jsTryStr(KEY_SPATH, Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
        } else if (strategyType == 0) {
            miniId = Utils.jsTryStr(KEY_SID, strategyJson0);
            miniType = Utils.jsTryInt(KEY_STYPE, strategyJson0);
            miniParam = Utils.jsTryStr(KEY_SPARAM, strategyJson0);
            miniPath = Utils.jsTryStr(KEY_SPATH, strategyJson0);
        } else if (strategyType == 1) {
            miniId = Utils.jsTryStr(KEY_SID, strategyJson1);
            miniType = Utils.jsTryInt(KEY_STYPE, strategyJson1);
            miniParam = Utils.jsTryStr(KEY_SPARAM, strategyJson1);
            miniPath = Utils.jsTryStr(KEY_SPATH, strategyJson1);
        } else if (strategyType == 2) {
            miniId = Utils.jsTryStr(KEY_SID, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
            miniType = Utils.jsTryInt(KEY_STYPE, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
            miniParam = Utils.jsTryStr(KEY_SPARAM, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
            miniPath = Utils.jsTryStr(KEY_SPATH, Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
        } else {
            miniId = "";
            miniPath = "";
            miniParam = "";
            miniType = 0;
        }
        // Argument order differs from the reads above: path comes before param.
        Utils.startMiniProgram(context, miniId, miniPath, miniParam, miniType, 4);
    }

    /**
     * Same dispatch for "bagtype"; unknown types yield 0.
     */
    public static int getBagtype(int strategyType) {
        if (strategyType == 3) {
            return Utils.jsTryInt("bagtype", Utils.jsTryJSONObject(newerStrategyIndex, newerStrategyJson));
        }
        if (strategyType == 0) {
            return Utils.jsTryInt("bagtype", strategyJson0);
        }
        if (strategyType == 1) {
            return Utils.jsTryInt("bagtype", strategyJson1);
        }
        if (strategyType != 2) {
            return 0;
        }
        return Utils.jsTryInt("bagtype", Utils.jsTryJSONObject(randStrategy2Index, strategyJson2));
    }

    /**
     * Returns at once; the downloads run on the thread pool.
     */
    public static void loadAllPictures() {
        GetPopwinPictureTask.execTask();
    }

    /**
     * Downloads every strategy picture into AppConst.MENU_INFO_DIRECTORY, naming files with the
     * same prefixes as getFilename.
     */
    public static class GetPopwinPictureTask implements Runnable {
        @Override
        public void run() {
            // Each newer entry is downloaded with the last argument false, as are the strategy2
            // entries below; strategy 0 and 1 pass true.
            if (PopupWinConst.newerStrategyJson != null) {
                int length = PopupWinConst.newerStrategyJson.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsTryJSONObject = Utils.jsTryJSONObject(i, PopupWinConst.newerStrategyJson);
                        if (jsTryJSONObject != null) {
                            java.lang.String pictureUrl = Utils.jsTryStr(PopupWinConst.KEY_PICTURE, jsTryJSONObject);
                            java.lang.String fileName = "newersp_" + pictureUrl.substring(pictureUrl.lastIndexOf("/") + 1);
                            DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, pictureUrl, fileName, "newersp_img_url", "newersp_img_filename", "newersp_img", false);
                        }
                    }
                }
            }
            // Strategies 0 and 1 are single objects, so each gets one download under its own sp0_
            // or sp1_ preference keys.
            java.lang.String pictureUrl0 = Utils.jsTryStr(PopupWinConst.KEY_PICTURE, PopupWinConst.strategyJson0);
            java.lang.String fileName0 = "sp0_" + pictureUrl0.substring(pictureUrl0.lastIndexOf("/") + 1);
            DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, pictureUrl0, fileName0, "sp0_img_url", "sp0_img_filename", "sp0_img", true);
            java.lang.String pictureUrl1 = Utils.jsTryStr(PopupWinConst.KEY_PICTURE, PopupWinConst.strategyJson1);
            java.lang.String fileName1 = "sp1_" + pictureUrl1.substring(pictureUrl1.lastIndexOf("/") + 1);
            DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, pictureUrl1, fileName1, "sp1_img_url", "sp1_img_filename", "sp1_img", true);
            // Every strategy2 entry is downloaded, not only the one hasStrategy picks, so any
            // random choice finds its picture.
            if (PopupWinConst.strategyJson2 != null) {
                int length2 = PopupWinConst.strategyJson2.length();
                if (length2 > 0) {
                    for (int i = 0; i < length2; i++) {
                        JSONObject jsTryJSONObject2 = Utils.jsTryJSONObject(i, PopupWinConst.strategyJson2);
                        if (jsTryJSONObject2 != null) {
                            java.lang.String pictureUrl2 = Utils.jsTryStr(PopupWinConst.KEY_PICTURE, jsTryJSONObject2);
                            java.lang.String fileName2 = "sp2_" + pictureUrl2.substring(pictureUrl2.lastIndexOf("/") + 1);
                            DataInitUtil.downloadPicturePrecise(AppConst.MENU_INFO_DIRECTORY, pictureUrl2, fileName2, "sp2_img_url", "sp2_img_filename", "sp2_img", false);
                        }
                    }
                }
            }
        }

        /**
         * Builds a new task for each call and submits it through ThreadPoolUtil.
         */
        public static void execTask() {
            LogUtil.i("XBL_BASE", "GetPopwinPictureTask execTask--->");
            ThreadPoolUtil.execute(new GetPopwinPictureTask());
        }
    }
}
