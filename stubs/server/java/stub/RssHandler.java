package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the web sites the RSS reader subscribes to, from rss.txt.
 * GET a feed path: an RSS 2.0 (with content:encoded) or Atom document of its entries, each dated
 * "now" minus its age in its time zone. GET a page path: an HTML page whose head links to its
 * feed. GET /img/WxH.png and /favicon.ico: a PNG of that size (16x16 for the icon). Links and
 * image addresses use the Host the request was sent to; anything else is 404.
 */
public final class RssHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "news.example" : host);
        if (path.equals("/favicon.ico")) {
            png(exchange, 16, 16, 0xF57C00);
            return;
        }
        if (path.matches("/img/\\d+x\\d+\\.png")) {
            String[] size = path.substring(5, path.length() - 4).split("x");
            int width = Integer.parseInt(size[0]);
            int height = Integer.parseInt(size[1]);
            png(exchange, width, height, (width * 7919 + height * 104729) & 0xFFFFFF);
            return;
        }
        List<String> lines = StubServer.data("rss.txt");
        for (String line : lines) {
            String[] f = fields(line);
            if (f[0].equals("feed") && f[1].equals(path)) {
                StubServer.reply(exchange, 200, f[2].equals("atom") ? "application/atom+xml" : "application/rss+xml",
                        f[2].equals("atom") ? atom(base, f, lines) : rss(base, f, lines));
                return;
            }
            if (f[0].equals("page") && f[1].equals(path)) {
                StubServer.reply(exchange, 200, "text/html", "<!DOCTYPE html>\n<html>\n<head>\n<title>" + StubServer.xml(f[3])
                        + "</title>\n<link rel=\"alternate\" type=\"application/rss+xml\" title=\"RSS\" href=\"" + base + f[2]
                        + "\" />\n</head>\n<body>\n<h1>" + StubServer.xml(f[3]) + "</h1>\n<p>The latest news is in our feed.</p>\n"
                        + "<p>Subscribe to read it in your reader.</p>\n</body>\n</html>\n");
                return;
            }
        }
        StubServer.reply(exchange, 404, "text/plain", "not found: " + path);
    }

    private static String[] fields(String line) {
        String[] f = line.split("\\|");
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    private static String rss(String base, String[] feed, List<String> lines) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n");
        xml.append("<title>").append(StubServer.xml(feed[3])).append("</title>\n<link>").append(base).append("/</link>\n");
        xml.append("<description>").append(StubServer.xml(feed[3])).append("</description>\n");
        int n = 0;
        for (String line : lines) {
            String[] e = fields(line);
            if (!e[0].equals("entry") || !e[1].equals(feed[1])) {
                continue;
            }
            n++;
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss ", Locale.US);
            format.setTimeZone(zone(e[3]));
            xml.append("<item>\n<title>").append(StubServer.xml(e[4])).append("</title>\n<link>").append(base).append("/story/").append(n)
                    .append("</link>\n<pubDate>").append(format.format(date(e[2]))).append(e[3]).append("</pubDate>\n<description>")
                    .append(StubServer.xml(e[6])).append("</description>\n<content:encoded><![CDATA[<p>").append(e[6]).append("</p>")
                    .append(images(base, e[5])).append("]]></content:encoded>\n</item>\n");
        }
        return xml.append("</channel>\n</rss>\n").toString();
    }

    private static String atom(String base, String[] feed, List<String> lines) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed xmlns=\"http://www.w3.org/2005/Atom\">\n");
        xml.append("<title>").append(StubServer.xml(feed[3])).append("</title>\n<link href=\"").append(base).append("/\"/>\n");
        xml.append("<id>").append(base).append(feed[1]).append("</id>\n");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        int n = 0;
        for (String line : lines) {
            String[] e = fields(line);
            if (!e[0].equals("entry") || !e[1].equals(feed[1])) {
                continue;
            }
            n++;
            String date = format.format(date(e[2]));
            xml.append("<entry>\n<title>").append(StubServer.xml(e[4])).append("</title>\n<link href=\"").append(base).append("/note/").append(n)
                    .append("\"/>\n<id>").append(base).append("/note/").append(n).append("</id>\n<published>").append(date)
                    .append("</published>\n<updated>").append(date).append("</updated>\n<content type=\"html\">")
                    .append(StubServer.xml("<p>" + e[6] + "</p>" + images(base, e[5]))).append("</content>\n</entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }

    private static Date date(String minutes) {
        return new Date(System.currentTimeMillis() - Long.parseLong(minutes) * 60000L);
    }

    private static TimeZone zone(String name) {
        if (name.startsWith("+") || name.startsWith("-")) {
            return TimeZone.getTimeZone("GMT" + name.substring(0, 3) + ":" + name.substring(3));
        }
        return TimeZone.getTimeZone(name.equals("EST") ? "GMT-05:00" : "GMT");
    }

    private static String images(String base, String sizes) {
        StringBuilder html = new StringBuilder();
        if (!sizes.equals("-")) {
            for (String size : sizes.split(",")) {
                html.append("<img src=\"").append(base).append("/img/").append(size.trim()).append(".png\" />");
            }
        }
        return html.toString();
    }

    // A solid RGB PNG of the given size.
    private static void png(HttpExchange exchange, int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater(9))) {
            for (int y = 0; y < height; y++) {
                deflate.write(0);
                for (int x = 0; x < width; x++) {
                    deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        byte[] bytes = png.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(type.getBytes("US-ASCII"));
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
