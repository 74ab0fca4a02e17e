/*
 * Reply to a registration that returns the new accountID together with name and password. Fields
 * go int, int, string, string in both methods, and getOpCode returns 0 instead of an
 * AccountMessages constant.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountRegisterResult implements IServerMessage
{
    public short getOpCode()
    {
        return 0;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String name;
    
    public String password;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.name = p.readString();
        this.password = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(name);
        p.writeString(password);
    }
}
