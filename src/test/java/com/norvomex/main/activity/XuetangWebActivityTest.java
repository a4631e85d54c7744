/*
 * Tests XuetangWebActivity and the in-scene web panel against a backend started once per class. A
 * WebView shadow records the URL and form body given to postUrl, so a test can check what the
 * deep-linked screen posted and replay that post to the backend itself. Bridge calls go straight
 * to the object registered as the XBL JavaScript interface, and waitFor advances the main looper
 * while background requests finish. The cases cover opening by deep link, a link with no page
 * handing over to SplashActivity, two purchase actions ending without payment, and the panel
 * following a jump link and falling back to its no-network page.
 */
package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.SplashActivity;
import com.norvomex.main.util.JavaUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The H5 pay page: opened by deep link, its page from the backend, purchases through the XBL bridge ending unpaid. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the backend's HTTPS runs on the JDK's TLS, which fails with Conscrypt first
@Config(shadows = XuetangWebActivityTest.ShadowPostWebView.class)
public class XuetangWebActivityTest {

    /** Robolectric's WebView ignores postUrl, the way this screen loads its pages: keep what it was given. */
    @Implements(WebView.class)
    public static class ShadowPostWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        /**
         * Records its arguments and does nothing else, so the posted page is never loaded into the
         * WebView.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.BackendServer.start();
    }

    private static XuetangWebActivity openByDeepLink() {
        // Everything after the wview host is the page address, and
        // deepLinkOpensThePageFromTheBackend expects exactly that address to be posted.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("norvomex://wview/https://app.vendor.example/vip/intro"));
        return Robolectric.buildActivity(XuetangWebActivity.class, intent).setup().get();
    }

    /**
     * This wait asserts nothing when time runs out: up to 100 rounds of 100 ms looper time and a
     * 20 ms sleep, after which callers check the outcome themselves.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Calls the bridge as the page does: XBL.call(json) on the object the screen registered. */
    private static void callBridge(WebView web, String json) {
        ((XuetangWebActivity) shadowOf(web).getJavascriptInterface("XBL")).call(json);
    }

    @Test
    public void deepLinkOpensThePageFromTheBackend() throws Exception {
        XuetangWebActivity activity = openByDeepLink();
        // The cast holds because the class-level @Config makes every WebView's shadow a
        // ShadowPostWebView.
        ShadowPostWebView web = (ShadowPostWebView) shadowOf((WebView) activity.findViewById(R.id.wbAliPay));
        assertEquals("https://app.vendor.example/vip/intro", web.postedUrl);
        String form = new String(web.postedData, StandardCharsets.UTF_8);
        // The body must begin with the appname field and carry the pay channel field; the whole
        // body is the failure message so a mismatch shows it.
        assertTrue(form, form.startsWith("appname=xbl&") && form.contains("&channelPay=normal"));

        // The post is replayed by the test because the shadow never loaded it, checking that the
        // backend answers 200 with a page containing the requested address.
        HttpURLConnection page = (HttpURLConnection) new URL(web.postedUrl).openConnection();
        // setDoOutput(true) makes the connection send a POST once the body is written.
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(web.postedData);
        }
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("app.vendor.example/vip/intro"));
    }

    @Test
    public void bareDeepLinkHandsOverToTheSplash() {
        // A deep link with nothing after the host gives no page to load, and the screen is
        // expected to start SplashActivity instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("norvomex://wview"));
        XuetangWebActivity activity = Robolectric.buildActivity(XuetangWebActivity.class, intent).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyvipWithoutWechatEndsUnpaid() throws Exception {
        XuetangWebActivity activity = openByDeepLink();
        WebView web = activity.findViewById(R.id.wbAliPay);
        // The bridge takes one JSON string with an action, a goods set id and a seq; buyvip needs
        // WeChat, which is not installed on the Robolectric device, so a toast is expected instead
        // of a payment.
        callBridge(web, "{\"action\":\"buyvip\",\"goods_setid\":\"12\",\"seq\":\"1\"}");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您没有安装微信，请使用扫码支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipaybuyvipOrdersThenShowsUnpaidOnThePage() throws Exception {
        XuetangWebActivity activity = openByDeepLink();
        WebView web = activity.findViewById(R.id.wbAliPay);
        // The bridge is called only once Settings.uid is non-zero, after the visitor sign-in
        // started by the deep link.
        waitFor(() -> com.norvomex.main.Settings.uid != 0); // the deep link signs in a visitor
        callBridge(web, "{\"action\":\"alipaybuyvip\",\"goods_setid\":\"12\",\"seq\":\"1\"}");
        // The screen answers the page by loading a javascript: URL, and this exact call with
        // arguments 0 and 1 is the ending the test expects for the unpaid order.
        waitFor(() -> "javascript:showPayResult(0,1)".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:showPayResult(0,1)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void inScenePanelFollowsAJumpLinkAndShowsItsErrorPageOnAFailedLoad() throws Exception {
        // Starting the app makes the platform bridge and Norvomex.instance exist; the JSON with
        // cmd 29 and a url is expected to open the panel read below, and idling 500 ms lets it be
        // built.
        GameStart.start();
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":29,\"url\":\"https://app.vendor.example/school/list\"}");
        GameStart.idle(500);
        // The panel just opened is reached through its container, and its WebView client is taken
        // so URL events can be fed by hand.
        WebView web = Norvomex.instance.getWebviewContainer(false).getParentView().findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A jump link whose target has parameters of its own opens the whole target.
        String target = "https://app.vendor.example/book?id=7&from=list";
        // The target is passed unencoded, so its own & follows xbl_jump_url in the outer query;
        // the client must keep the whole rest of the string, leaving from=list part of the target
        // rather than a second outer parameter.
        client.shouldOverrideUrlLoading(web, "https://app.vendor.example/school/list?xbl_jump_url=" + target);
        assertEquals(target, shadowOf(web).getLastLoadedUrl());

        // The WebView's part: the page fails on a network error before it is complete.
        client.onPageStarted(web, target, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", target);
        client.onPageFinished(web, target);
        // Idling lets any posted reaction to the failed page run before the last loaded URL is
        // read.
        GameStart.idle(500);
        assertEquals("file:///android_asset/nonetwork.html", shadowOf(web).getLastLoadedUrl());
    }
}
