/*
 * Rereads fivehundredpx.txt on every request and answers 404 for an unknown photo id or any other
 * path, and 400 when rpp is not a number. The list escapes backslashes and quotes in its text
 * fields and writes an empty description as null; each picture is a flat 64 by 48 JPEG in the
 * row's hex colour.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the 500px photo service: GET api.500px.com/v1/photos?rpp=N answers the first N
 * photos of fivehundredpx.txt (at most 100, 20 when rpp is missing) as {"photos":[...]} with id,
 * name, description, image_url and user {username, fullname}; GET
 * drscdn.500px.org/photo/ID/image.jpg is that photo's picture, a JPEG in its colour.
 */
public final class FiveHundredPxHandler implements HttpHandler {
    private static final Pattern IMAGE = Pattern.compile("/photo/(\\d+)/image\\.jpg");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // fivehundredpx.txt: "id|name|description|fullname|username|RRGGBB" per photo
        List<String> photos = StubServer.data("fivehundredpx.txt");
        Matcher image = IMAGE.matcher(exchange.getRequestURI().getPath());
        if (image.matches()) {
            for (String line : photos) {
                String[] photo = line.split("\\|");
                if (photo[0].equals(image.group(1))) {
                    jpeg(exchange, Integer.parseInt(photo[5], 16));
                    return;
                }
            }
            StubServer.reply(exchange, 404, "text/plain", "no photo " + image.group(1));
            return;
        }
        if (!exchange.getRequestURI().getPath().equals("/v1/photos")) {
            StubServer.reply(exchange, 404, "application/json", "{\"error\":\"Not Found\"}");
            return;
        }
        Map<String, String> query = StubServer.query(exchange);
        int rpp;
        try {
            rpp = Math.min(100, Integer.parseInt(query.getOrDefault("rpp", "20")));
        } catch (NumberFormatException e) {
            StubServer.reply(exchange, 400, "application/json", "{\"error\":\"rpp\"}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"feature\":\"").append(query.getOrDefault("feature", "popular")).append("\",\"photos\":[");
        for (int i = 0; i < rpp && i < photos.size(); i++) {
            String[] photo = photos.get(i).split("\\|");
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(photo[0]).append(",\"name\":\"").append(json(photo[1]))
                    .append("\",\"description\":").append(photo[2].isEmpty() ? "null" : "\"" + json(photo[2]) + "\"")
                    .append(",\"image_url\":\"https://drscdn.500px.org/photo/").append(photo[0]).append("/image.jpg\"")
                    .append(",\"user\":{\"username\":\"").append(json(photo[4])).append("\",\"fullname\":\"").append(json(photo[3])).append("\"}}");
        }
        StubServer.reply(exchange, 200, "application/json", json.append("]}").toString());
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void jpeg(HttpExchange exchange, int rgb) throws IOException {
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
    }
}
