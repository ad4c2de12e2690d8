/*
 * Runs a grouped feed reader inside a fragment. It keeps an expandable list of feed groups in two
 * parallel lists, a detail list of fetched articles, and a web view or pager that shows one
 * article. The group list is read from and written to a private line-based file, which is seeded
 * with built-in groups on first start. Fetches run on worker threads and are serialized by a
 * running flag and a queue, both guarded by the fragment's own monitor. Each downloaded file is
 * parsed twice, by a SAX handler into parsedEntries and by ROME into entries, and displayEntries
 * merges the two into displayedEntries. UI refreshes are posted to the activity's UI thread
 * through UiUpdateRunnable with a numeric mode.
 */
package com.drarinor.socialframe.RSS;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import logging.ErrorLogger;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;
import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.io.SyndFeedInput;
import com.sun.syndication.io.XmlReader;

import rss.feed.FeedHeaderParser;
import rss.feed.FeedItemData;
import rss.feed.RssItemParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

//------------------------------------------------------------------------//
//                    RSS Fragment (User view - Reader)                   //
//------------------------------------------------------------------------//
public class SideFragmentRss extends androidx.fragment.app.Fragment {

	// Global variables
	MainActivity activity;
	/**
	 * setDayMode looks this up from the activity the first time it is null. It is the container
	 * whose background switches between white and black.
	 */
	LinearLayout otherSideLayout;
	ViewFlipper flipper;
	private ExpandableListView expandableList;
	private ListView detailList;
	/**
	 * Rows behind the detail list. displayEntries appends merged items here and the comparator
	 * then sorts it, both inside the task parseFeedFile runs on the UI thread. selectedIndex and
	 * the pager's WebView ids are positions in this list.
	 */
	ArrayList<RssItem> displayedEntries;
	FeedListAdapter expandableAdapter;
	RssItemAdapter detailAdapter;
	ProgressBar progressBar; // progress bar
	ImageButton closeButton;
	ImageButton resizeButton;
	ImageButton dayNightButton;	// shows the day or night icon
	ImageButton nextButton;
	ImageButton previousButton;
 	
	// Group titles
	protected ArrayList groupNames = null;
	
	// Datas of each group item(title, link, image)
	protected ArrayList<ArrayList<FeedItemData>> groupFeeds = null;

	/**
	 * Pixel size computed in onCreateView from 90 density-independent units, or 90 raw pixels if
	 * that conversion throws.
	 */
	int thumbnailSize;
	
	/**
	 * Position in displayedEntries that setDayMode renders when a single webView is in use.
	 */
	int selectedIndex; // currently selected rss index

	/**
	 * Together with selectedChild this names what the detail list shows. A child of -1 stands for
	 * the whole group, matching the negative childIndex that showFeedMenu treats as a category
	 * row.
	 */
	int selectedGroup; // group of the opened feed or group
	int selectedChild; // opened feed in selectedGroup, -1 for the whole group

	// File fetch threads
	volatile List deferredFetches;  // xml feed is in file system
	/**
	 * In this class both fetch lists are read and changed only inside blocks synchronized on this
	 * fragment. Their elements are FeedInfo records holding url, fileName and category, with
	 * deferred set to true for entries added by queueDeferredFetch.
	 */
	volatile List queuedFetches;	// fetch xml after downloading

	// misc:
	
	public static final String HTML_REGEX = "<.*>";
	// Pattern for finding the URLs of images in (X)HTML
	private static Pattern imageTagPattern = Pattern.compile("<img.*?src=\\s*['\"]([^'\"]+)['\"][^>]*>");
	
	/**
	 * stopLoading sets this and every fetchFeed call clears it. parseFeedFile skips all work while
	 * it is set, and displayEntries returns at its next per-item check without posting a refresh.
	 */
	boolean cancelled = false;  // stops parsing and displaying when set
	/**
	 * fetchFeed sets this when it starts a FetchThread directly. startNextQueued clears it once
	 * the queue is empty, and resetFetch clears it on request. While it is set, new requests go to
	 * queuedFetches instead of starting.
	 */
	boolean fetchRunning = false;  // true while a fetch thread is running
	int retryCount = 0;
	int counter = 0;
	
	/**
	 * ROME results from parseEntries, one slot per feed entry in feed order. Slots stay null for
	 * entries not reached when parsing fails partway.
	 */
	RssItem[] entries = null;  // array of parsed entries

	/**
	 * Filled through addItem. parseFeedFile replaces it with a fresh list before each SAX pass, so
	 * it only ever holds the current file's items.
	 */
	ArrayList parsedEntries = null;
	
	// Detail view
	WebView webView;
	/**
	 * When webView is null, setDayMode walks the pager's child WebViews and uses each one's view
	 * id as its index into displayedEntries.
	 */
	WebPagerAdapter pagerAdapter;
	ViewPager viewPager;
	
	private boolean defaultsLoaded = false; // true when the default feed list was just created
	/**
	 * parseFeedFile applies this to displayedEntries right after each merge, inside the same
	 * UI-thread task.
	 */
	private Comparator entryComparator = new FeedDateComparator(); // sort comparator for displayed entries

	/**
	 * Keeps the host only when it is a MainActivity, then registers this fragment as the
	 * activity's rssFragment so activity code can reach it. Every later method dereferences
	 * activity, so it must be set here.
	 */
	@Override
	public final void onAttach(Activity paramActivity) {
		if ((paramActivity != null) && ((paramActivity instanceof MainActivity))) {
			this.activity = ((MainActivity)paramActivity);
		}
		super.onAttach(paramActivity);
		this.activity.rssFragment = SideFragmentRss.this;
	}
	
