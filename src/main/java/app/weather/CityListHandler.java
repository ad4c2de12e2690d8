/*
 * One object serves a whole search in two roles. First it is a SAX handler filled on the search
 * thread, then a Runnable on the UI thread that turns what was collected into clickable rows.
 * codes and names always grow together, so index i of each describes the same place. Each row's
 * CityPickListener gets this handler, and through it the activity, dialog and label.
 */
package app.weather;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.socialframe.MainActivity;
import com.drarinor.socialframefree.R;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the places of a city search (weather elements with their location code and name) and,
 * run on the UI thread, lists them in the dialog's list_cities, one row to pick each, or shows
 * tvCityNotFound when there is none.
 */
final class CityListHandler extends DefaultHandler implements Runnable {
   final MainActivity activity;
   final Dialog dialog;
   final TextView label;
   final ArrayList<String> codes = new ArrayList<>();
   final ArrayList<String> names = new ArrayList<>();

   @Override
   public final void startElement(String uri, String localName, String qName, Attributes attributes) {
      String code = attributes.getValue("weatherlocationcode");
      // Only weather elements that carry a location code are kept. A missing name attribute is
      // stored as null at the same index.
      if ("weather".equals(localName) && code != null) {
         this.codes.add(code);
         this.names.add(attributes.getValue("weatherlocationname"));
      }
   }

   public final void run() {
      if (this.codes.isEmpty()) {
         this.dialog.findViewById(R.id.tvCityNotFound).setVisibility(View.VISIBLE);
         return;
      }
      LinearLayout citiesList = (LinearLayout) this.dialog.findViewById(R.id.list_cities);
      float density = this.activity.getResources().getDisplayMetrics().density;
      for (int i = 0; i < this.codes.size(); ++i) {
         TextView row = new TextView(this.activity);
         row.setText(this.names.get(i));
         // Padding is given in dp. At density 2.0, 8 and 10 become 16 and 20 pixels.
         row.setPadding((int) (8 * density), (int) (10 * density), (int) (8 * density), (int) (10 * density));
         row.setOnClickListener(new CityPickListener(this, this.codes.get(i), this.names.get(i)));
         citiesList.addView(row);
      }
      citiesList.setVisibility(View.VISIBLE);
   }

   CityListHandler(MainActivity mainActivity, Dialog locationDialog, TextView locationLabel) {
      this.activity = mainActivity;
      this.dialog = locationDialog;
      this.label = locationLabel;
   }
}
