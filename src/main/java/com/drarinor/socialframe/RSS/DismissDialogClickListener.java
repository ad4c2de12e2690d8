/*
 * Closes the dialog it was built with when the bound view is clicked; owner and mode are only
 * stored.
 */
package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    public final int mode;
    final Object owner;
    final Dialog dialog;

    @Override
    public final void onClick(final View view) {
        final int mode = this.mode;
        final Dialog dialog = this.dialog;
        // Every mode, whether 0, 1 or any other value, ends in dialog.dismiss(), so mode does not
        // change the result.
        switch (mode) {
            default: {
                dialog.dismiss();
                return;
            }
            case 1: {
                dialog.dismiss();
                return;
            }
            case 0: {
                dialog.dismiss();
            }
        }
    }

    public DismissDialogClickListener(final Object owner, final Dialog dialog, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.dialog = dialog;
    }
}
