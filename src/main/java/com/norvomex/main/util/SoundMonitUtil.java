/*
 * Detects an utterance on the main looper and ends recording when loud sound stops, runs too long,
 * or never arrives. start stores identifiers, starts UtilsRecord, loads the stored minimum level
 * (32 if none) and posts RunCheckVoice. RunCheckVoice scales the loudness threshold from that
 * minimum and begins a 100 ms MSG_CHECK_VOICE loop in soundLogic. In soundLogic, loud ticks reset
 * the quiet counters and count toward a 3 s length cap. Quiet ticks after the first loud one count
 * toward 1.5 s of trailing silence, and all quiet ticks count toward a 7 s no-sound limit.
 * destroryVoice stops the loop, releases the recorder and folds the session's positive readings
 * into the stored minimum.
 */
package com.norvomex.main.util;

import android.os.Handler;
import android.os.Message;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;

import java.util.ArrayList;

public class SoundMonitUtil {

    private static SoundMonitUtil INSTANCE=null;
    private static final int MSG_CHECK_VOICE=1;
    private static final int CHECK_INTERVAL=100;//每100ms处理一次声音
    private static final int MAX_WAIT_TIME=7000;
    private static final int LONG_SOUND_TIME=3000;//判断长声音的时间
    private static final int SILENT_TIME=1500;//判断静音的时间
    /**
     * 7000 / 100 = 70 consecutive quiet ticks.
     */
    private static int noSoundCountMax=MAX_WAIT_TIME/CHECK_INTERVAL;//>=此数还未有声音，视为没有输入声音或输入的是非常小声的声音
    /**
     * 3000 / 100 = 30 loud ticks.
     */
    private static final int longSoundCountMax=LONG_SOUND_TIME/CHECK_INTERVAL;//>=此数的有声检测次数视为长声音
    /**
     * 1500 / 100 = 15 consecutive quiet ticks after sound.
     */
    private static final int silentCountMax=SILENT_TIME/CHECK_INTERVAL;//录音后面的静音时间1.5秒

    private static final int SOUND_CRITICAL=55;//声音分贝阀值
    private static final int SILENT_CRITICAL=32;//静音分贝参考值

    private boolean hasDestoyVoice=false;
    private boolean hasStartSoundCheck = false;
    /**
     * destroryVoice sets this to 1000000, and RunCheckVoice recomputes it before the next loop
     * starts.
     */
    private int criticalDb=SOUND_CRITICAL;
    private int longSoundCount=0;
    private int silentCount=0;
    private int noSoundCount=0;
    private boolean hasSendSound3State = false;
    /**
     * Holds only positive readings from the current session, for setHistoryDb.
     */
    private ArrayList<Integer> dbList = new ArrayList<>();
    private int historyMinAmp=-1;
    private int nContentType = -1;
    private String sContentId = "";
    private String sTipAudio = "";
    private int permissionJudgeTick=0;
    private int muteJudgeTick=0;
    private static final int MSG_PERMISSION_PROMPT = 3;

    private SoundMonitUtil() {
    }

    public static SoundMonitUtil getInstance(){
        if(INSTANCE==null)
            INSTANCE=new SoundMonitUtil();
        return INSTANCE;
    }

