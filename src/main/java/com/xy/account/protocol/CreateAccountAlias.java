/*
 * Request to add an alias to accountID (opcode CREATE_ACCOUNT_ALIAS) with aliasName, password and
 * nickName. The three strings follow two ints in both methods and differ only by position, so
 * reordering one method would shift aliasName into password and so on.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class CreateAccountAlias implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.CREATE_ACCOUNT_ALIAS;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String aliasName;
    
    public String password;
    
    public String nickName;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.aliasName = p.readString();
        this.password = p.readString();
        this.nickName = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(aliasName);
        p.writeString(password);
        p.writeString(nickName);
    }
}
