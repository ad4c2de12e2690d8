/*
 * Checks FileDatabaseAdapter against Robolectric's SQLite. Rows are added with a state number, and
 * only state 1 counts as selected. deleteFolderExcept removes the folder's own files but keeps
 * listed paths, files in subfolders, the folder row itself and a sibling folder whose name shares
 * the prefix.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileDatabaseAdapterTest {

    @Test
    public void selectedFilesAreStoredAndFolderChildrenRemovedExceptListed() {
        FileDatabaseAdapter db = new FileDatabaseAdapter(RuntimeEnvironment.getApplication());
        db.open();
        db.addFile(1, "/p");
        db.addFile(1, "/p/a.jpg");
        db.addFile(1, "/p/keep.jpg");
        db.addFile(1, "/p/s/b.jpg");
        // A path with an apostrophe is stored, looked up and removed like any other, so values
        // must reach SQL without breaking quoting.
        db.addFile(2, "/q/it's.jpg");
        // a sibling folder whose name begins with the same text
        db.addFile(1, "/p2");
        db.addFile(1, "/p2/c.jpg");
        assertTrue(db.isFileSelected("/p/a.jpg"));
        assertFalse("tri-state 2 is not selected", db.isFileSelected("/q/it's.jpg"));

        db.deleteFolderExcept("/p", new ArrayList<>(Arrays.asList("/p/keep.jpg")));
        assertFalse(db.isFileSelected("/p/a.jpg"));
        assertTrue(db.isFileSelected("/p/keep.jpg"));
        assertTrue(db.isFileSelected("/p/s/b.jpg"));
        assertTrue(db.isFileSelected("/p"));
        assertTrue(db.isFileSelected("/p2"));
        assertTrue(db.isFileSelected("/p2/c.jpg"));

        db.removeFile("/q/it's.jpg");
        Cursor c = db.fetchAllFiles();
        // Seven rows were added, and only /p/a.jpg and the apostrophe path were removed, which
        // leaves 5.
        assertEquals(5, c.getCount());
        c.close();
        db.close();
    }
}
