/*
 * Tests for FacebookJsonParser on Graph API response shapes. They check how parsePhotos picks a
 * thumbnail and a full-size URL from each photo's image list and builds paths under the given
 * album path. They check how parseAlbums drops empty albums and returns null for a page with a
 * nameless album, and how the static parseAlbumIds and parseNextCursor read ids and paging.
 */
package com.drarinor.socialframe.Facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Graph JSON shapes the parser reads. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJsonParserTest {

    /**
     * The parser takes a real Robolectric activity and a new AlbumPaths, since the tests need no
     * shared state.
     */
    private final FacebookJsonParser parser = new FacebookJsonParser(Robolectric.setupActivity(android.app.Activity.class), new AlbumPaths());

    @Test
    public void thumbnailIsTheSmallestImageOfAtLeast200AndFullSizeTheLargest() throws Exception {
        // Photo 1 has 720×960, 320×240 and 130×130. The smallest with both sides at least 200 is
        // 320×240 ("mid"), and the largest is "big". Photo 2's largest is 190×190, below 200, so
        // it gets no thumbnail.
        ArrayList photos = parser.parsePhotos(new JSONObject("{\"data\":["
                + "{\"id\":\"1\",\"images\":[" + image(720, 960, "big") + "," + image(320, 240, "mid") + "," + image(130, 130, "small") + "]},"
                + "{\"id\":\"2\",\"images\":[" + image(150, 100, "a") + "," + image(190, 190, "b") + "]}]}"), "me/7");
        AlbumEntry first = (AlbumEntry) photos.get(0);
        assertEquals("mid", first.thumbUrl);
        assertEquals("big", first.largeUrl);
        // Paths are the album path, "/", and the photo id.
        assertEquals("me/7/1", first.path);
        AlbumEntry second = (AlbumEntry) photos.get(1);
        assertNull(second.thumbUrl);
        assertEquals("b", second.largeUrl);
    }

    @Test
    public void emptyAlbumsAreLeftOutAndANamelessAlbumFailsThePage() throws Exception {
        ArrayList albums = parser.parseAlbums(new JSONObject("{\"data\":["
                + "{\"id\":\"10\",\"name\":\"A\",\"count\":2,\"cover_photo\":{\"id\":\"99\"}},{\"id\":\"11\",\"name\":\"B\",\"count\":0}]}"), "me");
        assertEquals(1, albums.size());
        // Before any cover lookup, thumbUrl holds the cover photo's id.
        assertEquals("99", ((AlbumEntry) albums.get(0)).thumbUrl);
        assertEquals("me/10", ((AlbumEntry) albums.get(0)).path);
        // One album without a name makes the whole page parse to null.
        assertNull(parser.parseAlbums(new JSONObject("{\"data\":[{\"id\":\"12\",\"count\":3}]}"), "me"));
        // parseAlbumIds needs no name but leaves out the entry without a count, so one id remains.
        assertEquals(1, FacebookJsonParser.parseAlbumIds(new JSONObject("{\"data\":[{\"id\":\"12\",\"count\":3},{\"id\":\"13\"}]}")).size());
    }

    /** The next page is followed only while "paging" names one. */
    @Test
    public void nextCursorOnlyWhileThereIsANextPage() throws Exception {
        // The "after" cursor is returned only because "next" is present.
        assertEquals("c2", FacebookJsonParser.parseNextCursor(new JSONObject(
                "{\"data\":[],\"paging\":{\"cursors\":{\"before\":\"c1\",\"after\":\"c2\"},\"next\":\"https://graph.facebook.com/x\"}}")));
        assertNull(FacebookJsonParser.parseNextCursor(new JSONObject("{\"data\":[],\"paging\":{\"cursors\":{\"before\":\"c1\",\"after\":\"c2\"}}}")));
        assertNull(FacebookJsonParser.parseNextCursor(new JSONObject("{\"data\":[]}")));
    }

    private static String image(int width, int height, String source) {
        // Builds one image entry of a photo's "images" array.
        return "{\"width\":" + width + ",\"height\":" + height + ",\"source\":\"" + source + "\"}";
    }
}
