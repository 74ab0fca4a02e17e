/*
 * Integer command codes compared against SessionCmd.getCmd(): forwarding, async call and its three
 * reply kinds, property sync, PING/PONG heartbeat, notify and packet broadcast.
 */
package com.xy.net.tcp;

public interface Cmd {

	public static final int FORWARD = 1;
	public static final int ASYNCCALL = 2;
	public static final int ASYNCCALL_OK = 3;
	public static final int ASYNCCALL_FAIL = 4;
	public static final int ASYNCCALL_FAILMSG = 11;
	
	public static final int PROPERTIES_SYNC = 5;
	
	public static final int PING = 6;
	public static final int PONG = 7;
	
	public static final int NOTIFY = 8;
	
	public static final int BROADCAST_PACKET = 10;
	
}
