/*
 * Returns its input unchanged, so translate is an identity pass-through.
 */
package com.xy;

public class I18n {
	
	public String translate( String text )  {
		return text;
	}
}
