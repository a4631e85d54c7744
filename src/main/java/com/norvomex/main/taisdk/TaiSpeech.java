/*
 * Drives spoken-answer evaluation through the TAIOralEvaluation SDK from one lazily created shared
 * instance. startEvaluate sets up a per-session directory and file name. It then registers a
 * listener that turns each SDK result into a weighted score, may queue a RecordScore, and passes
 * the result JSON to the GL-thread callback. The listener also hands each audio chunk to
 * writeFileToSDCard, which appends it on a thread pool, copies the growing file to the last-mic
 * audio path and deletes it after the final chunk. prepareEvaluateStorage resets the session so
 * the next start makes a new directory, and uploadAfterEvaluate sends the queued scores and
 * removes that directory.
 */
package com.norvomex.main.taisdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.RecordScore;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.ThreadPoolUtil;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 腾讯SDK
 */
public class TaiSpeech {
    /**
     * Shared instance; only getInstance assigns it.
     */
    private static TaiSpeech mSpeech;

    /**
     * The credentials are loaded once, when the instance is first created; later calls return the
     * same object without reloading.
     */
    public static TaiSpeech getInstance() {
        if (mSpeech == null) {
            mSpeech = new TaiSpeech();
            intTaiApiInfo();
        }
        return mSpeech;
    }

    //初始化腾讯API信息
    private static void intTaiApiInfo() {
        try {
            // Reads the credential JSON from Norvomex.transValueToCocos. A failure here or in
            // parsing is only logged, so the fields keep their previous values (initially empty)
            // and the getters retry on next use.
            String taiJsonStr = Norvomex.transValueToCocos(1004, "this item not allowed to be empty!");
            LogUtil.i("XBL_TEST", "intTaiApiInfo--->taiJsonStr received");
            JSONObject jsonObject = new JSONObject(taiJsonStr);
            appId = Utils.jsTryStr("appid",jsonObject);
            secretId = Utils.jsTryStr("secretid",jsonObject);
            secretKey = Utils.jsTryStr("secretkey",jsonObject);
            LogUtil.i("XBL_TEST", "intTaiApiInfo--->appId:" + appId);
        } catch (Exception e) {
            LogUtil.i("XBL_TEST", "intTaiApiInfo--->exception:" + e.getMessage());
        }
    }

    private TAIOralEvaluation oral;   //腾讯SDK客户端对象

    /**
     * Credentials shared by every request; empty until intTaiApiInfo succeeds.
     */
    private static String appId = "";
    private static String secretId = "";
    private static String secretKey = "";

    /**
     * Session directory ending in a slash, because file names are appended to it directly.
     */
    private String soundDirectory = "";//上级文件夹
    /**
     * 0 for the first startEvaluate after a new directory is made, then incremented by each later
     * start until prepareEvaluateStorage resets it.
     */
    private int storageFileNum = 0;//当前第几个文件了
    /**
     * null means no session directory yet, so the next initStorageDirectory creates one.
     */
    private String storageDirName = null;//当前本地保存的文件夹名字
    /**
     * Path of the file being written for the current recording; deleteAudioFile sets it back to
     * null after the last chunk.
     */
    private String storageFilePath = null;//当前本地保存的文件路径
    /**
     * Scores gathered during a session; uploadAfterEvaluate sends them and empties the list.
     */
    private List<RecordScore> recordScoreList;//评分记录

    //音频格式：3=mp3，5=wav
    private int audiofortType = 3;

