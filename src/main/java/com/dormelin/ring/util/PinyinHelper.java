/*
 * Converts text one char at a time with one shared pinyin4j output format, using the first reading
 * of any character that has several.
 */
package com.dormelin.ring.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in lower-case pinyin without tones through pinyin4j, e.g. "张三" gives
 * "zhangsan". Other characters are kept, lower-cased.
 */
public class PinyinHelper {

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static PinyinHelper instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinHelper() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so a syllable like lü comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Synchronized so that two threads making the first call cannot create two instances.
	 */
	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String toPinyin(String hanzi) {
		StringBuilder sb = new StringBuilder();
		for (char c : hanzi.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// A format error leaves pinyins null, so the char falls through to the lower-case
				// branch below.
				e.printStackTrace();
			}
			// pinyin4j gives null for chars with no reading, such as Latin letters and digits, so
			// "Li3" becomes "li3".
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings always maps the same way, whatever its
				// context.
				sb.append(pinyins[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
