/*
 * Carries three ints, iosCharge, adnroidCharge and pcCharge, under SERVERCHARGEINFO with no
 * version prefix.
 */
package com.xy.account.protocol;

import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.SessionCmd;

public class ServerChargeMsg implements IServerMessage {
	
	public int iosCharge;
	public int adnroidCharge;
	public int pcCharge;

	@Override
	public short getOpCode() {
		return AccountMessages.SERVERCHARGEINFO;
	}

	@Override
	public void readFrom(SessionCmd sessionCmd) {
		// The ints are read in the order they were written: iosCharge, adnroidCharge, pcCharge.
		iosCharge=sessionCmd.readInt();	
		adnroidCharge=sessionCmd.readInt();
		pcCharge=sessionCmd.readInt();
	}

	@Override
	public void writeTo(SessionCmd sessionCmd) {
		sessionCmd.writeInt(iosCharge);		
		sessionCmd.writeInt(adnroidCharge);
		sessionCmd.writeInt(pcCharge);		
	}

}
