package com.drarinor.socialframe.RSS;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

final class RssAddClickListener implements View.OnClickListener {
    final SideFragmentRss fragment;
    final EditText urlField;
    final Spinner categorySpinner;
    final EditText titleField;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        SideFragmentRss rss = this.fragment;
        try {
            String s = this.urlField.getText().toString();
            if (!s.startsWith("http://") && !s.startsWith("https://")) {
                s = "http://" + s;
            }
            int n = this.categorySpinner.getSelectedItemPosition();
            String s2 = "";
            // The title is read only for spinner position 0. Every other position passes an empty
            // string.
            if (n == 0) {
                s2 = this.titleField.getText().toString();
            }
            // Shifts past the leading spinner entry, so position 0 passes -1 and position 3 passes
            // 2.
            n -= 1;
            final StringBuilder sb = new StringBuilder();
            // The current time in milliseconds, as decimal text, is the second argument to
            // startRedirectFetch.
            sb.append(System.currentTimeMillis());
            final String string = sb.toString();
            rss.progressBar.setVisibility(0);
            rss.startRedirectFetch(s, string, n, s2);
            // The dialog closes only if startRedirectFetch returns without throwing. Any exception is
            // swallowed and leaves the dialog open.
            this.dialog.dismiss();
        }
        catch (Exception ex) {}
    }

    RssAddClickListener(SideFragmentRss fragment, EditText urlField, Spinner categorySpinner, EditText titleField, Dialog dialog) {
        this.fragment = fragment;
        this.urlField = urlField;
        this.categorySpinner = categorySpinner;
        this.titleField = titleField;
        this.dialog = dialog;
    }
}
