/*
 * Restyles an AlertDialog as it appears: Utility.clearBackgrounds runs on the window's decor view
 * first, then the decor view gets the heavier translucent gray.
 */
package com.drarinor.socialframe.RSS;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.prefs.Utility;
import com.drarinor.socialframefree.R;

// Listener: show handler for RSS feed dialogs
final class DialogShowListener implements DialogInterface.OnShowListener {
    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        final AlertDialog alertDialog = (AlertDialog)dialogInterface;
        Utility.clearBackgrounds(alertDialog.getWindow().getDecorView());
        // This runs after the clear so that the gray is the last background set on the decor view.
        alertDialog.getWindow().getDecorView().setBackgroundResource(R.color.translucent_heavierGray);
    }
}
