/*
 * Request to add a manager by roleName (opcode ADD_MANAGER). The name is written as a string, then
 * gmSessionId as an int, the same layout DelManager uses under a different opcode.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AddManager implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ADD_MANAGER;
    }
    
    /** role name **/
    public String roleName;
    
    /**
     * gm session id
     */
    public int gmSessionId;

    @Override
    public void readFrom(SessionCmd p)
    {
        roleName = p.readString();
        gmSessionId = p.readInt();
    }

    @Override
    public void writeTo(SessionCmd p)
    {
        p.writeString(roleName);
        p.writeInt(gmSessionId);
    }
}
