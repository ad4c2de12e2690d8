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
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        final SideFragmentRss rss = this.fragment;
        ChildViewHolder childViewHolder;
        // Each row view is inflated once, then reused through the ChildViewHolder stored in its
        // tag.
        if (view == null) {
            view = ((LayoutInflater)rss.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rss_detail, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.icon = (ImageView)view.findViewById(R.id.rss_icon);
            childViewHolder.subtitle = (TextView)view.findViewById(R.id.rss_date);
            childViewHolder.detail = (TextView)view.findViewById(R.id.rss_source);
            childViewHolder.title = (TextView)view.findViewById(R.id.rss_title);
            view.setTag(childViewHolder);
        }
        else {
            childViewHolder = (ChildViewHolder)view.getTag();
        }
        // With an empty list the row is returned unfilled.
        if (rss.displayedEntries.size() == 0) {
            return view;
        }
        final String key = rss.displayedEntries.get(position).key;
        final String imageUrl = rss.displayedEntries.get(position).imageUrl;
        final String title = rss.displayedEntries.get(position).title;
        final String pubDate = rss.displayedEntries.get(position).pubDate;
        final String category = rss.displayedEntries.get(position).category;
        // A row gets an icon only when its imageUrl is non-empty. The task receives the imageUrl
        // first, then a path built from the key with ".jpg".
        if (imageUrl != null && !imageUrl.equals("")) {
            new ImageLoadTask(rss.activity, childViewHolder.icon, rss.thumbnailSize).execute(imageUrl, ErrorLogger.buildPath(new StringBuilder(), PreferenceKeys.PATH_IMAGE_PROFILE_RSS, key, ".jpg"), new Boolean(false));
        }
        else {
            // Rows are reused, so the bitmap is cleared to keep a recycled row from showing the
            // previous item's icon.
            childViewHolder.icon.setImageBitmap(null);
            childViewHolder.icon.setVisibility(View.GONE);
        }
        // pubDate goes to the date view, category to the source view and title to the title
        // view.
        childViewHolder.subtitle.setText(pubDate);
        childViewHolder.detail.setText(category);
        childViewHolder.title.setText(title);
        return view;
    }
}
