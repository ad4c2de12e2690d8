/*
 * Covers the slideshow list SyncManager builds from photolist.txt: which files it takes from the
 * folders and files listed, the recent-only filter, the four order modes, stepping with
 * wrap-around, deleting and random inserts, the interval table, and the end of an image animation.
 * Each case writes the preferences and photolist.txt first, then builds a SyncManager and waits
 * for its SortPhotos thread, so the list is complete before it is read. The activity is created
 * but never started, with its two switcher views set by hand.
 */
package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import app.prefs.TransitionAnimations;
import app.prefs.Utility;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The slideshow list of SyncManager: what it reads, the order modes, stepping, and the interval. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fresh activity for each test, built without lifecycle calls; its preferences and files are
     * what SyncManager reads.
     */
    MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.switcherView = new ImageView(activity);
        activity.switcherView2 = new ImageView(activity);
    }

    /** A small real JPEG with the given file time in seconds. */
    static String photo(File dir, String name, long seconds) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // Writes a real encoded 8 by 6 JPEG rather than an empty file, so the photo can be read as
        // an image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The file time is given in seconds and stored in milliseconds, so 1000 becomes 1,000,000
        // ms.
        f.setLastModified(seconds * 1000);
        return f.getPath();
    }

    /** A SyncManager reading photolist.txt with the given lines, once its sort thread is done. */
    SyncManager manager(String order, String... lines) throws Exception {
        // Written before the SyncManager is built, since the sorted list is read straight after
        // construction.
        Utility.setPreferenceString(activity, "pref_animation_order", order);
        // Mode 0 is MODE_PRIVATE, which replaces the file, so lines from an earlier call in the
        // same test do not remain.
        try (PrintStream ps = new PrintStream(activity.openFileOutput("photolist.txt", 0))) {
            for (String line : lines) ps.println(line);
        }
        SyncManager m = new SyncManager(activity);
        // Joining the SortPhotos thread makes photoPaths final before the caller reads it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SortPhotos")) t.join();
        }
        return m;
    }

    @Test
    public void photoListTakesImagesDirectlyInEachFolderAndListedFiles() throws Exception {
        File dir = tmp.newFolder("p");
        String a = photo(dir, "a.jpg", 1000);
        photo(new File(dir, "sub"), "deep.jpg", 1000);
        new File(dir, "note.txt").createNewFile();
        String single = photo(tmp.newFolder("q"), "one.png", 1000);

        SyncManager m = manager("2", dir.getPath(), single);
        // The folder gives only a.jpg: neither sub/deep.jpg nor note.txt is taken. The single
        // listed file follows it as its own line.
        assertEquals(Arrays.asList(a, single), m.photoPaths);
    }

    @Test
    public void recentOnlyKeepsPhotosChangedWithinTheChosenDays() throws Exception {
        File dir = tmp.newFolder("p");
        // today.jpg was changed an hour ago and old.jpg two days and a minute ago, so a window of
        // "1" day keeps only today.jpg.
        long now = System.currentTimeMillis() / 1000;
        String today = photo(dir, "today.jpg", now - 3600);
        photo(dir, "old.jpg", now - 2 * 86400 - 60);
        Utility.setPreferenceString(activity, "pref_photo_all_new", "1");
        Utility.setPreferenceString(activity, "pref_photo_all_new_duration", "1");

        assertEquals(Arrays.asList(today), manager("2", dir.getPath()).photoPaths);
    }

    @Test
    public void orderModesNameDateFolderAndRandom() throws Exception {
        File d1 = tmp.newFolder("d1");
        File d2 = tmp.newFolder("d2");
        String b = photo(d1, "b.jpg", 1000);
        String upperC = photo(d1, "C.jpg", 3000);
        String a = photo(d1, "a.jpg", 2000);
        String x = photo(d2, "x.jpg", 500);
        String[] folders = {d2.getPath(), d1.getPath()};

        // C.jpg comes before a.jpg, so name order is case-sensitive, with upper case first; d1's
        // photos come before d2's x.jpg even though d2 is listed first.
        assertEquals("2 = by name", Arrays.asList(upperC, a, b, x), manager("2", folders).photoPaths);
        // Ascending file time: x 500, b 1000, a 2000, C 3000.
        assertEquals("3 = by date", Arrays.asList(x, b, a, upperC), manager("3", folders).photoPaths);
        // d1's photos, by time, come before d2's x.jpg, even though photolist.txt lists d2 first.
        assertEquals("4 = by folder, then date", Arrays.asList(b, a, upperC, x), manager("4", folders).photoPaths);
        List<String> random = new ArrayList<>(manager("1", folders).photoPaths);
        // Random order is compared as a set: only that the same four photos appear, not where.
        assertEquals("1 = random, same photos", new HashSet<>(Arrays.asList(a, b, upperC, x)), new HashSet<>(random));
    }

    @Test
    public void photosWithAndWithoutAnExifDateSortOnOneTimeline() throws Exception {
        File dir = tmp.newFolder("p");
        // taken 2001 (file time 2004), file time 2002 with no EXIF date, taken 2003 (file time 2000)
        File a = TestImages.jpeg(new File(dir, "a.jpg"), "2001:01:01 12:00:00");
        a.setLastModified(1072915200000L);
        String b = photo(dir, "b.jpg", 1009843200L);
        File c = TestImages.jpeg(new File(dir, "c.jpg"), "2003:01:01 12:00:00");
        c.setLastModified(946684800000L);

        List<String> timeline = Arrays.asList(a.getPath(), b, c.getPath());
        // The EXIF date wins over the file time when both are present: a's EXIF date is earlier
        // than b's file time, and c's is later even though c's file time is the earliest of the
        // three.
        assertEquals("3 = by date", timeline, manager("3", dir.getPath()).photoPaths);
        assertEquals("4 = by folder, then date", timeline, manager("4", dir.getPath()).photoPaths);
    }

    @Test
    public void steppingWrapsAndAddingOrDeletingKeepsTheCurrentPhoto() throws Exception {
        File dir = tmp.newFolder("p");
        String a = photo(dir, "a.jpg", 1000);
        String b = photo(dir, "b.jpg", 1000);
        String c = photo(dir, "c.jpg", 1000);
        // Three single-file lines in name order, so the show starts at a.
        SyncManager m = manager("2", a, b, c);

        assertEquals(a, m.getCurrentPhoto());
        // Going back from the first photo wraps to the last.
        assertEquals(c, m.previousPhoto());
        assertEquals("past the last photo the show starts over", a, m.nextPhoto());
        assertEquals(b, m.nextPhoto());

        // Deletes b, the current photo; the following nextPhoto gives c, so the position does not
        // skip a photo.
        m.deleteCurrentImage();
        assertEquals("after deleting b the next photo is c", c, m.nextPhoto());
        // photolist.txt is rewritten without the deleted path, while the other two lines remain.
        String saved = new String(java.nio.file.Files.readAllBytes(activity.getFileStreamPath("photolist.txt").toPath()));
        assertFalse("the deleted photo leaves photolist.txt", saved.contains(b));
        assertTrue(saved.contains(a) && saved.contains(c));

        // Five inserts at random positions; whatever index they land at, the current photo stays
        // c.
        for (int i = 0; i < 5; i++) m.addPhotoAtRandom(tmp.getRoot() + "/new" + i + ".jpg");
        assertEquals("photos added at random keep the current one", c, m.getCurrentPhoto());
    }

    @Test
    public void intervalTableSetsSecondsAndTransitionLength() throws Exception {
        activity.displayController = manager("2");
        // Each row maps a setting value to interval seconds. For example, "8" gives
        // intervalSeconds 10 and a transition DURATION of 10 * 1000 + 2000 = 12000 ms.
        String[][] table = {{"1", "3"}, {"8", "10"}, {"11", "60"}, {"14", "600"}, {"20", "86400"}};
        for (String[] row : table) {
            SideFragmentSettingHelper.setPhotoAnimationDuration(activity, new TextView(activity), row[0]);
            int seconds = Integer.parseInt(row[1]);
            // setPhotoAnimationDuration reaches SyncManager through the activity's
            // displayController, which is why it is assigned above.
            assertEquals(row[0], seconds, activity.displayController.intervalSeconds);
            assertEquals(row[0], seconds * 1000 + 2000, TransitionAnimations.DURATION);
        }
    }

    @Test
    public void animationEndEmptiesOnlyTheViewThatLeftAndAnEmptyShowStops() throws Exception {
        SyncManager m = manager("2");
        // current is the switcher view that stays, and left is the one that was animated out.
        ImageView current = activity.switcherView;
        ImageView left = activity.switcherView2;
        current.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        left.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        // Ending the animation on the current view keeps its drawable, while ending it on the view
        // that left clears the drawable and hides it with GONE. The switcher fields are not
        // swapped.
        m.onImageAnimationEnd(current);
        m.onImageAnimationEnd(left);
        assertSame(current, activity.switcherView);
        assertTrue(current.getDrawable() != null);
        assertNull(left.getDrawable());
        assertEquals(View.GONE, left.getVisibility());

        // running is set by hand, since this list is empty and the show was never started.
        m.running = true;
        m.onSlideShowEnd();
        assertFalse(m.running);
    }
}
