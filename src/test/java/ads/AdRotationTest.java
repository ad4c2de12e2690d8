/*
 * Drives the ad rotation by calling the ad branch of UpdateCheckTimerTask directly and reading the
 * delays MainActivity passes to scheduleAd, which TimedActivity records. Each test gets a fresh
 * activity with its own AdManager and BannerAd. It then checks which view fills adLayout, the
 * adSlot, retryCount and failedRounds counters, and the next requested delay. Idling the main
 * looper lets a banner's failed load be handled before the assertions read its effects.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.UpdateCheckTimerTask;
import com.drarinor.socialframefree.R;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad timer (kind 0): house ad and banner in turn. The AdMob stand-in never fills, so each
 * banner fails and the code's fallback runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {
    /** MainActivity that notes each delay asked of the ad timer instead of starting a Timer. */
    public static class TimedActivity extends MainActivity {
        /**
         * Every requested delay, in call order; lastDelay reads the newest, so each assertion sees
         * the scheduling done by the latest tick or click.
         */
        final List<Integer> delays = new ArrayList<>();

        @Override
        public void scheduleAd(int delay) {
            // No super call is made, so ad work happens only when a test calls tick and the
            // counters change only at known points.
            delays.add(delay);
        }
    }

    private TimedActivity activity;

    @Before
    public void setUp() {
        // get() without setup runs no lifecycle callbacks, so the test attaches the ad helpers
        // itself before the first tick.
        activity = Robolectric.buildActivity(TimedActivity.class).get();
        activity.adManager = new AdManager(activity);
        activity.bannerAd = new BannerAd(activity);
    }

    /** One run of the ad timer. */
    private void tick() {
        // run() executes on the test thread, so its effects are visible when it returns, apart
        // from work it posts to the main looper.
        new UpdateCheckTimerTask(activity, 0).run();
    }

    private View shownAd() {
        // The shown ad is the first child of adLayout inside contentView; after a close or a
        // handled failure contentView is null and this call would throw.
        return ((ViewGroup) activity.contentView.findViewById(R.id.adLayout)).getChildAt(0);
    }

    private int lastDelay() {
        return activity.delays.get(activity.delays.size() - 1);
    }

    @Test
    public void houseAdAndBannerTakeTurns() {
        // Slot 0 shows the house ad, recognised by its click listener, and asks for the next tick
        // in 60000 ms, one minute.
        tick();
        assertTrue(shownAd().hasOnClickListeners());
        assertEquals(60000, lastDelay());
        // Slots 1 to 7 show banners at the same one-minute pace.
        for (int slot = 1; slot < 8; slot++) {
            tick();
            assertTrue(shownAd() instanceof AdView);
            // hidden until it loads
            assertEquals(View.GONE, activity.contentView.getVisibility());
            assertEquals(60000, lastDelay());
        }
        // The ninth tick returns to the house ad, and the previous banner has been removed from
        // the window's parent, which leaves one child.
        tick();
        assertTrue(shownAd().hasOnClickListeners() && !(shownAd() instanceof AdView));
        assertEquals("only the shown ad stays in the window", 1, ((ViewGroup) activity.contentView.getParent()).getChildCount());
    }

    @Test
    public void failedBannerRetriesItsSlotThreeTimesThenGivesItUp() {
        // The first tick uses house-ad slot 0 and the second starts the banner in slot 1.
        tick();
        tick();
        // There are four attempts in all: the banner load from the second tick plus three retries.
        // Each failure clears contentView and asks for a 5000 ms retry without moving off slot 1.
        for (int retry = 1; retry <= 3; retry++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(activity.contentView);
            assertEquals(5000, lastDelay());
            assertEquals(1, activity.adSlot);
            tick();
        }
        // When the fourth failure is handled, the round counts as failed, retryCount resets and
        // the requested delay is 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.failedRounds);
        assertEquals(0, activity.retryCount);
        assertEquals(0, lastDelay());
    }

    @Test
    public void afterThreeFailedRoundsTheHouseAdTakesTheNextSlot() {
        // Starting at banner slot 1 skips the house ad. Each round is four ticks, one load and
        // three retries, with every failure handled by idling.
        activity.adSlot = 1;
        for (int round = 0; round < 3; round++) {
            for (int attempt = 0; attempt < 4; attempt++) {
                tick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Each failed round moved the slot forward by one, from 1 to 4. After three rounds, the
        // next tick shows the house ad there instead of a banner and resets failedRounds.
        assertEquals(3, activity.failedRounds);
        assertEquals(4, activity.adSlot);
        tick();
        assertTrue(!(shownAd() instanceof AdView));
        assertEquals(0, activity.failedRounds);
    }

    @Test
    public void houseAdButtonsOpenTheStorePagesAndCloseHidesIt() {
        tick();
        View image = shownAd();
        // The listener's action field decides which store page opens: action 1 expects the first
        // listing and any other value expects the second.
        int action = ((AdButtonListener) shadowOf(image).getOnClickListener()).action;
        image.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(action == 1 ? "market://details?id=com.drarinor.socialframe" : "market://details?id=com.samplesoft.unreadgmailbadgefree",
                store.getData().toString());

        // Closing the house ad clears contentView and asks for 600000 ms, ten minutes, before the
        // next ad.
        activity.contentView.findViewById(R.id.ad_close).performClick();
        assertNull(activity.contentView);
        assertEquals(600000, lastDelay());
    }

    @Test
    public void closingTheBannerHidesItForTenMinutes() {
        // Setting slot 1 makes the first tick show a banner rather than the house ad.
        activity.adSlot = 1;
        tick();
        activity.contentView.findViewById(R.id.ad_close).performClick();
        assertNull(activity.contentView);
        assertEquals(600000, lastDelay());
    }
}
