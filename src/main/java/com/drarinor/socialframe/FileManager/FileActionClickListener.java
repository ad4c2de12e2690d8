/*
 * Dialog button handler that runs a FileOperationTask on the stored path and item when clicked.
 * Action 0 starts the task in mode 1, and any other action value starts it in mode 0. The index of
 * the clicked button is ignored.
 */
package com.drarinor.socialframe.FileManager;

import android.content.DialogInterface;

final class FileActionClickListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  final FileManagerThumbnailView activity;
  final String path;
  final FileItem item;

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    switch (this.action) {
    case 0:
      new FileOperationTask(this.activity, 1).execute(this.path, this.item);
      return;
    default:
      new FileOperationTask(this.activity, 0).execute(this.path, this.item);
      return;
    }
  }

  public FileActionClickListener(FileManagerThumbnailView activity, String path, FileItem item, int action)
  {
    this.action = action;
    this.activity = activity;
    this.path = path;
    this.item = item;
  }
}