    /**
     * A reload triggered by an empty app id refreshes all three credential fields, not only this
     * one.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            intTaiApiInfo();
        }
        return appId;
    }

    private static String getSecretId() {
        if (TextUtils.isEmpty(secretId)) {
            intTaiApiInfo();
        }
        return secretId;
    }

    private static String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            intTaiApiInfo();
        }
        return secretKey;
    }

    /**
     * 停止录音
     */
    public void stopEvaluate() {
        // Only acts when a client exists and is recording; unlike startEvaluate, it never begins a
        // new recording.
        if (oral != null && oral.isRecording()) {
            oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError retStopRecord) {
                    String retStopRecordString = String.format("stopRecordAndEvaluation:%s", new Gson().toJson(retStopRecord));
                }
            });
        }
    }


    //重置本地存储状态
    public void prepareEvaluateStorage() {
        // Clearing the directory name makes the next startEvaluate create a fresh timestamped
        // directory with file index 0.
        storageDirName = null;
        storageFilePath = null;
        storageFileNum = 0;
        if (recordScoreList != null) {
            recordScoreList = null;
        }
        // Each session starts with a new empty list instead of reusing the old one.
        recordScoreList = new ArrayList<>();
    }

    //拷贝小喇叭mp3
    private void copyLastmicAudio(boolean isTrue) {
        try {
            // Swaps a .wav suffix for .mp3 when audiofortType is 3; for type 5 the path stays as
            // it is.
            String micpath = AppConst.LAST_MIC_AUDIO.replace(".wav", audiofortType == 3 ? ".mp3" : ".wav");
            File tmpfilepath = null;
            boolean isExistlastmicpath = Utils.isPathExist(micpath);
            // If the destination already exists, the copy goes to a .tmp sibling first, so the old
            // file is replaced only after the new copy has been written.
            FileUtils.copyFile(storageFilePath, isExistlastmicpath ? (micpath + ".tmp") : micpath);
            LogUtil.i("XBL_TEST", "copyLastmicAudio--->1:storageFilePath:" + storageFilePath + ",destpath:" + (isExistlastmicpath ? (micpath + ".tmp") : micpath));
            if (isExistlastmicpath) {
                LogUtil.i("XBL_TEST", "copyLastmicAudio--->2:");
                tmpfilepath = new File(micpath + ".tmp");
                if ((tmpfilepath.exists())) {
                    LogUtil.w("xbl-locate-bug TaiSpeech delete filepath:" + tmpfilepath.getAbsolutePath());
                    // Deletes the old file, then renames the .tmp copy into its place; any
                    // exception in this method ends the copy without a log.
                    boolean b = new File(micpath).delete();
                    tmpfilepath.renameTo(new File(micpath));
                    LogUtil.i("XBL_TEST", "copyLastmicAudio--->3:");
                }
            }
            LogUtil.i("XBL_TEST", "copyLastmicAudio--->4:");
        } catch (Exception e) {
        }
    }

    //跟腾讯录音完成，请求上传后台
    public void uploadAfterEvaluate() {
        LogUtil.i("XBL_TEST", "uploadAfterEvaluate--->1");
        // Sends every score gathered this session; the list is then emptied and the session
        // directory removed.
        ApiRequests.uploadSoundRecogLog(Norvomex.instance, recordScoreList);

        // The list is emptied rather than set to null, so later listener results can keep
        // appending to it.
        if (recordScoreList != null) {
            recordScoreList.clear();
        }
        //清空所有文件
        Utils.clear(new File(AppConst.USER_DIRS_FOLDER + storageDirName));
    }

    /**
     * Removes the session file once its last chunk has been copied. The path is reset to null even
     * when the file was already gone.
     */
    private void deleteAudioFile() {
        try {
            LogUtil.i("XBL_TEST", "deleteAudioFile--->storageFilePath:" + storageFilePath);
            if (!TextUtils.isEmpty(storageFilePath)) {
                File storageFile = new File(storageFilePath);
                if (storageFile.exists()) {
                    Utils.clear(storageFile);
                    LogUtil.i("XBL_TEST", "stop delete--->" + storageFilePath);
                }
                storageFilePath = null;//删除后清空
            }
        } catch (Exception e) {

        }
    }

    /**
     * Details of the latest startEvaluate. The listener reads these fields when each result
     * arrives, so a result that comes after a newer start carries the newer values.
     */
    private int mContentType;
    private String mContentId;
    private String mTipAudio;
    private String mSoundStr;

    /**
     * Stores the request details, then either creates the session directory (first call after a
     * reset) or advances the file index.
     */
    private void initStorageDirectory(int contentType, String contentId, String tipAudio,String soundStr) {
        this.mContentType = contentType;
        this.mContentId = contentId;
        this.mTipAudio = tipAudio;
        this.mSoundStr = soundStr;
        if (storageDirName == null) {
            // Seconds since the epoch keep directory names distinct for the same content, unless
            // two sessions start within the same second.
            String ts = String.valueOf(System.currentTimeMillis() / 1000L);
            String cfgReleaseTime = "0";
            ContentVo contentVo = BaseApplication.INSTANCE.getContentVo(contentType, contentId);
            if (contentVo != null) {
                long valueReleaseTime = contentVo.getCfgReleaseTime();
                // Negative release times are clamped to 0; a missing ContentVo keeps "0".
                if (valueReleaseTime < 0)
                    valueReleaseTime = 0;
                cfgReleaseTime = String.valueOf(valueReleaseTime);
            }
            // For contentType 2, contentId "abc", ts 1000 and release time 0, this gives
            // "2_abc_1000_0_1_2_tmp".
            storageDirName = contentType + "_" + contentId + "_" + ts + "_" + cfgReleaseTime + "_1_2_tmp";
            soundDirectory = AppConst.USER_DIRS_FOLDER + storageDirName + "/";
            File parent = new File(soundDirectory);
            LogUtil.i("XBL_TEST", "make dir--->" + soundDirectory);
            if (Utils.isFileExist(soundDirectory, false)) {
                parent.mkdirs();
            }
            storageFileNum = 0;
        } else {
            // Later calls in the same session reuse the directory and bump the index, so each
            // recording gets its own file name.
            storageFileNum++;
        }
    }

    /**
     * Evaluation type of the latest start: 0 selects evalMode 0 and any other value selects
     * evalMode 1. It is also stored as the RecordScore type.
     */
    private int mSoundType;

    //当前写入的是否为最后一段音频
    private boolean mIsLastAudioChunk = true;

    /**
     * Asks for RECORD_AUDIO with request code 1234 only when it is not already granted; the user's
     * answer is delivered to the activity, not returned here.
     */
    private static void requestPermission() {
        if (ContextCompat.checkSelfPermission(Norvomex.instance, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Norvomex.instance,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1234);
        }
    }

    /**
     * 开始录音评测；正在录音时调用则停止录音
     *
     * @param contentType 内容类型
     * @param contentId 内容id
     * @param waitScoreAudio 待评分音频名
     * @param inputWords 评测文本
     * @param soeType 评测服务类型
     * @param SoundType 评测类型，决定评测模式
     * @param soundid 语音id，为空时按内容查找
     */

    public void startEvaluate(int contentType, String contentId, String waitScoreAudio, String inputWords, int soeType, int SoundType, final String soundid) {
        // The client is created once and reused, but its listener is replaced on every start.
        if (oral == null) {
            oral = new TAIOralEvaluation();
        }

        // A call made while recording acts as a toggle: it stops and returns without touching
        // storage or the listener.
        if (oral.isRecording()) {   // 正在录音，当前调用为停止录音
            oral.stopRecordAndEvaluation(new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError retStopRecord) {
                    LogUtil.i("XBL_TEST", String.format("stopRecordAndEvaluation:%s", new Gson().toJson(retStopRecord)));
                }
            });
            return;
        }

        initStorageDirectory(contentType, contentId, waitScoreAudio,inputWords);
        // With contentId "abc", index 0, waitScoreAudio "hello" and mp3 format, this is
        // "abc_0_1_hello.mp3"; the next start in the same session uses index 1.
        String waitMp3FileName = contentId + "_" + storageFileNum + "_1_" + waitScoreAudio + (audiofortType == 3 ? ".mp3" : ".wav");
        storageFilePath = soundDirectory + waitMp3FileName;
        mSoundType = SoundType;

        // The listener captures waitMp3FileName, so every chunk of this recording goes to the same
        // file.
        oral.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
                Gson taiGson = new Gson();
                String retErrorString = taiGson.toJson(taiError);
                String retJsonStr = taiGson.toJson(taiOralEvaluationRet);

                // Error code 4 with an expired-signature message shows a toast asking the user to
                // set date and time to sync automatically.
                if (4 == taiError.code && !TextUtils.isEmpty(retErrorString)
                        && retErrorString.contains("signature is expired")) {
                    Norvomex.execOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(Norvomex.instance, "请在设置中将日期时间设为自动同步~");
                        }
                    });
                }

                // Stays false unless a scored result is parsed; it travels with each audio chunk
                // to writeFileToSDCard.
                boolean isNeterrorTip = false;
                if (taiOralEvaluationRet == null) {
                    // Without a result, only the sequence number, end flag and error are logged,
                    // and nothing is sent to the GL thread.
                    LogUtil.i("XBL_TEST", "response 1:" + String.format("oralEvaluation:seq:%d, end:%d, error:%s, ret:%s",
                            taiOralEvaluationData.seqId, taiOralEvaluationData.bEnd ? 1 : 0, retErrorString, retJsonStr));
                } else {
                    JSONObject retJson = null;
                    int score = 0;
                    // 分数低于30时为true
                    boolean isLowScore = true;
                    try {
                        retJson = new JSONObject(retJsonStr);
                        // Accuracy is weighted 0.6, fluency is scaled by 100 and weighted 0.4, and
                        // the sum is multiplied by completion and truncated. For example, accuracy
                        // 80, fluency 0.9 and completion 1.0 give 48 + 36 = 84; completion 0.5
                        // gives 42.
                        score = (int) ((taiOralEvaluationRet.pronAccuracy * 0.6 + taiOralEvaluationRet.pronFluency * 100 * 0.4) * taiOralEvaluationRet.pronCompletion);

                        //记录评分，稍后上传
                        if (Settings.yuyin1908 == 1) {
                            String recordSoundid;
                            // Without a supplied soundid, the id is looked up from
                            // contentType_contentId_tipAudio. A result of "-1" or an empty
                            // audioUrl skips queuing.
                            if (TextUtils.isEmpty(soundid)) {
                                recordSoundid = Utils.findExtId(mContentType + "_" + mContentId + "_" + mTipAudio);
                            } else {
                                recordSoundid = soundid;
                            }
                            if (!("-1".equals(recordSoundid)) && !TextUtils.isEmpty(taiOralEvaluationRet.audioUrl)) {
                                // Recreated if missing, for example when a result arrives before
                                // prepareEvaluateStorage has run.
                                if (recordScoreList == null) {
                                    recordScoreList = new ArrayList<>();
                                }
                                recordScoreList.add(new RecordScore().setSoundid(recordSoundid)
                                        .setText(mSoundStr)
                                        .setType(String.valueOf(mSoundType))
                                        .setUrl(taiOralEvaluationRet.audioUrl)
                                        .setGrade(String.valueOf(score)));
                            }
                        }

                        // A score of 29 leaves isLowScore true and so sets isNeterrorTip; 30 or
                        // above clears it.
                        if (score >= 30) {
                            isLowScore = false;
                        }

                        try {
                            // Adds the request details and the computed score to the SDK's JSON
                            // before it is sent to the GL thread.
                            retJson.put("contentType", mContentType);
                            retJson.put("contentId", mContentId);
                            retJson.put("tipAudio", mTipAudio);
                            retJson.put("inputWords", mSoundStr);
                            retJson.put("score", score);
                            LogUtil.i("XBL_TEST", "response 2:" + retJson.toString());
                        } catch (Exception e) {
                        }
                        isNeterrorTip = isLowScore;
                    } catch (Exception e) {
                    }

                    // Every non-null result sends the augmented JSON to the GL-thread callback.
                    JavaUtil.noticeEvaluateCallBackOnGlThread(retJson.toString());//成功回调

                    // Debug builds also toast the computed score, the score read back from the
                    // JSON, and the audio URL.
                    if (LogUtil.DEBUG) {
                        final int finalScore = score;
                        final int jsonScore = Utils.jsTryInt("score", retJson);
                        Norvomex.execOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Norvomex.instance, "分数:" + finalScore + ",retJson_score:" + jsonScore + ",audioUrl:" + taiOralEvaluationRet.audioUrl, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                // Audio is written whenever a chunk is present, whether or not a result came with
                // it.
                if (taiOralEvaluationData != null && taiOralEvaluationData.audio != null && taiOralEvaluationData.audio.length > 0) {
                    // Passes the end flag to writeFileToSDCard through mIsLastAudioChunk; that
                    // method reads the flag and resets it to true.
                    mIsLastAudioChunk = taiOralEvaluationData.bEnd;
                    writeFileToSDCard(taiOralEvaluationData.audio, soundDirectory, waitMp3FileName, true, false, isNeterrorTip);
                }
            }
        });

        TAIOralEvaluationParam request = new TAIOralEvaluationParam();
        request.context = Norvomex.instance;
        request.sessionId = UUID.randomUUID().toString();
        request.appId = getAppId();
        // soeType 2 selects the first soeAppId and serverType 0; any other value selects the
        // second and serverType 1.
        request.soeAppId = soeType==2?"soe_1002348":"soe_1001517";
        request.secretId = getSecretId();
        request.secretKey = getSecretKey();
        request.workMode = 0;  //流式传输、评估同时进行
        request.evalMode = mSoundType==0? 0 : 1;
        request.storageMode = 0;
        request.fileType = audiofortType;  // 音频格式
        request.serverType = soeType==2?0:1;
        request.textMode = 0;
        request.scoreCoeff = 1.0;

        request.refText = inputWords;
        LogUtil.i("XBL_TEST", "inputWords:" + inputWords);

        // Streaming mode gets a 5-second connect timeout and 5 retries; the other mode would get
        // 30 seconds and none.
        if (request.workMode == 0) {
            request.timeout = 5;//connect_timeout
            request.retryTimes = 5;//retry
        } else {
            request.timeout = 30;
            request.retryTimes = 0;
        }

        try {
            oral.startRecordAndEvaluation(request, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(final TAIError retStartRecord) {
                    // A nonzero start code sends a zero-score JSON with the same request fields,
                    // so the caller still gets a callback when recording cannot begin.
                    int err_code = retStartRecord.code;
                    if (err_code != 0) {
                        LogUtil.i("XBL_TEST", "startRecordAndEvaluation:" + new Gson().toJson(retStartRecord));
                        try {
                            JSONObject errJson = new JSONObject();
                            errJson.put("contentType", mContentType);
                            errJson.put("contentId", mContentId);
                            errJson.put("tipAudio", mTipAudio);
                            errJson.put("inputWords", mSoundStr);
                            errJson.put("score", 0);
                            JavaUtil.noticeEvaluateCallBackOnGlThread(errJson.toString());
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (IllegalStateException e) {
            // Exceptions thrown while starting are only logged; unlike an error code, they produce
            // no callback.
            LogUtil.i("XBL_TEST", "startEvaluate IllegalStateException:" + e.getMessage());
        } catch (Exception e) {
            LogUtil.i("XBL_TEST", "startEvaluate Exception:" + e.getMessage());
        }
    }

    /**
     * 本地音频评测
     */
    public void onLocalRecord(int id, String tid, String lid, String refText, int soeType, int SoundType) {
        // The listener is set only when this method creates the client. If startEvaluate created
        // it first, that method's listener stays in place.
        if (oral == null) {
            oral = new TAIOralEvaluation();

            oral.setListener(new TAIOralEvaluationListener() {
                @Override //评估数据回调
                public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet taiOralEvaluationRet, TAIError taiError) {
                    int jsonError = taiError.code;
                    Gson taiGson = new Gson();
                    String retErrorString = taiGson.toJson(taiError);
                    String retJsonStr = taiGson.toJson(taiOralEvaluationRet);
                    String retString = String.format("oralEvaluation:seq:%d, end:%d, error:%s, ret:%s", taiOralEvaluationData.seqId, taiOralEvaluationData.bEnd ? 1 : 0, retErrorString, retJsonStr);
                }
            });
        }

        TAIOralEvaluationParam request = new TAIOralEvaluationParam();
        request.context = Norvomex.instance;
        request.sessionId = UUID.randomUUID().toString();
        request.appId = getAppId();
        request.soeAppId = soeType==2?"soe_1002348":"soe_1001517";
        request.secretId = getSecretId();
        request.secretKey = getSecretKey();
        // workMode 1 evaluates the whole clip in one request. fileType is fixed at 3 regardless of
        // audiofortType.
        request.workMode = 1;
        request.evalMode = SoundType==0?0:1;
        request.storageMode = 0;
        request.fileType = 3;
        request.serverType = soeType==2?0:1;
        request.textMode = 0;
        request.scoreCoeff = 1.0;
        request.refText = refText;

        //读取录好的音频数据并评估
        InputStream is = null;
        try {
            is = new FileInputStream(new File(""));
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();

            TAIOralEvaluationData data = new TAIOralEvaluationData();
            // The clip goes as sequence 1 with bEnd set, marking it as the only chunk.
            data.seqId = 1;
            data.bEnd = true;
            data.audio = buffer;
            oral.oralEvaluation(request, data, new TAIOralEvaluationCallback() {
                @Override
                public void onResult(TAIError taiError) {
                    String str = String.format("oralEvaluation:%s", new Gson().toJson(taiError));
                }
            });
        } catch (Exception e) {

        }
    }

    //写出字节数据到指定目录的指定文件
    public synchronized void writeFileToSDCard(final byte[] destByte, final String fileDirectory, final String soundFileName, final boolean isAppend, boolean isLineWrap, final boolean isNeterrorTip) {
        // The end flag is captured and reset before the task is queued, so each chunk's flag
        // travels with its own task; a direct call that didn't set the flag counts as the last
        // chunk.
        final boolean isLastChunk = mIsLastAudioChunk;
        mIsLastAudioChunk = true;
        // The write runs on the thread pool, so the SDK listener returns without waiting for disk
        // I/O.
        ThreadPoolUtil.execute(() -> {
            File parent = new File(fileDirectory);
            // If the directory cannot be created, this chunk is dropped without any log.
            if (!parent.exists()) {
                boolean isCreateSuc = parent.mkdirs();
                if (!isCreateSuc) {
                    return;
                }
            }
            RandomAccessFile os = null;
            FileOutputStream os2 = null;
            File destFile;
            if (TextUtils.isEmpty(soundFileName)) {
                // An empty file name falls back to app_log.txt in the same directory.
                destFile = new File(fileDirectory + "app_log.txt");
            } else {
                destFile = new File(fileDirectory + soundFileName);
            }
            try {
                if (isAppend) {
                    // Append mode seeks to the current end, so each chunk follows the previous
                    // one.
                    os = new RandomAccessFile(destFile, "rw");
                    os.seek(destFile.length());
                    os.write(destByte);
                    if (isLineWrap) {
                        os.write("\n".getBytes());// 换行显示
                    }
                } else {
                    // Non-append mode replaces the file's contents with this chunk.
                    os2 = new FileOutputStream(destFile);
                    os2.write(destByte);
                    os2.flush();
                }
                // After every write, the current file is copied to the mic audio path; it is
                // deleted after the last chunk.
                copyLastmicAudio(false);
                // After the final chunk, the session file is deleted, leaving only the last-mic
                // copy.
                if (isLastChunk) {
                    deleteAudioFile();  // 拷贝后删除音频
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed here, so the file is released even when the write fails.
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (os2 != null) {
                        os2.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runnable that refreshes the last-mic copy from the current session file when it runs.
     */
    private class CopylastWavTask implements Runnable {
        @Override
        public void run() {
            copyLastmicAudio(true);
        }
    }
}
