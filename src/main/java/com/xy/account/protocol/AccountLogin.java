/*
 * Login request with opcode ACCOUNT_LOGIN, serialized as one int (apiVersion) followed by eight
 * strings. readFrom and writeTo walk the fields in the same order, and that order alone ties the
 * byte layout to the field values.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountLogin implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_LOGIN;
    }
    
    public int apiVersion;
    public String name;
    public String password;
    public String partition;
    
    public String version;
    
    /** 手机型号 */
    public String model;
    
    /** 渠道 */
    public String channel;
    
    /** 游戏版本号 **/
    public String gameVersion;
    
    /** 渠道类型 */
    public String type;

    public void readFrom(SessionCmd p)
    {
        // apiVersion is the only non-string field and comes first; the strings after it are
        // positional, so swapping, say, channel and gameVersion in one method would silently
        // exchange their values on the receiving side.
        this.apiVersion = p.readInt();
        this.name = p.readString();
        this.password = p.readString();
        this.partition = p.readString();
        this.version = p.readString();
        this.model = p.readString();
        this.channel = p.readString();
        this.gameVersion = p.readString();
        this.type = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeString(name);
        p.writeString(password);
        p.writeString(partition);
        p.writeString(version);
        p.writeString(model);
        p.writeString(channel);
        p.writeString(gameVersion);
        p.writeString(type);
    }
}
