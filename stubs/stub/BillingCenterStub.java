/*
 * Billing HTTP server: handle reads the URL-encoded form body, takes the API name from the path
 * without its leading slash, and runs call while holding the instance lock, so the maps and the
 * shared id counter are changed by one request at a time. Call fills result lines, and handle
 * writes "0" followed by them. Any exception, such as a missing parameter from need or an unknown
 * name, becomes "1" and its message, still sent with HTTP status 200.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the billing center, which can't be had here; not the real service. An HTTP server
 * on 127.0.0.1 that answers each apiName BillingAPI.billingCall posts to, from the form parameters
 * and the little state it keeps in memory: "0" and the result lines, or a non-zero code and a
 * message. As a billing stand-in it answers unpaid: appstore_order refuses every receipt unless a
 * test sets {@link #paid}.
 * Start: BillingCenterStub [port] (8090 by default).
 */
public class BillingCenterStub implements HttpHandler {

	/** Only tests set this: appstore_order then accepts the receipt of a known order. */
	public static volatile boolean paid = false;

	static class Account {
		int id;
		String password;
		String realName;
		String idcard;
		long createTime = System.currentTimeMillis();
		long lastLoginTime;
	}

	static class Order {
		int accountID;
		String partition;
		String role;
		String product;
		int imoney;
	}

	static class Charge {
		int accountID;
		String partition;
		String role;
		int money;
		int imoney;
		long time = System.currentTimeMillis();
	}

	/** appstore_list_product: id, name, price in money; imoney is ten times the price */
	static final String[][] PRODUCTS = { { "coin60", "60 coins", "6" }, { "coin300", "300 coins", "30" } };
	static final int PURCHASE_LIMIT = 10;

	private final String url;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<Integer, Order> directBuys = new HashMap<Integer, Order>();
	private final List<Charge> charges = new ArrayList<Charge>();
	private final Map<Integer, Map<Integer, String>> gifts = new HashMap<Integer, Map<Integer, String>>();
	private final Map<String, Integer> inviteCodes = new HashMap<String, Integer>();
	private final Map<String, String> invitedClients = new HashMap<String, String>();
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private int next = 1000;

	public BillingCenterStub(String url) {
		this.url = url;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("billing center stand-in on http://127.0.0.1:" + port);
	}

