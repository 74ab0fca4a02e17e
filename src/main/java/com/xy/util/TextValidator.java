package com.xy.util;

public class TextValidator implements IStringValidator {
	@Override
	public int valid(String value) {
		// NULL for null, ILLEGAL_CHAR when any char fails isValidChar, OK otherwise; an empty string
		// gives OK.
		if (value == null)
			return NULL;
		if (!checkString(value))
			return ILLEGAL_CHAR;
		return OK;
	}

	private boolean checkString(String s) {
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			if (!isValidChar(ch))
				return false;
		}

		return true;
	}

	/**
	 * Tested per UTF-16 char, so surrogate pairs fail, as do tabs and line breaks (below 0x20).
	 */
	protected boolean isValidChar(char ch) {
		// <Basic Latin>
		if (ch >= 0x20 && ch <= 0x7e)
			return true;
		// </Basic Latin>

		// <General Punctuation>
		// LEFT SINGLE QUOTATION MARK..RIGHT DOUBLE QUOTATION MARK
		if (ch >= 0x2018 && ch <= 0x201d)
			return true;
		// HORIZONTAL ELLIPSIS
		if (ch == 0x2026)
			return true;
		// </General Punctuation>

		// <CJK Symbols and Punctuation>
		// IDEOGRAPHIC COMMA..IDEOGRAPHIC FULL STOP
		if (ch >= 0x3001 && ch <= 0x3002)
			return true;
		// LEFT ANGLE BRACKET..RIGHT BLACK LENTICULAR BRACKET
		if (ch >= 0x3008 && ch <= 0x3011)
			return true;
		// </CJK Symbols and Punctuation>

		// <CJK Unified Ideographs>
		if (ch >= 0x4e00 && ch <= 0x9fa5)
			return true;
		// </CJK Unified Ideographs>

		// <CJK Compatibility Ideographs>
		if (ch >= 0xf92c && ch <= 0xfa29)
			return true;
		// </CJK Compatibility Ideographs>

		// <fullwidth forms>
		if (ch >= 0xff01 && ch <= 0xffe5)
			return true;
		// </fullwidth forms>

		return false;
	}
}
