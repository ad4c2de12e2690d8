/*
 * Click handler for one row that reads the AlbumEntry at its position in the album activity's
 * items and navigates according to mode. Mode 1 opens either the user's albums or the
 * photos-of-you view, chosen by the entry's path. Mode 2 opens the album by its id. Mode 0 and any
 * other value show the single image with its large URL. Any failure in the lookup or the
 * navigation is swallowed.
 */
package com.drarinor.socialframe.Facebook;

import android.view.View;

final class AlbumRowClickListener implements View.OnClickListener {

    public final int mode;
    final AlbumThumbAdapter adapter;
    final int position;

    @Override
    public final void onClick(final View view) {
        switch (mode) {
            default:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    adapter.albumActivity.showSingleImage(entry.id, entry.largeUrl);
                }
                catch (Exception e) {
                }
                break;
            case 1:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);

                    // In mode 1 only the paths "me" and "photos_of_you" lead anywhere; for any
                    // other path the click does nothing.
                    if ("me".equals(entry.path)) {
                        adapter.albumActivity.showMyAlbums();
                    }
                    else if ("photos_of_you".equals(entry.path)) {
                        adapter.albumActivity.showPhotosOfYou();
                    }
                }
                catch (Exception e) {
                }
                break;
            case 2:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    adapter.albumActivity.showAlbum(entry.id);
                }
                catch (Exception e) {
                }
                break;
            case 0:
                try {
                    AlbumEntry entry = adapter.albumActivity.items.get(position);
                    adapter.albumActivity.showSingleImage(entry.id, entry.largeUrl);
                }
                catch (Exception e) {
                }
                break;
        }
    }

    /**
     * position is resolved against items when the click happens, so the entry used is whichever
     * one sits at that index at that moment.
     */
    public AlbumRowClickListener(AlbumThumbAdapter adapter, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }
}
