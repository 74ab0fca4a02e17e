/*
 * Carries server info under SERVERINFO: the newServer, formalServer and canCreRole ints plus an
 * announcement string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServerInfoMsg implements IServerMessage {
	public int newServer;
	public int formalServer;
	/**
	 * These initial values are only sent if the instance is written before being set, because
	 * readFrom overwrites every field.
	 */
	public int canCreRole=1; // 是否可创建角色
	public String serverTestAnnounc = ""; // 公告

	@Override
	public short getOpCode() {
		return AccountMessages.SERVERINFO;
	}

	@Override
	public void readFrom(SessionCmd sessionCmd) {
		newServer=sessionCmd.readInt();	
		formalServer=sessionCmd.readInt();
		canCreRole=sessionCmd.readInt();
		serverTestAnnounc=sessionCmd.readString();
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeInt(newServer);		
		sessionCmd.writeInt(formalServer);	
		sessionCmd.writeInt(canCreRole);	
		sessionCmd.writeString(serverTestAnnounc);	
	}

}
