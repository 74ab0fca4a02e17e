/*
 * Request for the servers where an account has roles (opcode ACCOUNT_EXIST_ROLE_SERVERS), moving
 * accId, gameVersion and serverIds in that order. serverIds starts at "-1", and readFrom replaces
 * it with the received list in the format the field comment gives.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountRoleExistServers extends _FromClient implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_EXIST_ROLE_SERVERS;
    }
    
    /** 账号编号 */
    public int accId;
    
    public String gameVersion;
    
    /**
     * 格式: server1.gameVersion1,server2.gameVersion2,...
     */
    public String serverIds = "-1";

    public void readFrom(SessionCmd p)
    {
        accId = p.readInt();
        gameVersion = p.readString();
        serverIds = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(accId);
        p.writeString(gameVersion);
        p.writeString(serverIds);
    }
}
