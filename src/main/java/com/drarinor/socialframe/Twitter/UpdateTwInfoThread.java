package com.drarinor.socialframe.Twitter;

/**
 * Runs loadTweetsFromDb off the calling thread, always passing autoRefresh as true.
 */
final class UpdateTwInfoThread extends Thread {
    final SideFragmentTw fragment;

    final boolean autoRefresh = true;

    UpdateTwInfoThread(SideFragmentTw sidefragmenttw) {
        super("executeUpdateTwInfoFromDB");
        fragment = sidefragmenttw;
    }

    public final void run() {
        fragment.loadTweetsFromDb(autoRefresh);
    }
}
