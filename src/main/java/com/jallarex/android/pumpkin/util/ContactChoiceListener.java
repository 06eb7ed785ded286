package com.jallarex.android.pumpkin.util;

import android.content.Context;
import android.content.DialogInterface;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;

/**
 * Implementation for Contact dialog choice.
 */
final class ContactChoiceListener implements
		android.content.DialogInterface.OnClickListener {
	/** An immutable finalized reference to the Contact. */
	private final Contact contact;
	/** An immutable finalized reference to the String. */
	private final String action;

	/** An immutable finalized reference to the Context. */
	private final Context context;

	/**
	 * Initialize and create the Contact choice listener.
	 * 
	 * @param contact
	 * @param action
	 * @param context
	 */
	ContactChoiceListener(final Contact contact, final String action,
			final Context context) {
		this.contact = contact;
		this.action = action;
		this.context = context;

	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		// whichButton is the index of the chosen phone. Only that entry is used, and an index
		// outside the list does nothing.
		for (int i = 0; i < contact.getPhones().size(); ++i) {
			if (whichButton == i) {
				// "sms" sends a message and "call" dials; any other action is ignored.
				if ("sms".equals(action)) {
					CollectionUtils.sendSms(context, ((PhoneNumber) contact.getPhones().get(i)).getNumber());
				} else if ("call".equals(action))
					CollectionUtils.callNumber(context, ((PhoneNumber) contact.getPhones().get(i)).getNumber());
			} else
				continue;
		}
	}
}
