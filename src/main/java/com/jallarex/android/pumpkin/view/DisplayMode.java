/*
 * Three display modes, each holding a fixed int code from 0 to 2.
 */
package com.jallarex.android.pumpkin.view;

/** 调用资源模式 */
public enum DisplayMode {
	WAIT_FINISH(0), SYNC_DECODER(1), COVER(2);

	final int value;

	DisplayMode(int val) {
		value = val;
	}
}
