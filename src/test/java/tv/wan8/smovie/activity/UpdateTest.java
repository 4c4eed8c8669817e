/*
 * Robolectric tests of the update check that runs when MainActivity launches, driven by update
 * descriptors that the Host rule serves. A newer version must show a dialog naming it, whose
 * download button stores the package and whose cancel button closes it. A version that isn't
 * newer, or an unreachable service, must show no dialog.
 */
package tv.wan8.smovie.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import tv.wan8.smovie.Host;
import tv.wan8.smovie.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final Host host = new Host();

    /**
     * Keeps the dialog seen before launching, so a second launch in the same test waits for a new
     * dialog rather than returning the old one.
     */
    private static AlertDialog launchUntilDialog() throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionShowsTheDialogWhoseDownloadFetchesThePackage() throws Exception {
        AlertDialog dialog = launchUntilDialog();
        TextView content = dialog.getWindow().findViewById(R.id.updateview_content);
        assertEquals(dialog.getContext().getString(R.string.umeng_version) + "1.1", content.getText().toString());
        dialog.getWindow().findViewById(R.id.updateview_download).performClick();
        assertFalse(dialog.isShowing());
        File apk = new File(dialog.getContext().getFilesDir(), "smovie-1.1.apk");
        // startDownload writes to a ".part" file and renames it when done, so once this file
        // exists it holds the whole package.
        Host.until(apk::exists);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/movies/smovie-1.1.apk")), Files.readAllBytes(apk.toPath()));

        dialog = launchUntilDialog();
        dialog.getWindow().findViewById(R.id.updateview_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameVersionShowsNoDialogAndAnUnreachableServiceToasts() throws Exception {
        // With version_code 1, the agent's check "versionCode > installed" fails whenever the
        // installed versionCode is at least 1, so it answers status 1.
        Host.bodies.put("update.json", "{\"version\": \"1.0\", \"version_code\": 1, \"path\": \"" + Host.BASE + "x.apk\"}");
        HomeScreenTest.launch();
        // There is no event to wait for when no dialog should appear, so the test sleeps to let
        // the agent's thread post its answer, then idles the main looper to run it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the service stopped, fetch throws, and the agent answers with status 3 and no
        // response.
        Host.stop();
        MainActivity a = HomeScreenTest.launch();
        Host.until(() -> ShadowToast.showedToast(a.getString(R.string.umeng_load_error)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
