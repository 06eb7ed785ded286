/*
 * Turns a name into lower-case letter keys for sorting and search. Latin letters pass through
 * lowered; other characters go through pinyin4j with a format set in init; any character without a
 * reading adds nothing. init must run before split, because letters passes that format to every
 * pinyin call.
 */
package com.jallarex.android.pumpkin.name;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Splits a full name into its sort and search keys, in lower-case letters: Chinese characters
 * give their pinyin, Latin letters stay, anything else is dropped. The first character is taken
 * as the family name, as Chinese names put it first.
 */
public final class NameSplitter {
	/**
	 * Stays null until init runs.
	 */
	private HanyuPinyinOutputFormat format;

	public NameSplitter(Context context) {
	}

	public final void init() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Returns {family key, given key, whole-name key}. For example "张三" gives {"zhang", "san",
	 * "zhangsan"} and "Jim" gives {"j", "im", "jim"}. A family key without letters is "#", so
	 * such names sort before the letters.
	 */
	public final String[] split(String fullName) {
		String name = fullName == null ? "" : fullName.trim();
		// The family key comes from the first character only, the given key from the rest. A
		// one-character name has an empty given key.
		String family = name.length() == 0 ? "" : letters(name.substring(0, 1));
		String given = name.length() <= 1 ? "" : letters(name.substring(1));
		// Only the first key is replaced by "#"; the whole-name key is built from the unreplaced
		// parts. So " 3M " trims to "3M" and gives {"#", "m", "m"}, and null or "" gives {"#", "",
		// ""}.
		return new String[] { family.length() == 0 ? "#" : family, given, family + given };
	}

	private String letters(String text) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// ASCII letters skip the pinyin call entirely.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				builder.append(Character.toLowerCase(c));
				continue;
			}
			try {
				String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A character with several readings takes its first one.
				if (pinyin != null && pinyin.length > 0) {
					builder.append(pinyin[0]);
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A bad format combination is only printed, and that character adds nothing to the
				// key.
				e.printStackTrace();
			}
		}
		return builder.toString();
	}
}
