/*
 * Turns single taps and horizontal flings into side-menu actions for SideMenu's two
 * GestureDetectors, built with tabIndex 0 and 1. A confirmed single tap restarts the dismiss timer
 * for index 0 and toggles the side frame through the activity for any other index. Flings are
 * handled the same way for both indexes: a near-horizontal swipe to the left calls moveMenuLeft
 * and one to the right calls moveMenuRight, each guarded by SideMenu's own sideFrameOpen checks.
 */
package menu;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SideGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int tabIndex;
    final SideMenu menu;

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent singleTapEvent) {
        switch (tabIndex) {
            case 0:
                menu.activity.startDismissTimer();
                return true;
            default:
                menu.activity.toggleSideFrame();
                return true;

        }
    }

    @Override
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        switch (tabIndex) {
            case 0:
                try {
                    menu.activity.startDismissTimer();
                    // A fling whose vertical travel exceeds 200 px counts as not horizontal and is
                    // left unconsumed.
                    if (Math.abs(event1.getY() - event2.getY()) > 200.0F) {
                        return false;
                    }
                    // Example: down at x=500, up at x=380, velocityX -900: 120 > 80 and 900 > 160,
                    // so the menu moves left. A 60 px move, or one slower than 160 px/s, falls
                    // through and returns false.
                    if (event1.getX() - event2.getX() > 80.0F && Math.abs(velocityX) > 160.0F) {
                        menu.moveMenuLeft();
                        return true;
                    }
                    if (event2.getX() - event1.getX() > 80.0F && Math.abs(velocityX) > 160.0F) {
                        menu.moveMenuRight();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
            default:
                try {
                    menu.activity.startDismissTimer();
                    if (Math.abs(event1.getY() - event2.getY()) > 200.0F) {
                        return false;
                    }
                    if (event1.getX() - event2.getX() > 80.0F && Math.abs(velocityX) > 160.0F) {
                        menu.moveMenuLeft();
                        return true;
                    }
                    if (event2.getX() - event1.getX() > 80.0F && Math.abs(velocityX) > 160.0F) {
                        menu.moveMenuRight();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;
        }
    }

    public SideGestureListener(SideMenu sideMenu, int tabIndex) {
        this.tabIndex = tabIndex;
        menu = sideMenu;
    }
}
