/*
 * Dismisses the forecast popup when a touch lands outside it.
 */
package app.weather;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
   final WeatherForecastPopup popup;

   public final boolean onTouch(View v, MotionEvent event) {
      // Other touches return false so the window handles them normally; outside touches are
      // consumed.
      if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
         return false;
      } else {
         this.popup.popupWindow.dismiss();
         return true;
      }
   }

   PopupTouchListener(WeatherForecastPopup forecastPopup) {
      this.popup = forecastPopup;
   }
}
