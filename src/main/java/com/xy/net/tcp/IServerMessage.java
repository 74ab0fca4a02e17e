/*
 * Message that reads itself from and writes itself to a SessionCmd.
 */
package com.xy.net.tcp;

public interface IServerMessage extends IMessage {

	void readFrom(SessionCmd cmd);

	void writeTo(SessionCmd cmd);
	
}
