/*
 * Drives the game's prompts on JavaUtil under Robolectric, with ShadowNorvomex standing in for
 * Norvomex's static callbacks so that each answer is recorded as a string in toGame. The test
 * shows a prompt, presses one of its buttons by label through tap, and then checks that the
 * strings arrived in tap order. A last prompt is closed by closeDialog instead of by a tap.
 */
package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The game's prompts: a two-button prompt and the no-wifi prompt answer the game; the game's closeDialog closes a prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JavaUtilDialogTest.ShadowNorvomex.class)
public class JavaUtilDialogTest {
    /** What reached the game's native side (not here). */
    static final List<String> toGame = new ArrayList<>();

    /**
     * Each callback appends one string: left, right, or viewId and state joined by a colon.
     */
    @Implements(Norvomex.class)
    public static class ShadowNorvomex extends ShadowActivity {
        @Implementation
        protected static void executeDialogLeftCallBack() {
            toGame.add("left");
        }

        @Implementation
        protected static void executeDialogRightCallBack() {
            toGame.add("right");
        }

        @Implementation
        protected static void onClickViewCallBack(int viewId, int state) {
            toGame.add(viewId + ":" + state);
        }
    }

    /**
     * Waits, then presses the labelled button on the newest dialog, failing with that label if the
     * click does not succeed. It waits again so the callback has run before the caller checks it.
     */
    private static Dialog tap(String button) {
        GameStart.idle(100);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(button, GameStart.click(prompt.getWindow().getDecorView(), button));
        GameStart.idle(100);
        return prompt;
    }

    @Test
    public void promptsAnswerTheGameAndTheGameClosesThem() throws Exception {
        GameStart.start();
        JavaUtil game = (JavaUtil) JavaUtil.getInstance();
        game.showDialog("提示", "要退出吗?", "再想想", "退出");
        assertFalse(tap("退出").isShowing());
        game.showDialog("提示", "要退出吗?", "再想想", "退出");
        tap("再想想");
        game.showNetNotWifiView(7);
        tap("继续下载");
        // The fourth showDialog label answered right and the third answered left. The no-wifi
        // button sent its id 7 with state 0.
        assertEquals(List.of("right", "left", "7:0"), toGame);

        game.showDialog("提示", "正在下载", "好的", "");
        GameStart.idle(100);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Closed from the game's side, not by a tap; the same dialog object must stop showing.
        game.closeDialog();
        GameStart.idle(100);
        assertFalse(prompt.isShowing());
    }
}
