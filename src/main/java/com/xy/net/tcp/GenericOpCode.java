/*
 * Short opcode constants shared by sessions for session keys, reconnect notices to client and to
 * server, security-info sync and TID sync, plus MAX_CUSTOM_OPCODE.
 */
package com.xy.net.tcp;

public interface GenericOpCode {

	public static final short MAX_CUSTOM_OPCODE = 13615;
	
	/**
	 * 获取SessionKey
	 */
	public static final short SESSION_KEY_SERVER = 30003;

	/**
	 * 通知客户端重新连接
	 */
	public static final short RECONNECT_CLIENT = 30016;

	/**
	 * 通知服务端客户端重新连接
	 */
	public static final short RECONNECT_SERVER = 30017;
	
	/**
	 * client->server->client broadcast
	 */
	public static final short SYNC_SECURITY_INFO_CLIENT = 30018;
	public static final short SYNC_SECURITY_INFO_SERVER = 30019;

	public static final short TID_SYNC_SERVER = 16003;
	
}
