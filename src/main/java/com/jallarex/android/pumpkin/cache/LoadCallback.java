/*
 * Callback told which kind of load has finished.
 */
package com.jallarex.android.pumpkin.cache;

public interface LoadCallback {

    void onLoaded(LoadType loadType);

}
