/*
 * Starts the backend replacement and opens the setup screen before each test, then follows two
 * routes from it: a clickable span in the privacy text that starts PrivacyActivity, and the
 * privacy-management view that starts PrivacyManagementActivity. Each started intent is taken from
 * the application shadow and used to build the target screen. The address that screen's WebView
 * loaded or posted is then fetched over HTTP by page(), and the returned HTML is checked for the
 * expected title. ShadowPostWebView is installed for the whole class so the posted address and
 * data can be read back.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.norvomex.main.R;
import com.norvomex.main.util.Utils;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setup's agreement links and its privacy management open their pages, which the backend serves. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XuetangWebActivityTest.ShadowPostWebView.class)
public class AgreementsTest {
    /**
     * Rebuilt by openSetup before every test, so each test starts from a freshly created setup
     * screen.
     */
    private MySetupActivity setup;

    @Before
    public void openSetup() throws Exception {
        backend.BackendServer.start();
        // setup() drives the activity through create, start and resume, so its views exist for
        // findViewById.
        setup = Robolectric.buildActivity(MySetupActivity.class).setup().get();
    }

    /** The page at the address, as the screen's WebView would load it (posting the data when there is some). */
    private static String page(String url, byte[] post) throws Exception {
        // The test makes the request itself so it sees what the server returns for exactly the URL
        // and body the screen used.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (post != null) {
            // With a non-null body, setDoOutput makes HttpURLConnection send it as a POST; with
            // null the request stays a GET.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(post);
            }
        }
        // Any status other than 200 fails with the URL as the message, so a broken address is
        // named in the report.
        assertEquals(url, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private Intent next() {
        // Each call removes and returns the oldest activity start the application recorded, or
        // null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void userAgreementLinkShowsItsPage() throws Exception {
        Spanned text = (Spanned) ((TextView) setup.findViewById(R.id.tv_about_privacy)).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Three clickable spans are expected; the one at index 1 is the link this test treats as
        // the user agreement.
        assertEquals(3, links.length);
        links[1].onClick(setup.findViewById(R.id.tv_about_privacy));
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, next()).setup().get();
        // The screen's layout is built in code: its root holds the WebView first.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // getLastLoadedUrl gives the address the screen passed to loadUrl, so the same page is
        // fetched here with a GET.
        String html = page(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(html, html.contains("<title>用户协议</title>"));
    }

    @Test
    public void privacyManagementShowsTheUsersPage() throws Exception {
        setup.findViewById(R.id.view_privacy_management_bg).performClick();
        PrivacyManagementActivity screen = Robolectric.buildActivity(PrivacyManagementActivity.class, next()).setup().get();
        XuetangWebActivityTest.ShadowPostWebView web = (XuetangWebActivityTest.ShadowPostWebView) shadowOf(
                (WebView) screen.findViewById(R.id.webview));
        // Privacy management posts rather than loads, so its address and body come from the shadow
        // and are replayed as a POST.
        String html = page(web.postedUrl, web.postedData);
        // The page must carry both the expected title and the id returned by Utils.getUserId,
        // showing that the posted data named the current user.
        assertTrue(html, html.contains("<title>隐私管理</title>") && html.contains("用户 " + Utils.getUserId(screen) + "（"));
    }
}
