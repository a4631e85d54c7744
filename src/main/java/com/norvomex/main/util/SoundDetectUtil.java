/*
 * Runs one timed voice-capture session on the main looper. A start call stores the content
 * identifiers, starts UtilsRecord and posts RunCheckVoice, which begins a 100 ms MSG_CHECK_VOICE
 * loop handled by soundLogic. Each tick reads the level from UtilsRecord. The first positive
 * reading sends state 3 and starts data writing, and after longSoundCountMax ticks the session
 * ends with state 2 whether or not there was sound. If the first ten ticks all read zero, or
 * starting throws, the session reports failure -1 and may queue the permission-guide prompt.
 * destroryVoice ends the loop and releases the recorder; stop also reports state 2.
 */
package com.norvomex.main.util;

import android.os.Handler;
import android.os.Message;

import com.norvomex.main.Norvomex;

public class SoundDetectUtil {

    private static SoundDetectUtil INSTANCE=null;
    private static final int MSG_CHECK_VOICE=1;
    /**
     * 3500 ms over 100 ms ticks gives a default cap of 35 ticks.
     */
    private static final int LONG_SOUND_TIME=3500;//判断长声音的时间
    private static final int CHECK_INTERVAL=100;//每100ms处理一次声音
    /**
     * This is mutable: each start call overwrites it before the loop begins.
     */
    private static int longSoundCountMax= LONG_SOUND_TIME/CHECK_INTERVAL;//>=此数的检测次数视为超时

    private boolean hasDestoyVoice=false;
    private boolean hasStartSoundCheck = false;

    private int longSoundCount=0;
    private boolean hasSendSound3State = false;
    private int nContentType = -1;
    private String sContentId = "";
    private String sTipAudio = "";
    private int permissionJudgeTick=0;
    private int muteJudgeTick=0;
    private static final int MSG_PERMISSION_PROMPT = 3;

    private SoundDetectUtil() {
    }

    public static SoundDetectUtil getInstance(){
        if(INSTANCE==null)
            INSTANCE=new SoundDetectUtil();
        return INSTANCE;
    }

    public void start(int _contentType, String _contentId, String _tipAudio,int checkSoundTimeout){
        LogUtil.i("XBL_SOUND_RECOG", "checkSoundTimeout="+checkSoundTimeout);
        // checkSoundTimeout is taken in seconds, with a floor of 3.5 s. For example, 2 becomes
        // 2000 ms, which is below 3500, so 3500 ms gives 35 ticks; 10 becomes 10000 ms, giving 100
        // ticks.
        if(checkSoundTimeout*1000<LONG_SOUND_TIME){
            checkSoundTimeout=LONG_SOUND_TIME;
        }else{
            checkSoundTimeout*=1000;
        }
        longSoundCountMax= checkSoundTimeout/CHECK_INTERVAL;//超时秒数换算成检测次数，最少3.5秒

        startMonitSound(_contentType, _contentId,  _tipAudio);
    }

    public void start(int _contentType, String _contentId, String _tipAudio){
        longSoundCountMax= LONG_SOUND_TIME/CHECK_INTERVAL;

        startMonitSound(_contentType, _contentId,  _tipAudio);
    }

