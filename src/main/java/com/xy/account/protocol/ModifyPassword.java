/*
 * Carries a password change for an account identified by ID under MODIFY_PASSWORD, with the old
 * and new password as two strings after the version and ID ints.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ModifyPassword implements IServerMessage {
    public int apiVersion;
    public int accountID;
    public String oldPassword;
    public String newPassword;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        // The old password precedes the new one; both are plain strings, so a swapped order would
        // not be detected on decode.
        oldPassword = sessionCmd.readString();
        newPassword = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(oldPassword);
        sessionCmd.writeString(newPassword);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.MODIFY_PASSWORD;
    }
}
