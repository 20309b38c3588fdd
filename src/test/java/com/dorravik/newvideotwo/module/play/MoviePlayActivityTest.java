/*
 * Plays a list of three programmes in MoviePlayActivity under Robolectric, with a mock HTTP server
 * on port 9998 serving the same WAV for every media code and the real BraneNorPlayerMessageService
 * bound in. play() builds the activity from the list and an index, then fires surfaceCreated on
 * the fake holder itself. The player is reached through its private field to check its source,
 * position and state. Tests drive remote keys, native events, a UDP message and saved Links
 * records, and read the activity's text views and the DAO.
 */
package com.dorravik.newvideotwo.module.play;

import static com.dorravik.newvideotwo.Host.press;
import static com.dorravik.newvideotwo.Host.runFor;
import static com.dorravik.newvideotwo.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.branenor.udppush.BraneNorPlayerMessageService;
import com.branenor.ukingmodule.ukingjnic;
import com.dorravik.newvideotwo.Host;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.db.Links;
import com.dorravik.newvideotwo.db.VodDao;
import com.dorravik.newvideotwo.mvp.bean.LiveEpg;
import com.dorravik.newvideotwo.service.FloatService;
import com.dorravik.newvideotwo.view.ErrorToastDialog;
import com.dorravik.newvideotwo.view.RoundProgressBar;
import com.dorravik.yuereplay.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;

