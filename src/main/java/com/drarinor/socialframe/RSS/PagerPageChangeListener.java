package com.drarinor.socialframe.RSS;

import androidx.viewpager.widget.ViewPager;

/**
 * Enables the paging buttons by position. previousButton steps back and nextButton steps forward,
 * so the first page disables only back and the last page disables only forward.
 */
final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final FeedItemClickListener owner;

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(final int position) {
        final FeedItemClickListener owner = this.owner;
        try {
            if (position == 0) {
                owner.fragment.nextButton.setEnabled(true);
                owner.fragment.previousButton.setEnabled(false);
            } else if (position == owner.fragment.displayedEntries.size() - 1) {
                owner.fragment.nextButton.setEnabled(false);
                owner.fragment.previousButton.setEnabled(true);
            } else {
                owner.fragment.nextButton.setEnabled(true);
                owner.fragment.previousButton.setEnabled(true);
            }
        }
        catch (Exception ex) {}
    }

    PagerPageChangeListener(final FeedItemClickListener owner) {
        this.owner = owner;
    }
}
