package com.xy.billing.partner;

import java.util.ArrayList;
import java.util.List;

/**
 * APIs for AppStore purchases
 * 
 *
 */
public class Partner_AppStore {
	
	/**
	 * Data structure containing an item available for purchase
	 */
	public static class PurchaseItem {
		public String id;
		public String name;
		public int price;
		public int imoney;
	}
	
	/**
	 * Data structure containing a list of purchaseable items and the limit of purchase
	 */
	public static class PurchaseList {
		public List<PurchaseItem> items = new ArrayList<PurchaseItem>();
		public int limit;
	}

	/**
	 * Obtain a list of available items for purchasing
	 * @param accountID Purchaser's account id
	 * @param level Purchaser's level
	 * @param clientid Client ID of the device
	 * @param bid Bundle ID of the game
	 * @param version The version of the game
	 * @return {@link PurchaseList} including available items
	 * @throws PartnerException
	 */
	public static PurchaseList listProduct(int accountID, int level, String clientid, String bid, String version) throws PartnerException {
		String[] productList = BillingAPI.billingCall("appstore_list_product",new String[] {
			"bid", bid,
			"version", version,
			"accountid", String.valueOf(accountID),
			"clientid", clientid,
			"level", String.valueOf(level),
			"test", "true",
		});
		
		PurchaseList ret = new PurchaseList();
		for (int i=0;i<productList.length-1;i++) {
			String[] secs = productList[i].split("\t");			
			PurchaseItem item = new PurchaseItem();
			item.id = secs[0];
			item.name = secs[1];
			item.price = Integer.parseInt(secs[2]);
			item.imoney = Integer.parseInt(secs[3]);
			ret.items.add(item);			
		}
		ret.limit = Integer.parseInt(productList[productList.length-1]);
		
		return ret;
	}

	/**
	 * Check the receipt from IAP purchase results
	 * @param accountID Purchaser's account id
	 * @param bid Bundle ID of the game
	 * @param version Version of the game
	 * @param receipt Receipt from iTunes for verification
	 * @param clientid Client ID of the device
	 * @param channel The channel used for purchasing
	 * @return Purchase ID
	 * @throws PartnerException
	 */
	public static int checkReceipt(int accountID, String bid, String version, String receipt, String clientid, String channel) throws PartnerException {		
		return checkReceipt(accountID, bid, version, receipt, clientid, channel, "", "");
	}
	
	/**
	 * Check the receipt from IAP purchase results
	 * @param accountID Purchaser's account id
	 * @param bid Bundle ID of the game
	 * @param version Version of the game
	 * @param receipt Receipt from iTunes for verification
	 * @param clientid Client ID of the device
	 * @param channel The channel used for purchasing
	 * @param ip IP address of the user
	 * @param model Client device's name
	 * @return Purchase ID
	 * @throws PartnerException
	 */	
	public static int checkReceipt(int accountID, String bid, String version, String receipt, String clientid, String channel, String ip, String model) throws PartnerException {
		String[] result = BillingAPI.billingCall("appstore_order",new String[] {
			"id", String.valueOf(accountID),
			"gamecode", BillingAPI.chargeCode,
			"bid", bid,
			"version", version,
			"receipt", receipt,
			"channel", channel,
			"clientid", clientid,
			"partition", BillingAPI.getPartition(),
			"ip", ip,
			"model",model
		});

		return Integer.parseInt(result[0]);
	}
	
	/**
	 * Sets up a purchase order
	 * @param accountID Purchaser's account id
	 * @param bid Bundle ID of the game
	 * @param version Version of the game
	 * @param product Identifier of a product in the itemlist
	 * @param clientid Client ID of the device
	 * @param channel The channel used for purchasing
	 * @throws PartnerException
	 */
	public static void getOrder(int accountID, String bid, String version, String product, String clientid, String channel) throws PartnerException {
		BillingAPI.billingCall("appstore_get_order",new String[] {
			"id", String.valueOf(accountID),
			"gamecode", BillingAPI.chargeCode,
			"bid", bid,
			"version", version,
			"channel", channel,
			"clientid", clientid,
			"partition", BillingAPI.getPartition(),
			"product", product
		});		
	}

	/**
	 * Sets up a purchase order (call with the current partition)
	 * @param accountID Purchaser's account id
	 * @param channel The channel used for purchasing
	 * @param clientid Client ID of the device
	 * @param model name of the device
	 * @param roleID role id of the player
	 * @param bid Bundle ID of the game
	 * @param version Version of the game
	 * @param product The product code
	 * @return Order code to be passed to purchase API
	 * @throws PartnerException
	 */
	public static String getOrder(int accountID, String channel, String clientid, String model, int roleID, String bid, String version, String product) throws PartnerException {
		String[] orderInfo = BillingAPI.billingCall("appstore_get_order", new String[] {
			"id", String.valueOf(accountID),
			"gamecode", BillingAPI.chargeCode,
			"channel", channel,
			"partition", BillingAPI.getPartition(),
			"clientid", clientid,
			"model", model,
			"roleid", String.valueOf(roleID),
			"bid", bid,
			"version", version,
			"product", product
		});
		
		return orderInfo[0];
	}
	
	/**
	 * Sets up a purchase order (call with a specified partition)
	 * @param accountID Purchaser's account id
	 * @param channel The channel used for purchasing
	 * @param clientid Client ID of the device
	 * @param model name of the device
	 * @param roleID role id of the player
	 * @param bid Bundle ID of the game
	 * @param version Version of the game
	 * @param product The product code
	 * @param partition The partition to be purchased in
	 * @return Order code to be passed to purchase API
	 * @throws PartnerException
	 */
	public static String getOrder(int accountID, String channel, String clientid, String model, int roleID, String bid, String version, String product, String partition) throws PartnerException {
		String[] orderInfo = BillingAPI.billingCall("appstore_get_order", new String[] {
			"id", String.valueOf(accountID),
			"gamecode", BillingAPI.chargeCode,
			"channel", channel,
			"partition", partition,
			"clientid", clientid,
			"model", model,
			"roleid", String.valueOf(roleID),
			"bid", bid,
			"version", version,
			"product", product
		});
		
		return orderInfo[0];
	}

}
