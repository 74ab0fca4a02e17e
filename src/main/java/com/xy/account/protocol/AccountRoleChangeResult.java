/*
 * Reply to a role change that returns the account's serverids and gameVersions lists along with
 * uname, channelGroup and gameVersion. Both methods handle apiVersion, accId and then five strings
 * in one order, and getOpCode returns 0.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/**
 * 由账号服对应住角色创建/删除操作，修改account表内对应数值给出返回。
 * 
 */
public class AccountRoleChangeResult extends _FromClient implements IServerMessage
{
    public short getOpCode()
    {
        return 0;
    }
    
    /** API协议版本 */
    public int apiVersion;
    
    /** 账号编号 */
    public int accId;
    
    /** 角色所在的服务器号列表 */
    public String serverids;
    
    /** 角色所在的游戏版本 **/
    public String gameVersions;
    
    /** 角色名字 **/
    public String uname;
    
    /** 渠道名称 **/
    public String channelGroup;
    
    public String gameVersion;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accId = p.readInt();
        // serverids and gameVersions are adjacent strings, so their order here must match writeTo
        // or the two lists trade places.
        this.serverids = p.readString();
        this.gameVersions = p.readString();
        this.uname = p.readString();
        this.channelGroup = p.readString();
        this.gameVersion = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(this.apiVersion);
        p.writeInt(this.accId);
        p.writeString(this.serverids);
        p.writeString(this.gameVersions);
        p.writeString(this.uname);
        p.writeString(this.channelGroup);
        p.writeString(this.gameVersion);
    }
}
