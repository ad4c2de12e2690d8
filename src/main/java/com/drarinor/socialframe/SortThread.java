/*
 * Reorders the manager's photo list according to a sort preference key. Keys 2 and 3 sort with the
 * manager's ascending and descending comparators, and key 4 sorts with its shuffle comparator. Key
 * 1, and any other key, shuffles the list randomly.
 */
package com.drarinor.socialframe;

import java.util.Collections;

/**
 * Sorts or shuffles SyncManager.photoPaths in place, on its own thread or, called through run(),
 * on the caller's. The mode value is stored but every branch of run() does the same thing.
 */
final class SortThread extends Thread {
    public final int mode;
    final SyncManager manager;
    /**
     * Preference value that chooses the order. It is compared with equals, so it must be exactly
     * "1" to "4", with no trimming.
     */
    final String sortKey;

    @Override
    public final void run() {
        SyncManager syncManager = this.manager;
        // A null key throws inside the try and is caught, so the list is left unchanged.
        String key = this.sortKey;
        switch (this.mode) {
            case 0:
                try {
                    if (key.equals("1")) {
                        // Collections.shuffle uses a default random source, so the order differs
                        // on each call.
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    } else if (key.equals("2")) {
                        // Collections.sort is stable, so elements the comparator treats as equal
                        // keep their relative order.
                        Collections.sort(syncManager.photoPaths, syncManager.ascendingComparator);
                        return;
                    } else if (key.equals("3")) {
                        Collections.sort(syncManager.photoPaths, syncManager.descendingComparator);
                        return;
                    } else if (key.equals("4")) {
                        // Key 4 goes through a comparator rather than Collections.shuffle, so its
                        // order comes entirely from shuffleComparator.
                        Collections.sort(syncManager.photoPaths, syncManager.shuffleComparator);
                        return;
                    } else {
                        // Unrecognised keys, such as "0" or "5", fall back to a random shuffle.
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    }
                } catch (Exception e) {
                    // Any exception ends the reordering silently.
                    return;
                }
            case 1:
                try {
                    if (key.equals("1")) {
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    } else if (key.equals("2")) {
                        Collections.sort(syncManager.photoPaths, syncManager.ascendingComparator);
                        return;
                    } else if (key.equals("3")) {
                        Collections.sort(syncManager.photoPaths, syncManager.descendingComparator);
                        return;
                    } else if (key.equals("4")) {
                        Collections.sort(syncManager.photoPaths, syncManager.shuffleComparator);
                        return;
                    } else {
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            default:
                try {
                    if (key.equals("1")) {
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    } else if (key.equals("2")) {
                        Collections.sort(syncManager.photoPaths, syncManager.ascendingComparator);
                        return;
                    } else if (key.equals("3")) {
                        Collections.sort(syncManager.photoPaths, syncManager.descendingComparator);
                        return;
                    } else if (key.equals("4")) {
                        Collections.sort(syncManager.photoPaths, syncManager.shuffleComparator);
                        return;
                    } else {
                        Collections.shuffle(syncManager.photoPaths);
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
        }
    }

    /**
     * The thread name is fixed, so every sort thread is named SortPhotos.
     */
    public SortThread(SyncManager manager, String sortKey, int mode) {
        super("SortPhotos");
        this.mode = mode;
        this.manager = manager;
        this.sortKey = sortKey;
    }
}
