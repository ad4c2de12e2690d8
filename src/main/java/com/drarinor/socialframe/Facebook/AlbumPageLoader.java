/*
 * Runnable that, unless the album activity is destroyed, sends one asynchronous Graph GET for up
 * to 100 albums at graphPath. The response is handed to a GraphResponseCallback in mode 4, and
 * exceptions are dropped.
 */
package com.drarinor.socialframe.Facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

final class AlbumPageLoader implements Runnable {

    final AlbumActivity activity;
    final String cursor;
    final String graphPath;

    @Override
    public final void run() {
        try {
            if (!activity.isDestroyed) {

                final AccessToken token = AccessToken.getCurrentAccessToken();
                final Bundle parameters = new Bundle();
                parameters.putString("limit", "100");
                parameters.putString("fields", "id,name,cover_photo,count");
                // The cursor goes in as "after", so the request returns the page that follows the
                // one the cursor came from.
                parameters.putString("after", cursor);

                new GraphRequest(token, graphPath, parameters, HttpMethod.GET, new GraphResponseCallback(this, 4)).executeAsync();
            }
        }
        catch (Exception e) {
        }
    }

    AlbumPageLoader(AlbumActivity activity, String cursor, String graphPath) {
        this.activity = activity;
        this.cursor = cursor;
        this.graphPath = graphPath;
    }
}
