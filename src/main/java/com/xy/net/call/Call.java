/*
 * Holds one pending async call: session, serial and callback, stamped with construction time in
 * milliseconds; ok and ret start unset.
 */
package com.xy.net.call;

import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

/**
 * 异步调用
 * 
 */
public class Call {
	
	public boolean ok;
	public int serial;
	public Session session;
	public SessionCmd ret;
	public Callback callback;
	public long callMillis;
	
	public Call(Session session, int serial, Callback callback) {
		this.session = session;
		this.serial = serial;
		this.callback = callback;
		this.callMillis = System.currentTimeMillis();
	}
	
}
