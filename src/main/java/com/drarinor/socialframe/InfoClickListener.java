/*
 * Handles clicks on the image info dialog's labels, with behavior set by the mode given at
 * construction. Mode 0 reads the current photo's EXIF position and opens it as a geo: URI in
 * whatever app handles that intent. Mode 1 opens the 500px site in a browser. Any other mode opens
 * the rename dialog for the current file. In modes 0 and 1 a failure clears the TextView given to
 * the constructor, while the rename path ignores failures.
 */
package com.drarinor.socialframe;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;

final class InfoClickListener implements android.view.View.OnClickListener
{
    public final int mode;
    final PhotoMenu menu;
    final TextView view;

    @Override
    public final void onClick(View view)
    {
        switch(mode)
        {
            case 0:
                try
                {
                    String s = menu.activity.displayController.getCurrentPath();
                    // With no current path the click does nothing.
                    if(s != null)
                    {
                        ExifInterface exif = new ExifInterface(s);
                        float latLong[] = new float[2];
                        if(!exif.getLatLong(latLong))
                        {
                            // No usable position: the label is blanked as on a failure.
                            this.view.setText("");
                            break;
                        }
                        // A latitude of 48.5 and a longitude of 2.25 give "geo:0,0?q=48.5,2.25".
                        s = (new StringBuilder()).append("geo:0,0?q=").append(latLong[0]).append(",").append(latLong[1]).toString();
                        menu.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    }
                }
                catch(IOException e)
                {
                    this.view.setText("");
                    Log.e("SocialFrame", "Utility::getExifOrientation() failed! ", e);
                }
                break;

            case 1:
                try
                {
                    menu.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.500px.com")));
                }
                catch(Exception e)
                {
                    this.view.setText("");
                    Log.e("SocialFrame", (new StringBuilder()).append("Utility::getExifOrientation() failed! ").append(e).toString());
                }
                break;

            default:
                try
                {
                    // The view here is the info dialog's path label, which showRenameDialog hands
                    // on to the rename listener.
                    PhotoMenu.showRenameDialog(menu, this.view);
                }
                catch(Exception e)
                {
                    return;
                }
                break;
        }
    }

    public InfoClickListener(PhotoMenu photomenu, TextView textview, int mode)
    {
        this.mode = mode;
        menu = photomenu;
        view = textview;
    }
}
