/*
 * Drives two web-related flows in the running game. In the first, the game's call shows a parent
 * gate in a popup window, and a swipe on the gate passes through to a web activity, whose
 * WebView's last loaded URL is checked. In the second, the help screen is reached from the
 * settings screen's feedback button, and its method text's span copies a name to the clipboard and
 * announces it in a dialog. Both follow the activity the previous one started through the Screens
 * helper.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.util.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Other web screens: the Hailuowu page from the game's call, and Help's copy of the account name. */
@RunWith(RobolectricTestRunner.class)
public class OtherWebScreensTest extends Screens {
    @Test
    public void hailuowuOpensItsPageAfterTheParentsSwipe() throws Exception {
        game.startHailuowu();
        // The popup is shown after the call returns, so looper time has to pass before the latest
        // popup window is read.
        GameStart.idle(1000);
        // The gate view is found inside the content of the application's latest popup window, not
        // in an activity.
        View gate = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_parent);
        long now = SystemClock.uptimeMillis();
        // This is the same rightward swipe of Utils.densityX() + 50 pixels within 100 ms, sent
        // straight to the gate view's onTouchEvent.
        gate.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 10, 0));
        gate.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, Utils.densityX() + 50, 10, 0));
        Activity page = follow(game);
        assertEquals(HailuowuWebActivity.class, page.getClass());
        WebView web = page.findViewById(R.id.wbAliPay);
        // The shadow WebView records the last URL it was asked to load; no page is fetched.
        assertEquals("http://www.banner-host.example/banner", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpCopiesTheAccountNameAndSaysSo() throws Exception {
        // nEnterType 0 is the extra the settings screen is built with here.
        Activity setting = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("nEnterType", 0)).setup().get();
        setting.findViewById(R.id.view_feedback_button).performClick();
        Activity help = follow(setting);
        TextView method1 = help.findViewById(R.id.tv_method1_content);
        ((Spanned) method1.getText()).getSpans(0, method1.length(), ClickableSpan.class)[0].onClick(method1);
        // Looper time is allowed to pass so the copy and the dialog it shows have happened before
        // the checks.
        GameStart.idle(500);
        ClipboardManager clipboard = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("小伴龙", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The confirmation is searched for in the latest dialog's window, since it is not part of
        // the help activity's views.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已复制“小伴龙”到剪切板打开微信，粘贴搜索公众号可完成关注") != null);
    }
}
