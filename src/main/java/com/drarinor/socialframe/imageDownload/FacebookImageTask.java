package com.drarinor.socialframe.imageDownload;

import com.drarinor.socialframe.Facebook.FacebookPhotoSync;

/**
 * This Class Implements {@link FbRunnable.TaskRunnableFbMethods} interface
 *
 *
 */
public final class FacebookImageTask implements FbRunnable.TaskRunnableFbMethods {

	/**
	 * His Boss
	 */
	private static ImageDownloadManager manager;
	/**
	 * The Request Context
	 */
	private FacebookPhotoSync fbHelper;
	/**
	 * The File His Name
	 */
	private String fileLocation;
	/**
	 * The URL What Has The Data
	 */
	private String imageURL;
	/**
	 * The Calling Public His Name
	 */
	private String path;
	/**
	 * His Guru
	 */
	private Runnable runnable;

	/**
	 * Default Constructor, Sets the Guru
	 */
	FacebookImageTask() {
		// The runnable that performs the work of this task
		runnable = new DownloadRunnable(this);
		// Default to the shared manager
		manager = ImageDownloadManager.getInstance();
	}

	/**
	 * Sets the fields
	 *
	 * @param downloadManager 	His Boss
	 * @param imageURL 			The URL of the Image
	 * @param fileLocation		The file the image is saved to
	 * @param path			 	The feed path to fetch
	 * @param fbHelper			The Request
	 */
	final void configure(ImageDownloadManager downloadManager, String imageURL,String fileLocation, String path, FacebookPhotoSync fbHelper) {
		// manager is static, so this assignment is seen by every task.
		manager = downloadManager;
		this.fileLocation = fileLocation;
		this.imageURL = imageURL;
		this.path = path;
		this.fbHelper = fbHelper;
	}

	/**
	 * Sets His Thread
	 *
	 * @param currentThread
	 */
	@Override
	public final void setDownloadThread(Thread currentThread) {
		// Only takes and releases the lock on the shared manager.
		synchronized (manager) {
			// the thread is not stored
		}
	}

	/**
	 * Gets him to run
	 *
	 * @return
	 */
	final Runnable getRunnable() {
		// Always the same runnable for the task's lifetime, so a recycled task reuses it.
		return runnable;
	}

	/**
	 * Gets the Request
	 */
	@Override
	public final FacebookPhotoSync getFbHelper() {
		return fbHelper;
	}

	/**
	 * Gets the File His Name
	 */
	@Override
	public final String getFileLocation() {
		return fileLocation;
	}

	/**
	 * Gets the URL
	 */
	@Override
	public final String getImageURL() {
		return imageURL;
	}

	/**
	 * Gets the Calling 'parms'
	 */
	@Override
	public final String getPath() {
		return path;
	}

	/**
	 * Sends His Update To The Master
	 *
	 * @param state  -1 - STARTED, 1 - COMPLETED, otherwise FAILED
	 */
	@Override
	public final void handleDownloadState(int state) {
		// The input codes differ from the manager's constants. For example, 1 (DOWNLOAD_FAILED)
		// becomes DOWNLOAD_COMPLETED (2), and 2 (DOWNLOAD_COMPLETED) becomes DOWNLOAD_FAILED (1).
		int outState;
		switch (state) {
		case -1:
			outState = ImageDownloadManager.DOWNLOAD_STARTED;
			break;
		case 1:
			outState = ImageDownloadManager.DOWNLOAD_COMPLETED;
			break;
		default:
			outState = ImageDownloadManager.DOWNLOAD_FAILED;
		}
		// Posts to the main-thread handler, so any recycling happens there, not on this thread.
		manager.sendState(this, outState);
	}
}
