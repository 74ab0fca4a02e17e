/*
 * Returns an account's aliases under QUERY_ACCOUNT_ALIAS_RESULT as three string arrays of names,
 * passwords and nicknames, each written with writeStrings after the version and account ID ints.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class QueryAccountAliasResult implements IServerMessage{
    public int apiVersion;
    public int accountID;
    public String[] aliasNames;
    public String[] aliasPass;
    public String[] aliasNickNames;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        // Each array is read and written on its own, in name, password, nickname order, so that
        // order must match writeTo.
        aliasNames = sessionCmd.readStrings(); // 别名名字
        aliasPass = sessionCmd.readStrings(); //别名密码
        aliasNickNames = sessionCmd.readStrings(); // 别名昵称
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeStrings(aliasNames);
        sessionCmd.writeStrings(aliasPass);
        sessionCmd.writeStrings(aliasNickNames);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.QUERY_ACCOUNT_ALIAS_RESULT;
    }
}
