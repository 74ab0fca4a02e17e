/*
 * Rename request (opcode ACCOUNT_RENAME) holding apiVersion, then oldName before newName. Both
 * names are strings, so swapping their order in only one method would exchange them on the
 * receiving side with no type mismatch to reveal it.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountRename implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_RENAME;
    }
    
    public int apiVersion;
    
    public String oldName;
    
    public String newName;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.oldName = p.readString();
        this.newName = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeString(oldName);
        p.writeString(newName);
    }
}
