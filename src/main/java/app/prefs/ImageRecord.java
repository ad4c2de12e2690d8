/*
 * Plain holder for one image with its title, url, path and thumbnail url.
 */
package app.prefs;

import android.graphics.Bitmap;

public final class ImageRecord {
    public String url;
    public String title;
    public String path;
    public Bitmap bitmap;
    public String thumbUrl;
}
