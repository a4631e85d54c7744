/*
 * Runs a background audio player over a list of MusicBean tracks, sharing one MediaPlayer, a
 * current index and a static status code across every control path. Tracks are chosen by
 * setPlayList, playNext or previous, loaded by playMusic from a local file or a streamed URL, and
 * begun by start, which also pushes title, notification, media-session and status updates to the
 * rest of the app. When a track completes, playback advances, repeats, or pauses if the
 * stop-after-track countdown is armed. Phone calls, audio-focus changes, broadcast commands and a
 * timer all pause or resume through the same start and pause methods. onDestroy saves the current
 * track id and position so that a later instance's first start can seek back to them.
 */
package com.norvomex.main.music;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;
import com.norvomex.main.controller.SoundPool;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.SharedPreferencesMMKV;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * onBind returns null, so other code reaches the service through the static musicService field,
 * which onCreate sets and onDestroy clears.
 */
public class MusicService extends Service {

    private MediaPlayer mMediaPlyer;

    /**
     * setPlayList only clears and refills this list and never reassigns it, so every range check
     * against list.size() sees the current contents.
     */
    private List<MusicBean> list = new LinkedList<>();

    /**
     * After previous() on an empty list this becomes -1, so every read of the list first checks
     * that the index is in range.
     */
    private int playIndex = 0;
    /**
     * Holds the last bagid that start() sent to MusicUtil.updateMusicInfo; it starts at -1, so the
     * first start always sends track info.
     */
    private int musicbig = -1;

    /**
     * -1 means no timer, -2 means pause when the current track completes, and a positive value is
     * the milliseconds left on countDownTimer.
     */
    private long countDown = -1;
    private CountDownTimer countDownTimer = null;

    //1->顺序播放 2->单曲循环
    private int circulationType = 1;

    /**
     * 0 idle, 1 preparing a stream, 2 playing, 3 paused, 4 set by playMusic when the bean's
     * getBuy() is 1. It is static, so the value outlives a single service instance.
     */
    private static int playStutis = 0;//0->播放器空闲

    public static MusicService musicService;
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * service, which is the main thread for a Service.
     */
    private Handler refreshTimeHandler = new Handler();

    private MediaSessionManager mediaSessionManager;

    // 创建Handler对象
    private Handler handler = new Handler(Looper.getMainLooper());

    private TelephonyManager tm;
    ComponentName mComponentName = null;
    AudioManager audioManager = null;
    private PhoneCallListener listener;
    private PhonyCallback nlistener;

    /**
     * Limits the saved-position restore in start() to the first track that this instance plays.
     */
    private boolean isFristPlay = true;
    /**
     * Set only when a call or a focus loss pauses active playback, so that the matching idle or
     * focus-gain event resumes only that pause and never one the user made.
     */
    private boolean isCallPlay = false;

