/*
 * Dialog click handler that does nothing when clicked; the variant argument is not stored.
 */
package com.drarinor.socialframe.FileManager;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  public NoOpClickListener(int variant)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
