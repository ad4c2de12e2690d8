/*
 * End-to-end and state tests for Facebook photo sync. The first test seeds the album selection
 * database the way the chooser stores it. Check state 1 means fully checked and 2 means partly
 * checked. The test then runs the chooser's sync and inspects the downloaded files. Next it
 * deletes them, closes the chooser, and hands MainActivity the result, so the frame syncs again
 * and the slideshow shows every photo. The other tests read the tagged-photo request limit from
 * the SDK's request log, and drive applyChangesToDB to see how album choices are rolled up into
 * the "me" row.
 */
package com.drarinor.socialframe.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AlbumDatabaseAdapter;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

@RunWith(RobolectricTestRunner.class)
public class FacebookPhotoSyncTest {

    @After
    public void end() throws InterruptedException {
        Started.endAll();
    }

    /**
     * The album chooser's sync downloads the chosen album, photo and tagged photos; once the
     * chooser is closed, the frame's own sync does the same, and the slideshow shows them in turn.
     */
    @Test
    public void chooserSyncDownloadsTheChosenPhotosIntoTheSlideshow() throws Exception {
        // no photos chosen yet
        RuntimeEnvironment.getApplication().openFileOutput("photolist.txt", 0).close();
        // Started with an empty photo list, the frame has nothing to show until a sync delivers
        // photos.
        MainActivity activity = FacebookTestSupport.startSignedIn();
        // A 1-second interval lets the slideshow cycle through nine photos quickly.
        activity.displayController.setIntervalSeconds(1);
        AlbumDatabaseAdapter selection = new AlbumDatabaseAdapter(activity);
        selection.open();
        // as the chooser keeps them: one album, one photo of another album, the tagged photos
        selection.addFile(2, "me");
        selection.addFile(1, "me/1002");
        selection.addFile(2, "me/1001");
        selection.addFile(1, "me/1001/2002");
        selection.addFile(1, "photos_of_you");
        selection.close();

        // The button starts the chooser for a result. The shadow keeps that intent so the same one
        // can launch the chooser and receive its result.
        activity.findViewById(R.id.btn_album_fb).performClick();
        ShadowActivity.IntentForResult albums = shadowOf(activity).getNextStartedActivityForResult();
        AlbumActivity chooser = Started.setup(AlbumActivity.class, albums.intent);
        Started.waitFor(() -> chooser.adapter != null);
        chooser.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync));
        // Nine photos: the five of album 1002, the one photo from 1001, and three tagged photos.
        Started.waitFor(() -> "Finished: 9 photo(s) updated".equals(ShadowToast.getTextOfLatestToast()));
        File album = new File(PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Album-Test_User");
        // Album files share one folder named after the user, so the six album photos land
        // together.
        assertEquals(6, album.list().length);
        // Each file name is the photo's path with "/" replaced by "_".
        assertTrue(new File(album, "me_1001_2002.jpg").exists());
        assertTrue(new File(album, "me_1002_2103.jpg").length() > 0);
        assertTrue(new File(PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Tag-Test_User/2102.jpg").exists());

        List<String> photos = new ArrayList<>();
        for (File folder : new File(PreferenceKeys.PATH_IMAGE_SAVE_FB_ME).listFiles()) {
            for (String name : folder.list()) {
                photos.add(new File(folder, name).getPath());
            }
        }
        // Collected across all folders, the six album photos and three tagged photos give nine
        // paths.
        assertEquals(9, photos.size());

        // closed, as if without its own Sync: the frame, still on its logo, syncs them and shows them
        TestImages.deleteTree(new File(PreferenceKeys.PATH_IMAGE_SAVE_FB_ME));
        assertNull(activity.displayController.getCurrentPath());
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Delivering RESULT_OK to MainActivity is what triggers the frame's sync.
        shadowOf(activity).receiveResult(albums.intent, Activity.RESULT_OK, null);
        // Waits until every expected path has appeared in the slideshow.
        List<String> shown = Started.shown(activity, seen -> seen.containsAll(photos));
        assertTrue(shown.containsAll(photos));
        // The progress bar is hidden once the frame's sync finishes.
        assertEquals(View.GONE, activity.fbFragment.progressBar.getVisibility());
    }

    /** The stored index picks the number of tagged photos asked for; anything else asks for 100. */
    @Test
    public void taggedPhotoCountComesFromTheStoredIndex() throws Exception {
        FacebookTestSupport.signIn();
        AlbumActivity chooser = Started.setup(AlbumActivity.class);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
        String[] stored = {"0", "5", "x"};
        // Index "0" asks for 30, "5" asks for 500, and the unparsable "x" falls back to 100.
        String[] limits = {"limit=30", "limit=500", "limit=100"};
        for (int i = 0; i < stored.length; i++) {
            Utility.setPreferenceString(chooser, "pref_fb_sync_number", stored[i]);
            // Clearing the log each round ensures the match below comes from this round's request.
            ShadowLog.reset();
            chooser.manager.fetchTaggedPhotos();
            String limit = limits[i];
            // The request URL appears in the SDK's request log only because debug mode and
            // REQUESTS logging were turned on above.
            assertTrue(ShadowLog.getLogsForTag("FacebookSDK.Request").stream().anyMatch(l -> l.msg.contains("/me/photos?") && l.msg.contains(limit)));
        }
    }

    /** Every album checked marks "My albums" checked; some checked mark it partial; none clear it. */
    @Test
    public void albumChoicesDecideTheStateOfMyAlbums() throws Exception {
        FacebookTestSupport.signIn();
        AlbumActivity chooser = Started.setup(AlbumActivity.class);
        Started.waitFor(() -> chooser.adapter != null);
        // Sets the chooser to the albums level under "me" directly, without clicking through.
        chooser.level = 2;
        chooser.currentPath = "me";
        chooser.items = chooser.manager.graphParser.parseAlbums(new JSONObject("{\"data\":[{\"id\":\"1\",\"name\":\"A\",\"count\":1},"
                + "{\"id\":\"2\",\"name\":\"B\",\"count\":1},{\"id\":\"3\",\"name\":\"C\",\"count\":1}]}"), "me");

        check(chooser, 1, 1, 1);
        // All three albums checked collapse into one fully checked "me" row.
        assertEquals(Map.of("me", 1), rows(chooser));
        check(chooser, 1, 0, 1);
        // With some albums checked, "me" becomes partial and each checked album keeps its own row.
        assertEquals(Map.of("me", 2, "me/1", 1, "me/3", 1), rows(chooser));
        check(chooser, 0, 0, 0);
        // With none checked, every row is removed, including "me".
        assertEquals(Map.of(), rows(chooser));

        // album 1 unchecked keeps the rows of album 12, whose id begins with the same digit
        chooser.items = chooser.manager.graphParser.parseAlbums(new JSONObject("{\"data\":[{\"id\":\"1\",\"name\":\"A\",\"count\":1},"
                + "{\"id\":\"12\",\"name\":\"B\",\"count\":2}]}"), "me");
        // Seeds rows under album 12 so the test can see whether unchecking album 1 removes them.
        chooser.manager.database.addFile(2, "me/12");
        chooser.manager.database.addFile(1, "me/12/5");
        check(chooser, 0, 2);
        // Album 12 stays partial with its chosen photo, and "me" stays partial.
        assertEquals(Map.of("me", 2, "me/12", 2, "me/12/5", 1), rows(chooser));
    }

    private static void check(AlbumActivity chooser, int... states) {
        for (int i = 0; i < states.length; i++) {
            ((ArrayList<AlbumEntry>) chooser.items).get(i).checkState = states[i];
        }
        // applyChangesToDB must report success after every change.
        assertTrue(chooser.manager.applyChangesToDB());
    }

    /**
     * Reads the whole selection table into a map of path to check state.
     */
    private static Map<String, Integer> rows(AlbumActivity chooser) {
        Map<String, Integer> rows = new HashMap<>();
        Cursor cursor = chooser.manager.database.fetchAllFiles();
        while (cursor.moveToNext()) {
            rows.put(cursor.getString(cursor.getColumnIndex("path")), cursor.getInt(cursor.getColumnIndex("check_tri_state")));
        }
        cursor.close();
        return rows;
    }
}
