package com.drarinor.socialframe.imageDownload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DownloadMessageHandler extends Handler {

	final ImageDownloadManager manager;

	DownloadMessageHandler(ImageDownloadManager manager, Looper mainLooper) {
		super(mainLooper);
		this.manager = manager;
	}

	/**
	 * Handles the task states
	 *
	 * <li>Download Started and Download Completed - recycle the task
	 * <li>Download Failed - nothing to do
	 *
	 */
	@Override
	public final void handleMessage(Message message) {
		// obj is the task that sendState passed to obtainMessage, and what is its status. This
		// runs on the main thread.
		FacebookImageTask task = (FacebookImageTask) message.obj;
		switch (message.what) {
		// STARTED and COMPLETED both put the task back in the shared pool.
		case ImageDownloadManager.DOWNLOAD_STARTED:
			manager.recycle(task);
			break;

		case ImageDownloadManager.DOWNLOAD_COMPLETED:
			manager.recycle(task);
			break;

		case ImageDownloadManager.DOWNLOAD_FAILED:
			break;
		// Unknown codes go to Handler's default, which does nothing.
		default:
			super.handleMessage(message);
		}
	}
}
