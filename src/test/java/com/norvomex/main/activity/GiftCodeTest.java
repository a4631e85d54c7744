/*
 * Types a code into MembershipPackageActivity, clicks exchange, and waits until an activity start
 * is recorded. That start must be NoTitleDialog, whose message text is then checked for the
 * wrong-code phrase.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old membership screen redeems a gift code; the backend holds none, so the app says the code is wrong. */
@RunWith(RobolectricTestRunner.class)
public class GiftCodeTest {

    @Test
    public void unknownCodeShowsTheWrongCodeMessage() throws Exception {
        backend.BackendServer.start();
        MembershipPackageActivity screen = Robolectric.buildActivity(MembershipPackageActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.paymentCode_Input)).setText("ABCD1234EFGH5678");
        screen.findViewById(R.id.immediately_Exchange).performClick();

        // A one-element array, because the lambda can only write through an effectively final
        // local; it carries the found intent out of the condition.
        Intent[] shown = new Intent[1];
        // getNextStartedActivity consumes the start it returns, so the lambda keeps that intent
        // instead of asking for it again afterwards.
        assertTrue(GameStart.until(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(NoTitleDialog.class.getName(), shown[0].getComponent().getClassName());
        NoTitleDialog dialog = Robolectric.buildActivity(NoTitleDialog.class, shown[0]).setup().get();
        String text = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        assertTrue(text, text.contains("输入的支付码错误"));
    }
}
