package app.prefs;

import android.content.DialogInterface;

/**
 * A {@link DialogInterface.OnClickListener} that does nothing.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {

	/**
	 * Button clicks still dismiss the dialog; this listener adds no further action.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

}
