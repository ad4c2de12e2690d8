/*
 * Holds state shared by the menus: the context, the inflater, the open PopupWindow (null when
 * closed) and the item list.
 */
package menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import java.util.ArrayList;

public abstract class MenuBase {
    protected Context context = null;
    protected PopupWindow popupWindow = null;
    protected LayoutInflater inflater;
    /**
     * Raw list. LeftMenu stores MenuItem entries and casts them on read.
     */
    protected ArrayList items;
    /**
     * show sets this flag and hide clears it; LeftMenu refuses to swap items while it is true.
     */
    protected boolean shown = false;
    protected boolean active = true;

    public final boolean isShown() {
        return shown;
    }

    public MenuBase(Context ctx, LayoutInflater inflater) {
        this.inflater = inflater;
        items = new ArrayList();
        context = ctx;
    }
}
