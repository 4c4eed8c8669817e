/*
 * Drives VideoPlayerActivity as it is opened by the home screen's play button, on Robolectric's
 * MediaPlayer shadow. Host.films registers the three stub videos with it before each test. The
 * tests move the main looper forward by exact amounts, so timings can be checked to the
 * millisecond: the 100 ms prepare, the once-a-second ticks, the 5 s controller timeout and the 300
 * ms seek delay. home lives through several open and close pairs in a test, so next presses on it
 * carry into later players, and close tears down any open player after each test. Private fields
 * of the activity and VideoView are read by reflection.
 */
package tv.wan8.smovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.wan8.smovie.activity.HomeScreenTest.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import tv.wan8.smovie.Host;
import tv.wan8.smovie.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Launched on the first open and reused by later ones, so MyApp's film index is shared across
     * sessions within a test.
     */
    private MainActivity home;
    private Intent playIntent;
    private ActivityController<VideoPlayerActivity> player;
    private VideoPlayerActivity p;

    @Rule
    public final Host host = new Host();

    @Before
    public void films() {
        Host.films();
    }

    @After
    public void stop() {
        close();
    }

    /** Home screen -> Play. */
    private void open() throws Exception {
        if (home == null) home = HomeScreenTest.launch();
        home.findViewById(R.id.main_movie_play).performClick();
        // The play click only records an intent, and the test builds the activity from that intent
        // itself.
        playIntent = shadowOf(home).getNextStartedActivity();
        player = Robolectric.buildActivity(VideoPlayerActivity.class, playIntent).setup();
        p = player.get();
    }

    private void close() {
        if (player != null) {
            p.finish();
            player.pause().stop().destroy();
            player = null;
        }
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs everything that falls due, including delayed
        // messages and the shadow player's timed events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MediaPlayer mp() {
        // VideoView makes a new MediaPlayer for each path, so the player is read again on every
        // call instead of being kept.
        return ReflectionHelpers.getField(p.findViewById(R.id.vv), "mediaPlayer");
    }

    private View control(int id) {
        // The controller is a PopupWindow kept in the activity field "controler", and its content
        // view holds the buttons.
        return ((PopupWindow) ReflectionHelpers.getField(p, "controler")).getContentView().findViewById(id);
    }

    private boolean controllerShowing() {
        return ((PopupWindow) ReflectionHelpers.getField(p, "controler")).isShowing();
    }

    private void press(int id) {
        // Rewind and forward are driven by an ENTER key-down on the button itself rather than by a
        // click.
        control(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private void network(boolean on) {
        // Sets the shadow ConnectivityManager's active network to a connected Wi-Fi one, or to
        // null for no network. This is what Tools.isNetworkAvailable reads.
        shadowOf((ConnectivityManager) p.getSystemService("connectivity")).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    @Test
    public void playLoadsThenPlaysAndTicksEachSecond() throws Exception {
        open();
        assertEquals(View.VISIBLE, p.findViewById(R.id.play_loadtitleBack).getVisibility());
        assertEquals("山间的信" + p.getString(R.string.play_loading), text(p.getWindow().getDecorView(), R.id.play_title));
        // 100 ms is the preparation time registered in Host.films. After it, the loading layer is
        // expected to be hidden and playback running.
        idle(100);
        assertEquals(View.GONE, p.findViewById(R.id.play_loadtitleBack).getVisibility());
        // 3725000 ms
        assertEquals("/01:02:05", text(control(R.id.movie_play_duration), R.id.movie_play_duration));
        assertTrue(mp().isPlaying());
        idle(1000);
        assertEquals("00:00:01", text(control(R.id.movie_play_played_duration), R.id.movie_play_played_duration));
        // Seek bar progress is in milliseconds, so one second of playback reads 1000.
        assertEquals(1000, ((SeekBar) control(R.id.playSeekbar)).getProgress());
        idle(2000);
        assertEquals("00:00:03", text(control(R.id.movie_play_played_duration), R.id.movie_play_played_duration));
        // Only the shape of the clock text is checked, two digits, a colon and two digits, because
        // its value depends on when the test runs.
        Host.until(() -> text(control(R.id.movie_play_curtime), R.id.movie_play_curtime).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void controllerShowsHidesTogglesAndSeeksClamped() throws Exception {
        open();
        idle(100);
        p.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(controllerShowing());
        // The controller is still showing at 4900 ms and gone at 5000 ms, so it hides exactly 5 s
        // after being shown.
        idle(4900);
        assertTrue(controllerShowing());
        idle(100);
        assertFalse(controllerShowing());

        View playOrPause = control(R.id.movie_play_playOrPause);
        playOrPause.performClick();
        assertFalse(mp().isPlaying());
        // The button shows the pause drawable while paused and the play drawable while playing.
        assertEquals(R.drawable.movie_play_pause, shadowOf(playOrPause.getBackground()).getCreatedFromResId());
        playOrPause.performClick();
        assertTrue(mp().isPlaying());
        assertEquals(R.drawable.movie_play_play, shadowOf(playOrPause.getBackground()).getCreatedFromResId());

        // rewind goes 30 s ahead, twice, sought once 300 ms after the last press
        int bar = ((SeekBar) control(R.id.playSeekbar)).getProgress();
        press(R.id.movie_play_rewind);
        press(R.id.movie_play_rewind);
        // Presses move only the bar. At 299 ms the player has not been sought, so it is still
        // short of even one 30 s step.
        idle(299);
        assertTrue(mp().getCurrentPosition() < bar + 30000);
        idle(1);
        // The single seek lands exactly on the sum of both steps, 60000 ms past the starting bar
        // value.
        assertEquals(bar + 60000, mp().getCurrentPosition());
        assertTrue(mp().isPlaying());
        // forward goes 30 s back, stopping at 0
        press(R.id.movie_play_forward);
        press(R.id.movie_play_forward);
        press(R.id.movie_play_forward);
        // Three steps back cover 90 s, more than the current position, so the bar is clamped to 0
        // at once, before the delayed seek.
        assertEquals(0, ((SeekBar) control(R.id.playSeekbar)).getProgress());
        idle(300);
        assertEquals(0, mp().getCurrentPosition());
        // and rewind stops at the end
        ((VideoView) p.findViewById(R.id.vv)).seekTo(3710000);
        // idle(0) runs the seek that is already due without advancing the clock.
        idle(0);
        press(R.id.movie_play_rewind);
        idle(300);
        assertEquals(3725000, mp().getCurrentPosition());
    }

    @Test
    public void endOfFilmOffersRestartChangeAndHome() throws Exception {
        open();
        idle(100);
        // Calls the activity's completion listener as if the film had ended.
        shadowOf(mp()).invokeCompletionListener();
        assertTrue(controllerShowing());
        assertEquals(View.VISIBLE, control(R.id.movie_play_end).getVisibility());
        // The video view's background turns into a bitmap some time after completion, so the test
        // waits for it instead of idling a fixed time.
        Host.until(() -> p.findViewById(R.id.vv).getBackground() instanceof BitmapDrawable);

        // Restart is expected to replay the same film from 0 and hide the end panel.
        control(R.id.movie_play_restart).performClick();
        idle(100);
        assertTrue(mp().isPlaying());
        assertEquals(0, mp().getCurrentPosition());
        assertEquals(View.GONE, control(R.id.movie_play_end).getVisibility());

        shadowOf(mp()).invokeCompletionListener();
        // Change is expected to move to the next film (index 1) and start loading it with its own
        // title.
        control(R.id.movie_play_change).performClick();
        assertEquals("Harbour Lights" + p.getString(R.string.play_loading), text(p.getWindow().getDecorView(), R.id.play_title));
        assertEquals(1, ((MyApp) p.getApplication()).getIndex());
        idle(100);
        assertTrue(mp().isPlaying());

        shadowOf(mp()).invokeCompletionListener();
        control(R.id.movie_play_home).performClick();
        assertTrue(p.isFinishing());
        // Forwards the player's result to home by hand. home is then expected to show the film
        // last played, index 1.
        shadowOf(home).receiveResult(playIntent, shadowOf(p).getResultCode(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("Harbour Lights", text(home.getWindow().getDecorView(), R.id.main_movie_name));
    }

    @Test
    public void playbackErrorsToastThenClose() throws Exception {
        // the third film has no video address
        String xml = new String(Files.readAllBytes(Paths.get("stubs/movies/movie.xml")), "UTF-8");
        // Removing the url element leaves the third film without any video address, which the
        // final case relies on.
        Host.bodies.put("movie.xml", xml.replace("<url>" + Host.BASE + "video/3.mp4</url>", ""));
        // after prepare: reloaded twice, then without_data
        open();
        idle(100);
        // mp() is read again on each pass, so each check follows whichever player VideoView holds
        // after the reload.
        for (int reload = 0; reload < 2; reload++) {
            shadowOf(mp()).invokeErrorListener(1, 0);
            assertFalse(p.isFinishing());
            idle(100);
            assertTrue(mp().isPlaying());
        }
        shadowOf(mp()).invokeErrorListener(1, 0);
        assertEquals(p.getString(R.string.without_data), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        close();

        open();
        // An error before preparation, with no idle, is expected to give play_error and finish.
        shadowOf(mp()).invokeErrorListener(1, 0);
        assertEquals(p.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        close();

        open();
        // An error while there is no network is expected to give play_nonet. The network is
        // restored before the next case.
        network(false);
        shadowOf(mp()).invokeErrorListener(1, 0);
        assertEquals(p.getString(R.string.play_nonet), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        network(true);
        close();

        // The second film's source throws IOException when it is set. After next, home is on index
        // 1, so opening it is expected to toast play_without_error and finish.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.BASE + "video/2.mp4"), new IOException("gone"));
        home.findViewById(R.id.main_movie_play_next).performClick();
        open();
        assertEquals(p.getString(R.string.play_without_error), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        close();

        // Next moves to index 2, the film with no address, which is expected to toast
        // play_null_error.
        home.findViewById(R.id.main_movie_play_next).performClick();
        open();
        assertEquals(p.getString(R.string.play_null_error), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
    }

    @Test
    public void networkLossPausesAndItsReturnResumes() throws Exception {
        open();
        idle(100);
        network(false);
        // idle(0) delivers the broadcast. The receiver then reads the network state set just
        // before it.
        p.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertFalse(mp().isPlaying());
        assertEquals(View.VISIBLE, p.findViewById(R.id.player_nonet_tips).getVisibility());
        network(true);
        p.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertTrue(mp().isPlaying());
        assertEquals(View.GONE, p.findViewById(R.id.player_nonet_tips).getVisibility());
    }

    @Test
    public void bufferingShowsTheCachingTipAndAStallTheLoadingScreen() throws Exception {
        open();
        idle(100);
        ((VideoView) p.findViewById(R.id.vv)).seekTo(74500);
        idle(0);
        // The buffering listener that the activity set through VideoView is read back from the
        // player's own field and called directly.
        MediaPlayer.OnBufferingUpdateListener decoder = ReflectionHelpers.getField(mp(), "mOnBufferingUpdateListener");
        // 74500 of 3725000 ms is 2 %: buffering has not got ahead of playback
        decoder.onBufferingUpdate(mp(), 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.player_cache_tips).getVisibility());
        // 40 % buffered is far ahead of the 2 % position, so the caching tip is expected to hide.
        decoder.onBufferingUpdate(mp(), 40);
        assertEquals(View.GONE, p.findViewById(R.id.player_cache_tips).getVisibility());

        // BUFFERING_START reaches the block listeners through VideoView's info listener, and the
        // loading layer is expected to show. END hides it, and playback continues.
        shadowOf(mp()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.play_loadtitleBack).getVisibility());
        shadowOf(mp()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, p.findViewById(R.id.play_loadtitleBack).getVisibility());
        assertTrue(mp().isPlaying());
    }

    @Test
    public void leavingAndComingBackKeepsThePosition() throws Exception {
        open();
        idle(100);
        idle(3000);
        int at = mp().getCurrentPosition();
        player.pause().stop();
        // Two seconds pass while the activity is stopped, and the position must not move.
        idle(2000);
        player.restart().resume();
        idle(0);
        assertTrue(at >= 3000);
        // After restart and resume, the position is expected to be exactly where it was before
        // stopping, with playback running again.
        assertEquals(at, mp().getCurrentPosition());
        assertTrue(mp().isPlaying());
    }
}
