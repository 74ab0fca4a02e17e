/*
 * In-memory account server: a console "reload" line only sets a flag, which the daemon pump reads
 * and clears once per 10 ms pass, sending the notify to each session before calling its update.
 * Each request reaches process, which switches on the invoke id, reads the matching request object
 * from the command, reads or changes the account and alias maps, and mostly answers with invokeOk
 * or with invokeFail carrying an AccountErrors code. Some cases differ: logout (506) sends no
 * reply, phone (511) and unknown ids reply only to an ASYNCCALL, and a failed server login carries
 * a text instead of a code.
 */
package stub;

import com.xy.account.AccountErrors;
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
import com.xy.account.protocol.BalanceChange;
import com.xy.account.protocol.Buy;
import com.xy.account.protocol.BuyResult;
import com.xy.account.protocol.ChangeAccountStatus;
import com.xy.account.protocol.CreateAccountAlias;
import com.xy.account.protocol.DeleteAccountAlias;
import com.xy.account.protocol.ForceLogout;
import com.xy.account.protocol.ModifyPassword;
import com.xy.account.protocol.PhoneNotify;
import com.xy.account.protocol.QueryAccountAlias;
import com.xy.account.protocol.QueryAccountAliasResult;
import com.xy.account.protocol.QueryAliasName;
import com.xy.account.protocol.QueryAliasNameResult;
import com.xy.account.protocol.ServerLogin;
import com.xy.account.protocol.ServerStatus;
import com.xy.account.protocol.ServerStatusResult;
import com.xy.net.call.Async;
import com.xy.net.call.AsyncProcessor;
import com.xy.net.call.DefaultSessionCmdHandler;
import com.xy.net.tcp.Cmd;
import com.xy.net.tcp.ISessionLifeCycle;
import com.xy.net.tcp.Server;
import com.xy.net.tcp.Session;
import com.xy.net.tcp.SessionCmd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * STAND-IN for the account server, which can't be had here; not the real server. It speaks the
 * account protocol over the project's own Server and DefaultSessionCmdHandler, keeps accounts and
 * aliases in memory, and computes every reply from the requests.
 * Start: AccountServerStub [port] (6862 by default); it accepts the game server sanguo2_test /
 * sanguo2. A "reload" line on its console pushes a reload to the connected game servers.
 */
public class AccountServerStub implements AsyncProcessor {

	static class Account {
		int id;
		String name;
		String password;
		String key;
		String phone = "";
		int status;
		long balance;
		long bBalance;
		long createTime = System.currentTimeMillis();
		long lastLoginTime;
		/** server id -> [role count, game version] */
		Map<Integer, Object[]> roles = new TreeMap<Integer, Object[]>();
	}

	static class Alias {
		int accountID;
		String password;
		String nickName;
	}

	private final String serverID;
	private final String serverPassword;
	private final List<Session> sessions = new CopyOnWriteArrayList<Session>();
	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private final Map<String, Alias> aliases = new LinkedHashMap<String, Alias>();
	private int nextID = 10000;
	private final AtomicBoolean reload = new AtomicBoolean();

