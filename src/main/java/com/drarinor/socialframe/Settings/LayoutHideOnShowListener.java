/*
 * When the dialog appears, records the picker layout's current height on the settings fragment and
 * then hides the layout, so the fragment keeps the height after the layout is gone.
 */
package com.drarinor.socialframe.Settings;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

final class LayoutHideOnShowListener
  implements DialogInterface.OnShowListener
{
  final SettingsItemClickListener parentListener;
  final LinearLayout layout;
  
  LayoutHideOnShowListener(SettingsItemClickListener parentListener, LinearLayout layout)
  {
    this.parentListener = parentListener;
    this.layout = layout;
  }
  
  @Override
  public final void onShow(DialogInterface dialogInterface)
  {
    // Remember the picker height before hiding it
    this.parentListener.settingsFragment.pickerLayoutHeight = this.layout.getHeight();
    this.layout.setVisibility(View.GONE);
  }
}
