/*
 * Drives the RSS panel through a launched MainActivity: its feed list, adding feeds, reading them
 * from cache and network, the entry pager, editing and saving the list, export and import, and the
 * WebviewActivity that shows a page. Each test writes a starting rsslist.rss, or none for the
 * default list, then launches and works the panel through its buttons, dialogs, list clicks and
 * popup menus. Fetches finish off the test thread, so waitFor polls the fragment's lists, progress
 * bar, fetch flag or the saved file. savedList reads what the fragment wrote, and tests compare
 * against it after each change.
 */
package com.drarinor.socialframe.RSS;

import static com.drarinor.socialframe.Started.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.FileManager.TestImages;
import com.drarinor.socialframe.Started;
import com.drarinor.socialframefree.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import rss.feed.FeedItemData;
import rss.feed.FullscreenVideoClient;
import stub.StubServer;

/** The RSS panel's jobs, through MainActivity, against the stand-in sites of news.example. */
@RunWith(RobolectricTestRunner.class)
public class SideFragmentRssTest {
    /**
     * Two groups: Local holds two feeds, the first with an icon and the second with "(empty)", and
     * Other holds none.
     */
    static final String LOCAL = "__Local\n"
            + "->http://news.example/feed.xml##Harbour News##9001##http://news.example/favicon.ico\n"
            + "->http://news.example/atom.xml##Valley Notes##9002##(empty)\n"
            + "__Other\n";

    /**
     * Static because the static launch helpers set it; close() clears it so that the next test
     * never destroys an activity twice.
     */
    private static ActivityController<MainActivity> controller;

    /**
     * StubServer starts once for the class, before any test launches the activity.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        // Runs after the activity is destroyed, as in the other activity tests.
        Started.endAll();
    }

    /**
     * No list is written before launch, so the fragment falls back to its default list and writes
     * it out.
     */
    @Test
    public void firstOpenShowsAndWritesTheDefaultList() throws Exception {
        SideFragmentRss rss = launch().rssFragment;

        assertEquals(9, rss.expandableAdapter.getGroupCount());
        assertEquals("Tech", rss.expandableAdapter.getGroup(0));
        List<String> saved = savedList(rss);
        assertEquals("__Tech", saved.get(0));
        assertEquals("->http://www.engadget.com/rss.xml##Engadget##0006##http://www.engadget.com/favicon.ico", saved.get(1));
        // The default file is one line per group and per feed: 9 groups and 27 feeds make 36
        // lines.
        assertEquals(9 + 27, saved.size());
    }

    @Test
    public void shownInAContainerTheFragmentGivesItsOwnView() throws Exception {
        MainActivity activity = launchWith(LOCAL);
        SideFragmentRss rss = new SideFragmentRss();

        // commitNow attaches the fragment right away, so its view and adapter can be checked with
        // no looper idling.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.side_fragment_layout, rss).commitNow();
        assertSame(activity.findViewById(R.id.side_fragment_layout), rss.getView().getParent());
        assertEquals(2, rss.expandableAdapter.getGroupCount());
    }

    /**
     * The spinner's position 0 goes with a new category name, and going by these calls a higher
     * position n picks group n - 1.
     */
    @Test
    public void addsAFeedFoundThroughAPageToANewGroupAndAnAtomFeedToAnExistingOne() throws Exception {
        SideFragmentRss rss = launchWith(LOCAL).rssFragment;

        // An address without a scheme leads through a page to its feed, in a new third group named
        // Harbour.
        addFeed(rss, "news.example/index.html", 0, "Harbour");
        waitFor(() -> rss.groupNames.size() == 3);
        FeedItemData found = rss.groupFeeds.get(2).get(0);
        assertEquals("Harbour News", found.title);
        assertEquals("http://news.example/favicon.ico", found.iconUrl);
        waitFor(() -> savedList(rss).contains("->http://news.example/index.html##Harbour News##" + found.id + "##http://news.example/favicon.ico"));

        // Position 2 with no new name puts the Atom feed in group 1, Other.
        addFeed(rss, "http://news.example/atom.xml", 2, "");
        waitFor(() -> rss.groupFeeds.get(1).size() == 1);
        // An Atom link gives the site in its href, and the icon is that site's.
        assertEquals("Valley Notes", rss.groupFeeds.get(1).get(0).title);
        assertEquals("http://news.example/favicon.ico", rss.groupFeeds.get(1).get(0).iconUrl);
    }

