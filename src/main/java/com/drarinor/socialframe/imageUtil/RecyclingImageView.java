/*
 * An ImageView subclass that adds no behaviour; its only constructor takes an attribute set, so it
 * is built by layout inflation.
 */
package com.drarinor.socialframe.imageUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of the file manager's image rows, inflated from file_manager_image.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
