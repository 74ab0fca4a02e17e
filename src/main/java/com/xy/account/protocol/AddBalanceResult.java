/*
 * Reply to a credit carrying accountID, the added amount, balancePartition and the resulting
 * balance and bBalance; getOpCode returns 0. Here the long amount comes before the partition
 * string, whereas BuyResult puts amount after it, so the two replies do not share a byte layout.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AddBalanceResult implements IServerMessage
{
    public short getOpCode()
    {
        return 0;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public long amount;
    
    public String balancePartition;
    
    public long balance;
    
    public long bBalance;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.amount = p.readLong();
        this.balancePartition = p.readString();
        this.balance = p.readLong();
        this.bBalance = p.readLong();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeLong(amount);
        p.writeString(balancePartition);
        p.writeLong(balance);
        p.writeLong(bBalance);
    }
}
