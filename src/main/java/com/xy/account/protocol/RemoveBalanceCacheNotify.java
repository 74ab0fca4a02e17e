/*
 * Asks for the balance cache of one account and partition to be removed, under
 * REMOVE_BALANCE_CACHE_NOTIFY, sent as the version and account ID ints followed by the partition
 * string.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

/***
 * 删除渠道缓存
 */
public class RemoveBalanceCacheNotify implements IServerMessage {

    public int apiVersion;
    public int accountID;
    public String balancePartition;

    @Override
    public void readFrom(SessionCmd sessionCmd) {
        apiVersion = sessionCmd.readInt();
        accountID = sessionCmd.readInt();
        // The partition string is the last field in both directions.
        balancePartition = sessionCmd.readString();
    }

    @Override
    public void writeTo(SessionCmd sessionCmd) {
        sessionCmd.writeInt(apiVersion);
        sessionCmd.writeInt(accountID);
        sessionCmd.writeString(balancePartition);
    }

    @Override
    public short getOpCode() {
        return AccountMessages.REMOVE_BALANCE_CACHE_NOTIFY;
    }
}
