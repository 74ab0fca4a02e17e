/*
 * Requests unbinding a phone under UNBIND_PHONE, encoding only the version int and the phone
 * string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class UnBindPhone extends _FromClient implements IServerMessage {

    public int apiVersion;
    public String phone;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // The clientId inherited from _FromClient is not part of this encoding, unlike
        // PlatformAccountCheck and ServerStatus.
        apiVersion=sessionCmd.readInt();
        phone=sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeString(phone);
    }
    @Override
    public short getOpCode() {
        return AccountMessages.UNBIND_PHONE;
    }
}
