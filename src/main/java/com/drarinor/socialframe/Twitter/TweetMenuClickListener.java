/*
 * Acts on a choice in a tweet's popup menu. The reply item opens the new-tweet dialog for the
 * tweet's user and id, and any item whose title starts with http opens that URL through an
 * ACTION_VIEW intent.
 */
package com.drarinor.socialframe.Twitter;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.drarinor.socialframefree.R;

final class TweetMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final TweetItemClickListener outer;

    final String userName;

    final long tweetId;

    TweetMenuClickListener(TweetItemClickListener tweetItemClickListener, String userName, long tweetId) {
        super();
        outer = tweetItemClickListener;
        this.userName = userName;
        this.tweetId = tweetId;
    }

    public final boolean onMenuItemClick(MenuItem menuitem) {
        if (menuitem.getItemId() != R.id.tw_reply) {
            // Items other than reply whose title does not start with http do nothing.
            if (menuitem.getTitle().toString().startsWith("http")) {
                String url = menuitem.getTitle().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                outer.fragment.startActivity(intent);
            }
        } else {
            SideFragmentTw.showNewTweetDialog(outer.fragment, userName, tweetId);
        }
        // The click is reported as handled for every item.
        return true;
    }
}