	public AccountServerStub(String serverID, String serverPassword) {
		this.serverID = serverID;
		this.serverPassword = serverPassword;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 6862;
		AccountServerStub server = new AccountServerStub("sanguo2_test", "sanguo2");
		server.start(port);
		System.out.println("account server stand-in on 127.0.0.1:" + port + "; type reload to push a reload");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().equals("reload")) {
				server.reload();
			}
		}
		Thread.currentThread().join();
	}

	/**
	 * Pushes a 528 reload notify to every connected game server on the next pump.
	 */
	public void reload() {
		reload.set(true);
	}

	/**
	 * Binds the port and pumps every session's update() on a daemon thread.
	 */
	public void start(int port) throws Exception {
		DefaultSessionCmdHandler handler = new DefaultSessionCmdHandler();
		handler.setAsyncProcessor(this);
		Server server = new Server("127.0.0.1", port);
		server.setSessionCmdHandler(handler);
		server.setSessionLifeCycle(new ISessionLifeCycle() {
			public void sessionCreated(Session session) {
				sessions.add(session);
			}

			public void sessionRemoved(Session session) {
				sessions.remove(session);
			}
		});
		server.bind();
		Thread pump = new Thread("AccountServerStub") {
			public void run() {
				while (true) {
					boolean pushReload = reload.getAndSet(false);
					for (Session session : sessions) {
						if (pushReload) {
							session.send(Async.notify(AccountMessages.RELOAD_DATA));
						}
						session.update();
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
	}

	private static void fail(Session session, int serial, int code) {
		SessionCmd cmd = Async.invokeFail(serial);
		cmd.writeInt(code);
		session.send(cmd);
	}

	private Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.name.equals(name)) {
				return a;
			}
		}
		return null;
	}

	@Override
	public void process(int invokeId, int serial, Session session, SessionCmd cmd) {
		switch (invokeId) {
		case 1: {
			ServerLogin req = new ServerLogin();
			req.readFrom(cmd);
			if (serverID.equals(req.serverID) && serverPassword.equals(req.password)) {
				session.send(Async.invokeOk(serial));
			} else {
				SessionCmd res = Async.invokeFail(serial);
				res.writeString("wrong server id or password: " + req.serverID);
				session.send(res);
			}
			break;
		}
		case 502: {
			AccountRegister req = new AccountRegister();
			req.readFrom(cmd);
			Account a = new Account();
			a.name = req.name;
			a.password = req.password;
			if (req.name.isEmpty() && req.password.isEmpty()) {
				a.name = "guest" + (nextID + 1);
				a.password = UUID.randomUUID().toString().substring(0, 8);
			} else if (req.name.isEmpty()) {
				fail(session, serial, AccountErrors.NULL_NAME);
				break;
			} else if (req.password.isEmpty()) {
				fail(session, serial, AccountErrors.NULL_PASSWORD);
				break;
			}
			if (byName(a.name) != null) {
				fail(session, serial, AccountErrors.DUPLICATE_NAME);
				break;
			}
			a.id = ++nextID;
			a.phone = req.phoneNumber;
			accounts.put(a.id, a);
			AccountRegisterResult res = new AccountRegisterResult();
			res.accountID = a.id;
			res.name = a.name;
			res.password = a.password;
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 501: {
			AccountLogin req = new AccountLogin();
			req.readFrom(cmd);
			Account a = byName(req.name);
			if (a == null || !a.password.equals(req.password)) {
				fail(session, serial, AccountErrors.ERROR_NAMEORPASSWORD);
				break;
			}
			if (a.status != 0) {
				fail(session, serial, AccountErrors.ACCOUNT_FREEZE);
				break;
			}
			AccountLoginResult res = new AccountLoginResult();
			res.lastLoginTime = a.lastLoginTime;
			a.lastLoginTime = System.currentTimeMillis();
			a.key = UUID.randomUUID().toString();
			res.accountID = a.id;
			res.name = a.name;
			res.password = a.password;
			res.key = a.key;
			res.balancePartition = req.partition;
			res.balance = a.balance;
			res.bBalance = a.bBalance;
			res.createTime = a.createTime;
			res.channel = req.channel;
			res.gameVersion = req.gameVersion;
			res.phone = a.phone;
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 504: {
			Buy req = new Buy();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
			} else if (a.key == null || !a.key.equals(req.key)) {
				fail(session, serial, AccountErrors.ILLEGAL_SESSIONID);
			} else if (req.amount <= 0) {
				fail(session, serial, AccountErrors.ILLEGAL_VALUE);
			} else if (req.amount > a.balance) {
				fail(session, serial, AccountErrors.NOT_ENOUGH_BALANCE);
			} else {
				a.balance -= req.amount;
				BuyResult res = new BuyResult();
				res.accountID = a.id;
				res.balancePartition = req.partition;
				res.amount = req.amount;
				res.balance = a.balance;
				res.bBalance = a.bBalance;
				session.send(Async.invokeOk(serial, res));
			}
			break;
		}
		case 510: {
			AddBalance req = new AddBalance();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
				break;
			}
			if (req.amount <= 0) {
				fail(session, serial, AccountErrors.ILLEGAL_VALUE);
				break;
			}
			a.balance += req.amount;
			AddBalanceResult res = new AddBalanceResult();
			res.accountID = a.id;
			res.amount = req.amount;
			res.balancePartition = req.partition;
			res.balance = a.balance;
			res.bBalance = a.bBalance;
			session.send(Async.invokeOk(serial, res));
			BalanceChange change = new BalanceChange();
			change.accountID = a.id;
			change.balancePartition = req.partition;
			change.balance = a.balance;
			change.bBalance = a.bBalance;
			change.adelta = req.amount;
			session.send(Async.notify(change));
			break;
		}
		case 509: {
			ChangeAccountStatus req = new ChangeAccountStatus();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
				break;
			}
			a.status = req.status;
			session.send(Async.invokeOk(serial));
			ForceLogout push = new ForceLogout();
			push.accountID = a.id;
			push.key = a.key;
			push.type = req.status;
			a.key = null;
			session.send(Async.notify(push));
			break;
		}
		case 508: {
			ModifyPassword req = new ModifyPassword();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
			} else if (!a.password.equals(req.oldPassword)) {
				fail(session, serial, AccountErrors.ERROR_OLD_PASSWORD);
			} else {
				a.password = req.newPassword;
				session.send(Async.invokeOk(serial));
			}
			break;
		}
		case 512: {
			AccountRename req = new AccountRename();
			req.readFrom(cmd);
			Account a = byName(req.oldName);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
			} else if (byName(req.newName) != null) {
				fail(session, serial, AccountErrors.DUPLICATE_NAME);
			} else {
				a.name = req.newName;
				session.send(Async.invokeOk(serial));
			}
			break;
		}
		case 513: {
			CreateAccountAlias req = new CreateAccountAlias();
			req.readFrom(cmd);
			if (!accounts.containsKey(req.accountID)) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
			} else if (aliases.containsKey(req.aliasName)) {
				fail(session, serial, AccountErrors.DUPLICATE_NAME);
			} else {
				Alias alias = new Alias();
				alias.accountID = req.accountID;
				alias.password = req.password;
				alias.nickName = req.nickName;
				aliases.put(req.aliasName, alias);
				session.send(Async.invokeOk(serial));
			}
			break;
		}
		case 514: {
			DeleteAccountAlias req = new DeleteAccountAlias();
			req.readFrom(cmd);
			Alias alias = aliases.get(req.aliasName);
			if (alias == null || alias.accountID != req.accountID || !alias.password.equals(req.password)) {
				fail(session, serial, AccountErrors.ERROR_NAMEORPASSWORD);
			} else {
				aliases.remove(req.aliasName);
				session.send(Async.invokeOk(serial));
			}
			break;
		}
		case 519: {
			QueryAccountAlias req = new QueryAccountAlias();
			req.readFrom(cmd);
			List<String> names = new ArrayList<String>();
			List<String> passes = new ArrayList<String>();
			List<String> nickNames = new ArrayList<String>();
			for (Map.Entry<String, Alias> e : aliases.entrySet()) {
				if (e.getValue().accountID == req.accountID) {
					names.add(e.getKey());
					passes.add(e.getValue().password);
					nickNames.add(e.getValue().nickName);
				}
			}
			QueryAccountAliasResult res = new QueryAccountAliasResult();
			res.accountID = req.accountID;
			res.aliasNames = names.toArray(new String[0]);
			res.aliasPass = passes.toArray(new String[0]);
			res.aliasNickNames = nickNames.toArray(new String[0]);
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 521: {
			QueryAliasName req = new QueryAliasName();
			req.readFrom(cmd);
			Alias alias = aliases.get(req.aliasName);
			if (alias != null && !alias.password.equals(req.password)) {
				fail(session, serial, AccountErrors.ERROR_NAMEORPASSWORD);
				break;
			}
			QueryAliasNameResult res = new QueryAliasNameResult();
			res.aliasName = req.aliasName;
			res.binded = alias != null;
			if (res.binded) {
				Account a = accounts.get(alias.accountID);
				res.accountID = a.id;
				res.accountName = a.name;
				res.accountPass = a.password;
			}
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 524: {
			AccountRoleChange req = new AccountRoleChange();
			req.readFrom(cmd);
			Account a = accounts.get(req.accId);
			if (a == null) {
				fail(session, serial, AccountErrors.UNKNOWN_ACCOUNT);
				break;
			}
			Object[] role = a.roles.get(req.serverID);
			int count = (role == null ? 0 : (Integer) role[0]) + (req.type == AccountRoleChange.creRole ? 1 : -1);
			if (count > 0) {
				a.roles.put(req.serverID, new Object[] { count, req.gameVersion });
			} else {
				a.roles.remove(req.serverID);
			}
			AccountRoleChangeResult res = new AccountRoleChangeResult();
			res.accId = a.id;
			StringBuilder servers = new StringBuilder();
			StringBuilder versions = new StringBuilder();
			for (Map.Entry<Integer, Object[]> e : a.roles.entrySet()) {
				servers.append(servers.length() > 0 ? "," : "").append(e.getKey());
				versions.append(versions.length() > 0 ? "," : "").append(e.getValue()[1]);
			}
			res.serverids = servers.toString();
			res.gameVersions = versions.toString();
			res.uname = a.name;
			res.channelGroup = req.channel;
			res.gameVersion = req.gameVersion;
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 541: {
			ServerStatus req = new ServerStatus();
			req.readFrom(cmd);
			ServerStatusResult res = new ServerStatusResult();
			res.clientId = req.clientId;
			res.newServer = 1;
			for (Account a : accounts.values()) {
				if (a.roles.containsKey(req.serverID)) {
					res.newServer = 0;
				}
			}
			res.formalServer = 1;
			session.send(Async.invokeOk(serial, res));
			break;
		}
		case 506: {
			AccountLogout req = new AccountLogout();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a != null && a.key != null && a.key.equals(req.key)) {
				a.key = null;
			}
			break;
		}
		case 511: {
			PhoneNotify req = new PhoneNotify();
			req.readFrom(cmd);
			Account a = accounts.get(req.accountID);
			if (a != null) {
				a.phone = req.phone;
			}
			if (cmd.getCmd() == Cmd.ASYNCCALL) {
				session.send(Async.invokeOk(serial));
			}
			break;
		}
		default:
			if (cmd.getCmd() == Cmd.ASYNCCALL) {
				fail(session, serial, AccountErrors.UNKNOWN);
			}
			break;
		}
	}
}
