/*
 * Drives the WeChat scan-login screen's web view client with two redirects to the QR page: the
 * first has an empty code and the second has a real one. It then waits for the screen's toast that
 * WeChat login is unavailable. Last, it checks that the backend's stat log holds exactly one QR
 * login request, for the real code, so the empty code produced no request.
 */
package com.norvomex.main.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.activity.XuetangWebActivityTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The WeChat QR page redirects with the scanned code: the screen hands it to the backend, which can't check WeChat here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XuetangWebActivityTest.ShadowPostWebView.class)
public class WeChatScanLoginTest {
    private static final String QR_PAGE = "https://login.applogin.example/app/weixin/qrshow.view";

    private static List<String> codesReceived() {
        List<String> codes = new ArrayList<>();
        // Holds the BackendServer class monitor while walking statLog, as the other tests here do
        // around that list.
        synchronized (backend.BackendServer.class) {
            for (String entry : backend.BackendServer.statLog) {
                if (entry.startsWith("/app/weixin/login/qrlogin.app")) {
                    // Keeps the text after a code= key preceded by a brace or space, up to the
                    // next comma or brace, so an entry containing {code=0a1b2c, x=1} gives 0a1b2c;
                    // an entry without such a key is added unchanged.
                    codes.add(entry.replaceAll(".*[{ ]code=([^,}]*).*", "$1"));
                }
            }
        }
        return codes;
    }

    @Test
    public void scannedCodeReachesTheBackend_emptyCodeSendsNothing() throws Exception {
        backend.BackendServer.start();
        WeChatScanLoginActivity screen = Robolectric.buildActivity(WeChatScanLoginActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.wv_wechat_scan);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.shouldOverrideUrlLoading(web, QR_PAGE + "?code=");
        client.shouldOverrideUrlLoading(web, QR_PAGE + "?code=0a1b2c&state=login");
        assertTrue(GameStart.until(() -> "微信登录暂不可用".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("0a1b2c"), codesReceived());
    }
}