    @Test
    public void addingAnAddressWithoutAFeedShowsTheFailureDialog() throws Exception {
        SideFragmentRss rss = launchWith(LOCAL).rssFragment;

        // An address with no feed behind it brings up the failure dialog, and group 0 keeps its
        // two feeds.
        addFeed(rss, "news.example/missing.xml", 1, "");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(rss.getString(R.string.dialog_title_rss_add_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, rss.groupFeeds.get(0).size());
    }

    @Test
    public void opensAFeedFromItsCacheThenRefreshesItNewestFirst() throws Exception {
        MainActivity activity = launchWith(LOCAL);
        SideFragmentRss rss = activity.rssFragment;
        // A cached copy of feed 9001 with one old item, written before opening, so the first
        // display comes from the cache.
        Files.write(new File(activity.getFilesDir(), "9001.xml").toPath(), ("<rss version=\"2.0\"><channel><title>Harbour News</title>"
                + "<item><title>Old harbour story</title><link>http://news.example/story/0</link>"
                + "<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate><description>Long ago.</description></item></channel></rss>").getBytes());

        // After the refresh the list holds four entries: three fetched, newest first, and the
        // cached one last.
        openFeed(rss, 0, 0);
        waitFor(() -> rss.displayedEntries.size() == 4 && rss.progressBar.getVisibility() == View.GONE);

        // Flipper child 1 is the entry list; child 0 is the feed list that home returns to.
        assertEquals(1, rss.flipper.getDisplayedChild());
        assertEquals("Storm warning for the coast|2 minutes ago|Harbour News", row(rss, 0));
        assertEquals("Ferry timetable changes|1 hour ago|Harbour News", row(rss, 1));
        assertEquals("Fish market reopens|2 days ago|Harbour News", row(rss, 2));
        assertEquals("Old harbour story", rss.displayedEntries.get(3).title);
        // The thumbnail is the first image of at least 40 pixels (64x48, not 16x16), scaled to 90.
        ImageView thumbnail = (ImageView) rss.detailAdapter.getView(1, null, null).findViewById(R.id.rss_icon);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        Bitmap picked = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(90 + "x" + 67, picked.getWidth() + "x" + picked.getHeight());
    }

    /**
     * Clicking a group's name opens all its feeds merged into one list, ordered by date, with each
     * entry's category set to its feed's title.
     */
    @Test
    public void opensAGroupMergedRefreshesItAndGoesHome() throws Exception {
        MainActivity activity = launchWith(LOCAL);
        SideFragmentRss rss = activity.rssFragment;
        ExpandableListView list = (ExpandableListView) rss.getView().findViewById(R.id.expandableListView);

        // The opening's fetches must end before the refresh below, so the wait also checks
        // fetchRunning.
        rss.expandableAdapter.getGroupView(0, false, null, list).findViewById(R.id.rss_group_text).performClick();
        // and the opening's fetches have ended, so that the refresh below runs alone
        waitFor(() -> rss.displayedEntries.size() == 5 && rss.progressBar.getVisibility() == View.GONE && !rss.fetchRunning);
        List<String> titles = new ArrayList<>();
        for (RssItem item : rss.displayedEntries) {
            titles.add(item.title + "/" + item.category);
        }
        assertEquals("[Storm warning for the coast/Harbour News, Orchard harvest begins/Valley Notes, Ferry timetable changes/Harbour News, "
                + "Bridge repairs finished/Valley Notes, Fish market reopens/Harbour News]", titles.toString());

        // The cached Valley Notes file is deleted, so its return proves the refresh fetched it
        // again; the list stays at five, with no duplicates.
        File cached = new File(activity.getFilesDir(), "9002.xml");
        assertTrue(cached.delete());
        rss.getView().findViewById(R.id.btn_refresh_rss).performClick();
        waitFor(() -> cached.exists() && rss.displayedEntries.size() == 5);

        // Home flips back to the feed list.
        rss.getView().findViewById(R.id.btn_home_rss).performClick();
        assertEquals(0, rss.flipper.getDisplayedChild());
    }

    /**
     * A list whose add records the calling thread; every add must come from the test thread, which
     * runs the main looper.
     */
    @Test
    public void aFeedsEntriesAreAddedToTheShownListOnTheMainThread() throws Exception {
        SideFragmentRss rss = launchWith(LOCAL).rssFragment;
        List<Thread> adders = Collections.synchronizedList(new ArrayList<>());
        rss.displayedEntries = new ArrayList<RssItem>() {
            @Override
            public boolean add(RssItem item) {
                adders.add(Thread.currentThread());
                return super.add(item);
            }
        };

        openFeed(rss, 0, 0);
        waitFor(() -> rss.displayedEntries.size() == 3 && rss.progressBar.getVisibility() == View.GONE);
        assertEquals(Collections.nCopies(3, Thread.currentThread()), adders);
    }

    /**
     * Tapping entry 1 opens the pager overlay at page 1 and hides the clock.
     */
    @Test
    public void anEntryOpensThePagerOverThePhotoAndCloseRestoresTheClock() throws Exception {
        MainActivity activity = launchWith(LOCAL);
        SideFragmentRss rss = activity.rssFragment;
        openFeed(rss, 0, 0);
        waitFor(() -> rss.displayedEntries.size() == 3 && rss.progressBar.getVisibility() == View.GONE);

        ((ListView) rss.getView().findViewById(R.id.listview_detail)).performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        View overlay = activity.findViewById(R.id.otherside_fragment_layout);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_webview);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_clock_weather).getVisibility());
        assertEquals(1, pager.getCurrentItem());

        // Next moves one page; day/night switches pref_rss_day_mode from its default to "0".
        activity.findViewById(R.id.btn_rss_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        activity.findViewById(R.id.btn_rss_day_night).performClick();
        assertEquals("0", Utility.getPreferenceString(activity, "pref_rss_day_mode", "1"));

        // Pages are looked up by an id equal to their position, so page 2 is the one shown after
        // next.
        WebView page = (WebView) pager.findViewById(2);
        // A link clicked inside a page is not loaded there; it is sent to a view intent for the
        // browser.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/story/3"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://news.example/story/3", browser.getAction() + " " + browser.getDataString());

        // Close hides the overlay as INVISIBLE and brings the clock back.
        activity.findViewById(R.id.btn_rss_close).performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_clock_weather).getVisibility());
    }

    /**
     * Popup items by id: 0 renames a feed, 1 moves it and 3 deletes a group.
     */
    @Test
    public void longPressRenamesMovesAndDeletesAndSaves() throws Exception {
        SideFragmentRss rss = launchWith(LOCAL).rssFragment;

        longPress(rss, ExpandableListView.getPackedPositionForChild(0, 0), 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rss_new_title)).setText("Harbour Daily");
        rename.findViewById(R.id.dialog_rss_add).performClick();
        assertEquals("Harbour Daily", rss.groupFeeds.get(0).get(0).title);

        longPress(rss, ExpandableListView.getPackedPositionForChild(0, 1), 1);
        Dialog move = ShadowDialog.getLatestDialog();
        ((Spinner) move.findViewById(R.id.dialog_rss_category)).setSelection(1);
        // Moving Valley Notes to spinner position 1 puts it in Other and leaves Local one feed.
        move.findViewById(R.id.dialog_rss_add).performClick();
        assertEquals("Valley Notes", rss.groupFeeds.get(1).get(0).title);
        assertEquals(1, rss.groupFeeds.get(0).size());

        // Deleting group Local after a confirmation leaves only Other and its moved feed in the
        // saved file.
        longPress(rss, ExpandableListView.getPackedPositionForGroup(0), 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[__Other, ->http://news.example/atom.xml##Valley Notes##9002##(empty)]", savedList(rss).toString());
    }

    @Test
    public void exportsTheListAndImportsItBack() throws Exception {
        SideFragmentRss rss = launchWith(LOCAL).rssFragment;
        File folder = new File(PreferenceKeys.PATH_SOCIAL_FRAME);
        // Empties the export folder, so the proposed name is "rsslist".
        TestImages.deleteTree(folder);

        rss.getView().findViewById(R.id.btn_export_rss).performClick();
        Dialog export = ShadowDialog.getLatestDialog();
        EditText name = (EditText) export.findViewById(R.id.dialog_rss_new_title);
        assertEquals("rsslist", name.getText().toString());
        name.setText("harbour");
        export.findViewById(R.id.dialog_rss_add).performClick();
        File exported = new File(folder, "harbour.rss");
        assertEquals(savedList(rss), Files.readAllLines(exported.toPath()));

        // A group is appended to the exported file before it is imported back.
        Files.write(exported.toPath(), "__Imported\n".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        rss.getView().findViewById(R.id.btn_import_rss).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 picks the folder's only list; importing replaces the current list, so the groups
        // become Local, Other and Imported with none repeated.
        shadowOf(choose).clickOnItem(0);
        assertEquals("[Local, Other, Imported]", rss.groupNames.toString());
        // The rewritten list has four lines before the new group, so "__Imported" is at index 4.
        assertEquals("__Imported", savedList(rss).get(4));
    }

    @Test
    public void webviewActivityShowsTheUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", "http://news.example/story/1");
        WebviewActivity activity = Started.setup(WebviewActivity.class, intent);

        WebView page = (WebView) activity.findViewById(R.id.webview_rss);
        assertEquals("http://news.example/story/1", shadowOf(page).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    /**
     * The page comes back after either way out of fullscreen, and the WebView's callback is told
     * both times.
     */
    @Test
    public void aFullscreenVideoGivesThePageBackWhenTheWebViewEndsItOrThePlayerFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", "http://news.example/story/1");
        WebviewActivity activity = Started.setup(WebviewActivity.class, intent);
        WebView page = (WebView) activity.findViewById(R.id.webview_rss);
        FullscreenVideoClient client = (FullscreenVideoClient) shadowOf(page).getWebChromeClient();
        List<String> told = new ArrayList<>();

        // onHideCustomView ends the first fullscreen; the second ends through the player's error
        // path, with a null player.
        client.onShowCustomView(video(activity), () -> told.add("hidden"));
        client.onHideCustomView();
        assertSame(page, activity.findViewById(R.id.webview_rss));

        client.onShowCustomView(video(activity), () -> told.add("hidden"));
        client.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertSame(page, activity.findViewById(R.id.webview_rss));
        assertEquals(2, told.size());
    }

    // ---- helpers

    /** What a WebView hands over for fullscreen: a frame whose focused child plays the video. */
    private static FrameLayout video(WebviewActivity activity) {
        // The video view takes focus in its frame, as the focused child is the one that plays.
        FrameLayout frame = new FrameLayout(activity);
        VideoView video = new VideoView(activity);
        frame.addView(video);
        video.requestFocus();
        return frame;
    }

    /**
     * Writes the list into the files directory before launch, so the fragment reads it at start.
     */
    static MainActivity launchWith(String list) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rsslist.rss").toPath(), list.getBytes());
        return launch();
    }

    static MainActivity launch() {
        // A device always holds the sticky battery broadcast that the settings panel reads.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // A static helper, so it stores the controller in the static field that close() destroys.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The add dialog takes an address, a spinner position and an optional new category name; add
     * is clicked at once.
     */
    private static void addFeed(SideFragmentRss rss, String url, int category, String newCategory) {
        rss.getView().findViewById(R.id.btn_add_rss).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_rss_edittext)).setText(url);
        ((Spinner) dialog.findViewById(R.id.dialog_rss_category)).setSelection(category);
        ((EditText) dialog.findViewById(R.id.dialog_rss_new_category)).setText(newCategory);
        dialog.findViewById(R.id.dialog_rss_add).performClick();
    }

    private static void openFeed(SideFragmentRss rss, int group, int child) {
        ExpandableListView list = (ExpandableListView) rss.getView().findViewById(R.id.expandableListView);
        // A child has a flat list position only while its group is expanded.
        list.expandGroup(group);
        // Clicks the child at its flat position, as a tap on that row would.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    private static void longPress(SideFragmentRss rss, long packedPosition, int menuItem) {
        ExpandableListView list = (ExpandableListView) rss.getView().findViewById(R.id.expandableListView);
        // Calls the long-press listener directly, with the packed position as the item id for it
        // to decode.
        list.getOnItemLongClickListener().onItemLongClick(list, list, 0, packedPosition);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the popup item by its id, then idles the looper so dialogs and saves posted by the
        // item run.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the row for an entry and joins its title, date and source with "|".
     */
    private static String row(SideFragmentRss rss, int position) {
        View row = rss.detailAdapter.getView(position, null, null);
        return ((TextView) row.findViewById(R.id.rss_title)).getText() + "|" + ((TextView) row.findViewById(R.id.rss_date)).getText()
                + "|" + ((TextView) row.findViewById(R.id.rss_source)).getText();
    }

    /** The saved list; none while it is being written. */
    static List<String> savedList(SideFragmentRss rss) {
        // Reads the list the fragment last wrote into the files directory.
        try {
            return Files.readAllLines(new File(rss.activity.getFilesDir(), "rsslist.rss").toPath());
        } catch (IOException e) {
            // An empty list on a read error, so waits that poll this just try again.
            return Collections.emptyList();
        }
    }
}
