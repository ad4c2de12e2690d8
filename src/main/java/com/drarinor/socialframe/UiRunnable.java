/*
 * Runnable posted to the UI thread, with the work chosen by kind. Kind 0 shows a pink toast with
 * the Facebook sync error text. Any other kind puts the drawable into the activity's first
 * switcher view and clears, hides and un-animates the second, leaving only the first visible.
 */
package com.drarinor.socialframe;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import logging.ErrorLogger;

import app.prefs.Utility;

final class UiRunnable implements Runnable
{
	public final int kind;
	final Object owner;
	final Object data;

	public UiRunnable(int _kind, Object _owner, Object _data)
	{
		kind = _kind;
		owner = _owner;
		data = _data;
	}

	@Override
	public void run() 
	{
		// Casts are unchecked, so owner and data must match the kind. Kind 0 needs a MainActivity
		// and an Exception; other kinds need a SyncManager and a Drawable. A mismatch in kind 0
		// throws out of run.
		switch(kind)
		{
			case 0:
				Utility.showPinkToast((MainActivity)owner, "Facebook Photo Sync error: " + ((Exception)data).toString(), Toast.LENGTH_LONG);
				break;
			default:
				try
				{
					((SyncManager)owner).activity.switcherView.bringToFront();
			        
					((SyncManager)owner).activity.switcherView.setImageDrawable((Drawable)data);
					((SyncManager)owner).activity.switcherView.setAnimation(null);
			        
					((SyncManager)owner).activity.switcherView2.setImageDrawable(null);
					((SyncManager)owner).activity.switcherView2.setAnimation(null);
			        
			        ((SyncManager)owner).activity.switcherView2.setVisibility(View.GONE);
			        ((SyncManager)owner).activity.switcherView.setVisibility(View.VISIBLE);
				}
				catch (Exception ex)
				{
					ErrorLogger.logErrorDetails(ex, new StringBuilder("MainActivity::showFirstPhoto() failed! : "), "SocialFrame");
				}
				break;
		}
		
	}
}
