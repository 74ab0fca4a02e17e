/*
 * Requests a password change by account name under UPDATE_PASSWORD: the version int, then the
 * account name, old password and new password strings.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class UpdatePassword extends _FromClient implements IServerMessage {

    public int apiVersion; // 版本号
    public String accountName;
    public String oldPassword;
    public String newPassword;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // Unlike ModifyPassword, which names the account by int ID, this layout has three
        // consecutive strings, so their order must match in both methods.
        apiVersion=sessionCmd.readInt();
        accountName=sessionCmd.readString();
        oldPassword=sessionCmd.readString();
        newPassword=sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(accountName);
        sessionCmd.writeString(oldPassword);
        sessionCmd.writeString(newPassword);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.UPDATE_PASSWORD;
    }

}
