package com.norvomex.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

/**
 * For the tests of screens opened in the running app (after GameStart.start(), with the backend replacement):
 * what a person does on a screen: read a text, tap it, follow the screen it opens.
 */
abstract class Screens {
    protected Norvomex game;

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Before
    public void startApp() throws Exception {
        game = GameStart.start();
    }

    /** Opens the screen that the activity started last, as the phone would. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** The shown view with the text, or null. */
    static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger on the text: the text, or the row around it, takes the tap. */
    static boolean tap(View root, String text) {
        for (View v = find(root, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                GameStart.idle(500);
                return true;
            }
        }
        return false;
    }

    static boolean tap(Activity screen, String text) {
        return tap(screen.getWindow().getDecorView(), text);
    }

    static boolean shows(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text) != null;
    }
}
