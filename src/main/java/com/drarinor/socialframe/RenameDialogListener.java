/*
 * Handles the rename dialog's confirm button. The target path is built as prefix plus typed name
 * plus extension, and the file at the controller's current path is renamed to it. The new path is
 * then stored with replaceCurrentPath, the dialog is dismissed and the file-name label is updated.
 * Empty input, an existing target and a failed rename each show a toast and keep the dialog open.
 * An unchanged name closes the dialog without touching the file.
 */
package com.drarinor.socialframe;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import java.io.File;

final class RenameDialogListener implements View.OnClickListener 
{
	final PhotoMenu owner;
	final EditText editText;
	final String previousName;
	final Dialog dialog;
	final String prefix;
	final String extension;
	final TextView textViewFileName;

	RenameDialogListener(PhotoMenu menu, EditText editText, String previousName, Dialog dialog, String prefix, String extension, TextView textViewFileName) 
	{
		owner = menu;
		this.editText = editText;
		this.previousName = previousName;
		this.dialog = dialog;
		this.prefix = prefix;
		this.extension = extension;
		this.textViewFileName = textViewFileName;
	}

	@Override
	public void onClick(View view)
	{
		try 
		{
			String fileName = editText.getText().toString();
			if(fileName == null || fileName.equals(""))
			{
				Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.rss_export_empty), Toast.LENGTH_LONG);
				return;
			}
			else if(fileName.equals(previousName))
			{
				if (dialog != null)
					dialog.dismiss();
				return;
			}
			
			// For example, prefix "a/", name "b" and extension ".jpg" give "a/b.jpg".
			String currentPath = prefix + fileName + extension;
			File newFile = new File(currentPath);
			if(newFile.exists())
			{
				Utility.showPinkToast(owner.activity, owner.activity.getResources().getString(R.string.error_filename_exists), Toast.LENGTH_LONG);
				return;
			}
			
			File file = new File(owner.activity.displayController.getCurrentPath());
			// A failed rename keeps the old name everywhere; the dialog stays open.
			if(!file.renameTo(newFile))
			{
				Utility.showPinkToast(owner.activity, "Error", Toast.LENGTH_LONG);
				return;
			}
			
			// replaceCurrentPath has not run yet, so this is still the old path, and the ".tmp"
			// file is named after the old name.
			String origPath = owner.activity.displayController.getCurrentPath();
			
			if (origPath.contains(PreferenceKeys.PATH_IMAGE_SAVE_TW) || origPath.contains(PreferenceKeys.PATH_IMAGE_SAVE_FB) || origPath.contains(PreferenceKeys.PATH_IMAGE_500PX))
			{
				origPath = Utility.removeFileExtension(origPath) + ".tmp";
				
				File tmpFile = new File(origPath);
				
				try
				{
					tmpFile.createNewFile();
				}
				catch (Exception e)
				{
				}
			}
			
			// Runs only after renameTo succeeded, so the controller's path and the file on disk
			// agree.
			owner.activity.displayController.replaceCurrentPath(currentPath);
			if (dialog != null)
				dialog.dismiss();
			
			if(textViewFileName != null)
				textViewFileName.setText(currentPath);
		} 
		catch (Exception ex) 
		{
			 Utility.showPinkToast(owner.activity, "Error", Toast.LENGTH_LONG);
		}
	}
}
