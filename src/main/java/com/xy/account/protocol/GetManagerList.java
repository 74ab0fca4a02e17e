/*
 * Requests the manager account list under GET_MANAGERLIST; the body is just the GM session ID
 * written as one int.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 获取管理员帐号列表
 */
public class GetManagerList implements IServerMessage {

    public int gmSessionId;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        gmSessionId = sessionCmd.readInt();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(gmSessionId);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.GET_MANAGERLIST;
    }
}
