/*
 * Outcome hooks for an async call: success, failure, failure with message, and timeout, which
 * receives only the serial.
 */
package com.xy.net.call;

import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

/**
 * 调用回调
 * 
 */
public interface Callback {

	public void ok(Session session, SessionCmd cmd);
	
	public void fail(Session session, SessionCmd cmd);
	
	public void failMsg(Session session, SessionCmd cmd);
	
	public void timeout(Session session, int serial);
	
}
