/*
 * Reply to a purchase with accountID, balancePartition, the charged amount and the resulting
 * balance and bBalance; getOpCode returns 0. Three longs follow the partition string, so amount,
 * balance and bBalance differ on the wire only by position.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class BuyResult implements IServerMessage
{
    public short getOpCode()
    {
        return 0;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String balancePartition;
    
    public long amount;
    
    public long balance;
    
    public long bBalance;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.balancePartition = p.readString();
        this.amount = p.readLong();
        this.balance = p.readLong();
        this.bBalance = p.readLong();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(balancePartition);
        p.writeLong(amount);
        p.writeLong(balance);
        p.writeLong(bBalance);
    }
}
