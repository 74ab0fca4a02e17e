/*
 * Marks a handler method for DefaultAsyncDispatcher.register; invokeId becomes its case label in
 * the generated switch.
 */
package com.xy.net.call;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AsyncProcess {

	public short invokeId();
	
}
