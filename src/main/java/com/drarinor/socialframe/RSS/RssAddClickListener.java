package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

final class RssAddClickListener implements View.OnClickListener {
    final SideFragmentRss fragment;
    final EditText urlField;
    final Spinner categorySpinner;
    final EditText categoryField;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        SideFragmentRss rss = this.fragment;
        try {
            String url = this.urlField.getText().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            int position = this.categorySpinner.getSelectedItemPosition();
            String category = "";
            // The new category is read only for spinner position 0. Every other position passes an empty
            // string.
            if (position == 0) {
                category = this.categoryField.getText().toString();
            }
            // Shifts past the leading spinner entry, so position 0 passes -1 and position 3 passes
            // 2.
            position -= 1;
            final StringBuilder sb = new StringBuilder();
            // The current time in milliseconds, as decimal text, is the second argument to
            // startRedirectFetch.
            sb.append(System.currentTimeMillis());
            final String fileName = sb.toString();
            rss.progressBar.setVisibility(View.VISIBLE);
            rss.startRedirectFetch(url, fileName, position, category);
            // The dialog closes only if startRedirectFetch returns without throwing. Any exception is
            // swallowed and leaves the dialog open.
            this.dialog.dismiss();
        }
        catch (Exception ex) {}
    }

    RssAddClickListener(SideFragmentRss fragment, EditText urlField, Spinner categorySpinner, EditText categoryField, Dialog dialog) {
        this.fragment = fragment;
        this.urlField = urlField;
        this.categorySpinner = categorySpinner;
        this.categoryField = categoryField;
        this.dialog = dialog;
    }
}
