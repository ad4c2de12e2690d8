package com.drarinor.socialframe.Twitter;

/**
 * Named worker thread that reloads the fragment's tweets from the database away from the calling
 * thread, always passing true as autoRefresh.
 */
final class UpdateTwInfoThread extends Thread {
    final SideFragmentTw fragment;

    final boolean autoRefresh = true;

    UpdateTwInfoThread(SideFragmentTw fragment) {
        super("executeUpdateTwInfoFromDB");
        this.fragment = fragment;
    }

    public final void run() {
        fragment.loadTweetsFromDb(autoRefresh);
    }
}
