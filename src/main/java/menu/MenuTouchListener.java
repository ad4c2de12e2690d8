/*
 * Feeds touch events on a SideMenu view to its leftGestureDetector. Kind 0 always consumes the
 * event, whatever the detector returns. Other kinds consume the event only when the detector
 * reports a gesture, and then reset the idle timer; otherwise they return false so the view can
 * handle the touch.
 */
package menu;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {
    public final int kind;
    final SideMenu menu;

    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = true;
        switch (kind) {
            case 0:
                try {
                    menu.leftGestureDetector.onTouchEvent(event);
                } catch (Exception ex) {
                }

                break;
            default:
                try {
                    if (menu.leftGestureDetector.onTouchEvent(event)) {
                        menu.activity.resetIdleTimer();
                        return consumed;
                    }
                } catch (Exception ex) {
                }
                // This line is also reached when the detector throws, so such a touch is passed
                // on.
                consumed = false;
                break;
        }
        return consumed;
    }

    public MenuTouchListener(SideMenu menu, final int kind) {
        this.kind = kind;
        this.menu = menu;
    }
}
