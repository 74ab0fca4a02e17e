/*
 * Session with a connected or disconnected state byte, explicit flush with a dirty check,
 * language, time zone and lock flag.
 */
package com.xy.net.tcp;

public interface ClientSession extends Session {

	public static final byte STATE_CONNECTED = 1;
	public static final byte STATE_DISCONNECTED = 2;
	
	public byte getState();
	public void setState(byte state);
	
	public void flush();
	
	public boolean isDirty();
	
	public String getLang();
	public int getTimeZone(); //offset in hours
	
	public void setLocked(boolean flag);
	public boolean isLocked();
	
}
