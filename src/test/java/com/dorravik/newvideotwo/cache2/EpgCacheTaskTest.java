/*
 * Runs EpgCacheTask.fetchEpgs against a local mock server and checks, through VodDao, which
 * programmes and statuses it stores. Each test registers a JSON reply under
 * /cache/tvod/epg/<channel>/<date> in the shared paths map. It then hands the task one EpgData job
 * aimed there and waits until the job's status changes or the job list empties. Channel ids carry
 * System.nanoTime(), so rows left in the singleton DAO by another test cannot match.
 */
package com.dorravik.newvideotwo.cache2;

import static com.dorravik.newvideotwo.Host.body;
import static com.dorravik.newvideotwo.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorravik.newvideotwo.Host;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpgCacheTaskTest {
    private final Map<String, MockResponse> paths = Host.paths();
    private final VodDao dao = VodDao.getInstance();
    private final EpgCacheTask task = new EpgCacheTask();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(8080, paths);
        // Points the app's domain at the mock server that was just started above.
        NewDTVApp.getInstance().setAppDomain("127.0.0.1:8080");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** A programme of the server, whose clock runs shift seconds ahead of this machine's. */
    private static String epg(String channel, String date, String start, String end, String title, String code, String description, int shift) {
        // The timezone field is the local raw offset in seconds plus shift, so a shift of -5 *
        // 3600 describes a server five hours behind. getRawOffset leaves out summer time, which
        // summerTimeIsCountedOnce relies on. A null description drops the epg_description key
        // entirely rather than sending null.
        return "{\"channel_id\":\"" + channel + "\",\"channel_number\":\"" + channel + "\",\"channel_title\":\"台[TV]\",\"epg_title\":\"" + title
                + "\",\"media_code\":\"" + code + "\"," + (description == null ? "" : "\"epg_description\":\"" + description + "\",")
                + "\"date\":\"" + date + "\",\"start_time\":\"" + start + "\",\"end_time\":\"" + end + "\","
                + "\"timezone\":\"" + (TimeZone.getDefault().getRawOffset() / 1000 + shift) + "\"}";
    }

    private static EpgData job(String channel, String date, String host) {
        EpgData data = new EpgData();
        data.channelId = channel;
        data.updateDate = date;
        data.url = "/cache/tvod/epg";
        // List.of gives an immutable list, so the host is copied into an ArrayList before the job
        // carries it.
        data.ipList = new ArrayList<>(List.of(host));
        return data;
    }

    private void fetch(EpgData data) throws InterruptedException {
        // The job list is a mutable ArrayList, and its emptying is one of the two ends of the wait
        // below.
        ArrayList<EpgData> list = new ArrayList<>(List.of(data));
        task.fetchEpgs(list);
        // Either a non-zero status or an emptied list ends the wait; if neither happens within
        // 5000 ms the assertion fails.
        assertTrue(runUntil(() -> data.status != 0 || list.isEmpty(), 5000));
    }

    @Test
    public void serverTimeIsConvertedAndTheDateRecomputed() throws Exception {
        String channel = "c" + System.nanoTime();
        // The first programme comes from a zone five hours behind local time, so its 20:00 to
        // 21:00 becomes 01:00 to 02:00 on the following day locally. The second is in local time
        // and ends at 24:00:00.
        paths.put("/cache/tvod/epg/" + channel + "/2026-12-14", body("["
                + epg(channel, "2026-12-14", "20:00:00", "21:00:00", "晚间", "m-1", "d", -5 * 3600) + ","
                + epg(channel, "2026-12-14", "23:00:00", "24:00:00", "午夜", "m-2", "d", 0) + "]"));
        fetch(job(channel, "2026-12-14", "127.0.0.1"));

        // Rows are looked up by the id built from the server's own date and start time, not the
        // converted ones.
        LiveEpg late = dao.queryEpg(task.buildEpgId(channel, "2026-12-14", "20:00:00"));
        assertEquals("2026-12-15", late.getDate());
        assertEquals("01:00:00", late.getStart_time());
        assertEquals("02:00:00", late.getEnd_time());
        assertEquals(late.getStartTime() + 3600000, late.getEndTime());
        // The channel title 台[TV] is expected to split into the text before the bracket and the
        // bracketed text.
        assertEquals("台", late.getChannel_title());
        assertEquals("TV", late.getChannel_en_title());
        LiveEpg midnight = dao.queryEpg(task.buildEpgId(channel, "2026-12-14", "23:00:00"));
        // An end of 24:00:00 is expected to be stored as 23:59:59, with the date left unchanged.
        assertEquals("23:59:59", midnight.getEnd_time());
        assertEquals("2026-12-14", midnight.getDate());
        // buildEpgId is expected to return exactly 32 characters.
        assertEquals(32, late.getEpg_id().length());
    }

    @Test
    public void storedProgrammesAreRefreshedOnlyWhenIncomplete() throws Exception {
        String channel = "c" + System.nanoTime();
        // Three stored rows: 08:00 with the all-zero media code, 09:00 with no description, and
        // 10:00 with both fields set.
        for (String[] row : new String[][] {{"08:00:00", "00000000-0000-0000-0000-000000000000", "d"}, {"09:00:00", "m-old", null}, {"10:00:00", "m-old", "d"}}) {
            LiveEpg stored = new LiveEpg();
            stored.setEpg_id(task.buildEpgId(channel, "2026-12-14", row[0]));
            stored.setChannel_id(channel);
            stored.setChannel_number(channel);
            stored.setStart_time(row[0]);
            stored.setMedia_code(row[1]);
            stored.setEpg_description(row[2]);
            dao.addEpg(stored);
        }
        paths.put("/cache/tvod/epg/" + channel + "/2026-12-14", body("["
                + epg(channel, "2026-12-14", "08:00:00", "09:00:00", "a", "m-new", "d", 0) + ","
                + epg(channel, "2026-12-14", "09:00:00", "10:00:00", "b", "m-new", "new", 0) + ","
                + epg(channel, "2026-12-14", "10:00:00", "11:00:00", "c", "m-new", "new", 0) + "]"));
        fetch(job(channel, "2026-12-14", "127.0.0.1"));

        // Only the 10:00 row, complete in both fields, keeps its old values; the other two take
        // the server's.
        assertEquals("m-new", dao.queryEpg(task.buildEpgId(channel, "2026-12-14", "08:00:00")).getMedia_code());
        assertEquals("new", dao.queryEpg(task.buildEpgId(channel, "2026-12-14", "09:00:00")).getEpg_description());
        LiveEpg complete = dao.queryEpg(task.buildEpgId(channel, "2026-12-14", "10:00:00"));
        assertEquals("m-old", complete.getMedia_code());
        assertEquals("d", complete.getEpg_description());
        // The status record is keyed channel:date and is expected to hold 1 after the fetch.
        assertEquals(1, dao.queryEpgStatus(channel + ":2026-12-14").getStatus());
    }

    @Test
    public void summerTimeIsCountedOnce() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // This zone is on summer time in July: raw offset 3600 s plus shift 3600 gives a timezone
        // field of 7200, equal to the local offset then in force. So no conversion is expected,
        // and the start must stay 20:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            String channel = "c" + System.nanoTime();
            paths.put("/cache/tvod/epg/" + channel + "/2026-07-01", body("["
                    + epg(channel, "2026-07-01", "20:00:00", "21:00:00", "夏", "m-1", "d", 3600) + "]"));
            fetch(job(channel, "2026-07-01", "127.0.0.1"));

            assertEquals("20:00:00", dao.queryEpg(task.buildEpgId(channel, "2026-07-01", "20:00:00")).getStart_time());
        } finally {
            // TimeZone.setDefault changes the zone for the whole JVM, so it is put back even when
            // an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void threeFailuresDropAnEntry() throws Exception {
        EpgData unreachable = job("c1", "2026-12-14", "127.0.0.2");
        EpgData refused = job("c" + System.nanoTime(), "2026-12-14", "127.0.0.1");
        ArrayList<EpgData> list = new ArrayList<>(List.of(unreachable, refused));
        task.fetchEpgs(list);

        // The job aimed at the other host is expected to fail three times before it is dropped.
        // The one whose path has no registered reply fails once and is dropped too.
        assertTrue(runUntil(list::isEmpty, 10000));
        assertEquals(3, unreachable.errCount);
        assertEquals(1, refused.errCount);
        // A dropped job leaves no status record behind.
        assertNull(dao.queryEpgStatus("c1:2026-12-14"));
    }
}
