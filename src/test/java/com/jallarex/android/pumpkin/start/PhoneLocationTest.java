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
		assertEquals("北京", lookup.toPinyin("13800100000"));
		assertEquals("广东深圳", lookup.toPinyin("075512345678"));
	}

	@Test
	public void unknownShortAndEmptyNumbersGiveNothing() throws Exception {
		assertNull(lookup.toPinyin("19912345678"));
		assertNull(lookup.toPinyin("01"));
		assertNull(lookup.toPinyin(""));
		assertNull(lookup.toPinyin(null));
	}
}
