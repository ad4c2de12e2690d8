/*
 * Restyles an AlertDialog when it appears. Utility.clearBackgrounds runs on the window's decor
 * view, which then gets the translucent heavier-gray color resource. Both branches of the mode
 * switch do the same thing.
 */
package com.drarinor.socialframe;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;

final class DialogShowListener implements DialogInterface.OnShowListener
{
	final Object target;
	public final int mode;

	public DialogShowListener(Object target, int _mode)
	{
		mode = _mode;
		this.target = target;
	}

	@Override
	public void onShow(DialogInterface dialog) 
    {
		switch(mode)
		{
		case 0:
		{
			// The dialog must be an AlertDialog, or the cast throws ClassCastException.
			AlertDialog d = (AlertDialog)dialog;
			Utility.clearBackgrounds(d.getWindow().getDecorView());
			d.getWindow().getDecorView().setBackgroundResource(R.color.translucent_heavierGray);
			break;
		}
		default:
		{
			AlertDialog d = (AlertDialog)dialog;
			Utility.clearBackgrounds(d.getWindow().getDecorView());
			d.getWindow().getDecorView().setBackgroundResource(R.color.translucent_heavierGray);
			break;
		}
		}
    }
}
