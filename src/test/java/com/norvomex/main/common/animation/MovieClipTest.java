package com.norvomex.main.common.animation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A movie clip from a folder of frames: played again after a stop, it shows one frame every 40 ms, and its
 * picture cache keeps at most the size set with setMaxBuffer.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieClipTest {
    @Test
    public void playAfterStopKeepsTheFrameRate() throws Exception {
        MovieClip clip = clipOnScreen("clip", 4);
        int[] frames = {0};
        for (int f = 1; f <= 4; f++) {
            clip.addFrameScript(f, () -> frames[0]++);
        }
        clip.play();
        GameStart.idle(100);
        clip.stop();
        clip.play();
        frames[0] = 0;
        GameStart.idle(400);
        assertEquals("frames in 400 ms", 10, frames[0]);
    }

    @Test
    public void currentPictureComesFromTheCacheWithinMaxBuffer() throws Exception {
        MovieClip clip = clipOnScreen("clip2", 2);
        clip.setMaxBuffer(2);
        clip.play();
        GameStart.idle(100);
        clip.stop();
        for (int i = 0; i < 3; i++) {
            clip.getCurrentBmp();
        }
        assertEquals("cached pictures", 2, ((List<?>) ReflectionHelpers.getField(clip, "mcDataList")).size());
    }

    /** A clip shown on a screen, from a folder of this many frames of one picture, no sound. */
    private static MovieClip clipOnScreen(String name, int frames) throws Exception {
        AppConst.initBasePath();
        File folder = new File(AppConst.SD + name);
        folder.mkdirs();
        Files.write(new File(folder, "action.txt").toPath(), ("clip,null,0,0,0,0," + "f.png,".repeat(frames) + "end").getBytes());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "f.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MovieClip clip = new MovieClip(screen, folder.getPath());
        screen.setContentView(clip);
        return clip;
    }
}
