/*
 * Starts the game, then tells Robolectric's media player that the stream URL is 3 minutes long and
 * prepares in 100 ms. Through MusicUtil, it asks for MusicService and builds that service from the
 * captured intent, since Robolectric only records started services. It hands over a two-track list
 * whose second entry is still to be bought. It then checks the player and the service's reported
 * status after play, after pause, and after skipping to the unbought track.
 */
package com.norvomex.main.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The game's radio: MusicUtil starts MusicService, hands it a play list, pauses and skips. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private static final String SONG = "http://media.vendor.example/fm/701.mp3";

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void playsTheGivenListPausesAndSkipsATrackToBuy() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The device's player: the stream is 3 minutes long and prepares in 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 100));

        MusicUtil music = MusicUtil.getInstanceMusicUtil();
        music.startService(2);
        idle(0.1);
        // The started service is only recorded, so its intent is captured here and the service is
        // built from it by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), start.getComponent().getClassName());
        // Runs onCreate, then onStartCommand with flags 0 and start id 1, with the same intent
        // MusicUtil sent.
        Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1);
        // Both entries point at the same registered stream; only buy differs, 0 for the first and
        // 1 for the second, which is what keeps the next track from playing.
        music.setMusicList("[{\"bagId\":701,\"sBagName\":\"Song\",\"mp3Name\":\"701.mp3\",\"sZipUrl\":\"" + SONG + "\",\"buy\":0},"
                + "{\"bagId\":702,\"sBagName\":\"Paid song\",\"mp3Name\":\"702.mp3\",\"sZipUrl\":\"" + SONG + "\",\"buy\":1}]", 0);
        idle(1.5);
        // MusicService.musicService is read only after the service was created above.
        MediaPlayer player = MusicService.musicService.getMediaPlyer();
        assertTrue(player.isPlaying());
        assertEquals(2, MusicService.musicService.getPalyStutis());

        music.pause();
        idle(0.1);
        assertFalse(player.isPlaying());
        assertEquals(3, MusicService.musicService.getPalyStutis());

        // The next track is still to be bought: it is not played.
        music.playNext();
        idle(1);
        assertFalse(player.isPlaying());
        assertEquals(4, MusicService.musicService.getPalyStutis());
    }

    private static void idle(double seconds) {
        // Converts seconds to the milliseconds GameStart.idle takes: 0.1 gives 100 and 1.5 gives
        // 1500.
        GameStart.idle((long) (seconds * 1000));
    }
}
