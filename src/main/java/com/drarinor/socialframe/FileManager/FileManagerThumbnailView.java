/*
 * Activity that shows image folders on external storage as a grid of checkable thumbnails. Its
 * data is the mutable mainDirList, which each FileManagerAdapter wraps. On the first onStart after
 * creation, showStorageRoot reads the snapshot file filemain.rss back into the list and then
 * starts a StorageScanThread. saveMainDirList and loadMainDirList write and read that snapshot.
 * searchImageFolder walks folders recursively. In folder mode it appends each folder that holds
 * images to folderList and merges it into the grid through addItem on the UI thread. Check states
 * come from CheckStateManager lookups against one database cursor. Back goes up a level through
 * FileOperationTask, and at root it saves and finishes through SaveAndFinishTask.
 */
package com.drarinor.socialframe.FileManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.drarinor.socialframe.Facebook.AlbumActivity;
import com.drarinor.socialframefree.R;
import com.facebook.AccessToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import logging.ErrorLogger;
import app.prefs.FileDatabaseAdapter;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import media.MediaConstants;
import sort.FileNameComparator;

public final class FileManagerThumbnailView
  extends Activity
{
  /**
   * Set true in onStart and false after super.onStop. Because it is static, every instance shares
   * it, so it only tells whether some instance is between start and stop.
   */
  public static boolean IS_RUNNING = false;
  /**
   * Static and reset to 0 on every onCreate.
   */
  public static int miNumThumbnailPerTableRow = 0;
  public FileManagerAdapter adapter;
  public FileDatabaseAdapter database;
  CheckStateManager fileHelper;
  protected GridView gridView;
  /**
   * The grid's data. Each adapter wraps this exact object, so code that replaces the list must
   * also build and set a new adapter, as openFolder and showStorageRoot do. onDestroy sets it to
   * null, and addItem checks for that.
   */
  public ArrayList<FileItem> mainDirList = null;
  /**
   * Folders found by the current scan, in scan order. Its size decides where addItem inserts, and
   * the second entry triggers the mode-1 background.
   */
  public ArrayList<FileItem> folderList = null;
  private boolean hasResult = false;
  /**
   * True while the storage root is shown. It decides whether back finishes the activity and
   * whether menu item 0 is visible.
   */
  public boolean atRoot = true;
  public String currentPath = "";
  boolean isNormalScreen = false;
  boolean exiting = false;
  /**
   * Cancellation flags read by searchImageFolder. startSearch sets searching, which stops a
   * folder-mode scan. showStorageRoot sets browsing, which stops a file-mode scan.
   */
  boolean searching = false;
  boolean browsing = false;
  /**
   * Set in onCreate and cleared in onStart, so showStorageRoot runs from onStart only once per
   * creation.
   */
  private boolean needsLoad = false;
  private boolean facebookLoggedIn = false;
  /**
   * Cleared on every onStart and set when back at root has already launched a save, so onStop does
   * not start a second one.
   */
  private boolean saveStarted = false;
  /**
   * Prefix that searchImageFolder uses to skip its Android and DCIM/Camera subtrees. When it is
   * null or empty, those two checks are skipped.
   */
  String storageRoot = null;

  // Each line: name##path##directory##thumbnailPath##imageCount
  static void saveMainDirList(FileManagerThumbnailView view)
  {
    BufferedWriter writer = null;
    try {
      // MODE_PRIVATE opens the private file for overwrite, so each save replaces the previous
      // snapshot instead of appending to it.
      FileOutputStream stream = view.openFileOutput("filemain.rss", Context.MODE_PRIVATE);
      writer = new BufferedWriter(new FileWriter(stream.getFD()));
      // Fields are joined with "##"; loadMainDirList skips any line that does not come back as
      // exactly five parts.
      for (int i = 0; i < view.mainDirList.size(); i++)
        writer.write(view.mainDirList.get(i).name + "##" + view.mainDirList.get(i).path + "##" + view.mainDirList.get(i).directory + "##" + view.mainDirList.get(i).thumbnailPath + "##" + view.mainDirList.get(i).imageCount + System.getProperty("line.separator"));
      // Flushing pushes the buffered lines to the descriptor before the close. Any failure,
      // including a null mainDirList, is only logged, and whatever was already written stays in
      // the file.
      writer.flush();
      return;
    } catch (Exception e) {
      Log.e("saveMainDirList", "Error: cannot save changes to a file:" + e.toString());
    } finally {
      // The close runs whether or not the write failed, and any error from close is ignored.
      if (writer != null)
        try {
          writer.close();
        } catch (Exception closeError) {
        }
    }
  }

  /**
   * Empties the grid at once by binding a new empty list and adapter. If the path exists, a
   * DirectoryOpenThread lists it; if not, the grid stays empty and a toast is shown. Any exception
   * is only logged.
   */
  static void openFolder(FileManagerThumbnailView view, String path)
  {
    try {
      // Rebuilding the menu lets onPrepareOptionsMenu re-evaluate which items are visible.
      view.invalidateOptionsMenu();
      view.mainDirList = new ArrayList();
      view.adapter = new FileManagerAdapter(view, view, view.mainDirList);
      view.gridView.setAdapter(view.adapter);
      view.adapter.notifyDataSetChanged();
      File folder = new File(path);
      if (!folder.exists()) {
        Utility.showPinkToast(view, view.getResources().getString(R.string.error_file_external_not_available), Toast.LENGTH_LONG);
        return;
      }
      new DirectoryOpenThread(view, folder).start();
      return;
    }
    catch (Exception e) {
      ErrorLogger.logDebug(e, new StringBuilder("file open error:"), "SocialFrame");
    }
  }

  /**
   * Ignores an item whose path is already listed. Otherwise it inserts at folderList.size() -
   * 1 while that index fits, so scanned folders keep scan order ahead of snapshot entries.
   * Example: the third folder found goes to index 2.
   */
  private void addItem(FileItem item) {
    // Called from the scan thread, so the list that backs the grid is read and changed, and the
    // adapter refreshed, on the UI thread.
    final int index = this.folderList.size() - 1;
    // The index was fixed on the scan thread before posting, so folders added to folderList in the
    // meantime do not move where this one goes.
    runOnUiThread(() -> {
      // The list is gone once the activity is destroyed.
      if (this.mainDirList == null)
        return;
      boolean found = false;
      // Duplicates are detected by exact path string, so a snapshot entry for the same folder
      // keeps its old data and position. Each added folder costs one linear scan of the list.
      for (int j = 0; j < this.mainDirList.size(); j++) {
        if (this.mainDirList.get(j).path.equals(item.path)) {
          found = true;
          break;
        }
      }
      if (!found) {
        if ((index >= 0) && (index < this.mainDirList.size()))
          this.mainDirList.add(index, item);
        else
          this.mainDirList.add(item);
        // Runs the refresh inline because this lambda already executes on the UI thread.
        new NotifyAdapterRunnable(this, 1).run();
      }
    });
  }

  /**
   * At root, sets RESULT_OK, saves and finishes. saveStarted stops onStop from starting a second
   * save. Below root, FileOperationTask mode 2 handles going up.
   */
  private void handleBack()
  {
    // Any exception from starting a task is swallowed, and in that case back does nothing.
    try
    {
      if (this.atRoot) {
        setResult(RESULT_OK, getIntent());
        this.saveStarted = true;
        new SaveAndFinishTask(this, true).execute(new Void[0]);
        this.exiting = true;
        return;
      }
      new FileOperationTask(this, 2).execute(new Void[0]);
      return;
    } catch (Exception e) {
    }
  }

  /**
   * Appends the snapshot entries to mainDirList without clearing the list first, so the caller
   * must supply an empty list, as showStorageRoot does. A missing file throws at openFileInput and
   * is only logged, which leaves the list unchanged.
   */
  private void loadMainDirList() {
    BufferedReader reader = null;
    Cursor cursor = null;
    try {
      // If the query fails, cursor stays null and loading continues with it.
      cursor = this.database.fetchAllFiles();
    } catch (Exception e) {
    }
    try {
      FileInputStream stream = openFileInput("filemain.rss");
      reader = new BufferedReader(new InputStreamReader(stream));
      // Reads lines until ready() reports no more input is available.
      while (reader.ready()) {
        String[] parts = Utility.safeSplit(reader.readLine(), "##");
        // A line with the wrong field count is skipped rather than ending the load.
        if (parts.length != 5) {
          Log.e("File Exploerer", "loadMainDirList(): parsedList is not size 5");
          continue;
        }
        FileItem item = new FileItem();
        item.name = parts[0];
        item.path = parts[1];
        item.directory = parts[2];
        item.thumbnailPath = parts[3];
        // A count that is not numeric falls back to 0.
        int count = 0;
        try {
          count = Integer.parseInt(parts[4]);
        } catch (Exception e) {
        }
        item.imageCount = count;
        boolean ancestorChecked = this.fileHelper.isAncestorDirChecked(cursor, parts[2]);
        int state = this.fileHelper.getCheckBoxState(cursor, item.path);
        // A state of -1 forces unchecked even under a checked ancestor. Otherwise a checked
        // ancestor forces 1, and if there is none the stored state is used. Example: stored 0
        // under a checked ancestor gives 1, while stored -1 under one gives 0.
        if (state == -1)
          item.selected = 0;
        else if (ancestorChecked)
          item.selected = 1;
        else
          item.selected = state;
        this.mainDirList.add(item);
      }
    } catch (Exception e) {
      Log.e("loadMainDirList", "Error: cannot save changes to a file:" + e.toString());
    } finally {
      if (reader != null)
        try {
          reader.close();
        } catch (Exception closeError) {
        }
      // The cursor is closed here, so it is valid only for this one load.
      if (cursor != null)
        cursor.close();
    }
  }

  // With searchFolders set, collects one entry per folder that holds images;
  // otherwise lists the images of the given folder itself.
  final void searchImageFolder(Cursor cursor, File folder, boolean searchFolders, boolean includeAppFolder) {
    if (folder == null)
      return;
    // files starts empty, so an exception from listFiles or from the sort does not stop the scan,
    // while an Error abandons this folder.
    File[] files = new File[0];
    try {
      files = folder.listFiles();
      if (files != null) {
        // The sort order decides the order in which folders reach folderList and files reach the
        // grid.
        Arrays.sort(files, new FileNameComparator());
      }
    }
    catch (Exception e)
    {
    }
    catch (Error e)
    {
      return;
    }
    // listFiles returns null for an unreadable path or for a path that is not a directory.
    if (files == null) {
      Log.d("searchImageFolder()", "file is null: " + folder.getPath());
      return;
    }
    try {
      try {
        // A .nomedia file skips this folder and, because recursion happens inside this call, every
        // subfolder under it.
        if (new File(folder.getPath() + "/.nomedia").exists())
          return;
      } catch (Exception e) {
      }
      File imageFile = null;
      FileItem item = null;
      int imageCount = 0;
      boolean foundImage = false;
      for (int k = 0; k < files.length; k++) {
        File child = files[k];
        if (child.isDirectory()) {
          if (searchFolders) {
            String path = child.getPath();
            String name = path.substring(path.lastIndexOf("/") + 1);
            // Hidden names are skipped. Any path containing the external storage directory
            // followed by /Android or /DCIM is skipped, wherever the match falls. When storageRoot
            // is set, its Android and DCIM/Camera paths are skipped as well.
            if (!name.equals("") && name.charAt(0) != '.'
                && (TextUtils.isEmpty(this.storageRoot) || !path.contains(this.storageRoot + "Android"))
                && (TextUtils.isEmpty(this.storageRoot) || !path.contains(this.storageRoot + "DCIM/Camera"))
                && !path.contains(Environment.getExternalStorageDirectory() + "/Android")
                && !path.contains(Environment.getExternalStorageDirectory() + "/DCIM")) {
              String appPath = PreferenceKeys.PATH_SOCIAL_FRAME;
              // The path is compared with PATH_SOCIAL_FRAME minus its last character, so the app's
              // own folder is skipped unless includeAppFolder is set.
              if (!path.contains(appPath.substring(0, appPath.length() - 1)) || includeAppFolder) {
                // Stop once the scan for the current mode has been cancelled
                if ((this.searching && searchFolders) || (this.browsing && !searchFolders))
                  return;
                try {
                  // An Error in a deep subtree is swallowed so the remaining siblings are still
                  // scanned.
                  searchImageFolder(cursor, child, searchFolders, includeAppFolder);
                } catch (Error e) {
                }
              }
            }
          }
        }
        else
        {
          String path = child.getPath();
          String name = path.substring(path.lastIndexOf("/") + 1);
          if (!name.equals("") && name.charAt(0) != '.' && Utility.isImageFile(child)) {
            if (searchFolders) {
              // In folder mode every image adds to the count, but only the first one creates the
              // item.
              imageCount++;
              if (foundImage)
                continue;
              foundImage = true;
            }
            item = new FileItem();
            // A folder entry takes the folder's path and a file entry takes the image's own path.
            // That path is the key used to look up the check state.
            if (searchFolders)
              item.path = child.getParent();
            else
              item.path = child.getPath();
            // Same check-state rule as in loadMainDirList.
            boolean ancestorChecked = this.fileHelper.isAncestorDirChecked(cursor, child.getParent());
            int state = this.fileHelper.getCheckBoxState(cursor, item.path);
            if (state == -1)
              item.selected = 0;
            else if (ancestorChecked)
              item.selected = 1;
            else
              item.selected = state;
            if (!searchFolders) {
              item.directory = child.getParent();
              item.thumbnailPath = child.getPath();
              item.name = child.getName();
              item.isFile = true;
              this.mainDirList.add(item);
              // Only the first file added starts a SetBackgroundRunnable.
              if (this.mainDirList.size() == 1) {
                String firstPath = item.thumbnailPath;
                runOnUiThread(new SetBackgroundRunnable(this, searchFolders, firstPath, 0));
              }
              // Each listed file posts its own refresh.
              runOnUiThread(new NotifyAdapterRunnable(this, 2));
            }
            // imageFile ends up as the last image in sort order. Example: /x holding a.jpg and
            // b.jpg gives a folder item with path /x, name b.jpg, thumbnail /x/b.jpg and count 2.
            imageFile = child;
          }
        }
      }
      if (searchFolders && imageFile != null) {
        item.directory = imageFile.getParent();
        item.thumbnailPath = imageFile.getPath();
        item.name = imageFile.getName();
        item.isFile = false;
        item.imageCount = imageCount;
        // folderList is changed here on the scan thread, while in folder mode mainDirList changes
        // only through addItem.
        this.folderList.add(item);
        addItem(item);
        // Only the second folder found starts a SetBackgroundRunnable, in mode 1.
        if (this.folderList.size() == 2) {
          String firstPath = item.thumbnailPath;
          runOnUiThread(new SetBackgroundRunnable(this, searchFolders, firstPath, 1));
          return;
        }
      }
      return;
    }
    catch (Exception e)
    {
      ErrorLogger.logError(e, new StringBuilder("error: "), "searchImageFolder()");
    }
    catch (Error e)
    {
      return;
    }
  }

  /**
   * synchronized on the activity, like showStorageRoot and the blocks in onStart and
   * onActivityResult, so these never interleave. It cancels any folder-mode scan and hands the
   * path to SaveAndRefreshTask.
   */
  public final synchronized void startSearch(String path) {
    this.searching = true;
    this.browsing = false;
    Utility.releaseViews(this.gridView);
    new SaveAndRefreshTask(this, path).execute(new Void[0]);
    this.currentPath = path;
  }

  /**
   * Rebuilds the root view: new lists, a new adapter, and the snapshot loaded synchronously so the
   * grid fills at once, then a scan for folders. It sets the adapter on the grid, so it must run
   * on the UI thread.
   */
  public final synchronized void showStorageRoot() {
    this.searching = false;
    this.browsing = true;
    invalidateOptionsMenu();
    this.atRoot = true;
    this.currentPath = "" + Environment.getExternalStorageDirectory();
    Utility.releaseViews(this.gridView);
    try {
      this.mainDirList = new ArrayList();
      this.folderList = new ArrayList();
      this.adapter = new FileManagerAdapter(this, this, this.mainDirList);
      this.gridView.setAdapter(this.adapter);
      // Needs the database opened and fileHelper set first; onStart or onActivityResult opens the
      // database and onCreate sets fileHelper.
      loadMainDirList();
      this.adapter.notifyDataSetChanged();
      new StorageScanThread(this).start();
      return;
    } catch (Exception e) {
      Log.e("SocialFrame", "file open error:" + e.getMessage());
    }
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // REQUESTCODE_FACEBOOK_ALBUM is AlbumActivity, opened from the Facebook menu item. hasResult
    // makes Up return 1 instead of RESULT_OK. The database may still be null if the result
    // arrives before onStart.
    if (requestCode == PreferenceKeys.REQUESTCODE_FACEBOOK_ALBUM) {
      this.hasResult = true;
      synchronized (this)
      {
        if (this.database == null) {
          this.database = new FileDatabaseAdapter(this);
          this.database.open();
        }
        showStorageRoot();
      }
    }
  }

  /**
   * The order matters: fileHelper and needsLoad must be set before onStart calls showStorageRoot,
   * and the empty list and adapter let onResume refresh safely before any load.
   */
  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    int thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
    int quality = MediaConstants.defaultQuality;
    // The internal cache is used only when external storage is not mounted and is removable;
    // otherwise the external cache is used.
    String cacheDir = !"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()
        ? getCacheDir().getPath() : getExternalCacheDir().getPath();
    new File(ErrorLogger.joinPath(ErrorLogger.normalizePath(cacheDir), File.separator, "images"));
    Math.round(Runtime.getRuntime().maxMemory() * 0.25F / 1024.0F);
    this.exiting = false;
    this.atRoot = true;
    miNumThumbnailPerTableRow = 0;
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.fileHelper = new CheckStateManager(this);
    this.needsLoad = true;
    setContentView(R.layout.file_manager_main);
    try {
      getActionBar().setDisplayHomeAsUpEnabled(true);
      getActionBar().setDisplayShowTitleEnabled(false);
    } catch (Exception e) {
    }
    this.mainDirList = new ArrayList();
    try {
      int screenLayout = getResources().getConfiguration().screenLayout;
      int densityDpi = getResources().getDisplayMetrics().densityDpi;
    } catch (Exception e) {
    }
    this.gridView = ((GridView)findViewById(R.id.grid_view));
    this.adapter = new FileManagerAdapter(this, this, this.mainDirList);
    this.gridView.setAdapter(this.adapter);
    try {
      // Read once at creation; it decides whether menu item 2 is shown.
      if (AccessToken.getCurrentAccessToken() != null)
        this.facebookLoggedIn = true;
      else
        this.facebookLoggedIn = false;
    } catch (Exception e) {
    }
    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
      this.isNormalScreen = true;
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    try {
      getMenuInflater().inflate(R.menu.menu_file_manager, menu);
      return true;
    }
    catch (Exception e) {
    }
    return true;
  }

  /**
   * Nulling mainDirList makes any pending addItem post return early. The file explorer cache
   * directory is deleted on every destroy, and any Exception or Error is swallowed so that
   * super.onDestroy still runs.
   */
  @Override
  protected final void onDestroy()
  {
    this.exiting = true;
    try {
      this.mainDirList = null;
      Utility.releaseViews(this.gridView);
      this.gridView = null;
      Utility.deleteRecursively(new File(PreferenceKeys.PATH_FILE_EXPLORER_CACHE));
    }
    catch (Exception | Error e)
    {
    }
    super.onDestroy();
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and goes up a level; it finishes only at root.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Returns true for every item, unknown ids included.
   */
  @Override
  public final boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
    case android.R.id.home:
      try {
        Intent intent = getIntent();
        // Returns 1 once AlbumActivity has returned, else RESULT_OK.
        if (this.hasResult)
          setResult(1, intent);
        else
          setResult(RESULT_OK, intent);
        // Home saves and finishes at any depth, not only at root, and leaves saveStarted unset.
        new SaveAndFinishTask(this, true).execute(new Void[0]);
      }
      catch (Exception e)
      {
      }
      break;
    case R.id.action_check:
      try {
        View rootView = findViewById(R.id.file_root_layout);
        if (rootView != null)
          rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        this.fileHelper.toggleSelectAll();
      }
      catch (Exception e)
      {
      }
      break;
    case R.id.action_facebook:
      try {
        // The result comes back through onActivityResult, which sets hasResult and rebuilds the
        // root view.
        startActivityForResult(new Intent(this, AlbumActivity.class), PreferenceKeys.REQUESTCODE_FACEBOOK_ALBUM);
      }
      catch (Exception e)
      {
      }
      break;
    case R.id.action_up:
      handleBack();
      break;
    default:
      break;
    }
    return true;
  }

  /**
   * Depends on the inflated menu order: item 0 is hidden at root, and item 2 is shown only when a
   * Facebook token existed at creation.
   */
  @Override
  public final boolean onPrepareOptionsMenu(Menu menu)
  {
    if (this.atRoot)
      menu.getItem(0).setVisible(false);
    else
      menu.getItem(0).setVisible(true);
    if (this.facebookLoggedIn)
      menu.getItem(2).setVisible(true);
    else
      menu.getItem(2).setVisible(false);
    return true;
  }

  @Override
  protected final void onResume()
  {
    super.onResume();
    // The adapter is created in onCreate, so it exists on the first resume.
    this.adapter.notifyDataSetChanged();
  }

  @Override
  protected final void onStart() {
    super.onStart();
    IS_RUNNING = true;
    // Holds the activity lock so this cannot interleave with startSearch, showStorageRoot or the
    // block in onActivityResult. The database is opened at most once per instance.
    synchronized (this) {
      if (this.database == null) {
        this.database = new FileDatabaseAdapter(this);
        this.database.open();
      }
      if (this.needsLoad)
        showStorageRoot();
      this.needsLoad = false;
      this.saveStarted = false;
      return;
    }
  }

  @Override
  protected final void onStop() {
    // Saves without finishing, passing false, unless back at root has already started a save.
    if (!this.saveStarted)
      new SaveAndFinishTask(this, false).execute(new Void[0]);
    super.onStop();
    IS_RUNNING = false;
  }

  @Override
  protected final void onPause()
  {
    super.onPause();
  }
}
