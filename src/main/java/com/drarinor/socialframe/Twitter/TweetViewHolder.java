/*
 * Holds the six child views of one twitter_row, so the adapter can rebind a recycled row without
 * looking them up again.
 */
package com.drarinor.socialframe.Twitter;

import android.widget.ImageView;
import android.widget.TextView;

final class TweetViewHolder {

    TextView contentView;

    ImageView icon;

    TextView nameView;

    TextView timeView;

    TextView viaView;

    ImageView thumbView;

    TweetViewHolder() {
        super();
    }
}
