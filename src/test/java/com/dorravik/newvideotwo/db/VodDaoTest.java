/*
 * Checks VodDao queries against rows the tests insert themselves: which programme is current at a
 * given time, pinyin search over channel short titles, an EpgStatus round trip, and the
 * permissions of the database folder. Keys include System.nanoTime(), so rows already in the
 * shared singleton cannot match.
 */
package com.dorravik.newvideotwo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorravik.newvideotwo.mvp.bean.LiveEpg;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodDaoTest {
    private final VodDao dao = VodDao.getInstance();

    private void programme(String channel, String start, String end) {
        LiveEpg epg = new LiveEpg();
        // The id is channel plus start time, unique within a test because the channel is.
        epg.setEpg_id(channel + start);
        epg.setChannel_id(channel);
        epg.setStart_time(start);
        epg.setEnd_time(end);
        dao.addEpg(epg);
    }

    @Test
    public void currentProgrammeIsStartInclusiveEndExclusive() {
        String channel = "c" + System.nanoTime();
        programme(channel, "19:00:00", "19:30:00");
        programme(channel, "19:30:00", "20:00:00");

        // A programme's start time counts as inside it and its end time does not. So 19:30:00
        // belongs to the second row, and 20:00:00 and 18:59:59 belong to none.
        assertEquals("19:00:00", dao.queryCurrentEpg(channel, "19:29:59").getStart_time());
        assertEquals("19:30:00", dao.queryCurrentEpg(channel, "19:30:00").getStart_time());
        assertNull(dao.queryCurrentEpg(channel, "20:00:00"));
        assertNull(dao.queryCurrentEpg(channel, "18:59:59"));
    }

    @Test
    public void pinyinMatchesAnywhereInTheShortTitle() {
        String key = "q" + System.nanoTime();
        for (String title : new String[] {key + "tv", "cc" + key, "x" + key + "y", "other"}) {
            ChBean channel = new ChBean();
            channel.setCategory_id("cat");
            channel.setChannel_id(title);
            channel.setShort_title(title);
            dao.addChBean(channel);
        }

        List<String> found = new ArrayList<>();
        for (ChBean channel : dao.queryChBeanByPinyin(key)) {
            found.add(channel.getShort_title());
        }
        // The key must match as a prefix, as a suffix and in the middle of a title. Results are
        // expected in insertion order, and the unrelated title is left out.
        assertEquals(List.of(key + "tv", "cc" + key, "x" + key + "y"), found);
    }

    @Test
    public void statusKeepsItsDateAndShift() {
        EpgStatus status = new EpgStatus();
        status.setId("s" + System.nanoTime());
        status.setDate("2026-12-14");
        status.setIs_shift(true);
        dao.addEpgStatus(status);

        EpgStatus stored = dao.queryEpgStatus(status.getId());
        assertEquals("2026-12-14", stored.getDate());
        assertTrue(stored.isIs_shift());
    }

    @Test
    public void databaseFolderIsTheAppsOwn() throws Exception {
        // Files.getPosixFilePermissions throws UnsupportedOperationException on a file system
        // without POSIX attributes, so this test needs one that has them.
        for (PosixFilePermission permission : Files.getPosixFilePermissions(Paths.get(XutilDb.getCachePath()))) {
            // Any GROUP_ or OTHERS_ permission fails the test, with that permission's name as the
            // message.
            assertTrue(permission.name(), permission.name().startsWith("OWNER"));
        }
    }
}
