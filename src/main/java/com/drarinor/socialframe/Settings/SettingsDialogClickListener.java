/*
 * Handles a button of a settings dialog chosen by mode: mode 0 dismisses the dialog, mode 1 does
 * nothing, and any other mode removes the Twitter account through the fragment's twitterManager.
 */
package com.drarinor.socialframe.Settings;

import android.content.DialogInterface;

final class SettingsDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    final SideFragmentSettings fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                break;
            case 1:
                break;
            default:
                // This call is outside any try, so an exception from it reaches the caller.
                this.fragment.twitterManager.removeTwitterAccount();
                break;
        }
    }

    public SettingsDialogClickListener(SideFragmentSettings fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
}
