package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import menu.LeftMenu;
import menu.SideMenu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The timers' kinds: each UpdateCheckTimerTask kind reaches its ActivityTask work. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTimerTaskTest {

    @Test
    public void kindZeroRotatesTheAdSlotAndKindOneHidesTheMenus() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.randomIndex = 6;
        new UpdateCheckTimerTask(activity, 0).run();
        assertEquals(7, activity.randomIndex);
        new UpdateCheckTimerTask(activity, 0).run();
        assertEquals("eight slots, then the house ad again", 0, activity.randomIndex);

        activity.sideMenu = new SideMenu(activity, activity.getLayoutInflater());
        activity.overlayManager = new LeftMenu(activity, activity.getLayoutInflater());
        activity.overlayManager.show(new ImageView(activity));
        assertTrue(activity.overlayManager.isShown());
        new UpdateCheckTimerTask(activity, 1).run();
        assertFalse("the dismiss timer hides the left menu", activity.overlayManager.isShown());
    }
}
