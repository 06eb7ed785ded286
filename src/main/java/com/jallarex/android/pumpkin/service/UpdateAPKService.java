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
	private static int fromActivity = 0;

	private void downloadApk(int fromActivity) {
		Log.i("downloadfile", "开始下载更新");
		try {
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
						File myTempFile = File.createTempFile(fileBaseName, "." + fileExtension, Environment.getExternalStorageDirectory());
						downloadedPath = myTempFile.getAbsolutePath();
						PreferenceUtil.setPreference(getApplicationContext(), "downloadURL", downloadedPath);

						FileOutputStream fos = new FileOutputStream(myTempFile);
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

						if (fromActivity == 0) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = myTempFile;
							handler.sendMessage(msg);
						} else {
							Intent intentt = new Intent();
							intentt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intentt.setAction("android.intent.action.VIEW");
							File file = myTempFile;
							String extension = file.getName();
							String extension2 = extension.substring(extension.lastIndexOf(".") + 1, extension.length()).toLowerCase();
							String type = "";
							if (extension2.equals("m4a") || extension2.equals("mp3") || extension2.equals("mid") || extension2.equals("xmf") || extension2.equals("ogg") || extension2.equals("wav")) {
								type = "audio";
							} else if (extension2.equals("3gp") || extension2.equals("mp4")) {
								type = "video";
							} else if (extension2.equals("jpg") || extension2.equals("gif") || extension2.equals("png") || extension2.equals("jpeg") || extension2.equals("bmp")) {
								type = "image";
							} else if (extension2.equals("apk")) {
								type = "application/vnd.android.package-archive";
							} else {
								type = "*";
							}
							if (!extension2.equals("apk")) {
								type += "/*";
							}

							intentt.setDataAndType(Uri.fromFile(file), type);
							startActivity(intentt);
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

		if (intent == null) {// 被系统重启时没有要做的事
			return START_NOT_STICKY;
		}
		handler = MainTabActivity.getHandler();
		fromActivity = intent.getIntExtra("fromactivity", 0);// 默认来自MaintabActivity
		System.out.println("fromactivity:" + fromActivity);
		if (handler != null) {
			int updateMsg = intent.getIntExtra("update_msg", 0);

			if (updateMsg == 1) {// 检测更新
				String phonenumber = intent.getStringExtra("version");
				intent.getStringExtra("appid");
				if (phonenumber != null && !"".equals(phonenumber)) {
					new UpdateCheckTask(this).execute(new String[] {phonenumber});
				}
			} else if (updateMsg == 2) {
				this.downloadUrl = intent.getStringExtra("downloadurl");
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
