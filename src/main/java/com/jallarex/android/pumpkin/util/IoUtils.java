/*
 * Static I/O helpers that read an asset into one string, build a private data path, and drain a
 * stream or HTTP response into a byte array. Failures are printed or logged and become empty or
 * null results instead of exceptions.
 */
package com.jallarex.android.pumpkin.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class IoUtils {

	public static String readAsset(Activity activity, String filename) {

		AssetManager am = activity.getAssets();
		String resultTxt = "";

		InputStream is;
		try {
			is = am.open(filename);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			// Lines are joined with no separator, so "ab\ncd" yields "abcd", and the result is
			// then trimmed.
			while (true) {

				String temp = br.readLine();
				if (temp == null)
					break;

				resultTxt = resultTxt + temp;
			}
			isr.close();
			return resultTxt.trim();

		} catch (FileNotFoundException e) {
			Log.e("ERROR", "File channel.dat is not exsit !");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after an exception; it returns whatever was read before the failure,
		// trimmed, or "" if nothing was read.
		return resultTxt.trim();
	}

	/**
	 * Builds the path of a file in the application's private data directory.
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getPrivateFilePath(String fileName, final Context context) {
		StringBuffer buffer = new StringBuffer();
		// Example: package x.y and "a.db" give /data/data/x.y/a.db.
		buffer.append("/data/data/").append(context.getApplicationContext().getPackageName()).append("/").append(fileName);
		String path = buffer.toString();
		return path;
	}

	/**
	 * 从输入流中获取二进制数据
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] readStream(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		int readLen = 0;
		try {
			// read returns -1 at the end of the stream. An IOException ends the loop, and the
			// bytes read so far are returned. The stream is left open for the caller.
			while ((readLen = is.read(buf)) >= 0) {
				bos.write(buf, 0, readLen);
			}
		} catch (IOException ex) {
			// nothing
		}
		return bos.toByteArray();
	}

	public static byte[] downloadUrl(String httpUrl) throws UnknownHostException {

		ByteArrayOutputStream bos = null;
		URL url = null;
		try {
			url = new URL(httpUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int byteOfRead = 0;
			// Stops at the first read that returns zero or less.
			while ((byteOfRead = is.read(buf, 0, buf.length)) > 0) {
				bos.write(buf, 0, byteOfRead);
			}
			bos.close();
			is.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			// Any IOException, including an unknown host, yields null.
			e.printStackTrace();
			return null;
		}

		byte[] imgByte = bos.toByteArray();
		return imgByte;
	}
}
