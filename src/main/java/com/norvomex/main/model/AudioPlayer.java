/*
 * Plays one audio track at a time through a MediaPlayer that is discarded and rebuilt for each
 * track, with the isStartPlay and isPause flags kept beside it. playLocalMedia hands asset paths
 * to playAssetsMusic and plays other paths directly. Both call createMediaPlayer, which releases
 * the old player and wires listeners that ask the controller for the next track on completion and
 * drop the player on error. Failures set the static hasError flag, which this class never clears.
 */
package com.norvomex.main.model;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import com.norvomex.main.AppConst;
import com.norvomex.main.controller.AudioPlayerController;
import com.norvomex.main.util.LogUtil;

import java.io.IOException;

@SuppressWarnings("ALL")
public class AudioPlayer {
    /**
     * Null before the first play, after a reset or release, and after an error; each method that
     * calls into it checks for null first.
     */
    private MediaPlayer mPlayer;
    /**
     * Null with the no-argument constructor, so a finished track then leads to nothing further.
     */
    private AudioPlayerController mPlayerController;
    /**
     * Set by restart and the prepared listener, cleared on completion and reset; start and pause
     * touch the player only while it is true.
     */
    private boolean isStartPlay = false;
    private boolean isPause = false;

    public AudioPlayer(AudioPlayerController mPlayerController) {
        super();
        this.mPlayerController = mPlayerController;
    }

    public AudioPlayer() {
        super();
    }

    /**
     * 获取当前音量
     */
    public float getVolume() {
        return 0;
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume) {
        // Has no effect without a player from a play call; mPlayer is null before the first play
        // and after a reset or an error.
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 获取播放时间
     */
    public int getCurrentTime() {
        // Milliseconds, like setCurrentTime; 0 when there is no player.
        if (mPlayer == null) {
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    /**
     * 设置播放时间
     */
    public void setCurrentTime(int time) {
        if (mPlayer != null) {
            mPlayer.seekTo(time);
        }
    }

    /**
     * 是否处于暂停状态
     */
    public boolean isPause() {
        return isPause;
    }

    public void setPauseState(boolean pause) {
        this.isPause = pause;
    }

    public boolean getPauseState() {
        return isPause;
    }

    /**
     * 是否已开始播放
     */
    public boolean getStartPlayState() {
        return isStartPlay;
    }

    /**
     * 重置音频播放器
     */
    public void resetMediaPlayer() {
        isStartPlay = false;
        isPause = false;

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            System.gc();
        }
    }

    /**
     * 创建媒体播放器
     */
    private void createMediaPlayer() {
        // Releasing first keeps at most one live player per instance, so the null check below
        // always passes.
        resetMediaPlayer();
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        if (mPlayer != null && !isStartPlay) {
                            start();
                            isStartPlay = true;
                        }
                    } catch (IllegalStateException e) {

                    }
                }
            });

            if (mPlayer != null) {
                mPlayer.setOnCompletionListener(new MediaPlayerOnCompletionListener());
            }
            if (mPlayer != null) {
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // mp is normally the same object as mPlayer. Returning true marks the
                        // error handled, so MediaPlayer does not call onCompletion afterwards and
                        // the controller is not asked for another track.
                        mp.release();
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayer = null;
                        }
                        System.gc();
                        return true;
                    }
                });
            }
        }
    }

    class MediaPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            LogUtil.d("jiasu", "播放完成");
            // Cleared before the controller is asked for the next track, so isPlaying reports
            // false from here on.
            isStartPlay = false;
            if (mPlayerController != null)
                mPlayerController.playNextMusic();
        }

    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public static boolean hasError = false;

    /**
     * 询问音频播放器是否正在播放
     */
    public boolean isPlaying() {
        try {
            // Requires started, not paused and the player reporting playing; an
            // IllegalStateException from a player in a bad state counts as false.
            return getStartPlayState() && !getPauseState() && (mPlayer != null
                    && mPlayer
                    .isPlaying());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return false;
    }


    public void restart() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
                LogUtil.d("jiasu", "播放开始");
                // setPlaybackParams exists from API 23; the speed is applied only when it differs
                // from 1.0 and start has left the player playing.
                if (LogUtil.AUDIO_SPEED != 1.0f && Build.VERSION.SDK_INT >= 23) {
                    // 判断是否正在播放
                    if (mPlayer.isPlaying()) {
                        // 设置播放速度
                        mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(LogUtil.AUDIO_SPEED));
                    }
                }
                isStartPlay = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        try {
            // The flag is cleared first, so the check reduces to started and player present;
            // before playback has started, this only clears the pause flag.
            setPauseState(false);
            if (getStartPlayState() && !getPauseState() && mPlayer != null) {
                mPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        try {
            // The pause flag is set even when nothing is playing, and stays set until start or a
            // reset clears it.
            setPauseState(true);
            if (getStartPlayState() && getPauseState() && mPlayer != null) {
                mPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音频
     *
     * @param path 文件路径或assets中的路径
     */
    public void playLocalMedia(final String path) {
        if (path == null || path.length() < 1) {
            return;
        }

        //当文件为assets里面的时，走asset播放逻辑
        try {
            // A path outside AppConst.SDPATH containing .mp3 anywhere, such as music/a.mp3, is
            // read from assets; an SDPATH path, or one without .mp3, goes to setDataSource.
            if (!path.startsWith(AppConst.SDPATH) && path.indexOf(".mp3") >= 0) {
                playAssetsMusic(path);
                return;
            }
            createMediaPlayer();

            if (mPlayer != null) {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPlayer.start();
                if (LogUtil.AUDIO_SPEED != 1.0f && Build.VERSION.SDK_INT >= 23) {
                    // 判断是否正在播放
                    if (mPlayer.isPlaying()) {
                        // 设置播放速度
                        mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(LogUtil.AUDIO_SPEED));
                    }
                }
            }
        } catch (NullPointerException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            hasError = true;
            e.printStackTrace();
        } catch (IOException e) {
            hasError = true;
            e.printStackTrace();
        } catch (Exception e) {
            hasError = true;
        }
    }

    /**
     * 播放assets 里面的音乐
     */
    public void playAssetsMusic(String path) {
        try {
            // The asset is opened before the old player is released, so a missing asset throws
            // here and the current track keeps playing.
            AssetFileDescriptor fileDescriptor = AppConst.getContext()
                    .getResources().getAssets().openFd(path);
            createMediaPlayer();
            if (mPlayer != null) {
                mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(),
                        fileDescriptor.getLength());
                // Closed once setDataSource returns; the player does not need the descriptor kept
                // open.
                fileDescriptor.close();
            }
            if (mPlayer != null) {
                mPlayer.prepare();
            }
            if (mPlayer != null) {
                // restart starts playback and sets isStartPlay, so later pause and start calls act
                // on this track.
                restart();
            }
        } catch (IllegalStateException e) {
            hasError = true;

            e.printStackTrace();
        } catch (IOException e) {
            hasError = true;

            e.printStackTrace();
        }
    }

    public void release() {
        resetMediaPlayer();
    }
}
