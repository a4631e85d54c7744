package com.norvomex.main.controller;

import com.norvomex.main.listener.IPlaySoundFinishListener;
import com.norvomex.main.model.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of urls (files or assets) one after another on one AudioPlayer, which calls
 * playNextMusic when a track completes. After the last track the finish listener is told.
 */
public class AudioPlayerController {
    private static AudioPlayerController instance;

    private final AudioPlayer audioPlayer = new AudioPlayer(this);
    private final List<String> musicUrls = new ArrayList<>();
    private IPlaySoundFinishListener playSoundFinishListener;
    private int type;

    public AudioPlayerController() {
    }

    public AudioPlayerController(int type) {
        this.type = type;
    }

    /**
     * The shared controller used for one-off sounds (nick name, x.mp3).
     */
    public static synchronized AudioPlayerController getInstance() {
        if (instance == null) {
            instance = new AudioPlayerController();
        }
        return instance;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * Replaces the list still to play.
     */
    public void setMusicUrls(List<String> urls) {
        musicUrls.clear();
        if (urls != null) {
            musicUrls.addAll(urls);
        }
    }

    public void setPlaySoundFinishListener(IPlaySoundFinishListener listener) {
        this.playSoundFinishListener = listener;
    }

    /**
     * Plays the next url of the list; with none left, tells the finish listener.
     */
    public void playNextMusic() {
        if (!musicUrls.isEmpty()) {
            audioPlayer.playLocalMedia(musicUrls.remove(0));
        } else if (playSoundFinishListener != null) {
            IPlaySoundFinishListener listener = playSoundFinishListener;
            playSoundFinishListener = null;
            listener.playSoundFinish();
        }
    }

    public float getVolume() {
        return audioPlayer.getVolume();
    }

    /**
     * Stops playing: drops the list and the listener and releases the player.
     */
    public void clear() {
        musicUrls.clear();
        playSoundFinishListener = null;
        audioPlayer.release();
    }
}
