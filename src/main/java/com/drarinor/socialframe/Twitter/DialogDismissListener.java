/*
 * Click listener that dismisses the dialog it was given at construction whenever its view is
 * clicked.
 */
package com.drarinor.socialframe.Twitter;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
