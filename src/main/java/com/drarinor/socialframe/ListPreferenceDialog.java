/*
 * A list preference whose dialog is restyled whenever getDialog returns one: backgrounds in the
 * decor view tree are cleared through Utility, then the decor view gets a translucent gray
 * background. showDialog calls getDialog straight after opening, so the style applies as soon as
 * the dialog appears.
 */
package com.drarinor.socialframe;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;

import app.prefs.Utility;
import com.drarinor.socialframefree.R;

public class ListPreferenceDialog extends ListPreference {
	
    @Override
    protected final void showDialog(Bundle state) {

        super.showDialog(state);
        // Called only for its restyling side effect; the returned dialog is ignored.
        getDialog();
        
    }

    @Override
    public final Dialog getDialog() {       

    	Dialog dialog = super.getDialog();
    	// The base class returns null when no dialog is showing; then nothing is styled and null
    	// is returned.
    	if (dialog != null) {
        	Utility.clearBackgrounds(dialog.getWindow().getDecorView());
        	dialog.getWindow().getDecorView().setBackgroundResource(R.color.translucent_heavierGray);
    	}
    	
        return dialog;
    }

    public ListPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
}
