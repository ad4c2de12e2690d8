/*
 * Handles Facebook Graph responses for the album screen, with kind choosing both the parse and the
 * type of target: kinds 0–3 hold an AlbumActivity and the default holds an AlbumPageLoader. Kind 0
 * replaces items with a photo page, and 1 parses a further photo page and hands it to the UI
 * thread to append. Kind 2 replaces items with photos-of-you, 3 replaces them with albums, and the
 * default appends a further album page. Each success path rebuilds pendingImages, and most mark
 * check states from the file database before posting a UI refresh, with album kinds chaining the
 * next page while a cursor remains.
 */
package com.drarinor.socialframe.Facebook;

import android.database.Cursor;
import android.util.Log;

import logging.ErrorLogger;

import com.drarinor.socialframefree.R;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;

import org.json.JSONObject;

final class GraphResponseCallback implements GraphRequest.Callback {

  /**
   * Selects the branch in onCompleted and so fixes the type that target must have.
   */
  public final int kind;
  final Object target;

  @Override
  public final void onCompleted(GraphResponse response) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        try {
          AlbumActivity activity = (AlbumActivity) target;
          // A destroyed activity drops the response without any UI call.
          if(!activity.isDestroyed) {
            FacebookRequestError graphError = response.getError();
            if(graphError != null) {
              int errorCode = graphError.getErrorCode();
              int statusCode = graphError.getRequestStatusCode();

              Log.e("addItem_Picture", new StringBuilder("02 errorCode == ").append(errorCode).append(" && requestCode == ").append(statusCode).toString());
              // Both values must match: 100 with 400 gives error_network, and -1 with 503 gives
              // error_busy. Any other pair, for example 100 with status 500, falls to
              // error_facebook.
              if(errorCode == 100 && statusCode == 400) {
                activity.showError(activity.getResources().getString(R.string.error_network));
              } else if(errorCode == -1 && statusCode == 503) {
                activity.showError(activity.getResources().getString(R.string.error_busy));
              } else {
                activity.showError(activity.getResources().getString(R.string.error_facebook));
              }
            } else {
              try {
                JSONObject jsonObject = response.getJSONObject();
                // The next-page cursor is stored on the activity, and the items list is replaced
                // wholesale, not merged.
                activity.pagingCursor = activity.manager.graphParser.parseNextCursor(jsonObject);
                activity.items = activity.manager.graphParser.parsePhotos(jsonObject, activity.currentPath);
                // A fresh pendingImages list is made before collectPendingImages runs, so entries
                // gathered for the previous items are dropped from the field.
                activity.pendingImages = new ArrayList<>();
                AlbumActivity.collectPendingImages(activity);

                // The cursor from fetchAllFiles is shared by every entry and is closed after the
                // loop, whether the loop finishes or throws.
                Cursor cursor = null;
                try {
                  cursor = activity.manager.database.fetchAllFiles();
                  // an entry whose ancestor is checked counts as checked
                  for(int i = 0; i < activity.items.size(); i++) {
                    // isAncestorChecked gets the same arguments on every pass, so ancestorMarked
                    // is the same for all entries of the page.
                    boolean ancestorMarked = activity.manager.isAncestorChecked(1, cursor, activity.currentPath);
                    int checkState = activity.manager.getCheckState(cursor, activity.items.get(i).path);
                    // A -1 from getCheckState gives 0 even under a checked ancestor; the ancestor
                    // flag only raises entries with another value. For example, 0 with a checked
                    // ancestor becomes 1, 0 without one stays 0, and -1 becomes 0.
                    if(checkState == -1) {
                      activity.items.get(i).checkState = 0;
                    } else {
                      AlbumEntry entry = activity.items.get(i);
                      if(ancestorMarked) {
                        checkState = 1;
                      } else if(checkState == -1) {
                        checkState = 0;
                      }
                      entry.checkState = checkState;
                    }
                  }
                } catch(Exception e) {}

                if(cursor != null) {
                  cursor.close();
                }

                // The refresh is posted only after items and check states are set. An exception in
                // the check loop is swallowed, so later entries keep their checkState and the
                // refresh still runs.
                activity.runOnUiThread(new UiUpdateRunnable(this, 0));
              } catch(Exception e) {
                // Parse failures show error_json, and only failures outside this inner try reach
                // error_facebook below.
                Log.e("PictureListener", new StringBuilder("JSON Error:").append(e.getMessage()).toString());
                activity.showError(activity.getResources().getString(R.string.error_json));
              }
            }
          }
        } catch(Exception e) {
          // Any other exception is logged and shown as error_facebook, and the catch casts target
          // again, so it needs an AlbumActivity.
          ErrorLogger.logError(e, new StringBuilder("Error:"),
                  "FriendsTagListener");
          AlbumActivity activity = (AlbumActivity) target;
          activity.showError(activity.getResources().getString(R.string.error_facebook));
        }
        return;
      case 1:
        try {
          AlbumActivity activity = (AlbumActivity) target;
          if(!activity.isDestroyed) {
            FacebookRequestError graphError = response.getError();
            if(graphError != null) {
              int errorCode = graphError.getErrorCode();
              int statusCode = graphError.getRequestStatusCode();

              Log.e("PhotoOfYouListener", new StringBuilder("02 errorCode == ").append(errorCode).append(" && requestCode == ").append(statusCode).toString());
              if(errorCode == 100 && statusCode == 400) {
                activity.showError(activity.getResources().getString(R.string.error_network));
              } else if(errorCode == -1 && statusCode == 503) {
                activity.showError(activity.getResources().getString(R.string.error_busy));
              } else {
                activity.showError(activity.getResources().getString(R.string.error_facebook));
              }
            } else {
              try {
                JSONObject jsonObject = response.getJSONObject();
                activity.pagingCursor = activity.manager.graphParser.parseNextCursor(jsonObject);
                // Unlike kind 0, the parsed page stays in a local list and items is left alone on
                // this thread. TaskRunnable kind 0 later appends it on the UI thread, notifies the
                // adapter and clears nextPageRequested.
                ArrayList newItems = activity.manager.graphParser.parsePhotos(jsonObject, activity.currentPath);

                activity.pendingImages = new ArrayList<>();
                // collectPendingImages runs before the new page has been appended to items.
                AlbumActivity.collectPendingImages(activity);

                Cursor cursor = null;
                try {
                  cursor = activity.manager.database.fetchAllFiles();
                  // Check states are set on the new entries only, and entries already in items
                  // keep theirs.
                  for(int i = 0; i < newItems.size(); i++) {
                    boolean ancestorMarked = activity.manager.isAncestorChecked(1, cursor, activity.currentPath);
                    int checkState = activity.manager.getCheckState(cursor, ((AlbumEntry) newItems.get(i)).path);
                    if(checkState == -1) {
                      ((AlbumEntry) newItems.get(i)).checkState = 0;
                    } else {
                      AlbumEntry entry = (AlbumEntry) newItems.get(i);
                      if(ancestorMarked) {
                        checkState = 1;
                      } else if(checkState == -1) {
                        checkState = 0;
                      }
                      entry.checkState = checkState;
                    }
                  }
                } catch(Exception e) {}

                if(cursor != null) {
                  cursor.close();
                }
                // TaskRunnable gets this callback as owner and reaches the activity through
                // target.
                activity.runOnUiThread(new TaskRunnable(0, this, newItems));
              } catch(Exception e) {
                Log.e("appendItem_Picture", new StringBuilder("JSON Error:").append(e.getMessage()).toString());
                activity.showError(activity.getResources().getString(R.string.error_json));
              }
            }
          }
        } catch(Exception e) {
          ErrorLogger.logError(e, new StringBuilder("Error:"),
                  "appendItem_Picture");
          AlbumActivity activity = (AlbumActivity) target;
          activity.showError(activity.getResources().getString(R.string.error_facebook));
        }
        return;
      case 2:
        try {
          AlbumActivity activity = (AlbumActivity) target;
          if(!activity.isDestroyed) {
            FacebookRequestError graphError = response.getError();
            if(graphError != null) {
              int errorCode = graphError.getErrorCode();
              int statusCode = graphError.getRequestStatusCode();

              Log.e("PhotoOfYouListener", new StringBuilder("02 errorCode == ").append(errorCode).append(" && requestCode == ").append(statusCode).toString());
              if(errorCode == 100 && statusCode == 400) {
                activity.showError(activity.getResources().getString(R.string.error_network));
              } else if(errorCode == -1 && statusCode == 503) {
                activity.showError(activity.getResources().getString(R.string.error_busy));
              } else {
                activity.showError(activity.getResources().getString(R.string.error_facebook));
              }
            } else {
              try {
                JSONObject jsonObject = response.getJSONObject();
                // Photos-of-you replace items with no next-page cursor read and no check-state
                // pass, so entries keep whatever checkState they were parsed with.
                activity.items = activity.manager.graphParser.parsePhotosOfYou(jsonObject, activity.currentPath);
                activity.pendingImages = new ArrayList<>();
                AlbumActivity.collectPendingImages(activity);
                // UiUpdateRunnable kind 1 is posted for this list.
                activity.runOnUiThread(new UiUpdateRunnable(this, 1));
              } catch(Exception e) {
                Log.e("PhotoOfYouListener", new StringBuilder("JSON Error:").append(e.getMessage()).toString());
                activity.showError(activity.getResources().getString(R.string.error_json));
              }
            }
          }
        } catch(Exception e) {
          ErrorLogger.logError(e, new StringBuilder("Error:"),
                  "PhotoOfYouListener");
          AlbumActivity activity = (AlbumActivity) target;
          activity.showError(activity.getResources().getString(R.string.error_facebook));
        }
        return;
      case 3:
        try {
          AlbumActivity activity = (AlbumActivity) target;
          if(!activity.isDestroyed) {
            FacebookRequestError graphError = response.getError();
            if(graphError != null) {
              int errorCode = graphError.getErrorCode();
              int statusCode = graphError.getRequestStatusCode();

              Log.e("PhotoOfYouListener", new StringBuilder("02 errorCode == ").append(errorCode).append(" && requestCode == ").append(statusCode).toString());
              if(errorCode == 100 && statusCode == 400) {
                activity.showError(activity.getResources().getString(R.string.error_network));
              } else if(errorCode == -1 && statusCode == 503) {
                activity.showError(activity.getResources().getString(R.string.error_busy));
              } else {
                activity.showError(activity.getResources().getString(R.string.error_facebook));
              }
            } else {
              // There is no inner try here, so a parse failure reaches the outer catch and shows
              // error_facebook rather than error_json.
              JSONObject jsonObject = response.getJSONObject();
              // The cursor is kept local, not stored on the activity, and serves only to chain the
              // next album page below.
              String nextCursor = activity.manager.graphParser.parseNextCursor(jsonObject);
              activity.items = activity.manager.graphParser.parseAlbums(jsonObject,
                      activity.currentPath);
              // fetchMissingImages runs on the album list before pendingImages is rebuilt.
              AlbumActivity.fetchMissingImages(activity);
              activity.pendingImages = new ArrayList<>();
              AlbumActivity.collectPendingImages(activity);

              Cursor cursor = null;
              try {
                cursor = activity.manager.database.fetchAllFiles();
                for(int i = 0; i < activity.items.size(); i++) {
                  boolean ancestorMarked = activity.manager.isAncestorChecked(1, cursor,
                          activity.currentPath);
                  int checkState = activity.manager.getCheckState(cursor,
                          activity.items.get(i).path);

                  if(checkState == -1) {
                    activity.items.get(i).checkState = 0;
                  } else {
                    AlbumEntry entry = activity.items.get(i);
                    if(ancestorMarked) {
                      checkState = 1;
                    } else if(checkState == -1) {
                      checkState = 0;
                    }
                    entry.checkState = checkState;
                  }
                }
              } catch(Exception e) {}

              if(cursor != null) {
                cursor.close();
              }

              // The first page is shown before the next one is requested, so the grid fills page
              // by page.
              activity.runOnUiThread(new UiUpdateRunnable(this, 2));

              if(nextCursor != null && !nextCursor.equals("")) {
                // The loader gets the cursor and graph path me/albums, and the default branch
                // passes loader.graphPath on in the same way, so a chain keeps one path.
                activity.runOnUiThread(new AlbumPageLoader(activity, nextCursor, "me/albums"));
              }
            }
          }
        } catch(Exception e) {
          ErrorLogger.logError(e, new StringBuilder("Error:"),
                  "PhotoOfYouListener");
          AlbumActivity activity = (AlbumActivity) target;
          activity.showError(activity.getResources().getString(R.string.error_facebook));
        }
        return;
      default:
        try {
          AlbumPageLoader loader = (AlbumPageLoader) target;
          // Unlike the other kinds, an error response is dropped silently here: nothing is parsed,
          // no message is shown and the chain of pages stops.
          if(!loader.activity.isDestroyed && response.getError() == null) {
            JSONObject jsonObject = response.getJSONObject();
            String nextCursor = loader.activity.manager.graphParser.parseNextCursor(jsonObject);
            ArrayList newItems = loader.activity.manager.graphParser.parseAlbums(
                    jsonObject, loader.activity.currentPath);

            // A null page adds nothing, but the steps below still run, and entries are appended to
            // items on this thread before the UI refresh is posted.
            if(newItems != null) {
              int i = 0;
              while(i < newItems.size()) {
                loader.activity.items.add((AlbumEntry) newItems.get(i));
                ++i;
              }
            }
            AlbumActivity.fetchMissingImages(loader.activity);
            loader.activity.pendingImages = new ArrayList<>();
            AlbumActivity.collectPendingImages(loader.activity);

            Cursor cursor = null;
            try {
              cursor = loader.activity.manager.database.fetchAllFiles();
              // Check states are recomputed for the whole items list, earlier pages included, not
              // only the appended entries.
              for(int i = 0; i < loader.activity.items.size(); i++) {
                boolean ancestorMarked = loader.activity.manager.isAncestorChecked(1, cursor,
                        loader.activity.currentPath);
                int checkState = loader.activity.manager.getCheckState(cursor,
                        loader.activity.items.get(i).path);

                if(checkState == -1) {
                  loader.activity.items.get(i).checkState = 0;
                } else {
                  AlbumEntry entry = loader.activity.items.get(i);
                  if(ancestorMarked) {
                    checkState = 1;
                  } else if(checkState == -1) {
                    checkState = 0;
                  }
                  entry.checkState = checkState;
                }
              }
            } catch(Exception e) {}

            if(cursor != null) {
              cursor.close();
            }

            // UiUpdateRunnable kind 3 refreshes the UI after the append.
            loader.activity.runOnUiThread(new UiUpdateRunnable(this, 3));

            // A null or empty cursor ends the paging.
            if(nextCursor != null && !nextCursor.equals("")) {
              AlbumActivity activity = loader.activity;
              activity.runOnUiThread(new AlbumPageLoader(activity,
                      nextCursor, loader.graphPath));
            }
          }
        } catch(Exception e) {
          ErrorLogger.logError(e, new StringBuilder("Error:"), "PhotoOfYouListener");
          // The catch reaches the activity through the loader, so target must be an
          // AlbumPageLoader here too.
          AlbumActivity activity = ((AlbumPageLoader) target).activity;
          activity.showError(activity.getResources().getString(R.string.error_facebook));
        }
        return;
    }
  }

  public GraphResponseCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
}
