/*
 * SAX handler that turns each RSS item or Atom entry into one fragment.addItem call. While inside
 * an item, startElement opens a builder for title, link, date, description, content:encoded or
 * content. characters fills the builder whose flag is set, and endElement closes the flag. At the
 * item's end, the texts are unwrapped and the date is normalized twice, once as relative text and
 * once as epoch millis. An image list, a dedup key and a body are derived before the builders are
 * reset. Element names are lower-cased first, and endDocument finally asks the fragment to
 * refresh.
 */
package rss.feed;

import com.drarinor.socialframe.RSS.SideFragmentRss;
import com.drarinor.socialframefree.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.prefs.Utility;

public final class RssItemParser extends DefaultHandler {
	private SideFragmentRss fragment;
	/**
	 * True between an item or entry's start and end tags; child elements are tracked only while it
	 * is set.
	 */
	private boolean inItem = false;
	/**
	 * Each flag routes characters to its builder. A null builder means that element has not been
	 * seen yet in the current item, so only its first occurrence is kept.
	 */
	private boolean inTitle = false;
	private boolean inLink = false;
	private boolean inDate = false;
	private boolean inDescription = false;
	private boolean inContentEncoded = false;
	private boolean inContent = false;
	private StringBuilder titleBuilder;
	private StringBuilder linkBuilder;
	private StringBuilder dateBuilder;
	private StringBuilder descriptionBuilder;
	private StringBuilder contentEncodedBuilder;
	private StringBuilder contentBuilder;

	/**
	 * Group 1 is the quoted src value of an img tag, whichever quote style it uses.
	 */
	private static Pattern imgPattern = Pattern
			.compile("<img.*?src=\\s*['\"]([^'\"]+)['\"][^>]*>");

	public RssItemParser(SideFragmentRss fragment) {
		this.fragment = fragment;
	}

	// Collects all img src urls of the content, joined by "##"
	private static String extractImageUrls(String content) {
		// Stays null when nothing matches, or when content is null and the resulting exception is
		// swallowed; the caller uses null to try the next source.
		String imageUrls = null;
		try {
			// The pattern's dot does not match line breaks, so newlines are removed to let a tag
			// that spans lines still match.
			content = content.replaceAll("\n", "");
			Matcher m = imgPattern.matcher(content);
			while (m.find()) {
				String sourceUrl = m.group(1);
				// For example, two tags with src a and b x give "a##b%20x".
				sourceUrl = sourceUrl.replace(" ", "%20");
				if (sourceUrl != null && !sourceUrl.equals("")) {
					if (imageUrls == null || imageUrls.equals("")) {
						imageUrls = sourceUrl;
					} else {
						imageUrls = imageUrls + "##" + sourceUrl;
					}
				}
			}
		} catch (Exception e) {
		}
		return imageUrls;
	}

	/**
	 * Only whole words are replaced, so a zone that merely contains one of these, such as "CEST",
	 * is left for the date patterns to read by name. Kept index-aligned with timezoneOffsets, 28
	 * entries each.
	 */
	private static final String[] timezoneAbbreviations = { "MEST", "AKDT",
			"AKST", "ALMT", "AMST", "ANAST", "ANAT", "EGST", "HADT", "HAST",
			"PMDT", "PMST", "WGST", "EST", "PST", "ADT", "AFT", "AMT", "AST",
			"CDT", "CST", "EGT", "MDT", "MST", "NDT", "NST", "PDT", "WGT" };

	private static final String[] timezoneOffsets = { "+0200", "-0800",
			"-0900", "+0600", "-0300", "+1200", "+1200", "+0000", "-0900",
			"-1000", "-0200", "-0300", "-0200", "-0500", "-0800", "-0300",
			"+0430", "-0400", "-0400", "-0500", "-0600", "-0100", "-0600",
			"-0700", "-0230", "-0330", "-0700", "-0300" };
	/**
	 * Index-aligned with militaryZoneOffsets, 25 entries each; for example Z maps to +0000, A to
	 * +0100 and N to -0100.
	 */
	private static final String[] militaryZoneLetters = { "Y", "X", "W", "V",
			"U", "T", "S", "R", "Q", "P", "O", "N", "Z", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "K", "L", "M" };

