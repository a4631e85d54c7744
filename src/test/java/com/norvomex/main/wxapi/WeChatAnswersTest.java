/*
 * Each test boots the game and registers a receiver that keeps every LocalBroadcast intent of four
 * actions. The shadow of JavaUtil records share statuses in a static list. answer() passes a
 * response through the open SDK's channel, then builds the entry screen from the intent that
 * Robolectric recorded, so the app's own entry activity handles it.
 */
package com.norvomex.main.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvomex.main.GameStart;
import com.norvomex.main.douyinapi.DouYinEntryActivity;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The answers that WeChat and Douyin send back to the running game: a share's result reaches the game,
 * a pay result is broadcast as not paid, a Douyin share result is shown and broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeChatAnswersTest.ShadowJavaUtil.class)
public class WeChatAnswersTest {
    /** The share results that reached the game (the engine's native side is not here). */
    static final List<Integer> shareResults = new ArrayList<>();

    /**
     * Only weixinShareCallBack is replaced. JavaUtil's other methods still run their own code, so
     * the share calls below go through the app as written.
     */
    @Implements(JavaUtil.class)
    public static class ShadowJavaUtil {
        @Implementation
        protected static void weixinShareCallBack(int status) {
            shareResults.add(status);
        }
    }

    /**
     * JUnit makes a new test instance for each test, so this list starts empty in each one.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Before
    public void startGame() throws Exception {
        GameStart.start();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // Only these four actions reach the list. Broadcasts of any other action are never seen,
        // so the counts asserted below cover just these.
        LocalBroadcast.getLocalBroadcast().registerReceivers(new String[]{"RECEIVE_WXSHARE_RESULT",
                "ACTION_WXPAY_SUCCESS", "ACTION_WXPAY_FAILURE", "ACTION_COCOSXYX_BRINGTOFRONT"}, receiver);
    }

    @Test
    public void shareResultsReachTheGameOncePerShare() {
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        // A share of type 0 is started first, so the OK answer below has a share of the game's own
        // to report against.
        javaUtil.wechatShare(0, "title", "text", null, "https://www.example/page");
        GameStart.idle(500);
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        // isFinishing shows that the entry screen closes itself once it has handled the answer.
        assertTrue(answer(WXEntryActivity.class, sent).isFinishing());

        javaUtil.wechatShare(1, "title", "text", null, "https://www.example/page");
        GameStart.idle(500);
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, cancelled);
        // A second answer with no share of the game's own gives the game nothing.
        answer(WXEntryActivity.class, sent);

        // The OK answer gives 1 and the cancel gives 0. The third answer, with no share of the
        // game's own pending, adds nothing, so two entries remain.
        assertEquals(List.of(1, 0), shareResults);
        // All three answers are broadcast: 1 for each OK and 2 for the cancel, including the
        // answer that gave the game nothing.
        assertEquals(List.of(1, 2, 1), results("RECEIVE_WXSHARE_RESULT"));
    }

    @Test
    public void payResultIsBroadcastAsNotPaid() {
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(answer(WXPayEntryActivity.class, cancelled).isFinishing());

        // A cancelled payment produces exactly one broadcast, the failure action, with its text in
        // the EXTRA field.
        assertEquals(1, broadcasts.size());
        assertEquals("ACTION_WXPAY_FAILURE", broadcasts.get(0).getAction());
        assertEquals("取消支付", broadcasts.get(0).getStringExtra("EXTRA"));
    }

    @Test
    public void douyinShareResultIsShownAndBroadcast() {
        // An errorCode of 0 leads to the success toast asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class).putExtra("errorCode", 0);
        Activity entry = Robolectric.buildActivity(DouYinEntryActivity.class, intent).setup().get();
        GameStart.idle(500);

        assertTrue(entry.isFinishing());
        assertEquals("分享成功~", ShadowToast.getTextOfLatestToast());
        // The bring-to-front broadcast is expected to be the first one that this test's receiver
        // gets.
        assertEquals("ACTION_COCOSXYX_BRINGTOFRONT", broadcasts.get(0).getAction());
    }

    @Test
    public void douyinEntryWithoutAResultClosesAndBroadcasts() {
        // No errorCode extra is given at all. The entry screen still finishes and broadcasts
        // bring-to-front.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DouYinEntryActivity.class);
        Activity entry = Robolectric.buildActivity(DouYinEntryActivity.class, intent).setup().get();
        GameStart.idle(500);

        assertTrue(entry.isFinishing());
        assertEquals("ACTION_COCOSXYX_BRINGTOFRONT", broadcasts.get(0).getAction());
    }

    /** WeChat's answer as the WeChat app sends it: the response in the open SDK's message channel, to the app's entry screen. */
    private static Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The bundle carries the response's own fields plus the SDK's message token, as an answer
        // from the WeChat app would.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Package and class name aim the intent that send starts at this app's given entry screen.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // send returns true when it has started the activity. Robolectric does not launch it, but
        // records the intent.
        assertTrue(MMessageActV2.send(app, args));
        // The recorded intent is built into the entry activity, and setup() runs its create, start
        // and resume, so its handling happens here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        GameStart.idle(500);
        return activity;
    }

    /**
     * Gives the RESULT extra of each broadcast with the given action, in the order received.
     */
    private List<Integer> results(String action) {
        List<Integer> out = new ArrayList<>();
        for (Intent i : broadcasts) {
            if (action.equals(i.getAction())) {
                // -1 marks a broadcast that has no RESULT extra.
                out.add(i.getIntExtra("RESULT", -1));
            }
        }
        return out;
    }
}
