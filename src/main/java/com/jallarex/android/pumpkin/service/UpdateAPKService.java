/*
 * Checks for and downloads updates on request. update_msg 1 starts UpdateCheckTask with the given
 * version; update_msg 2 downloads downloadurl on a new thread into a temp file on external
 * storage. If MainTabActivity has no handler, any downloadurl is downloaded in the background.
 * Results reach MainTabActivity's handler as messages: what 2 carries the File for an
 * activity-started download, while 3 and 4 carry error text. A background download instead opens
 * the file with a view intent, and the saved path always goes into the downloadURL preference.
 */
package com.jallarex.android.pumpkin.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.jallarex.android.pumpkin.activity.MainTabActivity;
import com.jallarex.android.pumpkin.util.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAPKService extends Service {
	Handler handler;
	private String downloadUrl;

	private String downloadedPath = "";
	private String fileExtension = "";
	private String fileBaseName = "";
	/**
	 * Static and shared by all starts: 0 means the start came from MainTabActivity, 1 means it
	 * came from the background. Each start overwrites it, and downloadApk gets the value as a
	 * parameter that shadows this field.
	 */
	private static int fromActivity = 0;

	private void downloadApk(int fromActivity) {
		Log.i("downloadfile", "开始下载更新");
		try {
			// Both parts come from the URL text. For a path ending /files/pumpkin-2.apk the
			// extension is apk and the base name is pumpkin-2. createTempFile needs a base name of
			// at least three characters; a shorter one throws and ends in the what 4 failure.
			fileExtension = downloadUrl.substring(downloadUrl.lastIndexOf(".") + 1, downloadUrl.length()).toLowerCase();
			fileBaseName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.lastIndexOf("."));
			if (URLUtil.isNetworkUrl(downloadUrl)) {
				URL url = new URL(downloadUrl);
				URLConnection conn = url.openConnection();

				InputStream inStream = conn.getInputStream();
				if (inStream == null) {
					throw new RuntimeException("stream is null");
				} else {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// createTempFile inserts a generated number between base name and
						// extension, so repeated downloads do not overwrite each other.
						File myTempFile = File.createTempFile(fileBaseName, "." + fileExtension, Environment.getExternalStorageDirectory());
						downloadedPath = myTempFile.getAbsolutePath();
						PreferenceUtil.setPreference(getApplicationContext(), "downloadURL", downloadedPath);

						FileOutputStream fos = new FileOutputStream(myTempFile);
						// Copies in 128-byte chunks until read returns -1 or 0.
						byte[] buf = new byte[128];
						do {
							int numread = inStream.read(buf);
							if (numread <= 0) {
								break;
							}
							fos.write(buf, 0, numread);
						} while (true);
						fos.close();
						inStream.close();

						// Only the activity path hands the file back; the receiving handler
						// decides what to do with it.
						if (fromActivity == 0) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = myTempFile;
							handler.sendMessage(msg);
						} else {
							Intent viewIntent = new Intent();
							viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							viewIntent.setAction("android.intent.action.VIEW");
							String fileName = myTempFile.getName();
							String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
							String type = "";
							if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
								type = "audio";
							} else if (extension.equals("3gp") || extension.equals("mp4")) {
								type = "video";
							} else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp")) {
								type = "image";
							} else if (extension.equals("apk")) {
								type = "application/vnd.android.package-archive";
							} else {
								type = "*";
							}
							if (!extension.equals("apk")) {
								type += "/*";
							}

							viewIntent.setDataAndType(Uri.fromFile(myTempFile), type);
							startActivity(viewIntent);
						}

					} else {
						Message msg = new Message();
						msg.what = 4;
						msg.obj = "更新失败，没有SD卡！";
						// 后台下载时没有界面可通知
						if (handler != null) {
							handler.sendMessage(msg);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the download, including I/O and bad URLs, ends here as the same
			// what 4 message.
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "更新失败，请稍候重试。";
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public int onStartCommand(final Intent intent, int flags, int startId) {

		// A null intent means the system restarted the service, and there is nothing to do.
		if (intent == null) {// 被系统重启时没有要做的事
			return START_NOT_STICKY;
		}
		handler = MainTabActivity.getHandler();
		fromActivity = intent.getIntExtra("fromactivity", 0);// 默认来自MaintabActivity
		System.out.println("fromactivity:" + fromActivity);
		// With a handler, replies can go to MainTabActivity. Without one, any non-null downloadurl
		// is downloaded in the background with fromActivity forced to 1, and the network-URL check
		// happens later inside downloadApk.
		if (handler != null) {
			int updateMsg = intent.getIntExtra("update_msg", 0);

			if (updateMsg == 1) {// 检测更新
				String version = intent.getStringExtra("version");
				intent.getStringExtra("appid");
				if (version != null && !"".equals(version)) {
					new UpdateCheckTask(this).execute(new String[] {version});
				}
			} else if (updateMsg == 2) {
				this.downloadUrl = intent.getStringExtra("downloadurl");
				// A missing or non-network URL is reported immediately as what 3.
				if (downloadUrl != null && URLUtil.isNetworkUrl(downloadUrl)) {
					if (fromActivity == 1) {
						Toast.makeText(getApplicationContext(), "正在后台下载...", Toast.LENGTH_LONG).show();
					}
					new Thread() {
						public void run() {
							downloadApk(fromActivity);
						}
					}.start();
				} else {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "更新失败，请稍候重试！";
					handler.sendMessage(msg);
				}
			}
		} else {
			this.downloadUrl = intent.getStringExtra("downloadurl");
			if (downloadUrl != null) {
				Toast.makeText(getApplicationContext(), "正在后台下载...", Toast.LENGTH_LONG).show();
				fromActivity = 1;// 来自于后台服务
				new Thread() {
					public void run() {
						downloadApk(fromActivity);
					}
				}.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
