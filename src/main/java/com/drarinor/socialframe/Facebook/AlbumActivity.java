/*
 * Runs a grid chooser over four levels. Each navigation method first saves the level being left
 * through FacebookPhotoSync.applyChangesToDB. It then resets level, currentPath and paging, runs
 * AlbumSetupRunnable mode 0, and starts a Graph request whose callback fills items. The main menu
 * is built on a worker thread by loadUserItems, which reads the stored check states from the same
 * database. pendingImages pairs cover ids that are still being looked up with the views waiting
 * for them. Back navigation climbs levels until the main menu, where the chooser saves, marks
 * folders and closes.
 */
package com.drarinor.socialframe.Facebook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.HttpMethod;

import java.util.ArrayList;

import app.prefs.Utility;

/**
 * Album chooser. level 0 is the main menu (photos of you, my albums), 1 the photos of you, 2 the
 * albums and 3 the photos of one album. The chosen entries are kept in the album database.
 */
public final class AlbumActivity extends Activity
{
  /**
   * Set in onStart and cleared in onStop. Because it is static, it reflects whichever chooser
   * instance changed it last.
   */
  public static boolean IS_RUNNING = false;
  AlbumThumbAdapter adapter;
  /**
   * The sync manager bound to this screen. It reads items, level, currentPath and gridView
   * directly.
   */
  FacebookPhotoSync manager;
  ArrayList<AlbumEntry> items = new ArrayList<>();
  /**
   * Cover ids that still wait for a thumbnail, each paired with the grid view that should show it.
   */
  ArrayList<ImageLoadRequest> pendingImages = new ArrayList<>();
  GridView gridView;
  ProgressDialog progressDialog;
  /** "" at level 0, then "photos_of_you", "me" or "me/<album id>" */
  String currentPath = "";
  String currentAlbumId;
  /** Cursor of the next page of album photos, null at the last page */
  String pagingCursor;
  int level = 0;
  boolean isDestroyed = false;
  boolean isLargeScreen = false;
  /** Album photos are shown, so scrolling to the end loads the next page */
  boolean pagingEnabled = false;
  /** A next page is on its way */
  boolean nextPageRequested = false;
  boolean pageLoaded = true;

  /**
   * Runs on a worker thread: builds the main menu with the stored check states.
   */
  static void loadUserItems(AlbumActivity activity)
  {
    // Mode 0 is posted before the slow menu build and database read. Mode 1 runs only after items
    // has been replaced.
    activity.runOnUiThread(new AlbumSetupRunnable(activity, 0));
    activity.level = 0;
    activity.currentPath = "";
    activity.currentAlbumId = null;
    activity.pagingEnabled = false;
    // The user id is the Graph object of the profile picture shown on both entries.
    ArrayList menu = activity.manager.graphParser.buildMainMenu(Utility.getPreferenceString(activity, "fb_user_id", ""));
    Cursor cursor = null;
    try {
      cursor = activity.manager.database.fetchAllFiles();
      for (int i = 0; i < menu.size(); i++) {
        AlbumEntry entry = (AlbumEntry) menu.get(i);
        int checkState = FacebookPhotoSync.getCheckState(cursor, entry.path);
        // getCheckState gives -1 for an empty table or a read error, and that is shown as
        // unchecked (0).
        entry.checkState = checkState == -1 ? 0 : checkState;
      }
    } catch (Exception e) {
    }
    // The cursor is closed outside the try, so it is released even if reading a state threw.
    if (cursor != null)
      cursor.close();
    // The list is swapped on the UI thread, so no layout pass sees the old adapter over the new list.
    activity.runOnUiThread(() -> {
      activity.items = menu;
      new AlbumSetupRunnable(activity, 1).run();
    });
  }

  /**
   * Requests a page of the album's photos: the first page when pagingCursor is null, else the next.
   */
  static void fetchAlbumPhotos(AlbumActivity activity, String albumId)
  {
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id,images");
    parameters.putString("limit", "100");
    // Without a cursor the request starts at the first photo. With one it continues after the last
    // page read.
    if (activity.pagingCursor != null)
      parameters.putString("after", activity.pagingCursor);
    new GraphRequest(AccessToken.getCurrentAccessToken(), albumId + "/photos", parameters, HttpMethod.GET,
        new GraphResponseCallback(activity, activity.pagingCursor == null ? 0 : 1)).executeAsync();
  }

