/*
 * Dispatches a named script API either as a boolean condition or as an action.
 */
package com.privotec;

public interface TSysAPIHandler {
	boolean _callApiCond(String apiName, TAgent agent, TTrigger trigger, String arg) throws Exception;

	void _callApiAction(String apiName, TAgent agent, TTrigger trigger, String arg) throws Exception;
}
