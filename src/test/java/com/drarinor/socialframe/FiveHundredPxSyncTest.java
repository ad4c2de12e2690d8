package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.prefs.ImageRecord;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import com.drarinor.socialframe.FileManager.TestImages;
import stub.StubServer;

/** The 500px sync (requestRefresh(2)) against the photo service's stand-in. */
@RunWith(RobolectricTestRunner.class)
// the JDK's own TLS talks to the stand-in
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FiveHundredPxSyncTest {
    private MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // no photos of earlier tests: synced ones, Facebook's and Twitter's
        TestImages.deleteTree(new File(PreferenceKeys.PATH_IMAGE_500PX));
        TestImages.deleteTree(new File(PreferenceKeys.PATH_SOCIAL_FRAME));
    }

    private void sync(String choice) throws InterruptedException {
        Utility.setPreferenceString(activity, "pref_sm_500px", choice);
        activity.requestRefresh(2);
        // Joins every live thread named FiveHundredPxSync, waiting up to 30 seconds each. Files
        // are read only after the sync has written them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("FiveHundredPxSync".equals(thread.getName())) {
                thread.join(30000);
            }
        }
    }

    private static String[] saved() {
        return new File(PreferenceKeys.PATH_IMAGE_500PX).list();
    }

    @Test
    public void slideshowShowsTheSyncedPhotosWithTitleDescriptionAndPhotographerLink() throws Exception {
        // a new user's first start, with no photos: the show ends on the logo
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "pref_animation_order", "2");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        activity = Started.setup(MainActivity.class);
        activity.displayController.setIntervalSeconds(1);
        // With no photos yet, the show stops on the logo. The sync below must start it again.
        Started.waitFor(() -> activity.displayController.stopped);
        sync("1");
        List<String> synced = new ArrayList<>();
        for (String name : saved()) {
            synced.add(PreferenceKeys.PATH_IMAGE_500PX + name);
        }
        Collections.sort(synced);

        // the show starts again with them, each in turn, and they are still there once the list has gone round
        List<String> shown = Started.shown(activity, seen -> Collections.indexOfSubList(seen, synced) >= 0);
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, synced) >= 0);

        // what the info dialog shows: the photo's title, description and photographer
        SyncManager manager = new SyncManager(activity);
        String path = synced.get(0);
        // Decoding the path makes it the manager's current image, which getCurrentImageInfo then
        // reports.
        assertTrue(manager.decodeBitmap(path) != null);
        ImageRecord info = manager.getCurrentImageInfo();
        Map<String, String[]> photos = new HashMap<>();
        for (String line : StubServer.data("fivehundredpx.txt")) {
            photos.put(line.split("\\|")[0], line.split("\\|", -1));
        }
        String[] photo = photos.get(new File(path).getName().replace(".ellev", ""));
        assertEquals(photo[1], info.title);
        assertEquals(photo[2], info.url);
        assertEquals(photo[3], info.path);
        new PhotographerLinkListener(new PhotoMenu(activity), info, new TextView(activity)).onClick(null);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://500px.com/" + photo[4], link.getData().toString());
    }

    @Test
    public void countFollowsTheChoiceAndANewSyncReplacesTheOlderPhotos() throws Exception {
        // The activity is only constructed, not taken through its lifecycle. Giving it a
        // SyncManager as display controller lets requestRefresh run without a slideshow.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.displayController = new SyncManager(activity);
        int[] counts = {10, 20, 30, 50};
        // Choices go from 4 down to 1: 50, 30, 20, then 10 files. Each smaller count shows that
        // the newer sync replaced the larger set instead of adding to it.
        for (int choice = 4; choice >= 1; choice--) {
            sync("" + choice);
            assertEquals(counts[choice - 1], saved().length);
        }
        // the ten kept are the first ten the service lists
        assertTrue(new File(PreferenceKeys.PATH_IMAGE_500PX, "1001.ellev").exists());
        assertTrue(new File(PreferenceKeys.PATH_IMAGE_500PX, "1010.ellev").exists());
    }
}