	public static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new BillingCenterStub("http://127.0.0.1:" + port));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange ex) {
		String body;
		try {
			Map<String, String> p = form(ex.getRequestBody());
			String api = ex.getRequestURI().getPath().substring(1);
			List<String> lines = new ArrayList<String>();
			synchronized (this) {
				call(api, p, lines);
			}
			StringBuilder sb = new StringBuilder("0\n");
			for (String line : lines) {
				sb.append(line).append('\n');
			}
			body = sb.toString();
		} catch (Exception e) {
			body = "1\n" + e.getMessage() + "\n";
		}
		try {
			byte[] data = body.getBytes("UTF-8");
			ex.sendResponseHeaders(200, data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Map<String, String> form(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			throw new IllegalArgumentException("missing " + name);
		}
		return v;
	}

	private Account login(Map<String, String> p) {
		Account a = accounts.get(need(p, "name"));
		if (a == null || !a.password.equals(p.get("password"))) {
			throw new IllegalArgumentException("wrong name or password");
		}
		return a;
	}

	private void call(String api, Map<String, String> p, List<String> out) throws Exception {
		switch (api) {
		case "get_load_balance_servers":
			out.add(url);
			break;
		case "CheckLogin": {
			Account a = login(p);
			a.lastLoginTime = System.currentTimeMillis();
			out.add(String.valueOf(a.id));
			break;
		}
		case "CheckAccountName":
			if (accounts.containsKey(need(p, "name"))) {
				throw new IllegalArgumentException("name taken");
			}
			out.add("1");
			break;
		case "register_real_name":
		case "create_alias": {
			String name = need(p, "name");
			if (accounts.containsKey(name)) {
				throw new IllegalArgumentException("name taken");
			}
			Account a = new Account();
			a.id = ++next;
			a.password = api.equals("create_alias") ? "p" + Long.toHexString(System.nanoTime()) : need(p, "password");
			a.realName = p.get("realname");
			a.idcard = p.get("idcard");
			accounts.put(name, a);
			if (api.equals("create_alias")) {
				out.add(String.valueOf(a.id));
				out.add(a.password);
			}
			break;
		}
		case "verify_real_name": {
			Account a = login(p);
			if (a.realName == null || a.realName.isEmpty()) {
				throw new IllegalArgumentException("no real name registered");
			}
			out.add(a.realName);
			out.add(a.idcard);
			break;
		}
		case "directbuy_get_order": {
			Order o = new Order();
			o.accountID = Integer.parseInt(need(p, "id"));
			o.partition = p.get("partition");
			o.role = p.get("roleid");
			o.product = need(p, "item");
			o.imoney = p.containsKey("imoney") ? Integer.parseInt(p.get("imoney")) : 0;
			if (!p.containsKey("money") && o.imoney <= 0) {
				throw new IllegalArgumentException("missing money or imoney");
			}
			directBuys.put(o.accountID, o);
			out.add("D" + (++next));
			break;
		}
		case "directbuy_cancel_order":
			if (directBuys.remove(Integer.parseInt(need(p, "id"))) == null) {
				throw new IllegalArgumentException("no order");
			}
			break;
		case "get_invite_code": {
			String code = "I" + need(p, "accountid") + "R" + need(p, "roleid");
			inviteCodes.put(code, Integer.parseInt(p.get("accountid")));
			out.add(code);
			break;
		}
		case "invite_confirm": {
			Integer inviter = inviteCodes.get(need(p, "invitecode"));
			String client = need(p, "clientid");
			if (inviter == null) {
				throw new IllegalArgumentException("invalid invite code");
			}
			if (inviter == Integer.parseInt(need(p, "accountid")) || invitedClients.containsKey(client)) {
				throw new IllegalArgumentException("invite not allowed");
			}
			invitedClients.put(client, p.get("invitecode"));
			giftsOf(inviter).put(++next, "invite reward for role " + p.get("roleid"));
			break;
		}
		case "query_gifts": {
			Map<Integer, String> list = giftsOf(Integer.parseInt(need(p, "id")));
			out.add(String.valueOf(list.size()));
			for (Map.Entry<Integer, String> e : list.entrySet()) {
				out.add(e.getKey() + "\t" + e.getValue());
			}
			break;
		}
		case "claim_gift": {
			String content = giftsOf(Integer.parseInt(need(p, "id"))).remove(Integer.parseInt(need(p, "gift")));
			if (content == null) {
				throw new IllegalArgumentException("no such gift");
			}
			out.add(content);
			break;
		}
		case "appstore_list_product": {
			int bought = 0;
			for (Charge c : charges) {
				bought += String.valueOf(c.accountID).equals(p.get("accountid")) ? 1 : 0;
			}
			for (String[] product : PRODUCTS) {
				out.add(product[0] + "\t" + product[1] + "\t" + product[2] + "\t" + Integer.parseInt(product[2]) * 10);
			}
			out.add(String.valueOf(Math.max(0, PURCHASE_LIMIT - bought)));
			break;
		}
		case "appstore_get_order": {
			Order o = new Order();
			o.accountID = Integer.parseInt(need(p, "id"));
			o.partition = need(p, "partition");
			o.role = p.containsKey("roleid") ? p.get("roleid") : "";
			o.product = need(p, "product");
			if (product(o.product) == null) {
				throw new IllegalArgumentException("unknown product " + o.product);
			}
			String orderID = "A" + (++next);
			orders.put(orderID, o);
			out.add(orderID);
			break;
		}
		case "appstore_order": {
			Order o = orders.get(need(p, "receipt"));
			if (!paid || o == null || o.accountID != Integer.parseInt(need(p, "id"))) {
				throw new IllegalArgumentException("receipt not paid");
			}
			orders.remove(p.get("receipt"));
			Charge c = new Charge();
			c.accountID = o.accountID;
			c.partition = o.partition;
			c.role = o.role;
			c.money = Integer.parseInt(product(o.product)[2]);
			c.imoney = c.money * 10;
			charges.add(c);
			out.add(String.valueOf(++next));
			break;
		}
		case "charge_statistics":
		case "consume_statistics": {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
			long start = f.parse(need(p, "starttime")).getTime();
			long end = f.parse(need(p, "endtime")).getTime();
			boolean charge = api.equals("charge_statistics");
			int min = charge ? Integer.parseInt(need(p, "valve")) : 1;
			Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
			if (charge) {
				for (Charge c : charges) {
					if (c.time / 1000 * 1000 >= start && c.time / 1000 * 1000 <= end) {
						String key = c.accountID + "\t" + c.partition + "\t" + c.role;
						sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + c.money);
					}
				}
			} else {
				for (Order o : directBuys.values()) {
					String key = o.accountID + "\t" + o.partition + "\t" + o.role + "\t" + o.role;
					sums.put(key, (sums.containsKey(key) ? sums.get(key) : 0) + o.imoney);
				}
			}
			List<String> rows = new ArrayList<String>();
			for (Map.Entry<String, Integer> e : sums.entrySet()) {
				if (e.getValue() >= min && rows.size() < Integer.parseInt(need(p, "maxcount"))) {
					rows.add(e.getKey() + "\t" + e.getValue());
				}
			}
			out.add(String.valueOf(rows.size()));
			out.addAll(rows);
			break;
		}
		case "idgen": {
			String key = need(p, "gamecode") + "/" + p.get("name");
			long first = ids.containsKey(key) ? ids.get(key) : 1;
			ids.put(key, first + Integer.parseInt(need(p, "count")));
			out.add(String.valueOf(first));
			break;
		}
		case "query_account_time": {
			Account a = byID(Integer.parseInt(need(p, "id")));
			out.add(String.valueOf(a.createTime));
			out.add(String.valueOf(a.lastLoginTime));
			break;
		}
		case "query_account_charge": {
			int id = Integer.parseInt(need(p, "id"));
			long start = Long.parseLong(need(p, "starttime"));
			long end = Long.parseLong(need(p, "endtime"));
			Map<String, int[]> stats = new TreeMap<String, int[]>();
			for (Charge c : charges) {
				if (c.accountID == id && c.partition.startsWith(p.get("partitionprefix")) && c.time >= start && c.time <= end) {
					if (!stats.containsKey(c.partition)) {
						stats.put(c.partition, new int[3]);
					}
					int[] s = stats.get(c.partition);
					s[0]++;
					s[1] += c.money;
					s[2] += c.imoney;
				}
			}
			for (Map.Entry<String, int[]> e : stats.entrySet()) {
				out.add(e.getKey() + "\t" + e.getValue()[0] + "\t" + e.getValue()[1] + "\t" + e.getValue()[2]);
			}
			break;
		}
		case "appgamecenter_login":
			need(p, "token");
			out.add(need(p, "uid"));
			out.add("0");
			break;
		default:
			throw new IllegalArgumentException("unknown api " + api);
		}
	}

	private Map<Integer, String> giftsOf(int accountID) {
		if (!gifts.containsKey(accountID)) {
			gifts.put(accountID, new LinkedHashMap<Integer, String>());
		}
		return gifts.get(accountID);
	}

	private static String[] product(String id) {
		for (String[] product : PRODUCTS) {
			if (product[0].equals(id)) {
				return product;
			}
		}
		return null;
	}

	private Account byID(int id) {
		for (Account a : accounts.values()) {
			if (a.id == id) {
				return a;
			}
		}
		throw new IllegalArgumentException("unknown account " + id);
	}
}
