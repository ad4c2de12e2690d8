/*
 * Parses a weather XML document with SAX, taking the current conditions and the forecast days from
 * element attributes only. startDocument creates a fresh WeatherData and startElement fills it.
 * endDocument then saves it to preferences under the keys showCachedWeather reads and hands it to
 * the app's WeatherWidget through onWeatherParsed.
 */
package app.weather;

import app.prefs.Utility;

import com.drarinor.socialframe.MainActivity;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlHandler extends DefaultHandler {
    /**
     * Replaced in startDocument, so each parse starts from an empty forecast list.
     */
    private WeatherData result;
    private MainActivity activity;

    public WeatherXmlHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void startDocument() {
        WeatherData weather = new WeatherData(1);
        this.result = weather;
        weather.forecastDays = new ArrayList<>();
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (localName == null) {
            return;
        }
        // Elements are matched by localName and qName is ignored. A second "current" element
        // overwrites the first, and each "forecast" element appends a day in document order; a
        // missing attribute gives null from getValue.
        if (localName.equals("current")) {
            this.result.temperature = attributes.getValue("temperature");
            this.result.skyCode = attributes.getValue("skycode");
        } else if (localName.equals("forecast")) {
            ForecastDay day = new ForecastDay();
            day.low = attributes.getValue("low");
            day.high = attributes.getValue("high");
            day.skyCode = attributes.getValue("skycodeday");
            day.date = attributes.getValue("date");
            this.result.forecastDays.add(day);
        }
    }

    /**
     * Text content is ignored, since all values come from attributes.
     */
    @Override // org.xml.sax.helpers.DefaultHandler
    public final void characters(char[] ch, int start, int length) {
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void endElement(String uri, String localName, String qName) {
    }

    @Override // org.xml.sax.helpers.DefaultHandler
    public final void endDocument() {
        WeatherData weather = this.result;
        try {
            // The writes run in order and stop at the first failure. With only three forecast
            // elements, get(3) throws, so days one to three are saved and days four and five keep
            // their old values. Days past the fifth are never saved.
            Utility.setPreferenceString(this.activity, "weather_temp", weather.temperature);
            Utility.setPreferenceString(this.activity, "weather_code", weather.skyCode);
            Utility.setPreferenceString(this.activity, "weather_temp_max_day_one", ((ForecastDay) weather.forecastDays.get(0)).high);
            Utility.setPreferenceString(this.activity, "weather_temp_min_day_one", ((ForecastDay) weather.forecastDays.get(0)).low);
            Utility.setPreferenceString(this.activity, "weather_date_day_one", ((ForecastDay) weather.forecastDays.get(0)).date);
            Utility.setPreferenceString(this.activity, "weather_code_day_one", ((ForecastDay) weather.forecastDays.get(0)).skyCode);
            Utility.setPreferenceString(this.activity, "weather_temp_max_day_two", ((ForecastDay) weather.forecastDays.get(1)).high);
            Utility.setPreferenceString(this.activity, "weather_temp_min_day_two", ((ForecastDay) weather.forecastDays.get(1)).low);
            Utility.setPreferenceString(this.activity, "weather_date_day_two", ((ForecastDay) weather.forecastDays.get(1)).date);
            Utility.setPreferenceString(this.activity, "weather_code_day_two", ((ForecastDay) weather.forecastDays.get(1)).skyCode);
            Utility.setPreferenceString(this.activity, "weather_temp_max_day_three", ((ForecastDay) weather.forecastDays.get(2)).high);
            Utility.setPreferenceString(this.activity, "weather_temp_min_day_three", ((ForecastDay) weather.forecastDays.get(2)).low);
            Utility.setPreferenceString(this.activity, "weather_date_day_three", ((ForecastDay) weather.forecastDays.get(2)).date);
            Utility.setPreferenceString(this.activity, "weather_code_day_three", ((ForecastDay) weather.forecastDays.get(2)).skyCode);
            Utility.setPreferenceString(this.activity, "weather_temp_max_day_four", ((ForecastDay) weather.forecastDays.get(3)).high);
            Utility.setPreferenceString(this.activity, "weather_temp_min_day_four", ((ForecastDay) weather.forecastDays.get(3)).low);
            Utility.setPreferenceString(this.activity, "weather_date_day_four", ((ForecastDay) weather.forecastDays.get(3)).date);
            Utility.setPreferenceString(this.activity, "weather_code_day_four", ((ForecastDay) weather.forecastDays.get(3)).skyCode);
            Utility.setPreferenceString(this.activity, "weather_temp_max_day_five", ((ForecastDay) weather.forecastDays.get(4)).high);
            Utility.setPreferenceString(this.activity, "weather_temp_min_day_five", ((ForecastDay) weather.forecastDays.get(4)).low);
            Utility.setPreferenceString(this.activity, "weather_date_day_five", ((ForecastDay) weather.forecastDays.get(4)).date);
            Utility.setPreferenceString(this.activity, "weather_code_day_five", ((ForecastDay) weather.forecastDays.get(4)).skyCode);
        } catch (Exception unused) {
        }
        // Runs even when saving failed, so the widget always gets the parsed result with all of
        // its forecast days.
        this.activity.getAppManager().getWeatherWidget().onWeatherParsed(this.result);
    }
}
