/*
 * Keeps the chooser's tri-state selection in an album database and downloads the selected photos
 * into folders named after the user. A sync starts at syncStart, which resets the counters and the
 * per-sync album cache, then queues every selected path with ImageDownloadManager. syncAlbum,
 * fetchAlbum, fetchAlbums and fetchTaggedPhotos each expand one kind of path into Graph requests
 * run with executeAndWait, so they must run off the UI thread. On the selection side,
 * applyChangesToDB rewrites the current level's rows, and the applyChanges methods walk the parent
 * chain: a checked ancestor row stands for its children, and state 2 marks partial folders.
 */
package com.drarinor.socialframe.Facebook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.imageDownload.ImageDownloadManager;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.prefs.AlbumDatabaseAdapter;
import app.prefs.FileDatabaseAdapter;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

public final class FacebookPhotoSync {
   public static boolean mIsCancelledByError = false;
   /**
    * Maps an album id to the parsed entries of its latest page. It is volatile so other threads
    * see the map that syncStart creates. It is assigned only in syncStart, which must therefore
    * run before any fetch method uses it.
    */
   private volatile HashMap albumPhotos;
   /**
    * Exactly one of albumActivity and mainActivity is set, chosen by the constructor used.
    * activity refers to whichever one is set.
    */
   AlbumActivity albumActivity = null;
   private Activity activity;
   /**
    * This class increments the counters only for files already on disk, and only while holding the
    * instance lock. Progress posts and isAllDownloaded read them.
    */
   public int totalPhotos = 0;
   public int donePhotos = 0;
   /**
    * Given to graphParser in the constructor. The sibling helpers read its mainPaths, albumPaths
    * and photoPaths to find a path's siblings at levels 0, 2 and 3.
    */
   protected AlbumPaths folderSets;
   protected FacebookJsonParser graphParser;
   MainActivity mainActivity = null;
   /**
    * Static and volatile. Every fetch method checks it on entry and between pages, and syncStart
    * clears it.
    */
   public static volatile boolean mIsSyncCancel = false;
   private String[] selectedPaths;
   public AlbumDatabaseAdapter database;
   /**
    * Reset to 0 by syncStart. In this class it is otherwise only logged.
    */
   public volatile int syncState = 0;

   /**
    * Opens the album database at once. AlbumActivity.onDestroy closes it for the chooser's
    * instance.
    */
   public FacebookPhotoSync(AlbumActivity albumActivity) {
      this.albumActivity = albumActivity;
      this.mainActivity = null;
      this.activity = albumActivity;
      this.folderSets = new AlbumPaths();
      this.graphParser = new FacebookJsonParser(this.albumActivity, folderSets);
      this.database = new AlbumDatabaseAdapter(this.albumActivity);
      this.database.open();
   }

   /**
    * The same setup for the main screen, so errors and completion go to its fragment and display
    * controller.
    */
   public FacebookPhotoSync(MainActivity mainActivity) {
      this.albumActivity = null;
      this.mainActivity = mainActivity;
      this.activity = mainActivity;
      this.folderSets = new AlbumPaths();
      this.graphParser = new FacebookJsonParser(this.mainActivity, folderSets);
      this.database = new AlbumDatabaseAdapter(this.mainActivity);
      this.database.open();
   }

   /**
    * For example, a total of 10 with 10 done gives true, and 9 done gives false.
    */
   public synchronized boolean isAllDownloaded() {
      // With nothing counted, the result is false, so an empty sync is never reported as finished.
      if (totalPhotos > 0 && donePhotos == totalPhotos)
         return true;
      else
         return false;
   }

   public final void syncAlbum(String fbPathId) {
      if (mIsSyncCancel == true)
         return;

      final String[] tokens = Utility.safeSplit(fbPathId, "/");

      String dirName = null;
      String syncPathName = null;
      // The user name preference must be set before a sync. Its spaces become underscores so the
      // folder name has none.
      String userName = Utility.getPreferenceString(activity,  "fb_user_name", null);
      userName = userName.replace(' ', '_');
      dirName = PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Album-" + userName;
      // The file name joins the first three path segments, so fbPathId must have at least three.
      // For example, "me/123/456" with user name "a b" becomes "...Album-a_b/me_123_456.jpg".
      syncPathName = dirName + "/" + tokens[0] + "_" + tokens[1] + "_" + tokens[2] + ".jpg";
      // An existing file ends the call with no request and no change to the counters.
      if (Utility.isFileAvailable(syncPathName)) {
         return;
      } else {
         // albumPhotos caches parsed photo lists by album id (the second segment), so later photos
         // of the same album skip the Graph request.
         List pathList = (List) albumPhotos.get(tokens[1]);
         if (pathList != null) {
            downloadPhotos(fbPathId, syncPathName, pathList);
         } else {
            try {
               AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
               Bundle bundle = new Bundle();
               bundle.putString("fields", "id,images");
               // The large limit keeps the number of pages low. Any further pages are still
               // followed through the after cursor.
               bundle.putString("limit", "10000");
               String graphPath = tokens[0] + "/" + tokens[1];
               String photosPath = tokens[1] + "/photos";
               GraphRequest request = new GraphRequest(fbAccessToken, photosPath, bundle, HttpMethod.GET);
               GraphResponse response = request.executeAndWait();
               // Each page is parsed, cached and searched for fbPathId before the next request, so
               // the photo is found on whichever page holds it.
               onPhotosResponse(response, fbPathId, graphPath, syncPathName);
               String nextPage = getNextPage(response);
               while (nextPage != null) {
                  // The cancel flag is checked between pages, so a cancel stops the sync before
                  // the next request.
                  if (mIsSyncCancel == true)
                     return;
                  bundle = new Bundle();
                  bundle.putString("fields", "id,images");
                  bundle.putString("limit", "10000");
                  bundle.putString("after", nextPage);
                  request = new GraphRequest(fbAccessToken, photosPath, bundle, HttpMethod.GET);
                  response = request.executeAndWait();
                  onPhotosResponse(response, fbPathId, graphPath, syncPathName);
                  nextPage = getNextPage(response);
               }
            } catch (Exception e) {
               Log.e("addItem_Album", "error: " + e);
               // Any request or paging failure is reported once through reportError, which also
               // sets mIsCancelledByError.
               reportError(activity.getResources().getString(R.string.error_facebook));
            }
         }
      }
   }

