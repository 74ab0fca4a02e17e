/*
 * Request to change an account's status (opcode CHANGE_ACCOUNT_STATUS): apiVersion, accountID and
 * status as ints, then a reason string, then bantime as an int. status is taken as given, with no
 * check against the values named in the class comment.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * AccountStatus.Active=1 AccountStatus.Locked=2 lock a account ,no active is available
 * AccountStatus.ForceLogout=3 only force account logout,but can relogin immediately
 */
public class ChangeAccountStatus implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.CHANGE_ACCOUNT_STATUS;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    // AccountStatus
    public int status;
    
    public String reason;
    
    public int bantime;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.status = p.readInt();
        this.reason = p.readString();
        this.bantime = p.readInt();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeInt(status);
        p.writeString(reason);
        p.writeInt(bantime);
    }
}
