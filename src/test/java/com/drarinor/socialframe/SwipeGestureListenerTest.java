/*
 * Prepares a MainActivity by hand, without its lifecycle: two ImageViews, a folder with two photos
 * in name order, a SyncManager reading it, and the side and left menus the listener reaches
 * through the activity. It then feeds SwipeGestureListener.onFling four flings that must each
 * return false and leave the current photo unchanged.
 */
package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.widget.ImageView;
import java.io.File;
import java.io.PrintStream;
import menu.LeftMenu;
import menu.SideMenu;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The flings that do not step to another photo (the steps themselves: MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SwipeGestureListenerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An event with down time and event time 0 and no meta state; only the action and the position
     * matter to these flings.
     */
    static MotionEvent at(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void steepShortSlowAndMidLoadFlingsAreIgnored() throws Exception {
        // get() without setup() leaves onCreate unrun, so every field the listener reads is
        // assigned below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.switcherView = new ImageView(activity);
        activity.switcherView2 = new ImageView(activity);
        File dir = tmp.newFolder("p");
        SyncManagerTest.photo(dir, "a.jpg", 1000);
        SyncManagerTest.photo(dir, "b.jpg", 1000);
        app.prefs.Utility.setPreferenceString(activity, "pref_animation_order", "2");
        // photolist.txt holds one line, the folder path, and SyncManager reads it when it is
        // built.
        try (PrintStream ps = new PrintStream(activity.openFileOutput("photolist.txt", 0))) {
            ps.print(dir.getPath());
        }
        activity.displayController = new SyncManager(activity);
        // Waits for the thread named SortPhotos. If it has already ended it is not in the map, and
        // the loop does nothing.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SortPhotos")) t.join();
        }
        activity.sideFrameManager = new SideMenu(activity, activity.getLayoutInflater());
        activity.leftMenu = new LeftMenu(activity, activity.getLayoutInflater());
        SwipeGestureListener swipe = new SwipeGestureListener(activity);

        String shown = activity.displayController.getCurrentPath();
        // From (500,100) to (300,400) is 200 px left but 300 px down, so the vertical part is the
        // larger one.
        assertFalse("too steep", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 100), at(MotionEvent.ACTION_UP, 300, 400), -1000, 0));
        // Only 100 px of horizontal travel, with the same speed of -1000 as the other flings.
        assertFalse("too short", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 400, 300), -1000, 0));
        // The same 200 px leftward path as the last fling, but at a speed of -100 instead of
        // -1000.
        assertFalse("too slow", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 300, 300), -100, 0));
        activity.loading = true;
        // The same path and speed as the other 200 px flings, with only loading set to true.
        assertFalse("ignored while a photo loads", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 300, 300), -1000, 0));
        assertEquals(shown, activity.displayController.getCurrentPath());
    }
}
