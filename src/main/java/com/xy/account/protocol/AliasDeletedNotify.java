/*
 * Notice that an alias was deleted (opcode ALIAS_DELETED_NOTIFY), carrying apiVersion and the
 * alias name, with the int before the string in both methods.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AliasDeletedNotify implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ALIAS_DELETED_NOTIFY;
    }
    
    public int apiVersion;
    
    public String name;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.name = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeString(name);
    }
}
