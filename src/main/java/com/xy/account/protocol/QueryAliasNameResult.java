/*
 * Answers an alias lookup under QUERY_ALIAS_NAME_RESULT. The version, alias name and binded flag
 * are always sent, while the account ID, name and password follow only when the flag is true.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class QueryAliasNameResult implements IServerMessage {

    public int apiVersion;
    public String aliasName;
    public boolean binded; // 是否已被绑定，绑定时才带账号信息
    public int accountID;
    public String accountName;
    public String accountPass;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        apiVersion = sessionCmd.readInt();
        aliasName = sessionCmd.readString();
        binded = sessionCmd.readBoolean();
        // When binded is false nothing more is read, so accountID, accountName and accountPass
        // keep whatever values the object already held, the defaults for a new instance.
        if (binded) {
            accountID = sessionCmd.readInt();
        }
        if (binded) {
            accountName = sessionCmd.readString();
        }
        if (binded) {
            accountPass = sessionCmd.readString();
        }
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(aliasName);
        sessionCmd.writeBoolean(binded);
        // Example: with binded true the layout is int, string, boolean, int, string, string; with
        // false it stops after the boolean.
        if (binded){
            sessionCmd.writeInt(accountID);
        }
        if(binded){
            sessionCmd.writeString(accountName);
        }
        if(binded){
            sessionCmd.writeString(accountPass);
        }
    }

    @Override
    public short getOpCode() {
        return AccountMessages.QUERY_ALIAS_NAME_RESULT;
    }
}
