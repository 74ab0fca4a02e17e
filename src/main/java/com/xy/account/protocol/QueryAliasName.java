/*
 * Looks up an alias by name under QUERY_ALIAS_NAME, carrying the alias, a password and a nickname
 * as three strings after the version int; no account ID is sent.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class QueryAliasName implements IServerMessage {

    public int apiVersion;
    public String aliasName;
    public String password;
    public String nickName;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // Three consecutive strings follow the version, so their order in readFrom and writeTo
        // must match exactly.
        apiVersion = sessionCmd.readInt();
        aliasName = sessionCmd.readString();
        password = sessionCmd.readString();
        nickName = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(aliasName);
        sessionCmd.writeString(password);
        sessionCmd.writeString(nickName);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.QUERY_ALIAS_NAME;
    }

}
