/*
 * Black placeholder drawable that lets ImageLoader.getTask find the download task behind an
 * ImageView; the task is held weakly, so getTask returns null once it is collected.
 */
package com.drarinor.socialframe.Twitter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

final class TaskDrawable extends ColorDrawable {
    private final WeakReference taskRef;

    public TaskDrawable(ImageLoadTask task) {
        super(Color.BLACK);
        taskRef = new WeakReference(task);
    }
    public final ImageLoadTask getTask() { return (ImageLoadTask) taskRef.get(); }
}
