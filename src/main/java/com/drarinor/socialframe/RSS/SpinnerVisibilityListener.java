/*
 * Shows a text field only while the spinner's first entry is selected and removes it otherwise,
 * for dialogs where entry 0 asks for a typed value.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SpinnerVisibilityListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    final EditText targetView;

    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        final int mode = this.mode;
        final View targetView = this.targetView;
        // The default branch and case 0 run the same steps, so mode does not change the outcome.
        switch (mode) {
            default: {
                // Position 0 is the entry that needs the field. GONE, unlike INVISIBLE, gives the
                // hidden field no layout space.
                if (position == 0) {
                    targetView.setVisibility(View.VISIBLE);
                    return;
                }
                targetView.setVisibility(View.GONE);
                return;
            }
            case 0: {
                // Example: selecting position 2 sets the field to GONE, and selecting position 0
                // again makes it VISIBLE.
                if (position == 0) {
                    targetView.setVisibility(View.VISIBLE);
                    return;
                }
                targetView.setVisibility(View.GONE);
                return;
            }
        }
    }

    public SpinnerVisibilityListener(final EditText targetView, final int mode) {
        this.mode = mode;
        this.targetView = targetView;
    }

    /**
     * With nothing selected, the field keeps its current visibility.
     */
    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
