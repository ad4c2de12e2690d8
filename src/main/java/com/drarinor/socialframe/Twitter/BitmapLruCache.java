/*
 * Access-ordered map used as ImageLoader's strong bitmap cache: once it holds more than 10
 * entries, each insert moves the least recently used bitmap into the shared soft-reference cache
 * instead of discarding it.
 */
package com.drarinor.socialframe.Twitter;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap {
    @Override
    protected final boolean removeEldestEntry(Map.Entry eldest) {
        // Evicted entries move to the soft-reference cache
        if (size() > 10 && ImageLoader.softCache != null) {
            ImageLoader.softCache.put(eldest.getKey(), new SoftReference<Bitmap>((Bitmap) eldest.getValue()));
            return true;
        }

        return false;
    }

    BitmapLruCache() {
        super(5, 0.75f, true);
    }
}
