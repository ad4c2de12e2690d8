/*
 * Serves as both the pull-to-refresh list listener and the swipe-refresh listener for the Twitter
 * fragment. onRefresh fetches the timeline. onScroll zeroes the shared unread count and, only if
 * it had been nonzero, calls the fragment's markAllRead and sets the activity's Twitter badge to
 * 0.
 */
package com.drarinor.socialframe.Twitter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframe.PullToRefreshListView;

final class TwitterRefreshListener implements
        PullToRefreshListView.OnScroll2RefreshListener,
        SwipeRefreshLayout.OnRefreshListener {
    final SideFragmentTw fragment;

    public TwitterRefreshListener(SideFragmentTw fragment) { this.fragment = fragment; }

    @Override
    public final void onScroll() {
        SideFragmentTw fragment = this.fragment;

        try {
            int prev = SideFragmentTw.unreadCount;
            SideFragmentTw.unreadCount = 0;

            if (prev != 0) {
                fragment.markAllRead();
                MainActivity context = fragment.mainActivity;
                if (context != null) {
                    context.sideFrameManager.setTwitterBadge(SideFragmentTw.unreadCount);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final void onRefresh() {
        TwitterAuthHelper.fetchTimeline(this.fragment);
    }
}
