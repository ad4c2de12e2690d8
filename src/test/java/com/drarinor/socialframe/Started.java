/*
 * Keeps every activity controller that tests start through setup or add in one static list.
 * endAll, meant for @After, dismisses shown dialogs, destroys the controllers still alive, waits
 * for the AsyncTask serial executor to drain, tears Glide down and idles the looper, so nothing
 * from one test reaches the next. waitFor and shown poll conditions while moving both the looper
 * clock and real time forward.
 */
package com.drarinor.socialframe;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import com.bumptech.glide.Glide;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The activities the tests start, ended after each test with their windows, timers and pending
 * work, so that nothing of one test reaches a later test's main looper.
 */
public final class Started {

    /**
     * Static, so it is shared by every test in the class loader; only endAll empties it.
     */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    public static <T extends Activity> T setup(Class<T> type) {
        return setup(type, null);
    }

    public static <T extends Activity> T setup(Class<T> type, Intent intent) {
        // The controller is registered before setup() runs, so it is still ended in endAll even
        // when creating the activity throws.
        return add(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /** A controller that the test sets up itself. */
    public static <T extends Activity> ActivityController<T> add(ActivityController<T> controller) {
        controllers.add(controller);
        return controller;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time and in real time as the app's own threads
     * work, until the condition holds; false when the time is up.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time. Each round takes 50 ms of looper time plus a 50 ms
        // sleep, so 30000 ms allows roughly 300 rounds, fewer when the condition's own work is
        // slow.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                // what the app's threads posted with it
                ShadowLooper.idleMainLooper();
                return true;
            }
            Thread.sleep(50);
        }
        // The condition is checked one last time only after the final idle, never after the
        // deadline has passed.
        return false;
    }

    /** Fails the test when the condition does not hold within 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A false result becomes an AssertionError with the message "timed out".
        assertTrue("timed out", waitFor(condition, 30000));
    }

    /**
     * The photos that the running slideshow shows in turn, watched until they are enough, or for
     * 60 s.
     */
    public static List<String> shown(MainActivity activity, Predicate<List<String>> enough) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            String path = activity.displayController.getCurrentPath();
            // A path is recorded only when it differs from the last one recorded, so one photo
            // held over several polls counts once, while A, B, A gives three entries.
            if (path != null && (shown.isEmpty() || !path.equals(shown.get(shown.size() - 1)))) {
                shown.add(path);
            }
            return enough.test(shown);
        }, 60000);
        return shown;
    }

    /** For a test's @After. */
    public static void endAll() throws InterruptedException {
        // Dialogs are dismissed before their activities are destroyed, so their windows are closed
        // by the dialog itself.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<?> controller : controllers) {
            // Controllers a test has already destroyed are skipped, since running the lifecycle
            // again on them would fail.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch counts down only
        // after every AsyncTask job queued before it has finished. The wait gives up after 30 s
        // without failing the test.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(30, TimeUnit.SECONDS);
        Glide.tearDown();
        // Runs whatever the destroy calls and the Glide teardown posted to the main looper.
        ShadowLooper.idleMainLooper();
    }
}
