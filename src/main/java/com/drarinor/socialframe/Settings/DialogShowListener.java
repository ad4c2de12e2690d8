/*
 * Gives an AlertDialog a translucent gray backdrop at the moment it is shown. The listener clears
 * the backgrounds under the window's decor view, then sets the decor view's own background from a
 * color resource; both mode branches run the same steps.
 */
package com.drarinor.socialframe.Settings;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.prefs.Utility;
import com.drarinor.socialframefree.R;

final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int mode;

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                // The cast needs the listener to be attached to an AlertDialog, and nothing here
                // catches a failed cast.
                AlertDialog dialog = (AlertDialog) dialogInterface;
                // The color is set after the clearing call, so the decor view ends with this
                // background whatever clearBackgrounds removes.
                Utility.clearBackgrounds(dialog.getWindow().getDecorView());
                dialog.getWindow().getDecorView()
                        .setBackgroundResource(R.color.translucent_heavierGray);
                break;
            default:
                AlertDialog dialog1 = (AlertDialog) dialogInterface;
                Utility.clearBackgrounds(dialog1.getWindow().getDecorView());
                dialog1.getWindow().getDecorView()
                        .setBackgroundResource(R.color.translucent_heavierGray);
                break;
        }
    }

    public DialogShowListener(int mode) {
        this.mode = mode;
    }
}
