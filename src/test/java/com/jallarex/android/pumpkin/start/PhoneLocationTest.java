/*
 * Checks, with Robolectric's test application as context, that PinyinConverter.findLocation maps a
 * mobile number and a number with a leading area code to place names, and that it returns null for
 * a number it has no entry for, for a two-digit number, for an empty string and for null.
 */
package com.jallarex.android.pumpkin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallarex.android.pumpkin.lookup.PinyinConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The number-location lookup on phonelocation.dat. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLocationTest {

	private final PinyinConverter lookup = new PinyinConverter(RuntimeEnvironment.getApplication());

	@Test
	public void knownPrefixesGiveTheirLocation() throws Exception {
		assertEquals("北京", lookup.findLocation("13800100000"));
		assertEquals("广东深圳", lookup.findLocation("075512345678"));
	}

	@Test
	public void unknownShortAndEmptyNumbersGiveNothing() throws Exception {
		assertNull(lookup.findLocation("19912345678"));
		assertNull(lookup.findLocation("01"));
		assertNull(lookup.findLocation(""));
		assertNull(lookup.findLocation(null));
	}
}
