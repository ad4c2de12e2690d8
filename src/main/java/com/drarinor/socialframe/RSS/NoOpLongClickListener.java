/*
 * Long-click handler that returns false, so the press is never consumed.
 */
package com.drarinor.socialframe.RSS;

import android.view.View;

final class NoOpLongClickListener
implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return false;
    }
}
