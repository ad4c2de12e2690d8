/*
 * Click handler that opens the weather forecast anchored on the given layout. Every index value
 * leads to the same openForecast call, so the index does not change the result.
 */
package app.weather;

import android.view.View;
import android.widget.LinearLayout;

final class WeatherLayoutClickListener implements View.OnClickListener {
   final LinearLayout layout;
   public final int index;
   final WeatherWidget weather;

   final public void onClick(View view) {
	   
	   LinearLayout layout = this.layout;
	   WeatherWidget weather = this.weather;
	   switch (this.index) {
	   case 0:
		   WeatherWidget.openForecast(weather, layout);
		   break;
	   case 1:
		   WeatherWidget.openForecast(weather, layout);
		   break;
	   case 2:
		   WeatherWidget.openForecast(weather, layout);
		   break;
	   default:
		   WeatherWidget.openForecast(weather, layout);
		   break;
	   }

   }

   /**
    * The layout passed here becomes the anchor handed to openForecast.
    */
   public WeatherLayoutClickListener(WeatherWidget weatherWidget, LinearLayout weatherLayout, int index) {
	   this.index = index;
	   weather = weatherWidget;
	   layout = weatherLayout;
   }
}
