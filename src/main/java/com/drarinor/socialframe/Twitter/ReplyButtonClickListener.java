/*
 * Send-button handler for a reply dialog: it reads the edit text, starts a StatusUpdateTask with
 * that text and the tweet id it was built with, then closes the dialog.
 */
package com.drarinor.socialframe.Twitter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class ReplyButtonClickListener implements View.OnClickListener {
    final SideFragmentTw fragment;

    final EditText replyText;

    final long tweetId;

    final Dialog dialog;

    ReplyButtonClickListener(SideFragmentTw fragment, EditText editText, long tweetId, Dialog dialog) {
        super();
        this.fragment = fragment;
        replyText = editText;
        this.tweetId = tweetId;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        String text = replyText.getText ().toString ();
        Long replyToId = new Long (tweetId);
        StatusUpdateTask statusupdatetask = new StatusUpdateTask(fragment);
        // The task gets the text first and the boxed id second; the dialog closes as soon as
        // execute returns, without waiting for the update's result.
        statusupdatetask.execute(new Object[]{text, replyToId});
        dialog.dismiss();
    }
}
