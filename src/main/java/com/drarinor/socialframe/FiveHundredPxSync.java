/*
 * Runs one 500px refresh on its own thread: it reads the photo list, downloads only the photos not
 * yet on disk, writes their records, adds each one to the slideshow under the activity's lock, and
 * then removes the records the list no longer names. Any failure ends the run in a single catch
 * that logs it, so a failed list request deletes nothing.
 */
package com.drarinor.socialframe;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;
import com.drarinor.socialframe.Settings.SideFragmentSettingHelper;
import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The 500px sync (MainActivity.requestRefresh(2)). Asks the photo service for its popular photos,
 * as many as pref_sm_500px chooses, and saves each under PATH_IMAGE_500PX as the .ellev record
 * that ImageStore.loadEncryptedFile reads: the image bytes, then title, description, the
 * photographer's name and user name. Each new photo joins the running slideshow; records of
 * photos no longer listed are removed.
 */
final class FiveHundredPxSync extends Thread {
	/**
	 * The count is appended as the rpp value, so a count of 20 gives "...&rpp=20".
	 */
	static final String PHOTOS_URL = "https://api.500px.com/v1/photos?feature=popular&image_size=4&rpp=";
	final MainActivity activity;

	FiveHundredPxSync(MainActivity activity) {
		super("FiveHundredPxSync");
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// The stored choice is mapped to a photo count by SideFragmentSettingHelper. If
			// nothing is stored, "4" is used as the choice.
			int count = SideFragmentSettingHelper.toSyncPhotoCount(Utility.getPreferenceString(activity, "pref_sm_500px", "4"));
			// If the list download returns null, new String throws here, the catch below logs it,
			// and no records are deleted.
			JSONArray photos = new JSONObject(new String(ImageStore.downloadBytes(PHOTOS_URL + count), "UTF-8")).getJSONArray("photos");
			ArrayList<String> listed = new ArrayList<String>();
			// The loop is capped by the requested count even if the service returns more photos.
			for (int i = 0; i < photos.length() && i < count; i++) {
				JSONObject photo = photos.getJSONObject(i);
				// A photo with id 123 is stored at PATH_IMAGE_500PX + "123.ellev".
				String path = PreferenceKeys.PATH_IMAGE_500PX + photo.getLong("id") + ".ellev";
				// The path is added before the skip checks, so photos already saved stay in the
				// list and survive the cleanup.
				listed.add(path);
				// A photo saved before, or deleted by the user (its .tmp marker), is not fetched again.
				if (Utility.isFileAvailable(path))
					continue;
				byte[] data = ImageStore.downloadBytes(photo.getString("image_url"));
				// A failed image download is skipped and no file is written for it.
				if (data == null)
					continue;
				JSONObject user = photo.getJSONObject("user");
				saveRecord(data, text(photo, "name"), text(photo, "description"), text(user, "fullname"), text(user, "username"), path);
				// The slideshow list is changed from this worker thread, so the change is made
				// under the activity's lock.
				synchronized (activity) {
					// The new photo appears in the running slideshow right away, without a full
					// reload.
					activity.displayController.addPhotoAtRandom(path);
				}
			}
			// The older records give way to the ones listed now.
			File[] saved = new File(PreferenceKeys.PATH_IMAGE_500PX).listFiles();
			for (int i = 0; saved != null && i < saved.length; i++) {
				// Only files that isEllevFile accepts are removed, so the .tmp markers of deleted
				// photos stay and keep blocking new downloads.
				if (Utility.isEllevFile(saved[i].getPath()) && !listed.contains(saved[i].getPath()))
					saved[i].delete();
			}
		} catch (Exception e) {
			ErrorLogger.logError(e, new StringBuilder("500px sync error:"), "FiveHundredPxSync");
		}
	}

	/** A JSON text, "" when missing or null. */
	private static String text(JSONObject o, String key) {
		// isNull is true both for a missing key and for a JSON null, so neither one becomes the
		// text "null".
		return o.isNull(key) ? "" : o.optString(key);
	}

	/** Writes the record in the order EncryptedRecordReader.readRecord reads it. */
	private static void saveRecord(byte[] data, String title, String description, String name, String userName, String path) throws Exception {
		// This creates the folder on the first run; mkdirs does nothing if the folder already
		// exists.
		new File(path).getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
		try {
			out.writeObject(data);
			out.writeObject(title);
			out.writeObject(description);
			out.writeObject(name);
			out.writeObject(userName);
			out.flush();
		} finally {
			// The stream is closed even when a write throws, and the exception then reaches run's
			// catch.
			out.close();
		}
	}
}
