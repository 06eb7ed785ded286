/*
 * Receives downloaded image bytes with the contact id, status and index they were queued under.
 */
package com.jallarex.android.pumpkin.util;

public interface ImageLoadCallback {

	public void onImageLoaded(byte[] icon,String conntactId, String status, int position);
}
