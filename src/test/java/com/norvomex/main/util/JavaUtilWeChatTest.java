/*
 * Runs under Robolectric with the local backend started once for the class, boots the game, then
 * makes the WeChat capability checks and the share, login and bind calls in turn, reading each
 * call's outcome from the latest toast or dialog.
 */
package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvomex.main.GameStart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game's WeChat calls on a phone without WeChat: the game is told, and the person is told why nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class JavaUtilWeChatTest {

    @BeforeClass
    public static void backend() throws Exception {
        // BackendServer.start returns at once after its first call, so each test class can start
        // it without a second server.
        backend.BackendServer.start();
    }

    @Test
    public void withoutWeChatTheGameAndThePersonAreTold() throws Exception {
        GameStart.start();
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        // The Robolectric device has no WeChat installed, so each of the three capability checks
        // is expected to answer 0.
        assertEquals(0, javaUtil.isWeixinInstalled());
        assertEquals(0, javaUtil.isSupportMiniProgram());
        assertEquals(0, javaUtil.isSupportWxSubscribe());

        javaUtil.weixinShareInner(0, "title", "text", null, "https://www.example/page");
        GameStart.idle(500);
        assertEquals("分享失败，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        javaUtil.startWeixinLogin();
        GameStart.idle(500);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Clearing the login's toast means the assertion below can pass only on a toast shown
        // after the dialog's button is tapped.
        ShadowToast.reset();
        javaUtil.startWeixinBind();
        GameStart.idle(500);
        // Bind shows a dialog first, and only the tap on its "打开" button leads to the toast.
        assertTrue(GameStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开"));
        GameStart.idle(500);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
