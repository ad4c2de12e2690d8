/*
 * Tests for AlbumActivity, the chooser that walks Facebook photos by level: 0 is the main menu, 1
 * is photos of you, 2 is my albums, 3 is one album's photos. Each test signs in through
 * FacebookTestSupport. It opens the chooser with Started and waits on the chooser's level and
 * items fields, because loading finishes asynchronously. Rows are built through the adapter and
 * clicked directly. Back key presses climb levels, and at level 0 they finish the activity with
 * RESULT_OK. Reopening the chooser shows the choice made earlier.
 */
package com.drarinor.socialframe.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Before
    public void signIn() throws Exception {
        FacebookTestSupport.signIn();
    }

    @After
    public void end() throws InterruptedException {
        Started.endAll();
    }

    /** Main menu, photos of you, albums with cover and count, an album's photos; the choice is kept. */
    @Test
    public void chooserShowsAlbumsAndPhotosAndKeepsTheChoice() throws Exception {
        AlbumActivity chooser = open();
        assertEquals("Photos of you", text(row(chooser, 0), R.id.txt_folder));
        row(chooser, 0).findViewById(R.id.img_thumb).performClick();
        Started.waitFor(() -> chooser.level == 1 && chooser.items.size() == 3);
        // Photos of you show no checkbox on their rows.
        assertEquals(View.GONE, row(chooser, 0).findViewById(R.id.img_checkbox_f).getVisibility());
        back(chooser);
        // Back from level 1 returns to the two-row main menu.
        Started.waitFor(() -> chooser.level == 0 && chooser.items.size() == 2);

        // Row 1 of the main menu opens my albums (level 2).
        row(chooser, 1).findViewById(R.id.img_thumb).performClick();
        // The album without photos is left out; the covers come from one batch of lookups.
        Started.waitFor(() -> chooser.level == 2 && chooser.items.size() == 3
                && chooser.items.stream().allMatch(a -> a.thumbUrl.startsWith("https://scontent.xx.fbcdn.net/v/")));
        assertEquals("Holiday", text(row(chooser, 0), R.id.txt_folder));
        assertEquals("(3)", text(row(chooser, 0), R.id.txt_count));
        // Counts appear in parentheses, e.g. "(5)" for the second album.
        assertEquals("(5)", text(row(chooser, 1), R.id.txt_count));
        assertEquals("https://scontent.xx.fbcdn.net/v/2001_240x320.jpg", chooser.items.get(0).thumbUrl);
        // Checks the first album as a whole. This is later expected to show "My albums" as partly
        // checked.
        row(chooser, 0).findViewById(R.id.img_checkbox).performClick();

        row(chooser, 1).findViewById(R.id.img_thumb).performClick();
        Started.waitFor(() -> chooser.level == 3 && chooser.items.size() == 5);
        // A photo's path joins the album path and the photo id with "/".
        assertEquals("me/1002/2101", chooser.items.get(0).path);
        back(chooser);
        Started.waitFor(() -> chooser.level == 2 && chooser.items.size() == 3);
        back(chooser);
        Started.waitFor(() -> chooser.level == 0 && chooser.items.size() == 2);
        // One of the three albums is checked, so the "My albums" row shows the partial mark.
        assertShows(row(chooser, 1), R.id.img_checkbox, R.drawable.check_mid);
        back(chooser);
        // Back at level 0 closes the chooser with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());

        // A fresh chooser shows the same marks, so the choice outlives the activity.
        AlbumActivity again = open();
        assertShows(row(again, 1), R.id.img_checkbox, R.drawable.check_mid);
        row(again, 1).findViewById(R.id.img_thumb).performClick();
        Started.waitFor(() -> again.level == 2 && again.items.size() == 3);
        assertShows(row(again, 0), R.id.img_checkbox, R.drawable.check_on);
        assertShows(row(again, 1), R.id.img_checkbox, R.drawable.check_off);
    }

    /** 400 with code 100 reads as a network error, 503 as busy, anything else as a Facebook error. */
    @Test
    public void graphErrorsShowTheirMessages() throws Exception {
        AlbumActivity chooser = open();
        chooser.showAlbum("9999");
        Started.waitFor(() -> chooser.getString(R.string.error_network).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        chooser.showAlbum("1004");
        Started.waitFor(() -> chooser.getString(R.string.error_busy).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The revoked token makes the next Graph call fail with an error that is neither of the
        // two above.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("revoked", com.facebook.FacebookSdk.getApplicationId(), "10001",
                null, null, null, null, null, null, null));
        chooser.showMyAlbums();
        Started.waitFor(() -> chooser.getString(R.string.error_facebook).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Once an error is shown, no progress dialog is left behind.
        assertEquals(null, chooser.progressDialog);
    }

    private static AlbumActivity open() throws Exception {
        AlbumActivity chooser = Started.setup(AlbumActivity.class);
        // The main menu is loaded once the adapter holds its two rows.
        Started.waitFor(() -> chooser.adapter != null && chooser.adapter.getCount() == 2);
        return chooser;
    }

    private static View row(AlbumActivity chooser, int position) {
        // Builds a fresh row view (convertView null), so clicks on it go through the adapter's
        // listeners, not an on-screen view.
        return chooser.adapter.getView(position, null, chooser.gridView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertShows(View row, int id, int drawable) {
        // getCreatedFromResId tells which drawable resource the image was set from.
        assertEquals(drawable, shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private static void back(AlbumActivity chooser) {
        chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
