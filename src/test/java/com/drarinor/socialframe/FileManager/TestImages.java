/*
 * Writes the image files that the picker and sync tests use as fixtures. jpeg encodes an 8×6 black
 * picture with ImageIO. It can splice in an EXIF APP1 segment carrying a DateTime right after the
 * JPEG start marker, and creates missing parent folders first. deleteTree removes a file or folder
 * recursively, so tests can start from empty folders.
 */
package com.drarinor.socialframe.FileManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.imageio.ImageIO;

/** Writes the small image files the tests make. */
public final class TestImages {

    /** A small JPEG picture, with an EXIF DateTime ("yyyy:MM:dd HH:mm:ss") unless null. */
    public static File jpeg(File file, String dateTime) throws IOException {
        // mkdirs is a no-op when the folder exists. The write below fails with an IOException if
        // the folder cannot be made.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] jpeg = picture.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start-of-image marker. The EXIF segment must come
        // directly after it, and the rest of the encoded image follows.
        out.write(jpeg, 0, 2);
        if (dateTime != null) {
            // TIFF header, one IFD with the DateTime tag (0x0132, ASCII, 20 bytes at offset 26)
            ByteBuffer tiff = ByteBuffer.allocate(46);
            tiff.put(new byte[] {'M', 'M', 0, 42}).putInt(8).putShort((short) 1)
                    .putShort((short) 0x0132).putShort((short) 2).putInt(20).putInt(26).putInt(0)
                    .put((dateTime + "\0").getBytes(StandardCharsets.US_ASCII));
            // The APP1 length counts its own 2 bytes, the 6-byte "Exif\0\0" and the 46-byte TIFF
            // block, so 54. It is written as two big-endian bytes.
            int length = 2 + 6 + 46;
            out.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length});
            out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
            out.write(tiff.array());
        }
        out.write(jpeg, 2, jpeg.length - 2);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    public static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, so recursion stops there. The
        // delete result is ignored, so a missing path is simply skipped.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
