/*
 * Binds each AlbumEntry in the owning AlbumActivity's items list to a grid cell, choosing the
 * layout, labels, checkbox and thumbnail by the entry's kind (0 to 4). Most branches paint the
 * three-state checkbox from checkState, using the small drawables on large screens. They then
 * attach a SyncToggleListener and a click listener, passing a different trailing number per row
 * kind. For kinds 1 to 4 the thumbnail comes first from a cached JPEG named by the entry id,
 * otherwise from a URL through the activity's showImage or queueImageLoad. An exception inside a
 * branch is only logged, so the view is still returned, possibly half filled.
 */
package com.drarinor.socialframe.Facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import logging.ErrorLogger;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframefree.R;

public final class AlbumThumbAdapter extends ArrayAdapter {

	/**
	 * Hands the activity's own items list to ArrayAdapter, so that list is what the adapter
	 * counts; getView also reads the same list directly by position.
	 */
	public AlbumThumbAdapter(AlbumActivity albumActivity, Context context) {
		super(context, R.layout.file_manager_thumb, albumActivity.items);
		this.albumActivity = albumActivity;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		AlbumEntry albumItem = albumActivity.items.get(position);
		// A recycled view is reused as it is, so only a null view gets a layout: photo rows (kind
		// 3) take the image layout, every other kind the thumb layout.
		if (view == null) {
			if (albumItem.kind == 3) {
				view = albumActivity.getLayoutInflater().inflate(R.layout.file_manager_image, null);
			} else {
				view = albumActivity.getLayoutInflater().inflate(R.layout.file_manager_thumb, null);
			}
		}
		// Kind 0 is a main-menu row as built by buildMainMenu, whose thumbUrl holds a user id
		// rather than a full URL.
		if (albumItem.kind == 0) {
			try {
				ImageView thumbImageView = view.findViewById(R.id.img_thumb);
				ImageView checkImageView = view.findViewById(R.id.img_checkbox);
				checkImageView.setVisibility(View.VISIBLE);
				String titleString = albumItem.title;
				TextView posTextView = view.findViewById(R.id.txt_folder);
				posTextView.setText(titleString);
				// The value "friends" marks a row with no usable checkbox and a bundled icon in
				// place of a profile picture.
				if (albumItem.thumbUrl != null && albumItem.thumbUrl.equals("friends")) {
					checkImageView.setEnabled(false);
					// This overrides the VISIBLE set just above.
					checkImageView.setVisibility(View.GONE);
					checkImageView.setClickable(false);
				} else {
					checkImageView.setEnabled(true);
					checkImageView.setVisibility(View.VISIBLE);
					checkImageView.setClickable(true);
				}
				// checkState 1 shows checked, 2 partly checked and any other value unchecked;
				// large screens use the _small variants of the same three drawables.
				if (!albumActivity.isLargeScreen) {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid);
					} else {
						checkImageView.setImageResource(R.drawable.check_off);
					}
				} else {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on_small);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid_small);
					} else {
						checkImageView.setImageResource(R.drawable.check_off_small);
					}
				}
				// The trailing number differs per kind: 1 here, 2 or 3 for kind 1, 4 for kind 2, 5
				// for kind 3 and 0 for kind 4.
				checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 1));
				if (albumItem.thumbUrl != null && albumItem.thumbUrl.equals("friends")) {
					thumbImageView.setImageResource(R.drawable.fb_friends);
				} else {
					albumActivity.showImage(thumbImageView, (new StringBuilder()).append("http://graph.facebook.com/").append(albumItem.thumbUrl).append("/picture?type=large").toString(), position == 0);
				}
				thumbImageView.setOnClickListener(new AlbumRowClickListener(this, position, 1));
			}
			catch (Exception exception) {
				ErrorLogger.log(exception, new StringBuilder("error: "), "ImageAdapter_folder");
			}
		} else if (albumItem.kind == 1) {
			try {
				ImageView thumbImageView = view.findViewById(R.id.img_thumb);
				ImageView checkImageView = view.findViewById(R.id.img_checkbox);
				checkImageView.setVisibility(View.VISIBLE);
				TextView posTextView = view.findViewById(R.id.txt_position);
				String shownPosition = posTextView.getText().toString();
				// txt_position remembers which position this recycled view last showed; if it
				// differs, the old thumbnail is cleared so it is not seen while the new one loads.
				// E.g. a view last at 5 reused for 12 compares "5" with "12" and is blanked;
				// reused for 5 again it keeps its picture.
				if (!(new StringBuilder(String.valueOf(position)))
						.toString().equals(shownPosition)) {
					thumbImageView.setImageDrawable(null);
				}
				String titleString = albumItem.title;
				posTextView = view.findViewById(R.id.txt_folder);
				posTextView.setText(titleString);
				posTextView = view.findViewById(R.id.txt_position);
				// Stores the new position so the next reuse of this view can make the comparison
				// above.
				posTextView.setText((new StringBuilder()).append(position).toString());
				if (!albumActivity.isLargeScreen) {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid);
					} else {
						checkImageView.setImageResource(R.drawable.check_off);
					}
				} else {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on_small);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid_small);
					} else {
						checkImageView.setImageResource(R.drawable.check_off_small);
					}
				}
				// Entries whose path contains tag_friend get toggle number 2, all others 3.
				if (albumActivity.items.get(position).path.contains("tag_friend")) {
					checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 2));
				} else {
					checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 3));
				}
				String localPath = PreferenceKeys.PATH_IMAGE_PROFILE_FB_LARGE;
				// Looks for PATH_IMAGE_PROFILE_FB_LARGE + id + ".jpg", e.g. id 777 means the file
				// 777.jpg under that folder; the same name is built again for decoding.
				if (Utility.isFileAvailable((new StringBuilder(String.valueOf(localPath))).append(String.valueOf(albumItem.id)).append(".jpg").toString())) {
					Bitmap bitmap = albumActivity
							.decodeFileWithRetry(
									(new StringBuilder(String.valueOf(localPath)))
											.append(String.valueOf(albumItem.id))
											.append(".jpg").toString());
					thumbImageView.setImageDrawable(new BitmapDrawable(
							albumActivity.getResources(),
							bitmap));
				} else {
					albumActivity.showImage(thumbImageView, (new StringBuilder()).append("http://graph.facebook.com/").append(albumItem.thumbUrl).append("/picture?type=large").toString(), position == 0);
				}
				// Unlike the other kinds, the picture tap goes to a FacebookClickListener and
				// carries no position.
				thumbImageView.setOnClickListener(new FacebookClickListener(this, 0));
			}
			catch (Exception exception1) {
				ErrorLogger.log(exception1, new StringBuilder("error: "), "getView_folder");
			}
		} else if (albumItem.kind == 2) {
			try {
				ImageView thumbImageView = view.findViewById(R.id.img_thumb);
				ImageView checkImageView = view.findViewById(R.id.img_checkbox);
				checkImageView.setVisibility(View.VISIBLE);
				TextView posTextView = view.findViewById(R.id.txt_position);
				String shownPosition = posTextView.getText().toString();
				if (!(new StringBuilder(String.valueOf(position)))
						.toString().equals(shownPosition)) {
					thumbImageView.setImageDrawable(null);
				}
				String titleString = albumItem.title;
				posTextView = view.findViewById(R.id.txt_folder);
				posTextView.setText(titleString);
				// Shows the photo count in brackets, e.g. count 37 gives "(37)".
				String imageCount = "(" + albumItem.count + ")";
				posTextView = view.findViewById(R.id.txt_count);
				posTextView.setText(imageCount);
				posTextView = view.findViewById(R.id.txt_position);
				posTextView.setText((new StringBuilder()).append(position).toString());
				if (!albumActivity.isLargeScreen) {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid);
					} else {
						checkImageView.setImageResource(R.drawable.check_off);
					}
				} else {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on_small);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid_small);
					} else {
						checkImageView.setImageResource(R.drawable.check_off_small);
					}
				}
				checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 4));
				String localPath = PreferenceKeys.PATH_IMAGE_PROFILE_FB_LARGE;
				if (Utility.isFileAvailable((new StringBuilder(String.valueOf(localPath))).append(String.valueOf(albumItem.id)).append(".jpg").toString())) {
					Bitmap bitmap = albumActivity
							.decodeFileWithRetry(
									(new StringBuilder(String.valueOf(localPath)))
											.append(String.valueOf(albumItem.id))
											.append(".jpg").toString());
					thumbImageView.setImageDrawable(new BitmapDrawable(
							albumActivity.getResources(),
							bitmap));
					// When the first row's picture is not cached this background step is skipped,
					// and only the position == 0 flag reaches showImage.
					if (position == 0) {
						// the first item also paints a tiny, stretched copy as the screen background
						bitmap = Utility.shrinkBitmap(bitmap, 10, 10, false, false);
						BitmapDrawable bitmapdrawable = new BitmapDrawable(albumActivity.getResources(), bitmap);
						View root = albumActivity.findViewById(R.id.file_root_layout);
						// The root view may be absent from the activity's layout, in which case
						// the background is left as it was.
						if (root != null) {
							root.setBackgroundDrawable(bitmapdrawable);
						}
					}
				} else {
					String thumbUrl = albumItem.thumbUrl;
					// A thumbUrl beginning with http (any case, after trimming) is fetched
					// directly; anything else, such as a cover photo id or null, blanks the view
					// and goes through queueImageLoad.
					if (thumbUrl != null && thumbUrl.toLowerCase().trim().startsWith("http")) {
						albumActivity.showImage(thumbImageView, albumItem.thumbUrl, position == 0);
					} else {
						thumbImageView.setImageDrawable(null);
						AlbumActivity.queueImageLoad(albumActivity, albumItem.thumbUrl, thumbImageView);
					}
				}
				thumbImageView.setOnClickListener(new AlbumRowClickListener(this, position, 2));
			}
			catch (Exception exception2) {
				ErrorLogger.log(exception2, new StringBuilder("error: "), "getView_folder");
			}
		} else if (albumItem.kind == 3) {
			try {
				ImageView thumbImageView = view.findViewById(R.id.img_thumb_f);
				ImageView checkImageView = view.findViewById(R.id.img_checkbox_f);
				TextView posTextView = view.findViewById(R.id.txt_position_f);
				TextView nameTextView = view.findViewById(R.id.txt_image_f);
				nameTextView.setVisibility(View.GONE);
				String shownPosition = posTextView.getText().toString();
				if (!(new StringBuilder(String.valueOf(position))).toString().equals(shownPosition)) {
					thumbImageView.setImageDrawable(null);
				}
				// Photos-of-you and tagged-friend listings hide the checkbox, and the block below
				// then sets neither a check icon nor a toggle listener for them.
				if ("photos_of_you".equals(albumActivity.currentPath)) {
					checkImageView.setVisibility(View.GONE);
				} else if (albumActivity.currentPath.contains("tag_friend")) {
					checkImageView.setVisibility(View.GONE);
				} else {
					checkImageView.setVisibility(View.VISIBLE);
				}
				posTextView = view.findViewById(R.id.txt_position_f);
				posTextView.setText((new StringBuilder()).append(position).toString());
				// Tapping the picture passes row number 3 for photos.
				thumbImageView.setOnClickListener(new AlbumRowClickListener(this, position, 3));
				if ("photos_of_you".equals(albumActivity.currentPath)) {
				} else if (!albumActivity.currentPath.contains("tag_friend")) {
					if (!albumActivity.isLargeScreen) {
						if (albumItem.checkState == 1) {
							checkImageView.setImageResource(R.drawable.check_on);
						} else if (albumItem.checkState == 2) {
							checkImageView.setImageResource(R.drawable.check_mid);
						} else {
							checkImageView.setImageResource(R.drawable.check_off);
						}
					} else {
						if (albumItem.checkState == 1) {
							checkImageView.setImageResource(R.drawable.check_on_small);
						} else if (albumItem.checkState == 2) {
							checkImageView.setImageResource(R.drawable.check_mid_small);
						} else {
							checkImageView.setImageResource(R.drawable.check_off_small);
						}
					}
					checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 5));
				}
				String localPath = PreferenceKeys.PATH_IMAGE_PROFILE_FB_LARGE;
				if (Utility.isFileAvailable((new StringBuilder(String.valueOf(localPath))).append(String.valueOf(albumItem.id)).append(".jpg").toString())) {
					Bitmap bitmap = albumActivity
							.decodeFileWithRetry(
									(new StringBuilder(String.valueOf(localPath)))
											.append(String.valueOf(albumItem.id))
											.append(".jpg").toString());
					thumbImageView.setImageDrawable(new BitmapDrawable(
							albumActivity.getResources(), bitmap));
					if (position == 0) {
						bitmap = Utility.shrinkBitmap(bitmap, 10, 10, false, false);
						BitmapDrawable bitmapdrawable = new BitmapDrawable(albumActivity.getResources(), bitmap);
						View root = albumActivity.findViewById(R.id.file_root_layout);
						if (root != null) {
							root.setBackgroundDrawable(bitmapdrawable);
						}
					}
				} else {
					// With no cached file, the thumbUrl picked in parsePhotos (the smallest image
					// whose longer side is at least 200) is loaded.
					albumActivity.showImage(thumbImageView, albumItem.thumbUrl, position == 0);
				}
			}
			catch (Exception exception3) {
				ErrorLogger.log(exception3, new StringBuilder("error: "), "getView_folder");
			}
		} else if (albumItem.kind == 4) {
			try {
				ImageView thumbImageView = view.findViewById(R.id.img_thumb_f);
				ImageView checkImageView = view.findViewById(R.id.img_checkbox_f);
				TextView posTextView = view.findViewById(R.id.txt_position_f);
				TextView nameTextView = view.findViewById(R.id.txt_image_f);
				nameTextView.setVisibility(View.GONE);
				checkImageView.setVisibility(View.VISIBLE);
				String shownPosition = posTextView.getText().toString();
				if (!(new StringBuilder(String.valueOf(position))).toString().equals(shownPosition)) {
					thumbImageView.setImageDrawable(null);
				}
				posTextView = view.findViewById(R.id.txt_position_f);
				posTextView.setText((new StringBuilder()).append(position).toString());
				thumbImageView.setOnClickListener(new AlbumRowClickListener(this, position, 0));
				if (!albumActivity.isLargeScreen) {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid);
					} else {
						checkImageView.setImageResource(R.drawable.check_off);
					}
				} else {
					if (albumItem.checkState == 1) {
						checkImageView.setImageResource(R.drawable.check_on_small);
					} else if (albumItem.checkState == 2) {
						checkImageView.setImageResource(R.drawable.check_mid_small);
					} else {
						checkImageView.setImageResource(R.drawable.check_off_small);
					}
				}
				checkImageView.setOnClickListener(new SyncToggleListener(this, position, checkImageView, 0));
				String localPath = PreferenceKeys.PATH_IMAGE_PROFILE_FB_LARGE;
				if (Utility.isFileAvailable((new StringBuilder(String.valueOf(localPath))).append(String.valueOf(albumItem.id)).append(".jpg").toString())) {
					Bitmap bitmap = albumActivity
							.decodeFileWithRetry(
									(new StringBuilder(String.valueOf(localPath)))
											.append(String.valueOf(albumItem.id))
											.append(".jpg").toString());
					thumbImageView.setImageDrawable(new BitmapDrawable(
							albumActivity.getResources(), bitmap));
					if (position == 0) {
						bitmap = Utility.shrinkBitmap(bitmap, 10, 10, false, false);
						BitmapDrawable bitmapdrawable = new BitmapDrawable(albumActivity.getResources(), bitmap);
						View root = albumActivity.findViewById(R.id.file_root_layout);
						if (root != null) {
							root.setBackgroundDrawable(bitmapdrawable);
						}
					}
				} else {
					albumActivity.showImage(thumbImageView, albumItem.thumbUrl, position == 0);
				}
			}
			catch (Exception exception4) {
				ErrorLogger.log(exception4, new StringBuilder("error: "), "getView_folder");
			}
		}
		// The view is returned even when a branch threw, and returned untouched for a kind outside
		// 0 to 4.
		return view;
	}

	/**
	 * Owning screen: supplies items, the inflater, isLargeScreen, currentPath, the image loaders
	 * and the root layout used for the background.
	 */
	final AlbumActivity albumActivity;
}
