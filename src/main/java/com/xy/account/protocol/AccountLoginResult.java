/*
 * Reply to a login, carrying account identity, the session key, two balances, two timestamps,
 * channel data and phone; readFrom mirrors writeTo field by field. getOpCode returns 0 instead of
 * a constant from AccountMessages.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountLoginResult implements IServerMessage
{
    public short getOpCode()
    {
        return 0;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String name;
    
    public String password;
    
    public String key;
    
    public String balancePartition;
    
    public long balance;
    
    public long bBalance;
    
    public long lastLoginTime;
    
    public long createTime;
    
    /** 渠道组 */
    public String channelGroup;
    
    /** 渠道 */
    public String channel;
    
    /** 游戏版本号 **/
    public String gameVersion;
    
    /** 用户手机号码 */
    public String phone = "";

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.name = p.readString();
        this.password = p.readString();
        this.key = p.readString();
        this.balancePartition = p.readString();
        // balance and bBalance are two longs placed right after the balancePartition string, and
        // writeTo emits them in this same order, so they must not be swapped.
        this.balance = p.readLong();
        this.bBalance = p.readLong();
        this.lastLoginTime = p.readLong();
        this.createTime = p.readLong();
        this.channelGroup = p.readString();
        this.channel = p.readString();
        gameVersion = p.readString();
        // phone is the last field on the wire; it starts as "" rather than null, unlike the other
        // strings, and readFrom replaces that with the received value.
        phone = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(name);
        p.writeString(password);
        p.writeString(key);
        p.writeString(balancePartition);
        p.writeLong(balance);
        p.writeLong(bBalance);
        p.writeLong(lastLoginTime);
        p.writeLong(createTime);
        p.writeString(this.channelGroup);
        p.writeString(this.channel);
        p.writeString(this.gameVersion);
        p.writeString(this.phone);
    }
}
