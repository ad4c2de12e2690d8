package com.drarinor.socialframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarinor.socialframe.FileManager.TestImages;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSortComparatorTest {

    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /** Mode 1 is path order, mode 0 folder then date, mode 2 date alone; an EXIF date beats the file time. */
    @Test
    public void sortsByPathByFolderThenDateAndByDate() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String x1 = photo(new File(dir, "x/1.jpg"), "2020:05:01 10:00:00", 2016);
        String x2 = photo(new File(dir, "x/2.jpg"), "2019:01:01 10:00:00", 2017);
        String a3 = photo(new File(dir, "a/3.jpg"), null, 2021);
        String a4 = photo(new File(dir, "a/4.jpg"), null, 2018);
        SyncManager photos = new SyncManager(Robolectric.buildActivity(MainActivity.class).get());
        List<String> paths = Arrays.asList(x1, a3, x2, a4);

        assertEquals(Arrays.asList(a3, a4, x1, x2), sorted(paths, new FileSortComparator(photos, 1)));
        assertEquals(Arrays.asList(a4, a3, x2, x1), sorted(paths, new FileSortComparator(photos, 0)));

        FileSortComparator byDate = new FileSortComparator(photos, 2);
        assertTrue("EXIF dates, though x1's file is older", byDate.compare(x1, x2) > 0);
        assertTrue("file times without EXIF", byDate.compare(a3, a4) > 0);
        assertTrue("no folder order", byDate.compare(x2, a4) < 0);
        assertEquals("a missing file", 0, byDate.compare(a3, new File(dir, "gone.jpg").getPath()));
    }

    private static String photo(File file, String exifDate, int modifiedYear) throws Exception {
        TestImages.jpeg(file, exifDate);
        file.setLastModified((long) ((modifiedYear - 1970 + 0.5) * YEAR));
        return file.getPath();
    }

    private static List<String> sorted(List<String> paths, FileSortComparator comparator) {
        List<String> list = new ArrayList<>(paths);
        list.sort(comparator);
        return list;
    }
}
