package com.norvomex.main.imf;

/**
 * Told by SoundUtil when the sound played under a tag has ended.
 */
public interface SoundFinishListener {
    void playSoundFinish();
}
