/*
 * Holds a row's title and icon and is stored as the row's tag.
 */
package com.drarinor.socialframe.RSS;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
    public ImageView icon;
    public TextView title;
}
