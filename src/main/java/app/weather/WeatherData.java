package app.weather;

import java.util.ArrayList;

/**
 * One weather report: the forecast days, the current temperature and the current sky code, all
 * as the service sent them.
 */
public final class WeatherData {
    /** Forecast days (ForecastDay) in document order. */
    public ArrayList a;
    /** Current temperature, in the unit asked for. */
    public String b;
    /** Current sky code, 0 to 47. */
    public String c;

    public WeatherData(int kind) {
    }
}
