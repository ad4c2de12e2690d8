/*
 * Closes a dialog on click, with behavior set by the mode given at construction. Mode 0, the info
 * dialog's close button, restarts the activity's dismiss timer before dismissing and ignores any
 * exception; every other mode dismisses only a non-null dialog.
 */
package com.drarinor.socialframe;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener
{
    public final int mode;
    final PhotoMenu menu;
    final Dialog dialog;

    @Override
    public final void onClick(View view)
    {
        switch(mode)
        {
            case 0:
                try
                {
                    menu.activity.startDismissTimer();
                    dialog.dismiss();
                }
                catch(Exception exception) { }
                break;

            default:
                if(dialog != null)
                {
                    dialog.dismiss();
                }
                break;
        }
    }

    public DialogDismissListener(PhotoMenu photomenu, Dialog dialog, int mode)
    {
        this.mode = mode;
        menu = photomenu;
        this.dialog = dialog;
    }
}