import okio.Buffer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.download.jni.VideoPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class MoviePlayActivityTest {
    private final Map<String, MockResponse> paths = Host.paths();
    /**
     * Rebuilt for each test instance. Every epg id carries System.nanoTime(), so Links rows saved
     * by other tests cannot match.
     */
    private final ArrayList<LiveEpg> programmes = new ArrayList<>();
    private MockWebServer stream;
    private BraneNorPlayerMessageService messages;
    private MoviePlayActivity activity;

    @Before
    public void setUp() throws Exception {
        // The same bytes answer /m-0, /m-1 and /m-2, and the tests expect their length to show as
        // 00:00:30.
        byte[] wav = Host.wav(30);
        for (int i = 0; i < 3; i++) {
            LiveEpg epg = new LiveEpg();
            epg.setEpg_id("p-" + System.nanoTime() + "-" + i);
            epg.setChannel_id("20123");
            epg.setChannel_title("CCTV-1 综合");
            epg.setEpg_title("节目" + i);
            epg.setMedia_code("m-" + i);
            programmes.add(epg);
            paths.put("/m-" + i, new MockResponse().setBody(new Buffer().write(wav)));
        }
        stream = Host.serve(9998, paths);
        Host.remoteControl();
        messages = Robolectric.buildService(BraneNorPlayerMessageService.class).create().get();
        // Binding to BraneNorPlayerMessageService from the app returns the binder of the service
        // instance created above.
        shadowOf(NewDTVApp.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(NewDTVApp.getInstance(), BraneNorPlayerMessageService.class), messages.onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        messages.stopListening();
        // Shutting the server down frees port 9998 for the next test.
        stream.shutdown();
    }

    /** MainActivity's call, then the host creates the player's surface. */
    private MoviePlayActivity play(int index) {
        Intent intent = new Intent(NewDTVApp.getInstance(), MoviePlayActivity.class)
                .putExtra("videoinfo", programmes).putExtra("sets", index);
        activity = Robolectric.buildActivity(MoviePlayActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.VideoView)).getFakeSurfaceHolder();
        // The callbacks are copied before the loop, so a callback that adds or removes callbacks
        // cannot break the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean loaded() {
        // Counts as loaded when the status line reports loading complete, or when the status line
        // is empty and the duration reads 30 seconds.
        return text(R.id.status_info).equals("影片加载完成") || text(R.id.status_info).isEmpty() && text(R.id.tv_progress_timelong).equals("00:00:30");
    }

    private IjkMediaPlayer player() {
        // player is a private field of the activity, read by reflection.
        return ((VideoPlayer) ReflectionHelpers.getField(activity, "player")).getMediaPlayer();
    }

    @Test
    public void playsTheProgrammeAndBackSavesWhereItStopped() throws Exception {
        play(1);
        assertTrue(runUntil(this::loaded, 10000));
        assertEquals("00:00:30", text(R.id.tv_progress_timelong));
        assertEquals("CCTV-1 综合", text(R.id.tv_videoName));
        assertEquals("节目1", text(R.id.tv_videoNum));
        // The programme at index 1 is requested first, by its media-code path.
        assertEquals("/m-1", stream.takeRequest().getPath());

        // Fixed-width HH:mm:ss strings compare in time order, so this waits until at least four
        // seconds have played.
        assertTrue(runUntil(() -> text(R.id.tv_progress_timepass).compareTo("00:00:04") >= 0, 15000));
        // Center pauses and shows the state icon, and a second Center resumes; the presses are
        // spaced by 300 ms.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_progress_state).getVisibility());
        runFor(300);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player().isPlaying());

        runFor(300);
        // The first Back does not leave. The second finishes with result code 1 and saves at least
        // the 4000 ms played under the programme's epg id.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        runFor(300);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        Links saved = VodDao.getInstance().queryLinkById(programmes.get(1).getEpg_id());
        assertTrue(saved.getRecordTime() >= 4000);
    }

    @Test
    public void promptsTheNextProgrammeThenPlaysIt() throws Exception {
        play(0);
        assertTrue(runUntil(this::loaded, 10000));

        // Waits for the next-play prompt near the end of the first 30-second programme; the prompt
        // text is the channel title followed directly by the next programme's title.
        assertTrue(runUntil(() -> activity.findViewById(R.id.next_play_promptlayout).getVisibility() == View.VISIBLE, 30000));
        assertEquals("即将播放  CCTV-1 综合节目1", text(R.id.next_play_prompt));
        assertTrue(runUntil(() -> text(R.id.tv_videoNum).equals("节目1"), 30000));
        // Once the title shows the next programme, the first programme's record is marked finished
        // and the player must be playing /m-1.
        assertEquals(1, VodDao.getInstance().queryLinkById(programmes.get(0).getEpg_id()).getIsPalyfinsh());
        assertTrue(runUntil(() -> "http://127.0.0.1:9998/m-1".equals(player().getDataSource()) && player().isPlaying(), 5000));
    }

    @Test
    public void rightKeySeeksToTheBarsPosition() throws Exception {
        play(0);
        assertTrue(runUntil(this::loaded, 10000));
        for (int i = 0; i < 4; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            runFor(200);
        }
        int bar = ((SeekBar) activity.findViewById(R.id.sb_progress)).getProgress();
        assertTrue(bar >= 200);
        // After four Right presses the bar is at least 200, and the position in ms must lie within
        // 200 of three times the bar plus 200. For example, a bar of 200 allows 600 to 1000 ms.
        assertTrue(Math.abs(player().getCurrentPosition() - bar * 3L - 200) <= 200);
    }

    @Test
    public void volumeKeysShowTheVolumeAndMuteToggles() throws Exception {
        play(0);
        AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
        // Volume starts at 6, so one Up press must land on 7.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        runFor(300);
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View toast = ShadowToast.getLatestToast().getView();
        RoundProgressBar ring = (RoundProgressBar) toast.findViewById(R.id.pb_voice);
        assertEquals(7, ring.getProgress());
        // The ring is drawn again with max 0. No assertion follows, so the test only requires the
        // draw not to throw.
        ring.setMax(0);
        ring.draw(new Canvas(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));

        runFor(300);
        press(activity, KeyEvent.KEYCODE_VOLUME_MUTE);
        // Mute shows the mute icon and mutes the music stream.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_mute_voice).getVisibility());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void savedPositionAsksToContinueThere() throws Exception {
        Links saved = new Links();
        saved.setContentId(programmes.get(0).getEpg_id());
        // A saved position of 12000 ms is expected in the dialog as 00:00:12.
        saved.setRecordTime(12000);
        VodDao.getInstance().addLinks(saved);

        play(0);
        runFor(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("上次播放到 00:00:12", ((TextView) dialog.findViewById(R.id.tv_play_date)).getText().toString());
        Button resume = dialog.findViewById(R.id.btn_play_continue);
        // The button carries a countdown digit from 0 to 5 in brackets, and clicking it must
        // resume at 12 s or later.
        assertTrue(resume.getText().toString().matches("继续播放\\([0-5]\\)"));
        resume.performClick();

        assertTrue(runUntil(this::loaded, 10000));
        assertTrue(player().getCurrentPosition() >= 12000);
    }

    @Test
    public void errorReloadsFromWhereItFailedNotTheSavedRecord() throws Exception {
        play(0);
        assertTrue(runUntil(() -> text(R.id.tv_progress_timepass).compareTo("00:00:05") >= 0, 20000));
        Links saved = new Links();
        saved.setContentId(programmes.get(0).getEpg_id());
        // The 20000 ms record is written after five seconds have played, so it lies ahead of the
        // playing position.
        saved.setRecordTime(20000);
        VodDao.getInstance().addLinks(saved);

        // Native event 1 with CODE=<media code>INFO=<url> switches the player to that URL at once;
        // no reply is registered for this path.
        ukingjnic.postEventFromNative(ukingjnic.getInstance(), 1, "CODE=m-0INFO=http://127.0.0.1:9998/missing");
        assertEquals("http://127.0.0.1:9998/missing", player().getDataSource());
        // The player must then be back on /m-0, playing from at least the 5 s it had reached and
        // before the 20 s in the record.
        assertTrue(runUntil(() -> "http://127.0.0.1:9998/m-0".equals(player().getDataSource()) && player().isPlaying(), 5000));
        runFor(200);
        assertTrue(player().getCurrentPosition() >= 5000);
        assertTrue(player().getCurrentPosition() < 20000);
    }

    @Test
    public void loadTimeoutShowsTheTip() throws Exception {
        // NO_RESPONSE keeps the connection open without ever answering, so loading cannot finish.
        paths.put("/m-0", new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        play(0);
        runFor(500);

        // The timeout task is run directly instead of waiting for it to fire.
        activity.new TimeoutTask().run();
        runFor(100);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ErrorToastDialog && tip.isShowing());
        assertEquals("影片加载超时，请稍候或按返回键退出", ((TextView) tip.findViewById(R.id.tv_smtv_toast)).getText().toString());
    }

    @Test
    public void networkSpeedComesFromFloatService() throws Exception {
        play(0);
        // play() is expected to start FloatService. Robolectric only records started services, so
        // the service is created by hand.
        assertEquals(FloatService.class.getName(), shadowOf(NewDTVApp.getInstance()).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(FloatService.class).create();
        // After 1100 ms both speed labels must show the same whole number of KB/s.
        runFor(1100);

        assertTrue(text(R.id.tv_networkSpeed).matches("\\d+KB/s"));
        assertEquals(text(R.id.tv_networkSpeed), text(R.id.LoadingSpeed));
    }

    @Test
    public void keys123123ShowTheDebugTable() throws Exception {
        play(0);
        assertTrue(runUntil(this::loaded, 10000));
        int[] keys = {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3};
        // Presses are 300 ms apart, and the table must stay hidden until the sixth key.
        for (int key : keys) {
            runFor(300);
            assertEquals(View.GONE, activity.findViewById(R.id.hud_view).getVisibility());
            press(activity, key);
        }

        TableLayout table = activity.findViewById(R.id.hud_view);
        assertEquals(View.VISIBLE, table.getVisibility());
        // The first row is the play address holding the current URL; the second row's value is a
        // time in ms.
        TableRow source = (TableRow) table.getChildAt(0);
        assertEquals("播放地址", ((TextView) source.findViewById(R.id.name)).getText().toString());
        assertEquals("http://127.0.0.1:9998/m-0", ((TextView) source.findViewById(R.id.value)).getText().toString());
        assertTrue(((TextView) table.getChildAt(1).findViewById(R.id.value)).getText().toString().endsWith(" ms"));
    }

    @Test
    public void udpExitFromTheMiddlewareClosesThePlayer() throws Exception {
        play(0);
        assertTrue(runUntil(() -> text(R.id.tv_progress_timepass).compareTo("00:00:02") >= 0, 15000));

        // The datagram goes to UDP port 9998. UDP and TCP ports are separate, so the HTTP server
        // on that number does not receive it.
        byte[] exit = "exit".getBytes();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(exit, exit.length, InetAddress.getByName("127.0.0.1"), 9998));
        }
        // The activity must finish within 3 s and leave a Links record for the programme.
        assertTrue(runUntil(activity::isFinishing, 3000));
        assertNotNull(VodDao.getInstance().queryLinkById(programmes.get(0).getEpg_id()));
    }

    @Test
    public void middlewareStateEventOpensTheNewUrl() throws Exception {
        play(0);
        assertTrue(runUntil(this::loaded, 10000));

        // Event 1 naming /m-2 opens that URL at once, and playback must start from under one
        // second in.
        ukingjnic.postEventFromNative(ukingjnic.getInstance(), 1, "CODE=m-0INFO=http://127.0.0.1:9998/m-2");
        assertEquals("http://127.0.0.1:9998/m-2", player().getDataSource());
        assertTrue(runUntil(() -> player().isPlaying() && player().getCurrentPosition() < 1000, 3000));
    }

    @Test
    public void timesAreHoursMinutesAndSeconds() {
        // formatTime takes seconds: 3725 is 1 h 2 min 5 s, and 90001 gives 25 hours, so the hours
        // do not wrap at 24.
        assertEquals("01:02:05", MoviePlayActivity.formatTime(3725));
        assertEquals("25:00:01", MoviePlayActivity.formatTime(90001));
    }

    @Test
    public void positionInTheLastTenSecondsIsSavedAsFinishedFromTheStart() throws Exception {
        play(0);
        assertTrue(runUntil(this::loaded, 10000));
        LiveEpg epg = programmes.get(0);

        // With the 30-second programme, 19999 ms is kept as is and not marked finished. 20000 ms,
        // ten seconds before the end, is saved as position 0 with getIsPalyfinsh set to 1.
        activity.saveProgress(epg, 19999);
        Links links = VodDao.getInstance().queryLinkById(epg.getEpg_id());
        assertEquals(19999, links.getRecordTime());
        assertEquals(0, links.getIsPalyfinsh());
        activity.saveProgress(epg, 20000);
        links = VodDao.getInstance().queryLinkById(epg.getEpg_id());
        assertEquals(0, links.getRecordTime());
        assertEquals(1, links.getIsPalyfinsh());
    }
}
