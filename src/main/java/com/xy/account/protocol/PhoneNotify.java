/*
 * Reports the phone number bound to an account under PHONE_NOTIFY, encoded as the version and
 * account ID ints followed by the phone string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class PhoneNotify implements IServerMessage {

    public int apiVersion;
    public int accountID;//当前用户ID
    public String phone;//当前用户绑定手机号

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // There are three fields only, and the phone string comes last in both directions.
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        phone = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(phone);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.PHONE_NOTIFY;
    }
}
