package com.drarinor.socialframe.Facebook;

import android.widget.AbsListView;

/**
 * Loads the next page of album photos once the user scrolls to the end of the grid.
 */
final class AlbumScrollListener implements AbsListView.OnScrollListener {

    final AlbumActivity activity;

    @Override
    public final synchronized void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // The last item is on screen. nextPageRequested is set before the fetch so repeated scroll
        // events here do not request the same page twice.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (activity.pagingEnabled  && activity.pagingCursor != null && activity.currentAlbumId != null && !activity.nextPageRequested) {
                activity.nextPageRequested = true;
                AlbumActivity.fetchAlbumPhotos(activity, activity.currentAlbumId);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // Redraws the grid whenever the scroll state changes.
        activity.gridView.invalidateViews();
    }

    AlbumScrollListener(AlbumActivity activity) {
        this.activity = activity;
    }
}
