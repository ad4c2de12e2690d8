/*
 * Compares plain degree distance, so the nearer of two places within 0.3 wins and a tie goes to
 * the later one; a missing or unparsable latlng gets INVALID_REQUEST, still with status 200.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for the reverse geocoder (GET /maps/api/geocode/xml?latlng=LAT,LNG): for the place of
 * weather.txt within 0.3 degrees of the coordinates sent, a street result and then a locality
 * result with its formatted_address; elsewhere ZERO_RESULTS.
 */
public final class GeocodeHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // No API key is checked here, while the Geocoding API answers REQUEST_DENIED without a
        // valid one.
        String[] latLng = StubServer.query(exchange).getOrDefault("latlng", "").split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latLng[0]);
            lng = Double.parseDouble(latLng[1]);
        } catch (RuntimeException e) {
            StubServer.reply(exchange, 200, "text/xml", "<GeocodeResponse><status>INVALID_REQUEST</status></GeocodeResponse>");
            return;
        }
        Places nearest = null;
        double best = 0.3;
        for (Places place : Places.load()) {
            double distance = Math.hypot(place.latitude - lat, place.longitude - lng);
            if (distance <= best) {
                best = distance;
                nearest = place;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n");
        if (nearest == null) {
            xml.append(" <status>ZERO_RESULTS</status>\n");
        } else {
            String city = StubServer.xml(nearest.name());
            // The street number follows the coordinates sent, so each fix names its own street.
            int number = (int) Math.round(Math.abs(lat * 1000 + lng * 1000)) % 900 + 1;
            xml.append(" <status>OK</status>\n");
            xml.append(" <result>\n  <type>street_address</type>\n  <formatted_address>").append(number)
                    .append(" Main Street, ").append(city).append("</formatted_address>\n")
                    .append("  <address_component><long_name>Main Street</long_name><type>route</type></address_component>\n </result>\n");
            xml.append(" <result>\n  <type>locality</type>\n  <type>political</type>\n  <formatted_address>").append(city)
                    .append("</formatted_address>\n  <address_component><long_name>").append(StubServer.xml(nearest.city))
                    .append("</long_name><type>locality</type></address_component>\n  <geometry><location><lat>")
                    .append(String.format(Locale.US, "%.4f", nearest.latitude)).append("</lat><lng>")
                    .append(String.format(Locale.US, "%.4f", nearest.longitude)).append("</lng></location></geometry>\n </result>\n");
        }
        StubServer.reply(exchange, 200, "text/xml", xml.append("</GeocodeResponse>\n").toString());
    }
}
