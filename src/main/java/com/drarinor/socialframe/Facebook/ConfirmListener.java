/*
 * Dialog button listener that stores its owner but does nothing on click, so the button only
 * dismisses the dialog; the int argument is discarded.
 */
package com.drarinor.socialframe.Facebook;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {

    final Object owner;

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int i) {
    }

    public ConfirmListener(Object owner, int ignored) {
        this.owner = owner;
    }
}
