/*
 * Redraws the album activity's list after a batch of Graph requests finishes by telling its
 * adapter the data changed. A missing adapter is skipped, and any exception is swallowed.
 */
package com.drarinor.socialframe.Facebook;

import com.facebook.GraphRequestBatch;

final class AdapterRefreshCallback implements GraphRequestBatch.Callback {

    final AlbumActivity activity;

    AdapterRefreshCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBatchCompleted(GraphRequestBatch graphRequests) {
        try {
            if (activity.adapter != null)
                activity.adapter.notifyDataSetChanged();
        }
        catch (Exception e) {
        }
    }
}
