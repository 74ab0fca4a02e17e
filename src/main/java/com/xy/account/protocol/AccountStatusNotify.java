/*
 * Account status notice (opcode ACCOUNT_STATUS_NOTIFY). apiVersion, accountID and status are read
 * and written as three ints, followed by name and password as strings. status is a plain int, so
 * nothing here limits it to the values listed on ChangeAccountStatus.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountStatusNotify implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_STATUS_NOTIFY;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    /** AccountStatus */
    public int status;
    
    public String name;
    
    /** MD5 lower */
    public String password;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.status = p.readInt();
        this.name = p.readString();
        this.password = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeInt(status);
        p.writeString(name);
        p.writeString(password);
    }
}
