/*
 * Drives the partner billing classes over HTTP against BillingCenterStub, the way a game server
 * calls them. start() runs once before any test: it launches BillingCenterStub on a free local
 * port and points BillingAPI at it. All tests then share that one billing center, so accounts,
 * orders, gifts and charges made by one test stay in it for the others. The tests use distinct
 * account ids and names so that no assertion depends on another test's data. billingCallErrors
 * briefly re-inits BillingAPI to a port with no listener and restores the saved url in its finally
 * block.
 */
package com.xy.billing.partner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.xy.billing.api.IDGenerator;
import com.xy.billing.api.StatisticsAPI;

import stub.BillingCenterStub;

/**
 * The billing classes called as a game server calls them, against the stand-in billing center.
 */
public class BillingTest {

	/**
	 * Base URL of the running BillingCenterStub; billingCallErrors uses it to restore BillingAPI
	 * after pointing it elsewhere.
	 */
	static String url;

	/**
	 * Binding port 0 lets the OS choose an unused port, which is read and released at once; the
	 * port is free at that moment but not reserved.
	 */
	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int p = s.getLocalPort();
		s.close();
		return p;
	}

	@BeforeClass
	public static void start() throws Exception {
		int port = freePort();
		BillingCenterStub.start(port);
		url = "http://127.0.0.1:" + port;
		// The server name "s1" given here comes back as partition "@s1" from queryAccountCharge in
		// appStoreOrdersAndReceipts.
		BillingAPI.init(1001, "s1", false, url, "coin");
	}

	@Test
	public void accountSystem() throws Exception {
		// checkAccountName gives 1 for a name that is not yet registered and 0 once
		// registerRealName has stored it.
		assertEquals(1, AccountSystem.checkAccountName("acc1"));
		AccountSystem.registerRealName("acc1", "pw", "张三", "110101199001011234", "a@b.c");
		assertEquals(0, AccountSystem.checkAccountName("acc1"));
		// checkLogin gives a positive value for the right password and 0 for a wrong one.
		assertTrue(AccountSystem.checkLogin("acc1", "pw", "1.0-ANDROID", "model") > 0);
		assertEquals(0, AccountSystem.checkLogin("acc1", "bad", "1.0-ANDROID", "model"));
		assertArrayEquals(new String[] { "张三", "110101199001011234" }, AccountSystem.verifyRealName("acc1", "pw"));
		// createAlias returns two strings: element 0 is parsed as the account id in
		// queryAccountTimeGivesNullBeforeTheFirstLogin, and element 1 is the password that
		// checkLogin accepts.
		String[] alias = AccountSystem.createAlias("alias1");
		assertEquals(2, alias.length);
		assertTrue(AccountSystem.checkLogin("alias1", alias[1], "1.0", "model") > 0);
	}

	@Test
	public void directBuyOrders() throws Exception {
		String order = DirectBuySystem.getOrderByMoney(71, 1, 6, "sword");
		assertTrue(order.length() > 0);
		DirectBuySystem.cancelOrder(71);
		assertTrue(DirectBuySystem.getOrderByImoney(72, 1, 60, "shield").length() > 0);
	}

	@Test
	public void inviteThenGiftQueryAndClaim() throws Exception {
		String code = InviteSystem.getInviteCode(81, 5);
		assertTrue(code.length() > 0);
		// inviteConfirm returns an error text for an unknown code and null when the code is
		// accepted.
		assertEquals("invalid invite code", InviteSystem.inviteConfirm(82, 6, "device1", "nosuchcode"));
		assertNull(InviteSystem.inviteConfirm(82, 6, "device1", code));

		// After one confirmed invite, inviter 81 has exactly one gift. claimGift returns that
		// gift's content and removes the gift, so the second query is empty.
		GiftSystem.Gift[] gifts = GiftSystem.queryGifts(81);
		assertEquals(1, gifts.length);
		assertEquals(gifts[0].content, GiftSystem.claimGift(81, gifts[0].id));
		assertEquals(0, GiftSystem.queryGifts(81).length);
	}

	@Test
	public void appStoreOrdersAndReceipts() throws Exception {
		Partner_AppStore.PurchaseList list = Partner_AppStore.listProduct(91, 10, "c1", "bid", "1.0");
		String product = list.items.get(0).id;
		String order = Partner_AppStore.getOrder(91, "APPSTORE", "c1", "iPhone", 3, "bid", "1.0", product);
		// While BillingCenterStub.paid is false, checkReceipt throws "receipt not paid". Setting
		// the flag lets the same order pass, and finally clears it so later tests see unpaid
		// receipts again.
		try {
			Partner_AppStore.checkReceipt(91, "bid", "1.0", order, "c1", "APPSTORE");
			fail("the stand-in answers unpaid");
		} catch (PartnerException e) {
			assertEquals("receipt not paid", e.getMessage());
		}
		BillingCenterStub.paid = true;
		try {
			assertTrue(Partner_AppStore.checkReceipt(91, "bid", "1.0", order, "c1", "APPSTORE") > 0);
		} finally {
			BillingCenterStub.paid = false;
		}

		// The charge appears once under the "@s" filter, with money and imoney equal to the price
		// and imoney of the first listed product.
		List<PartitionChargeStat> stats = BillingAPI.queryAccountCharge(91, new Date(0), new Date(), "@s");
		assertEquals(1, stats.size());
		assertEquals("@s1", stats.get(0).partition);
		assertEquals(1, stats.get(0).chargeTimes);
		assertEquals(list.items.get(0).price, stats.get(0).chargeMoney);
		assertEquals(list.items.get(0).imoney, stats.get(0).chargeImoney);

		StatisticsAPI.ChargeUser[] users = StatisticsAPI.getChargeStatistics(new Date(0), new Date(), 10, 1);
		assertEquals(91, users[0].accountID);
		assertEquals(list.items.get(0).price, users[0].chargeAmount);
	}

	@Test
	public void consumeStatistics() throws Exception {
		// This test adds a purchase of 300 imoney for role 9. The loop scans every entry because
		// other tests' purchases, such as account 72's, may also be listed; roleID comes back as
		// the string "9".
		DirectBuySystem.getOrderByImoney(101, 9, 300, "horse");
		boolean found = false;
		for (StatisticsAPI.ConsumeUser u : StatisticsAPI.getConsumeStatistics(new Date(0), new Date(), 100)) {
			found |= u.accountID == 101 && u.consumeAmount == 300 && u.roleID.equals("9");
		}
		assertTrue(found);
	}

	@Test
	public void idGeneratorReservesConsecutiveRanges() throws Exception {
		// Each reserve returns the first id of a block of count ids, and the next block under the
		// same name starts right after it: if first is N, the next call returns N + 10.
		long first = IDGenerator.reserve("items", 10);
		assertEquals(first + 10, IDGenerator.reserve("items", 5));
	}

	@Test
	public void queryAccountTimeGivesNullBeforeTheFirstLogin() throws Exception {
		String[] alias = AccountSystem.createAlias("timed");
		int id = Integer.parseInt(alias[0]);
		// Element 1 of queryAccountTime stays null until the account's first login; after
		// checkLogin both elements are set and element 0 is not later than element 1.
		assertNull(BillingAPI.queryAccountTime(id)[1]);
		AccountSystem.checkLogin("timed", alias[1], "1.0", "m");
		Date[] times = BillingAPI.queryAccountTime(id);
		assertTrue(times[0].getTime() <= times[1].getTime());
	}

	@Test
	public void verifyUserByChannel() throws Exception {
		// For ANDROID the user id is "android:" plus the parameters joined by "_". With only one
		// parameter the separator still appears, giving "android:dev1_".
		assertEquals("android:dev1_mac1", PartnerAPI.verifyUser("ANDROID", new String[] { "dev1", "mac1" }, "ua", "1.0")[0]);
		assertEquals("android:dev1_", PartnerAPI.verifyUser("ANDROID", new String[] { "dev1" }, "ua", "1.0")[0]);
		String[] gc = PartnerAPI.verifyUser("APPGAMECENTER", new String[] { "u9", "tok" }, "ua", "1.0");
		assertEquals("appgc:u9", gc[0]);
		assertEquals("0", gc[2]);
		// UC is rejected with the same UNKNOWN_PLATFORM message as a name that matches no channel.
		for (String channel : new String[] { "UC", "NOSUCH" }) {
			try {
				PartnerAPI.verifyUser(channel, new String[] { "x", "y" }, "ua", "1.0");
				fail();
			} catch (PartnerException e) {
				assertEquals(PartnerMessage.UNKNOWN_PLATFORM, e.getMessage());
			}
		}
		// getChannel returns the text between the first and second "-", and "" when the version
		// has no "-".
		assertEquals("ANDROID", PartnerAPI.getChannel("1.0-ANDROID-beta"));
		assertEquals("", PartnerAPI.getChannel("1.0"));
	}

	@Test
	public void billingCallErrors() throws Exception {
		try {
			BillingAPI.billingCall("no_such_api", new String[] { "a", "1" });
			fail();
		} catch (PartnerException e) {
			assertEquals("unknown api no_such_api", e.getMessage());
		}
		// The fresh free port has no listener, so the call cannot connect and is reported as
		// FATAL_ERROR; finally re-inits with url so later tests reach the stub again.
		BillingAPI.init(1001, "s1", false, "http://127.0.0.1:" + freePort(), "coin");
		try {
			BillingAPI.billingCall("idgen", new String[] { "gamecode", "1", "name", "", "count", "1" });
			fail();
		} catch (PartnerException e) {
			assertEquals(PartnerMessage.FATAL_ERROR, e.getMessage());
		} finally {
			BillingAPI.init(1001, "s1", false, url, "coin");
		}
	}
}
