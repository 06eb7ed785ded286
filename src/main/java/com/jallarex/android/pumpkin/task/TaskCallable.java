/*
 * Pool-side body of a BackgroundTask: it lowers the thread to background priority, then runs
 * doInBackground.
 */
package com.jallarex.android.pumpkin.task;

import android.os.Process;

final class TaskCallable extends WorkerBase {
    final BackgroundTask owner;

    TaskCallable(BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Because this holds the class lock, only one task's doInBackground or onPostExecute runs
        // at a time.
        synchronized (BackgroundTask.class) {
            return owner.doInBackground();
        }
    }
}
