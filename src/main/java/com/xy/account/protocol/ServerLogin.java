/*
 * Logs a server in under SERVER_LOGIN, carrying the version int followed by the server ID and
 * password strings.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServerLogin implements IServerMessage {

    public int apiVersion;
    public String serverID;//serverid
    public String password;//login password

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // The server ID is a string here, while ServerStatus encodes its serverID as an int.
        apiVersion = sessionCmd.readInt();
        serverID = sessionCmd.readString();
        password = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(serverID);
        sessionCmd.writeString(password);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.SERVER_LOGIN;
    }
}
