package com.drarinor.socialframe.imageDownload;

import android.os.Build;
import android.util.Log;

import com.drarinor.socialframe.Facebook.FacebookPhotoSync;
import com.drarinor.socialframe.ImageStore;

import java.util.Locale;

import app.prefs.Utility;

/**
 * Implements a Runnable class for making a HTTP requests
 *
 * <p>
 * <p>
 * This class knows nothing about the caller, other than the Interface it uses
 * to report the results of the method
 *
 */
final class DownloadRunnable implements Runnable {
	/**
	 * User Agent for HTTP request
	 */
	public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + ";"
			+ Locale.getDefault().toString() + "; " + Build.DEVICE + "/" + Build.ID + ")";

	/**
	 * Encapsulate the task
	 */
	final FbRunnable.TaskRunnableFbMethods task;

	/**
	 * Constructor that sets the task
	 *
	 * @param task
	 */
	DownloadRunnable(FbRunnable.TaskRunnableFbMethods task) {
		this.task = task;
	}

	/**
	 * Make a call to the fb and report the results using the State Interface
	 */
	@Override
	public final void run() {
		// This return is outside the try, so the finally block is skipped. No state is reported,
		// donePhotos is not raised and the task is not recycled.
		if (FacebookPhotoSync.mIsSyncCancel || FacebookPhotoSync.mIsCancelledByError) {
			// Clears the interrupt flag so the pooled thread does not carry it into its next task.
			Thread.interrupted();
			return;
		}

		task.setDownloadThread(Thread.currentThread());
		// Sets the priority of the calling pool thread, so it stays lowered for later tasks on
		// that thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		/**
		 * The feed path to fetch, if any
		 */
		String path = task.getPath();
		/**
		 * The file the image is saved to
		 */
		String fileLocation = task.getFileLocation();
		/**
		 * The URL of the image to download
		 */
		String imageURL = task.getImageURL();

		FacebookPhotoSync fbHelper = task.getFbHelper();
		try {
			/**
			 * Stop if the thread was interrupted
			 */
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}

			// A non-null path wins; fileLocation and imageURL are then ignored.
			if (path != null) {
				if (fbHelper != null) {
					// After "me", one token fetches albums, two fetch one album's photos and three
					// sync an album. Any other count does nothing.
					String tokens[] = Utility.safeSplit(path, "/");

					if ("me".equals(tokens[0])) {
						// FEED ALBUMS
						if (tokens.length == 1) {
							fbHelper.fetchAlbums(path);
						} // FEED ALBUM PHOTO
						else if (tokens.length == 2) {
							fbHelper.fetchAlbum(path);
						} // SYNC PHOTO
						else if (tokens.length == 3) {
							fbHelper.syncAlbum(path);
						}
					} else if ("photos_of_you".equals(tokens[0])) {
						fbHelper.fetchTaggedPhotos();
					}
				}
			} else if (fileLocation != null && !fileLocation.equals("") && imageURL != null && !imageURL.equals("")) {
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}

				byte[] byteArray = null;
				if (Utility.isEllevFile(fileLocation)) {
					byteArray = ImageStore.downloadBytes(imageURL);
					// Checked after the download and before writing, so a cancel during the
					// download discards the bytes. The return still runs the finally block.
					if (FacebookPhotoSync.mIsSyncCancel) {
						return;
					}
					// A null result skips saving, and syncState is not raised.
					if (byteArray != null) {
						ImageStore.saveToEncryptedFile(byteArray, fileLocation);
						synchronized (fbHelper) {
							fbHelper.syncState++;
						}
						Log.e("test", "count:" + fbHelper.syncState);
					}
				} else {
					byteArray = ImageStore.downloadBytes(imageURL);
					if (FacebookPhotoSync.mIsSyncCancel) {
						return;
					}

					if (byteArray != null) {
						ImageStore.saveBytesToFile(byteArray, fileLocation);
						synchronized (fbHelper) {
							fbHelper.syncState++;
						}
						Log.e("test", "count:" + fbHelper.syncState);
					}
				}
			}
		} catch (InterruptedException exception) {
			// Interrupted; the state is reported in the finally block
		} finally {
			// Passes 1, which handleDownloadState maps to DOWNLOAD_COMPLETED (2). The handler then
			// recycles this task, whatever the outcome.
			task.handleDownloadState(ImageDownloadManager.DOWNLOAD_FAILED);
			task.setDownloadThread(null);

			// donePhotos is raised for every run that entered the try, whether or not an image was
			// saved.
			if (fbHelper != null) {
				// Counted and compared under the helper's lock, so only the run that completes the
				// count reports the end.
				boolean allDownloaded;
				synchronized (fbHelper) {
					fbHelper.donePhotos++;
					allDownloaded = fbHelper.isAllDownloaded();
				}
				fbHelper.updateProgress();
				if (allDownloaded) {
					fbHelper.handleDownloadComplete();
				}
			}

			// Clears any interrupt before the thread goes back to the pool.
			Thread.interrupted();
		}
	}
}
