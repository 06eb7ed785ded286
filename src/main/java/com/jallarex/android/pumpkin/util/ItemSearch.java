/*
 * Filters a list of Contact objects by a typed query and orders the hits. The lowercased query
 * selects one of three match modes: letters, digits or mixed. Matching contacts are then regrouped
 * so that those whose first name starts with the query come first, followed by those sharing its
 * first character, then the rest.
 */
package com.jallarex.android.pumpkin.util;

import java.util.ArrayList;
import java.util.List;

import com.jallarex.android.pumpkin.model.Contact;
import com.jallarex.android.pumpkin.model.PhoneNumber;

public final class ItemSearch {
	
	private static boolean containsText(String text, String filter) {
		return text != null && text.indexOf(filter) != -1;
	}

	/**
	 * Returns null rather than an empty list when either argument is null or when nothing matches.
	 * An empty query counts as letters-only and matches every contact.
	 */
	public static ArrayList filterItems(List allItems, String text) {
		ArrayList matchItems = null;
		if (text == null || allItems == null)
			return matchItems;
		// 0: letters only, 1: digits only, 2: anything else
		int searchType = 0;
		String filter = text.toLowerCase();
		if (filter.matches("[a-zA-Z]*"))
			searchType = 0;
		else if (filter.matches("[0-9]*"))
			searchType = 1;
		else
			searchType = 2;
		for (int i = 0; i < allItems.size(); i++) {
			Contact contact = (Contact) allItems.get(i);
			boolean matched = false;
			if (searchType == 0) {
				// the filter letters must appear in the first name in the same order
				String firstName = StringUtil.toStringOrDefault(contact.getFirstName(),
						"");
				int cIndex = 0;
				matched = true;
				// This is a subsequence test: each filter character is searched for from just
				// after the previous hit. With filter jn and first name john, j is found at 0 and
				// n at 3, so it matches, while nj fails. Characters are compared exactly, so only
				// lowercase letters in the name can match the lowercased filter.
				for (int j = 0; j < filter.length(); j++) {
					char c = filter.charAt(j);
					int k = 0;
					for (k = cIndex; k < firstName.length(); k++)
						if (c == firstName.charAt(k))
							break;

					if (k == firstName.length()) {
						matched = false;
						break;
					}
					cIndex = k + 1;
				}

			} else if (searchType == 1) {
				List numbers = contact.getPhones();
				if (numbers != null) {
					for (int j = 0; j < numbers.size(); j++) {
						PhoneNumber number = (PhoneNumber) numbers.get(j);
						// A contact matches if any one of its phone numbers contains the digits as
						// a substring.
						if (number.getNumber().indexOf(filter) != -1) {
							matched = true;
							break;
						}
					}

				}
			} else {
				String name = contact.getFullName();
				// Contacts without a full name never match in this mode, even if other fields
				// contain the text.
				if (name != null) {
					if (name.indexOf(filter) != -1)
						matched = true;
					else if (containsText(contact.getNickname(), filter))
						matched = true;
					else if (containsText(contact.getPhoneticFamilyName(), filter))
						matched = true;
					else if (containsText(contact.getJobTitle(), filter))
						matched = true;
					else if (containsText(contact.getSortNameValue(), filter))
						matched = true;
					else if (containsText(contact.getNameSuffix(), filter))
						matched = true;
					else if (containsText(contact.getWebsite(), filter))
						matched = true;
				}
			}
			if (matched) {
				if (matchItems == null)
					matchItems = new ArrayList(10);
				matchItems.add((Contact) allItems.get(i));
			}
		}

		if (matchItems != null) {
			// items whose first name starts with the filter go first, then those sharing its first letter
			final ArrayList firstNameMatchItems = new ArrayList(10);
			final ArrayList firstCharMatchItems = new ArrayList();
			// Walking backwards lets items be removed without shifting indices still to be
			// visited, and inserting at index 0 keeps each group in its original order. With
			// filter an and matches dana, amanda, ann, the result becomes ann, amanda, dana.
			for (int i = matchItems.size() - 1; i >= 0; i--) {
				Contact contact = (Contact) matchItems.get(i);
				String firstName;
				if (StringUtil.isNotEmpty(firstName = contact
						.getFirstName())) {
					if (firstName.startsWith(filter)) {
						firstNameMatchItems.add(0, contact);
						matchItems.remove(i);
					} else if (firstName.charAt(0) == filter.charAt(0)) {
						firstCharMatchItems.add(0, contact);
						matchItems.remove(i);
					}
				}
			}

			if (firstCharMatchItems.size() > 0) {
				for (int i = firstCharMatchItems.size() - 1; i >= 0; i--)
					matchItems.add(0, (Contact) firstCharMatchItems.get(i));

			}
			// The prefix group is inserted last so that it ends up ahead of the first-character
			// group.
			if (firstNameMatchItems.size() > 0) {
				for (int i = firstNameMatchItems.size() - 1; i >= 0; i--)
					matchItems.add(0, (Contact) firstNameMatchItems.get(i));

			}
			firstNameMatchItems.clear();
			firstCharMatchItems.clear();
		}
		return matchItems;
	}

}
