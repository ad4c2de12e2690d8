/*
 * Drives MainActivity through Robolectric the way a user would, and checks what the screen shows
 * and what it writes to files, settings and preferences. Each test prepares a photo folder and
 * preferences before launch() builds the activity. It then acts through touches, menu clicks,
 * dialogs and the back key, and polls the activity's displayController, menus and views with
 * waitFor. The slideshow and dismiss timers run off the test thread, so waits are bounded by time
 * rather than driven by idling the looper. Activity and static state are torn down after every
 * test, because SyncManager.IS_SLIDESHOW_MODE and SideMenu.sideFrameOpen outlive a single
 * activity.
 */
package com.drarinor.socialframe;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import app.prefs.FileDatabaseAdapter;
import app.prefs.Utility;
import com.drarinor.socialframefree.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import menu.SideMenu;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the main screen, each as a user does it on the running MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The Robolectric application of the current test, for files, preferences, the database and
     * shadows of popups and started activities.
     */
    private Application app;
    /**
     * The photo folder "trip" under the app's external files directory; choosePhotos fills it and
     * tests read paths back against it.
     */
    private File folder;
    /**
     * Set only by launch(); left null when a test never launches, so tearDown then has nothing to
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The content view of the latest popup window as of the last tap(), or null if no popup had
     * been shown; leftMenuIcon looks items up in it.
     */
    private View leftMenu;

    /**
     * Runs before every test, so each launch sees the same battery state, slideshow mode and
     * timing preferences unless a test overrides them first.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A sticky battery-changed broadcast reported as plugged in on AC, in place before launch
        // so that readers of the sticky intent find one.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // The flag is static, so a test that pauses the show would otherwise start the next test
        // paused.
        SyncManager.IS_SLIDESHOW_MODE = true;
        // 3 s a photo, in name order
        Utility.setPreferenceString(app, "pref_animation_duration", "1");
        Utility.setPreferenceString(app, "pref_animation_order", "2");
        // Photos go in a subfolder so that the folder path recorded by choosePhotos holds only
        // this test's images.
        folder = new File(app.getExternalFilesDir(null), "trip");
        folder.mkdirs();
    }

    /**
     * Destroys the activity before Started.endAll runs, so its pause, stop and destroy callbacks
     * still find it alive.
     */
    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Started.endAll();
    }

    // Touches go to the photo above the clock.

    /** Photos of a folder chosen in the picker: its selectedfile row and the saved photo list. */
    private void choosePhotos(int count) throws Exception {
        // Four colors, one per photo, so a count above four runs past the array; distinct colors
        // let colorOf tell the photos apart.
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < count; i++) {
            // A small 64x48 bitmap per photo, written as JPEG at quality 90 so that ExifInterface
            // can later read and write tags in the file.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        FileDatabaseAdapter db = new FileDatabaseAdapter(app);
        db.open();
        // Registers the folder in the same database whose removeFile the no-longer-chosen test
        // calls to unchoose it.
        db.addFile(1, folder.getPath());
        db.close();
        // Mode 0 is private and overwrites, so the saved photo list holds just the folder path
        // with no line break.
        try (PrintStream list = new PrintStream(app.openFileOutput("photolist.txt", 0))) {
            list.print(folder.getPath());
        }
    }

    private MainActivity launch() {
        // Starts from the package's launch intent, as the launcher would; setup() takes the
        // activity through create, start and resume to visible.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * The touch goes from fromX to toX at height 80 in three events 20 ms apart, with one move at
     * the midpoint; a lower toX is a swipe to the left.
     */
    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 80, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 80, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 80, 0));
    }

    /**
     * A single quick touch at (100, 80), 50 ms from down to up, on the photo area.
     */
    private void tap() {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 80, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 80, 0));
        // the tap is confirmed once no second tap can follow
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        // The menu a tap opens is a popup window, so its content view is taken from the latest
        // one; with no popup leftMenu becomes null and leftMenuIcon would fail.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        leftMenu = popup == null ? null : popup.getContentView();
    }

    /** The left menu's icon of the given item id (1 play, 2 rotate, 3 delete, 4 share, 5 info, 6 brightness, 7 clock). */
    private ImageView leftMenuIcon(int id) {
        // Each item sits in its own table row in id order, so id 3 is row index 2; the item view
        // is the row's first child.
        TableLayout table = leftMenu.findViewById(R.id.custom_menu_table);
        ViewGroup item = (ViewGroup) ((TableRow) table.getChildAt(id - 1)).getChildAt(0);
        return item.findViewById(R.id.custom_menu_item_icon);
    }

    /** Where the view's animation starts it, across. */
    private static float startX(View view) {
        // Reads where the current animation places the view at its first frame: the animation is
        // sized for a 100x100 view and parent and sampled at time 0 with start time 0. A positive
        // x translation means it enters from the right, a negative one from the left; a view with
        // no animation makes this throw.
        Animation animation = view.getAnimation();
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        animation.getTransformation(0, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    /**
     * Samples the center pixel, e.g. (32, 24) for a 64x48 photo; the drawable must be a
     * BitmapDrawable or the cast fails.
     */
    private static int colorOf(ImageView view) {
        Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * The first wait allows 5 s for the show to start; then no change within 2 s and a change
     * within the next 3 s brackets the 3 s interval set in setUp.
     */
    @Test
    public void launchShowsTheChosenPhotosOneAfterAnotherAtTheInterval() throws Exception {
        choosePhotos(3);
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        String first = activity.displayController.getCurrentPath();
        assertTrue(first.startsWith(folder.getPath()));
        assertEquals(View.VISIBLE, activity.switcherView.getVisibility());
        assertEquals(3, activity.displayController.photoPaths.size());
        assertFalse("the next photo waits for the interval", waitFor(() -> !first.equals(activity.displayController.getCurrentPath()), 2000));
        assertTrue(waitFor(() -> !first.equals(activity.displayController.getCurrentPath()), 3000));
    }

    /**
     * Runs in legacy graphics mode, where the drawable's shadow reports the resource it was
     * created from, so the logo can be told apart from a photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void withNoPhotosTheLogoShows() throws Exception {
        launch();
        assertTrue(waitFor(() -> activity.switcherView.getDrawable() != null, 3000));
        assertNull(activity.displayController.getCurrentPath());
        assertEquals(R.drawable.drarinor_logo, shadowOf(activity.switcherView.getDrawable()).getCreatedFromResId());
    }

    /**
     * One photo is chosen and then its folder row is removed while it shows; within 10 s the
     * display ends with no current path instead of repeating the photo.
     */
    @Test
    public void aShowWhoseFolderIsNoLongerChosenEndsAfterItsLastPhoto() throws Exception {
        choosePhotos(1);
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        FileDatabaseAdapter db = new FileDatabaseAdapter(app);
        db.open();
        db.removeFile(folder.getPath());
        db.close();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() == null, 10000));
    }

    /**
     * With an hour a photo the show cannot advance by itself, so every change of photo comes from
     * a swipe.
     */
    @Test
    public void swipesGoToTheNextAndPreviousPhotoWithThePushAnimation() throws Exception {
        choosePhotos(3);
        Utility.setPreferenceString(app, "pref_animation_duration", "16"); // an hour a photo
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        String first = activity.displayController.getCurrentPath();
        // The index of the first photo fixes which photo counts as next, e.g. index 2 makes next
        // photoPaths.get(0).
        int index = activity.displayController.photoPaths.indexOf(first);

        // Swiping leftwards from x 300 to x 50 moves to the next photo; the change is checked
        // right after the events, with no looper idling.
        swipe(300, 50);
        String next = activity.displayController.getCurrentPath();
        assertEquals(activity.displayController.photoPaths.get((index + 1) % 3), next);
        // Full alpha at the center shows the new photo is drawn and not a transparent placeholder.
        assertTrue("the photo is shown", Color.alpha(colorOf(activity.switcherView)) == 255);
        assertTrue("pushed in from the right", startX(activity.switcherView) > 0);
        // the push animation ends before the next swipe
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.loading);

        // Swiping rightwards returns to the first photo, with the animation entering from the
        // left.
        swipe(50, 300);
        assertEquals(first, activity.displayController.getCurrentPath());
        assertTrue("pushed in from the left", startX(activity.switcherView) < 0);
    }

    /**
     * Launches with no photos, since the menus do not depend on one being shown.
     */
    @Test
    public void tapShowsTheMenusThatHideAfterTheDismissTimerAndIconsOpenThePanels() throws Exception {
        launch();
        View strip = activity.findViewById(R.id.right_popup_menu);
        tap();
        assertTrue(activity.sideMenu.isShown());
        assertTrue(activity.leftMenu.isShown());
        assertEquals(View.VISIBLE, strip.getVisibility());
        for (int icon : new int[] {R.id.custom_menu_item_fb, R.id.custom_menu_item_tw, R.id.custom_menu_item_rss, R.id.custom_menu_item_settings}) {
            assertNotNull("each tab shows its icon", ((ImageView) activity.findViewById(icon)).getDrawable());
        }

        // Opening the RSS tab animates the side panel, so a second of looper time passes before
        // sideFrameOpen and the fragment visibilities are read.
        activity.findViewById(R.id.custom_menu_item_rss).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, SideMenu.sideFrameOpen);
        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_rss).getView().getVisibility());
        assertEquals(View.GONE, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_settings).getView().getVisibility());

        // the dismiss timer runs on its own thread, then on the main looper
        assertTrue(waitFor(() -> !activity.sideMenu.isShown(), 15000));
        assertFalse(activity.leftMenu.isShown());
    }

    /**
     * Icon 1 toggles the static slideshow flag off and back on.
     */
    @Test
    public void playPauseStopsAndRestartsTheSlideshow() throws Exception {
        choosePhotos(3);
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        tap();
        leftMenuIcon(1).performClick();
        assertFalse(SyncManager.IS_SLIDESHOW_MODE);
        String paused = activity.displayController.getCurrentPath();
        // a photo that a sync adds leaves it paused
        activity.displayController.addPhotoAtRandom(new File(folder, paused.endsWith("photo0.jpg") ? "photo1.jpg" : "photo0.jpg").getPath());
        assertFalse(waitFor(() -> !paused.equals(activity.displayController.getCurrentPath()), 4500));

        leftMenuIcon(1).performClick();
        assertTrue(SyncManager.IS_SLIDESHOW_MODE);
        // Resuming moves on to another photo within one interval plus margin.
        assertTrue(waitFor(() -> !paused.equals(activity.displayController.getCurrentPath()), 5000));
    }

    /**
     * Runs every left-menu job on one paused photo in turn, so each later step uses the path the
     * earlier ones left.
     */
    @Test
    public void leftMenuRotatesSharesEditsSetsBrightnessTogglesTheClockRenamesAndDeletes() throws Exception {
        choosePhotos(2);
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        tap();
        leftMenuIcon(1).performClick(); // pause, so the photo stays
        String path = activity.displayController.getCurrentPath();

        leftMenuIcon(2).performClick();
        // One press of rotate writes an orientation tag of 270 degrees into the photo file itself.
        assertEquals(ExifInterface.ORIENTATION_ROTATE_270, new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));

        leftMenuIcon(4).performClick();
        // The share popup's share item starts a chooser whose EXTRA_INTENT is the send intent
        // carrying the photo's file as its stream.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(path, ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        leftMenuIcon(4).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menu_edit).performClick();
        // The edit item goes through a chooser too, with an edit intent whose data is the photo's
        // file.
        Intent edit = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(path, edit.getData().getPath());

        // Setting brightness needs the write-settings permission, so it is granted before the
        // brightness popup opens.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        leftMenuIcon(6).performClick();
        ((SeekBar) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.seekbar)).setProgress(128);
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        View clock = activity.findViewById(R.id.id_clock_weather);
        // The clock icon hides the clock and saves "2" under pref_clock_display; a second press
        // shows it again.
        leftMenuIcon(7).performClick();
        assertEquals(View.GONE, clock.getVisibility());
        assertEquals("2", Utility.getPreferenceString(app, "pref_clock_display", "1"));
        leftMenuIcon(7).performClick();
        assertEquals(View.VISIBLE, clock.getVisibility());

        // Rename starts from the info dialog and opens a second dialog; the new name gets .jpg
        // added and stays in the same folder.
        leftMenuIcon(5).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.dialog_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edittext)).setText("renamed");
        rename.findViewById(R.id.dialog_ok).performClick();
        assertFalse(new File(path).exists());
        path = new File(folder, "renamed.jpg").getPath();
        assertTrue(new File(path).exists());
        // The display follows the rename, so the current path is now the renamed file.
        assertEquals(path, activity.displayController.getCurrentPath());

        // Delete asks first; after the positive button and an idle of the looper, the file is gone
        // and of two photos one is left, which is not the deleted one.
        leftMenuIcon(3).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(path).exists());
        assertEquals(1, activity.displayController.photoPaths.size());
        assertNotEquals(path, activity.displayController.photoPaths.get(0));
    }

    /**
     * Brightness mode 1 is automatic; opening the brightness popup in that mode leaves the stored
     * level at 128.
     */
    @Test
    public void brightnessAndShareMenusClosedByATouchOutsideLetTheMenusHideAndAutomaticBrightnessKeepsTheLevel() throws Exception {
        choosePhotos(1);
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_SETTINGS);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        // Brightness (6) first, then share (4), each opened by a fresh tap; dismissing the popup
        // directly stands for a touch outside or the back key.
        for (int icon : new int[] {6, 4}) {
            tap();
            leftMenuIcon(icon).performClick();
            if (icon == 6) {
                assertEquals("automatic mode keeps the level", 128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
            }
            // what a touch outside or the back key does
            shadowOf(app).getLatestPopupWindow().dismiss();
            // After each dismissal the dismiss timer still has to hide the left menu within 15 s.
            assertTrue("menu " + icon, waitFor(() -> !activity.leftMenu.isShown(), 15000));
        }
    }

    /**
     * One photo carries a camera make but no model, and GPS coordinates with no N/S or E/W
     * reference tags.
     */
    @Test
    public void infoShowsAMakeWithoutModelAndAPhotoWhoseFileIsGoneWhichKeepsItsNameWhenARenameFails() throws Exception {
        choosePhotos(1);
        String path = new File(folder, "photo0.jpg").getPath();
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        // coordinates without their N/S and E/W references
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "2/1,21/1,0/1");
        // Writes the tags into the JPEG before launch, so the info dialog reads them from the
        // file.
        exif.saveAttributes();
        launch();
        assertTrue(waitFor(() -> activity.displayController.getCurrentPath() != null, 5000));
        tap();
        leftMenuIcon(1).performClick(); // pause, so the photo stays

        leftMenuIcon(5).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info != null && info.isShowing());
        assertEquals("Acme", ((TextView) info.findViewById(R.id.picture_camera)).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        TextView location = info.findViewById(R.id.picture_location);
        // Without the reference tags no location is shown and clicking the empty field starts no
        // map activity; the started-activity queue is cleared first so that nothing earlier is
        // found.
        location.performClick();
        assertNull("no map at 0,0", shadowOf(app).getNextStartedActivity());
        assertEquals("", location.getText().toString());
        info.dismiss();

        // With the photo's file deleted, the info dialog still opens and shows the old path.
        new File(path).delete();
        leftMenuIcon(5).performClick();
        info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(path, ((TextView) info.findViewById(R.id.picture_path)).getText().toString());
        info.findViewById(R.id.dialog_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edittext)).setText("renamed");
        // The rename of a missing file fails, so both the display and the still-open info dialog
        // keep the old path.
        rename.findViewById(R.id.dialog_ok).performClick();
        assertEquals(path, activity.displayController.getCurrentPath());
        assertEquals(path, ((TextView) info.findViewById(R.id.picture_path)).getText().toString());
    }

    /**
     * Opening the settings tab sets sideFrameOpen to 1; the first back closes that panel without
     * leaving.
     */
    @Test
    public void backClosesTheOpenPanelElseAsksWhetherToLeave() throws Exception {
        launch();
        tap();
        activity.findViewById(R.id.custom_menu_item_settings).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, SideMenu.sideFrameOpen);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, SideMenu.sideFrameOpen);
        assertFalse(activity.isFinishing());

        // With no panel open, back asks whether to leave: the negative button stays and the
        // positive button finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