	private static final String[] militaryZoneOffsets = { "-1200", "-1100",
			"-1000", "-0900", "-0800", "-0700", "-0600", "-0500", "-0400",
			"-0300", "-0200", "-0100", "+0000", "+0100", "+0200", "+0300",
			"+0400", "+0500", "+0600", "+0700", "+0800", "+0900", "+1000",
			"+1100", "+1200" };

	/**
	 * Tried in order until one parses. Z reads numeric offsets such as -0500, and z reads zone
	 * names. The plain date pattern comes last as the loosest match.
	 */
	private static final DateFormat[] dateFormats = new DateFormat[] {
			new SimpleDateFormat("EEE', 'd' 'MMM' 'yyyy' 'HH:mm:ss' 'Z",
					Locale.US),
			new SimpleDateFormat("d' 'MMM' 'yyyy' 'HH:mm:ss' 'Z", Locale.US),
			new SimpleDateFormat("EEE', 'd' 'MMM' 'yyyy' 'HH:mm:ss' 'z",
					Locale.US),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.US),
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sz", Locale.US),
			new SimpleDateFormat("yyyy-MM-dd", Locale.US) };

	// Returns the date as epoch millis (differenceVs1970) or as a relative time text
	private String normalizeDate(String dateString, boolean differenceVs1970) {

		try {
			// For example, "Tue, 10 Jun 2003 04:00:00 EST" becomes "... 04:00:00 -0500", which the
			// first pattern parses.
			for (int i = 0; i < timezoneAbbreviations.length; i++) {
				dateString = dateString.replaceAll("\\b" + timezoneAbbreviations[i] + "\\b",
						timezoneOffsets[i]);
			}
			// Single-letter tokens are matched only as whole space-separated tokens, and the
			// tokens are rejoined with single spaces.
			String[] parts = Utility.safeSplit(dateString, " ");
			String joined = null;
			for (int i = 0; i < parts.length; i++) {
				// single letter tokens are military time zones
				for (int k = 0; k < militaryZoneLetters.length; k++) {
					if (parts[i].equals(militaryZoneLetters[k])) {
						parts[i] = parts[i].replace(militaryZoneLetters[k],
								militaryZoneOffsets[k]);
					}
				}

				if (joined == null)
					joined = parts[i];
				else
					joined = joined + " " + parts[i];
			}
			dateString = joined;
		} catch (Exception e) {
			// Failures fall back to "0" for millis, or to the text as rewritten so far.
			return differenceVs1970 == true ? "0" : dateString;
		}
		try {
			// An ISO time such as 2003-06-10T04:00:00Z becomes ...04:00:00+0000 so the Z offset
			// patterns can read it.
			if (dateString.endsWith("Z")) {
				dateString = dateString.substring(0, dateString.length() - 1)
						+ "+0000";
			}
		} catch (Exception e) {
			return differenceVs1970 == true ? "0" : dateString;
		}
		try {
			Date date = null;

			// The first format that parses without a ParseException wins, and later ones are
			// skipped.
			for (int i = 0; i < dateFormats.length; i++) {
				try {
					date = dateFormats[i].parse(dateString);
				} catch (ParseException e) {
					continue;
				}
				break;
			}

			// If no format parses, date stays null and the fallback below applies.
			if (date != null) {
				if (differenceVs1970 == true) {

					return "" + date.getTime();

				} else {
					return relativeTime(date);
				}
			}
		} catch (Exception e) {
		}
		return differenceVs1970 == true ? "0" : dateString;
	}

	private static String stripCdata(String string) {
		try {
			// 9 and 3 are the lengths of the CDATA opening and closing markers; the text is
			// trimmed either way.
			return string.startsWith("<![CDATA[") && string.endsWith("]]>") ? string
					.substring(9, string.length() - 3).trim() : string.trim();
		} catch (Exception e) {
			return string.trim();
		}
	}

	private String relativeTime(Date d) {

		long then = d.getTime();
		long now = new Date().getTime();

		// Whole seconds, truncated. A date in the future gives a negative value, which falls
		// through to the seconds branch.
		long diff = (now - then) / 1000;
		long sec = diff;
		long min = sec / 60;
		long hou = min / 60;
		long days = hou / 24;
		String diffString;

		// The largest unit with a non-zero count is used. For example, 90000 s gives 1500 min and
		// 25 h, so 1 day.
		if (days > 0) {
			diffString = String.valueOf(days) + " "
					+ fragment.getActivity().getResources().getString(R.string.day);
			// sec is reused to hold the count of the chosen unit, so the plural check below
			// applies to that unit.
			sec = days;
		} else if (hou > 0) {
			diffString = String.valueOf(hou) + " "
					+ fragment.getActivity().getResources().getString(R.string.hour);
			sec = hou;
		} else if (min > 0) {
			diffString = String.valueOf(min) + " "
					+ fragment.getActivity().getResources().getString(R.string.minute);
			sec = min;
		} else {
			diffString = String.valueOf(sec) + " "
					+ fragment.getActivity().getResources().getString(R.string.second);
		}
		// Only counts above 1 get a plural suffix; 1 day stays singular, while 2 hours gets
		// insert_s.
		if (sec > 1) {
			String language = null;
			language = Locale.getDefault().getLanguage();
			if (language != null) {
				// For German, days take their own suffix resource, and every other unit takes
				// insert_s.
				if ("de".equals(language) || "Deutsch".equals(language)) {
					if (days > 0)
						diffString = new StringBuilder(diffString)
								.append(fragment.getActivity().getResources()
										.getString(R.string.insert_s_day))
								.toString();
					else
						diffString = new StringBuilder(diffString)
								.append(fragment.getActivity().getResources()
										.getString(R.string.insert_s))
								.toString();
				} else {
					diffString = new StringBuilder(diffString)
							.append(fragment.getActivity().getResources()
									.getString(R.string.insert_s)).toString();
				}
			} else {
				diffString = new StringBuilder(diffString)
						.append(fragment.getActivity().getResources()
								.getString(R.string.insert_s)).toString();
			}
		}
		// The result reads as count, unit, optional suffix, then the ago text.
		diffString += " "
				+ fragment.getActivity().getResources().getString(R.string.ago);
		return diffString;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		try {
			// The else-if chain sends text to only one builder, in the order title, link, date,
			// description, content:encoded, content.
			if (inTitle) {
				titleBuilder.append(ch, start, length);
			} else {
				if (inLink) {
					linkBuilder.append(ch, start, length);
				} else {
					if (inDate) {
						dateBuilder.append(ch, start, length);
					} else {
						if (inDescription) {
							descriptionBuilder.append(ch, start, length);
						} else {
							if (inContentEncoded) {
								contentEncodedBuilder.append(ch, start, length);
							} else {
								if (inContent) {
									contentBuilder.append(ch, start, length);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		localName = localName.toLowerCase();
		qName = qName.toLowerCase();
		// An end tag for an item that was never opened is ignored.
		if ("item".equals(localName) || localName.equals("entry")) {
			if (inItem) {
				inItem = false;
				String rawTitle = titleBuilder != null ? stripCdata(titleBuilder
						.toString()) : null;
				rawTitle = rawTitle != null ? rawTitle : "";
				// The same date text is normalized twice: once for display and once as epoch
				// millis, the latter being "0" when unparsable.
				String rawDate = dateBuilder != null ? normalizeDate(
						stripCdata(dateBuilder.toString().trim()), false)
						: null;
				String rawDateDifferenceVs1970 = dateBuilder != null ? normalizeDate(
						stripCdata(dateBuilder.toString().trim()), true)
						: null;
				rawDate = rawDate != null ? rawDate : "";
				rawDateDifferenceVs1970 = rawDateDifferenceVs1970 != null ? rawDateDifferenceVs1970
						: "";
				String rawLink = linkBuilder != null ? stripCdata(linkBuilder
						.toString()) : null;
				rawLink = rawLink != null ? rawLink : "";
				String rawDescription = descriptionBuilder != null ? stripCdata(descriptionBuilder
						.toString()) : null;
				String rawContentEncoded = contentEncodedBuilder != null ? stripCdata(contentEncodedBuilder
						.toString()) : null;
				String rawContent = contentBuilder != null ? stripCdata(contentBuilder
						.toString()) : null;
				String rawContentTemp = rawContent != null ? rawContent : "";
				// Images are taken from content:encoded first, then description, then content, and
				// only the first source with a match is used.
				String rawImg = extractImageUrls(rawContentEncoded);
				if (rawImg == null)
					rawImg = extractImageUrls(rawDescription);
				if (rawImg == null) {
					rawImg = extractImageUrls(rawContentTemp);
				}
				rawImg = rawImg != null ? rawImg : "";
				String key = null;
				// For example, link "a/b-c" and title "Hi There!" give "abchithere". The key is
				// empty unless both link and title are present.
				if (!rawLink.equals("") && !rawTitle.equals(""))
					key = (rawLink + rawTitle).replace(" ", "")
							.replaceAll("[^a-zA-Z0-9]+", "").toLowerCase();
				key = key != null ? key : "";
				// The body is the first non-empty of content:encoded and description; otherwise it
				// is content, or an empty string.
				if (rawContentEncoded != null
						&& !rawContentEncoded.equals(""))
					fragment.addItem(rawLink, rawTitle,
							key, rawDate,
							rawDateDifferenceVs1970, rawImg,
							rawContentEncoded);
				else if (rawDescription != null && !rawDescription.equals(""))
					fragment.addItem(rawLink, rawTitle,
							key, rawDate,
							rawDateDifferenceVs1970, rawImg, rawDescription);
				else
					fragment.addItem(rawLink, rawTitle,
							key, rawDate,
							rawDateDifferenceVs1970, rawImg, rawContentTemp);
				// Resetting the builders lets the next item collect its own first occurrences. The
				// flags are not touched here.
				titleBuilder = null;
				linkBuilder = null;
				dateBuilder = null;
				descriptionBuilder = null;
				contentEncodedBuilder = null;
				contentBuilder = null;
			}
		} else if ("title".equals(localName)) {
			if (inTitle)
				inTitle = false;
		} else if ("link".equals(localName)) {
			if (inLink)
				inLink = false;
		} else if ("date".equals(localName) || "pubdate".equals(localName)
				|| "published".equals(localName)) {
			if (inDate)
				inDate = false;
		} else if ("description".equals(localName)) {
			// A media:description shares the local name description, so its qName keeps it from
			// closing a regular description.
			if (!"media:description".equals(qName)) {
				if (!inDescription)
					return;
				inDescription = false;
			}
		} else if ("content:encoded".equals(qName)) {
			if (inContentEncoded)
				inContentEncoded = false;
		} else if ("content".equals(localName)) {
			if (inContent)
				inContent = false;
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes atts) {
		localName = localName.toLowerCase();
		qName = qName.toLowerCase();
		// Starting an item does not clear the builders; they are cleared when the previous item
		// ends.
		if (localName.equals("item") || localName.equals("entry")) {
			inItem = true;
		} else {
			if (inItem && localName.equals("title")) {
				// A second title in the same item is ignored while the first builder exists.
				if (titleBuilder == null) {
					inTitle = true;
					titleBuilder = new StringBuilder();
				}
			} else {
				if (inItem && "link".equals(localName)) {
					// An Atom entry's page is the href of its link with no rel or rel "alternate".
					String rel = atts.getValue("rel");
					if (linkBuilder == null && (rel == null || rel.equals("alternate"))) {
						inLink = true;
						linkBuilder = new StringBuilder();
						if (atts.getValue("href") != null)
							linkBuilder.append(atts.getValue("href"));
					}
				} else {
					// Covers RSS pubDate, Atom published, and date elements such as dc:date, whose
					// local name is date.
					if (inItem
							&& ("date".equals(localName)
									|| "pubdate".equals(localName) || "published"
										.equals(localName))) {
						if (dateBuilder == null) {
							inDate = true;
							dateBuilder = new StringBuilder();
						}
					} else {
						if (inItem && "description".equals(localName)) {
							// media:description is skipped so it cannot become the item's
							// description.
							if (!"media:description".equals(qName)) {
								if (descriptionBuilder == null) {
									inDescription = true;
									descriptionBuilder = new StringBuilder();
								}
							}
						} else {
							// Matched by qName, so it is not mistaken for the plain content
							// element checked next.
							if (inItem && "content:encoded".equals(qName)) {
								if (contentEncodedBuilder == null) {
									inContentEncoded = true;
									contentEncodedBuilder = new StringBuilder();
								}
							} else {
								if (inItem && "content".equals(localName)) {
									if (contentBuilder == null) {
										inContent = true;
										contentBuilder = new StringBuilder();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public final void endDocument() {
		try {
			// Runs once after all items have been passed to addItem; any failure is swallowed.
			fragment.updateUi();
		} catch (Exception e) {
		}
	}

	@Override
	public final void startDocument() {
		// Only inItem is reset at the start of a document.
		inItem = false;

	}
}
