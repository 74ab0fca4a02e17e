/*
 * Sets a new password by phone under UPDATE_PASSWORD_MOBIL, sending the version int, then the
 * phone number, a validation code and the new password as strings.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class UpdatePasswordMobil extends _FromClient implements IServerMessage {

    public int apiVersion; // 版本号
    public String phoneNo;
    public String validCode;
    public String newPassword;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // No old password is carried; validCode takes its place between the phone number and the
        // new password.
        apiVersion=sessionCmd.readInt();
        phoneNo=sessionCmd.readString();
        validCode=sessionCmd.readString();
        newPassword=sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(phoneNo);
        sessionCmd.writeString(validCode);
        sessionCmd.writeString(newPassword);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.UPDATE_PASSWORD_MOBIL;
    }

}
