/*
 * Holds one forecast day's date, high, low and sky code as strings.
 */
package app.weather;

public final class ForecastDay {
    public String date;
    public String high;
    public String low;
    public String skyCode;
}
