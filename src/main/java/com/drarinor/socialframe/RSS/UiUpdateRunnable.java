/*
 * Runs one view update on the owning SideFragmentRss, chosen by an action number. Each branch
 * touches only the owner's progressBar and its adapters. Every branch catches its own exception,
 * so a failed update is dropped.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;

/**
 * UI-thread updates chosen by action. 0 and unknown values hide the progress view. 1 refreshes the
 * entry list with null checks. 2 hides progress and refreshes the feed list. 3 to 7 refresh the
 * entry list on the assumption that detailAdapter exists.
 */
final class UiUpdateRunnable
implements Runnable {
    public final int action;
    final SideFragmentRss owner;

    @Override
    public final void run() {
        // Case 0 sits last with an empty body, so it leaves the switch for the shared
        // hide-progress code, as does any unmatched value.
        switch (this.action) {
            case 2: {
                try {
                    // Progress is hidden before the list refresh, so it stays hidden even when
                    // expandableAdapter is null and the refresh throws.
                    this.owner.progressBar.setVisibility(View.GONE);
                    this.owner.expandableAdapter.notifyDataSetChanged();
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 3: {
                try {
                    // There is no null check here. A missing detailAdapter throws, the exception is
                    // swallowed, and pagerAdapter is skipped.
                    this.owner.detailAdapter.notifyDataSetChanged();
                    // pagerAdapter is optional; a null one only skips the pager refresh.
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 4: {
                try {
                    // Same steps as case 3, so a missing detailAdapter again skips the pager
                    // refresh.
                    this.owner.detailAdapter.notifyDataSetChanged();
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 5: {
                try {
                    this.owner.detailAdapter.notifyDataSetChanged();
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 6: {
                try {
                    this.owner.detailAdapter.notifyDataSetChanged();
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 7: {
                try {
                    this.owner.detailAdapter.notifyDataSetChanged();
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 1: {
                try {
                    // Each adapter is checked on its own, so the pager still refreshes when
                    // detailAdapter does not exist yet.
                    if (this.owner.detailAdapter != null) {
                        this.owner.detailAdapter.notifyDataSetChanged();
                    }
                    if (this.owner.pagerAdapter != null) {
                        this.owner.pagerAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                catch (Exception e) {
                    return;
                }
            }
            case 0: 
        }
        // Reached by action 0 and by every value without a case, such as 8 or -1.
        try {
            this.owner.progressBar.setVisibility(View.GONE);
            return;
        }
        catch (Exception e) {
            return;
        }
    }

    public UiUpdateRunnable(SideFragmentRss sideFragmentRss, int action) {
        this.action = action;
        this.owner = sideFragmentRss;
    }
}
