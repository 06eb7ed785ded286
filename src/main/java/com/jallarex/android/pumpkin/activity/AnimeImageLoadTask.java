/*
 * doInBackground ignores its arguments and returns a one-byte array, so onPostExecute always takes
 * the non-null branch. That branch clears the flash view's background and hands the view the GIF
 * bytes from the activity's animation rather than the returned array.
 */
package com.jallarex.android.pumpkin.activity;

import android.os.AsyncTask;
import android.util.Log;

/**
 * 加载动画并显示出来
 *
 */
final class AnimeImageLoadTask extends AsyncTask<byte[], Void, Object>{
	private final AnimeDetailActivity activity;
	
	AnimeImageLoadTask(AnimeDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	protected Object doInBackground(byte[]... params) {
		return new byte[]{'a'};
	}
	@Override
	protected void onPostExecute(Object result) {
		byte[] pic = (byte[]) result;
		Log.e("------------", pic+"");
		if(pic!=null){
			//将图片显示出来
			activity.flashView.setBackgroundDrawable(null);
			activity.flashView.setGifBytes(activity.animation.getPhoto());
		}
	}
}
