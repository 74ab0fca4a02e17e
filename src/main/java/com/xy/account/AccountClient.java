/*
 * Client for the account server. The constructor connects over TCP on a background thread, and
 * when the session is created it sends ServerLogin. The request methods wrap protocol messages in
 * async calls and report replies to an IAccountRequestResultHandler. Messages that the server
 * pushes arrive through process and are decoded and forwarded to the IAccountNotifyHandler.
 * accountSession is the shared state: the lifecycle callbacks set and clear it, and each request
 * method checks it first.
 */
package com.xy.account;

import com.xy.account.protocol.AccountLogin;
import com.xy.account.protocol.AccountLoginResult;
import com.xy.account.protocol.AccountLogout;
import com.xy.account.protocol.AccountMessages;
import com.xy.account.protocol.AccountRegister;
import com.xy.account.protocol.AccountRegisterResult;
import com.xy.account.protocol.AccountRename;
import com.xy.account.protocol.AccountRoleChange;
import com.xy.account.protocol.AccountRoleChangeResult;
import com.xy.account.protocol.AddBalance;
import com.xy.account.protocol.AddBalanceResult;
import com.xy.account.protocol.AddManager;
import com.xy.account.protocol.BalanceChange;
import com.xy.account.protocol.Buy;
import com.xy.account.protocol.BuyResult;
import com.xy.account.protocol.ChangeAccountStatus;
import com.xy.account.protocol.ClearDB;
import com.xy.account.protocol.CreateAccountAlias;
import com.xy.account.protocol.DelManager;
import com.xy.account.protocol.DeleteAccountAlias;
import com.xy.account.protocol.ForceLogout;
import com.xy.account.protocol.GMRecharge;
import com.xy.account.protocol.GetManagerList;
import com.xy.account.protocol.ModifyPassword;
import com.xy.account.protocol.PhoneNotify;
import com.xy.account.protocol.QueryAccountAlias;
import com.xy.account.protocol.QueryAccountAliasResult;
import com.xy.account.protocol.QueryAliasName;
import com.xy.account.protocol.QueryAliasNameResult;
import com.xy.account.protocol.ServerChargeMsg;
import com.xy.account.protocol.ServerInfoMsg;
import com.xy.account.protocol.ServerLogin;
import com.xy.account.protocol.ServerStatus;
import com.xy.account.protocol.ServerStatusResult;
import com.xy.net.call.Async;
import com.xy.net.call.AsyncProcessor;
import com.xy.net.call.Callback;
import com.xy.net.call.DefaultSessionCmdHandler;
import com.xy.net.tcp.Client;
import com.xy.net.tcp.DefaultSession;
import com.xy.net.tcp.IServerMessage;
import com.xy.net.tcp.ISessionLifeCycle;
import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountClient implements AsyncProcessor {
	private static final Logger log = LoggerFactory.getLogger(AccountClient.class);
	
	protected IAccountNotifyHandler notifyHandler;
	/**
	 * Null until a session is created and again after it is removed; while it is null, requests
	 * fail with NOT_CONNECT and notifies are dropped.
	 */
	protected DefaultSession accountSession;
	
	/**
	 * Registering this object as the AsyncProcessor is what routes pushed messages into process.
	 * The connect happens on its own thread, so this constructor returns before any session
	 * exists.
	 */
	public AccountClient(String ip, int port, final String serverID, final String password,
			IAccountNotifyHandler notifyHandler) {
		DefaultSessionCmdHandler cmdHandler = new DefaultSessionCmdHandler();
		cmdHandler.setAsyncProcessor(this);
		
		this.notifyHandler = notifyHandler;
		
		final Client client = new Client(ip, port, true);
		client.setSessionCmdHandler(cmdHandler);
		client.setSessionLifeCycle(new ISessionLifeCycle() {

			@Override
			public void sessionCreated(Session session) {
				// The session is stored before the login reply arrives, so request methods can
				// already send over it while the login is still pending.
				accountSession = (DefaultSession) session;
				
				ServerLogin msg = new ServerLogin();
				msg.apiVersion = AccountApiVersion.VERSION;
				msg.serverID = serverID;
				msg.password = password;
				
				// A rejected or timed-out login closes the session; a successful one is only
				// logged.
				accountSession.call(Async.invoker(msg), new Callback() {
					
					@Override
					public void ok(Session session, SessionCmd cmd) {
						log.info("login account server ok");
					}
					
					@Override
					public void fail(Session session, SessionCmd cmd) {
						// A fail reply carries only a string cause, unlike fail replies to
						// ordinary requests, which carry an int code.
						log.info("[ERROR]fail to login account server, cause=" + cmd.readString());
						((DefaultSession) session).close();
					}
					
					@Override
					public void timeout(Session session, int serial) {
						log.info("[ERROR]fail to login account server");
						((DefaultSession) session).close();
					}

					// A failMsg reply, an int code and a string, closes the session as fail does.
					@Override
					public void failMsg(Session session, SessionCmd cmd) {
						log.info("[ERROR]fail to login account server, cause=" + cmd.readInt() + " " + cmd.readString());
						((DefaultSession) session).close();
					}
				});
			}

			@Override
			public void sessionRemoved(Session session) {
				// Clears the field only when the removed session is the current one, so a stale
				// removal cannot wipe a newer session.
				if (accountSession == session) {
					accountSession = null;
				}
			}
		});
		
		new Thread("AccountClientConnector") {
			public void run() {
				try {
					// If connect throws, the error is logged and the thread ends.
					client.connect();
				} catch (Exception e) {
					 log.error(e.toString(), e);
				}
			}
		}.start();
	}
	
	@Override
	public void process(int invokeId, int serial, Session session, SessionCmd cmd) {
		switch (invokeId) {
		case AccountMessages.FORCE_LOGOUT: {
			ForceLogout message = new ForceLogout();
			message.readFrom(cmd);
			notifyHandler.onForceLogout(message);
			break;
		}
		case AccountMessages.BALANCE_CHANGE: {
			BalanceChange message = new BalanceChange();
			message.readFrom(cmd);
			notifyHandler.onBalanceChange(message);
			break;
		}
		case AccountMessages.RELOAD_DATA:
			notifyHandler.reloadTScriptAndTemplateData();
			break;
		case AccountMessages.ADD_MANAGER:
			AddManager message = new AddManager();
			message.readFrom(cmd);
			notifyHandler.addManager( message, session );
			break;
		case AccountMessages.DEL_MANAGER:
			DelManager delMsg = new DelManager();
			delMsg.readFrom(cmd);
			notifyHandler.delManager( delMsg, session );
			break;
		case AccountMessages.GET_MANAGERLIST:
			GetManagerList getMsg = new GetManagerList();
			getMsg.readFrom(cmd);
			notifyHandler.getManagerList( getMsg, session );
			break;
		case AccountMessages.CLEARDB_REQU:
			ClearDB clearMsg = new ClearDB();
			clearMsg.readFrom( cmd );
			notifyHandler.clearDB( clearMsg, session );
			break;
		case AccountMessages.SERVERINFO:
			ServerInfoMsg serverinfo = new ServerInfoMsg();
			serverinfo.readFrom(cmd);
			notifyHandler.serverinfo( serverinfo, session );
			break;
		case AccountMessages.SERVERCHARGEINFO:
			ServerChargeMsg scinfo = new ServerChargeMsg();
			scinfo.readFrom(cmd);
			notifyHandler.serverChargeInfo(scinfo, session);
			break;
		case AccountMessages.GmPlatformRechargeReq:
			GMRecharge gmrecharge = new GMRecharge();
			gmrecharge.readFrom(cmd);
			notifyHandler.gmrecharge(gmrecharge, session);
			break;
		}
	}
	
	public IAccountNotifyHandler getNotifyHandler() {
		return notifyHandler;
	}
	
	/**
	 * Drives processing on the current session and does nothing while no session is connected.
	 */
	public void update() {
		if (accountSession != null) {
			accountSession.update();
		}
	}

	public void roleNumChange(AccountRoleChange req, IAccountRequestResultHandler<AccountRoleChangeResult> resHandler) {
		callWithResult(req, AccountRoleChangeResult.class, resHandler);
	}

	public void pullServerStatus(ServerStatus req, IAccountRequestResultHandler<ServerStatusResult> resHandler) {
		callWithResult(req, ServerStatusResult.class, resHandler);
	}

	public void accountLogin(AccountLogin req, IAccountRequestResultHandler<AccountLoginResult> resHandler) {
		callWithResult(req, AccountLoginResult.class, resHandler);
	}

	public void accountRegister(AccountRegister req, IAccountRequestResultHandler<AccountRegisterResult> resHandler) {
		callWithResult(req, AccountRegisterResult.class, resHandler);
	}

	public void buy(Buy req, IAccountRequestResultHandler<BuyResult> resHandler) {
		callWithResult(req, BuyResult.class, resHandler);
	}

	/**
	 * One-way message: nothing reports an outcome, and it is silently dropped when there is no
	 * session.
	 */
	public void accountLogout(AccountLogout req) {
		sendNotify(req);
	}
	
	public void modifyPassword(ModifyPassword req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void changeAccountStatus(ChangeAccountStatus req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void addBalance(AddBalance req, IAccountRequestResultHandler<AddBalanceResult> resHandler) {
		callWithResult(req, AddBalanceResult.class, resHandler);
	}
	
	/**
	 * One-way form; the overload below waits for an acknowledgement instead.
	 */
	public void phoneNotify(PhoneNotify req) {
		sendNotify(req);
	}
	
	public void phoneNotify(PhoneNotify req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void accountRename(AccountRename req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void createAccountAlias(CreateAccountAlias req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void deleteAccountAlias(DeleteAccountAlias req, IAccountRequestResultHandler<String> resHandler) {
		callNoResult(req, resHandler);
	}
	
	public void queryAccountAlias(QueryAccountAlias req, IAccountRequestResultHandler<QueryAccountAliasResult> resHandler) {
		callWithResult(req, QueryAccountAliasResult.class, resHandler);
	}
	
	public void queryAliasName(QueryAliasName req, IAccountRequestResultHandler<QueryAliasNameResult> resHandler) {
		callWithResult(req, QueryAliasNameResult.class, resHandler);
	}
	
	/**
	 * When no session exists, reports NOT_CONNECT synchronously on the caller's thread. Otherwise
	 * the outcome comes later through the callback: ok gives an empty string, fail gives an int
	 * code read from the reply, timeout gives TIMEOUT, and failMsg gives a code and a text.
	 */
	protected void callNoResult(IServerMessage req, final IAccountRequestResultHandler<String> resHandler) {
		if (accountSession == null) {
			resHandler.onFail(AccountErrors.NOT_CONNECT);
			return;
		}
		
		accountSession.call(Async.invoker(req), new Callback() {
			
			@Override
			public void ok(Session session, SessionCmd cmd) {
				resHandler.onSucc("");
			}
			
			@Override
			public void fail(Session session, SessionCmd cmd) {
				resHandler.onFail(cmd.readInt());
			}
			
			@Override
			public void timeout(Session session, int serial) {
				resHandler.onFail(AccountErrors.TIMEOUT);
			}

			@Override
			public void failMsg(Session session, SessionCmd cmd) {
				resHandler.onFailMsg(cmd.readInt(), cmd.readString());
			}
		});
	}
	
	/**
	 * Unlike the call methods, reports nothing when no session exists.
	 */
	protected void sendNotify(IServerMessage req) {
		if (accountSession != null) {
			accountSession.send(Async.notify(req));
		}
	}
	
	/**
	 * resClass needs a public no-arg constructor and must implement IServerMessage. If building or
	 * decoding the result throws, the error is logged and resHandler gets onFail(UNKNOWN).
	 */
	protected <T> void callWithResult(IServerMessage req, final Class<T> resClass,
			final IAccountRequestResultHandler<T> resHandler) {
		// NOT_CONNECT (-1) and TIMEOUT (-2) are produced here, locally; every other failure code
		// is read from the server's reply.
		if (accountSession == null) {
			resHandler.onFail(AccountErrors.NOT_CONNECT);
			return;
		}
		
		accountSession.call(Async.invoker(req), new Callback() {
			
			@Override
			public void ok(Session session, SessionCmd cmd) {
				try {
					T res = resClass.newInstance();
					((IServerMessage) res).readFrom(cmd);
					resHandler.onSucc(res);
				} catch (Exception e) {
					log.error(e.toString(), e);
					resHandler.onFail(AccountErrors.UNKNOWN);
				}
			}
			
			@Override
			public void fail(Session session, SessionCmd cmd) {
				// A fail reply carries only an int code, which is handed straight to onFail.
				resHandler.onFail(cmd.readInt());
			}
			
			@Override
			public void timeout(Session session, int serial) {
				resHandler.onFail(AccountErrors.TIMEOUT);
			}

			@Override
			public void failMsg(Session session, SessionCmd cmd) {
				resHandler.onFailMsg(cmd.readInt(), cmd.readString());
			}
		});
	}
}
