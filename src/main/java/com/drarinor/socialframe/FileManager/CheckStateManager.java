/*
 * Keeps the tri-state check marks of the file manager grid (0 unchecked, 1 checked, 2 partial) and
 * writes them to the database. All state lives on the shared FileManagerThumbnailView: the item
 * list mainDirList, the atRoot flag, currentPath, the database and the grid. Check marks change in
 * memory, as toggleSelectAll does. applyChangesToDb then persists them inside one transaction,
 * using a root-level scheme when atRoot is set and a per-folder scheme otherwise.
 * isAncestorDirChecked and getCheckBoxState read stored states back from a cursor whose rows have
 * path and check_tri_state columns.
 */
package com.drarinor.socialframe.FileManager;

import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import app.prefs.Utility;
import logging.ErrorLogger;

//manager for check/uncheck actions and saving & loading from DB
public final class CheckStateManager {
    /**
     * The activity whose fields this manager reads and writes; only the constructor assigns it.
     */
    private FileManagerThumbnailView view;

    public CheckStateManager(FileManagerThumbnailView view) {
        this.view = view;
    }

    //DB EVERYTHING
    public final boolean applyChangesToDb() {
        //FOLDER SELECTION
        if(view.atRoot) {
            // At the root each listed folder is stored by its own state. Unchecked folders lose
            // their row, and partial ones are left as stored. Any other value is written as the
            // folder's state. Unchecked and checked folders also get deleteFolderExcept with the
            // paths of their subdirectories.
            File folder ;
            //Nothing
            if(view.mainDirList == null || view.mainDirList.size() == 0) {
                // An empty or missing list writes nothing and counts as success, without opening a
                // transaction.
                return true;
            }

            //folderselect
            boolean success = true;
            try {
                view.database.beginTransaction();

                //root childrens
                if(view.mainDirList.size() == 0) {
                    success = true;
                } else {
                    // Each folder overwrites success, and a failed step returns at once, so
                    // finishing the loop means no checked step failed.
                    success = false;
                }

                for(int index=0;index<view.mainDirList.size();index++) {
                    folder = new File(view.mainDirList.get(index).path);

                    // Paths of this folder's immediate subdirectories, handed to
                    // deleteFolderExcept below.
                    ArrayList directory_names = new ArrayList();

                    try {
                        // listFiles returns null when the path cannot be listed as a directory;
                        // the loop then throws. The catch ends the transaction and returns false
                        // before anything for this folder is written.
                        File[] childrens = folder.listFiles();
                        for(int i=0;i<childrens.length;i++) {
                            if(childrens[i].isDirectory()) {
                                directory_names.add(childrens[i].getPath());
                            }
                        }
                    } catch(Exception e) {
                        Log.e("SocialFrame", "addRestFiles() failed! in applyChangesToDB_main");
                        success = false;
                        view.database.endTransaction();
                        return success;
                    }

                    //unchecked folder
                    if(view.mainDirList.get(index).selected == 0) {
                        //remove folder
                        success = view.database.removeFile(view.mainDirList.get(index).path);
                        // A failed write ends the transaction without marking it successful and
                        // returns false immediately, skipping the remaining folders; the same
                        // pattern follows each write below.
                        if(success == false) {
                            view.database.endTransaction();
                            return success;
                        }

                        //remove children
                        success = view.database.deleteFolderExcept(view.mainDirList.get(index).path, directory_names);
                        if(success == false) {
                            view.database.endTransaction();
                            return success;
                        }
                    }
                    //partial checked folder
                    else if(view.mainDirList.get(index).selected == 2) {
                        // A partial folder's stored rows are left as they are.
                        success = true;
                    }
                    //checked folder add it
                    else {
                        //remove
                        view.database.removeFile(view.mainDirList.get(index).path);
                        //add
                        if(view.database.addFile(view.mainDirList.get(index).selected, view.mainDirList.get(index).path) == -1L) {
                            // The row is removed before addFile writes the item's selected value
                            // as its state; a -1L return is treated as a failed insert.
                            view.database.endTransaction();
                            return false;
                        }

                        //remove children
                        success = view.database.deleteFolderExcept(view.mainDirList.get(index).path, directory_names);
                        if(success == false) {
                            view.database.endTransaction();
                            return success;
                        }
                    }

                }
            } catch (Exception e) {
                // Any other exception clears success, so the code below ends the transaction
                // without the success mark.
                ErrorLogger.logException(e, new StringBuilder("applyChanagesToDB_main() failed!: "), "SocialFrame");
                success = false;
            }

            //result okay
            if(success)
                view.database.setTransactionSuccessful();

            view.database.endTransaction();
            return success;
        } else {
            // Inside a folder the children are judged together. When they are all checked or all
            // unchecked, only their own rows are removed and the row for currentPath carries the
            // state. A mixed set is stored child by child, and the folder is marked partial.
            if(view.mainDirList == null) return true;
            if(view.mainDirList.size() == 0) return true;

            // Any value other than 1 or 2 counts as unchecked. Example: states [1, 1, 0] clear
            // both flags (mixed), [1, 1] keep all_checked, [0] keeps all_unchecked, and a single 2
            // clears both.
            boolean all_checked = true;
            boolean all_unchecked = true;
            for(int index=0;index<view.mainDirList.size();index++) {
                if(view.mainDirList.get(index).selected == 1) {
                    all_unchecked = false;
                } else if(view.mainDirList.get(index).selected == 2) {
                    all_checked = false;
                    all_unchecked = false;
                } else {
                    all_checked = false;
                }
            }
            boolean success = true;
            // The transaction starts before the try, so every exit below, normal or by exception,
            // ends it.
            view.database.beginTransaction();

            try {
                for(int index=0;index<view.mainDirList.size();index++) {
                    //All are checked
                    if(all_checked == true) {
                        //remove folder
                        success = view.database.removeFile(view.mainDirList.get(index).path);
                        if(success == false) {
                            view.database.endTransaction();
                            return success;
                        }
                    } else if(all_unchecked == true) {//All are unchecked
                        //remove folder
                        success = view.database.removeFile(view.mainDirList.get(index).path);
                        if(success == false) {
                            view.database.endTransaction();
                            return success;
                        }
                    } else {
                        //unchecked folder
                        if(view.mainDirList.get(index).selected == 0) {
                            //remove folder
                            success = view.database.removeFile(view.mainDirList.get(index).path);
                            if(success == false) {
                                view.database.endTransaction();
                                return success;
                            }
                        } //partial checked folder do nothing
                        else if(view.mainDirList.get(index).selected == 2) {
                            // Partial children keep their stored rows in the mixed case.
                            success = true;
                        } //checked folder add it
                        else {
                            //remove
                            view.database.removeFile(view.mainDirList.get(index).path);
                            //add
                            if(view.database.addFile(view.mainDirList.get(index).selected, view.mainDirList.get(index).path) != -1L) {
                                success = true;
                            } else {
                                success = false;
                            }

                            if(success == false) {
                                view.database.endTransaction();
                                return success;
                            }
                        }
                    }

                    if(success == false) {
                        view.database.endTransaction();
                        return success;
                    }
                }

                // The folder's own row is rewritten last. All checked stores currentPath with
                // state 1, all unchecked only removes it, and a mixed set stores it with state 2.
                // A failed removeFile skips the add and leaves success false.
                if(all_checked == true) {
                    String path = view.currentPath;

                    success = view.database.removeFile(path);
                    if(success == true) {
                        if(view.database.addFile(1, path) != -1L) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }
                } else if(all_unchecked == true) {
                    String path = view.currentPath;

                    success = view.database.removeFile(path);
                } else {
                    String path = view.currentPath;

                    success = view.database.removeFile(path);
                    if(success == true) {
                        if(view.database.addFile(2, path) != -1L) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }
                }
            } catch(Exception e) {
                // An exception ends the transaction unmarked and returns false.
                Log.e("SocialFrame", "applyChanagesToDB() failed!");
                success = false;
                view.database.endTransaction();
                return success;
            }

            // Marked successful only when the folder's own row was written as well.
            if(success) view.database.setTransactionSuccessful();
            view.database.endTransaction();
            return success;
        }
    }

