/*
 * Answers a status request with the same server info fields as ServerInfoMsg, prefixed by the
 * version and the inherited clientId, which matches the clientId that ServerStatus carries.
 * getOpCode returns the literal 0.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * ServerStatus 返回
 */
public class ServerStatusResult  extends _FromClient  implements IServerMessage {

    public int apiVersion;
    public int newServer;
    public int formalServer;
    public int canCreRole=1; // 是否可创建角色;
    public String serverTestAnnounc = ""; // 公告

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        apiVersion=sessionCmd.readInt();
        // clientId comes second, after apiVersion, as in ServerStatus, so both messages start with
        // the same two ints.
        clientId =sessionCmd.readInt();
        newServer=sessionCmd.readInt();
        formalServer=sessionCmd.readInt();
        canCreRole=sessionCmd.readInt();
        serverTestAnnounc=sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(clientId);
        sessionCmd.writeInt(newServer);
        sessionCmd.writeInt(formalServer);
        sessionCmd.writeInt(canCreRole);
        sessionCmd.writeString(serverTestAnnounc);
    }

    @Override
    public short getOpCode() {
        return 0;
    }
}
