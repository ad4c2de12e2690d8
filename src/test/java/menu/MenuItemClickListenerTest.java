package menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import app.prefs.Utility;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.SyncManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Play/pause of the left menu stops the running slideshow and starts it again. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemClickListenerTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity activity;

    @After
    public void tearDown() {
        SyncManager.IS_SLIDESHOW_MODE = true;
        if (activity != null && activity.displayController != null) activity.displayController.pauseSlideShow2();
    }

    @Test
    public void playPauseStopsAndRestartsTheShow() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.switcherView = new ImageView(activity);
        activity.switcherView2 = new ImageView(activity);
        File photo = tmp.newFile("a.jpg");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Utility.setPreferenceString(activity, "pref_animation_order", "2");
        try (PrintStream ps = new PrintStream(activity.openFileOutput("photolist.txt", 0))) {
            ps.print(photo.getPath());
        }
        activity.displayController = new SyncManager(activity);
        activity.displayController.startSlideShow();
        assertFalse(activity.displayController.stopped);

        LeftMenu left = new LeftMenu(activity, activity.getLayoutInflater());
        MenuItemClickListener playPause = new MenuItemClickListener(left, (MenuItem2) left.items.get(0));
        assertEquals(1, ((MenuItem2) left.items.get(0)).getId());

        playPause.onClick(null);
        assertFalse(SyncManager.IS_SLIDESHOW_MODE);
        assertTrue("pause stops the slide thread", activity.displayController.stopped);

        playPause.onClick(null);
        assertTrue(SyncManager.IS_SLIDESHOW_MODE);
        assertFalse("play starts it again", activity.displayController.stopped);
    }
}
