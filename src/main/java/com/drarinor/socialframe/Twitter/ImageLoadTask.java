/*
 * AsyncTask that fetches one bitmap for an ImageView on a background thread, then caches it and
 * shows it only if the view still carries this task's placeholder. It holds the view weakly, so a
 * pending download does not keep a discarded view alive.
 */
package com.drarinor.socialframe.Twitter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.drarinor.socialframe.MainActivity;

import java.lang.ref.WeakReference;

final class ImageLoadTask extends AsyncTask {
    private final WeakReference viewRef;
    final ImageLoader loader;
    String url;

    public ImageLoadTask(ImageLoader loader, ImageView imageView) {
        this.loader = loader;
        viewRef = new WeakReference(imageView);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            String[] urls = (String[]) params;
            url = urls[0];

            // Screens 800 px wide or more get the full bitmap; narrower ones get a thumbnail whose
            // longer side is 200 px.
            if (MainActivity.mScreenWidth >= 800) {
                return ImageLoader.downloadBitmap(url, false);
            }
            return ImageLoader.downloadBitmap(url, true);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        try {
            if (isCancelled()) {
                bitmap = null;
            }

            // putCache ignores null, so a failed or cancelled load adds nothing to the cache.
            ImageLoader.putCache(this.loader, url, bitmap);
            if (viewRef != null) {
                ImageView theView = (ImageView) viewRef.get();
                // A collected view gives null here, and getTask(null) is null, so the comparison
                // below fails and nothing is set.
                ImageLoadTask downloadTask = ImageLoader.getTask(theView);
                // Change bitmap only if this process is still associated with it
                if (this == downloadTask) { theView.setImageBitmap(bitmap); }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
