/*
 * Looks up where a phone number belongs by scanning the whole data file on every call. Only the
 * context is kept, so each lookup opens, reads and closes the file afresh. The private-folder copy
 * wins over the packaged asset as soon as it exists.
 */
package com.jallarex.android.pumpkin.lookup;

import android.content.Context;

import com.jallarex.android.pumpkin.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Number-location lookup on phonelocation.dat: UTF-8 lines of "number prefix TAB location". The
 * copy that SplashActivity puts in the private folder is read, or the asset while there is none.
 */
public class PinyinConverter {
	private final Context context;

	public PinyinConverter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the location of the longest prefix that matches the number, or null when the
	 * number has fewer than three digits or no prefix matches.
	 */
	public String findLocation(String number) throws IOException {
		if (number == null || number.length() < 3) {
			return null;
		}
		File file = new File(IoUtils.getPrivateFilePath("phonelocation.dat", context));
		// File existence is checked on each call, so a copy written after construction is picked
		// up by the next lookup.
		InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open("phonelocation.dat");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String location = null;
		int matched = 0;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int tab = line.indexOf('\t');
				// A line without a tab gives -1 and one starting with a tab gives 0, and neither
				// beats matched, so both are skipped. Because the test is strict, of two
				// equal-length prefixes the first one in the file wins. For "13912345678", lines
				// "139\tX" then "1391234\tY" give 3 then 7, so Y is returned whatever order they
				// appear in.
				if (tab > matched && number.startsWith(line.substring(0, tab))) {
					matched = tab;
					location = line.substring(tab + 1).trim();
				}
			}
		} finally {
			// Closing the reader also closes the file or asset stream beneath it.
			reader.close();
		}
		return location;
	}
}
