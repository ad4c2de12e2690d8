package com.drarinor.socialframe;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.prefs.ImageRecord;

/**
 * Opens the photographer's 500px page in a browser when the photographer row of the info dialog is
 * tapped.
 */
final class PhotographerLinkListener implements android.view.View.OnClickListener
{
    final PhotoMenu menu;
    final ImageRecord info;
    final TextView view;

    @Override
    public final void onClick(View view)
    {
        try
        {
            menu.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((new StringBuilder()).append("http://500px.com/").append(info.thumbUrl).toString())));
        }
        catch(Exception exception)
        {
            // The label passed in at construction is blanked, not the clicked view.
            this.view.setText("");
            Log.e("SocialFrame", (new StringBuilder()).append("Utility::getExifOrientation() failed! ").append(exception).toString());
        }
    }

    PhotographerLinkListener(PhotoMenu photomenu, ImageRecord imagerecord, TextView textview)
    {
        menu = photomenu;
        info = imagerecord;
        view = textview;
    }
}
