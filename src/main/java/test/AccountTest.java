/*
 * Interactive console client for an account server: the constructor starts a thread that pumps the
 * client, then reads commands from standard input and maps each one to a request method. Each
 * request method fills a protocol message and passes it to the client, often with a handler that
 * prints success or the failure code. loginResult, stored by a successful login, supplies the
 * account ID, key or name for most other commands, so those commands need a prior login.
 * Notifications from the server are printed or ignored.
 */
package test;

import com.xy.account.AccountApiVersion;
import com.xy.account.AccountClient;
import com.xy.account.IAccountNotifyHandler;
import com.xy.account.IAccountRequestResultHandler;
import com.xy.account.protocol.AccountLogin;
import com.xy.account.protocol.AccountLoginResult;
import com.xy.account.protocol.AccountLogout;
import com.xy.account.protocol.AccountRegister;
import com.xy.account.protocol.AccountRegisterResult;
import com.xy.account.protocol.AccountRename;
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
import com.xy.net.tcp.Session;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AccountTest implements IAccountNotifyHandler {
	/**
	 * Set once in the constructor, after the pump thread starts; every request method goes through
	 * it.
	 */
	protected AccountClient client;
	/**
	 * Null until a login succeeds; buy, logout, password, status, add, phone, rename and the alias
	 * commands other than queryaliasname read it, so before a login they throw
	 * NullPointerException.
	 */
	protected AccountLoginResult loginResult;
	
	/**
	 * Sent as the partition of login, buy and add-balance requests, and as the gamecode of
	 * register and quickreg.
	 */
	protected String partition = "test_0001";

	/**
	 * The constructor runs the whole session and ends the process only through System.exit.
	 */
	public static void main(String[] args) throws Exception {
		new AccountTest();
	}

	public AccountTest() throws Exception {
		// Pumps the client every 100 ms. It starts before client is assigned, hence the null
		// check. Exceptions are printed and polling goes on. The thread is not a daemon, so the
		// process keeps running until the exit command, or the end of input, calls System.exit.
		new Thread() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						if (client != null)
							client.update();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
		// The account server's address comes from the account.host and account.port settings.
		client = new AccountClient(System.getProperty("account.host", "203.0.113.10"),
				Integer.getInteger("account.port", 6862), "sanguo2_test",
				"sanguo2", this);

		// Reads stdin as UTF-8, so non-ASCII names and passwords are decoded before they go into
		// requests.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in,
				"UTF-8"));

		while (true) {
			// At end of input readLine returns null, and the program ends as on exit.
			String line = br.readLine();
			if (line == null) {
				System.exit(0);
			}
			line = line.trim();
			try {
				// Words are split on runs of whitespace; an empty line gives secs = [""] and falls
				// to unknown command, while a missing argument throws
				// ArrayIndexOutOfBoundsException.
				String[] secs = line.split("\\s+");

				switch (secs[0]) {
				case "exit":
					System.exit(0);
					break;

				case "login":
					login(secs[1], secs[2]);
					break;

				case "register":
					register(secs[1], secs[2]);
					break;
					
				// Takes no arguments; it registers with an empty name and password.
				case "quickreg":
					quickReg();
					break;

				// The amount is in whole units; buy multiplies it by 100, so "buy 5" sends 500.
				case "buy":
					buy(Integer.parseInt(secs[1]));
					break;

				case "logout":
					logout();
					break;

				case "password":
					modifyPassword(secs[1], secs[2]);
					break;

				case "status":
					changeStatus(Integer.parseInt(secs[1]));
					break;

				case "add":
					addBalance(Integer.parseInt(secs[1]));
					break;

				case "phone":
					phoneNotify(secs[1]);
					break;
				case "rename":
					rename(secs[1]);
					break;
				case "alias":
					createAlias(secs[1], secs[2]);
					break;
				case "deletealias":
					deleteAlias(secs[1], secs[2]);
					break;
				case "queryaccountalias":
					queryAccountAlias();
					break;
				case "queryaliasname":
					queryAliasName(secs[1], secs[2]);
					break;
				default:
					System.out.println("unknown command");
					break;
				}
			} catch (Exception e) {
				// Any failure in one command, such as a bad number, a missing argument or a
				// command that needs a login given before one, is printed, and the loop reads the
				// next line.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the given credentials; the success handler stores the result for later commands, and
	 * onFailMsg prints nothing.
	 */
	protected void login(String name, String pass) {
		AccountLogin req = new AccountLogin();
		req.apiVersion = AccountApiVersion.VERSION;
		req.name = name;
		req.password = pass;
		req.partition = partition;
		// Fixed client version and device model strings, the same ones register and quickreg send.
		req.version = "2.1-CCCCCPiP-1234567890/127.0.0.1";
		req.model = "Android/Huawei P10";
		
		client.accountLogin(
				req,
				new IAccountRequestResultHandler<AccountLoginResult>() {
					@Override
					public void onSucc(AccountLoginResult result) {
						// Each successful login replaces the stored result, so later commands act
						// on the newest account.
						loginResult = result;
						System.out.println("login succ: id=" + result.accountID
								+ ", name=" + result.name + ", password="
								+ result.password + ", key=" + result.key
								+ ", balancePartiton="
								+ result.balancePartition + ", balance="
								+ result.balance + ", bbalance="
								+ result.bBalance);
					}

					@Override
					public void onFail(int code) {
						System.err.println("login fail: " + code);
					}
					
					@Override
					public void onFailMsg(int code, String msg) {}
				});
	}

	/**
	 * Registers name and password with the partition as gamecode; success prints the ID, name and
	 * password carried in the result, and failure prints its code.
	 */
	protected void register(String name, String pass) {
		AccountRegister req = new AccountRegister();
		req.apiVersion = AccountApiVersion.VERSION;
		req.name = name;
		req.password = pass;
		req.gamecode = partition;
		req.version = "2.1-CCCCCPiP-1234567890/127.0.0.1";
		req.model = "Android/Huawei P10";
		
		client.accountRegister(req,
				new IAccountRequestResultHandler<AccountRegisterResult>() {
					@Override
					public void onSucc(AccountRegisterResult result) {
						System.out.println("register succ: id="
								+ result.accountID + ", name=" + result.name
								+ ", password=" + result.password);
					}

					@Override
					public void onFail(int code) {
						System.err.println("register fail: " + code);
					}
					
					@Override
					public void onFailMsg(int code, String msg) {}
				});
	}
	
	/**
	 * Same request as register but with an empty name and password; the printed name and password
	 * come from the result.
	 */
	protected void quickReg() {
		AccountRegister req = new AccountRegister();
		req.apiVersion = AccountApiVersion.VERSION;
		req.name = "";
		req.password = "";
		req.gamecode = partition;
		req.version = "2.1-CCCCCPiP-1234567890/127.0.0.1";
		req.model = "Android/Huawei P10";
		
		client.accountRegister(req,
				new IAccountRequestResultHandler<AccountRegisterResult>() {
					@Override
					public void onSucc(AccountRegisterResult result) {
						System.out.println("quickreg succ: id="
								+ result.accountID + ", name=" + result.name
								+ ", password=" + result.password);
					}

					@Override
					public void onFail(int code) {
						System.err.println("quickreg fail: " + code);
					}
					
					@Override
					public void onFailMsg(int code, String msg) {}
				});
	}

	/**
	 * Charges the logged-in account, using its ID and session key, with fixed player and item
	 * details.
	 */
	protected void buy(int amount) {
		Buy req = new Buy();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.key = loginResult.key;
		req.partition = partition;
		// amount * 100 is int arithmetic: "buy 5" sends 500, and inputs above 21474836 overflow.
		req.amount = amount * 100;
		req.trustOnly = false;

		req.playerID = 123;
		req.playerName = "testplayer";
		req.playerLevel = 456;
		req.itemID = 789;
		req.itemName = "testitem";
		req.extraInfo = "testextrainfo";
		req.itemCount = 7;
		
		client.buy(req, new IAccountRequestResultHandler<BuyResult>() {
			@Override
			public void onSucc(BuyResult result) {
				System.out.println("buy succ: id=" + result.accountID
						+ ", partition=" + result.balancePartition + ", amount="
						+ result.amount + ", balance=" + result.balance
						+ ", bbalance=" + result.bBalance);
			}

			@Override
			public void onFail(int code) {
				System.err.println("buy fail: " + code);
			}
			
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}

	/**
	 * Sends without a result handler, so nothing is printed; loginResult stays set, so later
	 * commands still send the old ID and key.
	 */
	protected void logout() {
		AccountLogout req = new AccountLogout();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.key = loginResult.key;

		client.accountLogout(req);
	}

	/**
	 * Identifies the account by ID alone, without the session key, and sends the old and new
	 * passwords as typed.
	 */
	protected void modifyPassword(String old, String newPass) {
		ModifyPassword req = new ModifyPassword();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.oldPassword = old;
		req.newPassword = newPass;
		
		client.modifyPassword(req, new IAccountRequestResultHandler<String>() {
			@Override
			public void onSucc(String result) {
				System.out.println("modify password succ");
			}

			@Override
			public void onFail(int code) {
				System.err.println("modify password fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}

	/**
	 * Sends the typed status number unchecked, with a fixed reason.
	 */
	protected void changeStatus(int status) {
		ChangeAccountStatus req = new ChangeAccountStatus();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.status = status;
		req.reason = "no reason";
		
		client.changeAccountStatus(req,
				new IAccountRequestResultHandler<String>() {
					@Override
					public void onSucc(String result) {
						System.out.println("change status succ");
					}

					@Override
					public void onFail(int code) {
						System.err.println("change status fail: " + code);
					}
					
					@Override
					public void onFailMsg(int code, String msg) {}
				});
	}

	/**
	 * Credits amount * 100 to the partition, so "add 3" sends 300, with money 0 and currency CNY;
	 * the same overflow applies above 21474836.
	 */
	protected void addBalance(int amount) {
		AddBalance req = new AddBalance();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.amount = amount * 100;
		req.partition = partition;
		req.reason = "no reason";
		req.money = 0;
		req.currency = "CNY";
		
		client.addBalance(req,
				new IAccountRequestResultHandler<AddBalanceResult>() {
					@Override
					public void onSucc(AddBalanceResult result) {
						System.out.println("add balance succ: id="
								+ result.accountID + ", partition="
								+ result.balancePartition + ", amount="
								+ result.amount + ", balance="
								+ result.balance + ", bbalance="
								+ result.bBalance);
					}

					@Override
					public void onFail(int code) {
						System.err.println("add balance fail: " + code);
					}
					
					@Override
					public void onFailMsg(int code, String msg) {
						
					}
				});
	}

	/**
	 * Sends the phone string without a handler; nothing is printed on success or failure.
	 */
	protected void phoneNotify(String phone) {
		PhoneNotify req = new PhoneNotify();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.phone = phone;
		
		client.phoneNotify(req);
	}

	/**
	 * The old name comes from the login result and is not updated on success, so a second rename
	 * sends the original name again.
	 */
	protected void rename(String newName) {
		AccountRename req = new AccountRename();
		req.apiVersion = AccountApiVersion.VERSION;
		req.oldName = loginResult.name;
		req.newName = newName;
		
		
		client.accountRename(req, new IAccountRequestResultHandler<String>() {
			@Override
			public void onSucc(String result) {
				System.out.println("rename succ");
			}
			@Override
			public void onFail(int code) {
				System.err.println("rename fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}
	/**
	 * The alias name is also sent as the nickname; the account comes from the login result.
	 */
	protected void createAlias(String name, String password) {
		CreateAccountAlias req = new CreateAccountAlias();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.aliasName = name;
		req.password = password;
		req.nickName = name;
		
		client.createAccountAlias(req, new IAccountRequestResultHandler<String>() {
			@Override
			public void onSucc(String result) {
				System.out.println("create alias succ");
			}
			@Override
			public void onFail(int code) {
				System.err.println("create alias fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}
	
	/**
	 * Removes an alias from the logged-in account, sending the alias password.
	 */
	protected void deleteAlias(String name, String password) {
		DeleteAccountAlias req = new DeleteAccountAlias();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		req.aliasName = name;
		req.password = password;
		
		client.deleteAccountAlias(req, new IAccountRequestResultHandler<String>() {
			@Override
			public void onSucc(String result) {
				System.out.println("delete alias succ");
			}
			@Override
			public void onFail(int code) {
				System.err.println("delete alias fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}
	/**
	 * Lists the logged-in account's aliases.
	 */
	protected void queryAccountAlias() {
		QueryAccountAlias req = new QueryAccountAlias();
		req.apiVersion = AccountApiVersion.VERSION;
		req.accountID = loginResult.accountID;
		
		client.queryAccountAlias(req, new IAccountRequestResultHandler<QueryAccountAliasResult>() {
			@Override
			public void onSucc(QueryAccountAliasResult result) {
				System.out.println("queryaccountalias succ: count=" + result.aliasNames.length);
				// aliasNames, aliasPass and aliasNickNames are read as parallel arrays at the same
				// index, so the last two must be at least as long as the first.
				for (int i = 0; i < result.aliasNames.length; i++) {
					System.out.println("\t" + result.aliasNames[i] + "\t" + result.aliasPass[i] + "\t" + result.aliasNickNames[i]);
				} 
			}
			@Override
			public void onFail(int code) {
				System.err.println("queryaccountalias fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}
	
	/**
	 * The only alias command that needs no login; the alias name is also sent as the nickname.
	 */
	protected void queryAliasName(String name, String pass) {
		QueryAliasName req = new QueryAliasName();
		req.apiVersion = AccountApiVersion.VERSION;
		req.aliasName = name;
		req.password = pass;
		req.nickName = name;
		
		client.queryAliasName(req, new IAccountRequestResultHandler<QueryAliasNameResult>() {
			@Override
			public void onSucc(QueryAliasNameResult result) {
				System.out.println("queryaliasname succ: binded=" + result.binded);
				// Account ID, name and password are printed only when the alias is bound.
				if (result.binded) {
					System.out.println("\t" + result.accountID + "\t" + result.accountName + "\t" + result.accountPass);
				} 
			}
			@Override
			public void onFail(int code) {
				System.err.println("queryaliasname fail: " + code);
			}
			@Override
			public void onFailMsg(int code, String msg) {}
		});
	}

	/**
	 * Prints only; loginResult is kept, so commands after a forced logout still send the old ID
	 * and key.
	 */
	@Override
	public void onForceLogout(ForceLogout message) {
		System.out.println("force logout");
	}

	/**
	 * Prints a fixed line and reads nothing from the message.
	 */
	@Override
	public void onBalanceChange(BalanceChange message) {
		System.out.println("balance change");
	}

	@Override
	public void reloadTScriptAndTemplateData() {
		System.out.println("reload tscript and template data");
	}

	/**
	 * This and the following management callbacks take no action in this client.
	 */
	@Override
	public void addManager(AddManager message, Session session) {

	}

	@Override
	public void gmrecharge(GMRecharge message, Session session) {

	}

	@Override
	public void delManager(DelManager message, Session session) {

	}

	@Override
	public void getManagerList(GetManagerList message, Session session) {

	}

	@Override
	public void clearDB(ClearDB message, Session session) {

	}

	@Override
	public void serverinfo(ServerInfoMsg message, Session session) {

	}

	@Override
	public void serverChargeInfo(ServerChargeMsg message, Session session) {

	}
}
