/*
 * Carries one info string in the same layout as ServerIpInfoReq, but getOpCode returns the literal
 * 0 instead of an AccountMessages constant.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServerIpinfoResult  implements IServerMessage {
	
	public String info;
	
	@Override
	public short getOpCode() {
		return 0 ;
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
