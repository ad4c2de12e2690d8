/*
 * Checks the rules beneath the Twitter jobs without a network fetch. TimelineDatabase is filled
 * with JSON tweets built in the API's format, to cover unread counting, rejection of incomplete
 * tweets, entity decoding and trimming to 35. A reflective call to the fetch task's private merge
 * checks both pages and the saved since-ids. The tweet counter, the newest-first comparator and
 * the photo folder limit are checked directly. SideFragmentTw.unreadCount is static, so it is
 * reset before each test.
 */
package com.drarinor.socialframe.Twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Started;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

/** The rules the Twitter jobs rest on: the timeline table, unread counting, the counter, order, photo limit. */
@RunWith(RobolectricTestRunner.class)
public class TwitterRulesTest {

    private MainActivity activity;
    private TimelineDatabase db;

    @Before
    public void setUp() {
        // The activity is created but not started; the sync preference is written before anything
        // reads it.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        Utility.setPreferenceString(activity, "pref_twitter_sync_enable", "0");
        db = new TimelineDatabase(activity);
        // Static and shared across tests, so the counts below start from 0.
        SideFragmentTw.unreadCount = 0;
    }

    /** A tweet as the API gives it, created minutesAgo before now. */
    private static JSONObject tweet(long id, long minutesAgo) throws Exception {
        // The API's created_at form; Locale.US keeps day and month names in English whatever the
        // default locale is, and UTC keeps the offset fixed.
        SimpleDateFormat date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The text carries "&amp;" so the stored message shows decoding: tweet 1 is stored as
        // "tweet & 1".
        return new JSONObject().put("id", id).put("created_at", date.format(new Date(System.currentTimeMillis() - minutesAgo * 60000)))
                .put("text", "tweet &amp; " + id).put("source", "<a href=\"x\">web</a>").put("in_reply_to_status_id", JSONObject.NULL)
                .put("in_reply_to_screen_name", JSONObject.NULL).put("favorited", false)
                .put("user", new JSONObject().put("id", 7).put("screen_name", "u").put("profile_image_url_https", "http://127.0.0.1:9/7.png"));
    }

    /**
     * The ids in the order fetchAllByDate returns them; the cursor is closed before returning.
     */
    private long[] storedIds() {
        Cursor c = db.fetchAllByDate();
        long[] ids = new long[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) {
            ids[i] = c.getLong(c.getColumnIndex("tw_id"));
        }
        c.close();
        return ids;
    }

    @After
    public void end() throws InterruptedException {
        Started.endAll();
    }

    @Test
    public void aNewTweetIsStoredUnreadAndStoringItAgainMarksItRead() throws Exception {
        db.open();
        // The first store returns true and counts the tweet unread. Storing the same id again also
        // returns true but does not count it twice, and its is_new column becomes 0.
        assertTrue(db.addOrUpdate(tweet(1, 5), false));
        assertEquals(1, SideFragmentTw.unreadCount);
        assertTrue(db.addOrUpdate(tweet(1, 5), false));
        assertEquals(1, SideFragmentTw.unreadCount);
        // A tweet whose user object is empty is refused with false and not stored, so the table
        // still holds one row.
        assertFalse(db.addOrUpdate(tweet(2, 5).put("user", new JSONObject()), false));
        Cursor c = db.fetchAll();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("tweet & 1", c.getString(c.getColumnIndex("message")));
        assertEquals(0, c.getInt(c.getColumnIndex("is_new")));
        c.close();
        db.close();
    }

    @Test
    public void trimmingKeepsTheNewest35AndUncountsTheDroppedNewOnes() throws Exception {
        db.open();
        // Ids 1 to 37 are 99 down to 63 minutes old, so a higher id means a newer tweet.
        for (long id = 1; id <= 37; id++) {
            db.addOrUpdate(tweet(id, 100 - id), false);
        }
        assertEquals(37, SideFragmentTw.unreadCount);
        db.trimTimeline();
        long[] ids = storedIds();
        assertEquals(35, ids.length);
        // Dropping the two oldest, ids 1 and 2, leaves id 3 first in date order, and the unread
        // count falls from 37 to 35.
        assertEquals(3, ids[0]);
        assertEquals(35, SideFragmentTw.unreadCount);
        db.close();
    }

