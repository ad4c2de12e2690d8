/*
 * Answers from the places in weather.txt rather than live data: find.aspx lists every place whose
 * id equals, or whose city starts with, the first comma part of weasearchstr, and data.aspx
 * describes only the first match, with five forecast days whose highs and lows are computed from
 * its current temperature.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the weather service, from weather.txt.
 * GET /find.aspx?weasearchstr=CITY: the places whose city starts with CITY's first comma part
 * (weather elements with weatherlocationcode and weatherlocationname).
 * GET /data.aspx?weasearchstr=ID|CITY&weadegreetype=C|F: current conditions and five forecast
 * days from today for the first such place, in the unit asked (C when none).
 */
public final class WeatherHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubServer.query(exchange);
        List<Places> found = find(query.getOrDefault("weasearchstr", ""));
        boolean fahrenheit = "F".equalsIgnoreCase(query.get("weadegreetype"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata>\n");
        if (exchange.getRequestURI().getPath().endsWith("/find.aspx")) {
            for (Places place : found) {
                xml.append(" <weather weatherlocationcode=\"").append(StubServer.xml(place.id)).append("\" weatherlocationname=\"")
                        .append(StubServer.xml(place.name())).append("\"/>\n");
            }
        } else if (!found.isEmpty()) {
            Places place = found.get(0);
            xml.append(" <weather weatherlocationcode=\"").append(StubServer.xml(place.id)).append("\" weatherlocationname=\"")
                    .append(StubServer.xml(place.name())).append("\" degreetype=\"").append(fahrenheit ? "F" : "C").append("\">\n");
            xml.append("  <current temperature=\"").append(unit(place.temperature, fahrenheit)).append("\" skycode=\"")
                    .append(place.skyCodes[0]).append("\"/>\n");
            LocalDate day = LocalDate.now();
            for (int i = 0; i < 5; i++, day = day.plusDays(1)) {
                // Highs and lows swing around the current temperature, a little warmer each second day.
                int high = place.temperature + 3 + i % 2;
                int low = place.temperature - 5 + i % 3;
                xml.append("  <forecast low=\"").append(unit(low, fahrenheit)).append("\" high=\"").append(unit(high, fahrenheit))
                        .append("\" skycodeday=\"").append(place.skyCodes[i + 1]).append("\" date=\"").append(day)
                        .append("\" shortday=\"").append(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US)).append("\"/>\n");
            }
            xml.append(" </weather>\n");
        }
        StubServer.reply(exchange, 200, "text/xml", xml.append("</weatherdata>\n").toString());
    }

    private static List<Places> find(String search) throws IOException {
        String key = search.split(",")[0].trim().toLowerCase(Locale.US);
        List<Places> found = new ArrayList<>();
        for (Places place : Places.load()) {
            if (!key.isEmpty() && (place.id.equalsIgnoreCase(key) || place.city.toLowerCase(Locale.US).startsWith(key))) {
                found.add(place);
            }
        }
        return found;
    }

    private static long unit(int celsius, boolean fahrenheit) {
        return fahrenheit ? Math.round(celsius * 9 / 5.0 + 32) : celsius;
    }
}
