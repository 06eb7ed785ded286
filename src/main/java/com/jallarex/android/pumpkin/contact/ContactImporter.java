/*
 * Both steps start activities for a result, so the Context given must be an Activity. The result
 * codes 3022 and 3021 arrive in that Activity's onActivityResult.
 */
package com.jallarex.android.pumpkin.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jallarex.android.pumpkin.util.CollectionUtils;

import java.io.File;

/**
 * The card editor's camera helper: start() takes a picture into SOURCE (request 3022), and
 * importFrom hands that picture to the crop screen, whose "data" Bitmap comes back as request
 * 3021, the same result as a gallery pick.
 */
public final class ContactImporter {
	/**
	 * This is a single fixed file, so each new picture replaces the last one.
	 */
	public static final File SOURCE = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", "card.jpg");

	private final Context context;

	public ContactImporter(Context context) {
		this.context = context;
	}

	public final void init() {
		// The camera app cannot write the picture if this folder is missing.
		SOURCE.getParentFile().mkdirs();
	}

	public final void start() {
		init();
		Intent photoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// "output" is the extra that tells the camera app where to write the full-size picture.
		photoIntent.putExtra("output", Uri.fromFile(SOURCE));
		((Activity) context).startActivityForResult(photoIntent, 3022);
	}

	public final void importFrom(File source) {
		((Activity) context).startActivityForResult(CollectionUtils.buildCropIntent(Uri.fromFile(source)), 3021);
	}
}
