/*
 * Launches MainActivity under Robolectric and drives the main looper in real time until the
 * loading spinner has been gone for 1.5 s, or until 30 s have passed. It then prints a text dump
 * of the screen: one block per window, each from the recursive print walk, followed by the text of
 * every toast shown. Toast text comes from textOf, which reads the toast's shadow.
 */
package tv.wan8.smovie;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import tv.wan8.smovie.activity.MainActivity;

/**
 * The program's start on this machine, where Robolectric is the Android host: it launches the
 * real MainActivity (with the manifest's MyApp), runs the main looper until the movie list and
 * the update check have come back, and prints what the screen shows. Run by the README's start
 * command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View spinner = activity.findViewById(R.id.main_movie_loading);
        // Both deadlines are wall-clock times. The loop really sleeps between idles, so work on
        // other threads gets time to post its results.
        long end = System.currentTimeMillis() + 30000;
        // settle stays at MAX_VALUE until the spinner is first seen gone, and min(end, settle)
        // picks the earlier deadline. For example, if the spinner hides at 4 s, the loop stops at
        // about 5.5 s instead of 30 s.
        long settle = Long.MAX_VALUE;
        while (System.currentTimeMillis() < Math.min(end, settle)) {
            // Runs every message already due on the main looper, which delivers results that other
            // threads have posted back.
            shadowOf(Looper.getMainLooper()).idle();
            // The MAX_VALUE test means settle is set only the first time. The 1.5 s grace lets
            // results posted after the list still reach the screen before printing.
            if (spinner.getVisibility() == View.GONE && settle == Long.MAX_VALUE) {
                settle = System.currentTimeMillis() + 1500;
            }
            Thread.sleep(50);
        }
        // The window manager's shadow lists the views of every window added to it, popups
        // included, in the order they were added.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        StringBuilder screen = new StringBuilder();
        for (View window : windows.getViews()) {
            screen.append("window ").append(window.getClass().getSimpleName()).append('\n');
            print(window, "  ", screen);
        }
        // Toasts are taken from the application shadow's record of shown toasts, in the order they
        // were shown.
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts()) {
            screen.append("toast: ").append(textOf(toast)).append('\n');
        }
        System.out.println(screen);
    }

    private static String textOf(Toast toast) {
        // The text is a private field of the toast's shadow, so it is read by reflection.
        return ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    /**
     * Writes one line per visible view, indented two more spaces per level: the class name, then
     * the id's resource entry name, the quoted text of a TextView and a marker for a bitmap
     * background. A view that is not VISIBLE is skipped along with its whole subtree.
     */
    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getBackground() instanceof BitmapDrawable) {
            out.append(" [picture background]");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
