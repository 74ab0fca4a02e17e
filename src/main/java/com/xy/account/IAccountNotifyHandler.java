/*
 * Callbacks that AccountClient.process invokes for messages the account server pushes, one method
 * per message id. The first two methods receive only the decoded message.
 * reloadTScriptAndTemplateData receives nothing. The rest also receive the session the push
 * arrived on, so an implementation can send its answer back on that session.
 */
package com.xy.account;

import com.xy.account.protocol.AddManager;
import com.xy.account.protocol.BalanceChange;
import com.xy.account.protocol.ClearDB;
import com.xy.account.protocol.DelManager;
import com.xy.account.protocol.ForceLogout;
import com.xy.account.protocol.GMRecharge;
import com.xy.account.protocol.GetManagerList;
import com.xy.account.protocol.ServerChargeMsg;
import com.xy.account.protocol.ServerInfoMsg;
import com.xy.net.tcp.Session;

public interface IAccountNotifyHandler {
	public void onForceLogout(ForceLogout message);

	public void onBalanceChange(BalanceChange message);

	/**
	 * Invoked for RELOAD_DATA; process reads no payload before calling it.
	 */
	public void reloadTScriptAndTemplateData();

	public void addManager(AddManager message, Session session);

	public void delManager(DelManager delMsg, Session session);

	public void getManagerList(GetManagerList getMsg, Session session);

	public void clearDB(ClearDB clearDB, Session session);

	public void serverinfo(ServerInfoMsg serverinfo, Session session);

	public void serverChargeInfo(ServerChargeMsg scinfo, Session session);

	public void gmrecharge(GMRecharge gmrecharge, Session session);

}
