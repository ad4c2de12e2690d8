/*
 * Turns Graph API JSON pages into AlbumEntry lists for the album browser, and the instance methods
 * also record each listed entry's path in the shared AlbumPaths. The page parsers read the "data"
 * array, give entries a path of parentPath/id and, apart from parseAlbumIds, a kind (2 album, 3
 * photo). buildMainMenu adds the two fixed kind 0 rows. A page that cannot be read returns null
 * instead of a list. parseNextCursor supplies the after cursor for requesting the next page, and
 * the static methods touch neither the activity nor AlbumPaths.
 */
package com.drarinor.socialframe.Facebook;

import android.app.Activity;

import com.drarinor.socialframefree.R;

import java.util.ArrayList;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

final class FacebookJsonParser {
	/**
	 * Shared with the caller; parseAlbums, buildMainMenu and parsePhotos each replace one of its
	 * arrays on every call.
	 */
	private AlbumPaths paths;
	/**
	 * Used only to read localized titles for the main menu rows.
	 */
	private Activity activity;
	
	public FacebookJsonParser(Activity activity, AlbumPaths albumPaths) {
		this.activity = activity;
		this.paths = albumPaths;
	}

	/**
	 * Keeps only id and count, dropping entries whose count is not above zero; a missing or
	 * non-numeric count leaves count as AlbumEntry starts it. Any failure reading data returns
	 * null, so callers must tell null apart from an empty list.
	 */
	protected static ArrayList parseAlbumIds(JSONObject json) {
		ArrayList albums = new ArrayList();
		try {
			JSONArray list = json.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				AlbumEntry a = new AlbumEntry();
				JSONObject obj = list.getJSONObject(i);
				a.id = obj.getString("id");
				try {
					a.count = obj.getInt("count");
				} catch (Exception e) {}
				if (a.count > 0) {
					albums.add(a);
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e, new StringBuilder("error: "), "renderAlbum");
			albums = null;
		}
		return albums;
	}
	
	/**
	 * Builds kind 2 album entries, e.g. parentPath me and id 123 give path me/123. Cover photo id
	 * and count are optional, but a missing id or name throws and the whole call returns null.
	 */
	protected final ArrayList parseAlbums(JSONObject json, String parentPath) {
		ArrayList albums = new ArrayList();
		try {
			JSONArray list = json.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				AlbumEntry a = new AlbumEntry();
				JSONObject obj = list.getJSONObject(i);
				a.id = obj.getString("id");
				a.kind = 2;
				try {
					a.thumbUrl = obj.getJSONObject("cover_photo").getString("id");
				} catch (Exception e) {}
				try {
					a.count = obj.getInt("count");
				} catch (Exception e) {}
				a.path = parentPath + "/" + a.id;
				a.title = obj.getString("name");
				if (a.count > 0) {
					albums.add(a);
				}
			}
			
			// Built after filtering, so albumPaths[i] matches the i-th returned album; if the loop
			// throws first, albumPaths keeps its earlier contents.
			paths.albumPaths = new String[albums.size()];
			for (int i = 0; i < albums.size(); i++) {
				paths.albumPaths[i] = ((AlbumEntry) albums.get(i)).path;
			}
		} catch (Exception e) {
			ErrorLogger.log(e, new StringBuilder("error: "), "renderAlbum");
			albums = null;
		}

