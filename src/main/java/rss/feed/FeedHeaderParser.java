/*
 * SAX handler that captures a feed's header. Once a channel or feed element starts, it keeps the
 * first title and the first link that has no rel or has rel alternate. The link is cut down to a
 * favicon address, and the result goes to the fragment's addFeedItem with the url, id, position
 * and category given to the constructor. The report is sent at the first item or entry, which then
 * stops parsing by throwing, or else at the end of the document; finished keeps it from being sent
 * twice.
 */
package rss.feed;

import com.drarinor.socialframe.RSS.SideFragmentRss;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the channel or feed title and link up to the first item and reports them once through
 * addFeedItem.
 * Unlike RssItemParser, element names are compared as given, without lower-casing.
 */
public final class FeedHeaderParser extends DefaultHandler {
	private SideFragmentRss fragment;
	private boolean inTitle = false;
	private boolean inChannel = false;
	private boolean inLink = false;
	/**
	 * Set once the header has been reported at an item, so endDocument does not report it a second
	 * time.
	 */
	private boolean finished;
	private StringBuilder titleBuilder;
	private StringBuilder linkBuilder;

	private int position;
	private String feedId;
	private String feedUrl;
	private String category;

	public FeedHeaderParser(SideFragmentRss fragment, String url, String id,
			int pos, String pCategory) {
		this.fragment = fragment;
		feedUrl = url;
		feedId = id;
		position = pos;
		category = pCategory;

	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (inTitle) {
			titleBuilder.append(ch, start, length);
		}
		if (inLink) {
			linkBuilder.append(ch, start, length);
		}
	}

	@Override
	public final void endDocument() {
		try {
			if (!finished) {
				String link = linkBuilder != null ? linkBuilder.toString()
						: "";
				link = buildFaviconUrl(link);
				String text = titleBuilder != null ? titleBuilder.toString()
						: "";
				fragment.addFeedItem(feedUrl, text, feedId, link, position,
						category);
			}
		} catch (Exception e) {
		}
	}

	private static String buildFaviconUrl(String link) {

		String result = "";
		if (link == null || link.equals(""))
			return result;
		int index = link.indexOf("://");
		if (index >= 0) {
			result = link.substring(0, index + 3);
			link = link.substring(index + 3);
		}
		index = link.indexOf("/");
		if (index >= 0) {
			result = result + link.substring(0, index);
		} else {
			result = result + link;
		}
		result = result + "/" + "favicon.ico";
		return result;
	}

	@Override
	public final void startElement(String uri, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("channel") || localName.equals("feed"))
			inChannel = true;
		else {
			// The linkBuilder == null check keeps only the first matching channel link; later
			// links are ignored.
			if (inChannel && localName.equals("link") && linkBuilder == null
					&& (atts.getValue("rel") == null || atts.getValue("rel").equals("alternate"))) {
				inLink = true;
				linkBuilder = new StringBuilder();
				// An Atom link gives its address in href
				if (atts.getValue("href") != null)
					linkBuilder.append(atts.getValue("href"));
			} else if (inChannel && localName.equals("title")
					&& titleBuilder == null) {
				// The titleBuilder == null guard keeps the first title inside the channel, so
				// later nested titles are not appended.
				inTitle = true;
				titleBuilder = new StringBuilder();
			} else if (localName.equals("item") || localName.equals("entry")) {
				// An item or entry triggers the report even without a preceding channel start;
				// whatever has been collected so far, possibly nothing, is sent.
				String text = titleBuilder != null ? titleBuilder.toString()
						: "";
				String iconUrl = linkBuilder != null ? linkBuilder.toString()
						: "";
				iconUrl = buildFaviconUrl(iconUrl);
				fragment.addFeedItem(feedUrl, text, feedId, iconUrl, position,
						category);
				finished = true;
				// the header is complete at the first item, so parsing is aborted
				throw new SAXException("finished");
			}
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// Any title or link end clears its flag, whether or not that element was being collected.
		if (localName.equals("title"))
			inTitle = false;
		if (localName.equals("link"))
			inLink = false;
	}

	@Override
	public final void startDocument() {
		finished = false;
	}
}
