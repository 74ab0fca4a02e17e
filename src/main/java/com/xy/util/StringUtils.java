/*
 * Static string helpers: strip all whitespace, measure text with CJK ideographs counted as two
 * units, trim trailing space and control characters, and replace numbered {n} placeholders with
 * arguments.
 */
package com.xy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Every whitespace character is removed, so " a b" becomes "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	public static int getCharacterLength(String str) {
		int length = 0;

		String target = "";
		String regex = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		while (m.find()) {
			length += 2;
			target += m.group();
		}

		// Chars outside U+4E00..U+9FA5 count once: "ab中" gives 2 + (3 - 1) = 4.
		int length0 = str.length() - target.length();

		length += length0;

		return length;
	}
	/**
	 * 去掉字符串右边的空格
	 */
	public static String trimRight(String value) {
		int len = value.length();
		int st = 0;
		char[] val = value.toCharArray();

		// Drops trailing chars at or below space; an all-blank value ends at len 0 and yields "".
		while ((st < len) && (val[len - 1] <= ' ')) {
			len--;
		}
		return ((st > 0) || (len < value.length())) ? value.substring(st, len) : value;
	}
	
	static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{(\\d+)\\}");
	
	public static String format(String mode, Object... args) {
		int len = args.length;
		if (0 == len)
			return mode;

		StringBuilder ret = new StringBuilder();

		Matcher m = PLACEHOLDER_PATTERN.matcher(mode);
		int end = 0;
		while (m.find()) {
			int i = Integer.valueOf(m.group(1));
			// Out-of-range indexes leave end unchanged, so format("{0}-{2}", "a") gives "a-{2}".
			if (i < len) {
				ret.append(mode.substring(end, m.start()));
				ret.append(args[i]);
				end = m.end();
			}
		}

		if (end < mode.length())
			ret.append(mode.substring(end));

		return ret.toString();
	}
}
