/*
 * Builds and steps through a list of image file paths for a slideshow, and decodes each image and
 * animates it onto two ImageViews that swap roles. The list comes from paths saved one per line in
 * photolist.txt. When that file is missing, the list comes from a scan of fixed folders and camera
 * folders, which also records each folder in the file database; updatePhotoList later reloads from
 * that database. A preference can keep only files modified within a chosen number of days.
 * nextPhoto, previousPhoto and getCurrentPhoto move an index over photoPaths, or over recentPaths
 * while recentMode is set, and decodeBitmap and show then turn that path into a drawable on
 * screen. The flags stopped, running, updating and suspended are read across threads, and
 * nextPhoto, previousPhoto, getCurrentPhoto, deleteCurrentImage and addPhotoAtRandom synchronize
 * on this instance.
 */
package com.drarinor.socialframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.drarinor.socialframefree.R;
import logging.ErrorLogger;
import app.prefs.FileDatabaseAdapter;
import app.prefs.ImageRecord;
import app.prefs.PreferenceKeys;
import app.prefs.TransitionAnimations;
import app.prefs.Utility;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

public final class SyncManager {
	/**
	 * Set true when a decode succeeds or a show starts, and false by onSlideShowEnd or a failed
	 * decode; restartEndedShow and the wrap-around in nextPhoto and getCurrentPhoto test it.
	 */
	boolean running;
	/**
	 * Set by pauseSlideShow and by decodeBitmap after every photo has failed; decodeBitmap checks
	 * it between its slow steps to drop a load in progress.
	 */
	public volatile boolean stopped;
	/**
	 * While true, running past either end of photoPaths only wraps to index 0, with no reload and
	 * no re-sort.
	 */
	public volatile boolean suspended=false;
	/**
	 * Raised by updatePhotoListAsync before its thread starts; refresh returns early while it is
	 * set.
	 */
	public volatile boolean updating;
	private ImageRecord currentImageInfo;
    /**
     * When false, startSlideShow pauses and returns without starting a thread.
     */
    public static boolean IS_SLIDESHOW_MODE=true;
	/**
	 * Index of the current photo in photoPaths; -1 means before the first, so the next nextPhoto
	 * lands on 0.
	 */
	public int position=-1;
	public int recentPosition=-1;
	public int transitionType;
	public int animationType;
	int intervalSeconds=7;
	/**
	 * The second halves of the last transition, kept from one show call and added to the next
	 * call's set.
	 */
	private Animation prevInAnimation;
	private Animation prevOutAnimation;
	MainActivity activity;
	/**
	 * Weak, so the last decoded bitmap can still be collected; getCachedBitmap then returns null.
	 */
	private WeakReference cachedBitmap;
	protected ArrayList photoPaths=null;
	/**
	 * Holds at most the first four photos found while recentMode is set.
	 */
	private ArrayList recentPaths=null;
	/**
	 * True only inside updatePhotoList between loading and sorting; all navigation then runs over
	 * recentPaths.
	 */
	private boolean recentMode;
	Comparator ascendingComparator = new FileSortComparator(this,SORT_ASC);
	/**
	 * Used by parseTimestamp for values in the colon-separated form "yyyy:MM:dd HH:mm:ss".
	 */
	private SimpleDateFormat dateFormat;
	Comparator descendingComparator = new FileSortComparator(this,SORT_DESC);
	Comparator shuffleComparator = new FileSortComparator(this,SORT_SHUFFLE);
	/**
	 * Counts consecutive decode failures; decodeBitmap compares it with the size of photoPaths to
	 * decide when to stop.
	 */
	protected int failedLoads;
	private Thread slideShowThread;
	private String currentPath;
	private FileDatabaseAdapter db;

