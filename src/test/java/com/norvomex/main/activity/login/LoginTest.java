package com.norvomex.main.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.MyAccountActivity;
import com.norvomex.main.activity.MySetupActivity;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.Utils;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone-code login from LoginActivity through the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.BackendServer.start();
    }

    /**
     * The phone's clock (Robolectric's starts near 0, which the code takes for a just-sent SMS code)
     * and a fresh install's store (the MMKV stand-in would keep the previous test's application).
     */
    @Before
    public void freshPhone() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen as the app would start it; @After destroys it, as leaving the app does. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** Idles the main looper until the condition holds (HTTP runs on background threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs the phone in with the code the backend sent it. */
    private static void logInWithCode(String phone) throws InterruptedException {
        ApiRequests.startReqLoginCode(phone);
        waitFor(() -> backend.BackendServer.smsCode(phone) != null);
        ApiRequests.startCodeLogin(RuntimeEnvironment.getApplication(), phone, backend.BackendServer.smsCode(phone));
        waitFor(() -> Settings.login && phone.equals(Settings.phone));
    }

    private static void typeCode(VerificationCodeActivity screen, String code) {
        int[] boxes = {R.id.codeEditText1, R.id.codeEditText2, R.id.codeEditText3, R.id.codeEditText4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    @Test
    public void phoneCodeLoginRefusesWrongCodeThenLogsIn() throws Exception {
        String phone = "13800138001";
        LoginActivity login = open(LoginActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.localPhoneButton).performClick();
        Intent toPhone = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), toPhone.getComponent().getClassName());

        PhoneLoginActivity phoneScreen = open(PhoneLoginActivity.class, toPhone);
        ((EditText) phoneScreen.findViewById(R.id.phoneEditText)).setText(phone);
        phoneScreen.findViewById(R.id.checkPrivacyAgreementIcon).performClick();
        phoneScreen.findViewById(R.id.login).performClick();
        Intent toCode = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(VerificationCodeActivity.class.getName(), toCode.getComponent().getClassName());

        // Opening the code screen asks the backend to send the SMS code.
        VerificationCodeActivity codeScreen = open(VerificationCodeActivity.class, toCode);
        waitFor(() -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        String sms = backend.BackendServer.smsCode(phone);
        assertNotNull(sms);

        // A wrong code is refused with the code's message and the screen stays.
        typeCode(codeScreen, String.format("%04d", (Integer.parseInt(sms) + 1) % 10000));
        codeScreen.findViewById(R.id.login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!codeScreen.isFinishing() && !phone.equals(Settings.phone));

        typeCode(codeScreen, sms);
        assertTrue(codeScreen.findViewById(R.id.login).isEnabled());
        codeScreen.findViewById(R.id.login).performClick();
        waitFor(codeScreen::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The user state is kept where the code keeps it: Settings and the login store.
        assertTrue(Settings.login);
        assertEquals(phone, Settings.phone);
        assertEquals(Settings.uid, Utils.getUserId(codeScreen));

        // Logging out from the account screen goes through the backend and back to LoginActivity.
        MyAccountActivity account = open(MyAccountActivity.class, null);
        account.findViewById(R.id.tv_logout_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续退出"));
        waitFor(account::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!Settings.login && Settings.phone.isEmpty());
    }

    /** The settings screen's logout asks first; its "继续退出" logs the user out. */
    @Test
    public void settingsLogoutLogsOutOnContinue() throws Exception {
        String phone = "13700137001";
        logInWithCode(phone);

        MySetupActivity setup = open(MySetupActivity.class, null);
        setup.findViewById(R.id.tv_logout_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameStart.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续退出"));
        waitFor(() -> !Settings.login && Settings.phone.isEmpty());
    }

    /** Account delete: the code screen verifies the SMS code, then the delete request sends it again. */
    @Test
    public void accountDeleteWithVerifiedCode() throws Exception {
        String phone = "13900139001";
        logInWithCode(phone);
        String uid = String.valueOf(Settings.uid);

        Intent intent = new Intent().putExtra("type", "logout").putExtra("phone", phone);
        VerificationCodeActivity codeScreen = open(VerificationCodeActivity.class, intent);
        waitFor(() -> "验证码已发送，请查收短信".equals(ShadowToast.getTextOfLatestToast()));
        typeCode(codeScreen, backend.BackendServer.smsCode(phone));
        codeScreen.findViewById(R.id.login).performClick();
        // The verified code opens the reasons dialog with the backend's reasons.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView list = reasons.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        reasons.findViewById(R.id.button2).performClick();
        waitFor(codeScreen::isFinishing);
        Intent finished = shadowOf(codeScreen).getNextStartedActivity();
        assertEquals(LogoutFinishActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(uid, finished.getStringExtra("userid"));
        assertTrue(!Settings.login && Settings.phone.isEmpty());
    }

    /** The account-delete screen left while its reasons load: the late answer opens no dialog on it. */
    @Test
    public void logoutReasonsArrivingAfterLeavingOpenNoDialog() throws Exception {
        ActivityController<LogoutActivity> controller = Robolectric.buildActivity(LogoutActivity.class).setup();
        controller.get().logout();
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.cancel();
        controller.pause().stop().destroy();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(loading, ShadowDialog.getLatestDialog());
    }
}
