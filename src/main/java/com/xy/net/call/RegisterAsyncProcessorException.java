/*
 * Checked exception from DefaultAsyncDispatcher.register when annotated methods are missing or
 * malformed or class generation fails.
 */
package com.xy.net.call;

public class RegisterAsyncProcessorException extends Exception {

	public RegisterAsyncProcessorException() {
		super();
	}

	public RegisterAsyncProcessorException(String message) {
		super(message);
	}

	public RegisterAsyncProcessorException(Throwable cause) {
		super(cause);
	}

	public RegisterAsyncProcessorException(String message, Throwable cause) {
		super(message, cause);
	}

}