	public SyncManager(MainActivity activity) {
		recentMode=false;
		photoPaths = null;
		recentPaths = null;
		cachedBitmap = null;
		dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		this.activity = activity;
		photoPaths = new ArrayList();
		recentPaths = new ArrayList();
		// Each line of photolist.txt is a file or folder path handed to addPhotosFromPath; any
		// exception ends the read and leaves the lists as far as they were filled.
		synchronized(this){
			try {
				FileInputStream fis;
				boolean recent = false;
				long since = 0;
				int sinceId = 3;
				File f = activity.getFileStreamPath("photolist.txt");
				if(f.exists()){
					fis = activity.openFileInput("photolist.txt");
					DataInputStream in = new DataInputStream(fis);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
					String sinceStr = Utility.getPreferenceString(activity, "pref_photo_all_new", "0");
					// Only the value "1" turns on the age filter; since then holds the present
					// time in ms and sinceId picks the window.
					recent = sinceStr.equals("1") ? true : false;

					if (recent) {
						//Construct current timemilisecond and set sinceId
						Date now = new Date();
						since = now.getTime();
						try {
							// A value that does not parse leaves sinceId at 3, the seven-day
							// window.
							sinceId = Integer.parseInt(Utility.getPreferenceString(activity, "pref_photo_all_new_duration", "3"));
						} catch (Exception e) {}//No need for log
					}
					String line;
					while ((line = br.readLine()) != null) {
						addPhotosFromPath(line, recent, since, sinceId);
					}
					in.close();
				} else {
					// The empty file is created before scanSocialPhotos, which then overwrites it
					// with the folders it found.
					f.createNewFile();
					scanSocialPhotos();
				}
			} catch (Exception e) {
			}
		}
		animationType = Integer.parseInt(Utility.getPreferenceString(activity, "pref_animation_type", "3"));
		transitionType = Integer.parseInt(Utility.getPreferenceString(activity, "pref_animation_transition", "2"));
		String orderType = Utility.getPreferenceString(activity, "pref_animation_order", "1");
		// Started with start() here, while updatePhotoList and getCurrentPhoto call run() directly
		// on their own thread.
		new SortThread(this,orderType,0).start();
		int lastPos = (int)Utility.getPreferenceLong(activity, "current_photo_position", 0);
		// The saved index is restored only when a photo follows it. With 10 photos, saved 8 gives
		// position 8; saved 9 fails 10<10 and keeps -1, so playback starts at 0.
		if(lastPos+1<photoPaths.size()){ //show last photo
			position=lastPos;
		}
	}

