/*
 * Starts MainActivity under Robolectric against a local mock server that answers the channel list
 * and the guide of channel 20123 for today and yesterday. It then checks what the channel, date
 * and programme lists show and how the activity reacts to remote keys, handler messages, midnight
 * and crashes. setUp registers the replies and the EPG server list, and a test that needs a
 * different reply or list overrides it before building the activity. Most tests go through
 * start(), which waits until the programme list has an adapter; the error tests wait a fixed time
 * instead.
 */
package com.dorravik.newvideotwo.module.main;

import static com.dorravik.newvideotwo.Host.body;
import static com.dorravik.newvideotwo.Host.press;
import static com.dorravik.newvideotwo.Host.runFor;
import static com.dorravik.newvideotwo.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorravik.newvideotwo.Host;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.yuereplay.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Six channels with titles written as Chinese[English]. The tests expect only four of them in
     * the list, and not in sequence order: 20124 (live_tvod 2) and 99999 are left out.
     */
    static final String CHANNELS = "["
            + "{\"channel_id\":\"20063\",\"title\":\"广东卫视[Guangdong TV]\",\"sequence\":1,\"live_tvod\":1},"
            + "{\"channel_id\":\"20123\",\"title\":\"CCTV-1 综合[CCTV-1 General]\",\"sequence\":2,\"live_tvod\":3},"
            + "{\"channel_id\":\"20121\",\"title\":\"翡翠台[Jade]\",\"sequence\":3,\"live_tvod\":1},"
            + "{\"channel_id\":\"30025\",\"title\":\"凤凰卫视[Phoenix]\",\"sequence\":4,\"live_tvod\":1},"
            + "{\"channel_id\":\"20124\",\"title\":\"直播台[Live only]\",\"sequence\":5,\"live_tvod\":2},"
            + "{\"channel_id\":\"99999\",\"title\":\"其他[Other]\",\"sequence\":6,\"live_tvod\":1}]";
    /**
     * Media code of the 20:00 programme, which datesShowThatDaysProgrammes expects not to be
     * listed.
     */
    static final String ZERO = "00000000-0000-0000-0000-000000000000";

    private final Map<String, MockResponse> paths = Host.paths();
    private MockWebServer server;
    /**
     * Both dates are formatted once per test instance in the default zone of that moment;
     * yesterday is simply 24 hours earlier.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    private final String today = day.format(new Date());
    private final String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));

    /** A programme as the EPG server sends it, in this machine's time zone. */
    static String epg(String channel, String date, String start, String end, String title, String mediaCode) {
        return "{\"channel_id\":\"" + channel + "\",\"channel_number\":\"1\",\"channel_title\":\"CCTV-1 综合[CCTV-1 General]\","
                + "\"epg_title\":\"" + title + "\",\"media_code\":\"" + mediaCode + "\",\"date\":\"" + date + "\","
                + "\"start_time\":\"" + start + "\",\"end_time\":\"" + end + "\",\"epg_description\":\"d\","
                + "\"timezone\":\"" + TimeZone.getDefault().getRawOffset() / 1000 + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        paths.put("/cache/live/channel", body(CHANNELS));
        // Channel 20123 has three programmes today and one yesterday; no other channel has a guide
        // reply.
        paths.put("/cache/tvod/epg/20123/" + today, body("["
                + epg("20123", today, "19:00:00", "19:30:00", "新闻联播", "m-news") + ","
                + epg("20123", today, "20:00:00", "21:00:00", "自动生成", ZERO) + ","
                + epg("20123", today, "21:00:00", "22:00:00", "电视剧", "m-drama") + "]"));
        paths.put("/cache/tvod/epg/20123/" + yesterday, body("["
                + epg("20123", yesterday, "08:00:00", "09:00:00", "早间新闻", "m-morning") + "]"));
        server = Host.serve(8080, paths);
        Host.remoteControl();
        // The token is expected back as a Bearer Authorization header on the channel request.
        NewDTVApp.getInstance().setAuthString("token-1");
        // Takes a comma-separated host:port list; the failover tests replace it.
        Host.useEpgServers("127.0.0.1:8080");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Joins, with a space, the two text views of the holder at each adapter position.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so every
     * row must be bound when this runs.
     */
    private static List<String> rows(RecyclerView list, int first, int second) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View row = holder.itemView;
            rows.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
        }
        return rows;
    }

    private static List<String> channels(MainActivity activity) {
        // Before the channel adapter is set the list counts as empty, which the error tests rely
        // on.
        return activity.channelListRecycler.getAdapter() == null ? new ArrayList<>()
                : rows(activity.channelListRecycler, R.id.channel_list_item_index, R.id.channel_list_item_text);
    }

    private static List<String> programmes(MainActivity activity) {
        return rows(activity.programListRecycler, R.id.program_item_index, R.id.program_item_text);
    }

    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 8 s for the programme list to get an adapter, then 500 ms more so its rows
        // are bound before they are read.
        assertTrue(runUntil(() -> activity.programListRecycler.getAdapter() != null, 8000));
        runFor(500);
        return activity;
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void channelListFromTheEpgServer() throws Exception {
        MainActivity activity = start();

        // Four channels in this order, numbered from 001, showing only the Chinese part of each
        // title under the zh-rCN qualifier.
        assertEquals(List.of("001 CCTV-1 综合", "002 凤凰卫视", "003 广东卫视", "004 翡翠台"), channels(activity));
        // The first recorded request must be the channel list, with its media_type filter and the
        // bearer token.
        RecordedRequest request = server.takeRequest();
        assertEquals("/cache/live/channel?media_type=eq.TV_on_demand", request.getPath());
        assertEquals("Bearer token-1", request.getHeader("Authorization"));
        // Every later request, such as a guide fetch, must not contain a /null/ path segment.
        for (int i = 1; i < server.getRequestCount(); i++) {
            assertFalse(server.takeRequest().getPath().contains("/null/"));
        }
    }

    @Test
    public void englishTitlesOutsideChinese() throws Exception {
        MainActivity activity = start();

        // Without the Chinese locale, the bracketed English part of each title is shown instead.
        assertEquals(List.of("001 CCTV-1 General", "002 Phoenix", "003 Guangdong TV", "004 Jade"), channels(activity));
    }

    @Test
    public void deadServerFailsOverToTheNext() throws Exception {
        // The first entry is expected to refuse connections, so all four channels must come from
        // the second.
        Host.useEpgServers("127.0.0.1:1,127.0.0.1:8080");

        assertEquals(4, channels(start()).size());
    }

    @Test
    public void allServersDownEndsInTheErrorCallback() throws Exception {
        Host.useEpgServers("127.0.0.1:1,127.0.0.1:2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // start() is not used because it waits for a programme adapter; this test waits a fixed
        // time instead.
        runFor(3000);

        // Exactly two toasts, the last being the connection-failure text. The channel list stays
        // empty and the loading layout is hidden.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("服务器连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, channels(activity).size());
        assertEquals(View.GONE, activity.mLoadingLayout.getVisibility());
    }

    @Test
    public void emptyReplyHidesTheLoading() throws Exception {
        // An empty array replaces the channel-list reply for this test only.
        paths.put("/cache/live/channel", body("[]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(2000);

        assertEquals(0, channels(activity).size());
        assertEquals(View.GONE, activity.mLoadingLayout.getVisibility());
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void datesShowThatDaysProgrammes() throws Exception {
        MainActivity activity = start();
        RecyclerView dates = activity.dateListRecycler;
        // Seven dates, with today first.
        assertEquals(7, dates.getAdapter().getItemCount());
        assertEquals("今天", rows(dates, R.id.date_list_item_week_text, R.id.date_list_item_date_text).get(0).split(" ")[0]);

        // The 20:00 programme with the ZERO media code is absent. The DAO query shows the fetched
        // guide was stored, since 19:10 falls inside 19:00 to 19:30.
        assertEquals(List.of("19:00:00 - 19:30:00 新闻联播", "21:00:00 - 22:00:00 电视剧"), programmes(activity));
        assertEquals("m-news", VodDao.getInstance().queryCurrentEpg("20123", "19:10:00").getMedia_code());

        // Focus alone, without a click, is expected to load the second date, which serves
        // yesterday's single programme.
        dates.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        assertTrue(runUntil(() -> programmes(activity).equals(List.of("08:00:00 - 09:00:00 早间新闻")), 2000));

        // Clicking the first date brings back today's two programmes.
        dates.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(runUntil(() -> programmes(activity).size() == 2, 2000));
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void storedGuideIsShownWithoutTheServer() throws Exception {
        // Channel 30031 has no guide reply registered, so any programme shown can only come from
        // the row stored below.
        paths.put("/cache/live/channel", body("[{\"channel_id\":\"30031\",\"title\":\"TVB[TVB]\",\"sequence\":1,\"live_tvod\":1}]"));
        LiveEpg stored = new LiveEpg();
        stored.setEpg_id("stored-" + today);
        stored.setChannel_id("30031");
        stored.setDate(today);
        stored.setStart_time("06:00:00");
        stored.setEnd_time("07:00:00");
        stored.setEpg_title("晨间节目");
        stored.setMedia_code("m-stored");
        VodDao.getInstance().addEpg(stored);

        MainActivity activity = start();

        assertEquals(List.of("06:00:00 - 07:00:00 晨间节目"), programmes(activity));
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void remoteMovesFocusAndBackTwiceExits() throws Exception {
        MainActivity activity = start();
        View focused = activity.getWindow().getDecorView().findFocus();
        // Focus starts on a channel row.
        assertEquals(R.id.channel_list_item_bg, focused.getId());

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        focused = activity.getWindow().getDecorView().findFocus();
        // Right moves into the programme list, onto the row tagged 1.
        assertEquals(R.id.program_item_bg, focused.getId());
        assertEquals(1, focused.getTag());

        // Menu moves focus to the date list.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(R.id.date_list_item_bg, activity.getWindow().getDecorView().findFocus().getId());

        // The first Back only shows the press-again toast. After 2500 ms the next Back still does
        // not exit, so the window has run out by then; a Back straight after it does exit.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        runFor(2500);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    private static TextView floatingTip() {
        // Searches the views held by Robolectric's window-manager shadow for one containing the
        // floating tip's title, and returns null when none is attached.
        WindowManager windows = (WindowManager) NewDTVApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            TextView title = view.findViewById(R.id.floating_toast_title);
            if (title != null) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void floatingTipsShowAndHideAfterFiveSeconds() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Handler handler = NewDTVApp.getInstance().getHandler();

        // Messages 200 and 202 carry the text to show as their obj; 203 starts the hide.
        handler.obtainMessage(200, "频道更新中").sendToTarget();
        runFor(100);
        assertEquals("频道更新中", floatingTip().getText().toString());
        handler.obtainMessage(202, "更新完成").sendToTarget();
        runFor(100);
        assertEquals("更新完成", floatingTip().getText().toString());

        handler.sendEmptyMessage(203);
        // The tip must still be attached 4.5 s after 203 and gone by 5.5 s.
        runFor(4500);
        assertNotNull(floatingTip());
        runFor(1000);
        assertNull(floatingTip());
    }

    @Test
    public void dateListTurnsOverAtLocalMidnight() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 22:xx, or 21:xx where that is UTC itself
        long hours = (22 - System.currentTimeMillis() / 3600000 % 24 + 24) % 24;
        // Offsets above 14 become negative, which keeps the result between -9 and +14. A result of
        // 0 becomes -1, so the zone is never GMT+0.
        hours = hours == 0 ? -1 : hours > 14 ? hours - 24 : hours;
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (hours < 0 ? "-" : "+") + Math.abs(hours)));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            runFor(200);
            Object dates = activity.dateListRecycler.getAdapter();
            long now = System.currentTimeMillis();
            // (now + offset) mod one day is the time since local midnight, and the rest of the day
            // is what remains; at 22:30 local this is 5400000 ms.
            long untilMidnight = 86400000L - (now + TimeZone.getDefault().getOffset(now)) % 86400000L;

            // One minute before midnight the date adapter must still be the same object; two
            // minutes later, past midnight, a new one must have been set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(untilMidnight - 60000));
            assertSame(dates, activity.dateListRecycler.getAdapter());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertNotSame(dates, activity.dateListRecycler.getAdapter());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void crashesStillReachTheSystemHandler() throws Exception {
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> seen = new ArrayList<>();
        // The recorder becomes the default before the activity is set up, and the test expects a
        // crash on a fresh thread to still reach it afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen.add(e));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            crash.start();
            // join returns only after the thread has ended, and an uncaught exception is
            // dispatched on that thread before it ends, so seen is filled by then.
            crash.join();

            assertEquals("crash", seen.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }
}
