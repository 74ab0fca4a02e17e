/*
 * Method annotation kept at run time, so reflection can read which APITypeIntenal command a method
 * implements.
 */
package com.privotec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TSysAPIBase {
	public APITypeIntenal apiType();
}
