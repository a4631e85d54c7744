package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvomex.main.GameStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's catalogue calls into JavaUtil: two song-and-dance bags handed in come out counted and in order. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /** The game is running and hands over its song-and-dance menu: bag 23 published at 1000 s, bag 24 at 2000 s. */
    static JavaUtil twoBagsIn() throws Exception {
        GameStart.start();
        JavaUtil javaUtil = (JavaUtil) JavaUtil.getInstance();
        javaUtil.setAndroidMenuErjiContentInfo("{\"info\":{\"domain\":[{\"baseurl\":\"http://www.vendor.example/phoneapi/\"}],\"bag_info\":["
                + "{\"bagid\":\"23\",\"name\":\"Bag 23\",\"url1\":\"load.php?type=1&bagid=23\",\"opertime\":1000,\"vip\":1},"
                + "{\"bagid\":\"24\",\"name\":\"Bag 24\",\"url1\":\"load.php?type=1&bagid=24\",\"opertime\":2000}]}}", 1);
        assertTrue(GameStart.until(() -> javaUtil.getContentSize(1) == 2));
        return javaUtil;
    }

    @Test
    public void newestBagComesFirstAndThePlayedBagMovesFirst() throws Exception {
        JavaUtil javaUtil = twoBagsIn();
        javaUtil.refreshListData(1);
        assertEquals("24", javaUtil.getContentId(1, 0));
        assertEquals("Bag 23", javaUtil.getContentBagname(1, 1));
        assertEquals(1, javaUtil.getVipMark(1, 1));
        assertEquals(2000, javaUtil.getMaxPubTimeGW());

        // The child plays bag 23 at 3000 s: it comes first and is the last touched.
        javaUtil.updateLastTouchBagIdByTime(1, "23", 3000);
        javaUtil.refreshListData(1);
        assertEquals("23", javaUtil.getContentId(1, 0));
        assertEquals("23", javaUtil.getLastTouchBagId(1));
        assertEquals(3000, javaUtil.getMinSortTime(1));
        assertEquals(2, javaUtil.getContentSize(1));
    }
}
