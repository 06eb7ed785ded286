package com.jallarex.android.pumpkin.task;

import android.os.Process;

final class TaskCallable extends WorkerBase {
    final BackgroundTask owner;

    TaskCallable(BackgroundTask owner) {
        super((byte) 0);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        Process.setThreadPriority(10);
        Object value;
        // The class-wide lock serializes doInBackground() across all tasks and against
        // onPostExecute().
        synchronized (BackgroundTask.class) {
            Object result = owner.doInBackground();
            value = result;
            return value;
        }
    }
}
