/*
 * Plain holder for one feed's id, title, url and icon url.
 */
package rss.feed;

public final class FeedItemData {
	public String id;
	public String title;
	public String url;
	public String iconUrl;
}
