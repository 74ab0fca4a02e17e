/*
 * Carries a platform account check for one client request under PLATFORM_ACCOUNT_CHECK, combining
 * server ID, user name, password, account ID and token. The clientId inherited from _FromClient is
 * serialized first, ahead of the request fields, and no version int is sent.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class PlatformAccountCheck extends _FromClient implements IServerMessage {
    public String serverID;
    public String uname;
    public String pwd;
    public int accId;
    public String token;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // clientId lives in the parent class, so this class has to read and write it itself.
        clientId = sessionCmd.readInt();
        serverID = sessionCmd.readString();
        uname = sessionCmd.readString();
        pwd = sessionCmd.readString();
        accId = sessionCmd.readInt();
        token = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(clientId);
        sessionCmd.writeString(serverID);
        sessionCmd.writeString(uname);
        sessionCmd.writeString(pwd);
        sessionCmd.writeInt(accId);
        sessionCmd.writeString(token);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.PLATFORM_ACCOUNT_CHECK;
    }
}
