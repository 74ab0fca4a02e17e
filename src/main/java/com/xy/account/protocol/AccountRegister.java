/*
 * Registration request (opcode ACCOUNT_REGISTER). readFrom and writeTo move apiVersion and then
 * the strings name, password, gamecode, version, model, channel and phoneNumber in that fixed
 * order, which must match the peer.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AccountRegister extends _FromClient implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ACCOUNT_REGISTER;
    }
    
    public int apiVersion;
    
    public String name;
    
    public String password;
    
    // 游戏编号
    public String gamecode;
    
    // 客户端版本号
    public String version;
    
    // 手机型号
    public String model;
    
    // 渠道
    public String channel;
    
    // 手机号码
    public String phoneNumber = "";
    
    // 邮箱
    public String email;
    
    /** 身份证号  **/
    public String identityCardNo;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.name = p.readString();
        this.password = p.readString();
        this.gamecode = p.readString();
        this.version = p.readString();
        this.model = p.readString();
        this.channel = p.readString();
        // phoneNumber defaults to "" and is read last, so readFrom always overwrites the default
        // with the received string.
        this.phoneNumber = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeString(name);
        p.writeString(password);
        p.writeString(gamecode);
        p.writeString(version);
        p.writeString(model);
        p.writeString(channel);
        p.writeString(phoneNumber);
    }
}
