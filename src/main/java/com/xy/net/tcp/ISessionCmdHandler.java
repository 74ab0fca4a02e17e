/*
 * Receives each SessionCmd for a Session; DefaultSession.update drives it.
 */
package com.xy.net.tcp;

public interface ISessionCmdHandler {

	public void process(Session session, SessionCmd cmd);
	
}