    public void start(int _contentType, String _contentId, String _tipAudio) {
        LogUtil.i("XBL_SOUND_RECOG", "startCheckVoice set hasSendSound3State=false");

        try {
            this.nContentType = _contentType;
            this.sContentId = _contentId;
            this.sTipAudio = _tipAudio;
            UtilsRecord.getInstance().start(nContentType, sContentId,sTipAudio,true);

            hasDestoyVoice = false;
            longSoundCount = 0;
            silentCount = 0;
            muteJudgeTick = 0;
            noSoundCount = 0;
            hasSendSound3State = false;
            // -1 means no minimum has been stored yet.
            historyMinAmp = BaseApplication.INSTANCE.getHistoryMinAmp();
            if (historyMinAmp == -1) {
                historyMinAmp=SILENT_CRITICAL;//没有历史值就默认
            }
            LogUtil.i("XBL_SOUND_RECOG", "historyMinAmp:"+historyMinAmp);
            // Resetting this lets the RunCheckVoice posted next start the check loop.
            hasStartSoundCheck=false;
            //检查零声音
            mHandler.postDelayed(new RunCheckVoice(), CHECK_INTERVAL);
        }catch (Exception ex){
            ex.printStackTrace();
            Norvomex.acceptedVoiceOnGlThread(0);
            noticeRecordAudioScoreFailed(-1);
            if(permissionJudgeTick<1) {
                permissionJudgeTick = 1;
                LogUtil.i("XBL_SOUND_RECOG", "start Exception sendEmptyMessageDelayed--->MSG_PERMISSION_PROMPT");
                mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PROMPT, CHECK_INTERVAL);
            }
        }

    }

    public void noticeRecordAudioScoreFailed(int nFailType) {
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                Norvomex.noticeRecordAudioScoreFailed(nContentType,sContentId,sTipAudio,nFailType);
            }
        });
    }


    Handler mHandler=new Handler(Norvomex.instance.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_CHECK_VOICE:
                    soundLogic();
                    break;
                case MSG_PERMISSION_PROMPT:
                    LogUtil.i("XBL_SOUND_RECOG", "handMessage MSG_PERMISSION_PROMPT--->hasDestoyVoice:"+hasDestoyVoice+",permissionJudgeTick:"+permissionJudgeTick);
                    if(hasDestoyVoice){
                        return;
                    }
                    if(permissionJudgeTick!=1){
                        return;
                    }
                    Norvomex.showRecordPermissionGuideOnUiThread();
                    break;
            }
        }
    };

    private void soundLogic() {
        if (hasDestoyVoice) {
            return;
        }
        if (UtilsRecord.getInstance() == null) {
            return;
        }
        int dbi = UtilsRecord.getInstance().getdB();
        if(dbi > 0) {
            dbList.add(dbi);
        }
        // Multiplying by 1.0 leaves the value equal to criticalDb in both branches.
        int compareDb = (UtilsRecord.needRecordSound || UtilsRecord.needUploadAudio) ? (int) (1.0 * criticalDb) : criticalDb;
        // Writing starts once the level is more than 2 above the stored minimum, even when below
        // the threshold. For example, with minimum 32 and threshold 55, a reading of 35 writes
        // data but still counts as a quiet tick.
        if (dbi > historyMinAmp+2 || dbi > compareDb) {
            UtilsRecord.getInstance().startWriteData();//实时写数据进文件(转Aac时用)
        }
        if (dbi > compareDb) {
            silentCount = 0;
            noSoundCount = 0;
            if (!hasSendSound3State) {
                hasSendSound3State = true;
                LogUtil.i("XBL_SOUND_RECOG", "soundLogic 1 set hasSendSound3State=true--->dbi:"+dbi+",compareDb:"+compareDb);
                UtilsRecord.getInstance().haveHighSound =true;
                Norvomex.acceptedVoiceOnGlThread(3);
            }

            longSoundCount++;
            // Quiet ticks don't reset longSoundCount, so it totals loud ticks over the session: 30
            // of them, about 3 s, end it.
            if (longSoundCount >= longSoundCountMax) {// 声音太长了，调用 onAccepted(2) 停掉录音状态
                LogUtil.i("XBL_SOUND_RECOG", "soundLogic 2--->");
                Norvomex.acceptedVoiceOnGlThread(2);
                destroryVoice();
            }

        } else {
            // Trailing silence counts only after the first loud tick. Any loud tick resets the
            // count, so 15 consecutive quiet ticks (1.5 s) end the session.
            if (hasSendSound3State) {
                silentCount++;
                if (silentCount >= silentCountMax) {
                    LogUtil.i("XBL_SOUND_RECOG", "soundLogic 3--->");
                    Norvomex.acceptedVoiceOnGlThread(2);
                    destroryVoice();
                }
            }

            noSoundCount++;
            LogUtil.i("XBL_SOUND_RECOG", "soundLogic 4--->noSoundCount:"+noSoundCount+",dbi:"+dbi+",compareDb:"+compareDb);
            // Loud ticks also reset noSoundCount, so this needs 70 quiet ticks in a row; it
            // reports failure 0.
            if (noSoundCount >= noSoundCountMax) {// 长时间没有声音，调用 onAccepted(0) 停掉录音状态
                LogUtil.i("XBL_SOUND_RECOG", "soundLogic 5--->");
                Norvomex.acceptedVoiceOnGlThread(0);
                noticeRecordAudioScoreFailed(0);
                destroryVoice();
            }
        }

        //判断是否没有麦克风权限
        if (muteJudgeTick < 10) {//如果录音权限没问题可以恢复值100
            // Any positive reading, even one below the threshold, sets this to 100 and stops the
            // mute check for the session.
            muteJudgeTick=dbi>0?100:muteJudgeTick+1;
            if (muteJudgeTick == 10) {
                ++permissionJudgeTick;
                LogUtil.i("XBL_SOUND_RECOG", "soundLogic 6--->");
                if(permissionJudgeTick==1) {
                    mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PROMPT, CHECK_INTERVAL);
                }
                noticeRecordAudioScoreFailed(-1);
            }
        }
        // No check is reposted once this session has stopped.
        if (!hasDestoyVoice) {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
        }

    }

    /**
     * Reports state 2 before tearing down.
     */
    public void stop() {
        LogUtil.i("XBL_SOUND_RECOG", "stop--->");
        Norvomex.acceptedVoice(2);
        destroryVoice();
    }

    private void destroryVoice() {
        LogUtil.i("XBL_SOUND_RECOG", "destroryVoice set hasSendSound3State=false--->");
        mHandler.removeMessages(MSG_CHECK_VOICE);
        UtilsRecord.getInstance().release();
        // This must run before dbList is cleared, since it reads the session's readings.
        setHistoryDb();
        dbList.clear();
        criticalDb=1000000;
        hasDestoyVoice = true;

        longSoundCount = 0;
        silentCount = 0;
        noSoundCount = 0;
        hasSendSound3State = false;
        hasStartSoundCheck=false;

        Norvomex.stopRecordCallBackOnGlThread();
    }

    /**
     * The update needs at least 40 positive readings. The stored minimum can only fall or stay the
     * same: for example, stored 30 with a session low of 25 stores 25. An exception leaves the
     * stored value unchanged.
     */
    private void setHistoryDb() {
        try {

            if(dbList.size()<40){
                return;
            }
            int minLastAmp = BaseApplication.INSTANCE.getHistoryMinAmp();
            if (minLastAmp == -1) {//没有历史数据时
                minLastAmp=Integer.MAX_VALUE;
            }
            int curMinAmp = minLastAmp;
            for (int i = 0; i < dbList.size(); i++) {
                if (dbList.get(i) < curMinAmp) {
                    curMinAmp = dbList.get(i);
                }
            }
            // The result is clamped so the stored value is at least 1.
            if(curMinAmp<=0){
                curMinAmp=1;
            }
            BaseApplication.INSTANCE.setHistoryMinAmp(curMinAmp);
        } catch (Exception e) {
        }
    }

    private class RunCheckVoice implements Runnable {
        @Override
        public void run() {
            if (hasDestoyVoice) {
                return;
            }
            //按历史最小值与静音参考值的比例缩放声音阀值
            criticalDb = (int) (1.0*historyMinAmp / SILENT_CRITICAL * SOUND_CRITICAL);
            if (!hasStartSoundCheck) {
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
                hasStartSoundCheck = true;
            }
        }
    }

}
