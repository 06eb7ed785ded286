/*
 * Callable base whose params field execute fills before it submits the task.
 */
package com.jallarex.android.pumpkin.task;

import java.util.concurrent.Callable;

abstract class WorkerBase implements Callable {
	Object[] params;

	WorkerBase() {
	}
}
