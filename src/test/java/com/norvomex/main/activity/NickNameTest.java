/*
 * Covers two nickname routes. The first waits for a visitor id, opens MyBabyActivity, follows its
 * nickname view to ObtainNicksActivity, types a name and presses next. It then builds
 * NickNameActivity from the next started intent, picks the row showing the typed name and saves,
 * and the name must come back from the backend after the local copy is cleared. The second opens
 * the nickname guide popup, completes the input, waits for the back link to show, and checks that
 * the link returns to the input page's title. The private helpers find, click and findText search
 * the view tree depth-first.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My baby → nickname: the name goes to the backend, its list is shown, the chosen one is saved there and read back. */
@RunWith(RobolectricTestRunner.class)
public class NickNameTest {

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void nicknameFromBackendListIsSavedAndReadBack() throws Exception {
        GameStart.start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A positive user id is needed before saving, because the saved name is later read back by
        // uid.
        assertTrue("visitor uid", GameStart.until(() -> Utils.getUserId(app) > 0));

        MyBabyActivity myBaby = Robolectric.buildActivity(MyBabyActivity.class).setup().get();
        myBaby.findViewById(R.id.view_nick_bg).performClick();
        Intent toObtain = shadowOf(myBaby).getNextStartedActivity();
        assertEquals(ObtainNicksActivity.class.getName(), toObtain.getComponent().getClassName());
        ObtainNicksActivity obtain = Robolectric.buildActivity(ObtainNicksActivity.class, toObtain).setup().get();
        // The first EditText found depth-first on the screen is taken as the name input.
        EditText name = find(obtain.getWindow().getDecorView(), EditText.class);
        name.setText("豆豆");
        assertTrue(click(obtain.getWindow().getDecorView(), "下一步"));

        // The backend's list arrives and NickNameActivity shows it.
        Intent[] toNick = new Intent[1];
        assertTrue("nicknames answered", GameStart.until(() -> (toNick[0] = shadowOf(obtain).getNextStartedActivity()) != null));
        assertEquals(NickNameActivity.class.getName(), toNick[0].getComponent().getClassName());
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, toNick[0]).setup().get();
        LinearLayout rows = nick.findViewById(R.id.ll_namelist);
        // One row is expected for each entry in app.nickNames, which the backend's answer filled.
        assertEquals(app.nickNames.size(), rows.getChildCount());
        // Only the first row is searched, so the typed name must be offered first.
        assertTrue(click(rows.getChildAt(0), "豆豆"));
        nick.findViewById(R.id.btn_savenickname).performClick();
        assertTrue(nick.isFinishing());
        // Saving sets Settings.babyName locally and closes the screen at once.
        assertEquals("豆豆", Settings.babyName);

        // Read back: with the local name gone, the user info from the backend brings it again
        // (asked again while the save may still be on its way).
        Settings.babyName = "";
        // The user info is requested again on every round, because an early request may arrive
        // before the save has reached the backend.
        assertTrue("name read back", GameStart.until(() -> {
            ApiRequests.syncUserinfoByuid(app, false);
            return "豆豆".equals(Settings.babyName);
        }));
    }

    @Test
    public void nicknameGuideBackLinkReturnsToTheInputPage() throws Exception {
        GameStart.start();
        ((JavaUtil) JavaUtil.getInstance()).startNoviceguide(0); // as the game opens the nickname guide
        GameStart.idle(500);
        // The guide opens as a popup window, so its views come from the latest popup's content
        // view.
        View guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) guide.findViewById(R.id.et_nick_text)).setText("豆豆");
        guide.findViewById(R.id.tv_complete_button1).performClick();
        View back = guide.findViewById(R.id.view_nickset_back);
        // The back link is looked up once; the wait only watches its visibility.
        assertTrue("pinyin page", GameStart.until(() -> back.getVisibility() == View.VISIBLE));

        back.performClick(); // "not my nickname": back to the input page, under its own title
        // Back on the input page, its own title shows and the pinyin page's title is hidden.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.view_nickset_title).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.view_pinyincheck_title).getVisibility());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Returns v itself when it already has the type, so a match at the root wins over its
        // children.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are searched in index order and the first match at any depth is
                // returned; null means none in the subtree.
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or (for a list row) the row holding it. */
    private static boolean click(View v, String text) {
        TextView tv = findText(v, text);
        if (tv == null) {
            return false;
        }
        View target = tv;
        // Climbs from the matched text to the nearest ancestor with a click listener, stopping at
        // v or where the parent is not a View. For a list row whose text has no listener, the row
        // itself receives the click.
        while (!target.hasOnClickListeners() && target != v && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // performClick returns true only when a listener ran, so no listener anywhere up to v
        // yields false.
        return target.performClick();
    }

    private static TextView findText(View v, String text) {
        // The whole text must match, so a view showing more than the given text is not found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in the subtree shows the text.
        return null;
    }
}
