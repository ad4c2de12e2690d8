/*
 * Rebuilds an ImageRecord from an ObjectInputStream whose items come in a fixed order: an image
 * byte array, then (for raw pixels only) width and height ints and a Bitmap.Config name, then
 * title, url, path and thumbUrl strings. Failed reads of the optional items fall back to defaults,
 * while any other failure yields null instead of a record. The class is abstract and has only a
 * static method, so it is used without instances.
 */
package app.prefs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

public abstract class EncryptedRecordReader implements Serializable {
    /**
     * Returns a record whose bitmap is either built from raw pixels or decoded from encoded image
     * bytes; a null return means reading or building failed.
     */
    public static ImageRecord readRecord(ObjectInputStream objectInputStream) {
        try {
            ImageRecord imageRecord = new ImageRecord();
            byte[] bytes = null;
            bytes = (byte[]) objectInputStream.readObject();
            // A null array ends reading: title, url, path and thumbUrl stay null and nothing
            // further is taken from the stream.
            if (bytes == null) {
                imageRecord.bitmap = null;
            } else {
                // Raw pixel data is followed by width, height and config name; without them the bytes are an encoded image
                int w = -1;
                int h = -1;
                try {
                    w = objectInputStream.readInt();
                } catch (Exception e) {

                }
                String bitmapFormat = "";
                // Height and config name are read only when a width was read; a failed width read
                // leaves w at -1 and sends the bytes to BitmapFactory.
                if (w != -1) {
                    try {
                        h = objectInputStream.readInt();
                    } catch (Exception e) {

                    }
                    try {
                        bitmapFormat = (String) objectInputStream.readObject();
                    } catch (Exception e) {

                    }
                }
                try {
                    imageRecord.title = (String) objectInputStream.readObject();
                } catch (Exception e) {
                    // Each of the four strings falls back to empty text when its read throws, so a
                    // short stream still gives a record.
                    imageRecord.title = "";
                }
                try {
                    imageRecord.url = (String) objectInputStream.readObject();
                } catch (Exception e) {
                    imageRecord.url = "";
                }
                try {
                    imageRecord.path = (String) objectInputStream.readObject();
                } catch (Exception e) {
                    imageRecord.path = "";
                }
                try {
                    imageRecord.thumbUrl = (String) objectInputStream.readObject();
                } catch (Exception e) {
                    imageRecord.thumbUrl = "";
                }
                Bitmap bitmap = null;
                if (w != -1 && h != -1) {
                    // Config.valueOf throws on an unknown or empty name, which ends in the outer
                    // catch and a null result; the array must also hold enough bytes (2x2
                    // ARGB_8888 needs 16), or copyPixelsFromBuffer throws.
                    Bitmap.Config config = Bitmap.Config.valueOf(bitmapFormat);
                    bitmap = Bitmap.createBitmap(w, h, config);
                    ByteBuffer buffer = ByteBuffer.wrap(bytes);
                    bitmap.copyPixelsFromBuffer(buffer);
                    Bitmap mutableCopy = bitmap.copy(config, true);
                    bitmap.recycle();
                    bitmap = mutableCopy;
                } else {
                    // decodeByteArray returns null for data it cannot decode, leaving the record's
                    // bitmap null.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                imageRecord.bitmap = bitmap;
            }
            return imageRecord;
        } catch (Exception e) {
            Log.e("Encryptdata", "error reading encryptedobject");
        }
        return null;
    }
}
