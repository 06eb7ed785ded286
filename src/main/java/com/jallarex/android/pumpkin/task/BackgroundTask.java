/*
 * Runs a subclass's doInBackground on a shared pool thread and hands the result to onPostExecute
 * through mainHandler. execute submits a TaskFuture that wraps a TaskCallable. When the future
 * completes, its done() posts a TaskResult, which ResultHandler delivers before marking the task
 * FINISHED, so each instance runs only once.
 */
package com.jallarex.android.pumpkin.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BackgroundTask {
    private static final ThreadFactory threadFactory;
    private static final BlockingQueue workQueue;
    private static final ThreadPoolExecutor executor;
    static final ResultHandler mainHandler;

    volatile Status status;
    private final FutureTask future;
    private final WorkerBase worker;

    static {
        workQueue = new LinkedBlockingQueue(10);
        threadFactory = new TaskThreadFactory();
        // The pool keeps one core thread, and further tasks wait in the 10-slot queue. Only when
        // that queue is full does the pool add threads, up to 10, and extra idle threads end after
        // 10 seconds. With 10 tasks running and 10 queued, the next execute is rejected.
        executor = new ThreadPoolExecutor(1, 10, 10L, TimeUnit.SECONDS,
                workQueue, threadFactory);
        mainHandler = new ResultHandler();
    }

    public static void onProgressUpdate() {
    }

    public static void onCancelled() {
    }

    public abstract Object doInBackground();

    public void onPostExecute(Object result) {
    }

    public BackgroundTask() {
        status = Status.PENDING;
        worker = new TaskCallable(this);
        future = new TaskFuture(this, worker);
    }

    public final BackgroundTask execute(Object... params) {
        if (status == Status.RUNNING)
            throw new IllegalStateException("Cannot execute task: the task is already running.");
        if (status == Status.FINISHED)
            throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
        status = Status.RUNNING;
        worker.params = params;
        executor.execute(future);
        return this;

    }

}