    @Test
    public void theFetchStoresBothFullPagesAndTheTrimKeepsTheNewest35() throws Exception {
        JSONArray timeline = new JSONArray();
        JSONArray mentions = new JSONArray();
        // Newest first, as the API sends them. Timeline: even minutes ago, mentions: odd, so the
        // merge has to interleave them.
        for (int i = 0; i < 35; i++) {
            // Timeline ids 200 down to 166 are 0, 2, ..., 68 minutes old; mention ids 600 down to
            // 566 are 1, 3, ..., 69 minutes old.
            timeline.put(tweet(200 - i, 2 * i));
            mentions.put(tweet(600 - i, 2 * i + 1));
        }
        // The settings panel reads the sticky battery state during setup, so the broadcast is sent
        // first.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        activity = Started.setup(MainActivity.class);
        TimelineFetchTask task = new TimelineFetchTask(activity.twitterFragment);
        // addOrUpdateTimeline is private, so it is called through reflection with both pages and
        // no network.
        Method merge = TimelineFetchTask.class.getDeclaredMethod("addOrUpdateTimeline", JSONArray.class, JSONArray.class);
        merge.setAccessible(true);
        merge.invoke(task, timeline, mentions);

        db = activity.getAppManager().getTimelineDatabase();
        db.open();
        // The since-ids pass every entry of both pages, so every one is stored.
        assertEquals(70, storedIds().length);
        db.trimTimeline();
        long[] ids = storedIds();
        db.close();
        assertEquals(35, ids.length);
        // The newest 35 of both: timeline 183..200 and mentions 584..600.
        Arrays.sort(ids);
        // The newest 35 tweets span minutes 0 to 34: the even minutes 0 to 34 are timeline ids 200
        // to 183 (18 tweets), and the odd minutes 1 to 33 are mention ids 600 to 584 (17 tweets).
        // Sorted, 183 to 200 fill indexes 0 to 17 and 584 to 600 fill 18 to 34.
        assertEquals(183, ids[0]);
        assertEquals(200, ids[17]);
        assertEquals(584, ids[18]);
        assertEquals(600, ids[34]);
        // Each since-id saved is the highest id of its page.
        assertEquals(200, Utility.getPreferenceLong(activity, "timeline_id", 0));
        assertEquals(600, Utility.getPreferenceLong(activity, "timeline_mention_id", 0));
    }

    @Test
    public void theCounterCountsDownFrom140AndStopsSendingBelowZero() {
        EditText text = new EditText(activity);
        TextView counter = new TextView(activity);
        Button send = new Button(activity);
        text.addTextChangedListener(new TweetLengthWatcher(text, counter, send));
        // 140 characters leave 0 and keep sending enabled; at 141 the counter shows -1 in red and
        // sending is off.
        text.setText("x".repeat(140));
        assertEquals("0", counter.getText().toString());
        assertTrue(send.isEnabled());
        text.setText("x".repeat(141));
        assertEquals("-1", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        assertFalse(send.isEnabled());
    }

    @Test
    public void rowsSortNewestFirst() {
        Tweet old = new Tweet();
        old.createdAt = 100;
        Tweet recent = new Tweet();
        recent.createdAt = 200;
        ArrayList<Tweet> list = new ArrayList<>(Arrays.asList(old, recent));
        // The larger createdAt comes first.
        list.sort(new NewestFirstComparator());
        assertEquals(recent, list.get(0));
    }

    @Test
    public void theOldestPhotoGoesOnceTheFolderHoldsMoreThanTheChosenCount() throws Exception {
        // With this preference at "1", 11 files end up as 10.
        Utility.setPreferenceString(activity, "pref_twitter_sync_photo", "1");
        File folder = new File(PreferenceKeys.PATH_IMAGE_SAVE_TW);
        TestImages.deleteTree(folder);
        folder.mkdirs();
        for (int i = 0; i < 11; i++) {
            File photo = new File(folder, i + ".jpg");
            photo.createNewFile();
            // Times are 1,000,000 ms times (i + 1), so 0.jpg is the oldest and the one that goes.
            photo.setLastModified(1000000L * (i + 1));
        }
        ImageLoader.deleteOldestFiles(new ImageLoader(), activity);
        assertFalse(new File(folder, "0.jpg").exists());
        assertEquals(10, folder.list().length);
        // A second run on 10 files removes nothing.
        ImageLoader.deleteOldestFiles(new ImageLoader(), activity);
        assertEquals(10, folder.list().length);
    }
}
