package com.xy.billing.partner;

/**
 * Error message exception to be thrown when calling APIs
 * 
 *
 */
@SuppressWarnings("serial")
public class PartnerException extends Exception {
	public PartnerException(String msg) {		
		super(msg);
	}
}
