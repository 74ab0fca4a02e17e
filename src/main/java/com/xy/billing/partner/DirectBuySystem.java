package com.xy.billing.partner;

/**
 * APIs to handle direct buy
 * 
 *
 */
public class DirectBuySystem {
	
	/**
	 * Get direct buy order using money
	 * @param accountID Player's account id
	 * @param roleID Player's role id
	 * @param money Amount of money to spend
	 * @param item The direct buy item to be purchased
	 * @return The order id 
	 * @throws PartnerException
	 */
	public static String getOrderByMoney(int accountID, int roleID, int money, String item) throws PartnerException {
		String[] info = BillingAPI.billingCall("directbuy_get_order", new String[] {					
				"id", String.valueOf(accountID),
				"roleid", String.valueOf(roleID),
				"money", String.valueOf(money),
				"item", item,
				"gamecode", BillingAPI.chargeCode,
				"partition", BillingAPI.getPartition()
		});
		return info[0];
	}
	
	/**
	 * Get direct buy order using virtual money
	 * @param accountID Player's account id
	 * @param roleID Player's role id
	 * @param imoney Amount of virtual money to spend
	 * @param item The direct buy item to be purchased
	 * @return The order id 
	 * @throws PartnerException
	 */	
	public static String getOrderByImoney(int accountID, int roleID, int imoney, String item) throws PartnerException {
		String[] info = BillingAPI.billingCall("directbuy_get_order", new String[] {
				"id", String.valueOf(accountID),
				"roleid", String.valueOf(roleID),
				"imoney", String.valueOf(imoney),
				"item", item,
				"gamecode", BillingAPI.chargeCode,
				"partition", BillingAPI.getPartition()
		});
		return info[0];
	}
	
	/**
	 * Cancel a direct buy order
	 * @param accountID Player's account id
	 * @throws PartnerException
	 */
	public static void cancelOrder(int accountID) throws PartnerException {
		BillingAPI.billingCall("directbuy_cancel_order", new String[] {
				"id", String.valueOf(accountID)
		});
	}
}
