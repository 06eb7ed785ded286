/*
 * Task lifecycle: PENDING when built, RUNNING on execute, FINISHED after onPostExecute.
 */
package com.jallarex.android.pumpkin.task;

public enum Status {
    PENDING, RUNNING, FINISHED
}
