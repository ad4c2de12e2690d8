/*
 * Turns popup menu picks on file manager thumbnails into actions. Delete never acts straight away:
 * it opens a confirmation dialog whose OK button hands the work to FileActionClickListener. Rotate
 * writes the EXIF rotation, drops the cached thumbnail and redraws the grid. Share and edit start
 * chooser activities with a file URI. The result tells PopupMenu whether the pick was consumed.
 */
package com.drarinor.socialframe.FileManager;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import com.drarinor.socialframefree.R;

import java.io.File;

/**
 * Handles popup menu picks. Mode 0 expects a ThumbLongClickListener target, using item ids 0 to 4
 * as ThumbLongClickListener adds them. Any other mode expects a FileMenuListener target, using ids
 * 0 and 1. A target of the wrong type makes the cast throw.
 */
final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final boolean onMenuItemClick(MenuItem item) {
        // Stays false for any id that no branch handles.
        boolean shouldReturn = false;
        switch (mode) {
        default:
            if (item.getItemId() == 0) {
                // Item 0 is the title row. Picking it only consumes the click.
                shouldReturn = true;
            }
            else if (item.getItemId() == 1) {
                // In this mode target must be a FileMenuListener, which carries the label and item
                // for the delete action.
                FileMenuListener fileMenuListener = (FileMenuListener) target;
                // FileManagerThumbnailView is used as the Context for the dialog and its
                // resources.
                FileManagerThumbnailView view = fileMenuListener.adapter.view;
                    shouldReturn = true;
                    // Nothing is deleted until OK is pressed. FileActionClickListener gets mode 1
                    // here for the label entry, and mode 0 below for a single image.
                    new AlertDialog.Builder(view)
                        .setTitle(view.getResources().getString(R.string.dialog_delete_title))
                        .setMessage(view.getResources().getString(R.string.dialog_delete_message))
                        .setNegativeButton(android.R.string.cancel, new NoOpClickListener(2))
                        .setPositiveButton(android.R.string.ok, new FileActionClickListener(view, fileMenuListener.label, fileMenuListener.item, 1)).create().show();
            }
            break;
        case 0:
            // The cast happens before the id is checked, so in mode 0 a wrong target type throws
            // even for the title row.
            ThumbLongClickListener thumbLongClickListener = (ThumbLongClickListener)target;
            switch (item.getItemId()) {
            default:
                break;

            // The title row: the click is consumed and nothing else happens.
            case 0:
                shouldReturn = true;
                break;

            case 1:
                // Deletes a single image. The path goes to FileActionClickListener only once OK is
                // pressed.
                FileManagerThumbnailView view = thumbLongClickListener.owner.view;
                    shouldReturn = true;
                    new AlertDialog.Builder(view)
                        .setTitle(view.getResources().getString(R.string.dialog_delete_title))
                        .setMessage(view.getResources().getString(R.string.dialog_delete_message))
                        .setNegativeButton(android.R.string.cancel, new NoOpClickListener(0))
                        .setPositiveButton(android.R.string.ok, new FileActionClickListener(view, thumbLongClickListener.path, thumbLongClickListener.item, 0)).create().show();
                break;

            case 2:
                shouldReturn = true;
                FileManagerThumbnailView rotateView;
                // On success, the explorer cache file for this image is deleted so the old
                // thumbnail is not reused. Its name is the path with every non-alphanumeric run
                // removed, so "/sdcard/DCIM/a_1.jpg" maps to the cache path plus
                // "sdcardDCIMa1jpg". On failure, the image-too-large toast is shown.
                if (Utility.setExifRotation(thumbLongClickListener.path)) {
                    // The cache file is deleted only after the rotation succeeded.
                    rotateView = thumbLongClickListener.owner.view;
                    String cachePath = PreferenceKeys.PATH_FILE_EXPLORER_CACHE
                            + thumbLongClickListener.path.replaceAll("[^a-zA-Z0-9]+", "");
                    File file = new File(cachePath);
                    // A missing cache file is fine, since the thumbnail is then built fresh
                    // anyway.
                    if (file.exists())
                        file.delete();
                    // NotifyAdapterRunnable redraws the grid, so the rotated thumbnail is rebuilt.
                    rotateView.runOnUiThread(new NotifyAdapterRunnable(rotateView, 0));
                }
                else {
                    rotateView = thumbLongClickListener.owner.view;
                    Utility
                        .showPinkToast(rotateView, rotateView.getResources().getString(R.string.error_rotate_image_large), Toast.LENGTH_LONG);
                }
                break;

            case 3:
                shouldReturn = true;
                FileManagerThumbnailView shareView = thumbLongClickListener.owner.view;
                Intent intent = new Intent();
                // ACTION_SEND carries the image in EXTRA_STREAM, so any app that takes a shared
                // image can receive it.
                intent.setAction("android.intent.action.SEND");

                File localFile = new File(thumbLongClickListener.path);
                // The MIME type comes from the file itself, so the chooser only lists apps that
                // accept that image type.
                String imgType = Utility.getImageMimeType(localFile);
                intent.setType(imgType);

                Uri uri = Uri.fromFile(localFile);
                intent.putExtra("android.intent.extra.STREAM", uri);

                // Only ActivityNotFoundException is caught; a missing chooser target shows the
                // share-error toast.
                try {
                    // createChooser makes the system show the app picker each time instead of
                    // reusing a default app.
                    shareView.startActivity(Intent.createChooser(intent, shareView.getText(R.string.sendImage)));
                }
                catch (ActivityNotFoundException exception) {
                    Utility.showPinkToast(shareView, shareView.getResources().getString(R.string.error_share_image), Toast.LENGTH_LONG);

                }
                break;

            case 4:
                shouldReturn = true;
                FileManagerThumbnailView editView = thumbLongClickListener.owner.view;
                Intent editIntent = new Intent();
                editIntent.setAction("android.intent.action.EDIT");
                File editFile = new File(thumbLongClickListener.path);
                editIntent.setDataAndType(Uri.fromFile(editFile), "image/*");
                // The chooser title is a fixed English string, not a resource.
                editView.startActivity(Intent.createChooser(editIntent, "Edit Image"));
                break;
            }
            break;
        }
        // true tells PopupMenu the pick was handled. Unknown ids in mode 0 return false.
        return shouldReturn;
    }

    /**
     * Chooses the cast of target and the set of item ids used in onMenuItemClick.
     */
    public final int mode;
    /**
     * Held as a long-click listener, because the popup is opened from a long click.
     * onMenuItemClick casts it to the real type.
     */
    final View.OnLongClickListener target;

    public PopupMenuItemListener(View.OnLongClickListener listener, int mode) {
        this.mode = mode;
        target = listener;
    }
}
