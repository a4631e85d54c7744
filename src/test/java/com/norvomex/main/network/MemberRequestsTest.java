package com.norvomex.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.activity.SettingActivity;
import com.norvomex.main.activity.XuetangWebActivity;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

/** Member, coin and start-up requests as the app sends them: answers from the backend reach the screens, VIP stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the backend's HTTPS runs on the JDK's TLS
public class MemberRequestsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.BackendServer.start();
    }

    private static List<String> statLog() {
        synchronized (backend.BackendServer.class) {
            return new ArrayList<>(backend.BackendServer.statLog);
        }
    }

    private static boolean logged(String path, String field) {
        for (String entry : statLog()) {
            if (entry.startsWith(path) && entry.contains(field)) {
                return true;
            }
        }
        return false;
    }

    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void memberScreenShowsTheBackendsMemberInfoAsNotVip() throws Exception {
        Norvomex game = GameStart.start();
        // A VIP held locally from before; the member info the backend gives must take it away.
        Settings.vipLevel = 1;
        Settings.vipTime = (int) (System.currentTimeMillis() / 1000 + 10 * 86400);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(game, SettingActivity.class).putExtra("nEnterType", 0)).setup().get();
        GameStart.idle(1000);
        ImageView flag = setting.findViewById(R.id.view_vip_flag);
        assertEquals(R.drawable.picture_vip_on, drawableOf(flag));

        // What a pay screen asks for when it closes after an unsure VIP purchase.
        Norvomex.obtainVipMemberinfoDelay(0);
        GameStart.idle(5000);
        assertTrue(GameStart.until(() -> drawableOf(flag) == R.drawable.picture_vip_off));
        assertFalse(Utils.isVip());
        assertEquals(R.drawable.ic_notvip_hat, shadowOf(setting.findViewById(R.id.view_vip_crown).getBackground()).getCreatedFromResId());
    }

    @Test
    public void coinWindowShowsTheBalanceAndTheBackendRefusesTheExchange() throws Exception {
        Norvomex game = GameStart.start();
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCoins(5); // a balance stored before
        assertTrue(game.startShowCoinBuyView(3, "1001", 0)); // as the game asks to unlock a bag
        GameStart.idle(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("5", ((TextView) content.findViewById(R.id.tv_title_text2)).getText().toString());
        TextView exchange = content.findViewById(R.id.tv_coin_exchange);
        assertEquals("3 龙币解锁", exchange.getText().toString());

        content.findViewById(R.id.tv_coin_exchange_start).performClick();
        assertTrue(GameStart.until(() -> "知道了".equals(exchange.getText().toString())));
        assertEquals(View.GONE, content.findViewById(R.id.pb_waiting).getVisibility());
        assertEquals(5, Settings.coins); // nothing was spent
    }

    @Test
    public void rechargeNoticeTakesTheBalanceFromTheBackend() throws Exception {
        Norvomex game = GameStart.start();
        ((BaseApplication) RuntimeEnvironment.getApplication()).setCoins(5);
        XuetangWebActivity page = Robolectric.buildActivity(XuetangWebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("norvomex://wview/https://app.vendor.example/coins/balance"))).setup().get();
        GameStart.until(() -> Settings.uid != 0);
        page.notify(3, ""); // the page tells of a finished coin recharge
        assertTrue(GameStart.until(() -> Settings.coins == 0));
        // With the backend's balance (none), the game's unlock by coins is not offered.
        assertFalse(game.startShowCoinBuyView(3, "1001", 0));
    }

    @Test
    public void startStatisticsReachTheBackend() throws Exception {
        GameStart.start();
        assertTrue(logged("/phoneapi/stat_startlog.php", "step=1,"));
        // The game reports step 7 of the start when its main scene is up.
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":41,\"eventType\":\"527_old_step7_start1\",\"eventName\":\"o\"}");
        assertTrue(GameStart.until(() -> logged("/phoneapi/stat_startlog.php", "eventname=527_old_step7_start1")));
    }
}
