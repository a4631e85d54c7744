package com.norvomex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.BannerAdapter;
import com.norvomex.main.util.ReusePagerAdapter;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parents' centre → eye-rest settings → advanced: the rest interval is saved; screen-time limits only with anti-addiction. */
@RunWith(RobolectricTestRunner.class)
public class ParentsCentreTest {
    private BaseApplication app;

    @BeforeClass
    public static void backend() throws Exception {
        backend.BackendServer.start();
    }

    @Test
    public void restIntervalIsSavedAndScreenTimeRowsFollowAntiAddiction() throws Exception {
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();

        // What the game's startSetting(0, 0) opens for a signed-in user.
        Activity setting = open(new Intent(app, SettingActivity.class).putExtra("nEnterType", 0));
        setting.findViewById(R.id.view_sleep_button).performClick();
        Activity sleep = open(shadowOf(app).getNextStartedActivity());
        assertEquals(SleepSettingsActivity.class, sleep.getClass());
        sleep.findViewById(R.id.rl_advanced_bg).performClick();
        Activity advanced = open(shadowOf(app).getNextStartedActivity());
        assertEquals(AdvancedActivity.class, advanced.getClass());
        assertEquals(0, Settings.anti_addiction);
        assertEquals(View.GONE, advanced.findViewById(R.id.rl_mostusetime60_bg).getVisibility());
        advanced.findViewById(R.id.rl_minute10_bg).performClick();
        advanced.findViewById(R.id.tv_confirm).performClick();
        assertTrue(advanced.isFinishing());
        assertEquals(10, Settings.relax_interval);

        // With anti-addiction on, the screen-time limits show and can be chosen.
        app.setAntiAddiction(1);
        advanced = open(new Intent(app, AdvancedActivity.class));
        assertEquals(View.VISIBLE, advanced.findViewById(R.id.rl_mostusetime60_bg).getVisibility());
        advanced.findViewById(R.id.rl_mostusetime60_bg).performClick();
        advanced.findViewById(R.id.tv_confirm).performClick();
        assertEquals(60, Settings.screentime);
    }

    /** Without anti-addiction, a new rest interval leaves the stored screen-time limit as it was. */
    @Test
    public void restIntervalChangeKeepsScreenTimeLimit() throws Exception {
        ApiRequests.syncedUserinfo = false;
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The start's user info from the backend (no limit) comes first.
        assertTrue(GameStart.until(() -> ApiRequests.syncedUserinfo));
        app.setAntiAddiction(0);
        app.setRelaxInterval(3);
        app.setScreenTime(60, true);
        Activity advanced = open(new Intent(app, AdvancedActivity.class));
        advanced.findViewById(R.id.rl_minute15_bg).performClick();
        advanced.findViewById(R.id.tv_confirm).performClick();
        assertEquals(15, Settings.relax_interval);
        assertEquals(60, Settings.screentime);
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        GameStart.idle(3000);
    }

    /** A banner with click tracking opens its page, and after a moment takes the next tap again. */
    @Test
    public void trackedBannerTakesTheNextTap() throws Exception {
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.parseYunyingPic(new JSONArray("[{\"img\":\"http://www.vendor.example/files/b1.png\",\"url\":"
                + "\"http://www.vendor.example/page\",\"clickinfo\":[\"http://www.vendor.example/clk\"]}]"));
        Activity setting = open(new Intent(app, SettingActivity.class).putExtra("nEnterType", 0));
        View banner = ((ViewGroup) setting.findViewById(R.id.vp_lunbo)).getChildAt(0);
        banner.performClick();
        assertEquals(XuetangWebActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        idle();
        assertTrue(banner.isEnabled());
    }

    /** The banner's picture, fetched from its address (64 px wide), becomes its background, and the screen is laid out anew. */
    @Test
    public void bannerTakesItsFetchedPictureAndTheScreenKeepsLayingOut() throws Exception {
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.parseYunyingPic(new JSONArray("[{\"img\":\"http://upload.vendor.example/files/ad_3.png\",\"url\":\"http://www.vendor.example/page\"}]"));
        // The screen is laid out before the picture comes, as on a phone.
        Glide.with(app).pauseRequests();
        Activity setting = open(new Intent(app, SettingActivity.class).putExtra("nEnterType", 0));
        Glide.with(app).resumeRequests();
        View banner = ((ViewGroup) setting.findViewById(R.id.vp_lunbo)).getChildAt(0);
        assertTrue(GameStart.until(() -> banner.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getBackground()).getBitmap().getWidth() == 64));
        GameStart.idle(100);
        assertFalse(setting.getWindow().getDecorView().isLayoutRequested());
    }

    /** A page reused for the next banner keeps that banner's picture when the first banner's picture comes late. */
    @Test
    public void reusedBannerPageKeepsItsOwnPicture() throws Exception {
        GameStart.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        Activity setting = open(new Intent(app, SettingActivity.class).putExtra("nEnterType", 0));
        app.parseYunyingPic(new JSONArray("[{\"img\":\"http://upload.vendor.example/files/ad_1.png\",\"url\":\"http://www.vendor.example/page\"},"
                + "{\"img\":\"http://upload.vendor.example/files/ad_2.png\",\"url\":\"http://www.vendor.example/page\"}]"));
        BannerAdapter adapter = new BannerAdapter(setting);
        // The second picture was fetched before, so it comes at once; the first comes from the network.
        FutureTarget<Bitmap> second = Glide.with(app).asBitmap().load("http://upload.vendor.example/files/ad_2.png").submit();
        assertTrue(GameStart.until(second::isDone));
        ViewGroup pager = new FrameLayout(app);
        adapter.destroyItem(pager, 0, adapter.instantiateItem(pager, 0));
        View banner = ((ReusePagerAdapter.Holder) adapter.instantiateItem(pager, 1)).itemView;
        // This fetch of the first picture joins the page's, so the page's late answer is posted by the time it is done.
        FutureTarget<Bitmap> first = Glide.with(app).asBitmap().load("http://upload.vendor.example/files/ad_1.png").submit();
        assertTrue(GameStart.until(first::isDone));
        Thread.sleep(100);
        idle();
        assertEquals(second.get().getPixel(0, 0), ((BitmapDrawable) banner.getBackground()).getBitmap().getPixel(0, 0));
    }
}
