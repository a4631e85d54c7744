package com.norvomex.main.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import com.norvomex.main.GameStart;
import com.norvomex.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** The picture-book reader as the game opens it: pages turned by the next button, the book's end and a trial's end reach the game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EllaBookReaderTest.ShadowEllaBookUtils.class)
public class EllaBookReaderTest {
    static final List<String> toGame = new ArrayList<>();

    @Implements(EllaBookUtils.class)
    public static class ShadowEllaBookUtils {
        @Implementation
        protected static void onBookEndCallBack() {
            toGame.add("bookEnd");
        }

        @Implementation
        protected static void onTryEndCallBack() {
            toGame.add("tryEnd");
        }
    }

    @Test
    public void pagesTurnToTheBookEndAndATrialEndsHalfWay() throws Exception {
        GameStart.start();
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books");
        for (String book : new String[]{"trial", "full"}) {
            new File(root, book).mkdirs();
            for (int page = 1; page <= 4; page++) {
                try (FileOutputStream out = new FileOutputStream(new File(root, book + "/" + page + ".png"))) {
                    Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        EllaBookUtils ella = (EllaBookUtils) EllaBookUtils.getInstance();
        ella.createEngine(false);

        // A trial (read mode 0) of four pages ends when paging on from page 2.
        ella.startReader(root.getPath(), "7", "trial", 0, "{\"readMode\":0}");
        assertTrue(GameStart.until(EllaBookUtils::getIsEllaPlaying));
        assertEquals(2, next(ella));
        assertEquals(0, next(ella));
        assertEquals("[tryEnd]", toGame.toString());

        // Read in full (mode 1), the next button on the last page ends the book.
        toGame.clear();
        ella.startReader(root.getPath(), "7", "full", 1, "{\"readMode\":1}");
        assertTrue(GameStart.until(EllaBookUtils::getIsEllaPlaying));
        assertEquals(2, next(ella));
        assertEquals(3, next(ella));
        assertEquals(4, next(ella));
        assertEquals("[]", toGame.toString());
        assertEquals(0, next(ella));
        assertEquals("[bookEnd]", toGame.toString());
    }

    /** Taps the reader's next button; returns the page then shown, 0 once the reader has closed. */
    private static int next(EllaBookUtils ella) {
        Dialog reader = ShadowDialog.getLatestDialog();
        View next = reader.findViewById(R.id.view_ella_next);
        assertTrue(next.isShown());
        next.performClick();
        GameStart.idle(500);
        return reader.isShowing() ? ella.mIEllaReaderControl.get().getCurrentPage() : 0;
    }
}
