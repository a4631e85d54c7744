/*
 * Connects MusicService to a MediaSessionCompat so media buttons and system transport controls can
 * drive playback. The constructor builds and activates the session. The service then pushes play
 * state and track metadata through updatePlaybackState and updateLocMsg. Incoming play, pause,
 * next and previous commands are forwarded back to the service, and release tears the session
 * down.
 */
package com.norvomex.main.music;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public class MediaSessionManager {
    private static final String MY_MEDIA_ROOT_ID = "MediaSessionManager";
    private MediaSessionCompat mMediaSession;
    private PlaybackStateCompat.Builder stateBuilder;
    private MusicService musicPlayService;
    public  MediaSessionManager(MusicService musicPlayService){
        this.musicPlayService=musicPlayService;
        initSession();
    }
    public void initSession(){
        try {
            // Any failure here is only logged, leaving mMediaSession or stateBuilder null. The
            // update methods and release use both without checks, so they assume this block
            // completed.
            mMediaSession = new MediaSessionCompat(musicPlayService, MY_MEDIA_ROOT_ID);
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            stateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                            PlaybackStateCompat.ACTION_PLAY |
                            PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
            mMediaSession.setPlaybackState(stateBuilder.build());
            //回调，利用这个在实现上一首、下一首、播放、暂停等控制
            mMediaSession.setCallback(sessionCb);
            mMediaSession.setActive(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updatePlaybackState(int state) {
        // Only 2 maps to STATE_PLAYING; every other value is published as STATE_PAUSED. Both use
        // the service's current position and normal speed 1.0.
        if (state == 2) {
            state = PlaybackStateCompat.STATE_PLAYING;
        } else {
            state = PlaybackStateCompat.STATE_PAUSED;
        }
        stateBuilder.setState(state, musicPlayService.getCurrentPosition(), 1.0f);
        mMediaSession.setPlaybackState(stateBuilder.build());
    }

    public void updateLocMsg(MusicBean musicBean) {
        try {
            MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicBean.getName());
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "小伴龙");
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicBean.getSubtitle());
            // Duration is read from the service at call time rather than from musicBean.
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, musicPlayService.getDuration());
            mMediaSession.setMetadata(metadataBuilder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void release(){
        // The callback is cleared first so no further command is forwarded to the service while
        // the session is deactivated and released.
        mMediaSession.setCallback(null);
        mMediaSession.setActive(false);
        mMediaSession.release();
    }

    private MediaSessionCompat.Callback sessionCb = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            musicPlayService.start();
        }

        @Override
        public void onPause() {
            super.onPause();
            musicPlayService.pause();
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            musicPlayService.playNext();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            musicPlayService.previous();
        }
    };
}
