/*
 * Sends a server ID and a port under ServeripPort, and both are encoded as strings, the port
 * included.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServeripPortReq implements IServerMessage {
	public String serverID;
	public String port;
	@Override
	public void readFrom(SessionCmd sessionCmd) {
		// The server ID precedes the port in both methods.
		serverID=sessionCmd.readString();
		port=sessionCmd.readString();
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeString(serverID);
		sessionCmd.writeString(port);
		
	}

	@Override
	public short getOpCode() {
		return AccountMessages.ServeripPort;
	}

}
