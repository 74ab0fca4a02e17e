/*
 * Requests server status for one client request under PULL_SERVERSTATES, encoding the version, the
 * inherited clientId, a game version string and an int server ID.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 查询服务器状态
 */
public class ServerStatus extends _FromClient implements IServerMessage {
	public int apiVersion;
	public String gameVersion="";
	/**
	 * The -1 default is sent unchanged if writeTo runs before serverID is assigned.
	 */
	public int serverID=-1;

    @Override
	public void readFrom(SessionCmd sessionCmd) {
		apiVersion=sessionCmd.readInt();
		clientId=sessionCmd.readInt();
		gameVersion=sessionCmd.readString();
		serverID=sessionCmd.readInt();
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeInt(apiVersion);
		sessionCmd.writeInt(clientId);
		sessionCmd.writeString(gameVersion);
		sessionCmd.writeInt(serverID);
	}

	@Override
	public short getOpCode() {
		return AccountMessages.PULL_SERVERSTATES;
	}

}
