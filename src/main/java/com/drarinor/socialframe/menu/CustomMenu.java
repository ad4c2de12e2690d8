package com.drarinor.socialframe.menu;

import menu.MenuItem2;

/**
 * Callback types of the popup menus.
 */
public final class CustomMenu {

    /**
     * Told which entry of a popup menu was picked.
     */
    public interface OnMenuItemSelectedListener {
        void MenuItemSelectedEvent(MenuItem2 menuItem);
    }
}
