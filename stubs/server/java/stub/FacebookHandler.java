/*
 * Answers requests from the rows of facebook.txt, which rows() rereads on every lookup, splitting
 * each line on | into a kind, an id and further fields. handle() serves generated JPEGs first. A
 * batch is unpacked into one answer() per item, and an item without its own access_token takes the
 * outer one.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Facebook Graph API (graph.facebook.com: the SDK's https requests, plain or in a
 * batch, and the http profile pictures) and its photo server (scontent.xx.fbcdn.net), from
 * facebook.txt. "me" is the user whose access_token was sent; albums list their count and cover
 * (first photo); a photo's images are its own size and smaller copies, each served as a JPEG of
 * that size; lists are paged by "limit" and the "after" cursor (the id of the last item sent).
 * Errors as the Graph gives them: an unknown token is 400 code 190, an unknown object 400 code
 * 100, a "busy" object 503 without a Graph error.
 */
public final class FacebookHandler implements HttpHandler {
    private static final String PHOTO_HOST = "scontent.xx.fbcdn.net";
    private static final int[] SIZES = {960, 720, 480, 320, 130};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "graph.facebook.com" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Matcher image = Pattern.compile("/v/(\\d+)_(\\d+)x(\\d+)\\.jpg").matcher(path);
        if (host.equals(PHOTO_HOST) && image.matches()) {
            jpeg(exchange, Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3)), image.group(1));
            return;
        }
        Matcher picture = Pattern.compile("/(?:v[\\d.]+/)?(\\d+)/picture").matcher(path);
        if (picture.matches() && row("user", picture.group(1)) != null) {
            // Any type other than large, normal included, gives 50 pixels square here, while the
            // Graph's normal picture is 100 wide; the image is also sent directly with status 200,
            // where the Graph redirects to it unless redirect=0 is asked.
            int size = "large".equals(StubServer.query(exchange).get("type")) ? 200 : 50;
            jpeg(exchange, size, size, picture.group(1));
            return;
        }
        Map<String, String> params = StubServer.query(exchange);
        if (exchange.getRequestMethod().equals("POST")) {
            params.putAll(form(exchange));
        }
        String relative = path.replaceFirst("^/(v[\\d.]+/?)?", "");
        if (relative.isEmpty() && params.containsKey("batch")) {
            JsonArray answers = new JsonArray();
            for (JsonElement element : JsonParser.parseString(params.get("batch")).getAsJsonArray()) {
                JsonObject request = element.getAsJsonObject();
                String url = request.get("relative_url").getAsString();
                String[] parts = url.split("\\?", 2);
                Map<String, String> itemParams = new LinkedHashMap<>();
                if (parts.length > 1) {
                    itemParams.putAll(StubServer.query(parts[1]));
                }
                itemParams.putIfAbsent("access_token", params.getOrDefault("access_token", ""));
                String[] answer = answer(request.has("method") ? request.get("method").getAsString() : "GET",
                        parts[0].replaceFirst("^/?(v[\\d.]+/)?", ""), itemParams, host);
                JsonObject item = new JsonObject();
                item.addProperty("code", Integer.parseInt(answer[0]));
                // Each batch answer carries an empty headers array, while the Graph lists every
                // response's headers as name and value pairs.
                item.add("headers", new JsonArray());
                item.addProperty("body", answer[1]);
                answers.add(item);
            }
            StubServer.reply(exchange, 200, "application/json", answers.toString());
            return;
        }
        String[] answer = answer(exchange.getRequestMethod(), relative, params, host);
        StubServer.reply(exchange, Integer.parseInt(answer[0]), "application/json", answer[1]);
    }

    /** The status and JSON body for one Graph request. */
    private String[] answer(String method, String path, Map<String, String> params, String host) throws IOException {
        String[] segments = path.split("/");
        String[] app = row("app", null);
        if (app != null && (segments[0].equals(app[1]) || segments[0].equals("app"))) {
            // The SDK's own calls about the app (settings, gatekeepers, events).
            return ok(segments.length == 1 ? "{\"id\":\"" + app[1] + "\"}" : method.equals("POST") ? "{\"success\":true}" : "{\"data\":[]}");
        }
        String[] user = null;
        for (String[] u : rows("user")) {
            if (u[3].equals(params.get("access_token"))) {
                user = u;
            }
        }
        if (user == null) {
            return error(400, 190, "OAuthException", "Invalid OAuth access token.");
        }
        if (segments[0].equals("oauth") && segments.length > 1 && segments[1].equals("access_token")) {
            return ok("{\"access_token\":\"" + user[3] + "\",\"expires_at\":" + (System.currentTimeMillis() / 1000 + 60L * 24 * 3600) + "}");
        }
        String id = segments[0].equals("me") ? user[1] : segments[0];
        if (rows("busy").stream().anyMatch(b -> b[1].equals(id))) {
            return new String[] {"503", "{}"};
        }
        String edge = segments.length > 1 ? segments[1] : null;
        List<String> fields = Arrays.asList(params.getOrDefault("fields", "id").split(","));
        String[] asUser = row("user", id);
        String[] album = row("album", id);
        String[] photo = row("photo", id);
        List<JsonObject> items = new ArrayList<>();
        if (asUser != null && edge == null) {
            // A user always comes back with id, name, first_name and last_name, whatever fields
            // asks for, while the Graph returns only the fields requested (id and name by
            // default).
            JsonObject me = new JsonObject();
            me.addProperty("id", asUser[1]);
            me.addProperty("name", asUser[2]);
            String[] names = asUser[2].split(" ", 2);
            me.addProperty("first_name", names[0]);
            if (names.length > 1) {
                me.addProperty("last_name", names[1]);
            }
            return ok(me.toString());
        } else if (asUser != null && "permissions".equals(edge)) {
            // Both permissions are always reported as granted here, whichever the token holds.
            return ok("{\"data\":[{\"permission\":\"public_profile\",\"status\":\"granted\"},{\"permission\":\"user_photos\",\"status\":\"granted\"}]}");
        } else if (asUser != null && "albums".equals(edge)) {
            for (String[] a : rows("album")) {
                if (a[2].equals(asUser[1])) {
                    items.add(album(a, fields));
                }
            }
        } else if (asUser != null && "photos".equals(edge)) {
            for (String[] p : rows("photo")) {
                if (p[4].equals(asUser[1])) {
                    items.add(photo(p, fields));
                }
            }
        } else if (album != null && "photos".equals(edge)) {
            for (String[] p : rows("photo")) {
                if (p[2].equals(album[1])) {
                    items.add(photo(p, fields));
                }
            }
        } else if (album != null && edge == null) {
            return ok(album(album, fields).toString());
        } else if (photo != null && edge == null) {
            return ok(photo(photo, fields).toString());
        } else {
            return error(400, 100, "GraphMethodException", "Unsupported get request. Object with ID '" + id + "' does not exist.");
        }
        return ok(page(items, path, params, host));
    }

    /** One page of items after the "after" cursor, with "next" only while more are left. */
    private static String page(List<JsonObject> items, String path, Map<String, String> params, String host) {
        int limit = Integer.parseInt(params.getOrDefault("limit", "25"));
        int start = 0;
        if (params.containsKey("after")) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).get("id").getAsString().equals(params.get("after"))) {
                    start = i + 1;
                }
            }
        }
        int end = Math.min(items.size(), start + limit);
        JsonObject page = new JsonObject();
        JsonArray data = new JsonArray();
        for (int i = start; i < end; i++) {
            data.add(items.get(i));
        }
        page.add("data", data);
        if (end > start) {
            JsonObject paging = new JsonObject();
            JsonObject cursors = new JsonObject();
            cursors.addProperty("before", items.get(start).get("id").getAsString());
            cursors.addProperty("after", items.get(end - 1).get("id").getAsString());
            paging.add("cursors", cursors);
            if (end < items.size()) {
                // The next link is pinned to v16.0 and leaves out the access_token, which the
                // Graph keeps in its next links, so a caller that follows it here gets error 190
                // unless it adds the token again.
                paging.addProperty("next", "https://" + host + "/v16.0/" + path + "?fields=" + URLEncoder.encode(params.getOrDefault("fields", "id"), StandardCharsets.UTF_8)
                        + "&limit=" + limit + "&after=" + items.get(end - 1).get("id").getAsString());
            }
            page.add("paging", paging);
        }
        return page.toString();
    }

    private JsonObject album(String[] a, List<String> fields) throws IOException {
        List<String[]> photos = new ArrayList<>();
        for (String[] p : rows("photo")) {
            if (p[2].equals(a[1])) {
                photos.add(p);
            }
        }
        JsonObject album = new JsonObject();
        album.addProperty("id", a[1]);
        if (fields.contains("name")) {
            album.addProperty("name", a[3]);
        }
        if (fields.contains("count")) {
            album.addProperty("count", photos.size());
        }
        if (fields.contains("cover_photo") && !photos.isEmpty()) {
            JsonObject cover = new JsonObject();
            cover.addProperty("id", photos.get(0)[1]);
            album.add("cover_photo", cover);
        }
        return album;
    }

    /** The photo's own size first, then each smaller standard size with the same shape. */
    private static JsonObject photo(String[] p, List<String> fields) {
        JsonObject photo = new JsonObject();
        photo.addProperty("id", p[1]);
        if (fields.contains("images")) {
            String[] size = p[3].split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            int longer = Math.max(width, height);
            JsonArray images = new JsonArray();
            images.add(image(p[1], width, height));
            for (int side : SIZES) {
                if (side < longer) {
                    images.add(image(p[1], width * side / longer, height * side / longer));
                }
            }
            photo.add("images", images);
        }
        return photo;
    }

    private static JsonObject image(String id, int width, int height) {
        JsonObject image = new JsonObject();
        image.addProperty("height", height);
        image.addProperty("width", width);
        image.addProperty("source", "https://" + PHOTO_HOST + "/v/" + id + "_" + width + "x" + height + ".jpg");
        return image;
    }

    private static String[] ok(String body) {
        return new String[] {"200", body};
    }

    /**
     * The error holds only message, type and code, without the fbtrace_id that the Graph adds.
     */
    private static String[] error(int status, int code, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return new String[] {String.valueOf(status), body.toString()};
    }

    private static List<String[]> rows(String kind) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : StubServer.data("facebook.txt")) {
            String[] f = line.split("\\|");
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            if (f[0].equals(kind)) {
                rows.add(f);
            }
        }
        return rows;
    }

    /** The row of this kind with this id, or the first row of the kind when id is null. */
    private static String[] row(String kind, String id) throws IOException {
        for (String[] f : rows(kind)) {
            if (id == null || f[1].equals(id)) {
                return f;
            }
        }
        return null;
    }

    /** The fields of a url-encoded or multipart form body, gzipped or not. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(Pattern.quote(boundary))) {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                int start = part.indexOf("\r\n\r\n");
                if (name.find() && start >= 0) {
                    fields.put(name.group(1), part.substring(start + 4).replaceFirst("\r\n$", ""));
                }
            }
        } else {
            fields.putAll(StubServer.query(body));
        }
        return fields;
    }

    /** A JPEG of the size asked, in a colour made from the object id, with a lighter band. */
    private static void jpeg(HttpExchange exchange, int width, int height, String id) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color colour = new Color((int) ((id.hashCode() * 2654435761L) >>> 8) & 0xFFFFFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, Math.abs(y - height / 2) < height / 8 ? colour.brighter().getRGB() : colour.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.size());
        exchange.getResponseBody().write(bytes.toByteArray());
    }
}
