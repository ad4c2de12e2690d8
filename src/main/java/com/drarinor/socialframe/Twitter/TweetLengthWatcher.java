/*
 * Text watcher for a compose field that shows how many of 140 characters remain and disables the
 * send button once the text runs over.
 */
package com.drarinor.socialframe.Twitter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

final class TweetLengthWatcher implements TextWatcher {
    final EditText editText;

    final TextView counterView;

    final Button sendButton;

    TweetLengthWatcher(EditText edittext, TextView textview, Button button) {
        super();
        editText = edittext;
        counterView = textview;
        sendButton = button;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j,
                                        int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j,
                                    int k) {
        // The length is read from the EditText, not from the callback arguments. Example: 150
        // characters give -10, shown in red with send disabled; exactly 140 give 0, and send stays
        // enabled.
        int remaining = 140 - editText.getText().length();
        Button button = sendButton;
        TextView textview = counterView;
        if (remaining < 0) {
            textview.setTextColor(Color.RED);
            textview.setText("" + remaining);
            button.setEnabled(false);
        } else {
            textview.setTextColor(Color.parseColor("#333333"));
            textview.setText("" + remaining);
            button.setEnabled(true);
        }
    }
}