    /** Checks whether the given folder path is stored as checked in the DB.
     * @param path the folder path to look for */
    public final boolean isAncestorDirChecked(Cursor cursor, String path) {
        String storedPath;
        // A null or empty cursor has no row to match, so the answer is false.
        if(cursor == null)
            return false;
        else {
            try {
                if(cursor.getCount() == 0)
                    return false;

                // The scan starts at the first row and leaves the cursor moved, either at the
                // match or past the end; a caller reusing the cursor has to reposition it.
                cursor.moveToFirst();

                do {
                    storedPath = cursor.getString(cursor.getColumnIndex("path"));

                    int state = cursor.getInt(cursor.getColumnIndex("check_tri_state"));
                    //parent dir is checked
                    if(state == 1) {
                        // A row counts only when its path matches exactly and its state is 1; a
                        // matching row with state 2 is passed over and the scan goes on.
                        if(path.equals(storedPath)) {
                            return true;
                        }
                    }
                } while(cursor.moveToNext());

                return false;
            } catch (Exception e) {
                // A failure is logged and falls through to return false.
                Log.e("SocialFrame", "checkAcestorDirInDB() failed!");
            }
        }

        return false;
    }


    //check state of folder or file
    //0 or -1 = nothing. 1 = checked, 2 = partial selected
    public final int getCheckBoxState(Cursor cursor, String path) {
        String storedPath;
        // A null cursor gives 0, and an empty cursor or an exception gives -1. No matching path
        // gives 0. The first row whose path equals the argument gives its stored check_tri_state.
        // Example: for rows (/a, 1) and (/b, 2), path /b returns 2 and /c returns 0.
        int state = 0;

        if (cursor != null) {
            try {
                if(cursor.getCount() == 0) {
                    state = -1;
                    return state;
                }

                cursor.moveToFirst();

                do {
                    storedPath = cursor.getString(cursor.getColumnIndex("path"));

                    if(path.equals(storedPath)) {
                        state = cursor.getInt(cursor.getColumnIndex("check_tri_state"));
                        return state;
                    }
                }
                while(cursor.moveToNext());

                return state;
            } catch(Exception e) {
                Log.e("SocialFrame", "getCheckBoxState() failed!");
                return -1;
            }
        }

        return state;
    }


