/*
 * Runs the Twitter panel against StubServer's Twitter answers, on activities started and ended
 * through Started so no fetch outlives its test. signedIn writes the account preferences before
 * startup and waits until the fetched timeline holds tweet 5006. The cases cover browser sign-in
 * and account removal, timeline order and unread marking, posting, the row menu with reply and
 * links, photo downloads into the Twitter folder, and the panel's container.
 */
package com.drarinor.socialframe.Twitter;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import stub.StubServer;

/** The Twitter panel's jobs, against the Twitter stand-in of stubs/server (twitter.txt). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TwitterJobsTest {

    /**
     * The server starts once for the whole class, before any activity is created.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void device() {
        // A device always holds the sticky battery state, which the settings panel reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
    }

    @After
    public void end() throws InterruptedException {
        // A fetch still running would count its tweets into the next test's unread count.
        Started.endAll();
    }

    /** Behind sign-in: the access token that twitter.txt has issued to its account. */
    private static MainActivity signedIn() throws InterruptedException {
        // Written before the activity is set up, so it starts signed in and fetches at once.
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "access_token", "1001-standin-access");
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "access_secret", "standin-access-secret");
        Utility.setPreferenceString(RuntimeEnvironment.getApplication(), "account_valid", "1");
        MainActivity activity = Started.setup(MainActivity.class);
        // indexOf returns -1 while the panel or its list is still null, so polling can start
        // before the fragment has loaded.
        waitFor(() -> indexOf(activity.twitterFragment, 5006) >= 0);
        return activity;
    }

    @Test
    public void signInThroughTheBrowserAndRemoveTheAccount() throws Exception {
        MainActivity first = Started.setup(MainActivity.class);
        // Authorization finishes this activity and starts a browser intent, which is read after
        // waiting for isFinishing.
        first.settingsFragment.twitterManager.startAuthorization();
        waitFor(first::isFinishing);
        // getNextStartedActivity removes the intent from the queue, so a second call would not
        // return it again.
        Uri authorize = shadowOf(first).getNextStartedActivity().getData();
        assertEquals("/oauth/authorize", authorize.getPath());

        // The browser step: the sign-in page sends the browser on to the callback.
        HttpURLConnection browser = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        // With redirects off, the 302 and its Location header are read directly instead of
        // following to the app's callback URI.
        browser.setInstanceFollowRedirects(false);
        assertEquals(302, browser.getResponseCode());
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")));
        // The callback opens a second activity, as the browser would, and that activity completes
        // the sign-in from the intent's data.
        MainActivity second = Started.setup(MainActivity.class, callback);
        // account_valid is stored in the background before the check's result reaches the panel.
        TextView summary = second.findViewById(R.id.tv_tw_add_account);
        waitFor(() -> summary.getText().toString().contains("framefan"));
        assertEquals("1", Utility.getPreferenceString(second, "account_valid", null));
        assertEquals("framefan", Utility.getPreferenceString(second, "screen_name", null));

        // Removal works without waiting on the looper: the preferences, the summary text and the
        // connect layout are checked straight after the call.
        second.settingsFragment.twitterManager.removeTwitterAccount();
        assertNull(Utility.getPreferenceString(second, "account_valid", null));
        assertNull(Utility.getPreferenceString(second, "access_token", null));
        assertEquals(second.getString(R.string.preference_tw_summary_not_authorized), summary.getText().toString());
        assertEquals(View.VISIBLE, second.twitterFragment.connectLayout.getVisibility());
    }

    @Test
    public void openingThePanelShowsTheTimelineNewestFirstAndScrollingMarksItRead() throws Exception {
        MainActivity activity = signedIn();
        SideFragmentTw panel = activity.twitterFragment;
        // Checks each pair in turn, so timestamps may be equal but never rise down the list.
        for (int i = 1; i < panel.tweets.size(); i++) {
            assertTrue(panel.tweets.get(i - 1).createdAt >= panel.tweets.get(i).createdAt);
        }
        TextView badge = activity.findViewById(R.id.custom_menu_item_tw_new);
        // On the first fetch every tweet is new, so the badge shows the full list size.
        assertEquals(String.valueOf(panel.tweets.size()), badge.getText().toString());
        assertTrue(panel.tweets.get(0).unread);

        // The scroll follows a touch on the list, as a user's scroll would; it reports row 0
        // first, one row visible, and the full count.
        panel.listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        panel.listView.onScroll(panel.listView, 0, 1, panel.tweets.size());
        assertEquals(0, SideFragmentTw.unreadCount);
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(!panel.tweets.get(0).unread);
    }

    @Test
    public void aNewTweetIsPostedAndShownAndARowOffersReplyAndLinks() throws Exception {
        MainActivity activity = signedIn();
        SideFragmentTw panel = activity.twitterFragment;
        panel.newTweetButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_tw_edittext)).setText("Hello from the frame");
        // The text has 20 characters, and 140 - 20 = 120.
        assertEquals("120", ((TextView) dialog.findViewById(R.id.dialog_tw_counter)).getText().toString());
        dialog.findViewById(R.id.dialog_tw_tweet).performClick();
        // The posted tweet must reach the top of the list, where the newest sits.
        waitFor(() -> panel.tweets.get(0).text.equals("Hello from the frame"));
        assertEquals("framefan", panel.tweets.get(0).userName);

        // alice's sunset tweet carries a link: its menu has Reply and the link.
        int row = indexOf(panel, 5004);
        // The row's view comes from the adapter, and the click uses the row index as both position
        // and id.
        panel.listView.performItemClick(panel.adapter.getView(row, null, panel.listView), row, row);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem link = popup.getMenu().getItem(1);
        assertEquals("http://example.com/sunset", link.getTitle().toString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(link);
        // Choosing the link item starts an activity whose data is exactly that link.
        assertEquals(Uri.parse("http://example.com/sunset"), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.tw_reply));
        EditText reply = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tw_edittext);
        // The reply dialog is filled with "@", the author's screen name and a space.
        assertEquals("@alice ", reply.getText().toString());
    }

    @Test
    public void tweetedPhotosAreDownloadedIntoTheTwitterFolder() throws Exception {
        // The folders' paths are fixed once per run, so earlier tests' photos are cleared first.
        TestImages.deleteTree(new File(PreferenceKeys.PATH_SOCIAL_FRAME));
        TestImages.deleteTree(new File(PreferenceKeys.PATH_IMAGE_500PX));
        MainActivity activity = signedIn();
        // Each of 5002, 5004 and 5006 must arrive as a non-empty file named by its id.
        for (long id : new long[] {5002, 5004, 5006}) {
            File photo = new File(PreferenceKeys.PATH_IMAGE_SAVE_TW + id + ".jpg");
            waitFor(() -> photo.length() > 0);
        }
        // Tweet 5001 never gets a file.
        assertTrue(!new File(PreferenceKeys.PATH_IMAGE_SAVE_TW + "5001.jpg").exists());
        // the frame, with no other photos, shows them
        waitFor(() -> activity.displayController.getCurrentPath() != null);
        assertTrue(activity.displayController.getCurrentPath().startsWith(PreferenceKeys.PATH_IMAGE_SAVE_TW));

        File gone = new File(PreferenceKeys.PATH_IMAGE_SAVE_TW + "gone.jpg");
        // downloadFile returns false and leaves no file behind when the server has nothing at that
        // path.
        assertFalse("a photo the server no longer has is no download", Utility.downloadFile("http://pbs.twimg.com/media/gone.jpg", gone.getPath()));
        assertFalse(gone.exists());
    }

    @Test
    public void thePanelOpensInAContainerThatTheFragmentManagerFills() throws Exception {
        MainActivity activity = Started.setup(MainActivity.class);
        SideFragmentTw panel = new SideFragmentTw();
        // commitNow runs the transaction at once, so the fragment's view exists when the next line
        // reads it.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.side_fragment_layout, panel).commitNow();
        assertEquals(activity.findViewById(R.id.side_fragment_layout), panel.getView().getParent());
    }

    /**
     * Linear search by tweet id; -1 when the panel, its list or the id is missing.
     */
    static int indexOf(SideFragmentTw panel, long tweetId) {
        for (int i = 0; panel != null && panel.tweets != null && i < panel.tweets.size(); i++) {
            if (panel.tweets.get(i).tweetId == tweetId) {
                return i;
            }
        }
        return -1;
    }
}
