package com.drarinor.socialframe.imageDownload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.drarinor.socialframe.Facebook.FacebookPhotoSync;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This Manages the INS and Outs of Downloading
 *
 */
public final class ImageDownloadManager {
	/**
	 * Number of available processors on this device
	 */
	private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

	/**
	 * His MANAGER
	 */
	private static ImageDownloadManager instance = null;
	/**
	 * Time unit of the keep-alive time of idle pool threads
	 */
	private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
	/**
	 * Pool of finished tasks for reuse
	 */
	private final LinkedBlockingQueue taskPool;

	/**
	 * Download Completed Flag
	 */
	public static final int DOWNLOAD_COMPLETED = 2;

	/**
	 * Download Failed Flag
	 */
	public static final int DOWNLOAD_FAILED = 1;

	/**
	 * Download Started Flag
	 */
	public static final int DOWNLOAD_STARTED = -1;

	/**
	 * Pool
	 */
	private final ThreadPoolExecutor executor;

	/**
	 * Handler
	 */
	private Handler handler;

	/**
	 * Create His Manager, Patiently Waiting for His Orders
	 */
	static {
		instance = new ImageDownloadManager();
	}

	/**
	 * There shall be only one...Manager
	 */
	private ImageDownloadManager() {
		LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
		taskPool = new LinkedBlockingQueue();
		// Core and maximum size are both 8, so at most 8 downloads run at once. The queue is
		// unbounded, so extra tasks wait instead of being rejected. The 1-second keep-alive
		// applies only to threads above the core size, and core equals maximum here.
		executor = new ThreadPoolExecutor(8,
				8,
				1,
				keepAliveUnit,
				workQueue);
		// Binds to the main looper, so state messages are handled on the UI thread whatever thread
		// sends them.
		handler = new DownloadMessageHandler(this, Looper.getMainLooper());
	}

	/**
	 * Download the Image of this specified URL
	 *
	 * @param imageUrl
	 * @param fileLocation
	 * @param path
	 * @param fbHelper
	 */
	public static void download(String imageUrl, String fileLocation , String path, FacebookPhotoSync fbHelper) {
		// Counted on the caller's thread before the task is queued. donePhotos is raised later,
		// when the run's finally block completes.
		synchronized (fbHelper) {
			fbHelper.totalPhotos++;
		}
		// poll does not block; an empty pool returns null and a new task is made.
		FacebookImageTask download = (FacebookImageTask) instance.taskPool.poll();
		if (download == null) {
			download = new FacebookImageTask();
		}

		// Must come before execute. The task keeps one runnable that reads these fields when it
		// runs.
		download.configure(ImageDownloadManager.instance, imageUrl, fileLocation, path, fbHelper);
		instance.executor.execute(download.getRunnable());
	}

	/**
	 * Handle sending of the Stats
	 *
	 * @param task
	 * @param status
	 */
	public final void sendState(FacebookImageTask task, int status) {
		// Every status is posted the same way: status becomes Message.what and the task becomes
		// Message.obj.
		switch (status) {
		case DOWNLOAD_STARTED:
			Message standardMessage = handler.obtainMessage(status, task);
			standardMessage.sendToTarget();
			break;
		case DOWNLOAD_COMPLETED:
			Message completeMessage = handler.obtainMessage(status, task);
			completeMessage.sendToTarget();
			break;

		default:
			Message failMessage = handler.obtainMessage(status, task);
			failMessage.sendToTarget();
		}
	}

	/**
	 * His Singleton
	 *
	 * @return
	 */
	public static ImageDownloadManager getInstance() {
		return instance;
	}

	/**
	 * Recycle
	 *
	 * @param task
	 */
	final void recycle(FacebookImageTask task) {
		// Called on the main thread while download polls from other threads. The unbounded
		// LinkedBlockingQueue accepts every offer.
		taskPool.offer(task);
	}
}
