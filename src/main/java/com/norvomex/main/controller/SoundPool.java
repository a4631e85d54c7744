package com.norvomex.main.controller;

import com.norvomex.main.model.AudioPlayer;

/**
 * Short UI sounds (button clicks, names): one shared player for a path in assets or on the
 * sdcard; a new sound replaces the one playing.
 */
public class SoundPool {
    private static final AudioPlayer player = new AudioPlayer();

    public static void play(String path) {
        player.playLocalMedia(path);
    }

    public static void pauseAssetsMusic() {
        player.pause();
    }

    public static void resumeAssetsMusic() {
        player.start();
    }
}
