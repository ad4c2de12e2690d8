/*
 * Loads one bitmap off the UI thread from the network, a local file or both, optionally scales it,
 * and saves it to a target path. On the UI thread it then hands the bitmap to an ImageView and/or
 * a HashMap cache. The constructor chosen sets the behavior: maxSize controls scaling, saveAsPng
 * goes to the save call, multiSource turns the url into a list of alternatives, and cacheKey with
 * memoryCache enables caching.
 */
package app.prefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drarinor.socialframe.ImageStore;
import com.drarinor.socialframe.MainActivity;

import java.io.File;
import java.util.HashMap;

public final class ImageLoadTask extends AsyncTask {
    /**
     * Shared by every task, not held per instance; it is reset to 0 before each file decode so
     * decodeFileWithRetry allows one retry after an OutOfMemoryError.
     */
    private static int decodeRetries=0;
    /**
     * Target length of the longer side; the default 0 in the first constructor and both cache
     * constructors turns scaling off.
     */
    private int maxSize;
    private boolean saveAsPng =false;
    private boolean multiSource=false;
    private String targetPath =null;
    private String cacheKey;
    private ImageView imageView=null;
    private MainActivity activity=null;
    private HashMap memoryCache=null;
    public ImageLoadTask(MainActivity activity) {
        this.activity=activity;
    }
    public ImageLoadTask(MainActivity activity, ImageView imageView) {
        this.imageView=imageView;this.activity=activity;
        // 30 is the longest side after scaling. saveAsPng is passed on to
        // ImageStore.saveBitmapToFile.
        maxSize =30;saveAsPng =true;
    }
    public ImageLoadTask(MainActivity activity, ImageView imageView, int maxImgSize) {
        this.imageView=imageView;this.activity=activity;
        maxSize=maxImgSize;saveAsPng=false;multiSource=true;
    }
    /**
     * The activity stays null here, and the id becomes a decimal string key, so 42 gives "42".
     */
    public ImageLoadTask(ImageView imageView, HashMap cache, long id) {
        this.imageView=imageView;memoryCache=cache;
        cacheKey=""+id;
    }
    public ImageLoadTask(HashMap cache, long id) {
        memoryCache=cache;
        cacheKey=""+id;
    }

    @Override
    protected final Object doInBackground(Object[] objects){
        Bitmap b = null;
        try {
            String fileurl = (String) objects[0];
            targetPath = (String) objects[1];
            boolean fileSaveMode = (Boolean) objects[2];
            if (fileSaveMode) {
                ImageStore.loadBitmapCounter = 0;
                if (multiSource) {
                    // Sources are separated by "##"; take the first one of at least 40x40
                    String[] multiSourcePaths = Utility.safeSplit(fileurl, "##");
                    b = null;
                    for (int i = 0; i < multiSourcePaths.length; i++) {
                        b = ImageStore.downloadBitmap(multiSourcePaths[i]);
                        if (b != null) {
                            int h = b.getHeight();
                            int w = b.getWidth();
                            // Sources under 40 pixels on either side are dropped, so a 30x50 image
                            // moves on to the next source; if none qualifies, b ends null.
                            if (h < 40 || w < 40) {
                                b = null;
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    b = ImageStore.downloadBitmap(fileurl);
                }

                if (b != null) {
                    if (maxSize > 0) {
                        Bitmap scaledbmp = scaleBitmap(b);
                        // createScaledBitmap can hand back the same object when no resize is
                        // needed, so the source is recycled only when a new bitmap was made.
                        if (scaledbmp != b) {
                            b.recycle();
                        }
                        b = scaledbmp;
                    }
                    File f = new File(targetPath);
                    ImageStore.saveBitmapToFile(activity, b, targetPath, saveAsPng);
                } else {
                    if (Utility.isFileAvailable(targetPath)) {
                        decodeRetries=0;
                        // Returning here skips setting ImageStore.mIsDownloadComplete below.
                        return decodeFileWithRetry(targetPath);
                    }
                }
            } else {
                if (Utility.isFileAvailable(targetPath)) {
                    decodeRetries=0;
                    return decodeFileWithRetry(targetPath);
                } else {
                    if (multiSource) {
                        String[] multiSourcePaths = Utility.safeSplit(fileurl, "##");
                        for (int i = 0; i < multiSourcePaths.length; i++) {
                            b = ImageStore.downloadBitmap(multiSourcePaths[i]);
                            if (b != null) {
                                int h = b.getHeight();
                                int w = b.getWidth();
                                if (h < 40 || w < 40) {
                                    b = null;
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        b = ImageStore.downloadBitmap(fileurl);
                    }
                    if (b != null) {
                        if (maxSize > 0) {
                            Bitmap scaledbmp = scaleBitmap(b);
                            if (scaledbmp != b) {
                                b.recycle();
                            }
                            b = scaledbmp;
                        }
                        ImageStore.saveBitmapToFile(activity, b, targetPath, saveAsPng);
                    }
                }
            }
            // Reached after a save, or after every download failed with no file to read, so the
            // flag is set even when b is null.
            ImageStore.mIsDownloadComplete = true;
        } catch (Exception | Error e) {
            b = null;
        }
        return b;
    }

    /**
     * On OutOfMemoryError it logs, bumps the shared counter, waits 200 ms and tries once more.
     * With the counter reset to 0, the first failure makes it 1 and retries; the second makes it 2
     * and returns null.
     */
    private static Bitmap decodeFileWithRetry(String filePath) {
        Bitmap b=null;
        try {
            b=BitmapFactory.decodeFile(filePath);
        } catch (OutOfMemoryError oom) {
            Log.e("decodeFile","error decoding file in ImageDownloader");
            decodeRetries++;
            if (decodeRetries<=1) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {b=null;}
                return decodeFileWithRetry(filePath);
            }
        }
        return b;
    }
    // Scales so that the longer side equals maxSize
    private Bitmap scaleBitmap(Bitmap b) {
        Bitmap scaledbmp=null;
        try {
            int w = b.getWidth();
            int h = b.getHeight();
            int longSide = maxSize;
            int nw, nh;
            if (w > h) {
                nw = longSide;
                nh = (longSide * h) / w;
            } else {
                nw = (longSide * w) / h;
                nh = longSide;
            }
            scaledbmp = Bitmap.createScaledBitmap(b, nw, nh, true);
        } catch (Exception e) {
            scaledbmp = b;
        }
        return scaledbmp;
    }
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap resultBmp=(Bitmap)result;
        // A null result is cached as well, since HashMap accepts null values.
        if (memoryCache!=null&& cacheKey!=null) {
            memoryCache.put(cacheKey,resultBmp);
        }
        if (imageView!=null) {
            imageView.invalidate();
            imageView.setImageBitmap(resultBmp);
            // Only multi-source tasks hide the view when nothing loaded; other tasks just show an
            // empty image.
            if (multiSource) {
                if (resultBmp == null) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            imageView.invalidate();
        }
    }
}
