/*
 * Tests AccountClient against AccountServerStub on a free local port. start connects one shared
 * client whose update runs on a daemon thread every 5 ms, waits up to 5 seconds for its session,
 * then logs in once with empty credentials. Each test sends requests with a Result handler and
 * blocks up to 5 seconds for the reply, while server pushes collect in a shared queue. Tests share
 * the client and the name counter, so each one makes its own accounts.
 */
package com.xy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.xy.account.protocol.AccountLogin;
import com.xy.account.protocol.AccountLoginResult;
import com.xy.account.protocol.AccountRegister;
import com.xy.account.protocol.AccountRegisterResult;
import com.xy.account.protocol.AccountRoleChange;
import com.xy.account.protocol.AccountRoleChangeResult;
import com.xy.account.protocol.AddBalance;
import com.xy.account.protocol.AddBalanceResult;
import com.xy.account.protocol.BalanceChange;
import com.xy.account.protocol.Buy;
import com.xy.account.protocol.BuyResult;
import com.xy.account.protocol.ChangeAccountStatus;
import com.xy.account.protocol.CreateAccountAlias;
import com.xy.account.protocol.DeleteAccountAlias;
import com.xy.account.protocol.ForceLogout;
import com.xy.account.protocol.ModifyPassword;
import com.xy.account.protocol.QueryAccountAlias;
import com.xy.account.protocol.QueryAccountAliasResult;
import com.xy.account.protocol.QueryAliasName;
import com.xy.account.protocol.QueryAliasNameResult;
import com.xy.account.protocol.ServerStatus;
import com.xy.account.protocol.ServerStatusResult;

import com.xy.net.tcp.Cmd;
import com.xy.net.tcp.SessionCmd;

import stub.AccountServerStub;

/**
 * AccountClient joined as AccountTest joins it, against the stand-in account server on 127.0.0.1.
 */
public class AccountClientTest {

	static int port;
	static AccountServerStub server;
	static AccountClient client;
	/**
	 * Receives every IAccountNotifyHandler call as its first argument, or as the method name for
	 * calls without arguments.
	 */
	static final BlockingQueue<Object> pushes = new LinkedBlockingQueue<Object>();
	/**
	 * Suffix for newAccount names, so each test gets a distinct user.
	 */
	static int names;

	/**
	 * Turns each callback into a queued reply: a result object, an Integer error code, or
	 * "code:msg" text. One instance can serve several requests in order.
	 */
	static class Result<T> implements IAccountRequestResultHandler<T> {
		final BlockingQueue<Object> q = new LinkedBlockingQueue<Object>();

		public void onSucc(T result) {
			q.add(result);
		}

		public void onFail(int errorCode) {
			q.add(errorCode);
		}

		public void onFailMsg(int errorCode, String msg) {
			q.add(errorCode + ":" + msg);
		}

		@SuppressWarnings("unchecked")
		<R> R get() throws InterruptedException {
			Object o = q.poll(5, TimeUnit.SECONDS);
			assertNotNull("no reply", o);
			return (R) o;
		}
	}

