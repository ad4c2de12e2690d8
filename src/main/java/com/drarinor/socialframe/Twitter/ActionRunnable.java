/*
 * Runnable whose kind picks the action: 0 empties the target ImageLoader's memory and soft caches,
 * and any other value calls TwitterAuthHelper.fetchTimeline for a SideFragmentTw target, dropping
 * any exception.
 */
package com.drarinor.socialframe.Twitter;

final class ActionRunnable implements Runnable {
    public final int kind;
    final Object target;
    
    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ImageLoader) target).clearCache();
                break;

            default:
                try {
                    TwitterAuthHelper.fetchTimeline((SideFragmentTw) target);
                } catch (Exception e) {
                    // ignore
                }
                break;
        }
    }
}
