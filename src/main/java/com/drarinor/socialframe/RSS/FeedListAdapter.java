/*
 * Feeds an ExpandableListView with one group row per name in the owner's groupNames and one child
 * row per FeedItemData in the matching groupFeeds list. Each group row gets a fresh
 * GroupClickListener bound to its position, which loads that group's feeds. Each child row shows
 * the item title and starts an icon load into a PNG cache path. Rows are recycled through the
 * holder stored as the view tag.
 */
package com.drarinor.socialframe.RSS;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.ImageLoadTask;
import app.prefs.PreferenceKeys;

import com.drarinor.socialframefree.R;

import rss.feed.FeedItemData;
import logging.ErrorLogger;

/**
 * Expandable list built from the owner's groupNames and groupFeeds, read fresh on every call. The
 * two lists must stay index-aligned, and any change must be followed by notifyDataSetChanged.
 */
public final class FeedListAdapter
extends BaseExpandableListAdapter
implements ExpandableListAdapter {
    /**
     * Created once from the owner's activity and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Shared scratch holder. Each getChildView or getGroupView call overwrites it with the holder
     * of the row being bound, so it is only meaningful inside that call.
     */
    private GroupViewHolder viewHolder;
    final SideFragmentRss owner;

    public FeedListAdapter(SideFragmentRss sideFragmentRss) {
        this.viewHolder = null;
        this.inflater = null;
        this.owner = sideFragmentRss;
        this.inflater = LayoutInflater.from(sideFragmentRss.activity);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // groupFeeds holds one ArrayList of FeedItemData per group, at the same index as the
        // group's name.
        return this.owner.groupFeeds.get(groupPosition).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so a row's id changes when rows before it are removed.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        // A new row is inflated and its views are stored in the tag. A recycled row gets its views
        // back from the tag.
        if (view == null) {
            this.viewHolder = new GroupViewHolder();
            view = this.inflater.inflate(R.layout.rss_group2, null);
            this.viewHolder.title = (TextView)view.findViewById(R.id.rss_group_text);
            this.viewHolder.icon = (ImageView)view.findViewById(R.id.rss_group_icon);
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (GroupViewHolder)view.getTag();
        }
        // The row text is the item's title.
        this.viewHolder.title.setText(((FeedItemData)this.getChild(groupPosition, childPosition)).title);
        // The icon's cache path is built from PATH_IMAGE_RSS_ICON, the item's id and ".png".
        String iconPath = ErrorLogger.buildString(new StringBuilder().append(PreferenceKeys.PATH_IMAGE_RSS_ICON), ((FeedItemData)this.getChild(groupPosition, childPosition)).id, ".png");
        // A new ImageLoadTask starts on every bind, recycled rows included. It is given the icon
        // url, the cache path and false.
        new ImageLoadTask(this.owner.activity, this.viewHolder.icon).execute(((FeedItemData)this.getChild(groupPosition, childPosition)).iconUrl, iconPath, new Boolean(false));
        return view;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is past the end of groupFeeds, which is why the two lists must
        // stay aligned.
        return this.owner.groupFeeds.get(groupPosition).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.owner.groupNames.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.owner.groupNames.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            this.viewHolder = new GroupViewHolder();
            view = this.inflater.inflate(R.layout.rss_group, viewGroup, false);
            this.viewHolder.title = (TextView)view.findViewById(R.id.rss_group_text);
            this.viewHolder.icon = (ImageView)view.findViewById(R.id.rss_group_icon);
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (GroupViewHolder)view.getTag();
        }
        // A new listener on every bind keeps the position current when the row is recycled for
        // another group.
        this.viewHolder.title.setOnClickListener(new GroupClickListener(this, groupPosition));
        // Returns false, so the long press is not consumed.
        this.viewHolder.title.setOnLongClickListener(new NoOpLongClickListener());
        this.viewHolder.title.setText((String)this.getGroup(groupPosition));
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
