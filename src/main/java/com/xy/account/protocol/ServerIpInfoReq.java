/*
 * Sends a single info string under ServerInfoReq; readFrom and writeTo each handle just that one
 * string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServerIpInfoReq implements IServerMessage {
	
	public String info;
	
	@Override
	public short getOpCode() {
		return AccountMessages.ServerInfoReq;
	}

	@Override
	public void readFrom(SessionCmd sessionCmd) {
		info=sessionCmd.readString();
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeString(info);		
	}

}
