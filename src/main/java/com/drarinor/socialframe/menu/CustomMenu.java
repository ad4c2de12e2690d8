/*
 * Groups the single listener interface that a popup menu calls with the chosen MenuItem; the outer
 * class holds no state.
 */
package com.drarinor.socialframe.menu;

import menu.MenuItem;

/**
 * Callback types of the popup menus.
 */
public final class CustomMenu {

    /**
     * Told which entry of a popup menu was picked.
     */
    public interface OnMenuItemSelectedListener {
        void MenuItemSelectedEvent(MenuItem menuItem);
    }
}
