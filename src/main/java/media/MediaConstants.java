package media;

import android.graphics.Bitmap;

public abstract class MediaConstants {
	/**
	 * Zero is the lowest quality Bitmap.compress accepts, on its 0 to 100 scale.
	 */
	public static final int defaultQuality = 0x0;

	// Touches the JPEG compress format when the class is initialized
	static {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	}
}
