/*
 * Stand-in for the phone's media provider (authority MediaStore.AUTHORITY), which the host has not
 * got. Android hands a camera intent's file:// output to it (Intent.migrateExtraStreamToClipData →
 * MediaStore.scanFile, the call "scan_file" with the file's path), and the camera then writes the
 * photo through the content Uri it gets back. Only those two calls: "scan_file" gives each file its
 * own Uri (content://media/external/file/ID, the same Uri when the file is scanned again) and
 * openFile opens the file behind such a Uri.
 * The start and the tests register it with Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY).
 */
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaProviderStub extends ContentProvider {
	/** The scanned files; a file's id is its index + 1. */
	private final List<File> files = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, arg, extras);
		}
		File file = new File(arg);
		if (!files.contains(file)) {
			files.add(file);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", files.indexOf(file) + 1));
		return out;
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		long id = ContentUris.parseId(uri);
		if (id < 1 || id > files.size()) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(files.get((int) id - 1), ParcelFileDescriptor.parseMode(mode));
	}

	/**
	 * Queries give null here, whereas the real media provider returns a cursor over its media
	 * rows.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return null;
	}

	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert, delete and update change nothing here, unlike the real provider, which adds, removes
	 * and edits its media rows.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
