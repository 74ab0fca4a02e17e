/*
 * Balance update notice (opcode BALANCE_CHANGE) for accountID in balancePartition, giving the new
 * balance and bBalance and then adelta and bdelta. All four amounts are longs written back to
 * back, so only the order shared by readFrom and writeTo tells them apart.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class BalanceChange implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.BALANCE_CHANGE;
    }
    
    public int apiVersion;
    
    public int accountID;
    
    public String balancePartition;
    
    public long balance;
    
    public long bBalance;
    
    public long adelta;
    
    public long bdelta;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.accountID = p.readInt();
        this.balancePartition = p.readString();
        this.balance = p.readLong();
        this.bBalance = p.readLong();
        this.adelta = p.readLong();
        this.bdelta = p.readLong();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeInt(accountID);
        p.writeString(balancePartition);
        p.writeLong(balance);
        p.writeLong(bBalance);
        p.writeLong(adelta);
        p.writeLong(bdelta);
    }
}
