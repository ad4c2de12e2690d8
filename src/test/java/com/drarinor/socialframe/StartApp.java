/*
 * Starts MainActivity as the launcher would, on an xlarge landscape configuration with native
 * graphics, after StubServer is running and a sticky AC-plugged battery broadcast is in place. It
 * then advances the main looper and real time together for the chosen number of seconds, so that
 * work posted by the app's own threads gets to run. Finally it draws the window's decor view into
 * a bitmap, writes it as a PNG, and prints the slideshow, menu, side panel, clock, weather,
 * article pager and ad state read from the activity's fields and views. The activity is torn down
 * at the end.
 */
package com.drarinor.socialframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.drarinor.socialframefree.R;

/**
 * The start (not a test): launches MainActivity as the launcher does, lets its main looper run for
 * -Dstart.seconds (default 10), with the stand-in server of stubs/server answering the outside
 * hosts, saves a screenshot to -Dstart.png (default target/screen.png) and
 * prints what is shown. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xlarge-land")
public class StartApp {

    /**
     * Annotated as a test only so the Robolectric runner supplies the simulated device; it asserts
     * nothing and only fails if a step throws.
     */
    @Test
    public void start() throws Exception {
        // The outside hosts answer from the stand-in server of stubs/server.
        stub.StubServer.start();
        // The device's sticky battery state: on AC power.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // The package manager's launch intent carries the launcher's action and category, and
        // setup() then takes the activity through create, start, resume and the first layout.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        // Each round advances the looper clock by 100 ms and real time by about 100 ms, so 10
        // seconds gives 100 rounds. A value that is not an integer throws NumberFormatException
        // before anything is drawn.
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "10"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // idleMainLooper only moves the simulated clock; the sleep gives background threads
            // real time to finish what they later post to the looper.
            Thread.sleep(100);
        }

        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view after layout; if it were still 0 by 0, createBitmap
        // would throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png"));
        // The parent folder of the path must already exist, or FileOutputStream throws
        // FileNotFoundException; try-with-resources closes the file even if compressing fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("screenshot: " + png.getAbsolutePath());
        System.out.println("current photo: " + activity.displayController.getCurrentPath());
        System.out.println("photos in the slideshow: " + activity.displayController.photoPaths.size());
        System.out.println("right icon strip shown: " + activity.sideMenu.isShown());
        System.out.println("left menu shown: " + activity.leftMenu.isShown());
        // sideFrameOpen is a static int, and only the value 1 is reported as open.
        System.out.println("side frame open: " + (menu.SideMenu.sideFrameOpen == 1));
        // Prints one line for each panel whose fragment has a visible view, so this can print
        // none, one or several lines.
        printShown(activity, "side panel", new int[] {R.id.fragment_fb, R.id.fragment_tw, R.id.fragment_rss, R.id.fragment_settings},
                new String[] {"Facebook", "Twitter", "RSS", "settings"});
        System.out.println("clock: " + text(activity, R.id.clock_hour) + ":" + text(activity, R.id.clock_minute) + " " + text(activity, R.id.clock_week)
                + ", shown: " + (activity.findViewById(R.id.id_clock_weather).getVisibility() == View.VISIBLE));
        System.out.println("weather: " + text(activity, R.id.weatherTemp) + " " + text(activity, R.id.tv_clock_location));
        System.out.println("RSS article pager shown: " + (activity.findViewById(R.id.otherside_fragment_layout).getVisibility() == View.VISIBLE));
        // The ad counts as shown when contentView is set and, read as a ViewGroup, has at least
        // one child.
        System.out.println("ad shown: " + (activity.contentView != null && ((ViewGroup) activity.contentView).getChildCount() > 0));
        // The same teardown order the system uses, so the activity's pause, stop and destroy code
        // runs before the JVM exits.
        controller.pause().stop().destroy();
    }

    /**
     * ids and names are parallel arrays: names[i] labels ids[i], and names must be at least as
     * long as ids. Fragments that are missing, have no view yet, or are not VISIBLE print nothing.
     */
    private static void printShown(MainActivity activity, String what, int[] ids, String[] names) {
        for (int i = 0; i < ids.length; i++) {
            androidx.fragment.app.Fragment f = activity.getSupportFragmentManager().findFragmentById(ids[i]);
            if (f != null && f.getView() != null && f.getView().getVisibility() == View.VISIBLE) {
                System.out.println(what + ": " + names[i]);
            }
        }
    }

    /**
     * Assumes the id belongs to a TextView; a missing view makes the cast yield null, and the
     * getText call then throws NullPointerException.
     */
    private static String text(MainActivity activity, int id) {
        return String.valueOf(((android.widget.TextView) activity.findViewById(id)).getText());
    }
}
