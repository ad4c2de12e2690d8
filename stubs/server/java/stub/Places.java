package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The places of weather.txt, shared by the geocoder and weather stand-ins. */
final class Places {
    String id;
    String city;
    String region;
    String country;
    double latitude;
    double longitude;
    int temperature;
    String[] skyCodes;

    static List<Places> load() throws IOException {
        List<Places> places = new ArrayList<>();
        for (String line : StubServer.data("weather.txt")) {
            String[] f = line.split("\\s*\\|\\s*");
            Places place = new Places();
            place.id = f[0];
            place.city = f[1];
            place.region = f[2];
            place.country = f[3];
            place.latitude = Double.parseDouble(f[4]);
            place.longitude = Double.parseDouble(f[5]);
            place.temperature = Integer.parseInt(f[6]);
            place.skyCodes = f[7].split("\\s+");
            places.add(place);
        }
        return places;
    }

    /** "City, Region, Country", the region left out when there is none. */
    String name() {
        return city + (region.isEmpty() ? "" : ", " + region) + ", " + country;
    }
}
