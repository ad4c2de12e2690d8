/*
 * Runnable that refreshes the activity's current adapter. Every action value takes the same path:
 * it calls notifyDataSetChanged and swallows any exception, such as the one thrown when the
 * adapter is null.
 */
package com.drarinor.socialframe.FileManager;

final class NotifyAdapterRunnable
  implements Runnable
{
  public final int action;
  final FileManagerThumbnailView activity;

  @Override
  public final void run()
  {
    switch (this.action) {
    case 0:
      try {
        this.activity.adapter.notifyDataSetChanged();
      } catch (Exception e) {
      }
      return;
    case 1:
      try {
        this.activity.adapter.notifyDataSetChanged();
      } catch (Exception e) {
      }
      return;
    default:
      try {
        this.activity.adapter.notifyDataSetChanged();
      } catch (Exception e) {
      }
      return;
    }
  }

  public NotifyAdapterRunnable(FileManagerThumbnailView activity, int action)
  {
    this.action = action;
    this.activity = activity;
  }
}
