/*
 * Verification request (opcode ACCOUNT_VERIFY) made of two strings, accName then accPass; unlike
 * the other _FromClient subclasses here, it puts neither clientId nor apiVersion on the wire.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountVerify extends _FromClient implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_VERIFY;
    }
    
    public String accName;
    
    public String accPass;

    public void readFrom(SessionCmd p)
    {
        accName = p.readString();
        accPass = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeString(accName);
        p.writeString(accPass);
    }
}
