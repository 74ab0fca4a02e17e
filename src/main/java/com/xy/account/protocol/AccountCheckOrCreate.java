/*
 * Carries the check-or-create account request (opcode ACCOUNT_CHECK_CREATE) as a flat record.
 * readFrom fills every field from a SessionCmd, and writeTo emits them in exactly the same order,
 * starting with the clientId inherited from _FromClient. Ints and strings sit at fixed positions,
 * so any added, removed or moved field must change identically in both methods and on the peer, or
 * every later field is misread.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

// 检验账号或者创建账号
public class AccountCheckOrCreate extends _FromClient implements
		IServerMessage {

	@Override
	public short getOpCode() {
		return AccountMessages.ACCOUNT_CHECK_CREATE;
	}

	public String serverID;
	public String loginType;
	public String uname;
	public String pwd;
	public int accId;
	public String token;
	/**
	 * 格式: server1.gameVersion1,server2.gameVersion2,...
	 */
	public String serverIds = "-1";
	/**
	 * 格式: gameversion1.gameVersion2.....
	 */
	public String gameVersions = "-1";
	/** 手机型号 */
	public String model;
	/** 游戏版本号 */
	public String version;
	/** 游戏版本号 **/
	public String gameVersion;
	/** 渠道 */
	public String channel;

	@Override
	public void readFrom(SessionCmd p) {
		clientId = p.readInt();
		serverID = p.readString();
		loginType = p.readString();
		uname = p.readString();
		pwd = p.readString();
		accId = p.readInt();
		token = p.readString();
		// serverIds and gameVersions start as "-1", but readFrom overwrites both with whatever the
		// sender wrote, so the default only survives on objects built locally.
		serverIds = p.readString();
		gameVersions = p.readString();
		model = p.readString();
		version = p.readString();
		gameVersion = p.readString();
		channel = p.readString();
	}

	@Override
	public void writeTo(SessionCmd p) {
		p.writeInt(clientId);
		p.writeString(serverID);
		p.writeString(loginType);
		p.writeString(uname);
		p.writeString(pwd);
		p.writeInt(accId);
		p.writeString(token);
		p.writeString(serverIds);
		p.writeString(gameVersions);
		p.writeString(model);
		p.writeString(version);
		p.writeString(gameVersion);
		p.writeString(channel);
	}
}
