/*
 * Handles taps on popup menu entries by the action code given at construction: 0 shares the
 * current image, 1 opens it for editing, and any other code toggles the brightness mode. target is
 * cast to ShareMenuPopup for codes 0 and 1 and to BrightnessPopup otherwise, so the code must
 * match the popup that created the listener. Both image actions read the current path from the
 * activity's display controller and hide the share popup afterwards.
 */
package app.prefs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.drarinor.socialframefree.R;

import java.io.File;

final class MenuItemClickListener implements View.OnClickListener {

	public final int action;
	final PopupWindow.OnDismissListener target;

	public MenuItemClickListener(PopupWindow.OnDismissListener target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
		case 0: {

			// Share image.
			ShareMenuPopup sharePopup = (ShareMenuPopup) target;
			Intent shareImageIntent = new Intent();
			shareImageIntent.setAction(Intent.ACTION_SEND);
			String imagePath = sharePopup.activity.displayController.getCurrentPath();
			File image = new File(imagePath);
			// The MIME type is derived from the file, and the stream extra carries a file Uri
			// built from the same path.
			shareImageIntent.setType(Utility.getImageMimeType(image));
			shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			try {
				sharePopup.activity.startActivity(Intent.createChooser(shareImageIntent,
						sharePopup.activity.getText(R.string.sendImage)));
			} catch (ActivityNotFoundException e) {
				Utility.showPinkToast(sharePopup.activity,
						sharePopup.activity.getResources().getString(R.string.error_share_image), Toast.LENGTH_LONG);
			}
			// hide() restarts the activity's dismiss timer and marks the menu as not shown.
			sharePopup.hide();
			break;
		}
		case 1: {

			// Edit image.
			ShareMenuPopup sharePopup = (ShareMenuPopup) target;
			String mediaPath = sharePopup.activity.displayController.getCurrentPath();
			Intent editMediaIntent = new Intent();
			editMediaIntent.setAction(Intent.ACTION_EDIT);
			editMediaIntent.setDataAndType(Uri.fromFile(new File(mediaPath)), "image/*");
			sharePopup.activity.startActivity(Intent.createChooser(editMediaIntent, "Edit Image"));
			sharePopup.hide();
			break;
		}
		default: {

			// Switch the brightness mode; leaving the current mode applies the slider's level.
			BrightnessPopup brightnessPopup = (BrightnessPopup) target;
			if (brightnessPopup.autoBrightness) {
				brightnessPopup.setAutoBrightness(false);
				// Manual mode takes its level from the slider's current position.
				brightnessPopup.setBrightness(brightnessPopup.seekBar.getProgress());
			} else {
				brightnessPopup.setAutoBrightness(true);
			}
			break;
		}
		}
	}
}