    /**
     * Flips the whole list. If every item is checked, all become 0; otherwise all become 1, so any
     * unchecked or partial item leads to a full check. Only memory changes here; nothing is
     * written to the database. Synchronized on this manager.
     */
    public final synchronized void toggleSelectAll() {
        // An empty list stays all_checked, so it takes the uncheck branch.
        boolean all_checked = true;
        int index = 0;
        //check to be sure all are checked
        for(index=0;index<view.mainDirList.size();index++) {
            if(view.mainDirList.get(index).selected != 1) {
                all_checked = false;
                break;
            }
        }

        // At the external storage root the pref_500_px preference mirrors the result, 0 after
        // unchecking and 1 after checking; elsewhere it is untouched.
        if(all_checked) {
            //uncheck all
            for(index=0;index<view.mainDirList.size();index++) {
                view.mainDirList.get(index).selected = 0;
            }

            //for preference
            //TODO: move this from here
            if(view.currentPath.equals("" + Environment.getExternalStorageDirectory()))
                Utility.setPreferenceLong(view, "pref_500_px", 0);

        } else { //not all checked
            //check all
            for(index=0;index<view.mainDirList.size();index++) {
                view.mainDirList.get(index).selected = 1;
            }

            //for 500 px
            //TODO: move this from here
            if(view.currentPath.equals("" + Environment.getExternalStorageDirectory()))
                Utility.setPreferenceLong(view, "pref_500_px", 1);
        }

        // Redraws the visible cells so getView shows the new checkbox images.
        view.gridView.invalidateViews();
    }
}
