/*
 * Database clear request (opcode CLEARDB_REQU) for one serverId, tagged with a gmSessionId. Both
 * are ints, with serverId written first.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ClearDB implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.CLEARDB_REQU;
    }
    
    /** server id */
    public int serverId;
    
    /**
     * gm session id
     */
    public int gmSessionId;

    @Override
    public void readFrom(SessionCmd p)
    {
        this.serverId = p.readInt();
        this.gmSessionId = p.readInt();
    }

    @Override
    public void writeTo(SessionCmd p)
    {
        p.writeInt(this.serverId);
        p.writeInt(this.gmSessionId);
    }
}
