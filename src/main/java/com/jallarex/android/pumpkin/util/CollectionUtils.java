/*
 * Stateless static helpers that every screen can call. The emptiness checks treat null as empty;
 * the phone actions only start system activities with built intents. The contact helpers pair a
 * look-up in the phone's contacts with writes to both that provider and the local store, through
 * ContactDao and ContactGroupManager.
 */
package com.jallarex.android.pumpkin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jallarex.android.pumpkin.contact.ContactGroupManager;
import com.jallarex.android.pumpkin.lookup.PinyinConverter;
import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;
import com.jallarex.android.pumpkin.service.dao.ContactDao;

import java.util.List;

/**
 * Static helpers: null and empty checks, the id search in contact lists, the phone's own
 * actions (SMS, call, photo pick) and look-ups in the phone's contacts.
 */
public final class CollectionUtils {

	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}

	public static boolean isEmpty(String str) {
		// String emptiness is left to StringUtil's rule.
		return StringUtil.isEmpty(str);
	}

	public static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(List list) {
		return !isEmpty(list);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isNotEmpty(int[] array) {
		return !isEmpty(array);
	}

	public static boolean isNotEmpty(byte[] bytes) {
		return bytes != null && bytes.length > 0;
	}

	/** Any other object counts as present when it is not null. */
	public static boolean isNotEmpty(Object obj) {
		// This overload is chosen only when the static type matches no more specific one, so an
		// empty collection typed as Object counts as present.
		return obj != null;
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	public static boolean isPresent(byte[] bytes) {
		return isNotEmpty(bytes);
	}

	public static boolean isPresent(List list) {
		return isNotEmpty(list);
	}

	public static boolean isPresent(Object obj) {
		return obj != null;
	}

	/**
	 * Index of the contact whose id (getAbId) equals contactId, or -1 when the list is null
	 * or holds no such contact.
	 */
	public static int findIndexById(int contactId, List contacts) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				// Every element is cast to Contact, so a list holding anything else throws
				// ClassCastException before it is searched; the first match wins when ids repeat.
				if (((Contact) contacts.get(i)).getAbId() == contactId) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Opens the SMS editor for the number; the body may be null. */
	public static void sendSms(Context context, String number, String body) {
		// A null number gives "smsto:", which opens the editor with no recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number == null ? "" : number)));
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String number) {
		sendSms(context, number, null);
	}

	public static void callNumber(Context context, String number) {
		// ACTION_CALL dials at once, without the dialer's confirmation step, and needs the
		// CALL_PHONE permission; dialPhone below only fills in the dialer.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}

	public static void dialPhone(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** Opens a QQ chat with the given QQ number in the QQ app. */
	public static void openQqChat(Context context, String qq) {
		// The number is appended unencoded, so it is expected to be plain digits.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
	}

	/**
	 * "call" or "sms" on one of the contact's numbers: the user picks the number from a list.
	 * A contact without numbers does nothing.
	 */
	public static void startContactAction(Context context, Contact contact, String action) {
		List phones = contact.getPhones();
		if (isEmpty(phones)) {
			return;
		}
		// The dialog lists numbers in the contact's own order; ContactChoiceListener gets the
		// contact and the action and acts on the chosen index.
		CharSequence[] numbers = new CharSequence[phones.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = ((PhoneNumber) phones.get(i)).getNumber();
		}
		new AlertDialog.Builder(context).setTitle(contact.getFullName())
				.setItems(numbers, new ContactChoiceListener(contact, action, context)).show();
	}

	/** Gallery pick of a photo, cropped square and returned as the "data" Bitmap extra. */
	public static Intent createPickPhotoIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent);
		return intent;
	}

	/** Crop of a photo taken by the camera, returned as the "data" Bitmap extra. */
	public static Intent buildCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent);
		return intent;
	}

	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		// A 1:1 aspect with a 96x96 output gives a square thumbnail. With return-data set, the
		// crop screen hands the image back in the "data" extra instead of writing it to a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
	}

	/**
	 * Id of the phone's contact that has this number, or -1 when there is none.
	 */
	public static long findContactIdByPhone(Context context, String number) {
		long id = -1L;
		if (isEmpty(number)) {
			return id;
		}
		// PhoneLookup matches the number in the phone's own normalised way, and _ID here is the
		// aggregate contact id. When several contacts share the number, the first row decides.
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * Saves the contact into the phone's contacts and the local store; true when the phone gave
	 * it an id.
	 */
	public static boolean isContactSaved(Context context, Contact contact) {
		return new ContactGroupManager(context).saveContact(contact) > 0;
	}

	/**
	 * Writes the signature as the note of the phone's contact that has this number and into
	 * Pumpkin.db3, where the call screen reads it. Nothing is written when no contact has it.
	 */
	public static void updateContactInfo(Context context, String number, String signature) {
		long id = findContactIdByPhone(context, number);
		// id <= 0 covers the -1 from findContactIdByPhone, so nothing is written anywhere for an
		// unknown number.
		if (id <= 0) {
			return;
		}
		ContactDao dao = new ContactDao(context);
		// The local store is written before the provider, and it is kept even if the provider
		// write below fails.
		dao.saveSignature(number, signature);
		dao.close();
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Note.NOTE, signature);
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] args = new String[] { String.valueOf(id), ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE };
		// First an existing note row for that id is replaced. Only if no row changed is a new note
		// row inserted, reusing values with the id and mimetype added.
		if (context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, where, args) == 0) {
			values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/**
	 * Deletes the contact from the local store and then from the phone's contacts, whose change
	 * makes the contacts cache reload. A detail screen passed as activity is closed.
	 */
	public static void deleteContact(Contact contact, Context context, Activity activity) {
		// Removal runs before finish, so the detail screen is still open while it happens.
		new ContactGroupManager(context).removeContact(contact.getAbId());
		if (activity != null) {
			activity.finish();
		}
	}

	public static PinyinConverter getPinyinConverter(Context context) {
		// A new converter on each call; it holds nothing but the context, so sharing one is not
		// needed.
		return new PinyinConverter(context);
	}
}
