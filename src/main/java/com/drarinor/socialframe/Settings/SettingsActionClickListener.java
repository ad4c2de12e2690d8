/*
 * Dispatches several schedule-settings actions by mode, each casting the stored target to a
 * different type. Mode 1 builds and shows the schedule help dialog and hands this instance on to
 * the dialog's close and link handlers. Mode 0, used by that link, opens the system display
 * settings, and mode 2 opens a web page in a viewer app. Other modes dismiss a Dialog target. Each
 * branch swallows its own exceptions, so a wrong target type or a missing activity leaves the
 * click without effect.
 */
package com.drarinor.socialframe.Settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.socialframefree.R;

final class SettingsActionClickListener implements View.OnClickListener {
    public final int mode;
    final Object target;

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                try {
                    // Mode 0 expects the instance built in mode 1, whose target is a
                    // SettingsActionClickListener wrapping a SettingsItemClickListener, so the
                    // fragment is two casts away.
                    SideFragmentSettings fragment = ((SettingsItemClickListener) ((SettingsActionClickListener) target).target)
                            .settingsFragment;
                    fragment.startActivity(new Intent(android.provider.Settings.ACTION_DISPLAY_SETTINGS));
                } catch (Exception ex) {
                }
                break;
            case 1:
                try {
                    Dialog scheduleHelpDialog = new Dialog(
                            ((SettingsItemClickListener) target).settingsFragment.mainActivity,
                            android.R.style.Theme_Holo_Dialog_MinWidth);
                    scheduleHelpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // requestWindowFeature has to come before setContentView; Android rejects
                    // feature requests once content has been added.
                    scheduleHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    scheduleHelpDialog.setContentView(R.layout.dialog_schedule_help);
                    scheduleHelpDialog.setCancelable(true);
                    TextView close = (TextView) scheduleHelpDialog.findViewById(R.id.dialog_close);
                    // Mode 1 of DismissClickListener just dismisses this dialog.
                    close.setOnClickListener(new DismissClickListener(this, scheduleHelpDialog, 1));
                    Button link = (Button) scheduleHelpDialog.findViewById(R.id.dialog_schedule_help_link);
                    // Passing this makes the new listener's target a SettingsActionClickListener,
                    // which is the shape mode 0 unwraps.
                    link.setOnClickListener(new SettingsActionClickListener(this, 0));
                    scheduleHelpDialog.show();
                } catch (Exception ex1) {
                }
                break;
            case 2:
                try {
                    SettingsItemClickListener item = (SettingsItemClickListener) target;
                    SideFragmentSettings fragment = item.settingsFragment;
                    Intent browse = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/questions/255627851219221/"));
                    fragment.startActivity(browse);
                } catch (Exception ex2) {
                }
                break;
            default:
                try {
                    ((Dialog) target).dismiss();
                } catch (Exception ex3) {
                }
                break;
        }
    }

    public SettingsActionClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
