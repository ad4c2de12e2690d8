/*
 * Turns horizontal flings into next or previous photo and single taps into toggling the side
 * frame. A fling counts only when no load is running, vertical travel is at most 250 and
 * horizontal travel exceeds 110 at a speed above 160. The slide show is then paused and successive
 * photos are tried until one decodes and is shown, or as many tries as the list holds. Finally the
 * side menus are shown again. activity.loading is set here before loading and cleared here only
 * when no photo could be shown.
 */
package com.drarinor.socialframe;

import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final MainActivity activity;

	SwipeGestureListener(MainActivity _activity)
	{
		activity = _activity;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) 
	{
		try
		{
			if(activity.loading)
				return false;
			// Rejects flings with more than 250 of vertical travel, so diagonal drags do not
			// change the photo.
			if(Math.abs(event1.getY() - event2.getY()) > 250)
				return false;
			
			// Read once and used to cap the tries in both directions. A null or empty list still
			// gets one try, since the loops are do-while.
			int photoPathsCount = 0;
			if(activity.displayController.photoPaths != null)
				photoPathsCount = activity.displayController.photoPaths.size();
			
			// right to left swipe
			if(event1.getX() - event2.getX() > 110 && Math.abs(velocityX) > 160)
			{
				{
					activity.ready = false;
					activity.active = false;
					activity.displayController.pauseSlideShow();
				
					//get next photo
					activity.displayController.suspended = true;
					
					// Passed to show as the mode: 1 for next, 2 for previous. It is reset to 0
					// after loading.
					activity.sideFragmentMode = 1;
					
					if(!activity.loading)
					{
						activity.loading = true;
						int attempts = 0;
						boolean done = false;
						activity.displayController.failedLoads = 0;
						do
						{
							String nextPhotoPath = activity.displayController.nextPhoto();
							BitmapDrawable d = activity.displayController.decodeBitmap(nextPhotoPath);
							if(d == null)
							{
								done = false;
							}
							else
							{
								activity.displayController.show(d, activity.active, activity.sideFragmentMode, nextPhotoPath, true);
								done = true;
							}
							attempts++;
						}
						while(!done && attempts < photoPathsCount);
						
						// When nothing could be shown, loading is released and the current path is
						// cleared. After a successful show, loading stays true.
						if(!done && (attempts >= photoPathsCount))
						{
							activity.loading = false;
							activity.displayController.clearCurrentPath();
						}
					}
					
					activity.sideFragmentMode = 0;
					activity.displayController.suspended = false;
					
					activity.active = true;
					activity.ready = true;
					activity.sideFrameManager.showMenu(activity.switcherView);
					activity.leftMenu.show(activity.switcherView);
				}
				// The fling is consumed even when no photo could be shown.
				return true;
			} 
			// left to right swipe
			else if(event2.getX() - event1.getX() > 110 && Math.abs(velocityX) > 160)
			{
				{
					activity.ready = false;
					activity.active = false;
					activity.displayController.pauseSlideShow();
				
					//get previous photo
					activity.sideFragmentMode = 2;
					
					if(!activity.loading)
					{
						activity.loading = true;
						int attempts = 0;
						boolean done = false;
						activity.displayController.failedLoads = 0;
						do
						{
							String previousPhotoPath = activity.displayController.previousPhoto();
							BitmapDrawable d = activity.displayController.decodeBitmap(previousPhotoPath);
							if(d == null)
							{
								done = false;
							}
							else
							{
								activity.displayController.show(d, activity.active, activity.sideFragmentMode, previousPhotoPath, true);
								done = true;
							}
							attempts++;
						}
						while(!done && attempts < photoPathsCount);
						
						if(!done && (attempts >= photoPathsCount))
						{
							activity.loading = false;
							activity.displayController.clearCurrentPath();
						}
					}
					
					activity.sideFragmentMode = 0;
					
					activity.ready = true;
					activity.active = true;
					activity.sideFrameManager.showMenu(activity.switcherView);
					activity.leftMenu.show(activity.switcherView);
				}
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		// Also reached when any exception is swallowed above, which reports the fling as
		// unhandled.
		return false;
	}
	
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) 
    {
    	// Every confirmed single tap is consumed.
    	activity.toggleSideFrame();
    	return true;
    }
}
