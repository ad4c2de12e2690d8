/*
 * Replaces CENTER_CROP placement for the one case of a landscape frame showing a portrait image.
 * It lets the base class lay out the frame, then rewrites the image matrix so the image fills the
 * frame's width and sits a quarter of the way down the overflow rather than centred. Other scale
 * types, frames and images, or a missing drawable, keep the base behaviour.
 */
package com.drarinor.socialframe;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	
	@Override
	protected final boolean setFrame(int l, int t, int r, int b) {
		
		boolean changed = false;
		if (getScaleType() == ImageView.ScaleType.CENTER_CROP) {

			float xOffset = 0;
			float yOffset = 0;
			float scaleFactor;
			
			float currentWidth = r - l;
			float currentHeight = b - t;
			
			Drawable drawable = getDrawable();
			if (drawable == null) {
			  return super.setFrame(l, t, r, b);
			}
			
			float desiredWidth = drawable.getIntrinsicWidth();
			float desiredHeight = drawable.getIntrinsicHeight();
			
			// Only a frame wider than tall holding an image taller than wide is rescaled; the base
			// call runs first so the frame is set before the matrix is edited.
			if (currentWidth > currentHeight && desiredWidth < desiredHeight) {
				changed = super.setFrame(l, t, r, b);	
			    final Matrix imageMatrix = getImageMatrix();
			    
			    if (desiredWidth * currentHeight > currentWidth * desiredHeight) {
			      scaleFactor = currentHeight / desiredHeight;
			      xOffset = (currentWidth - desiredWidth * scaleFactor) * 0.5f;
			    } else {
			      // Fills the frame width and crops vertically, showing more of the top: frame
			      // 1000x500 and image 300x600 give scale 3.33 and yOffset (500 - 2000) * 0.25 =
			      // -375, so 375 px are cut above and 1125 px below.
			      scaleFactor = currentWidth / desiredWidth;
			      yOffset = (currentHeight - desiredHeight * scaleFactor) * 0.25f;
			    }
			
			    imageMatrix.setScale(scaleFactor,scaleFactor);	
			    // Offsets are rounded by adding 0.5 and truncating toward zero; -375 becomes -374.
			    imageMatrix.postTranslate((int) (xOffset + 0.5f), (int) (yOffset + 0.5f));
			} 
			else 
				changed = super.setFrame(l, t, r, b);
			
		}
		else
			changed = super.setFrame(l, t, r, b);
			
		return changed;
      		 	
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
