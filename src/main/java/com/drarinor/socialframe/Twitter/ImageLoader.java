/*
 * Loads bitmaps for ImageViews through a two-level cache and saves tweet media to disk.
 * displayImage checks the LRU memory cache, then the static soft-reference cache that evicted
 * entries fall into, and otherwise starts an ImageLoadTask tied to the view by a TaskDrawable
 * placeholder; the finished task writes back through putCache. Each displayImage call pushes back
 * a delayed clear of both caches, and downloadImage starts an ImageDownloadThread whose success
 * triggers deleteOldestFiles.
 */
package com.drarinor.socialframe.Twitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import logging.ErrorLogger;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageLoader {
    /**
     * Deletes at most one file per call: the image with the earliest modification time, and only
     * when the image count exceeds the limit toSyncPhotoCount derives from
     * "pref_twitter_sync_photo" (default "6"). If that limit is 6, a folder with 7 images loses
     * its single oldest one. A missing folder makes listFiles return null, so the loop throws and
     * the catch logs it.
     */
    static final void deleteOldestFiles(ImageLoader loader, MainActivity context) {
        final File save_dir = new File(PreferenceKeys.PATH_IMAGE_SAVE_TW);
        try {
            final File[] files = save_dir.listFiles();

            int imageCount = 0;
            Date oldest = null;
            File oldest_file = null;

            for (int i = 0; i < files.length; ++i) {
                if (Utility.isImageFile(files[i])) {
                    imageCount++;
                    Date modified = new Date(files[i].lastModified());
                    if (oldest == null || modified.compareTo(oldest) < 0) {
                        oldest = modified;
                        oldest_file = files[i];
                    }
                }
            }

            if (imageCount > SideFragmentSettingHelper.toSyncPhotoCount(Utility.getPreferenceString(context,
                    "pref_twitter_sync_photo", "6"))) {
                oldest_file.delete();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("deletefile() failed: "), "SocialFrame");
        }
    }

    /**
     * Shared by every ImageLoader and filled by BitmapLruCache evictions; entries hold bitmaps
     * softly so the VM may reclaim them.
     */
    static final ConcurrentHashMap softCache = new ConcurrentHashMap(5);
    private final HashMap memoryCache = new BitmapLruCache();
    private final Handler handler = new Handler();
    private final Runnable clearCacheRunnable = new ActionRunnable(this, 0);

    static final void putCache(ImageLoader loader, String url, Bitmap image) {
        if (image != null) {
            synchronized(loader.memoryCache) {
                loader.memoryCache.put(url, image);
            }
        }
    }

    /**
     * Returns the task whose placeholder the view currently shows, or null when the view is null,
     * shows any other drawable, or the task has been collected.
     */
    static ImageLoadTask getTask(ImageView imageView) {
       if (imageView != null) {
          Drawable drawable = imageView.getDrawable();
          if (drawable instanceof TaskDrawable) {
              return ((TaskDrawable)drawable).getTask();
          }
       }
       return null;
    }

    /**
     * Returns null on any failure, including a stream that does not decode, since bm.getWidth then
     * throws inside the try.
     */
    public static Bitmap downloadBitmap(String url, boolean thumb) {
      try {
          URL aURL = new URL(url);
          HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
          conn.setConnectTimeout(5000);
          conn.setReadTimeout(5000);

          conn.setDoInput(true);
          conn.connect();
          Bitmap bm = BitmapFactory.decodeStream(conn.getInputStream());
          conn.disconnect();

          if (thumb) {
              int   newWidth = 200;

              int    width = bm.getWidth();
              int    height = bm.getHeight();
              // calculate the scale
              float scaleWidth = ((float) newWidth) / width;
              float scaleHeight = ((float) newWidth) / height;

              Matrix matrix = new Matrix();
              if (scaleWidth > scaleHeight)
                matrix.postScale(scaleHeight, scaleHeight);
              else
                matrix.postScale(scaleWidth, scaleWidth);
              return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
          }

          return bm;
      } catch (Exception e) {
          return null;
      }
    }

    public final void clearCache() {
        try {
            this.memoryCache.clear();
            ImageLoader.softCache.clear();
        } catch (Exception e) {
            // ignore
        }
    }

    public final void displayImage(ImageView imageView, String url) {
        // Rescheduling on every call means both caches are cleared only after 10 seconds with no
        // displayImage call.
        this.handler.removeCallbacks(this.clearCacheRunnable);
        this.handler.postDelayed(this.clearCacheRunnable, 10000);

        Bitmap bitmap = null;
        synchronized(this.memoryCache) {
            bitmap = (Bitmap) this.memoryCache.get(url);
            if (bitmap != null) {
                // Re-inserting marks the entry as most recently used, so it is evicted last.
                this.memoryCache.remove(url);
                this.memoryCache.put(url, bitmap);
            }
        }

        if (bitmap == null) {
            ConcurrentHashMap cache = ImageLoader.softCache;
            SoftReference bmRef = (SoftReference) cache.get(url);
            if (bmRef != null) {
                bitmap = (Bitmap) bmRef.get();
                if (bitmap == null) {
                    cache.remove(url);
                    bitmap = null;
                }
            }
        }

        if (bitmap == null) {
            if (url == null) {
                imageView.setImageDrawable(null);
                return;
            }
            ImageLoadTask bitmapDownloaderTask = ImageLoader.getTask(imageView);
            boolean startDownload = true;
            if (bitmapDownloaderTask != null) {
                // url is set only once doInBackground runs, so a task that has not started yet
                // counts as a different URL and is cancelled.
                String bitmapUrl = bitmapDownloaderTask.url;
                if (bitmapUrl == null || (!bitmapUrl.equals(url))) {
                    bitmapDownloaderTask.cancel(true);
                } else {
                    // The same URL is already being downloaded.
                    startDownload = false;
                }
            }
            if (startDownload) {
              ImageLoadTask newTask = new ImageLoadTask(this, imageView);
              // The placeholder links the view to the new task, which ImageLoadTask.onPostExecute
              // checks before setting the bitmap.
              TaskDrawable placeholder = new TaskDrawable(newTask);
              imageView.setImageDrawable(placeholder);
              imageView.setMinimumHeight(30);
              newTask.execute(new String[]{url});
            }
        } else {
            // A pending download for another URL is cancelled, since the view is about to show a
            // cached bitmap instead.
            ImageLoadTask bitmapDownloaderTask = ImageLoader.getTask(imageView);
            if (bitmapDownloaderTask != null) {
                String bitmapUrl = bitmapDownloaderTask.url;
                if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                    bitmapDownloaderTask.cancel(true);
                }
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    public final void downloadImage(MainActivity context, final String url, final long id) {
        // The file is named after the tweet id, e.g. id 123 saves to PATH_IMAGE_SAVE_TW +
        // "123.jpg", and an existing file skips the download.
        final String outputFile = PreferenceKeys.PATH_IMAGE_SAVE_TW + id + ".jpg";
        if (!Utility.isFileAvailable(outputFile)) {
            new ImageDownloadThread(this, url, outputFile, context).start();
        }
    }
}
