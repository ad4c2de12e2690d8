/*
 * Shows an alert titled and worded for lack of space, with a single OK button whose listener does
 * nothing. The three kinds build the same dialog and differ only in the number passed to
 * NoOpClickListener, which ignores it. A failure while building or showing is swallowed, so then
 * no dialog appears.
 */
package com.drarinor.socialframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.drarinor.socialframefree.R;

final class SpaceErrorTask implements Runnable
{
	/**
	 * Picks the switch branch; any value other than 0 or 1 is handled as 2.
	 */
	public final int errorKind;
	final Activity activity;
	
	@Override
	public final void run()
	{
		            final Context context = activity;
	
		            // The dialog is built from the activity passed in, so the run must happen
		            // while that activity can still show windows.
		            switch (errorKind) {
		                case 0:
		                    try {
		                        new AlertDialog.Builder(context)
		                                .setTitle(context.getText(R.string.error_not_enough_space_title))
		                                .setMessage(
		                                        context.getText(R.string.error_not_enough_space))
		                                .setPositiveButton(
		                                        context.getString(android.R.string.ok),
		                                        new NoOpClickListener(0)).show();
		                    } catch (Exception e) {
		                    }
		                    break;
		                case 1:
		                    try {
		                        new AlertDialog.Builder(context)
		                                .setTitle(context.getText(R.string.error_not_enough_space_title))
		                                .setMessage(
		                                        context.getText(R.string.error_not_enough_space))
		                                .setPositiveButton(
		                                        context.getString(android.R.string.ok),
		                                        new NoOpClickListener(1)).show();
		                    } catch (Exception e) {
		                    }
		                    break;
		                // Default shares case 2's body, so unknown kinds still show the dialog.
		                default:
		                case 2:
		                    try {
		                        new AlertDialog.Builder(context)
		                                .setTitle(context.getText(R.string.error_not_enough_space_title))
		                                .setMessage(
		                                        context.getText(R.string.error_not_enough_space))
		                                .setPositiveButton(
		                                        context.getString(android.R.string.ok),
		                                        new NoOpClickListener(2)).show();
		                    } catch (Exception e) {
		                    }
		                    break;
		            } // end switch (errorKind)
	
	}
	
	public SpaceErrorTask(MainActivity activity, int kind)
	{
		this.errorKind = kind;
	    this.activity = activity;

	}
}
