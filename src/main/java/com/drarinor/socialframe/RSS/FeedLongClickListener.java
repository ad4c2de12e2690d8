/*
 * Decodes a long press on the expandable feed list into group and child indices and passes them,
 * with the pressed view, to SideFragmentRss.showFeedMenu.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

final class FeedLongClickListener implements AdapterView.OnItemLongClickListener {
    final SideFragmentRss fragment;

    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long packedPosition) {
        // Any type other than a child or group row leaves both indices at -1.
        final int packedPositionType = ExpandableListView.getPackedPositionType(packedPosition);
        int packedPositionChild = -1;
        int packedPositionGroup = -1;
        // For a group row only the group is set and child stays -1; for example, a press on the
        // third group header gives group 2, child -1.
        if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            packedPositionChild = ExpandableListView.getPackedPositionChild(packedPosition);
            packedPositionGroup = ExpandableListView.getPackedPositionGroup(packedPosition);
        } else if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            packedPositionGroup = ExpandableListView.getPackedPositionGroup(packedPosition);
        }
        SideFragmentRss.showFeedMenu(this.fragment, packedPositionGroup, packedPositionChild, view);
        // Returning false leaves the long click unconsumed.
        return false;
    }

    FeedLongClickListener(final SideFragmentRss fragment) {
        this.fragment = fragment;
    }
}
