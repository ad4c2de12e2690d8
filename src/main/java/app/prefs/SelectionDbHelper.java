/*
 * Opens one of two SQLite databases by mode and creates its single selection table: mode 1 uses
 * filedata with table selectedfile, mode 0 uses albumdata with table selectedfbalbum.
 * FileDatabaseAdapter passes 1 and AlbumDatabaseAdapter passes 0. Both tables share one schema of
 * autoincrement id, non-null path and integer tri-state, with column names taken from
 * AlbumDatabaseAdapter's constants.
 */
package app.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class SelectionDbHelper extends SQLiteOpenHelper {

	// Database and table names
	private static final String DATABASE_OTHERFILES = "filedata";
	private static final String DATABASE_ALBUMS = "albumdata";
	private static final String DATABASE_TABLE_OTHERFILES = "selectedfile";
	private static final String DATABASE_TABLE_ALBUMS = "selectedfbalbum";

	// Version
	private static final int DATABASE_VERSION = 1;

	// Table creation sql statements
	private static final String DATABASE_CREATE_OTHERFILES = "create table " + DATABASE_TABLE_OTHERFILES + " ("
			+ AlbumDatabaseAdapter.KEY_ROWID + " integer primary key autoincrement, " + AlbumDatabaseAdapter.KEY_FILE_PATH
			+ " text not null, " + AlbumDatabaseAdapter.KEY_CHECKBOX_TRI_STATE + " integer);";

	private static final String DATABASE_CREATE_ALBUMS = "create table " + DATABASE_TABLE_ALBUMS + " ("
			+ AlbumDatabaseAdapter.KEY_ROWID + " integer primary key autoincrement, " + AlbumDatabaseAdapter.KEY_FILE_PATH
			+ " text not null, " + AlbumDatabaseAdapter.KEY_CHECKBOX_TRI_STATE + " integer);";

	public final int mode;	// 0 for albums, 1 for other files

	public SelectionDbHelper(Context context, int mode) {
		// The mode picks the database file name, so the two adapters each work on their own file.
		super(context, mode == 1 ? DATABASE_OTHERFILES : DATABASE_ALBUMS, null, DATABASE_VERSION);
		this.mode = mode;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// Runs once when the file is first created; the mode test picks which of the two tables to
		// build.
		if (mode != 0) {
			database.execSQL(DATABASE_CREATE_OTHERFILES);
		} else {
			database.execSQL(DATABASE_CREATE_ALBUMS);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs only when DATABASE_VERSION exceeds the version stored in the file; dropping and
		// recreating the table discards every saved selection.
		if (mode != 0) {
			Log.w("SocialFrame_DB", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_OTHERFILES);
			onCreate(db);

		} else {
			Log.w("SelectFBAlbumDatabaseAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ALBUMS);
			onCreate(db);
		}
	}
}
