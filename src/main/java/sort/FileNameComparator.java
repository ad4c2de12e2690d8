/*
 * Compares only the last path element, so two files with the same name in different folders
 * compare as 0.
 */
package sort;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case, so "b.jpg" comes before "C.jpg".
 */
public final class FileNameComparator implements Comparator<File> {

    @Override
    public final int compare(File first, File second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
