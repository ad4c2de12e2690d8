package media;

import android.graphics.Bitmap;

public abstract class MediaConstants {
	/**
	 * JPEG quality on Bitmap.compress's 0 to 100 scale, the same as ImageStore's JPEG saver.
	 */
	public static final int defaultQuality = 75;

	// Touches the JPEG compress format when the class is initialized
	static {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	}
}