	/**
	 * Builds the reader view. It wires the five toolbar buttons to ActionClickListener codes 0 to
	 * 4, then either loads the saved group list or seeds it, then creates and binds the adapters.
	 * Loading finishes before FeedListAdapter is constructed from this fragment.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		// Inflate layout
		View view = inflater.inflate(R.layout.listview_rss, container, false);

		// Init Progress Bar
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar_rss);
		progressBar.setVisibility(View.GONE);

		// Register add button action
		((ImageButton) view.findViewById(R.id.btn_add_rss)).setOnClickListener(new ActionClickListener(this, 0));

		// Register home button action
		((ImageButton) view.findViewById(R.id.btn_home_rss)).setOnClickListener(new ActionClickListener(this, 1));

		// Register refresh button action
		((ImageButton) view.findViewById(R.id.btn_refresh_rss)).setOnClickListener(new ActionClickListener(this, 2));

		// Register import button action
		((ImageButton) view.findViewById(R.id.btn_import_rss)).setOnClickListener(new ActionClickListener(this, 3));

		// Register export button action
		((ImageButton) view.findViewById(R.id.btn_export_rss)).setOnClickListener(new ActionClickListener(this, 4));

		// Init Flipper
		flipper = (ViewFlipper) view.findViewById(R.id.flipper);
		// Init ExpandableListview
		expandableList = (ExpandableListView) view.findViewById(R.id.expandableListView);
		// Init Detail view
		detailList = (ListView) view.findViewById(R.id.listview_detail);
		// Taps on article rows are handled by FeedItemClickListener, which is given this fragment.
		detailList.setOnItemClickListener(new FeedItemClickListener(this));
		
		// Load subscribed feeds to display
		groupNames = new ArrayList();
		groupFeeds = new ArrayList();
		
		// Opening and closing rsslist.rss only checks that it exists. If openFileInput throws, the
		// variable stays null and the seed branch below runs; otherwise the saved file is loaded.
		FileInputStream localFileInputStream = null;
		try {
			localFileInputStream = activity.openFileInput("rsslist.rss"); // open file input stream
			localFileInputStream.close(); // only its existence is needed here
		}
		catch (Exception localException) {}
		
		// Fist time startup, manually populate data and save it
		if (localFileInputStream == null)
		{
			// Marks that defaults were written in this instance, which turns loadDefaultFeeds into
			// a no-op here so the seeded group is not extended a second time.
			defaultsLoaded = true;
   
			// Fresh lists for the seed. This branch then adds nine fixed groups in order, each a
			// list of FeedItemData carrying id, title, icon url and feed url.
			groupNames = new ArrayList();
			groupFeeds = new ArrayList();
    	
    		ArrayList localFeedItems;
    		FeedItemData feedItemData;
    		 
    		// Tech
    		localFeedItems = new ArrayList();
    	
    		// Engadget
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0006";
    		feedItemData.title = "Engadget";
    		feedItemData.iconUrl = "http://www.engadget.com/favicon.ico";
    		feedItemData.url = "http://www.engadget.com/rss.xml";
    		localFeedItems.add(feedItemData);
    		
    		// All Things Digital
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0007";
    		feedItemData.title = "All Things Digital";
    		feedItemData.iconUrl = "http://allthingsd.com/favicon.ico";
    		feedItemData.url = "http://allthingsd.com/feed/";
    		localFeedItems.add(feedItemData);
    		
    		// Life Hacker
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0008";
    		feedItemData.title = "Life Hacker";
    		feedItemData.iconUrl = "http://lifehacker.com/favicon.ico";
    		feedItemData.url = "http://feeds.gawker.com/lifehacker/full";
    		localFeedItems.add(feedItemData);
    		
    		// Each group's feed list and its name are appended in the same order, so index i in
    		// groupFeeds always pairs with index i in groupNames.
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Tech");
    		
			// Android
        	localFeedItems = new ArrayList();
        	
        	// Android Central
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0009";
    		feedItemData.title = "Android Central";
    		feedItemData.iconUrl = "http://www.androidcentral.com/favicon.ico";
    		feedItemData.url = "http://feeds.feedburner.com/androidcentral";
    		localFeedItems.add(feedItemData);
    		
    		// Android Police
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0010";
    		feedItemData.title = "Android Police";
    		feedItemData.iconUrl = "http://www.androidpolice.com/favicon.ico";
    		feedItemData.url = "http://www.androidpolice.com/feed/";
    		localFeedItems.add(feedItemData);
    		
    		// Phandroid
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0011";
    		feedItemData.title = "Phandroid";
    		feedItemData.iconUrl = "http://phandroid.com/favicon.ico";
    		feedItemData.url = "http://phandroid.com/feed/";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Android");
    		
			// Apple
        	localFeedItems = new ArrayList();
        	
        	// MacRumors
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0012";
    		feedItemData.title = "MacRumors";
    		feedItemData.iconUrl = "http://www.macrumors.com/favicon.ico";
    		feedItemData.url = "http://feeds.macrumors.com/MacRumors-All";
    		localFeedItems.add(feedItemData);
    		
    		// TUAW: The Unofficial Apple Weblog
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0013";
    		feedItemData.title = "TUAW: The Unofficial Apple Weblog";
    		feedItemData.iconUrl = "http://www.tuaw.com/favicon.ico";
    		feedItemData.url = "http://www.tuaw.com/rss.xml";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Apple");
    		
			// Business
        	localFeedItems = new ArrayList();
        	
        	// Fast Company
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0004";
    		feedItemData.title = "Fast Company";
    		feedItemData.iconUrl = "http://www.fastcompany.com/favicon.ico";
    		feedItemData.url = "http://feeds.fastcompany.com/fastcompany/headlines";
    		localFeedItems.add(feedItemData);
    		
    		// Harvard Business Review
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0005";
    		feedItemData.title = "Harvard Business Review";
    		feedItemData.iconUrl = "http://hbr.org/favicon.ico";
    		feedItemData.url = "http://feeds.harvardbusiness.org/harvardbusiness";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Business");
    		
			// News
        	localFeedItems = new ArrayList();
        	
        	// NBC News
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0001";
    		feedItemData.title = "NBC News";
    		feedItemData.iconUrl = "http://www.nbcnews.com/favicon.ico";
    		feedItemData.url = "http://rss.msnbc.msn.com/id/3032091/device/rss/rss.xml";
    		localFeedItems.add(feedItemData);
    		
    		// Wall Street Journal
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0002";
    		feedItemData.title = "Wall Street Journal";
    		feedItemData.iconUrl = "http://online.wsj.com/favicon.ico";
    		feedItemData.url = "http://online.wsj.com/xml/rss/3_7011.xml";
    		localFeedItems.add(feedItemData);
    		
    		// Al Jazeera News
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0003";
    		feedItemData.title = "Al Jazeera News";
    		feedItemData.iconUrl = "http://www.aljazeera.com/favicon.ico";
    		feedItemData.url = "http://www.aljazeera.com/Services/Rss/?PostingId=2007731105943979989";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("News");
    		
			// Lifestyle
        	localFeedItems = new ArrayList();
        	
        	// AskMen
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0014";
    		feedItemData.title = "AskMen";
    		feedItemData.iconUrl = "http://www.askmen.com/favicon.ico";
    		feedItemData.url = "http://www.askmen.com/rss/homepage.rss";
    		localFeedItems.add(feedItemData);
    		
    		// Women's Health
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0016";
    		feedItemData.title = "Women's Health";
    		feedItemData.iconUrl = "http://www.womenshealthmag.com/favicon.ico";
    		feedItemData.url = "http://www.womenshealthmag.com/washpofeed";
    		localFeedItems.add(feedItemData);
    		
    		// Car and Driver
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0017";
    		feedItemData.title = "Car and Driver";
    		feedItemData.iconUrl = "http://www.caranddriver.com/favicon.ico";
    		feedItemData.url = "http://feeds.feedburner.com/caranddriver/blog";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Lifestyle");
    		
			// Science
        	localFeedItems = new ArrayList();
        	
        	// Popular Science
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0018";
    		feedItemData.title = "Popular Science";
    		feedItemData.iconUrl = "http://www.popsci.com/favicon.ico";
    		feedItemData.url = "http://www.popsci.com/rss.xml";
    		localFeedItems.add(feedItemData);
    		
    		// Popluar Mechanics
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0019";
    		feedItemData.title = "Popluar Mechanics";
    		feedItemData.iconUrl = "http://www.popularmechanics.co.za/favicon.ico";
    		feedItemData.url = "http://www.popularmechanics.co.za/category/science/feed/";
    		localFeedItems.add(feedItemData);
    		
    		// National Geographic
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0020";
    		feedItemData.title = "National Geographic";
    		feedItemData.iconUrl = "http://www.nationalgeographic.com/favicon.ico";
    		feedItemData.url = "http://feeds.nationalgeographic.com/ng/News/News_Main";
    		localFeedItems.add(feedItemData);
    		
    		// Discovery News
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0021";
    		feedItemData.title = "Discovery News";
    		feedItemData.iconUrl = "http://news.discovery.com/favicon.ico";
    		feedItemData.url = "http://dsc.discovery.com/news/rss.html";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Science");
    		
			// Sports
        	localFeedItems = new ArrayList();
        	
        	// ESPN
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0022";
    		feedItemData.title = "ESPN";
    		feedItemData.iconUrl = "http://espn.go.com/favicon.ico";
    		feedItemData.url = "http://sports.espn.go.com/espn/rss/news";
    		localFeedItems.add(feedItemData);
    		
    		// FOX Sports
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0023";
    		feedItemData.title = "FOX Sports";
    		feedItemData.iconUrl = "http://www.foxsports.com/favicon.ico";
    		feedItemData.url = "http://feeds.pheedo.com/feedout/syndicatedContent_categoryId_0";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		groupNames.add("Sports");
    		
			// Photograpy
        	localFeedItems = new ArrayList();
        	
        	// dpreview
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0024";
    		feedItemData.title = "dpreview";
    		feedItemData.iconUrl = "http://www.dpreview.com/favicon.ico";
    		feedItemData.url = "http://www.dpreview.com/feeds/news.xml";
    		localFeedItems.add(feedItemData);
    		
    		// Canon Rumors
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0025";
    		feedItemData.title = "Canon Rumors";
    		feedItemData.iconUrl = "http://www.canonrumors.com/favicon.ico";
    		feedItemData.url = "http://feeds.feedburner.com/canonrumors/rss";
    		localFeedItems.add(feedItemData);
    		
    		// Nikon Rumors
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0026";
    		feedItemData.title = "Nikon Rumors";
    		feedItemData.iconUrl = "http://nikonrumors.com/favicon.ico";
    		feedItemData.url = "http://nikonrumors.com/feed/";
    		localFeedItems.add(feedItemData);
    		
    		// Sony Rumors
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0027";
    		feedItemData.title = "Sony Rumors";
    		feedItemData.iconUrl = "http://sonyalpharumors.com/wp-content/uploads/2010/10/alpha.ico";
    		feedItemData.url = "http://sonyalpharumors.com/feed";
    		localFeedItems.add(feedItemData);
    		
    		// Photo Rumors
    		feedItemData = new FeedItemData();
    		feedItemData.id = "0028";
    		feedItemData.title = "Photo Rumors";
    		feedItemData.iconUrl = "https://fbcdn-sphotos-f-a.akamaihd.net/hphotos-ak-prn1/163072_191777967504085_6303871_n.jpg";
    		feedItemData.url = "http://feeds2.feedburner.com/PhotoRumors";
    		localFeedItems.add(feedItemData);
    		
    		groupFeeds.add(localFeedItems);
    		// The group name is stored with exactly this spelling, and loadDefaultFeeds looks the
    		// group up by comparing against the same string.
    		groupNames.add("Photograpy");
    		    		
			// Populate users saved data
			String tmpSubscriptions = Utility.getPreferenceString(activity, "rss_subscription_list", "");
			
			// Subscriptions kept in the older preference format: items are separated by ";;", and
			// each item holds url, title, id and icon separated by "##". For example,
			// "u1##A##7##i1;;u2####8##i2" gives two feeds, and the second is titled "RSS 2"
			// because its title is empty and it sits at index 1.
			String[] listArray = Utility.safeSplit(tmpSubscriptions, ";;");  // split items by ";;"
			
			String[] parsedList = null;
			String title = "";
			String id = "";
			String url = "";
			String imgUrl = "";
			boolean calledOnce = false;
			ArrayList otherFeedItems = null;
			
			// Populate user saved rss feeds
			for (int i = 0; i < listArray.length; i++)
			{
				// Empty pieces, such as the one after a trailing ";;", are skipped but still
				// advance i, so default titles follow position in the raw string.
				if (!listArray[i].equals("")) // if text not empty
				{
					parsedList = Utility.safeSplit(listArray[i], "##"); // parse lines by ##
					
					// An item that does not split into exactly four fields is logged and dropped;
					// the rest are still read.
					if (parsedList.length != 4) // check that there is url, title, id and icon in item
					{
						Log.e("RSS", "refreshList(): parsedList is not size 4");
					}
					else
					{
						
						url = parsedList[0];
						title = parsedList[1];
						
						if (title.equals("")) // if no title present use default
						{
							title = "RSS " + (i + 1);
						}
						
						id = parsedList[2];
						imgUrl = parsedList[3];
		    		
						// store in array list
						FeedItemData savedFeedItem = new FeedItemData();
		        		savedFeedItem.id = id;
		        		savedFeedItem.title = title;
		        		savedFeedItem.url = url;
		        		savedFeedItem.iconUrl = imgUrl;
		        		
		        		// Load items under Others group in RSS Fragment
		        		if (!calledOnce)
		        		{
		        			// The Others group is created on the first valid item only, so no
		        			// empty group appears when the preference has nothing usable.
		        			// otherFeedItems is non-null from that point on.
		        			groupNames.add("Others");
		        			otherFeedItems = new ArrayList();
		        			groupFeeds.add(otherFeedItems);
		        			calledOnce = true;
		        		}
		        		
		        		otherFeedItems.add(savedFeedItem);
					}
				}
			}
		
			// Empty user saved data
			Utility.setPreferenceString(activity, "rss_subscription_list", "");
		
			// Save edited reader data
			saveFeedList(null);
		}
		else
		{
			// Load user saved data
        	loadFeedList(null);
		}
		
        // Prepare the ExpandableListView
		expandableAdapter = new FeedListAdapter(this);
        
        // Bind RSS item data to ExpandableList
		expandableList.setAdapter(expandableAdapter);

		expandableList.setOnChildClickListener(new FeedChildClickListener(this));
		
		expandableList.setOnItemLongClickListener(new FeedLongClickListener(this));
        
        // Prepare the detail list view
        displayedEntries = new ArrayList();

		detailAdapter = new RssItemAdapter(this);
		detailAdapter.notifyDataSetChanged();

		detailList.setAdapter(detailAdapter);

		pagerAdapter = new WebPagerAdapter(this);
		
		try
		{
			// Converts 90 dp to pixels for the current screen; at a density factor of 2.0 this
			// gives 180. The catch keeps 90 as a raw pixel count.
			thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		}
		catch (Exception e)
		{
			thumbnailSize = 90;
		}
		
		return view;
	}
	
	
	// -------------------------------------------------------------------//
	// ---------------------------- Functions ----------------------------//
	// -------------------------------------------------------------------//

	/**
	 * Add dialogue prompting user to enter information about new RSS feed
	 *
	 */
	static void showAddFeedDialog(SideFragmentRss paramSideFragmentRss) {
		// Builds a dialog without a title and with a transparent window background, so only the
		// rss_new layout shows. The back key can cancel it.
		final Dialog localDialog = new Dialog(paramSideFragmentRss.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		localDialog.setContentView(R.layout.rss_new);
		localDialog.setCancelable(true);
		
		final TextView btnAddSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_add);
		final EditText userInput = (EditText) localDialog.findViewById(R.id.dialog_rss_edittext);
		final Spinner spinner = (Spinner) localDialog.findViewById(R.id.dialog_rss_category);
		final EditText newCategory = (EditText) localDialog.findViewById(R.id.dialog_rss_new_category);
		
		ArrayList localArrayList = new ArrayList();
		ArrayAdapter localArrayAdapter = new ArrayAdapter(paramSideFragmentRss.activity, android.R.layout.simple_spinner_item, localArrayList);
	                 
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	      
		// Spinner position 0 holds the add-new-category label, so the group at index g in
		// groupNames appears at position g + 1.
		localArrayList.add((String)paramSideFragmentRss.getText(R.string.rss_add_new_category));
		
	    for (int j = 0; j < paramSideFragmentRss.groupNames.size(); j++)
	    {
	    	localArrayList.add(paramSideFragmentRss.groupNames.get(j));
	    }
	    
	    spinner.setAdapter(localArrayAdapter);
	    // Preselects position 1, the first existing group. This dialog passes mode 0 to
	    // SpinnerVisibilityListener; the move/copy dialog passes 1.
	    spinner.setSelection(1);
	    spinner.setOnItemSelectedListener(new SpinnerVisibilityListener(newCategory, 0));
	               
        // The add listener receives the url field, the spinner, the new-category field and the
        // dialog; it turns that input into a subscription.
        btnAddSlide.setOnClickListener(new RssAddClickListener(paramSideFragmentRss, userInput, spinner, newCategory, localDialog));
	          
        TextView btnCancelSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_cancel);
        btnCancelSlide.setOnClickListener(new DismissDialogClickListener(paramSideFragmentRss, localDialog, 0));
        localDialog.show();	         
    }

	/**
	 * Show menu dialog next to the user selected feed category or subscription
	 */
	static void showFeedMenu(SideFragmentRss paramSideFragmentRss, int groupIndex, int childIndex,
			View targetView) {
		
		// Menu item ids are 0 rename, 1 move, 2 copy and 3 delete. RssItemMenuListener receives
		// groupIndex and childIndex so it can act on the chosen row.
		PopupMenu localPopupMenu = new PopupMenu(paramSideFragmentRss.activity, targetView);
		Menu menu = localPopupMenu.getMenu();
		menu.add(0, 0, 0, paramSideFragmentRss.activity.getString(R.string.edit_name));
		// Move and copy are offered only for a feed row. A negative childIndex marks a whole
		// category, which can only be renamed or deleted.
		if (childIndex >= 0)
		{
			menu.add(0, 1, 0, paramSideFragmentRss.activity.getString(R.string.move));
			menu.add(0, 2, 0, paramSideFragmentRss.activity.getString(R.string.copy));
		}
		menu.add(0, 3, 0, paramSideFragmentRss.activity.getString(R.string.delete));
		
		localPopupMenu.setOnMenuItemClickListener(new RssItemMenuListener(paramSideFragmentRss, groupIndex, childIndex, localPopupMenu));
		localPopupMenu.show();
	}

	/**
	 * Display dialog to rename RSS feed or subscription
	 */
	static void showRenameDialog(SideFragmentRss paramSideFragmentRss, int groupIndex, int childIndex, PopupMenu popupMenu) {
		
		Dialog localDialog = new Dialog(paramSideFragmentRss.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		localDialog.setContentView(R.layout.rss_edit);
		localDialog.setCancelable(true);
		
		TextView btnAddSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_add);
		EditText newTitle = (EditText) localDialog.findViewById(R.id.dialog_rss_new_title);
			                
		// Prefills the field with the current name. A negative childIndex selects the category
		// name; otherwise the feed's title is used.
		if (childIndex < 0) // if rss category was selected
		{ 			
			newTitle.setText((String) paramSideFragmentRss.groupNames.get(groupIndex));
		}
		else // if rss feed was selected
		{ 			
			FeedItemData ftd = paramSideFragmentRss.groupFeeds.get(groupIndex).get(childIndex);			
			newTitle.setText(ftd.title);
		}
		
		// Save edited changes
		btnAddSlide.setOnClickListener(new RenameFeedClickListener(paramSideFragmentRss, childIndex, groupIndex, newTitle, localDialog, popupMenu));
        
		// Cancel edit
		TextView btnCancelSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_cancel);
		// The cancel button here is wired to SaveFeedClickListener with the dialog and the popup
		// menu, while the other two dialogs use DismissDialogClickListener for cancel.
		btnCancelSlide.setOnClickListener(new SaveFeedClickListener(paramSideFragmentRss, localDialog, popupMenu));
        localDialog.show(); 
	}

	/**
	 * Display dialog to move/copy RSS feed or subscription
	 */
	static void showMoveCopyDialog(SideFragmentRss paramSideFragmentRss, boolean move, int groupIndex, int childIndex) {
		
		Dialog localDialog = new Dialog(paramSideFragmentRss.activity, android.R.style.Theme_Holo_Dialog_MinWidth);
		localDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		localDialog.setContentView(R.layout.rss_move_copy);
		localDialog.setCancelable(true);
		
		TextView btnAddSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_add);
		final Spinner spinner = (Spinner) localDialog.findViewById(R.id.dialog_rss_category);
		final EditText newCategory = (EditText) localDialog.findViewById(R.id.dialog_rss_new_category);
		
        TextView moveCopyTitle = (TextView) localDialog.findViewById(R.id.dialog_rss_move_copy_title);
		if (!move)
		{
	    	// A move keeps the layout's own title; only a copy replaces it with rss_copy_title.
	    	moveCopyTitle.setText(R.string.rss_copy_title);
		}
		
		ArrayList localArrayList = new ArrayList();
		ArrayAdapter localArrayAdapter = new ArrayAdapter(paramSideFragmentRss.activity, android.R.layout.simple_spinner_item, localArrayList);
		                 
		localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    	        	      
		localArrayList.add((String)paramSideFragmentRss.getText(R.string.rss_add_new_category));
			
		for(int j = 0; j < paramSideFragmentRss.groupNames.size(); j++)
		{
			// Skipping the source group shifts later positions. With groups A, B, C and groupIndex
			// 1 the list is [new label, A, C], so position 1 is group 0 while position 2 is group
			// 2. FeedMoveClickListener is given groupIndex, which is needed to map a position back
			// to a group.
			if(j != groupIndex) // make sure the feed cannot be moved or copies to it's own group/ category
			{
				localArrayList.add(paramSideFragmentRss.groupNames.get(j));
			}	  						
		}
				
		spinner.setAdapter(localArrayAdapter);
		spinner.setSelection(1);
		spinner.setOnItemSelectedListener(new SpinnerVisibilityListener(newCategory, 1));
				             	       
		btnAddSlide.setOnClickListener(new FeedMoveClickListener(paramSideFragmentRss, spinner, newCategory, groupIndex, childIndex, move, localDialog));
				        	             	                     
		TextView btnCancelSlide = (TextView) localDialog.findViewById(R.id.dialog_rss_cancel);
		btnCancelSlide.setOnClickListener(new DismissDialogClickListener(paramSideFragmentRss, localDialog, 1));
		localDialog.show();	
	}

	/** Check if an xml feed file exists */
	static boolean feedFileExists(SideFragmentRss paramSideFragmentRss, String fileName) {
		// Tests existence by opening and closing fileName + ".xml" in app-private storage. A
		// missing file is reported to ErrorLogger as well as returning false, so every negative
		// check leaves a log entry.
		boolean exists = false;
		try {
			String name = fileName + ".xml";
			paramSideFragmentRss.activity.openFileInput(name).close();
			exists = true;
		}
		catch (Exception localException) {
			ErrorLogger.logError(localException, new StringBuilder("existXML() failed: "), "SideFragmentRss");
		}
		return exists;
	}

	/** Starts an AddRssThread for the given XML URL. */
	final void startRedirectFetch(String url, String fileName, int groupIndex,
			 String category) {
		// Starts a new AddRssThread. parseFeedHeader uses this to retry a failed header parse with
		// a rewritten url.
		new AddRssThread(this, url, fileName, groupIndex, category).start();
	}

	/** Downloads a feed into a file; follows the RSS link of an HTML page */
	final boolean downloadFeed(String feedURL, String paramFilename)
	{
		// Streams the response character by character into fileName.xml while scanning the start
		// for an HTML page that advertises a feed link. If it finds a link that differs from
		// feedURL, it stops reading and downloads that link into the same file. Returns false on
		// any exception, timeouts included, and true otherwise.
		try
		{
			URL localURL = new URL(feedURL);
			
			// Open a connection to that URL
			URLConnection localURLConnection = localURL.openConnection();
			// Four-second limits apply to connecting and to each read. A stall past either limit
			// throws, and the method returns false.
			localURLConnection.setConnectTimeout(4000);
			localURLConnection.setReadTimeout(4000);
			
			InputStream localInputStream = localURLConnection.getInputStream();
			// The input is decoded as UTF-8 whatever the server declares, and it is written back
			// as UTF-8.
			Reader localInputStreamReader = new InputStreamReader(new BufferedInputStream(localInputStream, 128), "UTF-8");
			
			// MODE_PRIVATE replaces any earlier file with this name. This is also how a redirected
			// download overwrites the HTML saved on the first pass.
			FileOutputStream localFileOutputStream = this.activity.openFileOutput(paramFilename + ".xml", Context.MODE_PRIVATE);
			OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream, "UTF-8");
			StringBuffer headBuffer = new StringBuffer();
			// head counts the characters kept in headBuffer; checks counts how many times that
			// buffer has been scanned.
			long head = 0L;
			long checks = 0L;
			boolean isStillHead = true;
			String feedLink = null;
			
			// Read from the input and save to disk
			while (true) 
			{
				int ch = localInputStreamReader.read();
				if (ch == -1)
				{
					break;
				}
				
				// Each character is written before any scan, so the file holds everything read
				// even when the loop breaks early to follow a link.
				localOutputStreamWriter.write(ch);
				
				if (!isStillHead)
				{
					continue;
				}
				
				headBuffer.append((char)ch);
				head += 1L;
				// Scans run only every 30 characters, at 30, 60, 90 and so on, and each scan
				// covers the whole buffer read so far.
				if (head % 30L != 0L)
				{
					continue;
				}
				
				checks += 1L;
				String headText = headBuffer.toString();
				
				// HTML is recognised by "<html" appearing anywhere in the buffer, ignoring case.
				if (Pattern.compile("<html", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(headText).find())
				{
					feedLink = null;
					// Matches a link tag whose type is application/rss+xml or
					// application/rss+atom. The href may come before the type (group 1) or after
					// it (group 2). For <link rel="alternate" type="application/rss+xml"
					// href="/feed">, group 1 is null and group 2 is "/feed"; the loop takes the
					// first non-null group.
					Matcher linkMatcher = Pattern.compile("<link(?:\\s+href=\"([^\"]*)\"|\\s+[a-z\\-]+=\"[^\"]*\")*\\s+type=\"application/rss\\+(?:xml|atom)\"(?:\\s+href=\"([^\"]*)\"|\\s+[a-z\\-]+=\"[^\"]*\")*?\\s*/?>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(headText);
					if (linkMatcher.find())
					{
						for (int k = 1; k <= linkMatcher.groupCount(); k++)
						{
							if (linkMatcher.group(k) != null)
							{
								feedLink = linkMatcher.group(k);		 
								break;
							}
						}
					}
					
					// A link equal to the page's own url is discarded, so a page naming itself is
					// kept as the download instead of being fetched again.
					if (feedLink == null || feedURL.equals(feedLink))
					{
						feedLink = null;
					}
				}
				else
				{
					// A buffer without "<html" clears any earlier candidate link.
					feedLink = null;
				}
				
				if (feedLink != null)
				{
					break;
				}
				
				// Stop checking after 5 checks when no html was found
				if (checks >= 5L && !Pattern.compile("<html", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL).matcher(headText).find())
				{
					// After five scans (150 characters) with no "<html" seen, scanning stops for
					// good and the rest of the stream is only copied. Once HTML has been seen,
					// scanning goes on every 30 characters until a link is found or the stream
					// ends.
					isStillHead = false;
				}
			}
			
			// Clean up I/O streams
			localOutputStreamWriter.flush();
			localOutputStreamWriter.close();
			localInputStreamReader.close();
			
			// Redirect if feed has a link to real feed
			if (feedLink != null)
			{
				// The result of the recursive call is returned as is, so a failing link target
				// makes the whole download report false.
				return downloadFeed(feedLink, paramFilename);
			}
		}
		catch (Exception localException)
		{
			return false;
		}
		
		return true;
	}

	/** Parse the downloaded XML and add each entry to the container ArrayList */
	static void parseFeedFile(SideFragmentRss paramSideFragmentRss, String paramFilename,
			String category, boolean useCache) {
		// Bail at different points on interruption
		if (!paramSideFragmentRss.cancelled) 
		{
			// Use SAXParserFactory to get instance of parser
			SAXParserFactory localSAXParserFactory = SAXParserFactory.newInstance();
			// With namespace awareness on, the handlers receive namespace URIs and local names for
			// prefixed feed elements.
			localSAXParserFactory.setNamespaceAware(true);
			try {
				// Open file to parse
				File localFile1 = paramSideFragmentRss.activity.getFilesDir();
				// Parses fileName.xml from the app's files directory twice: first with SAX and
				// RssItemParser as the handler, then with ROME in parseEntries. It then merges and
				// sorts the results on the UI thread while this thread waits.
				File localFile2 = new File(localFile1.getAbsoluteFile(), paramFilename + ".xml");
				
				SAXParserFactory.newInstance(); 
				
				FileInputStream localFileInputStream = new FileInputStream(localFile2);
				InputStreamReader localInputStreamReader = new InputStreamReader(localFileInputStream);
				InputSource localInputSource = new InputSource();
				
				// The SAX pass reads characters decoded with the default charset. The ROME pass in
				// parseEntries instead lets XmlReader detect the encoding from the file.
				localInputSource.setCharacterStream(localInputStreamReader);
				
				// Obtaining new SAX parser object
				SAXParser localSAXParser = localSAXParserFactory.newSAXParser();
				
			    RssItemParser rssHandler = new RssItemParser(paramSideFragmentRss);
			    
				try
				{
					// parsedEntries starts empty for addItem. entries is nulled so that a ROME
					// failure before allocation leaves nothing from the previous feed to merge.
					paramSideFragmentRss.parsedEntries = new ArrayList();
					paramSideFragmentRss.entries = null;

					System.currentTimeMillis();
					
					// Parse the XML source using the handler
					localSAXParser.parse(localInputSource, rssHandler);
					
					System.currentTimeMillis();
				}
				catch (Exception e) 
				{
					// A SAX failure posts refresh mode 8 and is logged, but it does not stop the
					// method. The ROME pass and the merge still run, using whatever addItem
					// received before the error.
					paramSideFragmentRss.updateUi();
					Log.e("parseXml()", "parser.parse() error: " + e.toString());
				}

				// Runs on the calling thread, before anything is posted to the UI thread.
				paramSideFragmentRss.parseEntries(localFile2);  // includes extractImageUrls()
				// The list behind the adapters changes on the UI thread only. Waiting for it
				// keeps the next parse from replacing these entries before they are shown.
				FutureTask shown = new FutureTask(() -> {
					// displayEntries appends to displayedEntries and posts its own refresh. The
					// sort then reorders the list, and mode 1 posts another refresh after it.
					paramSideFragmentRss.displayEntries(category, useCache);
					Collections.sort(paramSideFragmentRss.displayedEntries, paramSideFragmentRss.entryComparator);
					paramSideFragmentRss.activity.runOnUiThread(new UiUpdateRunnable(paramSideFragmentRss, 1));
				}, null);
				paramSideFragmentRss.activity.runOnUiThread(shown);
				// Blocks the fetch thread until the UI thread has run the task. An exception
				// inside the task comes back as an ExecutionException and lands in the catch
				// below.
				shown.get();
			}
			catch (Exception localException) 
			{
				// Failures in opening the file, creating the parser or running the UI task post
				// refresh mode 8 and go to ErrorLogger.
				paramSideFragmentRss.updateUi();
				ErrorLogger.logError(localException, new StringBuilder("parse error: "), "parseXml()");
			}
		}
	}

	/** Starts the next queued fetch, or the deferred fetches when the queue is empty */
	static void startNextQueued(SideFragmentRss sidefragmentrss) {
		// Holds the fragment's monitor, the same lock used by fetchFeed, queueDeferredFetch and
		// startNextDeferred, so checking the queue and changing fetchRunning cannot interleave
		// with a new request. Starting a queued fetch leaves fetchRunning set; only an empty queue
		// clears it.
		synchronized (sidefragmentrss) {
			if (sidefragmentrss.queuedFetches.size() != 0) {
				FeedInfo localFeedInfo = (FeedInfo)sidefragmentrss.queuedFetches.remove(0);
				String url = localFeedInfo.url;
				String fileName = localFeedInfo.fileName;
				String category = localFeedInfo.category;
				new FetchThread(sidefragmentrss, fileName, url, category, 0).start();
			} else {
				sidefragmentrss.fetchRunning = false;
				// Deferred fetches are started from here only after queuedFetches has been
				// drained.
				sidefragmentrss.startNextDeferred();
			}
		}
	}

	/** Starts XmlDownloadThread initialized with the next deferred fetch. */
	final synchronized void startNextDeferred() 
	{
		// As a synchronized instance method it locks the same monitor as the static helpers'
		// synchronized blocks. Each call starts one XmlDownloadThread for the head of
		// deferredFetches, and an empty list does nothing. fetchRunning is not touched, so
		// deferred downloads do not stop fetchFeed from starting a FetchThread.
		if (deferredFetches.size() != 0) 
		{
  			FeedInfo localFeedInfo = (FeedInfo)deferredFetches.remove(0);
  			String url = localFeedInfo.url;
  			String fileName = localFeedInfo.fileName;
  			String category = localFeedInfo.category;
  			boolean deferred = localFeedInfo.deferred;

	  		new XmlDownloadThread(this, url, fileName, deferred, category).start();
	  	}
	}

	/** Adds a deferred fetch to the list */
	static void queueDeferredFetch(SideFragmentRss sidefragmentrss, String url, String fileName, String category)
	{
		// Only appends to deferredFetches; nothing starts here. The entry waits until
		// startNextDeferred runs.
		synchronized (sidefragmentrss)
		{
			FeedInfo localFeedInfo = new FeedInfo();
			localFeedInfo.fileName = fileName;
			localFeedInfo.url = url;
			localFeedInfo.category = category;
			localFeedInfo.deferred = true;
			sidefragmentrss.deferredFetches.add(localFeedInfo);
		}
	}

	/** Stops parsing and displaying of the running fetches */
	final void stopLoading()
	{
		// Only sets the flag. Threads already running notice it at their next check, either at
		// parseFeedFile's entry test or per item in displayEntries. fetchRunning keeps its value;
		// resetFetch is what clears it.
		cancelled = true;
	}

	/** Lets the next fetch start at once, also when a stopped fetch left the running flag set */
	final void resetFetch()
	{
		// Leaves queuedFetches as it is; requests already queued there stay queued.
		fetchRunning = false;
	}

	/** Populates and starts up the appropriate type of fetch; running or queued. */
	static void fetchFeed(SideFragmentRss sidefragmentrss, String url, String fileName,String category) 
	{
		// Each new request clears cancelled, so a stop affects only the work running before it.
		// The first request starts a FetchThread at once. While one is running, later requests are
		// appended to queuedFetches in arrival order and started by startNextQueued.
		synchronized (sidefragmentrss)  
		{
			sidefragmentrss.cancelled = false;  // quits if this gets set to true
			
  			if (!sidefragmentrss.fetchRunning) // if fetching isnt running
  			{
  				sidefragmentrss.fetchRunning = true;
  				new FetchThread(sidefragmentrss, fileName, url, category, 0).start();
  			} 
  			else 
  			{
  				// Queued entries leave deferred false, which tells them apart from the entries
  				// queueDeferredFetch adds.
  				FeedInfo localFeedInfo = new FeedInfo();
  				localFeedInfo.fileName = fileName;
  				localFeedInfo.url = url;
  				localFeedInfo.category = category;
  				sidefragmentrss.queuedFetches.add(localFeedInfo);
	  		}
	  		
	  		try 
	  		{
	  			// Reports a select-content event named rss_view, with category and url joined by a
	  			// double underscore. Any exception from it is ignored, so it cannot interrupt the
	  			// fetch.
	  			sidefragmentrss.activity.logSelectContentEvent("rss_view", category + "__" + url);
	  		}
	  		catch (Exception e) 
	  		{
	  			// Nothing to do here
	  		}
		}
	}

	/** Parses the header of a downloaded feed; on failure retries with a changed protocol */
	static void parseFeedHeader(SideFragmentRss sidefragmentrss, String url, String fileName,
			int groupIndex, String category) {
		
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
	    
	    try 
	    {
	    	// Obtaining new SAX parser object
	    	SAXParser parser = parserFactory.newSAXParser();
	    	FeedHeaderParser feedHeaderHandler = new FeedHeaderParser(sidefragmentrss, url, fileName, groupIndex, category); 
	    	File filesDir = sidefragmentrss.activity.getFilesDir();
		    
	    	parser.parse(new File(filesDir.getAbsoluteFile(), fileName + ".xml"), feedHeaderHandler);
		} 
	    catch (Exception e) 
	    {
	    	// "finished" means the header was read completely
	    	if ("finished".equals(e.getMessage()) == false) 
	    	{
		    	if (url.startsWith("http://"))
		    	{
		    		// try again without the protocol
		    		String urlSrc = url.substring(7);
		    		sidefragmentrss.startRedirectFetch(urlSrc, fileName, groupIndex, category);
		    		return;
		    	}

		    	if (url.startsWith("https://"))
		    	{
		    		// try again with http
		    		String urlSrc = url.substring(8);
		    		urlSrc = "http://" + urlSrc;
		    		sidefragmentrss.startRedirectFetch(urlSrc, fileName, groupIndex, category);
		    		return;
		    	}
			}
	    	
	    	// Reached for the "finished" stop and for failures whose url has neither prefix, such
	    	// as a url already stripped of its protocol. A parse that ends without any exception
	    	// posts nothing here.
	    	sidefragmentrss.activity.runOnUiThread(new UiUpdateRunnable(sidefragmentrss, 0));
		}
	}

	/** Load the list of feeds from disk */
	final void loadFeedList(String filePath) 
	{
		// Reads the format saveFeedList writes. A line "__Name" opens a group, a line
		// "->url##title##id##icon" adds a feed to the most recent group, and other lines are
		// ignored. It appends to groupNames and groupFeeds without clearing them, so callers
		// create fresh lists first. A null filePath means the private rsslist.rss; anything else
		// is opened as a file path.
		BufferedReader br = null;
	  
		try 
		{
			FileInputStream reader;

			// Open and read file
			if (filePath == null) 
			{
				reader = activity.openFileInput("rsslist.rss");
			} 
			else 
			{
				reader = new FileInputStream(filePath);
			}
			
		    br = new BufferedReader(new InputStreamReader(reader));
		    
		    ArrayList localFeedItemData = null;  
		    String line = null;
		    String title = null;
		    String id = null;
		    String imgUrl = null;
		    FeedItemData feedItemData = null;		    
		    String[] fields = null;

		    // Read data from disk for each group
		    while (br.ready()) 
		    {
		    	// Common group ?
		    	line = br.readLine();
		    	// A feed line that comes before any group line finds localFeedItemData null. The
		    	// exception then ends the whole load through the outer catch, keeping the groups
		    	// read so far.
		    	if(line.startsWith("__")) 
		    	{
		    		// common group name
		    		title = line.substring(2);
		    		groupNames.add(title);
		    		
		    		// new group
		    		localFeedItemData = new ArrayList();
		    		groupFeeds.add(localFeedItemData);
		    	} 
		    	else if (line.startsWith("->")) 
		    	{
	    			// rss item
	    			line = line.substring(2);				    			
		    		
	    			// A url or title containing "##" splits into more than four fields, and the
	    			// line is dropped by the size check below.
	    			fields = Utility.safeSplit(line, "##");  // split items by ##
					
	    			if (fields.length != 4) // check that there is url, title, id and icon in item
					{
						Log.e("RSS", "refreshList(): parsedList is not size 4");
					}
	    			else
	    			{
	    				// Get Title
	    				title = fields[1];
					 
	    				if (title.equals("")) // if no title present use default
	    				{
	    					// The default title counts the feeds already in this group, so an
	    					// untitled third feed becomes "RSS 3".
	    					title = "RSS " + (localFeedItemData.size() + 1);
	    				}
					
	    				// Get id and icon
	    				id = fields[2];
	    				imgUrl = fields[3];
	    				
	    				// store in array list
	    				feedItemData = new FeedItemData();
	    				feedItemData.id = id;
	    				feedItemData.title = title;
	    				feedItemData.url = fields[0];
	    				feedItemData.iconUrl = imgUrl;
	    				localFeedItemData.add(feedItemData);
				 }
		    	}
		    }
		    
		} 
		catch (Exception e) 
		{
			// Read errors, a missing file included, are only logged, and the lists keep whatever
			// was added before the error.
			Log.e("loadRSSFromFile", "Error: cannot save changes to a file:" + e.toString());
		}
		finally 
		{
			// Clean up
			if (br != null) 
			{
				try { br.close(); } catch (Exception e) {}
			}
		}
	}

	/**
	 * Get next available file name for rss list backup
	 */
	static String nextListFileName(SideFragmentRss paramSideFragmentRss) {
		// Finds a backup name under PreferenceKeys.PATH_SOCIAL_FRAME, returned without the .rss
		// extension. The result is "rsslist" if rsslist.rss is absent; otherwise it tries
		// rsslist(1), rsslist(2) and so on. With rsslist.rss and rsslist(1).rss present it returns
		// "rsslist(2)". The counter stops at 999, so if all those names exist the result is
		// "rsslist(999)" even though that file exists. Any exception yields null.
		String fileName;
		try {
		
			File localFile = new File(PreferenceKeys.PATH_SOCIAL_FRAME + "rsslist.rss");
			int i = 1;
			fileName = "rsslist";
			
			while ((localFile.exists()) && (i < 1000))
			{
		
				fileName = "rsslist(" + i + ")";
				
				StringBuilder localStringBuilder = new StringBuilder();
				localStringBuilder.append(PreferenceKeys.PATH_SOCIAL_FRAME);
				localStringBuilder.append(fileName);
				localStringBuilder.append(".rss");
				localFile = new File(localStringBuilder.toString());
				i++;
				
			}
			
		}
		catch (Exception localException) 
		{
			fileName = null;
		}
		
		return fileName;
	}

	/**
	 * Save the grouped list of RSS feeds
	 */
	final void saveFeedList(String paramFilename) 
	{
		// Writes each group as a "__Name" line followed by one "->url##title##id##icon" line per
		// feed, using the platform line separator; loadFeedList reads the same layout back. A null
		// argument writes the private rsslist.rss. Any other value is a full path: its parent
		// folders are created and the outcome is reported by toast. Field values are written
		// unescaped, so a title containing "##" or a newline would not read back as a single feed.
		BufferedWriter bw = null;

		try 
		{
			FileOutputStream localFileOutputStream = null;
			
			// Open file
			if (paramFilename == null) 
			{
				localFileOutputStream = activity.openFileOutput("rsslist.rss", Context.MODE_PRIVATE);
			} 
			else 
			{
				// mkdirs creates missing parent folders for the path, and its result is not
				// checked. A failure surfaces when the stream is opened and goes to the catch.
				new File(paramFilename).getParentFile().mkdirs();
				localFileOutputStream = new FileOutputStream(paramFilename);
			}
			
			bw = new BufferedWriter(new FileWriter(localFileOutputStream.getFD()));
			
		    FeedItemData rssItem = null;    
		    ArrayList rssFeedList = null;
		    String groupName = null;
		    
		    // For each group
			for (int i = 0; i < groupNames.size(); i++) 
			{
				// Write common group name
				groupName = (String)groupNames.get(i);
				bw.write("__" + groupName + System.getProperty("line.separator"));
			 
				// Write each rss item in group
			    rssFeedList = groupFeeds.get(i);
				for (int j = 0; j < rssFeedList.size(); j++)
				{
					rssItem = (FeedItemData)rssFeedList.get(j);				    				    
					String line = rssItem.url + "##" + rssItem.title + "##" + rssItem.id + "##" + rssItem.iconUrl;
					bw.write("->" + line + System.getProperty("line.separator"));
			    }
			}

			// Write to disk
			bw.flush();
			
			// Show message about List been exported
			if (paramFilename != null) 
			{		    	
 				// Toasts appear only for writes to a given path; saves to the private file stay
 				// silent on both success and failure.
 				Utility.showOrangeToast(this.activity, getResources().getString(R.string.rss_export_successful));    				 
			}
			
		} 
		catch (Exception e) 
		{
			Log.e("subscribeNewFeed", "Error: cannot save changes to a file:" + e.toString());
			
			/* List not exported */    		
			if (paramFilename != null) 
			{ 
           		Utility.showPinkToast(this.activity, getResources().getString(R.string.rss_export_failed), Toast.LENGTH_LONG);
			}			
			   		
		} 
		finally 
		{
			try
			{
				// Close io connection
				if (bw != null)
				{
					bw.close();
				}			
			} 
			catch (Exception e) 
			{
				// Nothing to do
			}	
		}
	}

	/** Reloads the feed list and adds the Canon and Nikon feeds to the Photograpy group. */
	public final void loadDefaultFeeds() 
	{
		// Does nothing in an instance that seeded defaults in onCreateView. Otherwise it rebuilds
		// both lists from rsslist.rss. If a group named exactly "Photograpy" exists, it appends
		// two fixed feed entries with ids 0025 and 0026 and saves. The entries are added even if
		// the group already holds them, so each call adds another pair.
		if (!defaultsLoaded) 
		{
			groupNames = new ArrayList();
			groupFeeds = new ArrayList();
			loadFeedList(null);

			int groupPosition = -1;
			for (int i = 0; i < groupNames.size(); i++)
			{
				if ("Photograpy".equals(groupNames.get(i)))
				{
					groupPosition = i;
					break;	  		  						
				}
			}
    		
			if (groupPosition >= 0)
			{
				ArrayList localFeedItemData = groupFeeds.get(groupPosition);
			    FeedItemData feedItemData;
		    	
		    	// Canon Rumors
				feedItemData = new FeedItemData();
				feedItemData.id = "0025";
				feedItemData.title = "Canon Rumors";
				feedItemData.iconUrl = "http://www.canonrumors.com/favicon.ico";
				feedItemData.url = "http://feeds.feedburner.com/canonrumors/rss";
				localFeedItemData.add(feedItemData);
	    		    		
	    		// Nikon Rumors
				feedItemData = new FeedItemData();
				feedItemData.id = "0026";
				feedItemData.title = "Nikon Rumors";
				feedItemData.iconUrl = "http://nikonrumors.com/favicon.ico";
				feedItemData.url = "http://nikonrumors.com/feed/";
				localFeedItemData.add(feedItemData);

				saveFeedList(null);
			}
    	}
	}


	// ---------------------- DISPLAY FUNCTIONS ----------------------- //

	/** Shows the current article in day (white) or night (black) colors */
	static void setDayMode(SideFragmentRss rss, boolean dayMode)
	{
		// Re-renders the open article in the chosen colors. With a single webView it shows
		// displayedEntries at selectedIndex; otherwise each child WebView of viewPager is
		// reloaded, using its view id as the index into displayedEntries. Both modes build the
		// same HTML: a bold title, the age and category, a Source link above and below the
		// content, and a style rule for images and iframes.
		if (rss.otherSideLayout == null)
		{
			rss.otherSideLayout = (LinearLayout) rss.activity.findViewById(R.id.otherside_fragment_layout);
		}
		
		if (dayMode)
		{
			View layout = rss.otherSideLayout;
			if (layout != null)
			{
				layout.setBackgroundColor(Color.WHITE);
			}
			
			if (rss.webView != null)
			{
				RssItem item = (RssItem) rss.displayedEntries.get(rss.selectedIndex);
				// The style block is placed before the item content and limits images and iframes
				// to 100% of the view width, with height scaling to match.
				String content = "<style>img{display: inline;height: auto;max-width: 100%;}iframe{display: inline;height: auto;max-width: 100%;}</style>" + item.content;
				String html = "<p><font size=\"6\"><b>" + item.title + "</b></font></p><p><font size=\"3\">" + item.pubDate
						+ "</font>&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#777777\">" + item.category
						+ "</font></p><p><font size=\"3\"><a href=\"" + item.link
						+ "\">Source</a></font></p><hr /><br>" + content + "<p><font size=\"3\"><a href=\""
						+ item.link + "\">Source</a></font></p><br>";
				rss.webView.setBackgroundColor(Color.WHITE);
				rss.webView.loadDataWithBaseURL("http://", html, "text/html", "utf8", "");
			}
			else
			{
				for (int i = 0; i < rss.viewPager.getChildCount(); i++)
				{
					WebView childAt = (WebView) rss.viewPager.getChildAt(i);
					if (childAt != null)
					{
						RssItem item = (RssItem) rss.displayedEntries.get(childAt.getId());
						String content = "<style>img{display: inline;height: auto;max-width: 100%;}iframe{display: inline;height: auto;max-width: 100%;}</style>" + item.content;
						String html = "<p><font size=\"6\"><b>" + item.title + "</b></font></p><p><font size=\"3\">" + item.pubDate
								+ "</font>&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#777777\">" + item.category
								+ "</font></p><p><font size=\"3\"><a href=\"" + item.link
								+ "\">Source</a></font></p><hr /><br>" + content + "<p><font size=\"3\"><a href=\""
								+ item.link + "\">Source</a></font></p><br>";
						childAt.setBackgroundColor(Color.WHITE);
						childAt.loadDataWithBaseURL("http://", html, "text/html", "utf8", "");
					}
				}
			}
			
			ImageView button = rss.dayNightButton;
			if (button != null)
			{
				// In day mode the button shows btn_night; in night mode it shows btn_day.
				button.setImageResource(R.drawable.btn_night);
			}
		}
		else
		{
			View layout = rss.otherSideLayout;
			if (layout != null)
			{
				layout.setBackgroundColor(Color.BLACK);
			}
			
			if (rss.webView != null)
			{
				RssItem item = (RssItem) rss.displayedEntries.get(rss.selectedIndex);
				String content = "<style>img{display: inline;height: auto;max-width: 100%;}iframe{display: inline;height: auto;max-width: 100%;}</style>" + item.content;
				String html = "<p><font size=\"6\"><b>" + item.title + "</b></font></p><p><font size=\"3\">" + item.pubDate
						+ "</font>&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#777777\">" + item.category
						+ "</font></p><p><font size=\"3\"><a href=\"" + item.link
						+ "\">Source</a></font></p><hr /><br>" + content + "<p><font size=\"3\"><a href=\""
						+ item.link + "\">Source</a></font></p><br>";
				rss.webView.setBackgroundColor(Color.BLACK);
				// Night mode wraps the same HTML in a body with light link colors and light grey
				// text over the black background.
				String nightHtml = "<body link=\"#6DB8E2\" vlink=\"#808080\" alink=\"#FF0000\">"
						+ "<font color=\"#DDDDDD\">" + html + "</font>" + "</body>";
				rss.webView.loadDataWithBaseURL("http://", nightHtml, "text/html", "utf8", "");
			}
			else
			{
				for (int i = 0; i < rss.viewPager.getChildCount(); i++)
				{
					WebView childAt = (WebView) rss.viewPager.getChildAt(i);
					if (childAt != null)
					{
						RssItem item = (RssItem) rss.displayedEntries.get(childAt.getId());
						String content = "<style>img{display: inline;height: auto;max-width: 100%;}iframe{display: inline;height: auto;max-width: 100%;}</style>" + item.content;
						String html = "<p><font size=\"6\"><b>" + item.title + "</b></font></p><p><font size=\"3\">" + item.pubDate
								+ "</font>&nbsp;&nbsp;&nbsp;<font size=\"3\" color=\"#777777\">" + item.category
								+ "</font></p><p><font size=\"3\"><a href=\"" + item.link
								+ "\">Source</a></font></p><hr /><br>" + content + "<p><font size=\"3\"><a href=\""
								+ item.link + "\">Source</a></font></p><br>";
						childAt.setBackgroundColor(Color.BLACK);
						childAt.loadDataWithBaseURL("http://",
								"<body link=\"#6DB8E2\" vlink=\"#808080\" alink=\"#FF0000\">"
								+ "<font color=\"#DDDDDD\">" + html + "</font>" + "</body>", "text/html", "utf8", "");
					}
				}
			}
			
			ImageView button = rss.dayNightButton;
			if (button != null)
			{
				button.setImageResource(R.drawable.btn_day);
			}
		}
	}
	
	// Add each entry's metadata to the parsed entries list
	final public void addItem(String link, String title, String key, String pubDate,
			String pubTime, String imageUrl, String content) 
	{		
		// Appends one entry to parsedEntries, the list parseFeedFile resets before the SAX pass,
		// so it only works after that reset. category is left unset here; displayEntries copies
		// each item and sets it then.
		RssItem entry = new RssItem();
		
		entry.key = key;
		entry.title = title;
		entry.pubDate = pubDate;
		entry.pubTime = pubTime;
		entry.imageUrl = imageUrl;
		entry.link = link;
		entry.content = content;
		parsedEntries.add(entry);
	}

	// Parse the file with ROME and fill the RssItem array
	private void parseEntries(File entriesFile) 
	{				
		// ROME pass over the same file, creating one RssItem per feed entry in order. content is
		// all content blocks joined together; the description is used when content is empty, and
		// an empty string when both are. Any Exception or Error is logged and swallowed. entries
		// is then left null if the array was never allocated, or with null slots for entries not
		// reached.
		try 
		{
			// just pass the file and let ROME determine it's encoding
			List feedEntries = new SyndFeedInput().build(new XmlReader(entriesFile)).getEntries();
			
			entries = new RssItem[feedEntries.size()];

			Iterator entryIterator = feedEntries.listIterator();
			int index = 0;
			
			// Get title, content, description, link, pubDate and image
			while (entryIterator.hasNext()) 
			{				
				SyndEntry tmpEntry = (SyndEntry)entryIterator.next();
				
				// Parse title
				String title = tmpEntry.getTitle();			    				    				
				if (title == null)
				{
					title = "";
				}
				
				// Parse content
				Iterator contentIterator = tmpEntry.getContents().listIterator();
				String content = "";
				while (contentIterator.hasNext()) 
				{
					// A null element ends the join early, and the values are appended with no
					// separator between them.
					SyndContentImpl localSyndContentImpl = (SyndContentImpl)contentIterator.next();
					if (localSyndContentImpl == null)
					{
						break;
					}
					
					content = content + localSyndContentImpl.getValue();
			    }
				
				// Parse description
				SyndContent localSyndContent = tmpEntry.getDescription();
				String key = null;
				String description;
				
				if (localSyndContent != null) 
				{
					description = localSyndContent.getValue();
				} 
				else 
				{
					description = null;
				}

				// Parse link
				String link = tmpEntry.getLink();
				
				if (link == null)
				{
					link = "";
				}
				
				// Parse pubDate
				Date localDate = tmpEntry.getPublishedDate();
				// pubDate holds a relative age built by formatAge at parse time, while pubTime
				// keeps the absolute milliseconds as a string.
				String pubDate = formatAge(localDate);				

				// Parse internal pubdate
				String pubTime = "0";			    				
				try 
				{
					// A missing published date throws here, and pubTime stays "0".
					pubTime = "" + localDate.getTime();
				}
				catch (Exception localException) 
				{
					// Nothing to do here
				}
				
				// Key built from link and title
				if (!link.equals("") && !title.equals("")) 
				{
					key = (link + title).replace(" ", "").replaceAll("[^a-zA-Z0-9]+", "").toLowerCase();
				}
				
				if (key == null)
				{
					key = "";
				}
				
				// Images are taken from the content first, then from the description. imageUrl can
				// hold several urls joined by "##", and it is empty when none are found.
				String image = extractImageUrls(content);

				if (image == null) 
				{
					image = extractImageUrls(description);
				}
				
				if (image == null)
				{
					image = "";
				}

				if (content != null && !content.equals(""))
				{	
					entries[index] = new RssItem();
					
					entries[index].link = link;
					entries[index].title = title;
					entries[index].key = key;
					entries[index].pubDate = pubDate;
					entries[index].pubTime = pubTime;
					entries[index].imageUrl = image;
					entries[index].content = content;
				}
				else if (description != null && !description.equals(""))
				{
					entries[index] = new RssItem();
					
					entries[index].link = link;
					entries[index].title = title;
					entries[index].key = key;
					entries[index].pubDate = pubDate;
					entries[index].pubTime = pubTime;
					entries[index].imageUrl = image;
					entries[index].content = description;
				} 
				else
				{
					entries[index] = new RssItem();
					
					entries[index].link = link;
					entries[index].title = title;
					entries[index].key = key;
					entries[index].pubDate = pubDate;
					entries[index].pubTime = pubTime;
					entries[index].imageUrl = image;
					entries[index].content = "";
				}
				
				index++;
			}
		} 
		catch (Exception e) 
		{
			ErrorLogger.logError(e, new StringBuilder("ROME parse error: "), "parseXml()");
		}
		catch (Error e) 
		{
			Log.e("parseXml()", "ROME parse error2: " + e.toString());
		}										

	} 

	/**
	 * Merges parsedEntries (SAX) and entries (ROME) into displayedEntries. It posts a refresh
	 * whose mode tells which case ran: 4 ROME only, 5 more ROME entries, 6 equal counts, 7 more
	 * SAX entries, 3 SAX only. Every item added is a new RssItem tagged with category. With
	 * useCache, an item whose non-empty key equals one already displayed is skipped; without it,
	 * everything is appended. Once cancelled is set, it returns at the next item without posting
	 * anything.
	 */
	public final void displayEntries(String category, boolean useCache)
	{

		// Check for fetched data
		if ((entries == null || entries.length == 0) && (parsedEntries == null || parsedEntries.size() == 0))
		{
			// Neither parser produced anything, so it returns without posting a refresh.
			return;
		}
		
		if (entries != null && entries.length != 0) 
		{
			if (parsedEntries == null || parsedEntries.size() == 0)
			{
				// Only ROME entries
				for (int i = 0; i < entries.length; i++) 
				{
					try 
					{
						if (cancelled)
						{
							return;
						}
						
						// A null slot left by a partial ROME parse throws here; the catch logs it
						// and the loop goes on with the next slot.
						RssItem source = entries[i];
						RssItem tmpItem = new RssItem();
						tmpItem.key = source.key;
						tmpItem.title = source.title;
						tmpItem.pubDate = source.pubDate;
						tmpItem.pubTime = source.pubTime;
						tmpItem.imageUrl = source.imageUrl;
						tmpItem.link = source.link;
						tmpItem.content = source.content;
						tmpItem.category = category;
						
						if (useCache) 
						{
							int k = 0;
							boolean found = false;
							
							while (k < displayedEntries.size())
							{
								// Linear scan of displayedEntries for each item. An empty key on
								// either side never matches, so keyless entries are always added.
								if ((!((RssItem)displayedEntries.get(k)).key.equals("")) && (((RssItem)displayedEntries.get(k)).key.equals(tmpItem.key))) 
								{
									found = true;
									break;
								}
								k++;
							}
							
							if (!found)
							{
								displayedEntries.add(tmpItem);
							}
						} 
						else 
						{
							displayedEntries.add(tmpItem);
						}
					} catch (Exception localException) { 						
						ErrorLogger.logError(localException, new StringBuilder("error2: "), "displayTitle()");
					}
				}
				
				activity.runOnUiThread(new UiUpdateRunnable(this, 4));
				return;
			}
			
			// More ROME entries than SAX entries: each ROME entry looks for the SAX entry with the
			// same key and, if one is found, takes the longer of each field, with ties going to
			// the SAX value. For example, ROME title "Foo" and SAX title "Foo bar" give "Foo bar",
			// and equal lengths give the SAX one. Fields without a match fall back to the ROME
			// entry.
			if (entries.length > parsedEntries.size()) 
			{
				String link = null;
				String title = null;
				String key = null;
				String pubDate = null;
				String pubTime = null;
				String image = null;
				String content = null;
				RssItem tmpItem = null;
				
				for (int i = 0; i < entries.length; i++) 
				{
					try 
					{
						if (cancelled)
						{
							return;
						}
					    
						for (int j = 0; j < parsedEntries.size(); j++) 
						{
							RssItem parsed = (RssItem)parsedEntries.get(j);
							if (!entries[i].key.equals(parsed.key))
							{
								continue;
							}
							
							if (entries[i].link.length() > parsed.link.length())
							{
								link = entries[i].link;
							}
							else
							{
								link = parsed.link;
							}
							
							if (entries[i].title.length() > parsed.title.length())
							{
								title = entries[i].title;
							}
							else
							{
								title = parsed.title;						
							}
							
							if (entries[i].pubDate.length() > parsed.pubDate.length())
							{
								pubDate = entries[i].pubDate;
							}
							else
							{
								pubDate = parsed.pubDate;						
							}
							
							if (entries[i].pubTime.length() > parsed.pubTime.length())
							{
								pubTime = entries[i].pubTime;
							}
							else
							{
								pubTime = parsed.pubTime;
							}
							
							if (entries[i].imageUrl.length() > parsed.imageUrl.length())
							{
								image = entries[i].imageUrl;
							}
							else
							{
								image = parsed.imageUrl;						
							}
							
							if (entries[i].content.length() > parsed.content.length())
							{
								content = entries[i].content;
							}
							else
							{
								content = parsed.content;			
							}
							break;
						}
						
				    	// key is never assigned inside the match loop, so the merged item always
				    	// carries the ROME entry's key.
				    	if (key == null)
				    	{
				    		key = entries[i].key;
				    	}
				    	
				    	if (title == null)
				    	{
				    		title = entries[i].title;			    		
				    	}
				    	
				    	if (pubDate == null)
				    	{
				    		pubDate = entries[i].pubDate;			    		
				    	}
				    	
				    	if (pubTime == null)
				    	{
				    		pubTime = entries[i].pubTime;			    		
				    	}
				    	
				    	if (image == null)
				    	{
				    		image = entries[i].imageUrl;			    		
				    	}
				    	
				    	if (link == null)
				    	{
				    		link = entries[i].link;
				    	}
				    	
				    	if (content == null)
				    	{
				    		content = entries[i].content;
				    	}	
				    	
						tmpItem = new RssItem();
						tmpItem.key = key;
						tmpItem.title = title;
						tmpItem.pubDate = pubDate;
						tmpItem.pubTime = pubTime;
						tmpItem.imageUrl = image;
						tmpItem.link = link;
						tmpItem.content = content;		
						tmpItem.category = category;			
						
						// These locals are shared across iterations, so they are cleared here;
						// otherwise the next entry without a match would inherit this one's
						// fields.
						link = null;
						title = null;
						key = null;
						pubDate = null;
						pubTime = null;
						image = null;
						content = null;
		
						if (useCache) 
						{
							int k = 0;
							boolean found = false;
							
							while (k < displayedEntries.size())
							{
								if ((!((RssItem)displayedEntries.get(k)).key.equals("")) && (((RssItem)displayedEntries.get(k)).key.equals(tmpItem.key))) 
								{
									found = true;
									break;
								}
								k++;
							}
							
							if (!found)
							{
								displayedEntries.add(tmpItem);
							}
						} 
						else 
						{
							displayedEntries.add(tmpItem);
						}
					} catch (Exception localException) { 						
						ErrorLogger.logError(localException, new StringBuilder("error3: "), "displayTitle()");
					}
				}
				
				activity.runOnUiThread(new UiUpdateRunnable(this, 5));
			} 
			else if (entries.length == parsedEntries.size())
			{
				// Equal counts: entries are paired by position, not by key, which relies on both
				// parsers listing the items in the same order. Each field again takes the longer
				// value, with ties going to SAX. Every field except key is set by that comparison,
				// so only the key fallback below changes anything.
				String key = null;
				RssItem tmpItem = null;
				
				for (int i = 0; i < entries.length; i++)
				{
					try 
					{
						
						if (cancelled)
						{
							return;
						}
						
						RssItem parsed = (RssItem)parsedEntries.get(i);
						String link;
						String title;
						String pubDate;
						String pubTime;
						String image;
						String content;
					    
				    	if (entries[i].link.length() > parsed.link.length())
				    	{
				    		link = entries[i].link;
				    	}
				    	else
				    	{
				    		link = parsed.link;
				    	}
				    	
				    	if (entries[i].title.length() > parsed.title.length())
				    	{
				    		title = entries[i].title;
				    	}
				    	else
				    	{
				    		title = parsed.title;						
				    	}
				    	
				    	if (entries[i].pubDate.length() > parsed.pubDate.length())
				    	{
				    		pubDate = entries[i].pubDate;
				    	}
				    	else
				    	{
				    		pubDate = parsed.pubDate;						
				    	}
				    	
				    	if (entries[i].pubTime.length() > parsed.pubTime.length())
				    	{
				    		pubTime = entries[i].pubTime;
				    	}
				    	else
				    	{
				    		pubTime = parsed.pubTime;
				    	}
				    	
				    	if (entries[i].imageUrl.length() > parsed.imageUrl.length())
				    	{
				    		image = entries[i].imageUrl;
				    	}
				    	else
				    	{
				    		image = parsed.imageUrl;						
				    	}
				    	
				    	if (entries[i].content.length() > parsed.content.length())
				    	{
				    		content = entries[i].content;
				    	}
				    	else
				    	{
				    		content = parsed.content;			
				    	}				    	
				    	
				    	if (key == null)
				    	{
				    		key = entries[i].key;
				    	}
				    	
				    	if (title == null)
				    	{
				    		title = entries[i].title;			    		
				    	}
				    	
				    	if (pubDate == null)
				    	{
				    		pubDate = entries[i].pubDate;			    		
				    	}
				    	
				    	if (pubTime == null)
				    	{
				    		pubTime = entries[i].pubTime;			    		
				    	}
				    	
				    	if (image == null)
				    	{
				    		image = entries[i].imageUrl;			    		
				    	}
				    	
				    	if (link == null)
				    	{
				    		link = entries[i].link;
				    	}
				    	
				    	if (content == null)
				    	{
				    		content = entries[i].content;
				    	}	
				    	
				    	tmpItem = new RssItem();
				    	tmpItem.key = key;
				    	tmpItem.title = title;
				    	tmpItem.pubDate = pubDate;
				    	tmpItem.pubTime = pubTime;
				    	tmpItem.imageUrl = image;
				    	tmpItem.link = link;
				    	tmpItem.content = content;		
				    	tmpItem.category = category;	
				    	
				    	// Only key needs clearing, because the other fields are declared anew in
				    	// each iteration.
				    	key = null;
		
						if (useCache) 
						{
							int k = 0;
							boolean found = false;
							
							while (k < displayedEntries.size())
							{
								if ((!((RssItem)displayedEntries.get(k)).key.equals("")) && (((RssItem)displayedEntries.get(k)).key.equals(tmpItem.key))) 
								{
									found = true;
									break;
								}
								k++;
							}
							
							if (!found)
							{
								displayedEntries.add(tmpItem);
							}
						} 
						else 
						{
							displayedEntries.add(tmpItem);
						}
				    	
					} catch (Exception localException) { 						
						ErrorLogger.logError(localException, new StringBuilder("error5: "), "displayTitle()");
					}
				}
				
				activity.runOnUiThread(new UiUpdateRunnable(this, 6));
			} 
			else 
			{
				// More SAX entries than ROME entries: the roles swap. Each SAX entry searches the
				// ROME array by key, and unmatched fields fall back to the SAX entry, key
				// included. A null slot in entries met during the search throws, and the catch
				// then skips that SAX entry.
				String link = null;
				String title = null;
				String key = null;
				String pubDate = null;
				String pubTime = null;
				String image = null;
				String content = null;
				RssItem tmpItem = null;
				
				for (int i = 0; i < parsedEntries.size(); i++) 
				{
					try 
					{
						if (cancelled)
						{
							return;
						}
						
						RssItem parsed = (RssItem)parsedEntries.get(i);
					    
						for (int j = 0; j < entries.length; j++) 
						{
							if (!entries[j].key.equals(parsed.key))
							{
								continue;
							}
							
							if (entries[j].link.length() > parsed.link.length())
							{
								link = entries[j].link;
							}
							else
							{
								link = parsed.link;
							}
							
							if (entries[j].title.length() > parsed.title.length())
							{
								title = entries[j].title;
							}
							else
							{
								title = parsed.title;						
							}
							
							if (entries[j].pubDate.length() > parsed.pubDate.length())
							{
								pubDate = entries[j].pubDate;
							}
							else
							{
								pubDate = parsed.pubDate;						
							}
							
							if (entries[j].pubTime.length() > parsed.pubTime.length())
							{
								pubTime = entries[j].pubTime;
							}
							else
							{
								pubTime = parsed.pubTime;
							}
							
							if (entries[j].imageUrl.length() > parsed.imageUrl.length())
							{
								image = entries[j].imageUrl;
							}
							else
							{
								image = parsed.imageUrl;						
							}
							
							if (entries[j].content.length() > parsed.content.length())
							{
								content = entries[j].content;
							}
							else
							{
								content = parsed.content;			
							}
							break;
						}
						
				    	if (key == null)
				    	{
				    		key = parsed.key;
				    	}
				    	
				    	if (title == null)
				    	{
				    		title = parsed.title;			    		
				    	}
				    	
				    	if (pubDate == null)
				    	{
				    		pubDate = parsed.pubDate;			    		
				    	}
				    	
				    	if (pubTime == null)
				    	{
				    		pubTime = parsed.pubTime;			    		
				    	}
				    	
				    	if (image == null)
				    	{
				    		image = parsed.imageUrl;			    		
				    	}
				    	
				    	if (link == null)
				    	{
				    		link = parsed.link;
				    	}
				    	
				    	if (content == null)
				    	{
				    		content = parsed.content;
				    	}	
				    	
						tmpItem = new RssItem();
						tmpItem.key = key;
						tmpItem.title = title;
						tmpItem.pubDate = pubDate;
						tmpItem.pubTime = pubTime;
						tmpItem.imageUrl = image;
						tmpItem.link = link;
						tmpItem.content = content;	
						tmpItem.category = category;				
						
						link = null;
						title = null;
						key = null;
						pubDate = null;
						pubTime = null;
						image = null;
						content = null;
		
						if (useCache) 
						{
							int k = 0;
							boolean found = false;
							
							while (k < displayedEntries.size())
							{
								if ((!((RssItem)displayedEntries.get(k)).key.equals("")) && (((RssItem)displayedEntries.get(k)).key.equals(tmpItem.key))) 
								{
									found = true;
									break;
								}
								k++;
							}
							
							if (!found)
							{
								displayedEntries.add(tmpItem);
							}
						} 
						else 
						{
							displayedEntries.add(tmpItem);
						}
					} catch (Exception localException) { 						
						ErrorLogger.logError(localException, new StringBuilder("error4: "), "displayTitle()");
					}
				}
				
				activity.runOnUiThread(new UiUpdateRunnable(this, 7));
			}
		} else {
			
			// Only entries from the SAX handler
			for (int i = 0; i < parsedEntries.size(); i++) 
			{
				try 
				{
					
					if (cancelled)
					{
						return;
					}

					// SAX only: each parsed item is copied with the category added.
					RssItem parsed = (RssItem)parsedEntries.get(i);
					
					RssItem tmpItem = new RssItem();
					tmpItem.key = parsed.key;
					tmpItem.title = parsed.title;
					tmpItem.pubDate = parsed.pubDate;
					tmpItem.pubTime = parsed.pubTime;
					tmpItem.imageUrl = parsed.imageUrl;
					tmpItem.link = parsed.link;
					tmpItem.content = parsed.content;
					tmpItem.category = category;		
	
					if (useCache) 
					{
						int k = 0;
						boolean found = false;
						
						while (k < displayedEntries.size())
						{
							if ((!((RssItem)displayedEntries.get(k)).key.equals("")) && (((RssItem)displayedEntries.get(k)).key.equals(tmpItem.key))) 
							{
								found = true;
								break;
							}
							k++;
						}
						
						if (!found)
						{
							displayedEntries.add(tmpItem);
						}
					} 
					else 
					{
						displayedEntries.add(tmpItem);
					}
				} catch (Exception localException) { 						
					ErrorLogger.logError(localException, new StringBuilder("error1: "), "displayTitle()");
				}
			}
			
			
			activity.runOnUiThread(new UiUpdateRunnable(this, 3));
		}
		
    }
    
    /** Return the current age of the post as a string */
    private String formatAge(Date paramDate)
    {
    	// Turns a date into a count, a unit word, an optional plural suffix and the ago text. It
    	// uses the largest whole unit among days, hours, minutes and seconds, and takes all the
    	// words from string resources. For example, an item 9000 seconds old gives 150 minutes, 2
    	// hours and 0 days, so the hours branch yields 2 followed by the plural suffix. A null
    	// date gives an empty string.
    	if (paramDate == null)
    	{
    		return "";
		}
    	
    	String age = null;
		
    	long entryTime = paramDate.getTime();
		// A date in the future gives a negative difference, which falls through to the seconds
		// branch with a negative count and no plural suffix.
		long diff = (new Date().getTime() - entryTime) / 1000L;
		long minutes = diff / 60L;
		long hours = minutes / 60L;
		long days = hours / 24L;
		
		StringBuilder localStringBuilder;
		// Days
		if (days > 0L) 
		{
			localStringBuilder = new StringBuilder();
			localStringBuilder.append(days);
			localStringBuilder.append(" ");
			localStringBuilder.append(activity.getResources().getString(R.string.day));
			age = localStringBuilder.toString();
			// diff is reassigned to the displayed count, so the plural test below looks at the
			// number shown rather than at the total seconds.
			diff = days;
		} 
		else if (hours > 0L) // Hours
		{
			localStringBuilder = new StringBuilder();
			localStringBuilder.append(hours);
			localStringBuilder.append(" ");
			localStringBuilder.append(activity.getResources().getString(R.string.hour));
			age = localStringBuilder.toString();
			diff = hours;
		} else if (minutes > 0L) // Minutes
		{
			localStringBuilder = new StringBuilder();
			localStringBuilder.append(minutes);
			localStringBuilder.append(" ");
			localStringBuilder.append(activity.getResources().getString(R.string.minute));
			age = localStringBuilder.toString();
			diff = minutes;
		} else  // Seconds
		{
			localStringBuilder = new StringBuilder();
			localStringBuilder.append(diff);
			localStringBuilder.append(" ");
			localStringBuilder.append(activity.getResources().getString(R.string.second));
			age = localStringBuilder.toString();
		}

		// Plural
		if (diff > 1L) {

			// For German, days take the insert_s_day suffix and the other units take insert_s.
			// Both the code "de" and the literal "Deutsch" are accepted as German.
			String language = Locale.getDefault().getLanguage();

			// German cases
			if ((language != null) && (("de".equals(language)) || ("Deutsch".equals(language)))) 
			{	  
				if (days > 0L) 
				{
					localStringBuilder = new StringBuilder();
					localStringBuilder.append(age);
					localStringBuilder.append(activity.getResources().getString(R.string.insert_s_day));
					age = localStringBuilder.toString();
				} 
				else 
				{
					localStringBuilder = new StringBuilder();
					localStringBuilder.append(age);
					localStringBuilder.append(activity.getResources().getString(R.string.insert_s));
					age = localStringBuilder.toString();
				}
			} else {
				
				localStringBuilder = new StringBuilder();
				localStringBuilder.append(age);
				localStringBuilder.append(activity.getResources().getString(R.string.insert_s));
				age = localStringBuilder.toString();
			}
		}
		
		localStringBuilder = new StringBuilder();
		localStringBuilder.append(age);
		localStringBuilder.append(" ");
		localStringBuilder.append(activity.getResources().getString(R.string.ago));
		age = localStringBuilder.toString();
		
		return age;
	}

    /** Returns the image URLs found in the HTML, joined by "##", or null */
    private static String extractImageUrls(String html) 
    {
		// Collects the src of each img tag in order and joins them with "##". For <img
		// src="a.jpg"> followed by <img src='b c.png'> it returns a.jpg##b%20c.png. It returns
		// null when no image is found, and also for null html, because the resulting exception is
		// swallowed.
		String text = null;
		String imageUrls = null;
		
	    // Newlines are removed first because the pattern's dot does not match line breaks, so a
	    // tag split across lines would otherwise be missed.
	    try 
	    {
			// remove \n first
	    	text = html.replaceAll("\n", "");
			Matcher localMatcher = imageTagPattern.matcher(text);
		
			while (localMatcher.find()) 
			{
				// Extract image <img src='fred.jpg' />
				text = localMatcher.group(1);
			    // Escape spaces in image urls
			    text = text.replace(" ", "%20");

				if ((text != null) && (!text.equals(""))) 
				{
					if ((imageUrls == null) || (imageUrls.equals("")))
					{
						imageUrls = text;						
					}
					else
					{
						imageUrls = imageUrls + "##" + text;
					}
				}
			}
			
	    } 
	    catch (Exception localException) 
	    {
	    	// Nothing to do here
	    } 
	    
	    return imageUrls;
    }

	public final void addFeedItem(String url, String title, String id, String iconUrl, int groupIndex, String newGroupName) 
	{
		// Stores a new subscription. A null or empty icon is stored as the literal "(empty)". With
		// a non-empty newGroupName a new group is appended at the end and groupIndex is ignored;
		// otherwise groupIndex must name an existing group. The list is saved at once, and UI mode
		// 2 is posted to the UI thread.
		if ((iconUrl == null) || (iconUrl.equals("")))
		{
			iconUrl = "(empty)";
		}		
	  
		FeedItemData feedItemData = new FeedItemData();
		feedItemData.id = id;
		feedItemData.title = title;
		feedItemData.iconUrl = iconUrl;
		feedItemData.url = url;
		
		if ((newGroupName == null) || (newGroupName.equals(""))) 
		{			
			// existing category
			groupFeeds.get(groupIndex).add(feedItemData);	
		} 
		else 
		{				
			// new category
			groupNames.add(newGroupName);
			ArrayList localArrayList = new ArrayList();
			localArrayList.add(feedItemData);
			groupFeeds.add(localArrayList);
		}
		
		// save change to file
		saveFeedList(null);
				
		activity.runOnUiThread(new UiUpdateRunnable(this, 2));		
		
	}
	
    public final void updateUi()
    {
    	// Posts refresh mode 8, the mode the parse error paths use. It goes through runOnUiThread,
    	// so worker threads can call it.
    	activity.runOnUiThread(new UiUpdateRunnable(this, 8));		
    }
    
}
