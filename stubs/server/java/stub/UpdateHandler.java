package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's update-check service (POST /_ah/api/socialframe/v1/feed/checkupdate, a
 * FeedGet JSON body): answers a FeedList whose items are the releases of updates.txt newer than
 * the "versionCode" sent (all of them when none is sent).
 */
public final class UpdateHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/feed/checkupdate")) {
            StubServer.reply(exchange, 404, "application/json", "{\"error\":{\"code\":404,\"message\":\"Not Found\"}}");
            return;
        }
        // the client library gzips its request bodies
        String body = StubServer.body(exchange).trim();
        if (!body.startsWith("{")) {
            StubServer.reply(exchange, 400, "application/json", "{\"error\":{\"code\":400,\"message\":\"Bad Request\"}}");
            return;
        }
        Matcher sent = Pattern.compile("\"versionCode\"\\s*:\\s*\"?(\\d+)").matcher(body);
        long since = sent.find() ? Long.parseLong(sent.group(1)) : 0;
        StringBuilder items = new StringBuilder();
        // updates.txt: "versionCode versionName" per release
        for (String line : StubServer.data("updates.txt")) {
            String[] release = line.split("\\s+", 2);
            if (Long.parseLong(release[0]) > since) {
                items.append(items.length() == 0 ? "" : ",").append("{\"versionCode\":\"").append(release[0])
                        .append("\",\"versionName\":\"").append(release[1]).append("\"}");
            }
        }
        StubServer.reply(exchange, 200, "application/json", "{\"items\":[" + items + "]}");
    }
}
