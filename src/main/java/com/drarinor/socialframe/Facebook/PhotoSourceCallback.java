/*
 * Handles the Graph response for one photo by scanning its "images" variants and storing one
 * source URL as the owning entry's thumbUrl. An exception stops the scan and keeps whatever was
 * chosen up to that point.
 */
package com.drarinor.socialframe.Facebook;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;
import org.json.JSONObject;

final class PhotoSourceCallback implements GraphRequest.Callback {

    final AlbumEntry owner;

    PhotoSourceCallback(AlbumEntry owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        try {
            JSONArray images = response.getJSONObject().getJSONArray("images");
            int max = 99999;

            // pick the smallest image whose longer side is at least 200
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.getJSONObject(i);
                int height = image.getInt("height");
                int width = image.getInt("width");
                // The larger dimension is used as the size. Example: variants of 720x480, 320x213
                // and 130x87 give 720, 320 and 130. 720 is taken first and max becomes 720; then
                // 320 replaces it and max becomes 320; 130 is under 200 and is skipped. The result
                // is the 320 variant. Because the test is <= max, a later variant of equal size
                // replaces an earlier one.
                if (height < width)
                    height = width;
                String source = image.getString("source");
                if (source != null && !source.equals("") && height <= max && height >= 200) {
                    owner.thumbUrl = source;
                    max = height;
                }
            }
        }
        catch (Exception e) {
        }
    }
}
