package com.norvomex.main.activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tencent.mmkv.MMKV;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.R;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activity.login.WeChatScanLoginActivity;
import com.norvomex.main.constant.DataLoaderConst;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.util.ActivityUtil;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.PlayMusic;
import com.norvomex.main.util.SoundRecorder;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.view.ListenScrollWebview;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuetangWebActivity extends BaseActivity implements View.OnClickListener {
    private ListenScrollWebview webView;
    /**
     * 顶部布局
     */
    private RelativeLayout layout_title;
    private ImageView view_back;
    private ImageView view_exit;
    private View view_titlebg_v2;
    private TextView tv_title_text;

    private BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private ViewGroup bannerContainer;

    private String urltag = "", xbl_pay_bdata = "";
    private String title = "";
    // url传递的参数
    private String transparams = "";
    private boolean loginEventDealedBySelf = false, refreshAfterLoginSuccess = false;

    private boolean everPlayAudioByUrl = false;
    private boolean everPlayLoopAudioByUrl = false;
    private boolean isNeedAdd2List = true;
    private boolean onFinishExecuted = false;
    private int growthParkPlayWinModeCmd = 14;
    private Runnable recordTask = null;

    /**
     * permission tips
     */
    private ViewStub vs_permission_tips;
    private View permissionTipsContainer;
    private TextView tv_prompt_title;
    private TextView tv_prompt_memo;

    private void setTitleVisibility(final boolean visible) {
        LogUtil.i("XBL_PAY", "title-visible-set setTitleVisibility --->visible:" + visible);
        if (layout_title != null) {
            layout_title.setVisibility(visible ? View.VISIBLE : View.GONE);
            changeOpenAppLayoutY();
        }
    }

    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    private void visitedUrlAdd(final String url) {
        try {
            LogUtil.i("XBL_PAY",
                    "urllist visitedUrlAdd before add" + " loadHistoryUrls.size():" + loadHistoryUrls.size() + ",url:" + url);

            if (loadHistoryUrls.size() == 0 || !url.equalsIgnoreCase(loadHistoryUrls.get(loadHistoryUrls.size() - 1))) {
                loadHistoryUrls.add(url);
            }

            LogUtil.i("XBL_PAY", "urllist visitedUrlAdd after add loadHistoryUrls.size():" + loadHistoryUrls.size() +
                    ",all url:" + loadHistoryUrls.toString());

            if (view_exit != null) {
                if (loadHistoryUrls.size() <= 1) {
                    view_exit.setVisibility(View.GONE);
                } else {
                    view_exit.setVisibility(View.VISIBLE);
                }
            }
            changeOpenAppLayoutY();

        } catch (Exception e) {
        }
    }

    private void refreshTopviewVisible(final String url) {
        try {
            if (!url.contains("hideTitleUi=1") && Utils.isOrientationPortrait(this)) {
                LogUtil.i("XBL_PAY", "title-visible-set refreshTopviewVisible show title --->");
                removeTitleMsg();
                Utils.sendMessage(mHandler, "", 8);
                view_back.setVisibility(View.VISIBLE);
            } else {
                LogUtil.i("XBL_PAY", "title-visible-set refreshTopviewVisible hide title --->");
                removeTitleMsg();
                Utils.sendEmptyMessage(mHandler, 7);
            }

            if (url.contains("showCloseBtnUi=1")) {
                view_close.setVisibility(View.VISIBLE);
            } else {
                view_close.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    private View view_close;

    /**
     * 处理prepayinfo数据
     *
     * @param json
     */
    private void resolvePrepayJson(JSONObject json) {
        urltag = "";
        xbl_pay_bdata = "";
        title = "";
        transparams = "";

        urltag = Utils.jsTryStr("urltag", json);
        xbl_pay_bdata = Utils.jsTryStr("bdata", json);
        // url传递的参数
        transparams = Utils.jsTryStr("transparams", json);

        title = Utils.jsTryStr("title", json);
    }

    public void onDownloadProgress(long currentSize, long totalSize, int bagType, String id) {
        try {
            // 下载进度占80%，解压进度占20%
            int totalprogress = (int) ((80 * currentSize) / totalSize);
            if (totalprogress <= 80) {
                JSONObject json = new JSONObject();
                // 总进度
                json.put("totalprogress", totalprogress);
                // 下载进度
                json.put("downprogress", (int) ((100 * currentSize) / totalSize));
                // 解压进度
                json.put("unzipprogress", 0);
                json.put("type", bagType);
                json.put("id", id);

                resSchoolBagload(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onUnzipProgress(int unzipProgress, int bagType, String id) {
        try {
            // 下载进度占80%，解压进度占20%
            int totalprogress = 80 + (20 * unzipProgress) / 100;
            if (totalprogress <= 100) {
                JSONObject json = new JSONObject();
                // 总进度
                json.put("totalprogress", totalprogress);
                // 下载进度
                json.put("downprogress", 100);
                // 解压进度
                json.put("unzipprogress", unzipProgress);
                json.put("type", bagType);
                json.put("id", id);

                resSchoolBagload(json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void schoolBagStatus(final String ret) {
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", "XuetangWebActivity schoolBagStatus" +
                    "--->json:" + ret + ",thread-num:" + Thread.activeCount());
        }

        if (webView != null) {
            webView.loadUrl("javascript:schoolBagStatus(" + (TextUtils.isEmpty(ret) ? "error" : ret) + ")");
        }
    }

    public void resSchoolBagload(final String ret) {
        if (webView != null) {
            webView.loadUrl("javascript:resSchoolBagload(" + ret + ")");
        }
    }

    @JavascriptInterface
    public void downSchoolBag(final String json) {
        LogUtil.i("XBL_PAY", "downSchoolBag--->" + json);

        DataLoaderConst.isWebviewErjiDown = true;

        if (((JavaUtil) JavaUtil.getInstance()).getMyNetState() == 2) {
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {

                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // 设置可以在4G情况下下载
                            BaseApplication.INSTANCE.setAllow4gDownload(true);
                            JavaUtil.transValueToCocosOnGlThread(json);
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    }.putParameter("leftCommandRid", R.string.cancel)
                            .putParameter("rightCommandRid", R.string.continuedownload)
                            .putParameter("leftColor", Color.parseColor("#000000"))
                            .putParameter("fontBold", true)
                            .putParameter("promptSize", 11)
                            .putParameter("promptRId", R.string.nowifipromptnew));
                }
            });
        } else {
            // 放到coco线程中运行
            JavaUtil.transValueToCocosOnGlThread(json);
        }
    }

    @JavascriptInterface
    public void intoSchoolBag(final String json) {
        LogUtil.i("XBL_PAY", "intoSchoolBag--->" + json);

        switch (JavaUtil.getXblStatus()) {
            case "0": {
                startActivity(new Intent(this, ActivityUtil.getNorvomexClass()));
                // 放到coco线程中运行
                JavaUtil.transValueToCocosOnGlThread(json);
                break;
            }
            case "1":
                ToastUtils.show(mContext, "小伴龙正在休息~");
                break;
            case "2":
                ToastUtils.show(mContext, "小伴龙正在睡觉~");
                break;
        }
    }

    @JavascriptInterface
    public void searchBagStatus(final String commandJson) {
        if (LogUtil.LOG_DEBUG) {
            LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->1" +
                    " commandJson:" + commandJson + ",thread-num:" + Thread.activeCount());
        }

        ThreadPoolUtil.execute(() -> {
            try {
                JSONObject json = new JSONObject(commandJson);
                int bagType = json.optInt("type");
                String idStr = json.optString("ids");
                String[] idsArr = idStr.split("\\|");

                if (idsArr != null && idsArr.length > 0) {
                    if (LogUtil.LOG_DEBUG) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->2" +
                                " loop-count(idsArr.length):" + idsArr.length + ",thread-num:" + Thread.activeCount());
                    }

                    final JSONObject parent = new JSONObject();
                    // 包类型
                    parent.put("type", bagType);
                    JSONArray list = new JSONArray();

                    for (String id : idsArr) {
                        JSONObject child = new JSONObject();
                        // id
                        child.put("id", id);
                        // 状态
                        child.put("status", mBaseApplication.getContentDecState(bagType, id));
                        list.put(child);
                    }
                    parent.put("list", list);

                    if (LogUtil.LOG_DEBUG) {
                        LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->3" +
                                " loop complete" + ",thread-num:" + Thread.activeCount());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LogUtil.LOG_DEBUG) {
                                LogUtil.i("XBL_PAY", "XuetangWebActivity searchBagStatus--->4" +
                                        " result:" + parent.toString() + ",thread-num:" + Thread.activeCount());
                            }
                            schoolBagStatus(parent.toString());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @JavascriptInterface
    public String readMeteData(String key) {
        Utils.initMMKV(this);
        return MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).decodeString(key);
    }

    @JavascriptInterface
    public void writeMeteData(String key, String value) {
        Utils.initMMKV(this);
        MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).encode(key, value);
    }

    @JavascriptInterface
    public void deleteMeteData(String key) {
        Utils.initMMKV(this);
        MMKV.mmkvWithID(AppConst.CONFIG_H5_METEDATA).remove(key);
    }

    public boolean isGrowthParkPlayWinModeCmd14() {
        return growthParkPlayWinModeCmd == 14;
    }

    /**
     * 实现js与java交互的接口
     */
    @JavascriptInterface
    public String transValueToPlatform(final String jsonValue) {
        try {
            LogUtil.i("XBL_DATACLOND", "transValueToPlatform--->" + "jsonValue:" + jsonValue);
            final JSONObject json = new JSONObject(jsonValue);
            final int cmd = Utils.jsTryInt("cmd", json);

            if (cmd == 1) {
                LogUtil.i("XBL_PAY", "urllist remove last url," + "find loadHistoryUrls.size():" + loadHistoryUrls.size());

                if (!onFinishExecuted) {
                    isNeedAdd2List = false;

                } else {
                    if (loadHistoryUrls.size() > 0) {
                        LogUtil.i("XBL_PAY", "urllist remove last url:" + loadHistoryUrls.get(loadHistoryUrls.size() - 1));
                        loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                    }
                }

            } else if (cmd == 2) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!Utils.isAppInstalled(XuetangWebActivity.this, "com.tencent.mm")) {
                            loginEventDealedBySelf = true;
                            refreshAfterLoginSuccess = true;

                            Intent intent = new Intent(XuetangWebActivity.this, WeChatScanLoginActivity.class);
                            intent.putExtra("type", "bind_account");
                            XuetangWebActivity.this.startActivity(intent);

                        } else {
                            DialogFactory.showSimplePromptDialog(XuetangWebActivity.this, new DialogAdapter() {

                                @Override
                                public void onRightClick() {
                                    loginEventDealedBySelf = true;
                                    refreshAfterLoginSuccess = true;

                                    Utils.startWeixinLogin(XuetangWebActivity.this, false);
                                }
                            }.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开")
                                    .putParameter("textGravity", 17)
                                    .putParameter("prompt", "\"小伴龙\"想要打开\"微信\""));
                        }
                    }
                });

            } else if (cmd == 3) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "ORIENTATION_LANDSCAPE");
                        setRequestedOrientation(0);
                    }
                });

            } else if (cmd == 4) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "SCREEN_ORIENTATION_PORTRAIT");
                        setRequestedOrientation(1);
                    }
                });

            } else if (cmd == 5) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.i("XBL_PAY", "transValueToPlatform--->" + "setTitleBgcolor");

                        try {
                            String bgColor;
                            if (json.isNull("bgcolor")) {
                                bgColor = "default";
                            } else {
                                final JSONObject bgColors = Utils.jsTryJSONObject("bgcolor", json);
                                bgColor = "#" + Utils.jsTryStr("a", bgColors) + Utils.jsTryStr("r", bgColors) + Utils.jsTryStr("g", bgColors) +
                                        Utils.jsTryStr("b", bgColors);
                            }

                            String textColor;
                            if (json.isNull("textcolor")) {
                                textColor = "default";
                            } else {
                                final JSONObject textColors = Utils.jsTryJSONObject("textcolor", json);
                                textColor = "#" + Utils.jsTryStr("a", textColors) + Utils.jsTryStr("r", textColors) + Utils.jsTryStr("g", textColors) +
                                        Utils.jsTryStr("b", textColors);
                            }

                            // 设置标题栏背景颜色
                            if (!TextUtils.isEmpty(bgColor)) {
                                if ("default".equalsIgnoreCase(bgColor)) {
                                    view_titlebg_v2.setBackgroundResource(R.drawable.picture_common_titlebg_v2);
                                } else {
                                    view_titlebg_v2.setBackgroundColor(Color.parseColor(bgColor));
                                }
                            }

                            // 设置标题栏字体颜色
                            if (!TextUtils.isEmpty(textColor)) {
                                if ("default".equalsIgnoreCase(textColor)) {
                                    tv_title_text.setTextColor(getResources().getColor(R.color.title_text_color));
                                } else {
                                    tv_title_text.setTextColor(Color.parseColor(textColor));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else if (cmd == 6) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String value = JavaUtil.getXblStatus();
                        transValueToWeb("{\"cmd\":1,\"state\":\"" + value + "\"}");

                        Norvomex.onWriteToCocosFileOnGlThread("webview 查询到的小伴龙状态:" + ((value.equals("1") ? "休息状态" :
                                (value.equals("2") ? "睡觉状态" : "正常状态"))), true, 0);
                    }
                });

            } else if (cmd == 8) {
                final String url = Utils.jsTryStr("url", json);
                final int repeat = Utils.jsTryInt("loop", json, 1);

                if (repeat == 1) {
                    everPlayLoopAudioByUrl = true;
                    PlayMusic.getInstrance().playUrlForLoop(url);
                } else {
                    everPlayAudioByUrl = true;
                    PlayMusic.getInstrance().setOnCompletionListener(new PlayMusic.OnPlayerMusicCallBack() {
                        @Override
                        public void onFinish() {
                            everPlayAudioByUrl = false;
                        }
                    });
                    PlayMusic.getInstrance().playUrl(url);
                }

            } else if (cmd == 9) {
                final int repeat = Utils.jsTryInt("loop", json, 1);
                if (repeat == 1) {
                    if (everPlayLoopAudioByUrl) {
                        everPlayLoopAudioByUrl = false;
                        PlayMusic.getInstrance().stopLoopPlay();
                    }

                } else {
                    if (everPlayAudioByUrl) {
                        PlayMusic.getInstrance().stop();
                    }
                }

            } else if (cmd == 7) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);

            } else if (cmd == 12) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);

            } else if (cmd == 15) {
                recordTask = null;
                runOnUiThread(() -> {
                    checkRecordPermissionWithTask((() -> {
                        startRecord();
                    }), () -> {
                        createAbnormalRecordTask();
                    });
                });

            } else if (cmd == 16) {
                Utils.removeMessage(mHandler, 10);
                SoundRecorder.stopRecording();
                runOnUiThread(() -> {
                    transValueToWeb("{\"cmd\":7,\"data\":\"" +
                            Utils.convertAudioToBase64(SoundRecorder.getOutputFilePath()) + "\"}");
                });

            } else if (cmd == 400) {
                runOnUiThread(() -> {
                    loadDefaultUrl();
                });

            } else if (cmd == 13 || cmd == 14) {
                growthParkPlayWinModeCmd = cmd;

                runOnUiThread(() -> {
                    if (bannerContainer != null) {
                        if (cmd == 14) {
                            stopShowBanner();
                            stopShowFloatAd();

                        } else if (cmd == 13) {
                            final int bagType = Utils.jsTryInt("bagtype", json, 98);
                            startShowBanner(bagType);
                            startShowFloatAd(bagType);
                        }
                    }
                });

            } else if (cmd == 19) {
                int subCmd = Utils.jsTryInt("subCmd", json);

                if (subCmd >= 100) {
                    if (subCmd != 202) {
                        String value = JavaUtil.getXblStatus();
                        LogUtil.i("XBL_DATACLOND", "XuetangWebActivity transValueToPlatform--->XblStatus:" + value);

                        if (value.equals("1")) {
                            // 休息状态时
                            ToastUtils.show(mContext, "小伴龙正在休息~");
                            return "";
                        }

                        if (value.equals("2")) {
                            // 睡眠状态时
                            ToastUtils.show(mContext, "小伴龙正在睡觉~");
                            return "";
                        }

                        if (!value.equals("0")) {
                            return "";
                        }
                    }

                    if (subCmd != 102) {
                        AppConst.addCallCallType(512);
                        // 关闭当前界面
                        finishSelf();
                        // 关闭所有界面
                        finishAll();
                    }
                }

                LogUtil.i("XBL_DATACLOND",
                        "XuetangWebActivity transValueToPlatform--->" + "sendMsg MSG_DELAY_EXECUTE_WEBCMD jsonValue:" + jsonValue);
                AppConst.delayExecuteCommandJsonArray.add(jsonValue);
                Norvomex.sendEmptyMessageDelayed(47, 2000L);

            } else if (cmd == 21) {
                JavaUtil.transValueToCocosOnGlThread(jsonValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private void addPermissionTipsContainer() {
        if (!Utils.isOrientationPortrait(this)) {
            return;
        }

        if (permissionTipsContainer != null) {
            return;
        }

        try {
            permissionTipsContainer = vs_permission_tips.inflate();
            permissionTipsContainer.setVisibility(View.GONE);
            permissionTipsContainer.setBackgroundColor(Color.TRANSPARENT);

            tv_prompt_title = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_title);
            tv_prompt_memo = (TextView) permissionTipsContainer.findViewById(R.id.tv_prompt_memo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