   private void onPhotosResponse(GraphResponse response, String fbPathId, String graphPath, String syncPathName) {
      try {
         FacebookRequestError error = response.getError();
         // An error response is reported, and nothing is cached or downloaded for this page.
         if (error != null) {
            int errorCode = error.getErrorCode();
            int requestStatusCode = error.getRequestStatusCode();
            Log.e("PictureListener", "02 errorCode == " + errorCode + " && requestCode == " + requestStatusCode);

            // Graph error code 100 with HTTP 400 is reported as a network problem, and -1 with
            // HTTP 503 as a busy server. All other errors get the generic Facebook message.
            if ((errorCode == 100) && (requestStatusCode == 400)) {
               reportError(activity.getResources().getString(R.string.error_network));
            } else if ((errorCode == -1) && (requestStatusCode == 503)) {
               reportError(activity.getResources().getString(R.string.error_busy));
            } else {
               reportError(activity.getResources().getString(R.string.error_facebook));
            }

            return;
         } else {
            try {
               // A cancel that arrives while the request was running drops its result without
               // parsing it.
               if (mIsSyncCancel == true)
                  return;
               JSONObject object = response.getJSONObject();
               ArrayList<AlbumEntry> pathList = graphParser.parsePhotos(object, graphPath);
               String[] splits = Utility.safeSplit(graphPath, "/");
               if (splits.length > 0) {
                  // The cache key is the last segment of graphPath ("me/123" gives "123"), which
                  // matches the tokens[1] lookup in syncAlbum and fetchAlbum. Each page's put
                  // replaces the list stored by the previous page.
                  albumPhotos.put(splits[splits.length - 1], pathList);
                  if (pathList != null)
                     downloadPhotos(fbPathId, syncPathName, pathList);
               }
            } catch (Exception e) {
               Log.e("PictureListener", "JSON Error:" + e.getMessage());
               // A parse failure gets the JSON message. A failure outside this inner block gets
               // the generic one.
               reportError(activity.getResources().getString(R.string.error_json));
            }
         }
      } catch (Exception e) {
         Log.e("PictureListener", "Error:" + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   private String getNextPage(GraphResponse response) {
      String nextPage = null;
      try {
         JSONObject object = response.getJSONObject();
         // Any failure to read the cursor gives null, which ends every paging loop in this class.
         nextPage = FacebookJsonParser.parseNextCursor(object);
      } catch (Exception e) {
      }
      return nextPage;
   }

   private void downloadPhotos(String fbPathId, String syncPathName, List pathList) {
      if (albumActivity != null) {
         // The current counts are posted before the entry search, so the album screen shows
         // progress even when no entry matches.
         albumActivity.runOnUiThread(new ProgressUpdateRunnable(albumActivity, donePhotos, totalPhotos));
      }
      for (int i = 0; i < pathList.size(); i++) {
         AlbumEntry entry = (AlbumEntry) pathList.get(i);
         // Only the first entry whose path equals fbPathId is downloaded. The rest of the album
         // list is ignored here.
         if (fbPathId.equals(entry.path)) {
            // The file name comes from fbPathId, not from the entry, so it matches the name that
            // syncAlbum tested for existence.
            ImageDownloadManager.download(entry.largeUrl, syncPathName, null, this);
            break;
         }
      }
   }

   public final void fetchAlbum(String fbPathId) {
      if (mIsSyncCancel == true)
         return;
      final String[] tokens = Utility.safeSplit(fbPathId, "/");
      // fbPathId needs at least two segments. A cached list means this album was already fetched
      // in this sync. Otherwise the else branch requests it and comes back here through
      // onAlbumPhotosResponse.
      List pathList = (List) albumPhotos.get(tokens[1]);
      if (pathList != null) {
         for (int i = 0; i < pathList.size(); i++) {
            AlbumEntry entry = (AlbumEntry) pathList.get(i);
            // fbPathId is reused for each entry's own path, and that path gives the file name.
            fbPathId = entry.path;
            String[] splits = Utility.safeSplit(fbPathId, "/");

            Context context = activity;
            String[] friendNames = null;
            String dirName = null;
            String syncPathName = null;
            try {
               ArrayList<String> listFriend = new ArrayList<String>();
               // A missing or unreadable file is ignored and leaves friendNames null.
               FileInputStream fstream = context.openFileInput("friendsname.txt");
               DataInputStream in = new DataInputStream(fstream);
               BufferedReader br = new BufferedReader(new InputStreamReader(in));
               String strLine;
               while ((strLine = br.readLine()) != null) {
                  listFriend.add(strLine);
               }
               in.close();
               friendNames = listFriend.toArray(new String[listFriend.size()]);                  
            } catch (Exception e) {
            }
           
            String userName = Utility.getPreferenceString(activity, "fb_user_name", null);
            userName = userName.replace(' ', '_');
            dirName = PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Album-" + userName;
            // Uses the same naming as syncAlbum, so a file saved by either method is skipped by
            // the other.
            syncPathName = dirName + "/" + splits[0] + "_" + splits[1] + "_" + splits[2] + ".jpg";
            // Files already on disk count as both done and total, so done never exceeds total for
            // them.
            if (Utility.isFileAvailable(syncPathName)) {
               synchronized (this) {
                  donePhotos++;
                  totalPhotos++;
               }
            } else {
               // New downloads add nothing to the counters here. Only files already present are
               // counted in this method.
               ImageDownloadManager.download(entry.largeUrl, syncPathName, null, this);
            }
            // Progress is posted after every entry, including entries that were skipped.
            if (albumActivity != null) {
               albumActivity.runOnUiThread(new ProgressUpdateRunnable(albumActivity, donePhotos, totalPhotos));
            }
         }
      } else {
         try {
            AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
            Bundle bundle = new Bundle();
            bundle.putString("fields", "id,images");
            bundle.putString("limit", "10000");
            String graphPath = tokens[0] + "/" + tokens[1];
            String photosPath = tokens[1] + "/photos";
            // The album's photos are requested page by page through the "after" cursor. Each page
            // is cached and downloaded by onAlbumPhotosResponse before the next request.
            GraphRequest request = new GraphRequest(fbAccessToken, photosPath, bundle, HttpMethod.GET);
            GraphResponse response = request.executeAndWait();
            onAlbumPhotosResponse(response, graphPath);
            String nextPage = getNextPage(response);
            while (nextPage != null) {
               if (mIsSyncCancel == true)
                  return;
               bundle = new Bundle();
               bundle.putString("fields", "id,images");
               bundle.putString("limit", "10000");
               bundle.putString("after", nextPage);
               request = new GraphRequest(fbAccessToken, photosPath, bundle, HttpMethod.GET);
               response = request.executeAndWait();
               onAlbumPhotosResponse(response, graphPath);
               nextPage = getNextPage(response);
            }
         } catch (Exception e) {
            Log.e("addItem_Album", "error: " + e);
            reportError(activity.getResources().getString(R.string.error_facebook));
         }
      }
   }

   private void onAlbumPhotosResponse(GraphResponse response, String graphPath) {
      try {
         FacebookRequestError error = response.getError();
         // Errors map to the same three messages as in onPhotosResponse.
         if (error != null) {
            int errorCode = error.getErrorCode();
            int requestStatusCode = error.getRequestStatusCode();
            Log.e("PictureListener", "02 errorCode == " + errorCode + " && requestCode == " + requestStatusCode);

            if ((errorCode == 100) && (requestStatusCode == 400)) {
               reportError(activity.getResources().getString(R.string.error_network));
            } else if ((errorCode == -1) && (requestStatusCode == 503)) {
               reportError(activity.getResources().getString(R.string.error_busy));
            } else {
               reportError(activity.getResources().getString(R.string.error_facebook));
            }

            return;
         } else {
            try {
               if (mIsSyncCancel == true)
                  return;
               JSONObject object = response.getJSONObject();
               ArrayList<AlbumEntry> pathList = graphParser.parsePhotos(object, graphPath);
               String[] splits = Utility.safeSplit(graphPath, "/");
               if (splits.length > 0) {
                  albumPhotos.put(splits[splits.length - 1], pathList);
                  // fetchAlbum finds the list just cached under the last segment of graphPath, so
                  // this call goes straight to the download loop instead of making another
                  // request.
                  if (pathList != null)
                     fetchAlbum(graphPath);
               }
            } catch (Exception e) {
               Log.e("PictureListener", "JSON Error:" + e.getMessage());
               reportError(activity.getResources().getString(R.string.error_json));
            }
         }
      } catch (Exception e) {
         Log.e("PictureListener", "Error:" + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   public final void fetchAlbums(String fbPathId) {
      if (mIsSyncCancel == true)
         return;
      Utility.safeSplit(fbPathId, "/");
      try {
         AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
         Bundle bundle = new Bundle();
         bundle.putString("fields", "id,count");
         // Album lists come 100 at a time, and every page is queued before the next is requested.
         bundle.putString("limit", "100");
         // Always lists the signed-in user's albums, whatever fbPathId holds. fbPathId only
         // becomes the prefix of each queued album path.
         GraphRequest request = new GraphRequest(fbAccessToken, "me/albums", bundle, HttpMethod.GET);
         GraphResponse response = request.executeAndWait();
         onAlbumListResponse(response, fbPathId);
         String nextPage = getNextPage(response);
         while (nextPage != null) {
            if (mIsSyncCancel == true)
               return;
            bundle = new Bundle();
            bundle.putString("fields", "id,count");
            bundle.putString("limit", "100");
            bundle.putString("after", nextPage);
            request = new GraphRequest(fbAccessToken, "me/albums", bundle, HttpMethod.GET);
            response = request.executeAndWait();
            onAlbumListResponse(response, fbPathId);
            nextPage = getNextPage(response);
         }
      } catch (Exception e) {
         Log.e("addItem_Album", "error: " + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   private void onAlbumListResponse(GraphResponse response, String fbPathId) {
      try {
         FacebookRequestError error = response.getError();
         if (error != null) {
            int errorCode = error.getErrorCode();
            int requestStatusCode = error.getRequestStatusCode();
            Log.e("AlbumDownloadListener", "02 errorCode == " + errorCode + " && requestCode == " + requestStatusCode);

            if ((errorCode == 100) && (requestStatusCode == 400)) {
               reportError(activity.getResources().getString(R.string.error_network));
            } else if ((errorCode == -1) && (requestStatusCode == 503)) {
               reportError(activity.getResources().getString(R.string.error_busy));
            } else {
               reportError(activity.getResources().getString(R.string.error_facebook));
            }

            return;
         } else {
            try {
               if (mIsSyncCancel == true)
                  return;
               JSONObject object = response.getJSONObject();
               // parseAlbumIds is static, so album lists do not go through graphParser.
               ArrayList<AlbumEntry> pathList = FacebookJsonParser.parseAlbumIds(object);
               for (int i = 0; i < pathList.size(); i++) {
                  AlbumEntry entry = pathList.get(i);
                  // Each album is queued as fbPathId + "/" + album id with no URL and no file, the
                  // same form syncStart uses for selected paths.
                  ImageDownloadManager.download(null, null, fbPathId + "/" + entry.id, this);
               }
            } catch (Exception e) {
               Log.e("AlbumDownloadListener", "Error:" + e.getMessage());
               reportError(activity.getResources().getString(R.string.error_json));
            }
         }
      } catch (Exception e) {
         Log.e("AlbumDownloadListener", "Error:" + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   public final void fetchTaggedPhotos() {
      try {
         if (mIsSyncCancel == true)
            return;
         AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
         Bundle bundle = new Bundle();
         // The preference is stored as a string. If it is missing, "2" is read, which is index 2
         // and a page of 100.
         String syncCount = Utility.getPreferenceString(activity, "pref_fb_sync_number", "2");
         int index = 2;
         try {
            index = Integer.parseInt(syncCount);
         } catch (Exception e) {
         }

         String limit = "";
         // The preference holds an index from 0 to 5 that picks a page size from 30 to 500. A
         // value that does not parse, or falls outside that range, gives 100. Only one page is
         // ever requested.
         switch (index) {
         case 0:
            limit = "30";
            break;
         case 1:
            limit = "50";
            break;
         case 2:
            limit = "100";
            break;
         case 3:
            limit = "150";
            break;
         case 4:
            limit = "200";
            break;
         case 5:
            limit = "500";
            break;
         default:
            limit = "100";
            break;
         }
         bundle.putString("limit", "" + limit);
         bundle.putString("fields", "id,images");
         GraphRequest request = new GraphRequest(fbAccessToken, "me/photos", bundle, HttpMethod.GET);
         GraphResponse response = request.executeAndWait();
         onTaggedPhotosResponse(response);
      } catch (Exception e) {
         Log.e("addItem_Album", "error: " + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   private void onTaggedPhotosResponse(GraphResponse response) {
      try {
         FacebookRequestError error = response.getError();
         if (error != null) {
            int errorCode = error.getErrorCode();
            int requestStatusCode = error.getRequestStatusCode();
            Log.e("FriendsDownloadListener", "02 errorCode == " + errorCode + " && requestCode == " + requestStatusCode);

            if ((errorCode == 100) && (requestStatusCode == 400)) {
               reportError(activity.getResources().getString(R.string.error_network));
            } else if ((errorCode == -1) && (requestStatusCode == 503)) {
               reportError(activity.getResources().getString(R.string.error_busy));
            } else {
               reportError(activity.getResources().getString(R.string.error_facebook));
            }

            return;
         } else {
            try {
               if (mIsSyncCancel == true)
                  return;
               JSONObject object = response.getJSONObject();
               // This page is not cached in albumPhotos. Tagged photos are downloaded straight
               // from this list.
               ArrayList<AlbumEntry> pathList = FacebookJsonParser.parsePhotosOfYou(object, "");
               String userName = Utility.getPreferenceString(activity, "fb_user_name", null);
               userName = userName.replace(' ', '_');
               final String dirName = PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Tag-" + userName;
             
               for (int i = 0; i < pathList.size(); i++) {
                  AlbumEntry entry = pathList.get(i);
                  // Tagged photos are saved flat as "Tag-<user>/<id>.jpg". Unlike album photos,
                  // they carry no path segments in the name.
                  String fileName = dirName + "/" + entry.id + ".jpg";
                  // For example, three files already present and nothing new give 3 of 3, which
                  // isAllDownloaded reports as finished.
                  if (!Utility.isFileAvailable(fileName)) {
                     ImageDownloadManager.download(entry.largeUrl, fileName, null, this);
                  } else {
                     synchronized (this) {
                        donePhotos++;
                        totalPhotos++;
                     }
                  }
               }
               // Progress is posted once after the whole page, not once per photo.
               if (albumActivity != null) {
                  albumActivity.runOnUiThread(new ProgressUpdateRunnable(albumActivity, donePhotos, totalPhotos));
               }
            } catch (Exception e) {
               Log.e("PhotoOfYouDownload", "JSON Error:" + e.getMessage());
               reportError(activity.getResources().getString(R.string.error_json));
            }
         }
      } catch (Exception e) {
         Log.e("FriendsDownloadListener", "Error:" + e);
         reportError(activity.getResources().getString(R.string.error_facebook));
      }
   }

   /**
    * Called again for each failure, so a sync with several failures posts several messages.
    */
   private void reportError(String msg) {
      // The flag is static, so an error in one instance marks the sync as failed for every
      // instance until syncStart clears it.
      mIsCancelledByError = true;
      if (mainActivity != null) {
         // On the main screen the sync indicator stops before the message is posted with
         // TaskRunnable mode 2.
         mainActivity.fbFragment.stopSyncProgress();
         mainActivity.runOnUiThread(new TaskRunnable(2, this, msg));
      }
      // The album screen closes its dialog and shows the message through showError.
      if (albumActivity != null)
         albumActivity.showError(msg);
      if (mainActivity != null) {
         // The main screen's display is refreshed last, after the message has been posted.
         mainActivity.displayController.refresh();
      }
   }

   public final void handleDownloadComplete() {
      Log.e("test", "handleDownloadComplete1:" + syncState);
 
      if (mainActivity != null) {
         mainActivity.fbFragment.stopSyncProgress();
         // The main screen is notified with code 1 and the album screen with code 2.
         mainActivity.runOnUiThread(new SyncResultNotifier(this, 1));
      }
      // The notifiers are handed to the UI thread before showError(null), which closes the album
      // screen's dialog without a message.
      if (albumActivity != null) {
         albumActivity.runOnUiThread(new SyncResultNotifier(this, 2));
      }

      if (albumActivity != null)
         albumActivity.showError(null);

      if (mainActivity != null) {
         mainActivity.displayController.refresh();
      }

   }

   /**
    * Starts downloading every selected path.
    */
   public final void syncStart() {
      try {
         // A new map per sync keeps a previous run's cached photo lists from being reused.
         albumPhotos = new HashMap();
         // The selection comes from the database, so the chooser's unsaved states must be written
         // with applyChangesToDB first. AlbumActivity does this before it starts a sync.
         selectedPaths = Utility.fetchFilePathsFiltered(false, database);
         // Clearing the static cancel flag here means a cancel set before the start is dropped.
         mIsSyncCancel = false;
         totalPhotos = 0;
         donePhotos = 0;
         syncState = 0;
         mIsCancelledByError = false;

         // With nothing selected, only the album screen is notified, using code 0, the main
         // screen's progress stops, and no download is queued.
         if (selectedPaths == null || selectedPaths.length == 0) {
            if (albumActivity != null) {
               albumActivity.runOnUiThread(new SyncResultNotifier(this, 0));
            }
            if (mainActivity != null) {
               mainActivity.fbFragment.stopSyncProgress();
            }
            return;
         }
         if (albumActivity != null) {
            // The album screen's progress dialog is posted before any download is queued.
            albumActivity.runOnUiThread(new ShowProgressRunnable(albumActivity));
         }
         // A cancel set by another thread after the flag was cleared stops the start here, before
         // anything is queued.
         if (mIsSyncCancel == true) {
            return;
         }
         if (selectedPaths == null) {
            return;
         }
         for (int i = 0; i < selectedPaths.length; i++) {
            // Every selected path is queued in the order the database returned it, with the URL
            // and file left null.
            ImageDownloadManager.download(null, null, selectedPaths[i], this);
         }
      } catch (Exception e) {
         // A failure stops the main screen's indicator and is logged. No error message is posted.
         if (mainActivity != null) {
            mainActivity.fbFragment.stopSyncProgress();
         }
         Log.e("syncStart", e.toString());
      }
   }

   /**
    * Posts the current download progress to the album screen.
    */
   public void updateProgress() {
      if (albumActivity != null) {
         albumActivity.runOnUiThread(new ProgressUpdateRunnable(albumActivity, donePhotos, totalPhotos));
      }
   }

   /*
    * Marks the local save folder of each selected path as selected.
    */
   public void initFolderRecords() {
      // The selected paths come from the same filtered query that syncStart uses.
      String[] paths = Utility.fetchFilePathsFiltered(false, database);
      if (paths == null)
         return;

      // Folder records go to a separate FileDatabaseAdapter, not to the album database this class
      // keeps open.
      FileDatabaseAdapter fileDatabase = new FileDatabaseAdapter(activity);
      try {
         fileDatabase.open();
         String dirName = "";

         // Several selected albums map to one folder, and the isFileSelected test below writes it
         // only once. For example, me/1 and me/2 both name Album-<user>.
         for (String aPath : paths) {
            if (aPath != null && !aPath.equals("")) {
               // "photos_of_you" maps to the Tag folder and paths starting with "me" map to the
               // Album folder. Any other path leaves dirName as the previous path set it, or empty
               // for the first one.
               if ("photos_of_you".equals(aPath)) {
                  String userName = Utility.getPreferenceString(activity, "fb_user_name", null);
                  userName = userName.replace(' ', '_');
                  dirName = PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Tag-" + userName;

               } else if (aPath.startsWith("me")) {
                  String userName = Utility.getPreferenceString(activity, "fb_user_name", null);
                  userName = userName.replace(' ', '_');
                  dirName = PreferenceKeys.PATH_IMAGE_SAVE_FB_ME + "Album-" + userName;
               }
               // removeFile runs before addFile so the folder ends up with a single row in state
               // 1.
               if (!fileDatabase.isFileSelected(dirName)) {
                  fileDatabase.removeFile(dirName);
                  fileDatabase.addFile(1, dirName);
               }
            }
         }
      } catch (Exception e) {
      } finally {
         // The database is closed even when a record fails; the failure itself is swallowed.
         fileDatabase.close();
      }
   }

   /*
    * add restFiles
    */
   public boolean addRestFiles(int level, String path) {
      if (path == null)
         return false;
      // getParentFolder gives null for a top-level path, so such a path has no siblings to record
      // and the result is false.
      String parentFolder = getParentFolder(path);
      if (parentFolder == null)
         return false;
      // Children of "me" are always treated as level 2, whatever level the caller passes.
      if ("me".equals(parentFolder)) // a specific one for facebook
         level = 2;
      String[] siblings = null;

      if (level == 0) {
         // Level 1 has no sibling list, so the loop below throws on null and the method returns
         // false.
         siblings = folderSets.mainPaths;
      } else if (level == 1) {
         siblings = null;
      } else if (level == 2) {
         siblings = folderSets.albumPaths;
      } else if (level == 3) {
         siblings = folderSets.photoPaths;
      }
      try {
         // Every sibling except path gets an explicit state 1 row. This keeps the other siblings
         // selected when one child of a checked parent is unchecked.
         for (int i = 0; i < siblings.length; i++) {
            // For example, siblings me/1, me/2 and me/3 with path me/2 add rows for me/1 and me/3
            // only.
            if (!path.equals(siblings[i])) {
               database.addFile(1, siblings[i]);
            }
         }
      } catch (Exception e) {
         Log.e("SocialFrame", "addRestFiles() failed!");
         return false;
      }
      return true;
   }

   /*
    * Check All siblings are selected
    */
   public boolean checkAllDirSelected(int level, String parentFolder, String compPath) {
      if (parentFolder == null)
         return false;
      String[] siblings = null;
      // Children of "me" use the album list whatever level is passed, as in the other sibling
      // helpers.
      if ("me".equals(parentFolder))
         level = 2;

      if (level == 0) {
         siblings = folderSets.mainPaths;
      }
      if (level == 1) {
         siblings = null;
      }
      if (level == 2) {
         siblings = folderSets.albumPaths;
      }
      if (level == 3) {
         siblings = folderSets.photoPaths;
      }

      try {

         String[] selectedFiles = Utility.fetchFilePathsFiltered(true, database);

         // With no selected files the answer is false, even when compPath is the only sibling.
         if (selectedFiles == null)
            return false;
         // mark if there is a sibling not in the checked files
         for (int i = 0; i < siblings.length; i++) {
            // compPath itself is skipped, so the test asks whether every other sibling is
            // selected. A level-1 parent has no list, so it ends in the catch with false.
            if (!compPath.equals(siblings[i])) {
               boolean bSet = false;
               for (int j = 0; j < selectedFiles.length; j++) {
                  if (selectedFiles[j].equals(siblings[i])) {
                     bSet = true;
                     break;
                  }
               }
               if (bSet == false)
                  return false;
            }
         }
         // For example, siblings me/1 and me/2, with me/2 compared and me/1 stored, give true.
         return true;
      } catch (Exception e) {
         Log.e("SocialFrame", "checkAllDirSelected() failed!");
         return false;
      }
   }

   /*
    * Check all siblings are not selected
    */
   public boolean checkNoDirSelected(int level, String parentFolder, String compPath) {
      String[] siblings = null;

      if ("me".equals(parentFolder))
         level = 2;

      if (level == 0) {
         siblings = folderSets.mainPaths;
      } else if (level == 1) {
         siblings = null;
      } else if (level == 2) {
         siblings = folderSets.albumPaths;
      } else if (level == 3) {
         siblings = folderSets.photoPaths;
      }

      try {
         // get all items
         String[] selectedFiles = Utility.fetchFilePathsFiltered(true, database);
         // With no selected files at all, no sibling can be selected, so the result is true.
         if (selectedFiles == null)
            return true;
         // Any other sibling found among the selected files makes the result false, and compPath's
         // own row does not count. A level-1 parent has no list, so it ends in the catch with
         // false.
         for (int i = 0; i < siblings.length; i++) {
            if (!compPath.equals(siblings[i])) {
               for (int j = 0; j < selectedFiles.length; j++) {
                  if (selectedFiles[j].equals(siblings[i]))
                     return false;
               }
            }
         }
      } catch (Exception e) {
         Log.e("SocialFrame", "checkNoDirSelected() failed!");
         return false;
      }
      return true;
   }

   /*
    * Delete all siblings records
    */
   public boolean deleteAllFilesInFolderDB(int iLevel, String parentFolder) {
      String[] siblings = null;
      if ("me".equals(parentFolder))
         iLevel = 2;

      // A level-1 parent has no sibling list, so the loop throws and the result is false.
      if (iLevel == 0) {
         siblings = folderSets.mainPaths;
      } else if (iLevel == 1) {
         siblings = null;
      } else if (iLevel == 2) {
         siblings = folderSets.albumPaths;
      } else if (iLevel == 3) {
         siblings = folderSets.photoPaths;
      }
      // A failure part way leaves the earlier deletions in place unless the caller's transaction
      // is left uncommitted, as applyChangesToDB does on failure.
      try {
         // This deletes the records of all siblings, including the caller's own path, so the
         // parent row can stand for them.
         for (int i = 0; i < siblings.length; i++)
            database.deleteFile(siblings[i]);
      } catch (Exception e) {
         Log.e("SocialFrame", "deleteAllFilesInFolder_DB() failed!");
         return false;
      }
      return true;
   }

   public static boolean isAncestorChecked(int filter, Cursor c, String compFolder) {
      // filter is the check_tri_state value to look for. This class's callers pass 1 for checked
      // and 2 for partial.
      if (c == null)
         return false;
      try {
         // A null compFolder, which a top-level caller can pass, ends in the catch and gives
         // false.
         if (c.getCount() == 0)
            return false;
         c.moveToFirst();
         do {
            String path = c.getString(c.getColumnIndex("path"));
            int checkBoxState = c.getInt(c.getColumnIndex("check_tri_state"));
            // The match is a substring test, not a prefix test: a row "me" matches compFolder
            // "me/123". The cursor is left wherever the loop stopped, and the caller closes it.
            if (checkBoxState == filter && compFolder.contains(path))
               return true;
         } while (c.moveToNext());
      } catch (Exception e) {
         Log.e("SocialFrame", "checkAcestorDirInDB() failed!");
      }
      return false;
   }

   /*
    * get checkbox state
    */
   public static int getCheckState(Cursor c, String sPath) {
      // A null cursor gives 0 and an empty cursor gives -1. A path that is not found gives 0, and
      // a read error gives -1.
      if (c == null)
         return 0;

      String path;
      try {
         if (c.getCount() == 0)
            return -1;
         c.moveToFirst();
         do {
            path = c.getString(c.getColumnIndex("path"));
            // The first row with an equal path wins. Matching here is exact, unlike in
            // isAncestorChecked.
            if (sPath.equals(path))
               return c.getInt(c.getColumnIndex("check_tri_state"));
         } while (c.moveToNext());
      } catch (Exception e) {
         Log.e("SocialFrame", "getCheckBoxState() failed!");
         return -1;
      }
      return 0;
   }

   /*
    * get the parent path
    */
   public static String getParentFolder(String path) {
      String parentFolder = null;
      try {
         int len = path.length();
         // Empty and one-character paths have no parent. A null path also ends in the catch and
         // gives null.
         if (len <= 1)
            return null;
         // A path with no '/' gives -1 here, and substring then throws, so the method returns
         // null. For example, "me/123" gives "me", while "me" gives null.
         int position = path.lastIndexOf('/');
         parentFolder = path.substring(0, position);
      } catch (Exception e) {
         Log.e("SocialFrame", "getParentFolder() failed!");
         return null;
      }

      return parentFolder;
   }

   /**
    * Works only on the chooser's instance, because it reads albumActivity's items and grid. The
    * states change in memory and reach the database at the next applyChangesToDB.
    */
   public synchronized void toggleSelectAll() {
      boolean selectAll = true;
      for (int i = 0; i < albumActivity.items.size(); i++) {
         // A partial state (2) counts as not selected, so a mixed grid becomes fully checked. An
         // empty grid is left unchanged.
         if (albumActivity.items.get(i).checkState != 1) {
            selectAll = false;
            break;
         }
      }
      if (selectAll) {
         for (int i = 0; i < albumActivity.items.size(); i++) {
            albumActivity.items.get(i).checkState = 0;
         }
      } else {
         for (int i = 0; i < albumActivity.items.size(); i++) {
            albumActivity.items.get(i).checkState = 1;
         }
      }
      // invalidateViews redraws the visible cells so the new states show without a new adapter.
      albumActivity.gridView.invalidateViews();
   }

   /*
    * Writes the check states of the current level into the database.
    */
   public boolean applyChangesToDB() {
      // Tagged-photo views and the friend level are never written to the database.
      if (albumActivity.currentPath.equals("photos_of_you")
            || (albumActivity.currentPath.contains("tag_friend") && albumActivity.level == 3)) {
         // Returning true means callers carry on as if these views were saved.
         return true;
      }

      // Level 0 entries are top-level paths, so their rows are written directly, with no walk to a
      // parent.
      if (albumActivity.level == 0) {
         if (albumActivity.items == null || albumActivity.items.size() == 0)
            return true;
         boolean succ = false;
         try {
            // Every failing step ends the transaction without marking it successful, so none of
            // the writes in this loop are kept.
            database.beginTransaction();
            for (int i = 0; i < albumActivity.items.size(); i++) {
               AlbumEntry entity = albumActivity.items.get(i);
               // State 0 removes the row and everything recorded under the folder. State 2 is left
               // as stored. Any other state replaces the row with a fresh one and clears its
               // children.
               if (entity.checkState == 0) {
                  succ = database.removeFile(entity.path);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
                  succ = database.deleteFolder(entity.path);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
               } else {
                  if (entity.checkState == 2) {
                     succ = true;
                     continue;
                  }
                  // Unlike the state 0 branch, the removal result is not checked here. Only the
                  // add must succeed.
                  database.removeFile(entity.path);
                  succ = (database.addFile(entity.checkState, entity.path) != -1);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
                  succ = database.deleteFolder(entity.path);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
               }

            }
         } catch (Exception e) {
            succ = false;
            Log.e("SocialFrame", "applyChanagesToDB_main() failed!: " + e);
         }
         // Commits only if succ is true after the loop, where it holds the result of the last
         // entry. For example, a grid of state 2 entries ends with true and commits.
         if (succ == true)
            database.setTransactionSuccessful();
         database.endTransaction();
         return succ;
      }

      if (albumActivity.items == null) {
         return true;
      }
      if (albumActivity.items.size() == 0)
         return true;
      boolean succ = false;
      boolean bAllSelected = true;
      boolean bAllUnchecked = true;
      // The three cases are all checked, none checked (states 1 and 2 both count as checked), and
      // mixed. They decide how the change is pushed up to the parents after the rows are
      // rewritten.
      for (int i = 0; i < albumActivity.items.size(); i++) {
         // For example, states 1, 1 and 2 are neither all selected nor all unchecked. The rows are
         // then rewritten one by one and the parent becomes partial.
         if (albumActivity.items.get(i).checkState != 1) {
            bAllSelected = false;
         }
         if (albumActivity.items.get(i).checkState == 1
               || albumActivity.items.get(i).checkState == 2) {
            bAllUnchecked = false;
         }
      }

      // One transaction covers the row rewrites and the whole parent walk, so a failure anywhere
      // leaves all of it uncommitted.
      database.beginTransaction();
      try {
         for (int i = 0; i < albumActivity.items.size(); i++) {
            AlbumEntry entity = albumActivity.items.get(i);
            // When all are checked, every child row and its subtree are dropped, because
            // applyChangesDown then records the folder itself, or an ancestor, as checked.
            if (bAllSelected) {
               succ = database.removeFile(entity.path);
               if (!succ) {
                  database.endTransaction();
                  return false;
               }
               succ = database.deleteFolder(entity.path);
               if (!succ) {
                  database.endTransaction();
                  return false;
               }
            } else {
               // All unchecked likewise drops every child row, and applyChangesUp then removes the
               // folder's own row.
               if (bAllUnchecked) {
                  succ = database.removeFile(entity.path);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
                  succ = database.deleteFolder(entity.path);
                  if (!succ) {
                     database.endTransaction();
                     return false;
                  }
               } else {
                  if (entity.checkState == 0) {
                     succ = database.removeFile(entity.path);
                     if (!succ) {
                        database.endTransaction();
                        return false;
                     }
                     succ = database.deleteFolder(entity.path);
                     if (!succ) {
                        database.endTransaction();
                        return false;
                     }
                  } else {
                     if (entity.checkState == 2) {
                        succ = true;
                        continue;
                     }
                     database.removeFile(entity.path);
                     succ = (database.addFile(entity.checkState, entity.path) != -1);
                     if (!succ) {
                        database.endTransaction();
                        return false;
                     }
                     succ = database.deleteFolder(entity.path);
                     if (!succ) {
                        database.endTransaction();
                        return false;
                     }
                  }
               }
            }
         }
         // All checked merges upward through applyChangesDown, none checked clears upward through
         // applyChangesUp, and mixed marks the parent chain partial.
         if (bAllSelected) {
            // currentPath is the folder that holds the grid and level is its depth, for example
            // level 3 with "me/123" for one album.
            succ = applyChangesDown(albumActivity.level, albumActivity.currentPath);
         } else {
            if (bAllUnchecked) {
               succ = applyChangesUp(albumActivity.level, albumActivity.currentPath);
            } else {
               succ = applyChangesFromDir(albumActivity.level, albumActivity.currentPath);
            }
         }
      } catch (Exception e) {
         succ = false;
         Log.e("SocialFrame", "applyChanagesToDB() failed!");
         // The catch ends the transaction itself and returns, so the commit below is skipped.
         database.endTransaction();
         return false;
      }
      if (succ == true)
         database.setTransactionSuccessful();
      database.endTransaction();
      return succ;
   }

   /*
    * Propagates a fully selected folder up to its ancestors.
    */
   public boolean applyChangesDown(int level, String path) {
      // For example, all photos of me/123 are checked at level 3, so the parent is me. If every
      // other album of me is selected, their rows go and the call repeats for me at level 2.
      // Otherwise me/123 gets a state 1 row and me becomes partial.
      String parentFolder = getParentFolder(path);
      boolean succ = false;
      Cursor c = null;
      try {
         c = database.fetchAllFiles();
         // If an ancestor is already checked, it covers this folder and nothing needs to be
         // written.
         if (isAncestorChecked(1, c, parentFolder)) {
            return true;
         }
         // When every sibling is selected, their rows are dropped and the parent is treated as
         // fully selected one level up.
         if (checkAllDirSelected(level - 1, parentFolder, path)) {
            succ = deleteAllFilesInFolderDB(level - 1, parentFolder);
            if (!succ)
               return false;
            succ = applyChangesDown(level - 1, parentFolder);
            return succ;
         } else {
            // Otherwise this folder gets its own state 1 row and its parent is marked partial.
            succ = database.removeFile(path);
            if (!succ)
               return false;
            succ = (database.addFile(1, path) != -1);
            if (!succ)
               return false;
            // A top-level path has no parent, so it ends with its own state 1 row and the climb
            // stops.
            if (parentFolder != null) {
               succ = applyChangesFromDir(level - 1, parentFolder);
               return succ;
            }
         }
      } catch (Exception e) {
         return succ;
      } finally {
         // The cursor is closed on every exit, including the early returns.
         if (c != null)
            c.close();
      }
      return true;
   }

   /*
    * Propagates a fully unchecked folder up to its ancestors.
    */
   public boolean applyChangesUp(int level, String path) {
      String parentFolder = getParentFolder(path);
      // The row is removed before the top-level check, so an unchecked top-level path keeps no
      // record.
      boolean succ = database.removeFile(path);
      if (parentFolder == null)
         return true;
      // A failed removal stops the climb only below the top level. The top-level case has already
      // returned true.
      if (!succ)
         return false;
      Cursor c = null;
      try {

         c = database.fetchAllFiles();
         // Under a checked ancestor, the other siblings need explicit rows, or unchecking this one
         // would drop them too. The parent then becomes partial.
         if (isAncestorChecked(1, c, parentFolder)) {
            succ = addRestFiles(level, path);
            if (!succ)
               return false;
            succ = applyChangesFromDir(level - 1, parentFolder);
            return succ;
         } else {
            // If no sibling is selected either, the parent is unchecked in turn. Otherwise only
            // the removal result is returned.
            if (checkNoDirSelected(level, parentFolder, path)) {
               succ = applyChangesUp(level - 1, parentFolder);
               return succ;
            }
         }
      } catch (Exception e) {
      } finally {
         if (c != null)
            c.close();
      }
      // An exception is swallowed, and the result of the removal is returned.
      return succ;
   }

   /*
    * Marks a partly selected folder and its ancestors.
    */
   public boolean applyChangesFromDir(int level, String path) {
      // For example, me/123 at level 3 gets a state 2 row, then me gets one too, unless me is
      // already partial. The climb ends because me has no parent.
      String parentFolder = getParentFolder(path);
      // The row is replaced, not updated, so the path holds exactly one record in state 2.
      database.deleteFile(path);
      boolean succ = (database.addFile(2, path) != -1);

      if (parentFolder == null)
         return true;
      Cursor c = null;
      try {
         c = database.fetchAllFiles();

         // Under a checked ancestor, the siblings are recorded explicitly before the climb
         // continues. An ancestor already marked partial stops the climb.
         if (isAncestorChecked(1, c, parentFolder)) {
            succ = addRestFiles(level, path);
         } else {
            if (isAncestorChecked(2, c, parentFolder)) {
               return true;
            }
         }
      } catch (Exception e) {
      } finally {
         if (c != null)
            c.close();
      }
      // Each call goes up one folder until getParentFolder returns null.
      succ = applyChangesFromDir(level - 1, parentFolder);
      return succ;
   }
}
