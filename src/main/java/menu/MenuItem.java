/*
 * A mutable holder for a popup entry's id and icon resource, filled through setters after
 * construction.
 */
package menu;

/**
 * Id and icon both default to -1. The play entry keeps icon -1 because show picks its image.
 */
public final class MenuItem {
    private int id = -1;
    private int icon = -1;

    public final int getId() {
        return id;
    }

    public final void setId(final int id) {
        this.id = id;
    }

    public final int getIcon() {
        return icon;
    }

    public final void setIcon(final int icon) {
        this.icon = icon;
    }
}
