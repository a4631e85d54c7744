package com.norvomex.main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.R;
import com.norvomex.main.service.update.UpdateService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Popups (job 37): the about popup that the settings screen opens, and its check-for-updates button. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest extends Screens {
    @Test
    public void aboutPopupChecksForUpdates() throws Exception {
        AppConst.CURRENT_VERSION_API = "8.1.0";
        UpdateService.updateModelList.clear();
        MySetupActivity setup = Robolectric.buildActivity(MySetupActivity.class).setup().get();
        setup.findViewById(R.id.view_aboutus_bg).performClick();
        PopupWindow about = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(about.isShowing());

        about.getContentView().findViewById(R.id.btn_check).performClick();
        assertTrue(GameStart.until(() -> {
            Dialog offer = ShadowDialog.getLatestDialog();
            return offer != null && offer.isShowing() && find(offer.getWindow().getDecorView(), "新版本 9.0.0（当前 8.1.0）") != null;
        }));
    }
}
