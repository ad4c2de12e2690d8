/*
 * Holds four row views: a title, subtitle, detail text and icon.
 */
package com.drarinor.socialframe.RSS;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    TextView detail;
    ImageView icon;
    TextView title;
    TextView subtitle;
}
