/*
 * Notified when a Session is created and when it is removed.
 */
package com.xy.net.tcp;

public interface ISessionLifeCycle {
	
	public void sessionCreated(Session session);
	
	public void sessionRemoved(Session session);
	
}
