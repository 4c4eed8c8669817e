/*
 * Tests the real MainActivity against the stub movie server, which the Host rule starts before
 * each test and stops after it. launch waits on the main looper until the loading spinner hides,
 * so each test begins after the list fetch has settled, whether it succeeded or failed. The tests
 * check the first film's fields, stepping with next, poster caching and pruning, parsing of the
 * list and the no-data path with its refresh. Bodies placed in Host.bodies replace the stub files
 * for one test, because stopping the server clears them. PlayerTest reuses launch and text.
 */
package tv.wan8.smovie.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import tv.wan8.smovie.Host;
import tv.wan8.smovie.R;
import tv.wan8.smovie.dao.MovieDao;
import tv.wan8.smovie.dao.resparam.ElementRequest;
import tv.wan8.smovie.dao.response.bean.MediaBean;
import tv.wan8.smovie.dao.response.note.Medias;
import tv.wan8.smovie.tools.BitmapManager;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A new server per test. The no-data and failure cases stop and restart it in the middle of a
     * test.
     */
    @Rule
    public final Host host = new Host();

    static MainActivity launch() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The spinner going away marks the end of the fetch, whatever its result. The no-data test
        // launches through here as well.
        Host.until(() -> a.findViewById(R.id.main_movie_loading).getVisibility() == View.GONE);
        return a;
    }

    /**
     * id must name a TextView below root, otherwise the cast throws. root can be any ancestor,
     * such as a decor view or a popup's content.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeScreenShowsTheFirstFilm() throws Exception {
        View screen = launch().getWindow().getDecorView();
        assertEquals("山间的信", text(screen, R.id.main_movie_name));
        // The film name is expected in bold type.
        assertEquals(Typeface.BOLD, ((TextView) screen.findViewById(R.id.main_movie_name)).getTypeface().getStyle());
        assertEquals("主演：林青 / 周远", text(screen, R.id.main_movie_actor));
        assertEquals("类型：剧情 / 家庭", text(screen, R.id.main_movie_type));
        assertEquals("一位乡村邮递员带着儿子走完他最后一趟山路。", text(screen, R.id.main_movie_describe));
        assertEquals("03.18", text(screen, R.id.main_movie_data));
        // The two ratings share one line. There is a space after the first label but none after
        // IMDB, and the assertion matches that exactly.
        assertEquals("豆瓣 8.1 / IMDB7.6", text(screen, R.id.main_movie_comment));
        // The poster is expected as a bitmap background as soon as launch returns.
        assertTrue(screen.findViewById(R.id.mian_movie_pic).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void nextStepsThroughTheFilmsAndWraps() throws Exception {
        MainActivity a = launch();
        View next = a.findViewById(R.id.main_movie_play_next);
        // Three presses on a three-film list go through index 1, 2, then back to 0. So the last
        // expected name is the first film again, and MyApp's index ends at 0.
        for (String name : new String[] {"Harbour Lights", "夏日列车", "山间的信"}) {
            next.performClick();
            assertEquals(name, text(a.getWindow().getDecorView(), R.id.main_movie_name));
        }
        assertEquals(0, ((MyApp) a.getApplication()).getIndex());
    }

    @Test
    public void postersComeFromMemoryThenFilesThenDownload() throws Exception {
        // a poster address no earlier test has cached
        String tag = "?" + System.nanoTime();
        // Only the first poster's address is changed; the rest of the stub XML is served as it is.
        String xml = new String(Files.readAllBytes(Paths.get("stubs/movies/movie.xml")), "UTF-8");
        Host.bodies.put("movie.xml", xml.replace("posters/1.png", "posters/1.png" + tag));
        MainActivity a = launch();
        String url = Host.BASE + "posters/1.png" + tag;
        // Both caches are expected to hold the poster: memory keyed by the full URL, and the files
        // directory under the last path segment, query suffix included.
        assertNotNull(new BitmapManager().getBitmapFromCache(url));
        assertTrue(new File(a.getFilesDir(), "1.png" + tag).exists());

        // with the server gone, another address of the same file name is read from the files directory
        Host.stop();
        View view = new View(a);
        // Different path, same last segment: the memory cache misses on the URL, and the server is
        // stopped. The bitmap can then only come from the file, which shows the disk lookup goes
        // by file name alone.
        new BitmapManager().loadBitmap(null, Host.BASE + "elsewhere/1.png" + tag, view, null, true);
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void diskCacheDropsTheTenOldestPastItsMaximum() throws Exception {
        // Because 5 and 21 share no factor, (i*5)%21 visits every value from 0 to 20 once. The
        // modified times are therefore 1 to 21 million ms, shuffled and all distinct.
        File dir = Files.createTempDirectory("posters").toFile();
        for (int i = 0; i < 21; i++) {
            File f = new File(dir, i + ".png");
            f.createNewFile();
            f.setLastModified(1000000L * ((i * 5) % 21 + 1));
        }
        new BitmapManager().recycleOverRefBitmap(dir.getPath());
        // The ten oldest, at 1 to 10 million ms, are expected to go, leaving 11 files all newer
        // than 10 million.
        assertEquals(11, dir.listFiles().length);
        for (File f : dir.listFiles()) {
            assertTrue(f.getName(), f.lastModified() > 10000000L);
        }
        // at the maximum nothing goes
        new BitmapManager().saveImage(dir.getPath(), "x.png", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), 100);
        // Saving into 11 files prunes nothing, so the count only grows to 12.
        assertEquals(12, dir.listFiles().length);
        // a maximum under ten, just passed: every file goes
        File few = Files.createTempDirectory("few").toFile();
        for (int i = 0; i < 6; i++) new File(few, i + ".png").createNewFile();
        // A maximum of 5 with 6 files present: dropping ten oldest from six removes all of them.
        new BitmapManager(5, null).recycleOverRefBitmap(few.getPath());
        assertEquals(0, few.listFiles().length);
    }

    @Test
    public void movieListReadsEveryFieldAndFailsToNull() throws Exception {
        // MovieDao fetches and parses the stub movie.xml directly, without any activity.
        List<MediaBean> films = new MovieDao().getMedias().getMedias();
        assertEquals(3, films.size());
        // The second film is compared field by field, in the same order as MediaBean's fields.
        MediaBean f = films.get(1);
        assertArrayEquals(new String[] {"Harbour Lights", Host.BASE + "video/2.mp4", Host.BASE + "posters/2.png",
                "Anna Berg / Tom Hale", "Drama / Romance", "UK", "2011", "7.4", "7.0", "2013-03-19",
                "Two strangers keep a lighthouse running through one winter."},
                new String[] {f.getMediaName(), f.getMediaUrl(), f.getPicUrl(), f.getActor(), f.getTag(),
                        f.getCountry(), f.getRelease(), f.getDouban(), f.getImdb(), f.getUpdated_at(),
                        f.getDescription()});
        // the older request's singleton lists each film once, however often it fetches
        ElementRequest.getInstance().getMedias();
        assertEquals(3, ElementRequest.getInstance().getMedias().getMedias().size());

        // Truncated XML fails to parse, and getMedias is expected to return null rather than
        // throw.
        Host.bodies.put("movie.xml", "<movies><movie><name>cut off");
        assertNull(new MovieDao().getMedias());
        Host.stop();
        // With no server the request itself fails, which also ends in null.
        assertNull(new MovieDao().getMedias());
    }

    @Test
    public void noDataShowsThePopupAndRefreshFetchesAgain() throws Exception {
        // The server is down before launch, so the first fetch fails and the no-data path runs.
        Host.stop();
        MainActivity a = launch();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.without_data)));
        ShadowWindowManagerImpl windows = Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE));
        // The popup is the window added last.
        View popup = windows.getViews().get(windows.getViews().size() - 1);
        View refresh = popup.findViewById(R.id.refreshBtn);
        a.findViewById(R.id.main_movie_play).performClick();
        assertEquals(a.getString(R.string.without_data_click), ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion sees the toast from the second click, not the one left
        // over from the first.
        ShadowToast.reset();
        a.findViewById(R.id.main_movie_play_next).performClick();
        assertEquals(a.getString(R.string.without_data_click), ShadowToast.getTextOfLatestToast());

        // The server is back before refresh. Refresh must close the popup and show the spinner at
        // once, then refetch until the first film appears.
        Host.serve();
        refresh.performClick();
        assertFalse(windows.getViews().contains(popup));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_movie_loading).getVisibility());
        Host.until(() -> "山间的信".equals(text(a.getWindow().getDecorView(), R.id.main_movie_name)));
    }
}
