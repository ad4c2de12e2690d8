/*
 * View click listener that dismisses the Dialog it was given and ignores any exception thrown by
 * dismiss.
 */
package com.drarinor.socialframe.Facebook;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final Dialog dialog;

    DismissClickListener(Dialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(final View view) {
        try {
            dialog.dismiss();
        }
        catch (Exception e) {

        }
    }
}
