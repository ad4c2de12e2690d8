/*
 * Checks SideFragmentRss's rules one at a time, on a fragment that is never attached: writing and
 * reading the rsslist.rss group and feed file, parsing RSS and Atom feed files into entries, and
 * naming an exported list. fragment() hands each test a bare fragment with its own activity and
 * empty lists, and the tests call the fragment's methods and fields directly. Feed files are
 * written into the activity's files directory under the feed id, which is where parseFeedFile
 * reads them.
 */
package com.drarinor.socialframe.RSS;

import static org.junit.Assert.assertEquals;

import app.prefs.PreferenceKeys;

import com.drarinor.socialframe.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rss.feed.FeedItemData;

/** The rules under the RSS jobs: the rsslist.rss format, feed parsing and dates, the export name. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    /**
     * Shows the file format: a group is a line "__name", and a feed is "->url##title##id##icon"
     * with an empty icon written as "(empty)".
     */
    @Test
    public void theListFileKeepsGroupsAndFeedsAndFillsMissingIconsAndTitles() throws Exception {
        // The first feed has no group name and goes into the existing group; the second names a
        // new group, which is created after it.
        SideFragmentRss rss = fragment();
        rss.groupNames.add("News");
        rss.groupFeeds.add(new ArrayList<>());
        rss.addFeedItem("http://news.example/feed.xml", "Harbour News", "9001", "", 0, null);
        rss.addFeedItem("http://news.example/atom.xml", "Valley Notes", "9002", "http://news.example/favicon.ico", 0, "Valleys");

        File file = new File(rss.activity.getFilesDir(), "rsslist.rss");
        assertEquals("[__News, ->http://news.example/feed.xml##Harbour News##9001##(empty), "
                + "__Valleys, ->http://news.example/atom.xml##Valley Notes##9002##http://news.example/favicon.ico]",
                Files.readAllLines(file.toPath()).toString());

        // Appends two feed lines after "__Valleys": one with an empty title, one with only three
        // fields.
        Files.write(file.toPath(), "->http://news.example/index.html####9003##(empty)\n->no icon##x##9004\n".getBytes(), StandardOpenOption.APPEND);
        // Fresh lists, so the reload's result comes from the file alone.
        rss.groupNames = new ArrayList();
        rss.groupFeeds = new ArrayList<>();
        rss.loadFeedList(null);
        // The appended feeds join the last group: the empty title is filled as "RSS 2" and the
        // icon stays "(empty)", while the three-field line is not loaded.
        assertEquals("[News, Valleys]", rss.groupNames.toString());
        List<String> feeds = new ArrayList<>();
        for (FeedItemData feed : rss.groupFeeds.get(1)) {
            feeds.add(feed.url + " " + feed.title + " " + feed.id + " " + feed.iconUrl);
        }
        assertEquals("[http://news.example/atom.xml Valley Notes 9002 http://news.example/favicon.ico, "
                + "http://news.example/index.html RSS 2 9003 (empty)]", feeds.toString());
    }

    /**
     * Seven dates in the RSS, zone and ISO forms, one under dc:date, and one unreadable; item 0
     * also has content:encoded with two images.
     */
    @Test
    public void feedDatesInEachFormatAndZoneOrderTheEntriesNewestFirst() throws Exception {
        SideFragmentRss rss = fragment();
        // Expected times in UTC: GMT stays 04:00, EST adds five hours to 09:00, MEST and +0200
        // both give 02:00, the one-letter zone A gives 03:00, the ISO form stays 04:00, and
        // "whenever" becomes 0.
        String[] dates = {"Tue, 10 Jun 2003 04:00:00 GMT", "Tue, 10 Jun 2003 04:00:00 EST", "Tue, 10 Jun 2003 04:00:00 MEST",
            "10 Jun 2003 04:00:00 +0200", "Tue, 10 Jun 2003 04:00:00 A", "2003-06-10T04:00:00Z", "whenever"};
        StringBuilder xml = new StringBuilder("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Dates</title>");
        for (int i = 0; i < dates.length; i++) {
            xml.append("<item><title>e").append(i).append("</title><link>http://news.example/").append(i).append("</link>")
                    .append(i == 5 ? "<dc:date>" + dates[i] + "</dc:date>" : "<pubDate>" + dates[i] + "</pubDate>")
                    .append("<description><![CDATA[<img src=\"http://news.example/d.png\">]]></description>")
                    .append(i == 0 ? "<content:encoded><![CDATA[<p>x</p><img src=\"http://news.example/a b.png\"><img src='http://news.example/c.png'/>]]>"
                            + "</content:encoded>" : "")
                    .append("</item>");
        }
        // parseFeedFile reads the feed stored under its id, here 9100.xml in the files directory.
        Files.write(new File(rss.activity.getFilesDir(), "9100.xml").toPath(), xml.append("</channel></rss>").toString().getBytes());

        SideFragmentRss.parseFeedFile(rss, "9100", "Dates", false);

        List<String> times = new ArrayList<>();
        for (Object entry : rss.parsedEntries) {
            times.add(((RssItem) entry).pubTime);
        }
        assertEquals("[" + at("04:00") + ", " + at("09:00") + ", " + at("02:00") + ", " + at("02:00") + ", " + at("03:00") + ", "
                + at("04:00") + ", 0]", times.toString());
        RssItem first = (RssItem) rss.parsedEntries.get(0);
        // Images come from content:encoded rather than description, are joined with "##", and a
        // space in an address is encoded, so "a b.png" becomes "a%20b.png".
        assertEquals("http://news.example/a%20b.png##http://news.example/c.png", first.imageUrl);
        // The content is kept as written, spaces and quotes unchanged.
        assertEquals("<p>x</p><img src=\"http://news.example/a b.png\"><img src='http://news.example/c.png'/>", first.content);
        List<String> shown = new ArrayList<>();
        for (RssItem item : rss.displayedEntries) {
            shown.add(item.title);
        }
        // Newest first: e1 at 09:00, then e0 and e5 at 04:00 in parsed order, e4 at 03:00, e2 and
        // e3 at 02:00, and e6 with time 0 last.
        assertEquals("[e1, e0, e5, e4, e2, e3, e6]", shown.toString());

        // A refresh (useCache) adds only the entries not shown yet.
        SideFragmentRss.parseFeedFile(rss, "9100", "Dates", true);
        // A second parse with useCache adds nothing, since all seven entries are shown already.
        assertEquals(7, rss.displayedEntries.size());
    }

    /**
     * The entry has a "replies" link and a plain link; the link is the plain one's href.
     */
    @Test
    public void anAtomEntryTakesItsLinkFromTheHrefOfItsAlternateLink() throws Exception {
        SideFragmentRss rss = fragment();
        Files.write(new File(rss.activity.getFilesDir(), "9101.xml").toPath(), ("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Notes</title>"
                + "<entry><title>Bridge</title><link rel=\"replies\" href=\"http://news.example/note/1/comments\"/>"
                + "<link href=\"http://news.example/note/1\"/><content>Open again.</content></entry></feed>").getBytes());

        SideFragmentRss.parseFeedFile(rss, "9101", "Notes", false);
        RssItem parsed = (RssItem) rss.parsedEntries.get(0);
        // The key is the link with its punctuation removed followed by the title in lower case:
        // "httpnewsexamplenote1" plus "bridge".
        assertEquals("http://news.example/note/1 httpnewsexamplenote1bridge", parsed.link + " " + parsed.key);
    }

    /**
     * The name counts up past files already in the export folder: none gives "rsslist", an
     * existing rsslist.rss gives "rsslist(1)", and both give "rsslist(2)".
     */
    @Test
    public void theExportNameCountsPastExistingLists() throws Exception {
        File folder = new File(PreferenceKeys.PATH_SOCIAL_FRAME);
        folder.mkdirs();
        // Removes lists left in the folder, so the count starts from none.
        new File(folder, "rsslist.rss").delete();
        new File(folder, "rsslist(1).rss").delete();

        assertEquals("rsslist", SideFragmentRss.nextListFileName(null));
        new File(folder, "rsslist.rss").createNewFile();
        assertEquals("rsslist(1)", SideFragmentRss.nextListFileName(null));
        new File(folder, "rsslist(1).rss").createNewFile();
        assertEquals("rsslist(2)", SideFragmentRss.nextListFileName(null));
    }

    /**
     * The activity is built but not set up, so only its context and files directory are used; the
     * fragment is never attached.
     */
    private static SideFragmentRss fragment() {
        SideFragmentRss rss = new SideFragmentRss();
        rss.activity = Robolectric.buildActivity(MainActivity.class).get();
        rss.groupNames = new ArrayList();
        rss.groupFeeds = new ArrayList<>();
        rss.displayedEntries = new ArrayList<>();
        return rss;
    }

    /**
     * The epoch milliseconds of a time on 10 June 2003 in UTC, as a string to match pubTime.
     */
    private static String at(String time) {
        return String.valueOf(Instant.parse("2003-06-10T" + time + ":00Z").toEpochMilli());
    }
}