		return albums;
	}
	
	/**
	 * Returns two fixed kind 0 rows whose thumbUrl is the user id, which the adapter turns into a
	 * profile-picture address.
	 */
	protected final ArrayList buildMainMenu(String userId) {
		ArrayList mainMenu = new ArrayList();
		// Allocated before the try, so a failure leaves mainPaths with null slots while the method
		// returns null.
		paths.mainPaths = new String[2];
		try {
			AlbumEntry photosOfYou = new AlbumEntry();
			photosOfYou.thumbUrl = userId;
			photosOfYou.kind = 0;
			photosOfYou.path = "photos_of_you";
			photosOfYou.title = activity.getResources().getString(R.string.photos_of_you);
			paths.mainPaths[0] = photosOfYou.path;
			mainMenu.add(photosOfYou);
			AlbumEntry myAlbums = new AlbumEntry();
			myAlbums.thumbUrl = userId;
			myAlbums.kind = 0;
			myAlbums.path = "me";
			myAlbums.title = activity.getResources().getString(R.string.me) + " "
					+ activity.getResources().getString(R.string.fb_album);
			paths.mainPaths[1] = myAlbums.path;
			mainMenu.add(myAlbums);
		} catch (Exception e) {
			ErrorLogger.log(e, new StringBuilder("error: "), "renderMain");
			mainMenu = null;
		}

		return mainMenu;
	}

	/**
	 * Unlike parseAlbums nothing is filtered here, so photoPaths is sized to the whole data array
	 * and its indexes match the returned list.
	 */
	protected final ArrayList parsePhotos(JSONObject json, String parentPath) {
		ArrayList photos = new ArrayList();

		try {
			JSONArray list = json.getJSONArray("data");
			paths.photoPaths = new String[list.length()];
			for (int i = 0; i < list.length(); i++) {
				AlbumEntry a = new AlbumEntry();
				JSONObject obj = list.getJSONObject(i);
				a.id = obj.getString("id");
				a.kind = 3;
				a.path = parentPath + "/" + a.id;
				a.title = "";
				paths.photoPaths[i] = a.path;
				try {
					// thumbnail: smallest image whose longer side is at least 200; large: the biggest one
					JSONArray images = obj.getJSONArray("images");
					// E.g. images of 720x480, 320x213 and 130x87 have longer sides 720, 320 and
					// 130: 320 becomes the thumbnail, 720 the large one, and 130 is skipped. On
					// ties the later image wins because of <= and >=; with no side of 200 or more,
					// thumbUrl stays unset.
					int min = 99999;
					int max = 0;
					for (int m = 0; m < images.length(); m++) {
						JSONObject img = images.getJSONObject(m);
						int h = img.getInt("height");
						int w = img.getInt("width");
						if (h < w)
							h = w;
						String url = img.getString("source");
						if (url != null && !url.equals("")) {
							if (h <= min && h >= 200) {
								min = h;
								a.thumbUrl = url;
							}
							if (h >= max) {
								max = h;
								a.largeUrl = url;
							}
						}
					}
				} catch (Exception e) {
				}

				// A bad or missing images array is ignored, so the photo is still listed with
				// whatever URLs were found before it failed.
				photos.add(a);
			}
		} catch (Exception e) {
			// If the loop stops part way, photoPaths is left partly filled while null is returned.
			ErrorLogger.log(e, new StringBuilder("error: "), "renderPicture");
			photos = null;
		}
		return photos;
	}
	
	/**
	 * Same parsing and image choice as parsePhotos, but static and leaves photoPaths untouched.
	 */
	protected static ArrayList parsePhotosOfYou(JSONObject json,
			String parentPath) {
		ArrayList photos = new ArrayList();

		try {
			JSONArray list = json.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				AlbumEntry a = new AlbumEntry();
				JSONObject obj = list.getJSONObject(i);
				a.id = obj.getString("id");
				a.kind = 3;
				a.path = parentPath + "/" + a.id;
				a.title = "";
				try {
					JSONArray images = obj.getJSONArray("images");
					int min = 99999;
					int max = 0;
					for (int m = 0; m < images.length(); m++) {
						JSONObject img = images.getJSONObject(m);
						int h = img.getInt("height");
						int w = img.getInt("width");
						if (h < w)
							h = w;
						String url = img.getString("source");
						if (url != null && !url.equals("")) {
							if (h <= min && h >= 200) {
								min = h;
								a.thumbUrl = url;
							}
							if (h >= max) {
								max = h;
								a.largeUrl = url;
							}
						}
					}
				} catch (Exception e) {
				}

				photos.add(a);
			}
		} catch (Exception e) {
			ErrorLogger.log(e, new StringBuilder("error: "), "renderPhotoOfYou");
			photos = null;
		}
		return photos;
	}

	/**
	 * Returns paging.cursors.after only when the page has a next link; a missing paging object or
	 * cursor also ends in null, so null stands for no further page.
	 */
	protected static String parseNextCursor(JSONObject object) {
		try {
			JSONObject paging = object.getJSONObject("paging");
			if (paging != null && paging.has("next")) {
				JSONObject cursor = paging.getJSONObject("cursors");
				return cursor.getString("after");
			}
		} catch (Exception e) {
		}
		return null;
	}

}
