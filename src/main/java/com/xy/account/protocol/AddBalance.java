/*
 * Request to credit an account (opcode ADD_BALANCE), identified by a long uniqueID and an int
 * accountID. It carries a long amount, the target partition, a reason, an int money and a currency
 * string, and both methods keep that exact order. amount is a long while money is an int, so they
 * are read with different widths and cannot be swapped.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class AddBalance implements IServerMessage
{
    public short getOpCode()
    {
        return AccountMessages.ADD_BALANCE;
    }
    
    public int apiVersion;
    
    public long uniqueID;
    
    public int accountID;
    
    public long amount;
    
    public String partition;
    
    public String reason;
    
    // 人民币
    public int money;
    
    // 货币类型
    public String currency;

    public void readFrom(SessionCmd p)
    {
        this.apiVersion = p.readInt();
        this.uniqueID = p.readLong();
        this.accountID = p.readInt();
        this.amount = p.readLong();
        this.partition = p.readString();
        this.reason = p.readString();
        this.money = p.readInt();
        this.currency = p.readString();
    }

    public void writeTo(SessionCmd p)
    {
        p.writeInt(apiVersion);
        p.writeLong(uniqueID);
        p.writeInt(accountID);
        p.writeLong(amount);
        p.writeString(partition);
        p.writeString(reason);
        p.writeInt(money);
        p.writeString(currency);
    }
}
