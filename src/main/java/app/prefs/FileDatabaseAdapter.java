/*
 * Stores selected file paths with a tri-state check value in the selectedfile table of the
 * database that SelectionDbHelper opens in mode 1. open() sets the database field used by every
 * method except close(), so it must come first; close() releases and nulls both fields. Callers
 * can group writes between beginTransaction and endTransaction, which commits only if
 * setTransactionSuccessful was called in between. isFileSelected reads one row's state, and
 * deleteFolderExcept clears a folder's direct entries while keeping listed paths; database errors
 * are swallowed and reported as false, null or -1.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/* Database storing the selected file paths
 * together with their check state
 * 
 */
public final class FileDatabaseAdapter 
{
    public static final String KEY_ROWID = "_id";
    public static final String KEY_FILE_PATH = "path";
    public static final String KEY_CHECKBOX_TRI_STATE = "check_tri_state";

    private static final String DATABASE_TABLE_OTHERFILES = "selectedfile";

    private SelectionDbHelper dbHelper;
    private SQLiteDatabase database;
    private Context context = null;

    public FileDatabaseAdapter(Context context) {
    	// Only the application context is kept; open() passes it to a new helper.
    	this.context = context.getApplicationContext();
    }

    public final void beginTransaction() {
    	database.beginTransaction();
    }

    public final void close() {
    	if (dbHelper != null) {
    		dbHelper.close();
    	}
    	dbHelper = null;

   		if (database != null) {
   			database.close();
   		}
   		database = null;
    }

    public final boolean deleteFolderExcept(String folderPath, ArrayList<String> except) {

    	// LIKE patterns for the folder's children: % and _ in the path match only themselves.
    	String like = folderPath != null ? folderPath.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") : null;
    	folderPath = folderPath != null ? folderPath.replace("'", "''") : null;

    	// except must not be null; each entry adds one AND path != clause with its quotes doubled,
    	// and an empty list adds none.
    	boolean result = false;
    	String exceptClauses = "";
    	for (int i = 0; i < except.size(); i++) {
    		String e = except.get(i);
    		e = e != null ? e.replace("'", "''") : null;
    		exceptClauses += " AND " + KEY_FILE_PATH + " != '" + e +"'";
    	}

    	try {
    		// Example for folder "/a" with except ["/a/k"]: "/a/x" is deleted, while "/a/k", "/a"
    		// itself and "/a/s/y" (which matches "/a/%/%") are kept.
    		String whereClause =
    			// start with the folder name and a slash
    			KEY_FILE_PATH + " LIKE ? ESCAPE '\\'"
    			// and not be the folder itself
    			+ " AND " + KEY_FILE_PATH + " != '" + folderPath +"'"
    			// and not be a file in a subfolder
            	+ " AND " + KEY_FILE_PATH + " NOT LIKE ? ESCAPE '\\'"
    			// and exclude the elements from the exclude list
    			+ exceptClauses;

    		int deletedRows = database.delete(DATABASE_TABLE_OTHERFILES, whereClause, new String[] {like + "/%", like + "/%/%"});
    		// Any delete that completes counts as success, even when it removed zero rows.
    		result = deletedRows >= 0;
    	} catch (Exception e) {
    	}
    	return result;
    }

    public final void endTransaction() {
    	database.endTransaction();
    }

    public final Cursor fetchAllFiles() {
    	Cursor mCursor = null;
    	try {
    		// Returns every row with id, path and state; the caller must close the cursor, and
    		// gets null if the query threw.
    		mCursor = database.query(DATABASE_TABLE_OTHERFILES,
    				new String[] {KEY_ROWID, KEY_FILE_PATH, KEY_CHECKBOX_TRI_STATE},
    				null, null, null, null, null);
    	} catch (Exception e) {
    		Log.e("SocialFrame_DB", "*** fetchAllFiles() failed!!! ****");
    	}

    	return mCursor;
    }
    
    public final long addFile(int triState, String filepath) {

    	ContentValues initialValues = new ContentValues();
    	initialValues.put(KEY_FILE_PATH, filepath);
    	initialValues.put(KEY_CHECKBOX_TRI_STATE, triState);
    	long result = -1;

    	try {
    		result = database.insert(DATABASE_TABLE_OTHERFILES, null, initialValues);
    	} catch (Exception e) {
    		Log.e("SocialFrame_DB", "*** addFile() failed!!! ****");
    	}

    	return result;
    }

    public final boolean isFileSelected(String filepath) {

    	boolean isSelected = false;
    	if (filepath != null)
    		filepath = filepath.replace("'", "''");
    	Cursor mCursor = null;
    	String filter = "(" + KEY_FILE_PATH + "='" + filepath + "')";
    	try {
    		mCursor = database.query(true, DATABASE_TABLE_OTHERFILES, new String[] {KEY_ROWID,
    				KEY_CHECKBOX_TRI_STATE}, filter, null, null, null, null, null);
    	} catch (Exception e) {
    	}

    	// A missing row, or a failed query that leaves mCursor null, yields false; the cursor is
    	// closed on both non-null branches.
    	if (mCursor != null && mCursor.getCount() > 0) {
    		mCursor.moveToFirst();
    		int tri = mCursor.getInt(mCursor.getColumnIndex(KEY_CHECKBOX_TRI_STATE)); 
    		// Only a stored state of 1 counts as selected; every other value reads as not
    		// selected.
    		isSelected = tri == 1; 
    		mCursor.close();
    	} else if (mCursor != null) 
    		mCursor.close();

    	return isSelected;
    }

    public final boolean removeFile(String filepath) {

    	filepath = filepath != null ? filepath.replace("'", "''") : null;
    	boolean result = false;

    	try {
    		// The >= 0 test makes the call report true even when no row matched.
    		result = database.delete(DATABASE_TABLE_OTHERFILES, KEY_FILE_PATH + "='" + filepath + "'", null) >= 0;
    	} catch (Exception e) {
    	}
    	return result;
    }

    public final void setTransactionSuccessful() {
    	database.setTransactionSuccessful();
    }

    public final void open() {
    	dbHelper = new SelectionDbHelper(context, 1);
    	database = dbHelper.getWritableDatabase();
    }
}
