/*
 * Robolectric tests of the folder-and-photo picker, run on the camera and save folders that the
 * @Before method writes. Each test opens the picker and waits for its storage scan. It then drives
 * rows through the adapter's getView, key events and popup menus, and checks the grid, the check
 * states and what lands in the slideshow database. Scans and folder loads run off the main thread,
 * so the helpers poll with waitFor. Before a back press they reset the flag that the scan sets, so
 * each wait tracks a fresh scan.
 */
package com.drarinor.socialframe.FileManager;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import app.prefs.FileDatabaseAdapter;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

/**
 * The picker on folders made here: the camera folder (a.jpg, b.jpg, c.png) and the app's save
 * folder (s.jpg). Under Robolectric the storage-root scan finds nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerThumbnailViewTest {

    private File camera;
    private File save;

    @Before
    public void makeFolders() throws Exception {
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath();
        // The storage root is the external files path cut at "Android/". For example,
        // "/x/Android/data/p/files" gives "/x/DCIM/Camera".
        camera = new File(files.substring(0, files.indexOf("Android/")) + "DCIM/Camera");
        // b.jpg is written before a.jpg, so the first test's check that a.jpg is the thumbnail
        // shows that names are sorted, not taken in write order.
        TestImages.jpeg(new File(camera, "b.jpg"), null);
        TestImages.jpeg(new File(camera, "a.jpg"), null);
        TestImages.jpeg(new File(camera, "c.png"), null);
        // Clearing the tree first removes folders and choices left by earlier tests, so the root
        // lists only these two folders.
        TestImages.deleteTree(new File(PreferenceKeys.PATH_SOCIAL_FRAME));
        save = new File(PreferenceKeys.PATH_IMAGE_SAVE);
        TestImages.jpeg(new File(save, "s.jpg"), null);
    }

    @After
    public void end() throws InterruptedException {
        Started.endAll();
    }

    @Test
    public void rootListsImageFoldersWithFirstImageNameCountAndCheck() throws Exception {
        FileManagerThumbnailView view = open();

        // Two rows: the camera folder and the save folder.
        assertEquals(2, view.gridView.getAdapter().getCount());
        FileItem item = view.mainDirList.get(find(view, camera));
        assertEquals(new File(camera, "a.jpg").getPath(), item.thumbnailPath);
        View row = row(view, camera);
        assertEquals("Camera", text(row, R.id.txt_folder));
        // The count includes c.png, so a file counts by being listed here, whatever its extension.
        assertEquals("(3)", text(row, R.id.txt_count));
        assertShows(row, R.id.img_checkbox, R.drawable.check_off);
        assertShows(row, R.id.img_special_icon, R.drawable.file_camera);
        assertShows(row(view, save), R.id.img_special_icon, R.drawable.file_socialframe);
    }

    /** A recycled row of the other layout, or of another folder while a folder opens, is bound to its own item. */
    @Test
    public void recycledRowsAreBoundToTheirOwnItem() throws Exception {
        FileManagerThumbnailView view = open();
        // A row inflated from the photo layout is passed as the recycled view for a folder
        // position. The adapter must still fill in the folder's name.
        View imageRow = view.getLayoutInflater().inflate(R.layout.file_manager_image, null);
        assertEquals("Camera", text(view.adapter.getView(find(view, camera), imageRow, view.gridView), R.id.txt_folder));

        View cameraRow = row(view, camera);
        // With searching set, the save folder's row is bound into the camera row. The old click
        // listener must not carry over.
        view.searching = true;
        View row = view.adapter.getView(find(view, save), cameraRow, view.gridView);
        assertFalse("no tap on it opens the camera folder", row.findViewById(R.id.img_thumb).hasOnClickListeners());

        view.searching = false;
        openFolder(view, camera);
        View folderRow = view.getLayoutInflater().inflate(R.layout.file_manager_thumb, null);
        // Position 1 in the opened camera folder is b.jpg, after a.jpg in name order.
        assertEquals("b.jpg", text(view.adapter.getView(1, folderRow, view.gridView), R.id.txt_image_f));
    }

    @Test
    public void choiceIsSavedOnLeavingAndIsWhatTheSlideshowShows() throws Exception {
        // the frame, with no photos chosen yet, opens the picker as the settings row does
        RuntimeEnvironment.getApplication().openFileOutput("photolist.txt", 0).close();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        MainActivity frame = Started.setup(MainActivity.class);
        // A one-second interval keeps the slideshow wait below short.
        frame.displayController.setIntervalSeconds(1);
        frame.settingsFragment.openPhotoPicker();
        ShadowActivity.IntentForResult picker = shadowOf(frame).getNextStartedActivityForResult();
        FileManagerThumbnailView view = Started.setup(FileManagerThumbnailView.class, picker.intent);
        waitForScan(view);
        RoboMenu menu = menu(view);
        // The first action_check checks every row, and the second unchecks them all again. This
        // leaves only the camera folder checked when back is pressed.
        view.onOptionsItemSelected(menu.findItem(R.id.action_check));
        assertShows(row(view, save), R.id.img_checkbox, R.drawable.check_on);
        view.onOptionsItemSelected(menu.findItem(R.id.action_check));
        assertShows(row(view, save), R.id.img_checkbox, R.drawable.check_off);

        row(view, camera).findViewById(R.id.img_checkbox).performClick();
        assertShows(row(view, camera), R.id.img_checkbox, R.drawable.check_on);
        // Pressing back at the root saves the choice and finishes the picker with RESULT_OK.
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(view::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        // A fully checked folder is stored as the folder's own path, not as its three photo paths.
        assertArrayEquals(new String[] {camera.getPath()}, slideshowPaths());

        // back in the frame, the show runs through the chosen photos, each in turn
        shadowOf(frame).receiveResult(picker.intent, Activity.RESULT_OK, null);
        List<String> chosen = Arrays.asList(new File(camera, "a.jpg").getPath(), new File(camera, "b.jpg").getPath(), new File(camera, "c.png").getPath());
        assertTrue(Started.shown(frame, seen -> seen.containsAll(chosen)).containsAll(chosen));
    }

    @Test
    public void openingAFolderListsItsPhotosAndBackReturnsToRoot() throws Exception {
        FileManagerThumbnailView view = open();
        openFolder(view, camera);

        assertEquals(3, view.gridView.getAdapter().getCount());
        assertEquals("a.jpg", text(view.adapter.getView(0, null, view.gridView), R.id.txt_image_f));
        assertEquals("c.png", text(view.adapter.getView(2, null, view.gridView), R.id.txt_image_f));

        back(view);
        assertTrue(view.atRoot);
        assertEquals(2, view.gridView.getAdapter().getCount());

        // a listed folder that has gone since: the grid then lists the remaining ones
        TestImages.deleteTree(save);
        row(view, save).findViewById(R.id.img_thumb).performClick();
        waitFor(() -> !view.atRoot);
        back(view);
        waitFor(() -> view.gridView.getAdapter().getCount() == 1 && view.gridView.getChildCount() == 1);
        assertEquals(camera.getPath(), view.mainDirList.get(0).path);
    }

    @Test
    public void longPressOnAPhotoDeletesRotatesSharesAndEdits() throws Exception {
        FileManagerThumbnailView view = open();
        openFolder(view, camera);
        File a = new File(camera, "a.jpg");

        // Item 2 rotates a.jpg. Its EXIF orientation is then 8, read back from the file itself.
        pick(view, 0, 2);
        assertEquals(8, new ExifInterface(a.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        pick(view, 0, 3);
        // Share and edit are started wrapped, and the real intent is carried in EXTRA_INTENT, as a
        // chooser does.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpg", share.getType());
        pick(view, 0, 4);
        Intent edit = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());

        // Delete is last, because it shifts positions. Once a.jpg is gone, b.jpg moves to position
        // 0 and two photos remain.
        pick(view, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !a.exists() && view.gridView.getAdapter().getCount() == 2);
        assertEquals("b.jpg", text(view.adapter.getView(0, null, view.gridView), R.id.txt_image_f));
    }

    @Test
    public void longPressOnAFolderDeletesItsImages() throws Exception {
        FileManagerThumbnailView view = open();
        row(view, camera).findViewById(R.id.img_thumb).performLongClick();
        // Item id 1 is delete. The camera folder's menu has no such item, while the save folder's
        // does.
        assertNull("the camera folder offers no delete", ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(1));

        row(view, save).findViewById(R.id.img_thumb).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the save folder's images removes the folder and its row, and leaves the camera
        // folder's photos untouched.
        waitFor(() -> !save.exists() && view.gridView.getAdapter().getCount() == 1);
        assertTrue(new File(camera, "a.jpg").exists());
    }

    @Test
    public void facebookItemOpensTheAlbumChooserOnlyWhenSignedIn() throws Exception {
        // The SDK is given an app id and client token so that AccessToken can be set without a
        // real app configuration.
        FacebookSdk.setApplicationId("1234");
        FacebookSdk.setClientToken("client");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        AccessToken.setCurrentAccessToken(null);
        // With no token, the Facebook item at menu index 2 is hidden.
        assertFalse(menu(open()).getItem(2).isVisible());

        // A token with the user_photos permission makes the item visible. Choosing it starts
        // AlbumActivity with request code 2.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234", "10001", Arrays.asList("user_photos"),
                null, null, AccessTokenSource.TEST_USER, null, null, null));
        FileManagerThumbnailView view = open();
        RoboMenu menu = menu(view);
        assertTrue(menu.getItem(2).isVisible());
        view.onOptionsItemSelected(menu.getItem(2));
        ShadowActivity.IntentForResult started = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(AlbumActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    /** A photo checked in a folder makes the folder partial; a checked folder checks its photos. */
    @Test
    public void checkStatePropagatesBetweenAFolderAndItsPhotos() throws Exception {
        FileManagerThumbnailView view = open();
        openFolder(view, camera);
        // Checking a.jpg inside the folder makes the folder's root box show the partial state, and
        // only a.jpg is stored.
        view.adapter.getView(0, null, view.gridView).findViewById(R.id.img_checkbox_f).performClick();
        back(view);
        assertShows(row(view, camera), R.id.img_checkbox, R.drawable.check_mid);
        assertArrayEquals("a partial folder gives only its checked photos", new String[] {new File(camera, "a.jpg").getPath()}, slideshowPaths());

        // Tapping the partial folder's box checks the whole folder. All three photos then show
        // checked, and the folder path replaces the single photo path.
        row(view, camera).findViewById(R.id.img_checkbox).performClick();
        openFolder(view, camera);
        for (int i = 0; i < 3; i++)
            assertShows(view.adapter.getView(i, null, view.gridView), R.id.img_checkbox_f, R.drawable.check_on);
        assertArrayEquals(new String[] {camera.getPath()}, slideshowPaths());

        // Unchecking b.jpg (position 1) splits the folder back into photo paths: a.jpg and c.png.
        // They are sorted here because the database order is not checked.
        view.adapter.getView(1, null, view.gridView).findViewById(R.id.img_checkbox_f).performClick();
        back(view);
        assertShows(row(view, camera), R.id.img_checkbox, R.drawable.check_mid);
        String[] paths = slideshowPaths();
        Arrays.sort(paths);
        assertArrayEquals(new String[] {new File(camera, "a.jpg").getPath(), new File(camera, "c.png").getPath()}, paths);
    }

    private FileManagerThumbnailView open() throws InterruptedException {
        FileManagerThumbnailView view = Started.setup(FileManagerThumbnailView.class);
        waitForScan(view);
        return view;
    }

    // StorageScanThread ends by setting the low-profile flag on the root layout.
    private static void waitForScan(FileManagerThumbnailView view) throws InterruptedException {
        waitFor(() -> view.findViewById(R.id.file_root_layout).getSystemUiVisibility() == 1);
    }

    private static void openFolder(FileManagerThumbnailView view, File folder) throws InterruptedException {
        row(view, folder).findViewById(R.id.img_thumb).performClick();
        // The wait ends only when the grid holds as many items as the folder has files. For the
        // camera folder that is 3.
        int count = folder.list().length;
        waitFor(() -> !view.atRoot && view.gridView.getAdapter().getCount() == count);
    }

    private static void back(FileManagerThumbnailView view) throws InterruptedException {
        // The flag is cleared first. Otherwise waitForScan would pass at once on the previous
        // scan's flag instead of waiting for the rescan that back starts.
        view.findViewById(R.id.file_root_layout).setSystemUiVisibility(0);
        view.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForScan(view);
    }

    // Long-presses the photo at position and picks a menu item: 1 delete, 2 rotate, 3 share, 4 edit.
    private static void pick(FileManagerThumbnailView view, int position, int itemId) {
        view.adapter.getView(position, null, view.gridView).findViewById(R.id.img_thumb_f).performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener must return true, showing that the picked item was handled.
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId)));
    }

    /**
     * A RoboMenu is filled by the activity's own create and prepare calls, so item visibility
     * reflects the current sign-in state.
     */
    private static RoboMenu menu(FileManagerThumbnailView view) {
        RoboMenu menu = new RoboMenu(view);
        view.onCreateOptionsMenu(menu);
        view.onPrepareOptionsMenu(menu);
        return menu;
    }

    /**
     * The database is opened only for this read and closed again, so it sees exactly what the
     * picker saved.
     */
    private static String[] slideshowPaths() {
        FileDatabaseAdapter db = new FileDatabaseAdapter(RuntimeEnvironment.getApplication());
        db.open();
        String[] paths = Utility.fetchAllFilePaths(db);
        db.close();
        return paths;
    }

    /**
     * Folder rows are matched by path, not by position, because the scan's order is not fixed. A
     * folder that is not listed fails the test.
     */
    private static int find(FileManagerThumbnailView view, File folder) {
        for (int i = 0; i < view.mainDirList.size(); i++)
            if (view.mainDirList.get(i).path.equals(folder.getPath()))
                return i;
        throw new AssertionError("not listed: " + folder);
    }

    private static View row(FileManagerThumbnailView view, File folder) {
        // A null convertView makes the adapter inflate a new row for each call.
        return view.adapter.getView(find(view, folder), null, view.gridView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Compares colours: each state's placeholder has its own, in both sizes (normal screens get the small ones).
    private static void assertShows(View row, int id, int drawable) {
        ImageView image = row.findViewById(id);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(colour(image.getContext().getDrawable(drawable)), colour(image.getDrawable()));
    }

    /**
     * Samples the centre pixel of the bitmap and returns it as hex. The cast fails if a drawable
     * is not a BitmapDrawable.
     */
    private static String colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }
}
