/*
 * Message payload that pairs a task with its varargs data; a single result sits at data[0].
 */
package com.jallarex.android.pumpkin.task;

final class TaskResult {
    final BackgroundTask task;
    final Object[] data;

    TaskResult(BackgroundTask task, Object... data) {
        this.task = task;
        this.data = data;
    }
}
