/*
 * Reports an unbind result for an account as the version and accId ints plus the phone string;
 * getOpCode returns the literal 0.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class UnBindPhoneResult extends _FromClient implements IServerMessage {
    public int apiVersion;
    public int accId;
    public String phone;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // As in UnBindPhone, the inherited clientId is neither read nor written.
        apiVersion=sessionCmd.readInt();
        accId=sessionCmd.readInt();
        phone=sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accId);
        sessionCmd.writeString(phone);
    }

    @Override
    public short getOpCode() {
        return 0;
    }
}
