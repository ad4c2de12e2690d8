/*
 * Click listener that does nothing; the constructor's kind argument is ignored.
 */
package com.drarinor.socialframe;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(int kind) {
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) { }
}
