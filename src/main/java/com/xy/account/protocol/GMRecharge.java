/*
 * Carries a recharge request keyed by role name and recharge ID, plus the GM session ID used to
 * return the result to that GM, under GmPlatformRechargeReq.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 发起方是GM，需要把结果返回给GM
 */
public class GMRecharge implements IServerMessage {
    public String roleName;
    public int rechargeId;
    public int gmSessionId;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        // There is no apiVersion prefix here; the wire starts with the role name.
        roleName = sessionCmd.readString();
        rechargeId = sessionCmd.readInt();
        gmSessionId = sessionCmd.readInt();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeString(roleName);
        sessionCmd.writeInt(rechargeId);
        sessionCmd.writeInt(gmSessionId);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.GmPlatformRechargeReq;
    }
}
