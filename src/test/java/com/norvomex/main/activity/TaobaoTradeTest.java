package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import com.taobao.tae.sdk.constant.RequestCode;
import com.taobao.tae.sdk.ui.TradeWebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Taobao trade view: a parents' message of a shop item opens the item in the trade web screen. */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTradeTest {
    @Test
    public void taobaoActivityHandsTheItemToTheTradeScreen() throws Exception {
        // As ParentMsgActivity starts it for a message of gtype 7.
        String item = "http://item.shop.example/item.htm?id=4021";
        TaobaoActivity taobao = Robolectric.buildActivity(TaobaoActivity.class, new Intent().putExtra("openiid", item).putExtra("title", "绘本")).setup().get();
        Activity trade = Screens.follow(taobao);
        assertEquals(TradeWebViewActivity.class, trade.getClass());
        WebView web = (WebView) ((ViewGroup) trade.findViewById(android.R.id.content)).getChildAt(0);
        // The trade view adds its client id to the item's link.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(item + "&ttid="));
    }

    @Test
    public void backingOutOfPayEndsTheTradeAsCancelled() throws Exception {
        TaobaoActivity taobao = Robolectric.buildActivity(TaobaoActivity.class, new Intent().putExtra("openiid", "http://item.shop.example/item.htm?id=4021")).setup().get();
        Activity trade = Screens.follow(taobao);
        // The SDK opens the pay screen for its result; the person backs out of it, which gives no result intent.
        Intent pay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp"));
        trade.startActivityForResult(pay, RequestCode.OPEN_PAY);
        shadowOf(trade).receiveResult(pay, Activity.RESULT_CANCELED, null);
        assertTrue(trade.isFinishing());
    }

    @Test
    public void loginBridgeAnswerReachesThePage() throws Exception {
        TaobaoActivity taobao = Robolectric.buildActivity(TaobaoActivity.class, new Intent().putExtra("openiid", "http://item.shop.example/item.htm?id=4021")).setup().get();
        Activity trade = Screens.follow(taobao);
        WebView web = (WebView) ((ViewGroup) trade.findViewById(android.R.id.content)).getChildAt(0);
        // The page signs in by user name through its login bridge; sign-in is not available here, so it answers a failure.
        shadowOf(web).getWebChromeClient().onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), "taesdk:loginBridge.loginByUsername:5", "{}", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:taesdk_callback(5, 0, '"));
    }
}
