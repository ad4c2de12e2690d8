/*
 * Stores selected album paths with a tri-state check value in the selectedfbalbum table, through a
 * SelectionDbHelper opened in mode 0. open() sets the database field that every method except
 * close() uses, so it must be called first; close() releases helper and database and resets both
 * to null. The transaction methods pass straight to SQLiteDatabase, so callers pair
 * beginTransaction with endTransaction and call setTransactionSuccessful in between to commit.
 * Database errors are caught here and come back as null, -1 or false instead of exceptions.
 */
package app.prefs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public final class AlbumDatabaseAdapter 
{
    public static final String KEY_ROWID = "_id";
    public static final String KEY_FILE_PATH = "path";
    public static final String KEY_CHECKBOX_TRI_STATE = "check_tri_state";

    private static final String DATABASE_TABLE_ALBUMS = "selectedfbalbum";

    private SelectionDbHelper dbHelper;
    private SQLiteDatabase database;
    private Context context = null;

    public AlbumDatabaseAdapter(Activity activity) {
    	// Keeps the application context, which open() hands to a new helper each time it is
    	// called.
    	this.context = activity.getApplicationContext();
    }

    public final void beginTransaction() {
    	database.beginTransaction();
    }

    public final void close() {
    	if (dbHelper != null)
    		dbHelper.close();
    	// Nulling both fields makes a repeated close() do nothing, and the adapter needs open()
    	// again before further use.
    	dbHelper = null;

   		if (database != null) {
   			database.close();
   		}
   		database = null;
    }

    public final void deleteFile(String path) {
      // Single quotes are doubled because the path is spliced into a quoted SQL literal; O'Neil
      // becomes O''Neil.
      path = path != null ? path.replace("'", "''") : null;

    	try {
    		database.delete(DATABASE_TABLE_ALBUMS, KEY_FILE_PATH+"='" + path + "'", null);
    	} catch(Exception e) {
    		Log.e("SelectFBAlbumDatabaseAdapter", "*** deleteFile() failed!!! ****");
    	}
    }

    public final boolean deleteFolder(String folderPath) {

    	// LIKE pattern for the folder's children: % and _ in the path match only themselves.
    	String like = folderPath != null ? folderPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") : null;
    	// Quote doubling for the != literal only; the LIKE pattern above is bound as an argument
    	// and needs no such step.
    	folderPath = folderPath != null ? folderPath.replace("'", "''") : null;

    	boolean result = false;
    	try {
    		// Prefix match on the folder and a slash, which keeps the folder's own row and its
    		// siblings. For example, "/a" removes "/a/x" and "/a/s/y" but keeps "/a" and "/ab/x".
    		result = database.delete(DATABASE_TABLE_ALBUMS, KEY_FILE_PATH + " LIKE ? ESCAPE '\\'" +
                     " AND " + KEY_FILE_PATH + " != '" + folderPath +"'", new String[] {like + "/%"}) >= 0;
    	} catch (Exception e) {
    	}
    	// delete returns the row count, so this is true whenever the statement ran, even with zero
    	// rows removed, and false only after an exception.
    	return result;
    }

    public final void endTransaction() {
    	database.endTransaction();
    }

    public final Cursor fetchAllFiles() {

    	Cursor mCursor = null;
    	try {
    		mCursor = database.query(DATABASE_TABLE_ALBUMS, new String[] {KEY_ROWID, KEY_FILE_PATH,
    				KEY_CHECKBOX_TRI_STATE}, null, null, null, null, null);
    	} catch (Exception e) {
    		Log.e("SelectFBAlbumDatabaseAdapter", "*** fetchAllFiles() failed!!! ****");
    	}

    	// The caller owns the returned cursor and must close it; null means the query threw.
    	return mCursor;
    }

    public final long addFile(int triState, String filepath) {

    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_FILE_PATH, filepath);
    	initialValues.put(KEY_CHECKBOX_TRI_STATE, triState);
    	long result = -1;

    	try {
    		// insert gives the new row id, or -1 on failure; a null path breaks the column's not
    		// null rule and yields -1.
    		result = database.insert(DATABASE_TABLE_ALBUMS, null, initialValues);
    	} catch (Exception e) {
    		Log.e("SelectFBAlbumDatabaseAdapter", "*** addFile() failed!!! ****");
    	}

    	return result;
    }

    public final boolean removeFile(String filepath) {

    	filepath = filepath != null ? filepath.replace("'", "''") : null;
    	boolean result = false;

    	try {
    		// Comparing the affected-row count with >= 0 reports true even when no row had this
    		// path.
    		result = database.delete(DATABASE_TABLE_ALBUMS, KEY_FILE_PATH + "='" + filepath + "'", null) >= 0;
    	} catch (Exception e) {
    	}
    	return result;
    }

    public final void setTransactionSuccessful() {
    	database.setTransactionSuccessful();
    }

    public final void open() {
    	dbHelper = new SelectionDbHelper(context, 0);
    	database = dbHelper.getWritableDatabase();
    }
}
