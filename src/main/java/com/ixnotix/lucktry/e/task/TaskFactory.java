/*
 * Builds TaskRequest objects; each create overload calls the TaskRequest constructor with the same
 * arguments, and the int becomes the task id.
 */
package com.ixnotix.lucktry.e.task;

import android.content.Context;

public class TaskFactory {
    public static final int TYPE_DEFAULT = 1;

    public static TaskRequest create(Context context, int type) {
        return new TaskRequest(context, type);
    }

    public static TaskRequest create(Context context) {
        return new TaskRequest(context);
    }
}
