package tv.wan8.smovie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for tests: the stub movie server in-process (a rule serving it around each
 * test), the main looper, the decoder.
 */
public final class Host extends ExternalResource {
    public static final String BASE = "http://127.0.0.1:8765/";
    /** Bodies served instead of the files in stubs/movies, by path. */
    public static final Map<String, String> bodies = new ConcurrentHashMap<>();
    private static HttpServer server;

    @Override
    protected void before() throws IOException {
        serve();
    }

    @Override
    protected void after() {
        stop();
    }

    public static void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            Path file = Paths.get("stubs/movies", path);
            byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes("UTF-8")
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        bodies.clear();
        if (server != null) server.stop(0);
        server = null;
    }

    /** Runs the main looper until condition holds; fails after 15 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the device knows of the stub films: 3725 s each, prepared in 100 ms. */
    public static void films() {
        for (int i = 1; i <= 3; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BASE + "video/" + i + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(3725000, 100));
        }
    }
}
