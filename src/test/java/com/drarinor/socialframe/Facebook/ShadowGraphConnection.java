/*
 * Robolectric shadow for the Facebook Graph request companion that changes how it opens HTTP
 * connections.
 */
package com.drarinor.socialframe.Facebook;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Facebook SDK opens every Graph connection in chunked streaming mode. Android's
 * HttpURLConnection sends a GET as a GET all the same; the host JVM's, which Robolectric uses, then
 * wants a request body and fails the GET. This opens the connection without that mode, as the
 * SDK's GETs go on Android (a POST body is then sent with its length). robolectric.properties
 * gives it, with com.facebook instrumented, to the start and every test.
 */
@Implements(className = "com.facebook.GraphRequest$Companion", isInAndroidSdk = false)
public class ShadowGraphConnection {

    /**
     * Opens the URL and sets only a User-Agent header, without calling setChunkedStreamingMode.
     * The caller gets back a plain connection that sends any body with its length.
     */
    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("User-Agent", "FBAndroidSDK.16.3.0");
        return connection;
    }
}