    @Override
    public void onCreate() {
        super.onCreate();
        musicService = this;

        // The repeat mode persisted by setCirculationType is read back here; a stored -1 falls
        // back to sequential play (1).
        circulationType = SharedPreferencesMMKV.getInstance(this, "user_center").getInt("music_CirculationType");

        if (circulationType == -1) {
            circulationType = 1;
        }
        audioManager = (AudioManager) Utils.getApplicationContext(this).getSystemService(Context.AUDIO_SERVICE);
        setUpMediaSession();

        mMediaPlyer = new MediaPlayer();
        mMediaPlyer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Runs when a track finishes; the countdown check comes first, so a stop-after-track
        // request wins over both repeat modes.
        mMediaPlyer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // MusicUtil is told that the track finished only when its intoType is above 1;
                // playback handling below runs either way.
                if (MusicUtil.getInstanceMusicUtil().intoType > 1) {
                    Norvomex.execOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            MusicUtil.musicPlayOver();
                        }
                    });
                }

                // The -2 mode fires once: the player is paused if still marked playing, then the
                // mode resets to -1, so the next track will not stop.
                if (countDown == -2) {
                    if (playStutis == 2) {
                        pause();
                    }
                    countDown = -1;
                } else {
                    if (circulationType == 1) {//顺序播放
                        playNext();
                    } else {
                        // Single-track repeat: calling start() on a completed MediaPlayer plays
                        // the same track again from the beginning.
                        start();
                    }
                }

            }
        });

        // API 31 and newer use TelephonyCallback on the main executor, and older versions use
        // PhoneStateListener; onDestroy unregisters whichever branch was taken here.
        tm = (TelephonyManager) Utils.getApplicationContext(this).getSystemService(Service.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                nlistener = new PhonyCallback();
                tm.registerTelephonyCallback(getMainExecutor(), nlistener);
            } else {
                listener = new PhoneCallListener();
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Audio focus is requested once with mAudioFocusListener and given up in onDestroy, so
        // focus changes can pause and resume playback for the service's whole lifetime.
        audioManager.getMode();
        // 请求焦点
        audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The three MusicUtil actions are handled by mIntentReceiver, which must be unregistered
        // in onDestroy.
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(MusicUtil.NEXTMSYS);
        commandFilter.addAction(MusicUtil.NEXTMUSIC);
        commandFilter.addAction(MusicUtil.PAUSEORSTART);
        registerReceiver(mIntentReceiver, commandFilter);
    }

    /**
     * 监听音频焦点的改变
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a full gain resumes playback, and only after a pause this listener or a call
            // listener caused; every other change, transient or not, pauses active playback.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:// 重新获得焦点,恢复播放
                    if (playStutis == 3 && isCallPlay) {
                        start();
                        isCallPlay = false;
                    }
                    break;
                default:// 其它焦点变化,正在播放时暂停
                    if (playStutis == 2) {
                        pause();
                        isCallPlay = true;
                    }
                    break;
            }
        }
    };

    /**
     * Stops the service and then asks the app to end its process; it runs on the main-looper
     * handler.
     */
    Runnable oneHourClose = new Runnable() {
        @Override
        public void run() {
            LogUtil.d("XBL_RADIO", "倒计时结束，关闭音乐");
            stopSelf();
            Norvomex.instance.killProcessArbitrary(false);
        }
    };

    /**
     * 一小时后停止服务并结束进程
     */
    public void setOneHourClose() {
        LogUtil.d("XBL_RADIO", "开始倒计时1小时关闭");
        // Removing first makes a repeat call restart the full hour instead of queuing a second
        // shutdown; 60 * 60 * 1000 = 3,600,000 ms.
        handler.removeCallbacks(oneHourClose);
        handler.postDelayed(oneHourClose, 60 * 60 * 1000);
    }

    public void setCountDown(int countDown) {
        // Values below -2 and 0 are ignored. -1 and -2 cancel any running timer and store the
        // mode, while a positive value is taken as milliseconds for a new timer.
        if (countDown < -2 || countDown == 0) return;
        try {
            if (countDown == -1 || countDown == -2) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                this.countDown = countDown;
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                this.countDown = countDown;

                // The timer ticks each second and writes the remaining milliseconds back into
                // countDown; when it finishes it pauses active playback and resets countDown to
                // -1.
                countDownTimer = new CountDownTimer(this.countDown, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        MusicService.this.countDown = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (playStutis == 2) {
                            pause();
                        }
                        MusicService.this.countDown = -1;
                    }
                };
                countDownTimer.start();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A positive countDown comes back as whole seconds (for example 90500 ms gives 90), while -1
     * and -2 come back unchanged as mode codes.
     */
    public int getCountDownTime() {
        if (countDown > 0) {
            return (int) (countDown / 1000);
        } else {
            return (int) countDown;
        }
    }

    public void setCirculationType(int type) {
        // The mode is persisted so that onCreate of a later service instance restores it.
        SharedPreferencesMMKV.getInstance(this, "user_center").putInt("music_CirculationType", type);
        circulationType = type;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public MediaPlayer getMediaPlyer() {
        return mMediaPlyer;
    }


    public void start() {
        try {
            // Does nothing while the player is already playing, so repeated calls from focus, call
            // or broadcast paths do not restart the track.
            if (mMediaPlyer != null && !mMediaPlyer.isPlaying()) {
                // In state 4 the player was only reset and never given a data source, so the track
                // is re-announced through changeBuy instead of being started.
                if (playStutis == 4) {
                    if (playIndex >= 0 && playIndex < list.size()) {
                        changeBuy(list.get(playIndex));
                    }
                } else {
                    mMediaPlyer.start();
                    playStutis = 2;
                    refreshTimeTask();
                    if (playIndex >= 0 && playIndex < list.size()) {
                        if (mediaSessionManager != null) {
                            mediaSessionManager.updatePlaybackState(playStutis);
                            mediaSessionManager.updateLocMsg(list.get(playIndex));
                        }
                        // Track info is sent to the GL thread only when the bagid changes, so
                        // resuming the same track after a pause does not resend it.
                        if (musicbig != list.get(playIndex).getBagid()) {
                            musicbig = list.get(playIndex).getBagid();
                            final MusicBean playBean = list.get(playIndex);
                            Norvomex.execOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    MusicUtil.updateMusicInfo(playBean.getBagid(), playBean.getName(), playBean.getSubtitle());
                                }
                            });
                        }

                        String notifyText = list.get(playIndex).getName();
                        if (!TextUtils.isEmpty(list.get(playIndex).getSubtitle())) {
                            notifyText = notifyText + " (" + list.get(playIndex).getSubtitle() + ")";
                        }

                        MusicUtil.getInstanceMusicUtil().updateNotification(notifyText, list.get(playIndex).getLogo(), playStutis);
                        Norvomex.execOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                MusicUtil.updateMusicPlayStutis(playStutis);
                            }
                        });
                        // Restores a saved position only when the stored bagid and position are
                        // both positive and the bagid matches this track; otherwise the stored
                        // bagid is cleared to -1 so it cannot match later.
                        if (isFristPlay) {
                            isFristPlay = false;
                            int fbagid = SharedPreferencesMMKV.getInstance(this, "user_center").getInt(Settings.uid + "_music_bagid");
                            int fplayPos = SharedPreferencesMMKV.getInstance(this, "user_center").getInt(Settings.uid + "_music_playPos");
                            if (fbagid > 0 && fplayPos > 0 && list.get(playIndex).getBagid() == fbagid) {
                                setSeekTo(fplayPos);
                            } else {
                                LogUtil.d("XBL_RADIO", "与上次播放歌曲不一致，放弃记录，记录信息：bagid=" + fbagid + ",playPos=" + fplayPos
                                        + ",当前播放歌曲：bagid=" + list.get(playIndex).getBagid());
                                SharedPreferencesMMKV.getInstance(this, "user_center").putInt(Settings.uid + "_music_bagid", -1);
                            }
                        }

                        // Restarts MusicUtil's time tracking only when MusicUtil.isHome is set and
                        // its starttime is still 0.
                        if (MusicUtil.isHome && MusicUtil.starttime == 0) {
                            MusicUtil.getInstanceMusicUtil().updateTimeLong(true);
                        }
                    }

                    LogUtil.d("XBL_RADIO", "播放中");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // Acts only while the player is playing; in any other state, including paused, the
            // player and the status are left as they are.
            if (mMediaPlyer != null && mMediaPlyer.isPlaying()) {
                mMediaPlyer.stop();
                playStutis = 0;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void refreshTimeTask() {
        try {
            // Each call starts a loop that refreshes the media-session playback state once a
            // second and stops rescheduling itself once the status leaves 2.
            refreshTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playStutis == 2 && mediaSessionManager != null) {
                        mediaSessionManager.updatePlaybackState(playStutis);
                        refreshTimeHandler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mMediaPlyer != null) {
            // Only an actively playing player is paused, so this is safe to call from any key or
            // event; it then pushes state 3 to MusicUtil, the media session and the notification.
            if (playStutis == 2) {
                mMediaPlyer.pause();
                playStutis = 3;
                if (MusicUtil.isHome) {
                    MusicUtil.getInstanceMusicUtil().updateTimeLong(false);
                }
                Norvomex.execOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MusicUtil.updateMusicPlayStutis(playStutis);
                    }
                });
                if (mediaSessionManager != null) {
                    mediaSessionManager.updatePlaybackState(playStutis);
                }
                if (playIndex >= 0 && playIndex < list.size()) {
                    String notifyText = list.get(playIndex).getName();
                    if (!TextUtils.isEmpty(list.get(playIndex).getSubtitle())) {
                        notifyText = notifyText + " (" + list.get(playIndex).getSubtitle() + ")";
                    }
                    MusicUtil.getInstanceMusicUtil().updateNotification(notifyText, list.get(playIndex).getLogo(), playStutis);
                }
            }

        }
    }

    public int getPalyStutis() {
        return playStutis;
    }

    public int getDuration() {
        int duration = 0;
        try {
            // Reports a duration only while playing; paused, idle or preparing all return 0.
            if (playStutis == 2 && mMediaPlyer != null && mMediaPlyer.isPlaying()) {
                duration = mMediaPlyer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getCurrentPosition() {

        try {
            // The position is read in the playing and paused states only; other states return 0,
            // so onDestroy would then save position 0.
            if (mMediaPlyer != null && (playStutis == 2 || playStutis == 3)) {
                return mMediaPlyer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setSeekTo(int currentSeekTo) {
        try {
            if (mMediaPlyer == null) return;
            // A seek in the idle, preparing or state-4 case is only logged, because the player has
            // no prepared source to seek within.
            if (playStutis != 2 && playStutis != 3) {
                LogUtil.e("XBL_RADIO", "音乐还未播放，请稍后再试");
            } else {
                LogUtil.e("XBL_RADIO", "pos=" + currentSeekTo);
                mMediaPlyer.seekTo(currentSeekTo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayList(List<MusicBean> newlinkList, int playIndex) {

        // A null or empty list leaves the current list in place; a non-empty one replaces it
        // entirely.
        if (newlinkList != null && newlinkList.size() > 0) {
            list.clear();
            list.addAll(newlinkList);
        }

        // An index of -1 means replace the list without starting anything; other out-of-range
        // indexes are also ignored below.
        if (playIndex == -1) {
            return;
        }

        if (playIndex >= 0 && playIndex < list.size()) {
            playStutis = 0;
            stop();
            this.playIndex = playIndex;
            // The no-network toast is only a warning, and playMusic is still attempted for the
            // selected track.
            if (CheckNet.checkNet(Norvomex.instance) == 0) {
                Norvomex.execOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Utils.setImageToast(Norvomex.instance, "请检查网络设置", R.drawable.picture_nonet_image);
                    }
                });
            }

            LogUtil.d("XBL_RADIO", "url=" + list.get(playIndex).getUrl1());
            playMusic(list.get(playIndex), 0);
        }

    }

    public void playNext() {
        LogUtil.d("XBL_RADIO", "playIndex=" + playIndex + ",list.size()=" + list.size());

        // Wraps around: with 3 tracks, index 2 goes to 0. With an empty list the index becomes 0,
        // the range check fails and nothing plays.
        if (playIndex < list.size() - 1) {
            playIndex++;
        } else {
            playIndex = 0;
            LogUtil.d("XBL_RADIO", "没有下一首了");
        }

        if (playIndex >= 0 && playIndex < list.size()) {
            playMusic(list.get(playIndex), 0);
        }
    }

    public void previous() {
        LogUtil.d("XBL_RADIO", "playIndex=" + playIndex + ",list.size()=" + list.size());
        // Wraps backwards: index 0 goes to size - 1. An empty list leaves the index at -1 and
        // nothing plays.
        if (playIndex > 0) {
            playIndex--;
        } else {
            playIndex = list.size() - 1;
            LogUtil.d("XBL_RADIO", "没有上一首了,从尾开始");
        }

        if (playIndex >= 0 && playIndex < list.size()) {
            playMusic(list.get(playIndex), 0);
        }
    }

    public void playMusic(MusicBean bean, int playType) {
        try {
            if (bean != null && bean.getUrl1() != null) {
                // reset() returns the player to its idle state before a new source is set; this is
                // required before setDataSource can be called again.
                playStutis = 0;
                mMediaPlyer.reset();
                // For such beans no source is loaded: changeBuy announces the track, the
                // notification is shown with status 0, and then the status becomes 4.
                if (bean.getBuy() == 1) {
                    changeBuy(bean);
                    String notifyText = bean.getName();
                    if (!TextUtils.isEmpty(bean.getSubtitle())) {
                        notifyText = notifyText + " (" + bean.getSubtitle() + ")";
                    }
                    MusicUtil.getInstanceMusicUtil().updateNotification(notifyText, bean.getLogo(), playStutis);
                    playStutis = 4;
                    return;
                }
                mMediaPlyer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                String musicPath = AppConst.SD + "FmMusic/" + bean.getMp3Name();
                // A local copy under AppConst.SD + "FmMusic/" is prepared synchronously and
                // started at once; otherwise the URL streams asynchronously and preparedListener
                // starts it.
                if (!new File(musicPath).exists()) {
                    mMediaPlyer.setDataSource(bean.getUrl1());
                    mMediaPlyer.setOnPreparedListener(preparedListener);
                    mMediaPlyer.prepareAsync();
                    playStutis = 1;
                    // If preparation takes longer than 10 seconds, csrun shows the no-network
                    // toast; onPrepared cancels it.
                    handler.postDelayed(csrun, 10000);

                } else {
                    mMediaPlyer.setDataSource(musicPath);
                    mMediaPlyer.prepare();
                    start();
                }
            }
        } catch (Exception e) {
            LogUtil.e("XBL_RADIO", "加载音频文件出现异常");
            playStutis = 0;
            Norvomex.execOnGLThread(new Runnable() {

                @Override
                public void run() {
                    MusicUtil.updateMusicPlayStutis(playStutis);
                }
            });
            e.printStackTrace();
        }
    }

    private void changeBuy(MusicBean musicBean) {
        if (Norvomex.instance != null && Norvomex.instance.isHome()) {
            SoundPool.play("FMmusic/task/audio/FM01047/FM01047.mp3");
        }

        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                MusicUtil.updateMusicInfo(musicBean.getBagid(), musicBean.getName(), musicBean.getSubtitle());
                MusicUtil.updateMusicBuy(musicBean.getBagid());
            }
        });
    }

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

            LogUtil.d("XBL_RADIO", "预加载完成，开始播放");
            // Cancelling csrun first stops the delayed no-network toast from appearing once the
            // stream is ready.
            if (handler != null && csrun != null) {
                handler.removeCallbacks(csrun);
            }
            start();
        }
    };

    Runnable csrun = new Runnable() {
        @Override
        public void run() {


            // Only warns the user; the asynchronous preparation is left running and may still
            // reach onPrepared.
            Utils.setImageToast(Norvomex.instance, "请检查网络设置", R.drawable.picture_nonet_image);
        }
    };

    private void setUpMediaSession() {
        mediaSessionManager = new MediaSessionManager(this);
    }

    public void updateOnResume() {
        Norvomex.execOnGLThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Re-sends the current track and status to the GL side and cancels any pending
                    // one-hour shutdown from setOneHourClose.
                    if (playIndex >= 0 && playIndex < list.size()) {
                        MusicUtil.updateMusicInfo(list.get(playIndex).getBagid(), list.get(playIndex).getName(), list.get(playIndex).getSubtitle());
                        MusicUtil.updateMusicPlayStutis(playStutis);
                    }
                    LogUtil.d("XBL_RADIO", "回到前台，取消倒计时");
                    handler.removeCallbacks(oneHourClose);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d("XBL_RADIO", "action=" + action);
            // NEXTMSYS maps to previous() and NEXTMUSIC to playNext(); PAUSEORSTART toggles,
            // pausing when playing and otherwise calling start().
            if (MusicUtil.NEXTMSYS.equals(action)) {
                previous();
            } else if (MusicUtil.NEXTMUSIC.equals(action)) {
                playNext();
            } else if (MusicUtil.PAUSEORSTART.equals(action)) {
                if (playStutis == 2) {
                    pause();
                } else {
                    start();
                }
            }
        }
    };

    public class MediaButtonIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (keyEvent == null) {
                    return;
                }
                int keyCode = keyEvent.getKeyCode();
                // Play/pause and headset-hook keys call only pause(), which does nothing unless
                // playing, so these keys do not resume playback; KEYCODE_MEDIA_PLAY does.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        pause();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        playNext();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        previous();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        start();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        pause();
                        break;

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bagid and position must be saved before stop() and release(), because
        // getCurrentPosition needs a live player in state 2 or 3.
        if (playStutis == 2 || playStutis == 3) {
            if (playIndex >= 0 && playIndex < list.size()) {
                int fbagid = list.get(playIndex).getBagid();
                int fplayPos = getCurrentPosition();
                SharedPreferencesMMKV.getInstance(this, "user_center").putInt(Settings.uid + "_music_bagid", fbagid);
                SharedPreferencesMMKV.getInstance(this, "user_center").putInt(Settings.uid + "_music_playPos", fplayPos);
            }
        }
        stop();

        if (mMediaPlyer != null) {
            mMediaPlyer.release();
            mMediaPlyer = null;
        }
        playStutis = 0;
        Norvomex.execOnGLThread(new Runnable() {
            @Override
            public void run() {
                MusicUtil.updateMusicPlayStutis(playStutis);
            }
        });
        mediaSessionManager.release();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                tm.unregisterTelephonyCallback(nlistener);
                nlistener = null;
            } else {
                tm.listen(listener, PhoneStateListener.LISTEN_NONE);
                listener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Releases the focus requested in onCreate, so the listener gets no more callbacks once
        // the service is gone.
        audioManager.abandonAudioFocus(mAudioFocusListener);
        try {
            handler.removeCallbacks(oneHourClose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Matches the registerReceiver call in onCreate; then the notification is cancelled and
        // the static reference cleared.
        unregisterReceiver(mIntentReceiver);
        MusicUtil.getInstanceMusicUtil().cancalNotification();
        musicService = null;

    }

    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            try {
                // Off-hook and ringing both pause active playback and mark isCallPlay; idle
                // resumes only when playback is paused and that mark is set.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE://空闲状态
                        if (playStutis == 3 && isCallPlay) {
                            start();
                            isCallPlay = false;
                        }

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://电话拨打/通话 状态
                        if (playStutis == 2) {
                            pause();
                            isCallPlay = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://来电状态

                        if (playStutis == 2) {
                            pause();
                            isCallPlay = true;
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class PhonyCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            // Same call-state handling as PhoneCallListener, used through the TelephonyCallback
            // API on API 31 and newer.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态

                    if (playStutis == 3 && isCallPlay) {
                        start();
                        isCallPlay = false;
                    }


                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话拨打/通话 状态
                    if (playStutis == 2) {
                        pause();
                        isCallPlay = true;
                    }

                    break;
                case TelephonyManager.CALL_STATE_RINGING://来电状态
                    if (playStutis == 2) {
                        pause();
                        isCallPlay = true;
                    }
                    break;
                default:
                    break;
            }


        }
    }
}
