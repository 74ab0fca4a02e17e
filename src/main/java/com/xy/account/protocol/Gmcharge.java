/*
 * Carries a GM charge for an account under GMRECHARGE, encoded as two ints, two strings, one int,
 * then seven strings. Values such as roleId, lv and gameversion travel as strings, not ints.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class Gmcharge implements IServerMessage {
	public int accountID;
	public int amount;
	public String channel;
	public String partition;
	/**
	 * money is a separate int from amount and sits between the partition and currency strings, so
	 * it must stay fifth in both methods.
	 */
	public int money;
	public String currency;
	public String channelCode;
	public String roleId;
	public String name;
	public String lv;
	public String job;
	public String gameversion;

	@Override
	public short getOpCode() {
		return AccountMessages.GMRECHARGE;
	}

	@Override
	public void readFrom(SessionCmd sessionCmd) {
		// Adding a field means adding it at the same position in both readFrom and writeTo, or
		// every later field decodes wrongly.
		accountID=sessionCmd.readInt();	
		amount=sessionCmd.readInt();	
		channel=sessionCmd.readString();	
		partition=sessionCmd.readString();	
		money=sessionCmd.readInt();	
		currency=sessionCmd.readString();	
		channelCode=sessionCmd.readString();	
		roleId=sessionCmd.readString();	
		name=sessionCmd.readString();	
		lv=sessionCmd.readString();	
		job=sessionCmd.readString();	
		gameversion=sessionCmd.readString();	
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeInt(accountID);
		sessionCmd.writeInt(amount);
		sessionCmd.writeString(channel);
		sessionCmd.writeString(partition);
		sessionCmd.writeInt(money);
		sessionCmd.writeString(currency);
		sessionCmd.writeString(channelCode);
		sessionCmd.writeString(roleId);
		sessionCmd.writeString(name);
		sessionCmd.writeString(lv);
		sessionCmd.writeString(job);
		sessionCmd.writeString(gameversion);		
	}

}
