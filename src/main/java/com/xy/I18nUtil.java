/*
 * Hands out one shared I18n instance for every caller; the lang argument is never read.
 */
package com.xy;

public class I18nUtil {
	
	static I18n i18n = new I18n();
	
	public static I18n getI18n(String lang) {
		return i18n;
	}
}
