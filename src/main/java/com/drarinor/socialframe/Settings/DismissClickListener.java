/*
 * Closes the dialog it was built with when a view is clicked. Every mode branch calls dismiss and
 * swallows any exception it throws, so a failure to dismiss is silent.
 */
package com.drarinor.socialframe.Settings;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    final View.OnClickListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.mode) {
            case 0:
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                }
                break;
            case 1:
                try {
                    dialog.dismiss();
                } catch (Exception ex1) {
                }
                break;
            case 2:
                try {
                    dialog.dismiss();
                } catch (Exception ex2) {
                }
                break;
            default:
                try {
                    dialog.dismiss();
                } catch (Exception ex3) {
                }
                break;
        }
    }

    /**
     * onClick reads only the dialog; the mode selects among branches that all act alike, and the
     * stored click listener is not read by this class.
     */
    public DismissClickListener(View.OnClickListener onClickListener, Dialog dialog, int mode) {
        this.mode = mode;
        this.listener = onClickListener;
        this.dialog = dialog;
    }
}