  /**
   * An album's thumbUrl holds its cover photo id until the cover's images are looked up; the
   * lookups go in batches of at most 50, the Graph limit, and the grid is refreshed after each.
   */
  static void fetchMissingImages(AlbumActivity activity)
  {
    AccessToken token = AccessToken.getCurrentAccessToken();
    GraphRequestBatch batch = new GraphRequestBatch();
    for (int i = 0; i < activity.items.size(); i++) {
      AlbumEntry entry = activity.items.get(i);
      // A thumbUrl that does not start with http is taken as a cover photo id. Real URLs and null
      // are skipped.
      if (entry.thumbUrl != null && !entry.thumbUrl.startsWith("http")) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "images");
        batch.add(new GraphRequest(token, entry.thumbUrl, parameters, HttpMethod.GET, new PhotoSourceCallback(entry)));
      }
      // The check runs for every item, so the last partial batch is still sent. For example, 120
      // pending covers go out as batches of 50, 50 and 20, each with its own refresh callback.
      if (batch.size() == 50 || (i == activity.items.size() - 1 && batch.size() > 0)) {
        batch.addCallback(new AdapterRefreshCallback(activity));
        batch.executeAsync();
        batch = new GraphRequestBatch();
      }
    }
  }

  /**
   * Lists the entries whose thumbnail still waits for its cover lookup.
   */
  static void collectPendingImages(AlbumActivity activity)
  {
    for (int i = 0; i < activity.items.size(); i++) {
      AlbumEntry entry = activity.items.get(i);
      // Uses the same cover-id test as fetchMissingImages. Each request starts with no view until
      // queueImageLoad attaches one.
      if (entry.thumbUrl != null && !entry.thumbUrl.startsWith("http")) {
        ImageLoadRequest request = new ImageLoadRequest();
        request.url = entry.thumbUrl;
        activity.pendingImages.add(request);
      }
    }
  }

  /**
   * Records the view that waits for the thumbnail of this cover id.
   */
  static void queueImageLoad(AlbumActivity activity, String id, ImageView view)
  {
    // The first request with this id gets the view, replacing any view it had. If no request
    // matches, a new one is appended.
    for (int i = 0; i < activity.pendingImages.size(); i++) {
      if (activity.pendingImages.get(i).url != null && activity.pendingImages.get(i).url.equals(id)) {
        activity.pendingImages.get(i).view = view;
        return;
      }
    }
    ImageLoadRequest request = new ImageLoadRequest();
    request.url = id;
    request.view = view;
    activity.pendingImages.add(request);
  }

  /**
   * Closes the progress dialog on the UI thread and shows msg, if any.
   */
  void showError(String msg)
  {
    // handleDownloadComplete passes null here to close the dialog after a sync finishes.
    runOnUiThread(new TaskRunnable(1, this, msg));
  }

  /**
   * The first entry's picture also becomes the blurred screen background.
   */
  void showImage(ImageView view, String url, boolean first)
  {
    Glide.with(this).load(url).into(view);
    if (first) {
      View root = findViewById(R.id.file_root_layout);
      // Glide loads a 10 by 10 bitmap and BitmapBackgroundTarget mode 1 applies it to the root. A
      // missing root layout skips this step.
      if (root != null)
        Glide.with(this).asBitmap().load(url).override(10, 10).into(new BitmapBackgroundTarget(1, root, this));
    }
  }

  /**
   * Shows one photo full size; a tap closes it.
   */
  void showSingleImage(String id, String largeUrl)
  {
    // A full-screen dialog without a title, whose only content is the image view.
    Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    ImageView view = new ImageView(this);
    dialog.setContentView(view);
    Glide.with(this).load(largeUrl).into(view);
    view.setOnClickListener(new DismissClickListener(dialog));
    dialog.show();
  }

  void showMyAlbums()
  {
    // The states of the level being left are saved first, because applyChangesToDB reads level,
    // currentPath and items, and the next lines replace them.
    manager.applyChangesToDB();
    level = 2;
    currentPath = "me";
    currentAlbumId = null;
    pagingEnabled = false;
    new AlbumSetupRunnable(this, 0).run();
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id,name,cover_photo,count");
    parameters.putString("limit", "100");
    // Up to 100 albums come back in one page, with their cover photo and photo count.
    // GraphResponseCallback mode 3 receives them.
    new GraphRequest(AccessToken.getCurrentAccessToken(), "me/albums", parameters, HttpMethod.GET,
        new GraphResponseCallback(this, 3)).executeAsync();
  }

  void showPhotosOfYou()
  {
    manager.applyChangesToDB();
    level = 1;
    currentPath = "photos_of_you";
    currentAlbumId = null;
    pagingEnabled = false;
    new AlbumSetupRunnable(this, 0).run();
    Bundle parameters = new Bundle();
    parameters.putString("fields", "id,images");
    parameters.putString("limit", "100");
    // Mode 2 receives up to 100 photos. No next page is fetched on scroll, because pagingEnabled
    // stays false.
    new GraphRequest(AccessToken.getCurrentAccessToken(), "me/photos", parameters, HttpMethod.GET,
        new GraphResponseCallback(this, 2)).executeAsync();
  }

  void showAlbum(String albumId)
  {
    manager.applyChangesToDB();
    level = 3;
    currentPath = "me/" + albumId;
    currentAlbumId = albumId;
    // The cursor and the request flag are reset before the first fetch, so fetchAlbumPhotos asks
    // for page one and scrolling may then ask for the next.
    pagingCursor = null;
    pagingEnabled = true;
    nextPageRequested = false;
    new AlbumSetupRunnable(this, 0).run();
    fetchAlbumPhotos(this, albumId);
  }

  /** Friends' albums are not listed, so there is nothing to wait for. */
  void waitFriends()
  {
    pageLoaded = true;
  }

  /**
   * On OutOfMemoryError this waits 200 ms and tries once more; a second failure returns null.
   */
  Bitmap decodeFileWithRetry(String filePath)
  {
    try {
      return BitmapFactory.decodeFile(filePath);
    } catch (OutOfMemoryError oom) {
      try {
        // An interrupt only cuts the pause short. The second decode still runs.
        Thread.sleep(200);
      } catch (InterruptedException e) {
      }
      try {
        return BitmapFactory.decodeFile(filePath);
      } catch (OutOfMemoryError e) {
        return null;
      }
    }
  }

  /**
   * Album photos go back to the albums, the albums and the photos of you to the main menu, and the
   * main menu closes the chooser after marking the download folders for the slideshow.
   */
  private void handleBack()
  {
    // Level 3 goes through showMyAlbums, which saves states itself. The other branches save before
    // they reload or close.
    if (level == 3) {
      showMyAlbums();
    } else if (level != 0) {
      manager.applyChangesToDB();
      // Levels 1 and 2 rebuild the main menu on a worker thread, using the same BackgroundTask
      // that onCreate starts.
      new BackgroundTask("FacebookAlbums", 1, this).start();
    } else {
      manager.applyChangesToDB();
      // initFolderRecords runs after the save, so it reads the final selection.
      manager.initFolderRecords();
      setResult(RESULT_OK, getIntent());
      finish();
    }
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.file_manager_main);
    try {
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setDisplayShowTitleEnabled(false);
    } catch (Exception e) {
    }
    // Large and extra-large screens both pass, because the size bits are compared with >=.
    isLargeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    gridView = findViewById(R.id.grid_view);
    gridView.setOnScrollListener(new AlbumScrollListener(this));
    // The FacebookPhotoSync constructor opens the album database. It must exist before the menu
    // load reads check states.
    manager = new FacebookPhotoSync(this);
    new BackgroundTask("FacebookAlbums", 1, this).start();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_fb_album, menu);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case android.R.id.home:
      handleBack();
      break;
    case R.id.action_check:
      manager.toggleSelectAll();
      break;
    case R.id.action_sync:
      // The current level's states are written first, because syncStart reads the selection from
      // the database.
      manager.applyChangesToDB();
      new BackgroundTask("FacebookSync", 0, this).start();
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is always consumed, so the chooser closes only through handleBack at level 0.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected final void onStart()
  {
    super.onStart();
    IS_RUNNING = true;
  }

  @Override
  protected final void onStop()
  {
    IS_RUNNING = false;
    super.onStop();
  }

  @Override
  protected final void onDestroy()
  {
    // The flag is raised before the database that FacebookPhotoSync opened is closed.
    isDestroyed = true;
    if (manager.database != null)
      manager.database.close();
    super.onDestroy();
  }
}
