/*
 * Logout request (opcode ACCOUNT_LOGOUT) naming an account by accountID plus the key string; both
 * methods share the order int, int, string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountLogout implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_LOGOUT;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String key;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.key = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(key);
    }
}
