/*
 * Tests older activities one at a time: each is built through Robolectric with the intent its
 * starter would send, then driven through the Screens helpers. A test taps a shown label, then
 * checks what followed: the next started activity, the finishing state, a preference, a broadcast
 * or a registered receiver. Screens starts the app and the backend replacement before every test,
 * so `game` and the backend's SMS records are available. LoadDexActivity is shadowed so that its
 * process-ending step only finishes the activity, and the test can still read the flag it wrote.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The old screens: each opens as its starter opens it and does its one thing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OldScreensTest.ShadowLoadDexActivity.class)
public class OldScreensTest extends Screens {
    /** LoadDexActivity ends the process when done; here it only closes. */
    @Implements(LoadDexActivity.class)
    public static class ShadowLoadDexActivity extends ShadowActivity {
        /**
         * Robolectric injects the LoadDexActivity instance behind this shadow here, so the
         * replaced method can act on that real activity.
         */
        @RealObject
        private LoadDexActivity real;

        @Implementation
        protected void killCurrentProcess() {
            // After finish() runs, the activity reports isFinishing, and the test goes on to poll
            // its shared preferences.
            real.finish();
        }
    }

    /**
     * The component is set on the caller's intent itself, so callers pass only extras. setup()
     * runs the activity through create, start, resume and visible before it is returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Each call pops one intent from the shadow's queue, so a second call sees the next start.
     * When nothing was started it returns null, and an assertEquals against a class name then
     * fails naming both values.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void newSleepSettingsShowsASignedInVisitorTheGuide() throws Exception {
        NewSleepSettingsActivity screen = open(NewSleepSettingsActivity.class, new Intent());
        // The test waits for Utils.getUserId to be nonzero before it taps, because the guide it
        // checks is for a signed-in visitor.
        assertTrue(GameStart.until(() -> Utils.getUserId(screen) != 0));
        assertTrue(tap(screen, "微信登录，更改设置"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_guide_container).getVisibility());
    }

    @Test
    public void synchroDeviceShowsItsCodeAndScans() {
        SynchroDeviceActivity screen = open(SynchroDeviceActivity.class, new Intent());
        // A non-null drawable shows that the code image is already set after setup, before any
        // tap.
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_code_image)).getDrawable());
        assertTrue(tap(screen, "扫码"));
        // The scan label has to start CaptureActivity; started() consumes that start.
        assertEquals(CaptureActivity.class.getName(), started(screen));
    }

    @Test
    public void guidesEnterTheMainScene() {
        // Both guide screens use the same label, and each is checked only for finishing, not for
        // what it starts.
        NewerGuideActivity newer = open(NewerGuideActivity.class, new Intent());
        assertTrue(tap(newer, "进入主页"));
        assertTrue(newer.isFinishing());
        NickGuideActivity nick = open(NickGuideActivity.class, new Intent());
        assertTrue(tap(nick, "进入主页"));
        assertTrue(nick.isFinishing());
    }

    @Test
    public void parentMsgOpensTheLetter() {
        ParentMsgActivity screen = open(ParentMsgActivity.class, new Intent());
        assertTrue(tap(screen, "小伴龙致家长的一封信"));
        // The start is read straight from the shadow here, because started() would give only the
        // class name and not the startUrl extra.
        assertEquals("http://app.example/show.php?id=67", shadowOf(screen).getNextStartedActivity().getStringExtra("startUrl"));
    }

    @Test
    public void phoneVerificationsAskTheBackendForACode() throws Exception {
        // The number is stored before the screen is built, and the backend replacement records an
        // SMS code under that number, which the test then polls for.
        Utils.setUserName("13800000040");
        PhoneVerification phone = open(PhoneVerification.class, new Intent());
        AtomicBoolean answered = new AtomicBoolean();
        // The receiver is registered before the tap, so the RECEIVE_VERIFY_CODE broadcast cannot
        // arrive before anyone listens.
        BroadcastReceiver codeSent = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { answered.set(true); }
        };
        LocalBroadcast.getLocalBroadcast().registerReceiver(AppConst.RECEIVE_VERIFY_CODE, codeSent);
        assertTrue(tap(phone, "获取验证码"));
        assertTrue(GameStart.until(() -> backend.BackendServer.smsCode("13800000040") != null));
        // The answer reaches every screen that listens for it, so the next screen opens after it.
        assertTrue(GameStart.until(answered::get));
        // Unregistering keeps this receiver from staying on the shared LocalBroadcast after the
        // test.
        LocalBroadcast.getLocalBroadcast().unregisterReceiver(codeSent);

        // The binding screen takes its number from the input field instead, and a different number
        // keeps its SMS record apart from the first screen's.
        VerificationshoujiActivity bind = open(VerificationshoujiActivity.class, new Intent());
        ((EditText) bind.findViewById(R.id.et_mobile_text)).setText("13800000041");
        assertTrue(tap(bind, "获取验证码"));
        assertTrue(GameStart.until(() -> backend.BackendServer.smsCode("13800000041") != null));
    }

    @Test
    public void promptScreensShowTheirTextAndClose() throws Exception {
        // ShowDialog builds its message from the name extra, which is why the expected text
        // contains the same name.
        ShowDialog show = open(ShowDialog.class, new Intent().putExtra("name", "小熊"));
        assertTrue(shows(show, "请先玩故事《小熊》"));
        assertTrue(tap(show, "确定"));
        assertTrue(show.isFinishing());

        // TitleDialog and NoTitleDialog are started from the game, so follow(game) builds the
        // screen the game started last. The message goes in as HTML, and shows() looks for the
        // rendered text without the tags.
        TitleDialog.show(game, true, "兑换结果", "<b>兑换成功</b>");
        Activity titled = follow(game);
        assertTrue(shows(titled, "兑换结果") && shows(titled, "兑换成功"));
        assertTrue(tap(titled, "知道了"));
        assertTrue(titled.isFinishing());

        NoTitleDialog.show(game, true, "<b>礼包码无效</b>");
        Activity plain = follow(game);
        assertTrue(shows(plain, "礼包码无效") && tap(plain, "知道了"));
        assertTrue(plain.isFinishing());
    }

    @Test
    public void vipPlayBoxSwipeOpensMembership() {
        // The image path extra is given as the screen's starter gives it; the test then checks
        // only the swipe.
        VipPlayBoxAdActivity box = open(VipPlayBoxAdActivity.class, new Intent().putExtra("ImgPath", "v4pet/vipad.png"));
        long now = SystemClock.uptimeMillis();
        // This is a rightward swipe of Utils.densityX() + 50 pixels along y 10 within 100 ms. It
        // is sent straight to the activity's onTouchEvent rather than through the window.
        box.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        box.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, Utils.densityX() + 50, 10, 0));
        assertEquals(MyMemberActivity.class.getName(), started(box));
        assertTrue(box.isFinishing());
    }

    @Test
    public void tryEndAdClosesFromTheGame() throws Exception {
        // The game itself starts the try-end ad screen, so follow picks it up from the game's
        // started intents.
        game.showENdrTrySuccAdADialog();
        Activity ad = follow(game);
        assertTrue(tap(ad, "关闭"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void recordPermissionRunsItsTaskOnOpen() throws Exception {
        AtomicBoolean ran = new AtomicBoolean();
        // The task runs only through the prompt; the test starts nothing else that could set the
        // flag.
        RecordPermissionActivity.start(game, () -> ran.set(true));
        Activity prompt = follow(game);
        assertTrue(tap(prompt, "开启麦克风"));
        assertTrue(prompt.isFinishing());
        // The task is polled for after the prompt has finished, because this code does not show
        // when or on which thread it runs.
        assertTrue(GameStart.until(ran::get));
    }

    @Test
    public void landscapeEmptyStartsTheWrappedScreenAndCloses() {
        Intent wanted = new Intent(game, HelpActivity.class);
        // The wrapped intent travels as a parcelable extra under KEY_INTENT. The test lets 1500 ms
        // of looper time pass before checking, so a start scheduled after setup is still seen.
        LandscapeEmptyActivity empty = open(LandscapeEmptyActivity.class, new Intent().putExtra(LandscapeEmptyActivity.KEY_INTENT, wanted));
        GameStart.idle(1500);
        assertEquals(HelpActivity.class.getName(), started(empty));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void loadDexMarksTheDexDone() throws Exception {
        LoadDexActivity screen = open(LoadDexActivity.class, new Intent());
        // The done flag lives in a preferences file named after the app's version name, so the
        // test opens the file under that same name.
        String version = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName;
        assertTrue(GameStart.until(() -> screen.getSharedPreferences(version, 0).getBoolean("dexoptdone", false)));
    }

    @Test
    public void functionIntroductionListsItsPagesAndGoesBack() {
        FunctionIntroductionActivity screen = open(FunctionIntroductionActivity.class, new Intent());
        // The list has to hold eight rows. The back label then has to start SettingActivity rather
        // than only close.
        assertEquals(8, ((ListView) screen.findViewById(R.id.funList)).getAdapter().getCount());
        assertTrue(tap(screen, "〈 返回"));
        assertEquals(SettingActivity.class.getName(), started(screen));
    }

    @Test
    public void newSleepSettingsTakesLoginResultsOnlyFromTheApp() {
        open(NewSleepSettingsActivity.class, new Intent());
        // This finds the receiver the screen registered on the application for the
        // login_cg_by_weixin action; get() throws if there is none. Masking the flags checks that
        // RECEIVER_NOT_EXPORTED is among them, so only broadcasts from inside the app reach it.
        ShadowApplication.Wrapper receiver = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("login_cg_by_weixin")).findFirst().get();
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
    }
}
