/*
 * Mode 0 returns without action; any other mode calls finish on the given MainActivity.
 */
package com.drarinor.socialframe;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener 
{
	public final int mode;
	final MainActivity activity;

	public ExitDialogListener(MainActivity _activity, int _mode) 
	{
		mode = _mode;
		activity = _activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		switch(mode)
		{
			case 0:
				return;
			default:
				activity.finish();
				return;
		}
    }
}
