/*
 * Background worker that downloads queued image URLs and hands the bytes back to the thread that
 * built it. enqueue adds tasks to one static synchronized list shared by every worker. run takes
 * the head task and fetches it with downloadBytes. On success it posts a Message with id, url,
 * bytes, status and index to its ImageHandler, which calls the callback set through setCallback.
 * ImageHandler is created in the constructor on Handler's default looper, so the thread must be
 * constructed on a looper thread, and callbacks run there.
 */
package com.jallarex.android.pumpkin.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ImageDownloadThread extends Thread {
	private static List pendingTasks;
	public static boolean hasNetworkError;
	ImageLoadCallback callback;
	public Handler handler;
	private boolean stopped = false;

	static {
		// One list serves all instances; its own lock guards enqueue's check-then-add.
		pendingTasks = Collections.synchronizedList(new ArrayList());
		hasNetworkError = false;
	}

	public ImageDownloadThread() {
		handler = new ImageHandler(this);
	}

	/**
	 * Skips a task matching an existing one on url, contactId, status and index 0, so calling
	 * twice with ("7", url, "home") queues one task. labelOrNumber must be non-null because equals
	 * is called on it.
	 */
	public static void enqueue(String contactId, String url, String labelOrNumber) {
		if (pendingTasks != null) synchronized (pendingTasks) {
			Iterator task = pendingTasks.iterator();
			while (task.hasNext()) {
				DownloadTask existing = (DownloadTask) task.next();
				if (existing.getUrl().equals(url)
						&& existing.getContactId().equals(contactId)
						&& labelOrNumber.equals(existing.getStatus())
						&& existing.getIndex() == 0)
					return;
			}
			DownloadTask newTask = new DownloadTask(contactId, url, labelOrNumber);
			pendingTasks.add(newTask);
		}
	}

	/**
	 * Reads the whole body in 1 KB chunks until read returns no more data. A malformed URL or an
	 * I/O failure is printed and yields null, which run counts as a failed attempt.
	 */
	private synchronized byte[] downloadBytes(String url) throws UnknownHostException {
		byte[] bytes = null;
		URL url2 = null;
		try {
			url2 = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) url2
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			while (true) {
				int count = is.read(data, 0, data.length);
				if (count > 0) {
					bos.write(data, 0, count);
				} else {
					break;
				}
			}
			bytes = bos.toByteArray();
			bos.close();
			is.close();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public final void setCallback(ImageLoadCallback imageloadcallback) {
		callback = imageloadcallback;
	}

	/**
	 * Loops until stopped and holds the class lock for each pass, so only one worker handles the
	 * queue head at a time; an empty queue is polled every 100 ms.
	 */
	public final void run() {
		int count = 0;
		do {
			if (stopped)
				return;
			// Workers take turns at the queue's head; enqueue only waits on the list itself.
			synchronized (ImageDownloadThread.class) {
				if (pendingTasks.size() == 0) {
					try {
						sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					DownloadTask task = (DownloadTask) pendingTasks.get(0);
					String contactId = task.getContactId();
					String url = task.getUrl();
					String labelOrNumber = task.getStatus();
					int index = task.getIndex();
					try {
						byte bytes[] = downloadBytes(url);
						if (bytes == null || bytes.length == 0) {
							// give up on a task after three failed attempts
							if (count < 3)
								count++;
							// count lives in run and resets on success, so three failures in a row
							// drop the current head: null, null, null gives count 1, 2, 3, then
							// removal and a reset to 0.
							if (count >= 3) {
								pendingTasks.remove(task);
								count = 0;
							}
						} else {
							Message message = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putString("id", contactId);
							bundle.putString("url", url);
							bundle.putByteArray("byte", bytes);
							bundle.putString("status", labelOrNumber);
							bundle.putInt("index", index);
							message.setData(bundle);							
							handler.sendMessage(message);
							// The task is removed only after its message is posted, so an
							// identical enqueue in the meantime is still deduplicated.
							pendingTasks.remove(task);
							count = 0;
						}
						sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (UnknownHostException e) {
						hasNetworkError = true;
						e.printStackTrace();
					}
				}
			}
		} while (true);
	}	 

	/** One queued download: the id and status handed back with the bytes, and the task's index. */
	static final class DownloadTask {
		private final String contactId;
		private final String url;
		private final String status;
		private int index = 0;

		DownloadTask(String contactId, String url, String status) {
			this.contactId = contactId;
			this.url = url;
			this.status = status;
		}

		String getContactId() {
			return contactId;
		}

		String getUrl() {
			return url;
		}

		String getStatus() {
			return status;
		}

		int getIndex() {
			return index;
		}
	}
}
