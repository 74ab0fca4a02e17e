/*
 * Notifies of an account rename by carrying the old and new name alongside the account ID, under
 * FORCE_RENAME_NOTIFY.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 后台改名通知当前在线且被改名的用户，新名字
 */
public class ForceRenameNotify implements IServerMessage {

    public int apiVersion;
    public int accountID;
    public String oldName;
    public String newName;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // Both names are strings, so swapping their order here or in writeTo would silently
        // exchange old and new rather than fail.
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        oldName = sessionCmd.readString();
        newName = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(oldName);
        sessionCmd.writeString(newName);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.FORCE_RENAME_NOTIFY;
    }

}
