package com.norvomex.main.listener;

/**
 * Told by AudioPlayerController when the last url of its list has been played.
 */
public interface IPlaySoundFinishListener {
    void playSoundFinish();
}
