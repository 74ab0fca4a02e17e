/*
 * Static string helpers: splitting on separator characters with empty tokens dropped, literal
 * replacement that passes null through, and an integer check that returns 0 or -1.
 */
package com.xy.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	private static final String[] EMPTY = new String[0];

	/**
	 * 按空格和 tab 拆分, 丢弃空串
	 */
	public static String[] splitString(String s) {
		return split(s, " \t");
	}

	/**
	 * 按字符 c 拆分, 连续的 c 视为一个, 丢弃空串; null 或空白返回空数组
	 */
	public static String[] splitString(String s, char c) {
		return split(s, String.valueOf(c));
	}

	/**
	 * Scans to one past the end so the last token is flushed: "a  b\t" with " \t" gives [a, b]. A
	 * blank s returns the shared empty array even when its blanks are not separators.
	 */
	private static String[] split(String s, String seps) {
		if (s == null || s.trim().isEmpty()) {
			return EMPTY;
		}
		List<String> list = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || seps.indexOf(s.charAt(i)) >= 0) {
				if (i > start) {
					list.add(s.substring(start, i));
				}
				start = i + 1;
			}
		}
		return list.toArray(EMPTY);
	}

	/**
	 * 字面替换(非正则)
	 */
	public static String replaceAll(String s, String from, String to) {
		if (s == null) {
			return s;
		}
		return s.replace(from, to);
	}

	/**
	 * 是整数返回 0, 否则返回非 0
	 */
	public static int isNumber(String s) {
		try {
			Integer.parseInt(s);
			return 0;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
