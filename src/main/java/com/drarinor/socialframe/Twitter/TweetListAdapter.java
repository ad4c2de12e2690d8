/*
 * List adapter over the fragment's tweets. It fills each row with the profile icon, an optional
 * attached thumbnail, name, via, relative age, text, and a background that marks unread tweets.
 * Profile bitmaps come from the fragment's profileImages map, keyed by user id, or from an
 * ImageLoadTask when missing; thumbnails go through the fragment's imageLoader.
 */
package com.drarinor.socialframe.Twitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.socialframefree.R;

import java.util.Calendar;

import app.prefs.ImageLoadTask;
import app.prefs.PreferenceKeys;
import app.prefs.Utility;

/**
 * Binds entries of the fragment's tweets to twitter_row views, reusing recycled rows through a
 * TweetViewHolder kept in the row tag.
 */
public final class TweetListAdapter extends ArrayAdapter<Tweet> {
    final SideFragmentTw fragment;

    public TweetListAdapter(SideFragmentTw tw) {

        // The adapter is backed by the fragment's own tweets list, so getView reads by index the
        // same list whose size ArrayAdapter reports.
        super(tw.mainActivity, R.layout.twitter_row, tw.tweets);
        fragment = tw;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        SideFragmentTw sidefragmenttw = fragment;
        TweetViewHolder holder;
        // A new row has its child views looked up once and stored in its tag; recycled rows reuse
        // that holder.
        if (view == null) {
            LayoutInflater layoutinflater = (LayoutInflater) sidefragmenttw.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutinflater.inflate(R.layout.twitter_row, viewgroup, false);
            holder = new TweetViewHolder();
            holder.icon = view.findViewById(R.id.tw_icon);
            holder.nameView = view.findViewById(R.id.tw_name);
            holder.viaView = view.findViewById(R.id.tw_via);
            holder.timeView = view.findViewById(R.id.tw_time);
            holder.contentView = view.findViewById(R.id.tw_content);
            holder.thumbView = view.findViewById(R.id.tw_image_thumb);

            view.setTag(holder);
        } else {
            holder = (TweetViewHolder) view.getTag();
        }
        // With an empty tweets no row is filled and null is returned.
        if (sidefragmenttw.tweets.size() == 0) {
            return null;
        }
        // The cache key is the user id as a string.
        Bitmap profileImage = sidefragmenttw.profileImages.get("" + sidefragmenttw.tweets.get(i).userId);
        String thumbUrl;

        if (profileImage != null) {
            holder.icon.setImageBitmap(profileImage);
        } else {
            // On a miss, the task gets the icon, the cache map, the user id, the remote URL and a
            // local .jpg path under PATH_IMAGE_PROFILE_TW; until it sets a bitmap, the icon keeps
            // whatever it showed before.
            thumbUrl = PreferenceKeys.PATH_IMAGE_PROFILE_TW + sidefragmenttw.tweets.get(i).userId + ".jpg";
            new ImageLoadTask(holder.icon, sidefragmenttw.profileImages, sidefragmenttw.tweets.get(i).userId).execute(sidefragmenttw.tweets.get(i).profileImageUrl, thumbUrl, new Boolean(false));
        }


        String imageKey = sidefragmenttw.tweets.get(i).imageKey;
        if (imageKey != null && !imageKey.equals("")) {
            // The thumbnail is requested as imageKey with a :small suffix.
            thumbUrl = imageKey + ":" + "small";
            holder.thumbView.setVisibility(View.VISIBLE);
            sidefragmenttw.imageLoader.displayImage(holder.thumbView, thumbUrl);
        } else {
            // A recycled row needs the old bitmap cleared and the view hidden, or a tweet without
            // an image would show the previous row's thumbnail.
            holder.thumbView.setImageBitmap(null);
            holder.thumbView.setVisibility(View.GONE);
        }


        holder.nameView.setText(sidefragmenttw.tweets.get(i).userName);

        holder.viaView.setText("via " + sidefragmenttw.tweets.get(i).via);
        TextView timeText = holder.timeView;
        long createdAt = sidefragmenttw.tweets.get(i).createdAt;
        String age = "";

        try {
            // One or two whole days show as d, more than two as the MM/DD of creation, under a day
            // as whole hours, and under an hour as minutes. Example: 3,000,000 ms elapsed is 0
            // days, 0 hours and 50 minutes, shown as 50m; 90,000,000 ms is 1 day, shown as 1d.
            long elapsedTime = System.currentTimeMillis() - createdAt;
            long elapsedDays = elapsedTime / (1000 * 60 * 60 * 24);
            if (elapsedDays > 0 && elapsedDays <= 2) {
                age = elapsedDays + "d";
            } else {
                long elapsedHours = elapsedTime / (1000 * 60 * 60) % 24;
                if (elapsedDays > 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(createdAt);
                    // Calendar.MONTH counts from zero, hence the +1.
                    String month = "" + (calendar.get(Calendar.MONTH) + 1);
                    String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
                    age = Utility.padTwoDigits(month) + "/" + Utility.padTwoDigits(day);
                } else {
                    if (elapsedHours > 0) {
                        age = elapsedHours + "h";
                    } else {
                        age = (int) (elapsedTime / (1000 * 60) % 60) + "m";
                    }
                }
            }
        } catch (Exception e) {
            // If formatting throws, the full Date string is shown instead.
            age = new java.util.Date(createdAt).toString();
        }
        timeText.setText(age);
        holder.contentView.setText(sidefragmenttw.tweets.get(i).text);
        // Both branches set the background, because a recycled row may still carry the other
        // state.
        if (sidefragmenttw.tweets.get(i).unread) {
            LinearLayout ll = view.findViewById(R.id.tw_row_layout);
            ll.setBackgroundResource(R.color.ultralightGray);
        } else {
            LinearLayout ll = view.findViewById(R.id.tw_row_layout);
            ll.setBackgroundResource(R.color.transparent);
        }
        return view;
    }

}
