/*
 * Handles a pick in the sync-count dialog. It stores the picked option index as a preference
 * string, marks the AlbumEntry as checked and swaps the tick icon on the SyncToggleListener's
 * checkView, then closes the dialog. Mode 0 writes the global keys; every other mode writes a key
 * for one album.
 */
package com.drarinor.socialframe.Facebook;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.drarinor.socialframefree.R;

import app.prefs.Utility;

/**
 * Handles the choice in the sync-count dialog. listener must be a SyncToggleListener, or the casts
 * throw.
 */
final class SyncCountChoiceListener implements DialogInterface.OnClickListener {

    /**
     * 0 selects the global photos-of-you keys; any other value selects the per-album key.
     */
    public final int mode;
    final View.OnClickListener listener;
    /**
     * The album row whose checkState and tick are updated.
     */
    final AlbumEntry item;

    @Override
    public final void onClick(DialogInterface dialog, int index) {
        switch (mode) {
            case 0:
                // mode 0 is the global photos-of-you setting, and choosing also turns sync on.
                // index is the chosen option, not the count: picking "100" stores "2".
                Utility.setPreferenceString(((SyncToggleListener)listener).adapter.albumActivity, "pref_fb_sync_enable", "1");
                Utility.setPreferenceString(((SyncToggleListener)listener).adapter.albumActivity, "pref_fb_sync_number", "" + index);
                // checkState 1 marks the row as selected for sync, which matches the tick set just
                // below.
                item.checkState = 1;
                // Large screens get the small tick drawable, all others the normal one.
                if (((SyncToggleListener)listener).adapter.albumActivity.isLargeScreen)
                    ((SyncToggleListener)listener).checkView.setImageResource(R.drawable.check_on_small);
                else
                    ((SyncToggleListener)listener).checkView.setImageResource(R.drawable.check_on);
                dialog.dismiss();
                break;
            default:
                // Any other mode stores a per-album index under the prefix followed by the album
                // id.
                Utility.setPreferenceString(((SyncToggleListener)listener).adapter.albumActivity, "pref_fb_sync_number" + item.id, "" + index);
                item.checkState = 1;
                if (((SyncToggleListener)listener).adapter.albumActivity.isLargeScreen)
                    ((SyncToggleListener)listener).checkView.setImageResource(R.drawable.check_on_small);
                else
                    ((SyncToggleListener)listener).checkView.setImageResource(R.drawable.check_on);
                dialog.dismiss();
                break;
        }
    }

    public SyncCountChoiceListener(View.OnClickListener listener, AlbumEntry item, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.item = item;
    }
}
