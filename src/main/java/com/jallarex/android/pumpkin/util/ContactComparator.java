/*
 * Orders contacts by the first letter of the family name, then with an empty middle name first,
 * then by middle name, then by the first letter of the full name, and finally by the whole family
 * name.
 */
package com.jallarex.android.pumpkin.util;

import com.jallarex.android.pumpkin.model.Contact;

import java.util.Comparator;

/**
 * 联系人比较器
 * 
 */
public final class ContactComparator implements Comparator 
{

	@Override
	public int compare(Object contact1, Object contact2) 
	{
		
		Contact ct1 = (Contact) contact1;
		Contact ct2 = (Contact) contact2;
		
		// Family and full names must be non-empty, because charAt(0) throws otherwise.
		char ch1 = ct1.getFamilyName().charAt(0);
		char ch2 = ct2.getFamilyName().charAt(0);


		if (ch1 < ch2)
		{
			return -1;
		}

		if (ch1 > ch2) 
		{
			return 1;
		}

		String mn1 = ct1.getMiddleName();
		String mn2 = ct2.getMiddleName();

		int mi1 = mn1.length();
		int mi2 = mn2.length();

		// Example: if both names start with 'L' and the middle names are "" and "Ming", the result
		// is -1.
		if (mi1 == 0) 
		{
			if (mi2 != 0)
			{
				return -1;
			}
		}
		else if (mi2 == 0)
		{
			return 1;
		}

		int onCompare = mn1.compareTo(mn2);

		if (onCompare != 0)
		{
			return onCompare;
		}

		ch1 = ct1.getFullName().charAt(0);
		ch2 = ct2.getFullName().charAt(0);

		if (ch1 < ch2)
		{
			return -1;
		}

		if (ch1 > ch2) 
		{
			return 1;
		}

		return ct1.getFamilyName().compareTo(ct2.getFamilyName());
	}

}
