/*
 * Handles taps on a thumbnail's check icon. On click it reads the FileItem at the stored index of
 * the adapter view's mainDirList, flips its selected field and sets the matching icon on the
 * ImageView captured at construction. The index is fixed when the listener is built, so the click
 * acts on whatever entry holds that index at click time. An index out of range, or any other
 * failure, is swallowed and nothing changes.
 */
package com.drarinor.socialframe.FileManager;

import android.view.View;
import android.widget.ImageView;

import com.drarinor.socialframefree.R;

/**
 * Toggles selection of the entry at position in mainDirList and swaps the check icon, using the
 * small drawables on normal-size screens. Mode 0 and any other mode behave the same.
 */
final class CheckBoxClickListener implements View.OnClickListener
{
    @Override
    public final void onClick(View v)
    {
        switch (mode) {
        default:
            try {
                FileItem fi = fa.view.mainDirList.get(position);
                // Any value other than 1 counts as unchecked here, so a partly checked folder at 2
                // becomes 1 and shows the on icon.
                if (fi.selected == 1) {
                    fi.selected = 0;
                    if (!fa.view.isNormalScreen)
                        checkView.setImageResource(R.drawable.check_off);
                    else
                        checkView.setImageResource(R.drawable.check_off_small);
                }
                else {
                    fi.selected = 1;
                    if (!fa.view.isNormalScreen)
                        checkView.setImageResource(R.drawable.check_on);
                    else
                        checkView.setImageResource(R.drawable.check_on_small);
                }
    
            } catch (Exception e) {
                // ignore
            }
            break;
            
        case 0:
            try {
                FileItem fi = fa.view.mainDirList.get(position);
                if (fi.selected == 1) {
                    fi.selected = 0;
                    if (!fa.view.isNormalScreen)
                        checkView.setImageResource(R.drawable.check_off);
                    else
                        checkView.setImageResource(R.drawable.check_off_small);
                }
                else {
                    fi.selected = 1;
                    if (!fa.view.isNormalScreen)
                        checkView.setImageResource(R.drawable.check_on);
                    else
                        checkView.setImageResource(R.drawable.check_on_small);
                }
    
            } catch (Exception e) {
                // ignore
            }
            break;
        }
    }

    public CheckBoxClickListener(FileManagerAdapter fa, int pos, ImageView checkImg, int mode)
    {
        this.mode = mode;
        this.fa = fa;
        position = pos;
        checkView = checkImg;
    }
    
    public final int mode;
    final FileManagerAdapter fa;
    final int position;
    final ImageView checkView;
}
