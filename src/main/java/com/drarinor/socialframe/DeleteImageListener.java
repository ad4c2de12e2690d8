/*
 * Confirmation-dialog click handler built by PhotoMenu. For a delete, it removes the file at the
 * display controller's current path, drops that entry from the controller, and then decodes
 * following photos until one can be shown or every remaining entry has been tried. While the list
 * changes, the activity's ready and active flags are held false. The controller's suspended flag
 * is forced off during that search and then put back. Every failure before the file is gone shows
 * the same error toast and leaves the list as it was.
 */
package com.drarinor.socialframe;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import logging.ErrorLogger;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import java.io.File;

/**
 * Mode 0 deletes the current photo and shows the next one; any other value only restarts the
 * dismiss timer.
 */
final class DeleteImageListener implements DialogInterface.OnClickListener 
{
	/**
	 * Fixed at construction and only read by the switch in onClick.
	 */
	public final int mode;
	final PhotoMenu owner;

	public DeleteImageListener(PhotoMenu photoMenu, int _mode) 
	{
		mode = _mode;
		owner = photoMenu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		switch(mode)
		{
			case 0:
			{
				try
				{
					// Restarted before any check, so the timer is reset on every outcome of a
					// delete, including the error toasts below.
					owner.activity.startDismissTimer();
					
					String path = owner.activity.displayController.getCurrentPath();
					// No current path means nothing is on screen, so there is nothing to delete.
					if (path == null)
					{
						Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.error_delete_image), Toast.LENGTH_LONG);
						return;
					}
					
					File file = new File(path);
					
					// Reduces to: the path is missing, is not a regular file, or is not writable.
					if (!file.exists() || (file.exists() && (!file.isFile() || !file.canWrite())))
					{
						Log.e("SocialFrame", "MainActivity::deleteImage() failed! : Something wrong! file doesn't exist, not file, or cannot write");
						Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.error_delete_image), Toast.LENGTH_LONG);
						return;
					}
					
					try
					{
						// For paths in the three saved-image folders, an empty file is created
						// before the delete, named by the path from Utility.removeFileExtension
						// plus ".tmp". If creating it fails, the error is ignored and the delete
						// still goes ahead.
						if (path.contains(PreferenceKeys.PATH_IMAGE_SAVE_TW) || path.contains(PreferenceKeys.PATH_IMAGE_SAVE_FB) || path.contains(PreferenceKeys.PATH_IMAGE_500PX))
						{
							String newPath = Utility.removeFileExtension(path) + ".tmp";
							
							File tmpFile = new File(newPath);
							
							try
							{			
								tmpFile.createNewFile();
							}
							catch (Exception e)
							{	
							}
						}
						
						// A file that stays is not taken out of the show.
						if (!file.delete())
						{
							Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.error_delete_image), Toast.LENGTH_LONG);
							return;
						}
					}
					catch (Exception ex) 
					{
						Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.error_delete_image), Toast.LENGTH_LONG);
						return;
					}
					
					{
						owner.activity.ready = false;
						owner.activity.active = false;
						
						owner.activity.displayController.deleteCurrentImage();

						// Reset so the retry loop below starts with a zero failure count.
						owner.activity.displayController.failedLoads = 0;

						// Read after deleteCurrentImage, so it counts only the remaining entries.
						// It caps the loop, for example 3 entries that all fail to decode give 3
						// attempts. A null or empty list still gets one attempt, since the loop is
						// a do-while.
						int photoPathsCount = 0;
						if(owner.activity.displayController.photoPaths != null)
							photoPathsCount = owner.activity.displayController.photoPaths.size();
						
						boolean wasSuspended = owner.activity.displayController.suspended;
						owner.activity.displayController.suspended = false;
						int attempts = 0;
						boolean done = false;
						do
						{
							String nextPhotoPath = owner.activity.displayController.nextPhoto();
							BitmapDrawable d = owner.activity.displayController.decodeBitmap(nextPhotoPath);
							if(d == null)
							{
								done = false;
							}
							else
							{
								owner.activity.displayController.show(d, owner.activity.active, owner.activity.sideFragmentMode, nextPhotoPath, true);
								done = true;
							}
							attempts++;
						}
						while(!done && attempts < photoPathsCount);
						
						// With 0 entries and one failed attempt, 1 >= 0 holds and the current path
						// is cleared, so no stale path points at the deleted file.
						if(!done && (attempts >= photoPathsCount)) 
						{
							owner.activity.displayController.clearCurrentPath();
						}
						
						owner.activity.displayController.suspended = wasSuspended;
						
						owner.activity.ready = true;
						owner.activity.active = true;
					}
				}
				catch (Exception ex) 
				{
					ErrorLogger.logError(ex, new StringBuilder("MainActivity::deleteImage() failed!: "), "SocialFrame");
				}
				break;
			}
			default:
			{
				try 
				{
					// Any mode other than 0 only restarts the timer, and any error from it is
					// dropped.
					owner.activity.startDismissTimer();
				}
				catch (Exception ex) 
				{
				}
				break;
			}
		}
    }
}
