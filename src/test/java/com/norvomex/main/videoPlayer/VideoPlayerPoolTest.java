package com.norvomex.main.videoPlayer;

import static org.junit.Assert.assertEquals;

import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's video players: a pool of players in the game's frame, ids handed out until it runs dry. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPoolTest {

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void idsAreHandedOutUntilThePoolIsExhausted() throws Exception {
        Norvomex game = GameStart.start();
        int views = game.getCocosFragment().getChildCount();
        QNXMediaCtrl.PreCreateVideoPlayer(2);
        GameStart.idle(500);
        assertEquals(views + 2, game.getCocosFragment().getChildCount());

        assertEquals(0, QNXMediaCtrl.GenVideoPlayer());
        assertEquals(1, QNXMediaCtrl.GenVideoPlayer());
        assertEquals(-1, QNXMediaCtrl.GenVideoPlayer());
        QNXMediaCtrl.DestroyVideoPlayer(0);
        assertEquals(0, QNXMediaCtrl.GenVideoPlayer());

        QNXMediaCtrl.DestroyAllPreCreateVideoPlayer();
        assertEquals(-1, QNXMediaCtrl.GenVideoPlayer());
    }

    @Test
    public void playingWithTheIdOfAnEmptyPoolIsSkipped() throws Exception {
        GameStart.start();
        QNXMediaCtrl.DestroyAllPreCreateVideoPlayer();
        // The game plays with the id it was given: -1, as the pool is empty.
        QNXMediaCtrl.Play(QNXMediaCtrl.GenVideoPlayer(), "a.mp4");
    }
}
