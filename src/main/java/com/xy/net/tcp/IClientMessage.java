/*
 * Message that reads itself from and writes itself into a Packet.
 */
package com.xy.net.tcp;

public interface IClientMessage extends IMessage {

	void readFrom(Packet p);
	void writeTo(Packet p);
	
}
