/*
 * Purchase request (opcode BUY) with an account, its key, the partition, the long amount, a
 * trustOnly flag, and details of the player and the item bought. readFrom and writeTo list
 * fourteen fields in one order that mixes int, long, boolean and string reads, so one mismatch
 * shifts every later field.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class Buy implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.BUY;
    }
    
    public int apiVersion;
    
    public long uniqueID;
    
    public int accountID;
    
    public String key;
    
    public String partition;
    
    public long amount;
    
    public boolean trustOnly;
    
    public int playerID;
    
    public String playerName;
    
    public int playerLevel;
    
    public int itemID;
    
    public String itemName;
    
    public String extraInfo;
    
    public int itemCount;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.uniqueID = p.readLong();
        this.accountID = p.readInt();
        this.key = p.readString();
        this.partition = p.readString();
        this.amount = p.readLong();
        // trustOnly is the class's only boolean, read with readBoolean between amount and
        // playerID.
        this.trustOnly = p.readBoolean();
        this.playerID = p.readInt();
        this.playerName = p.readString();
        this.playerLevel = p.readInt();
        this.itemID = p.readInt();
        this.itemName = p.readString();
        this.extraInfo = p.readString();
        // itemCount comes last, after extraInfo, apart from itemID and itemName; it has to stay at
        // the end to keep the layout.
        this.itemCount = p.readInt();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeLong(uniqueID);
        p.writeInt(accountID);
        p.writeString(key);
        p.writeString(partition);
        p.writeLong(amount);
        p.writeBoolean(trustOnly);
        p.writeInt(playerID);
        p.writeString(playerName);
        p.writeInt(playerLevel);
        p.writeInt(itemID);
        p.writeString(itemName);
        p.writeString(extraInfo);
        p.writeInt(itemCount);
    }
}
