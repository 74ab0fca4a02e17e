package com.xy.billing.partner;

/**
 * APIs to handle billing gifts
 * 
 *
 */
public class GiftSystem {
	
	/**
	 * Data structure of a gift
	 */
	public static class Gift {
		public int id;
		public String content;
	}
	
	/**
	 * Query for a list of gifts
	 * @param accountID Player's account id
	 * @return Array of {@link Gift} entries
	 * @throws PartnerException
	 */
	public static Gift[] queryGifts(int accountID) throws PartnerException {
		String[] info = BillingAPI.billingCall("query_gifts", new String[] {					
				"id", String.valueOf(accountID),				
				"gamecode", BillingAPI.chargeCode,
				"partition", BillingAPI.getPartition()
		});
		
		int count = Integer.parseInt(info[0]);
		Gift[] ret = new Gift[count];
		for (int i=0;i<count;i++) {
			String[] sec = info[i + 1].split("\t");
			ret[i] = new Gift();
			ret[i].id = Integer.parseInt(sec[0]);
			ret[i].content = sec[1];
		}
		
		return ret;
	}
	
	/**
	 * Claim a gift
	 * @param accountID Player's account id
	 * @param giftID Id of the gift
	 * @return The content of the gift 
	 * @throws PartnerException
	 */
	public static String claimGift(int accountID, int giftID) throws PartnerException {
		String[] info = BillingAPI.billingCall("claim_gift", new String[] {					
				"id", String.valueOf(accountID),
				"gift", String.valueOf(giftID),			
				"partition", BillingAPI.getPartition()
		});
		
		return info[0];
	}

}
