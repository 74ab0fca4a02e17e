/*
 * Handles one request given its invoke id, serial, session and command.
 */
package com.xy.net.call;

import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

public interface AsyncProcessor {

	public void process(int invokeId, int serial, Session session, SessionCmd cmd);
	
}
