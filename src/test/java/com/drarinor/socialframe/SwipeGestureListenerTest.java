package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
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

/** A horizontal fling on the photo steps to the next or previous photo with the push animation. */
@RunWith(RobolectricTestRunner.class)
public class SwipeGestureListenerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static MotionEvent at(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Where the shown photo's push-in animation starts: >0 from the right, <0 from the left. */
    static float startX(ImageView view) {
        Animation in = view.getAnimation();
        in.initialize(100, 100, 100, 100);
        in.setStartTime(0);
        Transformation t = new Transformation();
        in.getTransformation(0, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void flingLeftShowsNextFlingRightShowsPreviousOthersIgnored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.switcherView = new ImageView(activity);
        activity.switcherView2 = new ImageView(activity);
        File dir = tmp.newFolder("p");
        String a = SyncManagerTest.photo(dir, "a.jpg", 1000);
        String b = SyncManagerTest.photo(dir, "b.jpg", 1000);
        app.prefs.Utility.setPreferenceString(activity, "pref_animation_order", "2");
        try (PrintStream ps = new PrintStream(activity.openFileOutput("photolist.txt", 0))) {
            ps.print(dir.getPath());
        }
        activity.displayController = new SyncManager(activity);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SortPhotos")) t.join();
        }
        activity.sideFrameManager = new SideMenu(activity, activity.getLayoutInflater());
        activity.overlayManager = new LeftMenu(activity, activity.getLayoutInflater());
        SwipeGestureListener swipe = new SwipeGestureListener(activity);

        assertTrue(swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 300, 320), -1000, 0));
        assertEquals(b, activity.displayController.getCurrentPath());
        assertTrue("next comes in from the right", startX(activity.switcherView) > 0);
        assertEquals(0, activity.sideFragmentMode);
        assertTrue(activity.active && activity.ready);

        activity.loading = false; // the push-out animation has ended
        assertTrue(swipe.onFling(at(MotionEvent.ACTION_DOWN, 300, 300), at(MotionEvent.ACTION_UP, 500, 300), 1000, 0));
        assertEquals(a, activity.displayController.getCurrentPath());
        assertTrue("previous comes in from the left", startX(activity.switcherView) < 0);

        activity.loading = false;
        assertFalse("too steep", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 100), at(MotionEvent.ACTION_UP, 300, 400), -1000, 0));
        assertFalse("too short", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 400, 300), -1000, 0));
        assertFalse("too slow", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 300, 300), -100, 0));
        activity.loading = true;
        assertFalse("ignored while a photo loads", swipe.onFling(at(MotionEvent.ACTION_DOWN, 500, 300), at(MotionEvent.ACTION_UP, 300, 300), -1000, 0));
        assertEquals(a, activity.displayController.getCurrentPath());
    }
}
