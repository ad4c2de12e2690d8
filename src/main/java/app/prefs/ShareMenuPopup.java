package app.prefs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.io.File;

/**
 * Shows a menu with options to share and edit the currently viewed image.
 */
public final class ShareMenuPopup implements PopupWindow.OnDismissListener {

	protected PopupWindow popup;
	protected ViewGroup contentView;

	protected MainActivity activity;

	/**
	 * Initializes the share menu popup.
	 * 
	 * @param activity the activity showing the share menu.
	 */
	public ShareMenuPopup(MainActivity activity) {
		this.activity = activity;
		popup = new PopupWindow(activity);
		popup.setTouchInterceptor(new PopupTouchListener(this, 1));
		popup.setOnDismissListener(this);
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) inflater.inflate(R.layout.share_window, null);

		shareView = (TextView) contentView.findViewById(R.id.menu_share);
		editView = (TextView) contentView.findViewById(R.id.menu_edit);
		shareView.setOnClickListener(new MenuItemClickListener(this, 0));
		editView.setOnClickListener(new MenuItemClickListener(this, 1));

		popup.setContentView(contentView);
	}

	/**
	 * Hides the share menu popup.
	 */
	public final void hide() {
		// Restarts the activity's dismiss timer that show() cancelled. onDismiss does the same, so
		// closing by outside touch or back also restarts it.
		activity.startDismissTimer();
		shown = false;
		popup.dismiss();
	}

	/**
	 * Called when the popup is dismissed.
	 */
	@Override
	public final void onDismiss() {
		activity.startDismissTimer();
		shown = false;
	}

	/**
	 * Shows the popup beside the supplied anchor.
	 * 
	 */
	public final void show(ImageView anchor) {
		// Without content nothing is shown, and the dismiss timer keeps running.
		if (contentView == null)
			return;
		activity.cancelDismissTimer();
		shown = true;
		// A non-null background lets PopupWindow close on outside touches and the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(contentView);

		// Locate the anchor image in screen coordinates
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect imageBounds = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());
		contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The measured height is needed before showing, to centre the popup on the anchor.
		int popupHeight = contentView.getMeasuredHeight();
		int popupX = imageBounds.right;
		// Right of the anchor and vertically centred. For example, anchor top 100 and height 60
		// give centerY 130; a popup height of 80 then gives y = 90.
		int popupY = imageBounds.centerY() - popupHeight / 2;

		// Show the popup on the right of the image, vertically centered
		popup.setAnimationStyle(R.style.AnimBrightnessWindow);
		if (activity != null) {
			FrameLayout rootLayout = (FrameLayout) activity.findViewById(R.id.root_layout);
			// Gravity.NO_GRAVITY makes popupX and popupY offsets from the root layout window's top-left
			// corner.
			popup.showAtLocation(rootLayout, Gravity.NO_GRAVITY, popupX, popupY);
		}
	}

	/**
	 * Returns whether the menu is currently show.
	 */
	public final boolean isShown() {
		return shown;
	}

	/**
	 * Checks whether the image can be shared. Displays an error if it cannot.
	 * 
	 * @return {@code true} if the image can be shared.
	 */
	public final boolean canShare() {
		// Checks run in this order: null path, encrypted file, unknown MIME type. Each failure
		// shows a toast and returns false.
		String mediaPath = activity.displayController.getCurrentPath();
		if (mediaPath == null) {
			Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_share_image), Toast.LENGTH_LONG);
			return false;
		}
		if (Utility.isEllevFile(mediaPath)) {
			// Encrypted files whose path contains "ImageCache" get their own message.
			if (mediaPath.contains("ImageCache")) {
				Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_share_encrypted_five_hundred), Toast.LENGTH_LONG);
			} else {
				Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_share_encrypted), Toast.LENGTH_LONG);
			}
			return false;
		}

		File image = new File(mediaPath);
		String mimeType = Utility.getImageMimeType(image);
		// A null MIME type would leave the share intent without a type.
		if (mimeType == null) {
			Utility.showPinkToast(activity, activity.getResources().getString(R.string.error_share_image), Toast.LENGTH_LONG);
			return false;
		} else {
			return true;
		}
	}

	private boolean shown;
	private TextView shareView;
	private TextView editView;

}
