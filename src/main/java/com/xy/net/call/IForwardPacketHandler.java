/*
 * Receives FORWARD and BROADCAST_PACKET payloads already unpacked into target id or ids, hint byte
 * and packet.
 */
package com.xy.net.call;

import com.xy.net.tcp.Packet;
import com.xy.net.tcp.Session;

public interface IForwardPacketHandler {

	public void handleForward(Session session, int id, byte hint, Packet packet) 
			throws Exception;
	
	public void handleBroadcast(Session session, int[] ids, byte hint, Packet packet)
			throws Exception;
	
}
