/*
 * Checks a whole string against one regex compiled once: null gives NULL, a full match gives OK,
 * and anything else gives ERROR_PATTERN.
 */
package com.xy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternStringValidator implements IStringValidator{
	protected Pattern pattern;
	
	public PatternStringValidator(String regex) {
		pattern = Pattern.compile(regex);
	}
	

	@Override
	public int valid(String value) {
		if(value == null){
			return NULL;
		}
		Matcher m = pattern.matcher(value);
		if(m.matches()){
			return OK;
		}
		return ERROR_PATTERN;
	}
}
