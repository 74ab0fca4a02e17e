/*
 * Request to remove a manager by roleName (opcode DEL_MANAGER), laid out exactly like AddManager:
 * a string, then gmSessionId as an int. Only getOpCode tells the two apart.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class DelManager implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.DEL_MANAGER;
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
