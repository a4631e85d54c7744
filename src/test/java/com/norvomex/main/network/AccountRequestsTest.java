/*
 * Runs the account screens against the test backend. Before each test, the phone clock is set to
 * real time and the game is started. open builds a screen and idles 500 ms; next opens the screen
 * that the previous screen started, with that screen's intent. tap sends a lifted finger,
 * twoMinutesLater moves the clock past the SMS resend wait, and confirmSms types the code the
 * backend sent. One test checks the parents' centre: its unread count and the server's popup,
 * whose button opens the popup's page with tracking parameters added. The other binds a phone,
 * then changes it using the old phone's code and then the new one's, with a wrong code refused
 * first.
 */
package com.norvomex.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.activity.login.AccountCenterActivity;
import com.norvomex.main.activity.login.PhoneLoginActivity;
import com.norvomex.main.activity.login.VerificationCodeActivity;
import com.norvomex.main.constant.PopupWinConst;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

/** The account and message requests, as the parents' centre and the account screens make them. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.BackendServer.start();
    }

    @Before
    public void start() throws Exception {
        // The phone's clock: Robolectric's starts near 0, which the code takes for a just-sent SMS code.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        GameStart.start();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The failure message carries the latest toast, which is usually the screen's own
        // explanation of what went wrong.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), GameStart.until(condition));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        GameStart.idle(500);
        return activity;
    }

    /** The intent the screen started, opened as the phone would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Checks both that a screen was started and that it is the expected class, before building
        // that class with the same intent and its extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** A finger lifted on the view (the AYAnimation buttons act on touch, not on click). */
    private static void tap(View v) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; only
        // ACTION_UP is sent, with no ACTION_DOWN before it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The code screens send a new SMS code only two minutes after the last one. */
    private static void twoMinutesLater() {
        // Moves the same clock that the code screens read: 121 s is the two minutes plus a second
        // of margin.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 121_000L);
    }

    private static void typeCode(VerificationCodeActivity screen, String code) {
        int[] boxes = {R.id.codeEditText1, R.id.codeEditText2, R.id.codeEditText3, R.id.codeEditText4};
        // Puts one character in each of the four boxes, so the code needs at least four characters
        // or substring throws.
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** The code screen asks for the SMS code on opening; the code sent is typed and confirmed. */
    private static void confirmSms(VerificationCodeActivity screen, String phone, String code) throws Exception {
        waitFor(() -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        // With a null code, the code the backend recorded for this phone is typed; a given code is
        // typed as it is.
        typeCode(screen, code == null ? backend.BackendServer.smsCode(phone) : code);
        screen.findViewById(R.id.login).performClick();
    }

    @Test
    public void parentsCentreShowsUnreadMessagesAndTheServersPopup() throws Exception {
        // Messages are held for the uid of the visitor login, so that login must have finished
        // first.
        assertTrue(GameStart.until(() -> Settings.uid > 0));
        long uid = Settings.uid;
        backend.BackendServer.holdMessage(uid, "新课程上线");
        backend.BackendServer.holdMessage(uid, "学习报告已生成");
        // A few bytes stand in for the popup's picture; the test checks only that they end up
        // saved as a file.
        backend.BackendServer.holdPopup(PopupWinConst.OPENTYPE_WEBVIEW, "https://wxxbl.vendor.example/app/fuli", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        // Entering the parents' centre fetches the message count and the popup with its picture.
        open(SettingActivity.class, new Intent().putExtra("nEnterType", 0));
        // Waits for the count of the two held messages, the stored popup strategy, and the saved
        // picture, all of which arrive from separate requests.
        waitFor(() -> Settings.unreadMsgnum == 2 && PopupWinConst.strategyJson0 != null
                && new File(AppConst.MENU_INFO_DIRECTORY + PopupWinConst.getFilename(0)).isFile());

        // The next visit shows the popup; its button opens the popup's page.
        SettingActivity setting = open(SettingActivity.class, new Intent().putExtra("nEnterType", 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.view_operate).performClick();
        GameStart.idle(500);
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(XuetangWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the popup's address with froms and position parameters appended by the
        // screen.
        assertEquals("https://wxxbl.vendor.example/app/fuli?froms=pa_pop_1&position=pa_pop", page.getStringExtra("startUrl"));
    }

    @Test
    public void bindPhoneThenChangeItWithBothCodes() throws Exception {
        // nanoTime % 100000000 plus 100000000 lies between 100000000 and 199999999, and dividing
        // by ten leaves 8 digits; for example, 23456789 gives 123456789, then 12345678, then
        // 13712345678.
        String phone = "137" + (System.nanoTime() % 100000000L + 100000000L) / 10;
        // Uses the same last eight digits with the 136 prefix, so the new phone number differs
        // from the old one.
        String newPhone = "136" + phone.substring(3);
        assertTrue(Settings.phone.isEmpty());

        // Account centre → bind phone → phone entry → code screen.
        AccountCenterActivity account = open(AccountCenterActivity.class, null);
        tap(account.findViewById(R.id.bindPhoneButton));
        PhoneLoginActivity phoneScreen = next(account, PhoneLoginActivity.class);
        ((EditText) phoneScreen.findViewById(R.id.phoneEditText)).setText(phone);
        phoneScreen.findViewById(R.id.login).performClick();
        VerificationCodeActivity codeScreen = next(phoneScreen, VerificationCodeActivity.class);
        confirmSms(codeScreen, phone, null);
        waitFor(codeScreen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, Settings.phone);

        // Changing it: the old phone's code first, then the new phone's code.
        twoMinutesLater();
        account = open(AccountCenterActivity.class, null);
        tap(account.findViewById(R.id.bindPhoneButton));
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The dialog offers verification with the old phone; clicking that text starts its code
        // screen.
        assertTrue(GameStart.click(dialog.getContentView(), "身份验证"));
        VerificationCodeActivity oldCodeScreen = next(account, VerificationCodeActivity.class);
        confirmSms(oldCodeScreen, phone, null);
        waitFor(oldCodeScreen::isFinishing);
        // After the old phone's code is accepted, the code screen itself starts the phone entry
        // screen for the new number.
        phoneScreen = next(oldCodeScreen, PhoneLoginActivity.class);
        ((EditText) phoneScreen.findViewById(R.id.phoneEditText)).setText(newPhone);
        // A second SMS within two minutes would not be sent, so the clock moves on again first.
        twoMinutesLater();
        phoneScreen.findViewById(R.id.login).performClick();
        codeScreen = next(phoneScreen, VerificationCodeActivity.class);

        // A wrong code for the new phone is refused and nothing changes.
        String sms = null;
        // Polls for up to 5 s, in 50 tries of 100 ms, for the backend to record the new phone's
        // code.
        for (int i = 0; i < 50 && sms == null; i++) {
            Thread.sleep(100);
            sms = backend.BackendServer.smsCode(newPhone);
        }
        assertNotNull(sms);
        // Adding one modulo 10000 and padding to four digits always gives a different code; for
        // example, 0412 gives 0413 and 9999 gives 0000.
        confirmSms(codeScreen, newPhone, String.format("%04d", (Integer.parseInt(sms) + 1) % 10000));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, Settings.phone);

        // The same code screen accepts the right code after the refusal, without a new SMS.
        typeCode(codeScreen, sms);
        codeScreen.findViewById(R.id.login).performClick();
        waitFor(codeScreen::isFinishing);
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newPhone, Settings.phone);
    }
}
