package com.drarinor.socialframe.RSS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import logging.ErrorLogger;
import app.prefs.ImageLoadTask;
import app.prefs.PreferenceKeys;
import com.drarinor.socialframefree.R;

/**
 * Builds rows for fragment.displayedEntries, which is also the adapter's backing list. Changes to it show
 * after notifyDataSetChanged.
 */
public final class RssItemAdapter extends ArrayAdapter<RssItem> {
    final SideFragmentRss fragment;

    public RssItemAdapter(final SideFragmentRss fragment) {
        super(fragment.activity, R.layout.rss_detail, fragment.displayedEntries);
        this.fragment = fragment;
    }

    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final SideFragmentRss rss = this.fragment;
        ChildViewHolder childViewHolder;
        // Each row view is inflated once, then reused through the ChildViewHolder stored in its
        // tag.
        if (inflate == null) {
            inflate = ((LayoutInflater)rss.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rss_detail, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.icon = (ImageView)inflate.findViewById(R.id.rss_icon);
            childViewHolder.subtitle = (TextView)inflate.findViewById(R.id.rss_date);
            childViewHolder.detail = (TextView)inflate.findViewById(R.id.rss_source);
            childViewHolder.title = (TextView)inflate.findViewById(R.id.rss_title);
            inflate.setTag(childViewHolder);
        }
        else {
            childViewHolder = (ChildViewHolder)inflate.getTag();
        }
        // With an empty list the row is returned unfilled.
        if (rss.displayedEntries.size() == 0) {
            return inflate;
        }
        final String s = rss.displayedEntries.get(n).key;
        final String s2 = rss.displayedEntries.get(n).imageUrl;
        final String s3 = rss.displayedEntries.get(n).title;
        final String s4 = rss.displayedEntries.get(n).pubDate;
        final String s5 = rss.displayedEntries.get(n).category;
        // A row gets an icon only when its imageUrl is non-empty. The task receives the imageUrl
        // first, then a path built from the key with ".jpg".
        if (s2 != null && !s2.equals("")) {
            new ImageLoadTask(rss.activity, childViewHolder.icon, rss.thumbnailSize).execute(s2, ErrorLogger.buildPath(new StringBuilder(), PreferenceKeys.PATH_IMAGE_PROFILE_RSS, s, ".jpg"), new Boolean(false));
        }
        else {
            // Rows are reused, so the bitmap is cleared to keep a recycled row from showing the
            // previous item's icon.
            childViewHolder.icon.setImageBitmap(null);
            childViewHolder.icon.setVisibility(View.GONE);
        }
        // pubDate goes to the date view, category to the source view and title to the title
        // view.
        childViewHolder.subtitle.setText(s4);
        childViewHolder.detail.setText(s5);
        childViewHolder.title.setText(s3);
        return inflate;
    }
}
