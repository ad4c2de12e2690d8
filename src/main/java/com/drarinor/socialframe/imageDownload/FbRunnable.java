/*
 * Defines the contract between a download task and the runnable that works on it. The runnable
 * reads the image URL, path, file location and Facebook helper from the task, and reports its
 * thread and its state changes back.
 */
package com.drarinor.socialframe.imageDownload;

import com.drarinor.socialframe.Facebook.FacebookPhotoSync;

/**
 * Holds the interface through which a DownloadRunnable reads its task and reports back to it.
 */
final class FbRunnable {

	/**
	 * The methods a task offers to its download runnable
	 */
	interface TaskRunnableFbMethods {
		void setDownloadThread(Thread currentThread);

		FacebookPhotoSync getFbHelper();

		String getFileLocation();

		String getImageURL();

		String getPath();

		void handleDownloadState(int state);
	}
}
