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
	protected Object doInBackground(byte[]... arg0) {
		// This always returns a one-byte array. The result only controls whether the view is
		// updated.
		Object picture = new byte[]{'a'};
		return picture;
	}
	@Override
	protected void onPostExecute(Object result) {
		byte[] pic = (byte[]) result;
		Log.e("------------", pic+"");
		if(pic!=null){
			//将图片显示出来
			activity.flashView.setBackgroundDrawable(null);
			// The image shown comes from activity.animation, not from the task result.
			byte[] bs = activity.animation.getPhoto();
			activity.flashView.setGifBytes(bs);
		}
	}
}