    public void startMonitSound(int _contentType, String _contentId, String _tipAudio) {
        LogUtil.i("XBL_SOUND_RECOG", "startCheckVoice");

        // The counters are reset only after UtilsRecord starts without throwing. A throw goes to
        // the catch, which reports state 0 and failure -1.
        try {
            this.nContentType = _contentType;
            this.sContentId = _contentId;
            this.sTipAudio = _tipAudio;
            UtilsRecord.getInstance().start(nContentType, sContentId,sTipAudio,false);

            hasDestoyVoice = false;
            longSoundCount = 0;
            muteJudgeTick = 0;
            hasSendSound3State = false;
            hasStartSoundCheck=false;
            //检查零声音
            mHandler.postDelayed(new RunCheckVoice(), CHECK_INTERVAL);
        }catch (Exception ex){
            ex.printStackTrace();
            hasDestoyVoice = false;
            Norvomex.acceptedVoiceOnGlThread(0);
            noticeRecordAudioScoreFailed(-1);
            // permissionJudgeTick is never reset, so the prompt is queued at most once for this
            // singleton across all sessions.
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


    /**
     * The Handler binds to Norvomex.instance's main looper when the singleton is built, so
     * soundLogic and the prompt run on the main thread. Norvomex.instance must exist before the
     * first getInstance call.
     */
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
                    // A queued prompt is dropped if the session has stopped, or if
                    // permissionJudgeTick has moved past 1 within the delay.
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
            UtilsRecord.getInstance().startWriteData();//实时写数据进文件(转Aac时用)
            // State 3 is sent at most once per session, on the first positive reading.
            if (!hasSendSound3State) {
                hasSendSound3State = true;
                UtilsRecord.getInstance().haveHighSound =true;
                Norvomex.acceptedVoiceOnGlThread(3);
            }
        }

        // Every tick counts here whatever the level, so this is a total-duration cap: with the
        // defaults, 35 ticks, about 3.5 s after checking starts.
        longSoundCount++;
        if (longSoundCount >= longSoundCountMax) {// 超时了，调用 onAccepted(2) 停掉录音状态
            Norvomex.acceptedVoiceOnGlThread(2);
            destroryVoice();
        }

        //判断是否没有麦克风权限
        LogUtil.i("XBL_SOUND_RECOG", "muteJudgeTick--->"+muteJudgeTick+",permissionJudgeTick:"+permissionJudgeTick);
        // Any positive reading sets muteJudgeTick to 100, which ends the check for this session.
        // Ten zero readings in a row from the start reach 10: for example, readings 0 ×10 trigger
        // the failure path, while a sound at tick 4 disables it.
        if (muteJudgeTick < 10) {//如果录音权限没问题可以恢复值100
            muteJudgeTick=dbi>0?100:muteJudgeTick+1;
            if (muteJudgeTick == 10) {
                ++permissionJudgeTick;
                LogUtil.i("XBL_SOUND_RECOG", "sendEmptyMessageDelayed--->MSG_PERMISSION_PROMPT");
                if(permissionJudgeTick==1) {
                    mHandler.sendEmptyMessageDelayed(MSG_PERMISSION_PROMPT, CHECK_INTERVAL);
                }
                Norvomex.acceptedVoiceOnGlThread(0);
                noticeRecordAudioScoreFailed(-1);
            }
        }
        // A check is reposted only while the session has not been stopped.
        if (!hasDestoyVoice) {
            // Once destroryVoice has run in this tick, the loop is not rescheduled.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
        }

    }

    /**
     * Tears the session down first, then reports state 2.
     */
    public void stop() {
        destroryVoice();
        Norvomex.acceptedVoice(2);
    }

    /**
     * This is shared by the timeout and stop. It leaves muteJudgeTick and permissionJudgeTick
     * untouched; the next start resets muteJudgeTick, and permissionJudgeTick carries over.
     */
    private void destroryVoice() {
        mHandler.removeMessages(MSG_CHECK_VOICE);
        UtilsRecord.getInstance().release();

        hasDestoyVoice = true;

        longSoundCount = 0;
        hasSendSound3State = false;
        hasStartSoundCheck=false;

        Norvomex.stopRecordCallBackOnGlThread();
    }

    private class RunCheckVoice implements Runnable {
        @Override
        public void run() {
            // hasStartSoundCheck lets this runnable start at most one MSG_CHECK_VOICE loop per
            // start call.
            if (hasDestoyVoice) {
                return;
            }
            if (!hasStartSoundCheck) {
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_VOICE, CHECK_INTERVAL);
                hasStartSoundCheck = true;
            }
        }
    }

}
