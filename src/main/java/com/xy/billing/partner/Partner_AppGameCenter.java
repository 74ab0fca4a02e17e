package com.xy.billing.partner;

/**
 * APIs for AppGameCenter login
 * 
 *
 */
public class Partner_AppGameCenter {
	
	/**
	 * Login to the AppGameCenter platform
	 * @param uid User ID of AppGameCenter
	 * @param token Token provided by AppGameCenter
	 * @param model Client device's model 
	 * @param version The version of the user's game
	 * @return The array of {.Account, .Token, .IsRoot}
	 * @throws PartnerException
	 */
	public static String[] login(String uid, String token, String model, String version) throws PartnerException {			
			
		String[] userInfo = BillingAPI.billingCall("appgamecenter_login", new String[] {
				"gamecode", BillingAPI.chargeCode,
				"uid",  uid,
				"token", token
		}, true);		
		
		String accountName = PartnerAPI.PREFIX_APPGAMECENTER + userInfo[0];
				
		if (!PartnerAPI.registerPartnerAccount(accountName, model, version))
			throw new PartnerException(PartnerMessage.FATAL_ERROR);

		return new String[] {accountName, "PARTNER_TOKEN_PLACEHOLDER", userInfo[1]};
	}	
}
