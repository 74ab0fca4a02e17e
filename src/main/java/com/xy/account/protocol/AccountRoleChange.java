/*
 * Role create or delete message (opcode ACCOUNT_ROLE_CHANGE) for one roleId on one serverID of
 * account accId; type selects the action through the constants delRole (1) or creRole (2). Both
 * methods keep the order apiVersion, clientId, serverID, accId, channel, gameVersion, roleId,
 * type.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 发送至账号服，修改account表内对应的servers servermd5s server_roleids 三个字段。
 * 
 */
public class AccountRoleChange extends _FromClient implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_ROLE_CHANGE;
    }
    
    /** 删除角色 */
    public static final byte delRole = 1;
    
    /** 创建角色 */
    public static final byte creRole = 2;
    
    /** API协议版本 */
    public int apiVersion;
    
    /** 服务器编号 */
    public int serverID;
    
    /** 账号编号 */
    public int accId;
    
    /** 渠道 */
    public String channel;
    
    /**游戏版本**/
    public String gameVersion;
    
    /** 角色编号 */
    public int roleId;
    
    /** 动作 1代表删除 2代表创建 */
    public byte type;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        // Here the inherited clientId comes second, after apiVersion, whereas AccountCheckOrCreate
        // puts it first; each class's layout is its own and must match its peer.
        super.clientId = p.readInt();
        this.serverID = p.readInt();
        this.accId = p.readInt();
        this.channel = p.readString();
        this.gameVersion = p.readString();
        this.roleId = p.readInt();
        // type travels as a single byte, so it holds -128 to 127; the shown constants use 1 and 2.
        this.type = p.readByte();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(this.apiVersion);
        p.writeInt(super.clientId);
        p.writeInt(this.serverID);
        p.writeInt(this.accId);
        p.writeString(this.channel);
        p.writeString(this.gameVersion);
        p.writeInt(this.roleId);
        p.writeByte(this.type);
    }
}
