/*
 * Runnable that acts on the activity held by a StorageScanThread. Action 0 builds a new
 * FileManagerAdapter over whatever list mainDirList holds when it runs and binds it to the grid,
 * so the grid picks up a list that was replaced. Any other action dims the system bars to
 * low-profile through the root layout.
 */
package com.drarinor.socialframe.FileManager;

import android.view.View;

import com.drarinor.socialframefree.R;

import logging.ErrorLogger;

final class UiActionRunnable
  implements Runnable
{
  public final int action;
  final StorageScanThread owner;

  @Override
  public final void run()
  {
    switch (this.action) {
    case 0:
      try
      {
        FileManagerThumbnailView activity = this.owner.view;
        activity.adapter = new FileManagerAdapter(activity, activity, activity.mainDirList);
        activity.gridView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
      }
      catch (Exception e)
      {
        ErrorLogger.logError(e, new StringBuilder("error: "), "FileManager");
      }
      return;
    default:
      try {
        View rootView = this.owner.view.findViewById(R.id.file_root_layout);
        if (rootView != null)
          rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      }
      catch (Exception e)
      {
      }
      return;
    }
  }

  public UiActionRunnable(StorageScanThread owner, int action)
  {
    this.action = action;
    this.owner = owner;
  }
}
