/*
 * Rebuilds the list of image folders in the background. run() fetches all file rows once and feeds
 * that cursor to view.searchImageFolder for a fixed series of locations: camera folders, the app's
 * save paths, each storage volume root, children of /mnt and a set of card mount points, all with
 * the third argument true. Between most steps it stops early when view.searching turns true. A
 * finished scan compares view.folderList with view.mainDirList and swaps the lists on the UI
 * thread only if they differ. It then posts a save and a final UiActionRunnable, in that order.
 */
package com.drarinor.socialframe.FileManager;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.prefs.PreferenceKeys;
import app.prefs.Utility;

import java.io.File;
import java.util.ArrayList;

final class StorageScanThread extends Thread {
    StorageScanThread(FileManagerThumbnailView view) {
        super("updateTwInfoFromDB");
        this.view = view;
    }

    public final void run() {
        Cursor cursor = null;
        try {
            // A failed query leaves cursor null, and the scan still runs with that null cursor
            // passed to every searchImageFolder call.
            cursor = view.database.fetchAllFiles();
        } catch (Exception e) {
        }
        try {
            // A scan started while a search is running does nothing; an early return below also
            // skips the compare, the save and the final UiActionRunnable.
            if (view.searching == false) {
                // Camera folders are searched first, and empty paths from findCameraFolders are
                // skipped.
                ArrayList<String> foundFolders = Utility.findCameraFolders(view);
                for (String folderPath : foundFolders) {
                    if (!TextUtils.isEmpty(folderPath)) {
                        view.searchImageFolder(cursor, new File(folderPath), true, false);
                        if (view.searching)
                            return;
                    }
                }

                if (view.searching == false) {
                    // The fourth argument is true only for the PATH_IMAGE_SAVE_FB and
                    // PATH_IMAGE_DRIVE_SYNC searches. No searching check sits between these two
                    // calls.
                    view.searchImageFolder(cursor, new File(PreferenceKeys.PATH_IMAGE_SAVE), true, false);
                    view.searchImageFolder(cursor, new File(PreferenceKeys.PATH_IMAGE_SAVE_FB), true, true);
                    if (view.searching)
                        return;
                    view.searchImageFolder(cursor, new File(PreferenceKeys.PATH_IMAGE_SAVE_TW), true, false);

                    if (view.searching)
                        return;
                    view.searchImageFolder(cursor, new File(PreferenceKeys.PATH_IMAGE_DRIVE_SYNC), true, true);

                    if (view.searching)
                        return;
                    try {
                        // One cache directory per storage volume; each is cut back to its volume
                        // root before searching.
                        File[] storageDirs = ContextCompat.getExternalCacheDirs(view);
                        for (int i = 0; i < storageDirs.length; ++i) {
                            File root = storageDirs[i];
                            String rootPath = root.getAbsolutePath();
                            // Keeps the part before Android/, e.g.
                            // /storage/emulated/0/Android/data/x/cache becomes
                            // /storage/emulated/0/. A path without Android/ gives indexOf -1,
                            // substring throws, and the catch below ends the loop for the
                            // remaining volumes.
                            rootPath = rootPath.substring(0, rootPath.indexOf("Android/"));
                            root = new File(rootPath);
                            if (root.exists()) {
                                // view.storageRoot names the volume being searched during this
                                // call and is reset to null once the volume loop ends.
                                view.storageRoot = rootPath;
                                view.searchImageFolder(cursor, root, true, false);
                            }
                        }
                    } catch (Exception e) {
                    }
                    view.storageRoot = null;
                    File mnt = new File("/mnt");
                    // listFiles returns null for an unreadable or non-directory /mnt, hence the
                    // null check before the loop.
                    File[] files = new File[0];
                    try {
                        files = mnt.listFiles();
                    } catch (Exception e) {
                    }
                    if (files != null) {
                        for (int i = 0; i < files.length; ++i) {
                            File file = files[i];
                            if (file.exists() && file.isDirectory()) {
                                // The primary external storage path and /mnt/obb, /mnt/asec,
                                // /mnt/sdcard and /mnt/secure are skipped. Each other subdirectory
                                // is searched in its own try, so one failure does not stop the
                                // rest.
                                if (!file.getPath().equals(Environment.getExternalStorageDirectory().getPath())
                                        && !file.getPath().equals("/mnt/obb") && !file.getPath().equals("/mnt/asec")
                                        && !file.getPath().equals("/mnt/sdcard") && !file.getPath().equals("/mnt/secure")) {
                                    try {
                                        view.searchImageFolder(cursor, file, true, false);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }

                    // Probe device-specific mount points of external cards
                    try {
                        // In these probes the bare path is searched only when its /mnt twin is
                        // absent. For /sdcard/sd, /sdcard/external_sd and /sdcard2 the /mnt twin
                        // is searched instead when it exists. For the emmc, Removable and /storage
                        // probes the /mnt twin is never searched.
                        File emmc = new File("/emmc");
                        File mntEmmc = new File("/mnt/emmc");

                        if (emmc.exists() && !mntEmmc.exists())
                            view.searchImageFolder(cursor, emmc, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/Removable/MicroSD");
                        File mntCard = new File("/mnt/Removable/MicroSD");

                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                    } catch (Exception e) {
                    }
                    try {
                        File card = new File("/Removable/SD");
                        File mntCard = new File("/mnt/Removable/SD");

                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/sdcard/sd");
                        File mntCard = new File("/mnt/sdcard/sd");

                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                        else if (mntCard.exists())
                            view.searchImageFolder(cursor, mntCard, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/sdcard/external_sd");
                        File mntCard = new File("/mnt/sdcard/external_sd");

                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                        else if (mntCard.exists())
                            view.searchImageFolder(cursor, mntCard, true, false);
                    } catch (Exception e) {
                    }
                    try {
                        // This path and /mnt/sdcard/_ExternalSD have no twin check and are
                        // searched whenever they exist.
                        File sdcard = new File("/mnt/sdcard/bpemmctest");

                        if (sdcard.exists())
                            view.searchImageFolder(cursor, sdcard, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File sdcard = new File("/mnt/sdcard/_ExternalSD");

                        if (sdcard.exists())
                            view.searchImageFolder(cursor, sdcard, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/storage/external_SD");
                        File mntCard = new File("/mnt/storage/external_SD");
                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/storage/external_storage/sdcard1");
                        File mntCard = new File("/mnt/storage/external_storage/sdcard1");
                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File card = new File("/storage/sdcard1");
                        File mntCard = new File("/mnt/storage/sdcard1");
                        if (card.exists() && !mntCard.exists())
                            view.searchImageFolder(cursor, card, true, false);
                    } catch (Exception e) {
                    }

                    try {
                        File sdcard2 = new File("/sdcard2");
                        File mntSdcard2 = new File("/mnt/sdcard2");
                        if (sdcard2.exists() && !mntSdcard2.exists())
                            view.searchImageFolder(cursor, sdcard2, true, false);
                        else if (mntSdcard2.exists())
                            view.searchImageFolder(cursor, mntSdcard2, true, false);
                    } catch (Exception e) {
                    }

                    // Entries are compared pairwise by index. Both thumbnailPath null counts as
                    // equal; both set is equal only when the paths and modifiedTime match; one
                    // null and one set differs. Name, imageCount and selected are not compared.
                    // E.g. with 3 entries in mainDirList and 2 in folderList, folderList.get(2)
                    // throws and the catch leaves same false.
                    boolean same = false;
                    try {
                        same = true;
                        for (int i = 0; i < view.mainDirList.size(); ++i) {
                            if (view.mainDirList.get(i).thumbnailPath == null && view.folderList.get(i).thumbnailPath == null)
                                continue;
                            else if (view.mainDirList.get(i).thumbnailPath != null
                                    && view.folderList.get(i).thumbnailPath != null) {
                                if (!view.mainDirList.get(i).thumbnailPath.equals(view.folderList.get(i).thumbnailPath)
                                        || view.mainDirList.get(i).modifiedTime != view.folderList.get(i).modifiedTime) {
                                    same = false;
                                    break;
                                }
                                else
                                    continue;

                            }

                            else {
                                same = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        same = false;
                    }
                    if (same == false) {
                        // mainDirList then refers to the same list object as folderList. It is
                        // swapped on the UI thread, so the grid never counts the old list while
                        // reading the new one.
                        final ArrayList<FileItem> found = view.folderList;
                        view.runOnUiThread(() -> {
                            view.mainDirList = found;
                            // UiActionRunnable mode 0 runs inline in the same UI task, right after
                            // the swap, so it sees the new list.
                            new UiActionRunnable(this, 0).run();
                        });
                    }
                    // Saved after every completed scan, whether or not the list changed, once the
                    // list is in place.
                    view.runOnUiThread(() -> FileManagerThumbnailView.saveMainDirList(view));

                    // Posted after the save from this same thread, so on the UI queue it runs
                    // after the swap and the save.
                    view.runOnUiThread(new UiActionRunnable(this, 1));

                }
            }
        } catch (Exception e) {
        } finally {
            // Reached on normal completion, on early returns and on swallowed exceptions alike.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    final FileManagerThumbnailView view;
}
