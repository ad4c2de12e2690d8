/*
 * Background thread that saves one image URL to a file, then hands the file to the activity's
 * photo display and prunes the save folder. Parent folders are created first so the download has a
 * place to write; the display and pruning run only when Utility.downloadFile reports success, and
 * every exception is dropped.
 */
package com.drarinor.socialframe.Twitter;

import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;

import java.io.File;

final class ImageDownloadThread extends Thread {
    final ImageLoader loader;
    final String url;
    final String filePath;
    final MainActivity activity;

    ImageDownloadThread(ImageLoader loader, String url, String filePath, MainActivity activity) {
        super("ImageDownloader::downloadToFile");
        this.loader = loader;
        this.url = url;
        this.filePath = filePath;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final MainActivity mainActivity = this.activity;
        final String outputFile = this.filePath;

        try {
            new File(outputFile).getParentFile().mkdirs();
            if (Utility.downloadFile(url, outputFile)) {
                synchronized(mainActivity) {
                    mainActivity.displayController.addPhotoAtRandom(outputFile);
                }
                ImageLoader.deleteOldestFiles(loader, mainActivity);
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
