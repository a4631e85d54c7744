package com.norvomex.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvomex.main.AppConst;
import com.norvomex.main.GameStart;
import com.norvomex.main.Norvomex;
import com.norvomex.main.R;
import com.google.gson.Gson;
import com.norvomex.main.Settings;
import com.norvomex.main.model.SpiritBead;
import com.norvomex.main.util.JavaUtil;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game starts the spirit-bead task of a bag (cmd 47): the backend's bead for that bag shows the float with its own
 * icon, fetched into the beads' folder; once the bead is played through, cmd 48 answers the time it was earned. In
 * another bag it answers 0 until a bead is earned there.
 */
@RunWith(RobolectricTestRunner.class)
public class SpiritBeadTest {

    @Test
    public void beadFloatShowsForTheBag() throws Exception {
        backend.BackendServer.start();
        Norvomex norvomex = GameStart.start();
        // The bead cycles are kept per user: the visitor login comes first.
        assertTrue(GameStart.until(() -> Settings.uid > 0));
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":47,\"bagType\":1,\"bagId\":\"23\"}");
        assertTrue(GameStart.until(() -> norvomex.findViewById(R.id.progress_drag_thumb) != null
                && norvomex.findViewById(R.id.progress_drag_thumb).isShown()));
        assertTrue(GameStart.until(new File(AppConst.LINGZHU_DIRECTORY, "bead_1.png")::isFile));
        GameStart.idle(28000);
        assertTrue(GameStart.until(() -> !"0".equals(((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":48}"))));
        ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":47,\"bagType\":2,\"bagId\":\"57\"}");
        assertTrue(GameStart.until(() -> AppConst.spiritBeadList != null && !AppConst.spiritBeadList.isEmpty()
                && "57".equals(AppConst.spiritBeadList.get(0).getBagId())));
        assertEquals("0", ((JavaUtil) JavaUtil.getInstance()).transValueToPlatform("{\"cmd\":48}"));
    }

    @Test
    public void beadWithoutIconShowsTheFloatWithoutACrash() throws Exception {
        backend.BackendServer.start();
        Norvomex norvomex = GameStart.start();
        // The second bead of a bag, the first one earned, as the backend would send it but without an icon.
        AppConst.lastPlaySpiritCycle = 2;
        AppConst.spiritBeadList = new ArrayList<>();
        AppConst.spiritBeadList.add(new Gson().fromJson("{\"beadId\":2,\"rewardBeadId\":1,\"cycle\":2,\"total\":3,\"duration\":30,\"icon\":\"\"}", SpiritBead.class));
        Norvomex.showSpiritFloatView();
        GameStart.idle(15000);
        assertTrue(norvomex.findViewById(R.id.progress_drag_thumb).isShown());
    }
}