	static int freePort() throws Exception {
		// Port 0 asks the OS for any free port, which is read and then released for the server to
		// bind.
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	static AccountClient connect(int port, String password) {
		IAccountNotifyHandler notify = (IAccountNotifyHandler) Proxy.newProxyInstance(
				AccountClientTest.class.getClassLoader(), new Class<?>[] { IAccountNotifyHandler.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// args is null for no-argument methods such as
						// reloadTScriptAndTemplateData, so the method name is recorded instead.
						pushes.add(args == null ? method.getName() : args[0]);
						return null;
					}
				});
		final AccountClient c = new AccountClient("127.0.0.1", port, "sanguo2_test", password, notify);
		// Calls update every 5 ms until interrupted, and as a daemon thread it cannot keep the JVM
		// alive.
		Thread pump = new Thread() {
			public void run() {
				while (true) {
					c.update();
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
		return c;
	}

	@BeforeClass
	public static void start() throws Exception {
		port = freePort();
		server = new AccountServerStub("sanguo2_test", "sanguo2");
		server.start(port);
		client = connect(port, "sanguo2");
		// Polls up to 500 times at 10 ms, about 5 seconds, for accountSession to be set.
		for (int i = 0; i < 500 && client.accountSession == null; i++) {
			Thread.sleep(10);
		}
		// one round trip: the server now pumps this session, so a push reaches it
		login("", "");
	}

	/**
	 * Returns the reply as Object because it may be either a result or an error code.
	 */
	static Object register(String name, String password) throws Exception {
		AccountRegister req = new AccountRegister();
		req.name = name;
		req.password = password;
		req.gamecode = "test_0001";
		Result<AccountRegisterResult> r = new Result<AccountRegisterResult>();
		client.accountRegister(req, r);
		return r.get();
	}

	static Object login(String name, String password) throws Exception {
		AccountLogin req = new AccountLogin();
		req.name = name;
		req.password = password;
		req.partition = "test_0001";
		Result<AccountLoginResult> r = new Result<AccountLoginResult>();
		client.accountLogin(req, r);
		return r.get();
	}

	static AccountLoginResult newAccount() throws Exception {
		// The register reply is not checked, so if the account was not made, the cast of the login
		// reply fails.
		String name = "user" + (++names);
		register(name, "pw");
		return (AccountLoginResult) login(name, "pw");
	}

	static Object buy(AccountLoginResult login, long amount) throws Exception {
		Buy req = new Buy();
		req.accountID = login.accountID;
		req.key = login.key;
		req.partition = "test_0001";
		req.amount = amount;
		Result<BuyResult> r = new Result<BuyResult>();
		client.buy(req, r);
		return r.get();
	}

	@Test
	public void registerAndLogin() throws Exception {
		AccountRegisterResult reg = (AccountRegisterResult) register("login1", "secret");
		assertEquals("login1", reg.name);
		assertEquals("secret", reg.password);
		// A wrong password arrives through onFail as a boxed error code.
		assertEquals(Integer.valueOf(AccountErrors.ERROR_NAMEORPASSWORD), login("login1", "wrong"));
		AccountLoginResult res = (AccountLoginResult) login("login1", "secret");
		assertEquals(reg.accountID, res.accountID);
		// balancePartition echoes the partition sent at login.
		assertEquals("test_0001", res.balancePartition);
		assertTrue(res.key.length() > 0);
	}

	@Test
	public void addBalancePushesChangeThenBuySpendsIt() throws Exception {
		AccountLoginResult login = newAccount();
		// Cleared after newAccount so that only this test's push is taken.
		pushes.clear();
		AddBalance req = new AddBalance();
		req.accountID = login.accountID;
		req.amount = 500;
		req.partition = "test_0001";
		Result<AddBalanceResult> r = new Result<AddBalanceResult>();
		client.addBalance(req, r);
		// Adding 500 to a new account yields a balance of 500 and a BalanceChange push, and buying
		// 300 then leaves 200.
		assertEquals(500, ((AddBalanceResult) r.get()).balance);
		BalanceChange change = (BalanceChange) pushes.poll(5, TimeUnit.SECONDS);
		assertEquals(login.accountID, change.accountID);
		assertEquals(500, change.balance);

		assertEquals(200, ((BuyResult) buy(login, 300)).balance);
	}

	@Test
	public void modifyPassword() throws Exception {
		AccountLoginResult login = newAccount();
		ModifyPassword req = new ModifyPassword();
		req.accountID = login.accountID;
		req.oldPassword = "pw";
		req.newPassword = "pw2";
		Result<String> r = new Result<String>();
		client.modifyPassword(req, r);
		// Success replies to String-typed requests are expected to be the empty string.
		assertEquals("", r.get());
		assertEquals(login.accountID, ((AccountLoginResult) login(login.name, "pw2")).accountID);
	}

	@Test
	public void changeStatusPushesForceLogout() throws Exception {
		AccountLoginResult login = newAccount();
		pushes.clear();
		ChangeAccountStatus req = new ChangeAccountStatus();
		req.accountID = login.accountID;
		req.status = 1;
		Result<String> r = new Result<String>();
		client.changeAccountStatus(req, r);
		assertEquals("", r.get());
		// Setting status 1 is expected to push a ForceLogout carrying the account's id and the key
		// from its login.
		ForceLogout push = (ForceLogout) pushes.poll(5, TimeUnit.SECONDS);
		assertEquals(login.accountID, push.accountID);
		assertEquals(login.key, push.key);
		// the lock's duration travels with the request
		req.bantime = 30;
		SessionCmd sent = new SessionCmd(Cmd.NOTIFY);
		req.writeTo(sent);
		ChangeAccountStatus read = new ChangeAccountStatus();
		read.readFrom(sent);
		assertEquals(30, read.bantime);
	}

	@Test
	public void createQueryAndDeleteAliases() throws Exception {
		AccountLoginResult login = newAccount();
		CreateAccountAlias create = new CreateAccountAlias();
		create.accountID = login.accountID;
		create.aliasName = "alias" + login.accountID;
		// The alias embeds the account id, so it differs from any alias made earlier in the run.
		create.password = "ap";
		create.nickName = "nick";
		Result<String> r = new Result<String>();
		client.createAccountAlias(create, r);
		assertEquals("", r.get());

		QueryAccountAlias query = new QueryAccountAlias();
		query.accountID = login.accountID;
		Result<QueryAccountAliasResult> list = new Result<QueryAccountAliasResult>();
		client.queryAccountAlias(query, list);
		QueryAccountAliasResult aliases = list.get();
		assertEquals(1, aliases.aliasNames.length);
		assertEquals("nick", aliases.aliasNickNames[0]);

		QueryAliasName byName = new QueryAliasName();
		byName.aliasName = create.aliasName;
		byName.password = "ap";
		Result<QueryAliasNameResult> found = new Result<QueryAliasNameResult>();
		client.queryAliasName(byName, found);
		QueryAliasNameResult bound = found.get();
		assertTrue(bound.binded);
		assertEquals(login.name, bound.accountName);

		DeleteAccountAlias delete = new DeleteAccountAlias();
		delete.accountID = login.accountID;
		delete.aliasName = create.aliasName;
		delete.password = "ap";
		// r and list are reused, since each reply is queued and taken in order.
		client.deleteAccountAlias(delete, r);
		assertEquals("", r.get());
		client.queryAccountAlias(query, list);
		assertEquals(0, ((QueryAccountAliasResult) list.get()).aliasNames.length);
	}

	@Test
	public void roleChangeAndServerStatus() throws Exception {
		AccountLoginResult login = newAccount();
		AccountRoleChange change = new AccountRoleChange();
		change.accId = login.accountID;
		change.serverID = 905;
		change.gameVersion = "2.1";
		change.type = AccountRoleChange.creRole;
		Result<AccountRoleChangeResult> r = new Result<AccountRoleChangeResult>();
		client.roleNumChange(change, r);
		// Creating a role on server 905 is expected to return that id and the game version as
		// strings, plus the account name.
		AccountRoleChangeResult res = r.get();
		assertEquals("905", res.serverids);
		assertEquals("2.1", res.gameVersions);
		assertEquals(login.name, res.uname);

		ServerStatus status = new ServerStatus();
		status.clientId = 77;
		status.serverID = 905;
		Result<ServerStatusResult> s = new Result<ServerStatusResult>();
		client.pullServerStatus(status, s);
		// The status reply echoes the clientId that was sent.
		assertEquals(77, ((ServerStatusResult) s.get()).clientId);
	}

	@Test
	public void reloadPush() throws Exception {
		pushes.clear();
		// reload fires a push without arguments, which is recorded by method name.
		server.reload();
		assertEquals("reloadTScriptAndTemplateData", pushes.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void notConnectedBeforeASessionAndAfterARefusedServerLogin() throws Exception {
		// Nothing listens on this fresh port and the notify handler is null, so without a session
		// the request is expected to fail with NOT_CONNECT.
		AccountClient nowhere = new AccountClient("127.0.0.1", freePort(), "sanguo2_test", "sanguo2", null);
		Result<AccountRegisterResult> r = new Result<AccountRegisterResult>();
		nowhere.accountRegister(new AccountRegister(), r);
		assertEquals(Integer.valueOf(AccountErrors.NOT_CONNECT), r.get());
		// the refused login closes its session well before the client's 5 second reconnect
		AccountClient refused = connect(port, "wrong");
		Thread.sleep(1000);
		// r is reused, and its first reply has already been taken.
		refused.accountRegister(new AccountRegister(), r);
		assertEquals(Integer.valueOf(AccountErrors.NOT_CONNECT), r.get());
	}
}
