package com.xy.billing.partner;

/**
 * APIs for Android login
 * 
 *
 */
public class Partner_Android {
	
	/**
	 * Login to the Android platform
	 * @param deviceID The device ID
	 * @param macAddr The mac address of the wifi device
	 * @param model Name of the client device's model
	 * @param version Version of the user's game
	 * @return array of {.Account, .Token, .Model}
	 * @throws PartnerException
	 */
	public static String[] login(String deviceID, String macAddr, String model, String version) throws PartnerException {		
		String fullKey = deviceID + "_" + macAddr;			

		String accountName = PartnerAPI.PREFIX_ANDROID + fullKey;

		if (!PartnerAPI.registerPartnerAccount(accountName, model, version))
			throw new PartnerException(PartnerMessage.FATAL_ERROR);

		return new String[] {accountName, "PARTNER_TOKEN_PLACEHOLDER", model};
	}
}