	/**
	 * The drawable must be a BitmapDrawable or null, or the cast throws. Its bitmap is recycled,
	 * so no other view may still be drawing the same bitmap.
	 */
	static void clearImageView(ImageView imageView) {
		BitmapDrawable bd = (BitmapDrawable)imageView.getDrawable();
		if (bd != null) {
			Bitmap bm = bd.getBitmap();
			if (bm != null)
				bm.recycle();
			bd.setCallback(null);
		}
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);
	}

	private void saveToDatabase(String dirPath) {
		// One trailing slash is dropped, so "a/b/" and "a/b" are stored alike; dirPath must not be
		// empty, since charAt would get index -1.
		if (dirPath.charAt(dirPath.length() - 1) == '/') {
			dirPath = dirPath.substring(0, dirPath.length() - 1); 
		}
		boolean success = false;
		try {
			db = activity.getAppManager().getFileDatabase();
			db.open();
			db.beginTransaction();
			
			// The row is stored with the value 1 as its first argument; the transaction commits
			// only when addFile returns something other than -1, and the finally block ends it
			// either way.
			success = db.addFile(1,dirPath) != -1;

			if (success == true) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Log.e("SocialFrame", "save2DB() failed!: " + e.toString());
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	final void updatePhotoList() {
		String[] list;
		try {
			db = activity.getAppManager().getFileDatabase();
			// Without a database the load is abandoned: updating drops at once and UiUpdater is
			// posted with mode 1.
			if(db==null){
				updating=false;
				activity.runOnUiThread(new UiUpdater(this, 1));
				return;
			}
			db.open();
			list = Utility.fetchAllFilePaths(db);
			db.close();
			// No stored paths: photolist.txt is overwritten empty and the lists stay as the caller
			// left them.
			if(list ==null){
				recentMode=false;
				updating=false;
				savePhotoList(null);
				return;
			}
			// While recentMode is set, addPhotoFile also fills recentPaths and the navigation
			// methods serve from it, so a few photos can be shown before sorting finishes.
			recentMode=true;
			recentPosition=-1;
			boolean recent = false;
			long since = 0;
			int sinceId = 3;
			String sinceStr = Utility.getPreferenceString(activity, "pref_photo_all_new", "0");
			recent = sinceStr.equals("1") ? true : false;
			if (recent) {
				//Construct current timemilisecond and set sinceId
				Date now = new Date();
				since = now.getTime();
				try {
					sinceId = Integer.parseInt(Utility.getPreferenceString(activity, "pref_photo_all_new_duration", "3"));
				} catch (Exception e) {}//No need for log
			}
			for (int i = 0; i < list.length; i++) {
				addPhotosFromPath(list[i],recent,since,sinceId);
			}
			updating=false;
			savePhotoList(list);
			String orderType = Utility.getPreferenceString(activity, "pref_animation_order", "1");
			// run() sorts on this thread, so photoPaths is sorted before recentMode is cleared
			// below.
			new SortThread(this,orderType,2).run();
			recentMode=false;
			// An index at or past the last photo is reset to -1 so the next step starts at 0; with
			// 5 photos, position 4 gives 5>=5.
			if(position+1>=photoPaths.size()){ //show first photo
				position=-1;
			}
		} catch (Exception e) {
			db.close();
			recentMode=false;
			updating=false;					
			ErrorLogger.logError(e, new StringBuilder("PhotoSlideManager::updatePhotoList():"), "SocialFrame");
		}
	}
	/**
	 * Sort modes passed to FileSortComparator; SortThread also receives the order preference
	 * string.
	 */
	final static int SORT_ASC = 1;
	final static int SORT_DESC = 2;
	final static int SORT_SHUFFLE = 0;
	private synchronized void scanSocialPhotos() throws FileNotFoundException {
		boolean recent = false;
		long since = 0;
		int sinceId = 3;
		String sinceStr = Utility.getPreferenceString(activity, "pref_photo_all_new", "0");
		recent = sinceStr.equals("1") ? true : false;

		if (recent) {
			//Construct current timemilisecond and set sinceId
			Date now = new Date();
			since = now.getTime();
			try {
				sinceId = Integer.parseInt(Utility.getPreferenceString(activity, "pref_photo_all_new_duration", "3"));
			} catch (Exception e) {}//No need for log
		}

		// The sources follow in a fixed order, each in its own try, so a failure in one still lets
		// the later ones load. A folder is added to allPaths only after its photos and database
		// row are added without an exception.
		List allPaths = new ArrayList();
		try {
			// Every folder below PATH_IMAGE_SAVE_FB that directly holds an image, found
			// recursively.
			allPaths = findImageDirectories(PreferenceKeys.PATH_IMAGE_SAVE_FB, allPaths);
			for (int i = 0; i < allPaths.size(); i++) {
				addPhotosFromPath((String) allPaths.get(i), recent, since, sinceId);
				saveToDatabase((String) allPaths.get(i));
			}
		} catch (Exception e) {}
		
		try {
			String path = PreferenceKeys.PATH_IMAGE_SAVE_TW;
			addPhotosFromPath(path, recent, since, sinceId);
			saveToDatabase(path);
			allPaths.add(path);
		} catch (Exception e) {}		
		
		try {
			ArrayList cameraObjs = Utility.findCameraFolders(activity);
			for(String camraDirPath : (ArrayList<String>) cameraObjs) {
				if(TextUtils.isEmpty(camraDirPath) == false) {
					addPhotosFromPath(camraDirPath, recent, since, sinceId);
					saveToDatabase(camraDirPath);
					allPaths.add(camraDirPath);
				}
			}
		} catch (Exception e) {}
		
		try {
			String path = PreferenceKeys.PATH_IMAGE_DRIVE_SYNC;
			addPhotosFromPath(path, recent, since, sinceId);
			saveToDatabase(path);
			allPaths.add(path);
		} catch (Exception e) {}
		
		try{
		if(photoPaths!=null){
			String path = PreferenceKeys.PATH_IMAGE_500PX;
			addPhotosFromPath(path, recent, since, sinceId);
			saveToDatabase(path);
			allPaths.add(path);
		}
		} catch (Exception e) {
			Log.e("PhotoSlideManager", "enable 500px error: "+e.getMessage());
		}
		
		// The list written here is what the constructor reads back on the next start.
		savePhotoList((String[]) allPaths.toArray(new String[allPaths.size()]));
	}

	/**
	 * DateFormat.parse with a ParsePosition returns null rather than throwing on text it cannot
	 * read; null and unreadable input both give -1.
	 */
	static long parseTimestamp(SyncManager manager, String s) {
		long timeLong = -1;
		try {
			if (s != null) {
				ParsePosition pos = new ParsePosition(0);
				Date asDate = manager.dateFormat.parse(s, pos);
				if (asDate != null)
					timeLong = asDate.getTime();
			}
		} catch (IllegalArgumentException e) {
		}
		return timeLong;
	}
	private void addPhotoFile(File file){
		// Every accepted file goes into photoPaths. In recentMode the first four also go into
		// recentPaths, and the fifth clears updating.
		photoPaths.add(file.getPath());
		if(recentMode&&recentPaths.size()<=3){
			recentPaths.add(file.getPath());
		} else if(recentMode && recentPaths.size()==4){
			updating=false;
		}
	}
	/**
	 * filePath is either one image file or a folder; a folder is read one level deep and its
	 * non-image entries are skipped.
	 */
	private void addPhotosFromPath(String filePath, boolean sinceFlag, long since, int sinceId) {
		File file = new File(filePath);
		try {
			if (Utility.isImageFile(file)) {
				if (sinceFlag) {
					// Whole days since the last change, truncated: a file changed 2.5 days ago
					// gives 216000000/86400000 = 2, which passes the three-day window of sinceId
					// 2. A file dated in the future gives a negative count and passes.
					long distance = (since - file.lastModified())/86400000;//86400000 is a day long in ms
					// sinceId 1 to 7 map to windows of 1, 3, 7, 14, 31, 92 and 185 days; any other
					// value admits no file.
					if (sinceId == 1) {
						if( distance < 1 )
							addPhotoFile(file);
					} else if (sinceId == 2) {
						if( distance < 3)
							addPhotoFile(file);
					} else if (sinceId == 3) {
						if( distance < 7)
							addPhotoFile(file);
					} else if (sinceId == 4) {
						if( distance < 14)
							addPhotoFile(file);
					} else if (sinceId == 5) {
						if( distance < 31)
							addPhotoFile(file);
					} else if (sinceId == 6) {
						if( distance < 92)
							addPhotoFile(file);
					} else if (sinceId == 7) {
						if( distance < 185)
							addPhotoFile(file);
					}
				} else {
					addPhotoFile(file);
				}
			} else {
				File[] files = file.listFiles();
				// listFiles returns null for a path that is neither an image nor a readable
				// folder, so nothing is added.
				if (files == null) return;
				for (int i = 0; i < files.length; i++) {
					if (Utility.isImageFile(files[i])) {
						if (sinceFlag) {
							long distance = (since - files[i].lastModified())/86400000;//86400000 is a day long in ms
							if (sinceId == 1) {
								if( distance < 1 )
									addPhotoFile(files[i]);
							} else if (sinceId == 2) {
								if( distance < 3)
									addPhotoFile(files[i]);
							} else if (sinceId == 3) {
								if( distance < 7)
									addPhotoFile(files[i]);
							} else if (sinceId == 4) {
								if( distance < 14)
									addPhotoFile(files[i]);
							} else if (sinceId == 5) {
								if( distance < 31)
									addPhotoFile(files[i]);
							} else if (sinceId == 6) {
								if( distance < 92)
									addPhotoFile(files[i]);
							} else if (sinceId == 7) {
								if( distance < 185)
									addPhotoFile(files[i]);
							}
						} else {
							addPhotoFile(files[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("PhotoSlideManager::addImageFiles():"), "SocialFrame");
		}
	}
	/**
	 * Rewrites photolist.txt without every line equal to path, keeping the other lines in order.
	 */
	private synchronized void removeFromPhotoList(String path) {
		if (path == null || path.equals("")) return;
		try {
			ArrayList lines = new ArrayList();
			try {
				if (activity.getFileStreamPath("photolist.txt").exists()) {
					FileInputStream fis = activity.openFileInput("photolist.txt");
					DataInputStream in = new DataInputStream(fis);
					BufferedReader br = new BufferedReader(new InputStreamReader(
							in));
					String line;
					while ((line = br.readLine()) != null) {
						lines.add(line);
					}
					in.close();
				}
			} catch (Exception e) {
			}

			FileOutputStream fos = activity.openFileOutput("photolist.txt",
					Context.MODE_PRIVATE);
			PrintStream ps = new PrintStream(fos);
			// All but the last line end with a line break and the last is written alone, so the
			// file keeps the no-trailing-break form that savePhotoList writes.
			for (int i = 0; i < lines.size() - 1; i++)
				if (!path.equals(lines.get(i))) {
					ps.print((String) lines.get(i));
					ps.println();
				}
			if (lines.size() > 0
					&& !path.equals(lines.get(lines.size() - 1)))
				ps.print((String) lines.get(lines.size() - 1));
			ps.close();
		} catch (Exception e) {
		}
	}
	/**
	 * Depth-first: a folder is added when it directly holds at least one image, and every
	 * subfolder is searched whether or not its parent was added, so parents come before their
	 * children. The starting folder itself is never added.
	 */
	private static List findImageDirectories(String pathName, List results) {
		File[] fileList = (new File(pathName)).listFiles();
		if (fileList != null)
		for (File file : fileList) {
			if (file.isDirectory()) {
				String folderPath = file.getPath();
				boolean isMediaFolder = false;
				try {
					File folder = new File(folderPath);
					File[] files = folder.listFiles();
					if (files != null)
					for (int i = 0; i < files.length; i++) {
							if (Utility.isImageFile(files[i])) {
							isMediaFolder = true;
							break;
						}
					}
				} catch (Exception e) {}
				if (isMediaFolder) {
					results.add( folderPath );
				}
				results = findImageDirectories(folderPath, results);
			}
		}
		return results;
	}

	public final void replaceCurrentPath(String newPath) {
		currentPath = newPath;
		// In recentMode an empty recentPaths returns before photoPaths is touched; otherwise the
		// entry at each valid index is overwritten in place.
		if(recentMode){
			if (recentPaths.size() == 0){
				return;
			}
			if (recentPosition < recentPaths.size()&&recentPosition>=0) {
				recentPaths.set(recentPosition, newPath);
			}			
		}
		if(photoPaths.size() == 0){
			return;
		}
		if (position < photoPaths.size()&&position>=0) {
			photoPaths.set(position, newPath);
		}
	}
	public final void setIntervalSeconds(int seconds) {
		// The static display time covers the interval plus one transition: 7 seconds gives 7000 ms
		// plus DURATION_TRANSITION.
		TransitionAnimations.DURATION = seconds * 1000 + TransitionAnimations.DURATION_TRANSITION;
		intervalSeconds=seconds;
	}

	public final void applyScaleType() {
		ImageView v1 = activity.switcherView;
		ImageView v2 = activity.switcherView2;
		String pos = Utility.getPreferenceString(activity, "pref_photo_position", "0");
		// Preference "1" crops to fill both views; any other value fits the whole image inside
		// them.
		if (pos.equals("1")) {
			if (v1 != null) v1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (v2 != null) v2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			if (v1 != null) v1.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (v2 != null) v2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	
	public final void loadCurrentBitmap() {
		String path = getCurrentPhoto();
		if( path != null  ) {
			ImageView imageView = activity.switcherView;
			// The request is four thirds of the view; before layout the width is 0 and 1706 by
			// 1066 is used. The larger side bounds both axes, so a 1200 by 800 view asks for 1600
			// by 1600.
			int requestWidth = imageView.getWidth() * 4 / 3;
			int requestHeight = imageView.getHeight() * 4 / 3;
			if (requestWidth <= 0) {
				requestWidth = 1706; 
				requestHeight = 1066;
			}
			
			Bitmap bitmap = null;
			int exifOrientation = Utility.getExifOrientation(path);
			
			if (requestHeight > requestWidth) requestWidth = requestHeight;
			// Files that isEllevFile accepts are read through ImageStore, and their record stays
			// readable from getCurrentImageInfo; for other files that record is set to null.
			if (Utility.isEllevFile(path)) {
				currentImageInfo = ImageStore.loadEncryptedFile(path);
				bitmap = Utility.shrinkBitmap(currentImageInfo.bitmap, requestWidth, requestWidth, true, true);
			} else {
				currentImageInfo = null;
				bitmap = Utility.loadScaledBitmap(path, activity.getContentResolver(), requestWidth, requestWidth, true);
			}

			if(bitmap == null) {
				clearCurrentPath();
				return;
			}
			bitmap = Utility.rotateBitmap(bitmap, exifOrientation);

			final BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
			
			if(activity == null) return;
			// The drawable is built on this thread and handed to UiRunnable with mode 1 to be set
			// on the UI thread.
			activity.runOnUiThread( new UiRunnable(1, this, bd));
		} else {
			clearCurrentPath();
		}		
	}
	/**
	 * Clears the path and posts UiUpdater with mode 0 to the UI thread.
	 */
	public synchronized final void clearCurrentPath() {
		currentPath = null;
		if(activity == null) return;
		activity.runOnUiThread(new UiUpdater(this, 0));
	}
	public synchronized final void startSlideShow() {
		// Pausing first ends any earlier slide thread, so a second one is not started beside it.
		pauseSlideShow();	
		if(!IS_SLIDESHOW_MODE) return;
		stopped = false;
		running = true;
		failedLoads = 0;		
		// These calls touch views, so the method belongs on the UI thread; restartEndedShow
		// reaches it through runOnUiThread.
		activity.switcherView.setVisibility(View.GONE);
		activity.switcherView2.setVisibility(View.GONE);
		clearImageView(activity.switcherView2);
		slideShowThread = new SlideThread(this,"PhotoManagerThread",0);
		slideShowThread.start();
	}
	public synchronized final void updatePhotoListAsync() {
		// Raised here, before the thread starts, so a refresh that arrives in between already sees
		// the load.
		updating=true;
		new SlideThread(this,"UpdatePhoto_DB2File_Thread",1).start();
	}

	final synchronized void savePhotoList(String[] paths) throws FileNotFoundException {
		FileOutputStream fos = activity.openFileOutput("photolist.txt",Context.MODE_PRIVATE);
		PrintStream ps = new PrintStream(fos);
		// Null or empty input still truncates the file, leaving it empty.
		if (paths == null || paths.length == 0) {
			ps.close();
			return;
		}
		// Paths are joined by line breaks with none after the last: "a" and "b" give a, a break,
		// then b.
		for (int i = 0; i < paths.length - 1; i++) {
			ps.print(paths[i]);
			ps.println();
		}
		if (paths.length > 0) ps.print(paths[paths.length - 1]);
		ps.close();
	}
	public final synchronized void addPhotoAtRandom(String path) {
		int rNo = 0;
		if(photoPaths.size() == 0){
			rNo=0;			
		} else {
			Random r = new Random();
		    // nextInt excludes the size, so a new path lands before an existing entry and never at
		    // the end of a non-empty list.
		    rNo = r.nextInt(photoPaths.size());
		}
		photoPaths.add(rNo, path);
		// An insert at or before the current index shifts it up so the same photo stays current:
		// position 3 with rNo 2 becomes 4.
		if (rNo <= position) position++;
		activity.runOnUiThread(this::restartEndedShow);
	}

	/**
	 * A sync added photos: a show that ended for want of photos starts again, as when the picker
	 * returns. A paused show, or one in the background, stays as it is.
	 */
	final synchronized void restartEndedShow() {
		// pauseSlideShow sets stopped but leaves running as it was, so a paused show fails the
		// !running test and stays paused.
		if (MainActivity.IS_RUNNING && stopped && !running) startSlideShow();
	}

	/**
	 * The indexes are left as they are; getCurrentPhoto and nextPhoto bring an out-of-range index
	 * back to 0.
	 */
	public final void clearPhotoLists() {
		photoPaths.clear();
		recentPaths.clear();
	}

	/**
	 * Reloads the photo list from the selected folders, for photos added by a sync. A load already
	 * under way reads the same folders, so none is started beside it, which would add every photo
	 * twice.
	 */
	public final synchronized void refresh() {
		if (updating || recentMode) return;
		// The lists are emptied before the load starts, so it fills them from nothing instead of
		// appending to the old entries.
		clearPhotoLists();
		updatePhotoListAsync();
		activity.runOnUiThread(this::restartEndedShow);
	}

	/**
	 * The slide thread found no photo to show.
	 */
	final void onSlideShowEnd() {
		running = false;
	}

	/**
	 * A photo's animation ended. A view that has left the screen is emptied; the one now shown is
	 * kept.
	 */
	final void onImageAnimationEnd(ImageView view) {
		// show swaps the view fields before animating, so the view that has just left is now
		// switcherView2 and differs from switcherView.
		if (view != activity.switcherView) clearImageView(view);
	}

	/**
	 * Removes the current image from the photo lists and from the saved photo list file.
	 */
	public final synchronized void deleteCurrentImage() {
		try {
			// In recentMode the path is taken from recentPaths and its first equal entry is
			// removed from photoPaths by value. An index outside the list throws and the catch
			// logs it.
			String path = (String) (recentMode ? recentPaths.get(recentPosition) : photoPaths.get(position));
			if(recentMode){
				recentPaths.remove(recentPosition);
				photoPaths.remove(path);
				// The index steps back so that nextPhoto lands on the photo that followed the
				// deleted one. Deleting index 0 wraps to the last entry.
				recentPosition--;
				if(recentPosition<0){
					recentPosition=recentPaths.size()-1;
				}
			} else {				
				photoPaths.remove(position);
				position--;
				if(position<0){
					position=photoPaths.size()-1;
				}
			}
			removeFromPhotoList(path);
		} catch (Exception e) {
			Log.e("SocialFrame", "PhotoSlideManager::deleteCurrentImage():"+e.getMessage());
		}
	}


	public final void show(Drawable bd, boolean useTransitions, int type, String path, boolean initial) {
		try {
			// Set before any animation, so getCurrentPath names the new photo even when the
			// animation setup throws.
			currentPath = path;
			Animation[] inAnimations = null;
			Animation[] outAnimations = null;
			Animation[] fadeInAnimations = null;
			AnimationSet as = null;
			ScaleAnimation anim = null;
			ImageView viewTemp = null;

			// animation type 1 has no scale animation and no transition set
			if (useTransitions) {
				// Animation type 1 gets no scale and no transition set; the shared transition
				// state is reset instead.
				if( animationType != 1 )
					anim = TransitionAnimations.createScaleAnimation(animationType);
				else {
					TransitionAnimations.reset();
				}
			}
			if(useTransitions && animationType != 1) {
				inAnimations = TransitionAnimations.loadTransition(activity, transitionType);
				fadeInAnimations = TransitionAnimations.createFadeAnimations();
				Animation inAnim = inAnimations[0];
				Animation fadeIn = fadeInAnimations[0];
				as = new AnimationSet(false);
				if(anim != null) as.addAnimation(anim);
				if(inAnim != null) {
					// The first halves start after DURATION minus DURATION_TRANSITION, which is
					// the interval alone: 7000 ms when the interval is 7 seconds.
					inAnim.setStartOffset(TransitionAnimations.DURATION - TransitionAnimations.DURATION_TRANSITION);
					as.addAnimation(inAnim);
				}
				if(fadeIn != null) {
					fadeIn.setStartOffset(TransitionAnimations.DURATION - TransitionAnimations.DURATION_TRANSITION);
					as.addAnimation(fadeIn);
				}

				// The first photo of a show has no earlier slide, so the halves kept from before
				// are not replayed.
				if(!initial && prevInAnimation != null) as.addAnimation(prevInAnimation);
				if(!initial && prevOutAnimation != null) as.addAnimation(prevOutAnimation);

				prevInAnimation = inAnimations[1];
				prevOutAnimation = fadeInAnimations[1];

				// The first photo fades in from transparent over 100 ms.
				if (initial) {
					Animation initialFade = new AlphaAnimation(0.0F, 1.0F);
					initialFade.setDuration(100L);
					as.addAnimation(initialFade);
				}
				as.setFillAfter(true);
				as.setFillBefore(true);
				SlideFadeInListener listener = new SlideFadeInListener(this);
				as.setAnimationListener(listener);
				// The fields are swapped first, so switcherView always names the view being shown
				// and switcherView2 the one leaving.
				viewTemp = activity.switcherView;
				activity.switcherView = activity.switcherView2;
				activity.switcherView2 = viewTemp;
				activity.switcherView.setImageDrawable(bd);
				activity.switcherView.bringToFront();
				if(initial) { activity.switcherView2.setVisibility(View.GONE); }
				listener.setTarget(activity.switcherView,useTransitions);
				activity.switcherView.startAnimation(as);
			} else {
				// Without transitions, type 1 pushes to the left, type 2 pushes to the right and 0
				// swaps at once.
				if(type != 0) {
					as = new AnimationSet(false);
					Animation outAnimation = null;
					Animation inAnimation = null;
					if(type == 1) {
						outAnimations = new Animation[]{
								AnimationUtils.loadAnimation(activity, R.anim.manual_push_left_out),
								AnimationUtils.loadAnimation(activity, R.anim.manual_push_left_in)};
						outAnimation = outAnimations[0];
						AnimationUtils.loadAnimation(activity, R.anim.manual_push_left_out);
						inAnimation = AnimationUtils.loadAnimation(activity, R.anim.manual_push_left_in);
					} else if(type == 2) {
						outAnimations = new Animation[]{
								AnimationUtils.loadAnimation(activity, R.anim.manual_push_right_out),
								AnimationUtils.loadAnimation(activity, R.anim.manual_push_right_in)};
						outAnimation = outAnimations[0];
						AnimationUtils.loadAnimation(activity, R.anim.manual_push_right_out);
						inAnimation = AnimationUtils.loadAnimation(activity, R.anim.manual_push_right_in);
					}
					viewTemp = activity.switcherView;
					activity.switcherView = activity.switcherView2;
					activity.switcherView2 = viewTemp;
					SlideFadeOutListener outListener = new SlideFadeOutListener(this);
					activity.switcherView.setVisibility(View.VISIBLE);
					activity.switcherView.setImageDrawable(bd);
					outListener.imageView = activity.switcherView2;
					outAnimation.setAnimationListener(outListener);
					activity.switcherView.setAnimation(inAnimation);
					activity.switcherView2.setAnimation(outAnimation);
					activity.switcherView.bringToFront();
					// Clears the kept in-half, so the next transitioned show does not replay it
					// after a manual step.
					prevInAnimation = null;
				} else {
					viewTemp = activity.switcherView;
					activity.switcherView = activity.switcherView2;
					activity.switcherView2 = viewTemp;
					activity.switcherView.setVisibility(View.VISIBLE);
					activity.switcherView.setImageDrawable(bd);
					activity.switcherView.bringToFront();
					// With no animation the old view is emptied at once, which also recycles its
					// bitmap.
					clearImageView(activity.switcherView2);
					activity.loading = false;
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("MainActivity::show() failed! : "), "SocialFrame");
		} catch(Error e) {}
	}

	public final Bitmap getCachedBitmap() {
		if (cachedBitmap != null) {
			// Returns null once the bitmap has been collected.
			return (Bitmap)cachedBitmap.get();
		} else {
			return null;
		}
	}

	public final synchronized String getCurrentPhoto(){
		if(recentMode){
			if(recentPaths.size() == 0){
				return null;
			}
			if(recentPosition >= recentPaths.size() || recentPosition < 0){
				// recentPaths is never re-sorted here; an out-of-range index simply returns to 0.
				recentPosition = 0;
			}
			return (String) recentPaths.get(recentPosition);
		} else {
			if(photoPaths.size() == 0){
				return null;
			}
			// An index out of range restarts at 0. While the show runs and is not suspended, the
			// list is re-sorted first, on this thread, so that photo 0 is the sorted first.
			if (position >= photoPaths.size() || position < 0){
				if (!suspended && running) {
					String orderType = Utility.getPreferenceString(activity, "pref_animation_order", "1");
					new SortThread(this,orderType,1).run();
				}
				position = 0;
			}
			return (String) photoPaths.get(position);
		}
	}

	public final synchronized BitmapDrawable decodeBitmap(String path) {
		try {
			if(activity == null)
				return null;
			boolean ready = activity.ready;
			// A load goes on unless both stopped and ready are set; the same test recurs after
			// each slow step, so a pause during a decode drops its result. The lock is held
			// throughout.
			if (!(!stopped || !ready)) return null;
			int requestWidth = (activity.switcherView.getWidth() * 4 / 3);
			int requestHeight = (activity.switcherView.getHeight() * 4 / 3);
			if (requestWidth <= 0) { requestWidth = 1706; requestHeight = 1066;}
			Bitmap bitmap = null;
			int exifOrientation = Utility.getExifOrientation(path);
			if (requestHeight > requestWidth) requestWidth = requestHeight;

			if (Utility.isEllevFile(path)) {
				currentImageInfo = ImageStore.loadEncryptedFile(path);
				if (stopped && ready) return null; // return null now if we have been requested to do so
				//Scale the image to fit the requested resolution
				bitmap = Utility.shrinkBitmap(currentImageInfo.bitmap,requestWidth, requestWidth, true, true);
			} else {
				currentImageInfo = null;
				bitmap = Utility.loadScaledBitmap(path, activity.getContentResolver(), requestWidth, requestWidth, true);
			}
			if (stopped && ready) return null; // return null now if we have been requested to do so

			if (bitmap == null) {
				// Each failure bumps the count and returns null so the caller can try the next
				// photo. With 3 photos the counts reach 3, and the fourth failure in a row sees
				// 3<3 false, clears the path and stops the show.
				if(failedLoads<photoPaths.size()){
					failedLoads++;
					running=false;
					return null;
				}
				running=true;
				failedLoads=0;
				clearCurrentPath();
				stopped=true;
				return null;
			}
			running=true;
			failedLoads=0;			
			{
				bitmap = Utility.rotateBitmap(bitmap, exifOrientation);
				// Requests mipmaps so the bitmap draws more smoothly when shown scaled down.
				bitmap.setHasMipMap(true);
				if (stopped && ready) {
					return null;
				} else {
					// The cache is set only for a bitmap that is about to be returned.
					cachedBitmap = new WeakReference(bitmap);
					BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bitmap);
					bd.setDither(true);
					return bd;
				}
			}
		} catch (Exception e) {
			Log.e("SocialFrame", "MainActivity::show(1) failed! : " + e.getMessage());
		} catch(Error e) {
			Log.e("SocialFrame", "MainActivity::show(2) failed! : " + e.getMessage());
		}
		return null;
	}

	public final synchronized String nextPhoto() {
		if(recentMode){
			if (recentPaths.size() == 0) {
				return null;
			}
			recentPosition++;
			// Past the end of recentPaths the index wraps to 0 with no reload.
			if(recentPosition >= recentPaths.size() || recentPosition < 0){
				recentPosition=0;
			}
			return (String) recentPaths.get(recentPosition);
		} else {
			if (photoPaths.size() == 0) {
				return null;
			}
			// Running past the last photo reloads, re-reads and re-sorts the whole list on the
			// calling thread while this lock is held. Playback then restarts at index 0, or ends when
			// the reload finds no photo.
			position++;
			if(position >= photoPaths.size() || position < 0){
				// When suspended, or when the show is not running, the index just wraps to 0
				// without reloading.
				if (!suspended && running) {
					clearPhotoLists();
					updatePhotoList();
					if (photoPaths.size() == 0) {
						return null;
					}
				}
				// Reset to 0 even when updatePhotoList has just set -1, so the first sorted photo
				// is returned.
				position=0;
			}
			return (String) photoPaths.get(position);
		}
	}

	/**
	 * Steps back with wrap-around and never reloads or sorts: position 0 among 5 photos becomes 4.
	 */
	public final synchronized String previousPhoto() {
		if(recentMode){
			if (recentPaths.size() == 0) return null;
			recentPosition--;
			if (recentPosition < 0) recentPosition = recentPaths.size() - 1;
			return (String) recentPaths.get(recentPosition);
		} else {
			if (photoPaths.size() == 0) return null;
			position--;
			if (position < 0) position = photoPaths.size() - 1;
			return (String) photoPaths.get(position);
		}
	}

	public final synchronized void pauseSlideShow() {
		// Set first so that the slide thread and decodeBitmap see the pause before the views are
		// cleared.
		stopped = true;
		if(activity.switcherView != null) { activity.switcherView.clearAnimation();  activity.switcherView.setAnimation(null); }
		if(activity.switcherView2 != null) { activity.switcherView2.clearAnimation(); activity.switcherView2.setAnimation(null); activity.switcherView2.setVisibility(View.GONE);}
		if(activity.flipperLayout != null) activity.flipperLayout.clearAnimation();
		boolean killed = false;
		// Up to 10 rounds of interrupt and a 50 ms sleep, about half a second at most while
		// holding the lock. A dead thread's reference is dropped; one still alive is kept and the
		// failure is logged.
		for (int i = 0; i < 10; ++i) {
			if(slideShowThread == null) { killed = true; break; }
			if (!slideShowThread.isAlive()) { slideShowThread = null; killed = true; break; }
			slideShowThread.interrupt();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
		if (killed == false) {
			Log.e("SocialFrame", "PhotoSlideManager::pauseSlideShow() could not terminate the thread in 10 tries.");
		}
	}
	public final void saveCurrentPosition() {
		// The constructor reads this back and restores it only when a photo follows that index.
		Utility.setPreferenceLong(activity, "current_photo_position", position);
	}

	public final ImageRecord getCurrentImageInfo() {
		// Set by the last decode or load: the ImageStore record for files that isEllevFile
		// accepts, null for other files.
		return currentImageInfo;
	}
	public final String getCurrentPath() {
		return currentPath;
	}
}
