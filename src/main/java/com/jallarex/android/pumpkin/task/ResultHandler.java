/*
 * Handles BackgroundTask messages on mainHandler's thread. what 1 delivers data[0] to
 * onPostExecute, 2 calls onProgressUpdate and 3 calls onCancelled, while any other value is
 * ignored.
 */
package com.jallarex.android.pumpkin.task;

import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler {
    ResultHandler() {
    }

    @Override
    public final void handleMessage(Message message) {
        TaskResult result = (TaskResult) message.obj;
        switch (message.what) {
            case 1:
                synchronized (BackgroundTask.class) {
                    result.task.onPostExecute(result.data[0]);
                }
                // FINISHED is set only here, after the callback returns.
                result.task.status = Status.FINISHED;
                break;
            case 2:
                BackgroundTask.onProgressUpdate();
                break;
            case 3:
                BackgroundTask.onCancelled();
                break;
        }
    }

}
