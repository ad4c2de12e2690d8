/*
 * Dismisses a popup when a touch lands outside it, acting as that popup's touch interceptor. kind
 * selects how target is cast: 0 for BrightnessPopup, any other value for ShareMenuPopup.
 */
package app.prefs;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

final class PopupTouchListener implements View.OnTouchListener
{
    /**
     * Must match the class of target, or the cast in onTouch throws ClassCastException.
     */
    public final int kind;
    final PopupWindow.OnDismissListener target;
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        boolean consumed = false;
        
        switch(this.kind)
        {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    ((BrightnessPopup)this.target).popup.dismiss();
                    consumed = true;
                }
                break;
            default:
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    ((ShareMenuPopup)this.target).popup.dismiss();
                    consumed = true;
                }
                break;
        }
        // True only for ACTION_OUTSIDE, so touches inside the popup still reach its own views.
        return consumed;
    }
    
    public PopupTouchListener(PopupWindow.OnDismissListener target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }
}
