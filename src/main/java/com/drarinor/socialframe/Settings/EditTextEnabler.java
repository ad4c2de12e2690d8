/*
 * Keeps an EditText enabled only while the watched compound button is unchecked: checking it
 * disables the field, and unchecking enables it again.
 */
package com.drarinor.socialframe.Settings;

import android.widget.CompoundButton;
import android.widget.EditText;

final class EditTextEnabler implements CompoundButton.OnCheckedChangeListener {
    final EditText text;

    EditTextEnabler(EditText text) {
        this.text = text;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            text.setEnabled(false);
        } else {
            text.setEnabled(true);
        }
    }
}
