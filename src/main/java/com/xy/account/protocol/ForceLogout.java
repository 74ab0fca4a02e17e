/*
 * Tells a session that an account is to be forced offline, carrying the account ID, a key string
 * and an int logout type under FORCE_LOGOUT.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 强制用户下线
 */
public class ForceLogout implements IServerMessage {
    public int apiVersion;
    public int accountID;
    public String key;
    public int type;   // 下线类型

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // Fields are read in the same int, int, string, int order that writeTo emits them.
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        key = sessionCmd.readString();
        type = sessionCmd.readInt();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(key);
        sessionCmd.writeInt(type);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.FORCE_LOGOUT;
    }

}
