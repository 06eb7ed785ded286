/*
 * Turns the outcome of a BackgroundTask's callable into a mainHandler message once the FutureTask
 * completes. Success posts what 1 with the result, and cancellation posts what 3 with no data. A
 * failure inside doInBackground is rethrown as a RuntimeException on the thread that completes the
 * future.
 */
package com.jallarex.android.pumpkin.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask {
    final BackgroundTask owner;

    TaskFuture(BackgroundTask owner, Callable callable) {
        super(callable);
        this.owner = owner;
    }

    @Override
    protected final void done() {
        Object result = null;
        try {
            // done() runs after completion, so get() returns at once without blocking.
            result = get();
        } catch (InterruptedException e) {
            // An interrupt is only logged; control falls through and posts what 1 with a null
            // result.
            Log.w("UserTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            BackgroundTask.mainHandler.obtainMessage(3,
                    new TaskResult(owner, null)).sendToTarget();

            return;
        } catch (Throwable e) {
            throw new RuntimeException(
                    "An error occured while executing doInBackground()", e);
        }
        BackgroundTask.mainHandler.obtainMessage(1, new TaskResult(owner,
                result)).sendToTarget();
    }
}
