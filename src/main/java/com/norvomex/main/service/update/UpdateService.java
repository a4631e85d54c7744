/*
 * Fetches the server's version update list, caches it in a static list, and answers the caller
 * with the entry that matches its source type. requestCheckUpdate uses the cached list when it
 * already has entries. Otherwise it requests the list through ApiRequests, lets
 * resolveVersionUpdateInfo parse it, and then checkUpdateCallback picks the entry. Parsing also
 * updates AppConst.lastServerTick and, for some entries, Settings.lastServerVersion.
 */
package com.norvomex.main.service.update;

import android.text.TextUtils;
import android.util.Pair;

import com.norvomex.main.AppConst;
import com.norvomex.main.Settings;
import com.norvomex.main.network.ApiRequestHandler;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.service.update.model.UpdateModel;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateService {

    private static UpdateService instance = new UpdateService();

    public static UpdateService getInstance() {

        return instance;
    }

    private UpdateService() {

    }

    public void requestCheckUpdate(final int fromType, final int subgroupId, final CheckUpdateInterface callback) {

        // A non-empty cache answers without a network request, so the list is fetched again only
        // while it is still empty.
        if (updateModelList.size() > 0) {
            checkUpdateCallback(fromType, subgroupId, callback);
            return;
        }

        ApiRequests.requestUpdateVersion(new ApiRequestHandler() {
            @Override
            public void onRequestSuccess(String result, String tag) {

                Pair<Integer, String> pair = resolveVersionUpdateInfo(result);
                // rc 0 means the list was parsed. Any other value, including -1 for an empty or
                // unparsable reply, goes to onError together with the server's message.
                if (pair.first == 0) {
                    checkUpdateCallback(fromType, subgroupId, callback);
                } else {
                    if (callback != null) {
                        callback.onError(pair.first, pair.second);
                    }
                }
            }

            @Override
            public void onRequestFail(String code, int requestHttpRsp, String msg) {

                if (callback != null) {
                    callback.onError(requestHttpRsp, msg);
                }
            }
        }, fromType);

    }

    /**
     * Source types 1, 2 and 4 take the first entry with the same fromType, and type 3 also needs a
     * matching subgroupId. Any other type, or no matching entry, leaves the callback uncalled,
     * while an empty list reports null.
     */
    private void checkUpdateCallback(final int fromType, final int subgroupId, final CheckUpdateInterface callback) {

        if (updateModelList.size() < 1) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        for (UpdateModel model : updateModelList) {

            if (fromType == 1
                    || fromType == 2
                    || fromType == 4) {

                if (model.fromType != fromType) {
                    continue;
                }

                if (callback != null) {
                    callback.onSuccess(model);
                }
                break;

            } else if (fromType == 3) {

                if (model.fromType != fromType || model.subgroupId != subgroupId) {
                    continue;
                }

                if (callback != null) {
                    callback.onSuccess(model);
                }
                break;
            }
        }
    }

    /**
     * Returns the server's rc and, when rc is non-zero, its msg. rc stays -1 if the reply is empty
     * or cannot be parsed, and an exception during parsing keeps whatever rc was read before it.
     */
    public static Pair<Integer, String> resolveVersionUpdateInfo(final String result) {

        int rc = -1;
        String msg = "";

        try {

            if (!TextUtils.isEmpty(result)) {

                JSONObject objResult = new JSONObject(result);
                rc = Utils.jsTryInt("rc", objResult, -1);
                AppConst.lastServerTick = Utils.jsTryLong("tm", objResult);
                LogUtil.i("XBL_BASE", "requestUpdateVersion 返回信息========="+objResult);
                if (rc == 0) {

                    JSONObject objData = Utils.jsTryJSONObject("data", objResult);
                    if (objData != null) {

                        JSONArray arrlist = Utils.jsTryJSONArray("data", objData);
                        if (arrlist != null && arrlist.length() > 0) {

                            // The cache is replaced only when the reply carries a non-empty array,
                            // so an empty array keeps the previous entries.
                            updateModelList.clear();

                            for (int i = 0; i < arrlist.length(); i++) {
                                JSONObject objItem = Utils.jsTryJSONObject(i, arrlist);
                                if (objItem != null) {

                                    // Items are taken in order until one matches the running API
                                    // version, ignoring case; that item and every item after it
                                    // are skipped. For versions ["3.0", "2.0", "1.0"] with a
                                    // current version of "2.0", only "3.0" is cached.
                                    if (AppConst.getApiVersion().equalsIgnoreCase(Utils.jsTryStr("version", objItem))){
                                        break;
                                    }

                                    UpdateModel model = new UpdateModel();
                                    model.bgImageUrl = Utils.jsTryStr("bgImageUrl", objItem);
                                    model.desc = Utils.jsTryStr("desc", objItem);
                                    model.downloadUrl = Utils.jsTryStr("downloadUrl", objItem);
                                    model.fileMD5 = Utils.jsTryStr("fileMD5", objItem);
                                    model.fromType = Utils.jsTryInt("fromType", objItem, 0);
                                    model.id = Utils.jsTryStr("id", objItem);
                                    model.leftTxt = Utils.jsTryStr("leftTxt", objItem);
                                    model.platform = Utils.jsTryInt("platform", objItem, 1);
                                    model.redTxt = Utils.jsTryStr("redTxt", objItem);
                                    model.rightTxt = Utils.jsTryStr("rightTxt", objItem);
                                    model.status = Utils.jsTryInt("status", objItem, 0);
                                    model.subgroupId = Utils.jsTryInt("subgroupId", objItem, 0);
                                    model.title = Utils.jsTryStr("title", objItem);
                                    model.version = Utils.jsTryStr("version", objItem);
                                    updateModelList.add(model);

                                    checkVersionRedPoint(model);

                                }
                            }
                        }
                    }

                } else {
                    msg = Utils.jsTryStr("msg", objResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Pair.create(rc, msg);
    }

    /**
     * Filled by resolveVersionUpdateInfo and read by checkUpdateCallback as the cache.
     */
    public static List<UpdateModel> updateModelList = new ArrayList<UpdateModel>();

    /**
     * Only entries with fromType 4, a non-zero status and a non-empty version update
     * Settings.lastServerVersion, so the last such entry parsed wins.
     */
    private static void checkVersionRedPoint(final UpdateModel model) {

        if (model != null && model.fromType == 4) {

            if (model.status != 0 && !TextUtils.isEmpty(model.version)) {

                Settings.lastServerVersion = model.version;
            }
        }
    }

}
