/*
 * Pairs an image URL string with the ImageView it belongs to.
 */
package com.drarinor.socialframe.Facebook;

import android.widget.ImageView;

public final class ImageLoadRequest {
	String url;
	ImageView view;
}
