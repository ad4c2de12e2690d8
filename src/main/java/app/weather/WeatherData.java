/*
 * A plain holder with public, mutable fields that start null. Callers fill them in after
 * construction.
 */
package app.weather;

import java.util.ArrayList;

/**
 * One weather report: the forecast days, the current temperature and the current sky code, all
 * as the service sent them.
 */
public final class WeatherData {
    /** Forecast days (ForecastDay) in document order. */
    public ArrayList forecastDays;
    /** Current temperature, in the unit asked for. */
    public String temperature;
    /** Current sky code, 0 to 47. */
    public String skyCode;

    public WeatherData(int kind) {
    }
}
