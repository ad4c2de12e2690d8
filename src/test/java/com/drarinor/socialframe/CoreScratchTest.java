package com.drarinor.socialframe;

import android.view.View;
import java.io.File;
import java.io.PrintStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import com.drarinor.socialframefree.R;

@RunWith(RobolectricTestRunner.class)
public class CoreScratchTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static void idle() { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); }
    @Test
    public void scratch() throws Exception {
        File dir = tmp.newFolder("p");
        SyncManagerTest.photo(dir, "a.jpg", 1000);
        SyncManagerTest.photo(dir, "b.jpg", 1000);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        app.prefs.Utility.setPreferenceString(ctx, "pref_animation_order", "2");
        try (PrintStream ps = new PrintStream(ctx.openFileOutput("photolist.txt", 0))) { ps.print(dir.getPath()); }
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
        System.out.println("SCRATCH path=" + act.displayController.getCurrentPath() + " n=" + act.displayController.photoPaths.size());
        act.toggleSideFrame();
        System.out.println("SCRATCH menus side=" + act.sideMenu.isShown() + " left=" + act.overlayManager.isShown() + " strip=" + act.findViewById(R.id.right_popup_menu).getVisibility());
        View fb = act.findViewById(R.id.custom_menu_item_fb);
        fb.performClick(); idle();
        System.out.println("SCRATCH after fb click frame=" + menu.SideMenu.miCurrentSideFrameWidth + " w=" + act.findViewById(R.id.side_fragment_layout).getLayoutParams().width);
        fb.performClick(); idle();
        System.out.println("SCRATCH after 2nd fb click frame=" + menu.SideMenu.miCurrentSideFrameWidth + " w=" + act.findViewById(R.id.side_fragment_layout).getLayoutParams().width);
        act.findViewById(R.id.custom_menu_item_settings).performClick(); idle();
        System.out.println("SCRATCH after settings click frame=" + menu.SideMenu.miCurrentSideFrameWidth);
        act.toggleSideFrame();
        System.out.println("SCRATCH after toggle side=" + act.sideMenu.isShown() + " left=" + act.overlayManager.isShown());
        act.toggleSideFrame();
        new UpdateCheckTimerTask(act, 1).run(); idle();
        System.out.println("SCRATCH after dismiss side=" + act.sideMenu.isShown() + " left=" + act.overlayManager.isShown());
        act.displayController.pauseSlideShow2();
    }
}
