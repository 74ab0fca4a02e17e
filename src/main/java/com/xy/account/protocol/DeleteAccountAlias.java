/*
 * Carries a request to delete an alias from an account under the DELETE_ACCOUNT_ALIAS opcode,
 * encoded as two ints followed by two strings.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 删除别名
 */
public class DeleteAccountAlias implements IServerMessage {

    public int apiVersion;
    public int accountID;
    public String aliasName;
    public String password;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // Read order must mirror writeTo exactly; reordering either side shifts every later field
        // on the wire.
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        aliasName = sessionCmd.readString();
        password = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(aliasName);
        sessionCmd.writeString(password);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.DELETE_ACCOUNT_ALIAS;
    }
}
