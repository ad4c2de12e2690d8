/*
 * Item click handler that opens a popup menu for the tapped tweet. It inflates menu1, adds one
 * item for each URL found in the tweet text, and hands the tweet's user name and id to a
 * TweetMenuClickListener, which acts on the choice.
 */
package com.drarinor.socialframe.Twitter;

import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.drarinor.socialframefree.R;

import java.util.ArrayList;

import app.prefs.Utility;

final class TweetItemClickListener implements AdapterView.OnItemClickListener {

    final SideFragmentTw fragment;

    TweetItemClickListener(SideFragmentTw fragment) {
        super();
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position i indexes the fragment's tweets directly; any exception in here is swallowed
        // and no menu appears.
        try {
            String tweetText = fragment.tweets.get(i).text;
            long tweetId = fragment.tweets.get(i).tweetId;
            String userName = fragment.tweets.get(i).userName;
            ArrayList urls = Utility.extractUrls(tweetText);
            PopupMenu popupmenu = new PopupMenu(fragment.getActivity(), view);
            Menu menu = popupmenu.getMenu();
            popupmenu.getMenuInflater().inflate(R.menu.menu1, popupmenu.getMenu());
            for (int m = 0; m < urls.size(); ++m) {
                // URL items get ids 1, 2, … and the URL as their title; TweetMenuClickListener
                // recognizes them by a title starting with http, not by id.
                menu.add(Menu.NONE, m + 1, Menu.NONE, "" + urls.get(m));
            }

            popupmenu.setOnMenuItemClickListener(new TweetMenuClickListener(this, userName, tweetId));
            popupmenu.show();
        } catch (Exception ex) {
        }
    }
}
