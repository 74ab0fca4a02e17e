/*
 * Requests the aliases of one account under QUERY_ACCOUNT_ALIAS; the body is just two ints, the
 * version and the account ID.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 查询别名
 */
public class QueryAccountAlias implements IServerMessage {

    public int apiVersion;
    public int accountID;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // The version precedes the account ID in both methods.
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.QUERY_ACCOUNT_ALIAS;
    }
}
