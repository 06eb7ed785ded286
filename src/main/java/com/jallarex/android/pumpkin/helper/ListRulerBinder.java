/*
 * Scrolls a sectioned contact list from a letter index. The adapter's item list mixes header
 * Strings with contact rows, and the first header not below the chosen letter decides the row. The
 * letters come from the alphabet string resource, read once when the binder is built.
 */
package com.jallarex.android.pumpkin.helper;

import android.app.Activity;
import android.widget.ListView;

import com.jallarex.android.pumpkin.R;
import com.jallarex.android.pumpkin.adapter.ContactAdapter;
import com.jallarex.android.pumpkin.view.PageChangeListener;

/**
 * Joins the A-Z RulerView to a contact list: touching a letter scrolls the list to that letter's
 * row, or to the next letter that has one.
 */
public final class ListRulerBinder {
	/** Handed to RulerView.setLetterListener. */
	public final PageChangeListener listener;

	public ListRulerBinder(final ContactAdapter adapter, final ListView listView, Activity activity) {
		final CharSequence letters = activity.getText(R.string.alphabet);
		listener = new PageChangeListener() {
			@Override
			public void onLetterSelected(int index) {
				// index comes from RulerView and must lie inside the alphabet string, or charAt
				// throws.
				String letter = String.valueOf(letters.charAt(index));
				java.util.List items = adapter.getItems();
				for (int i = 0; i < items.size(); i++) {
					// Headers are compared as plain strings: with headers "A" and "D", touching
					// "C" skips "A" (below "C") and selects the "D" row. If no header is at or
					// after the letter, the list does not move.
					if (items.get(i) instanceof String && ((String) items.get(i)).compareTo(letter) >= 0) {
						listView.setSelection(i);
						return;
					}
				}
			}

			@Override
			public void onLetterReleased() {
			}
		};
	}
}
