package com.xy.billing.partner;

/**
 * APIs provided for an account system for games
 * 
 *
 */
public class AccountSystem {
	
	/**
	 * Validate name and password against the account system
	 * @param name User name
	 * @param password User password
	 * @param version Client version
	 * @param model Client device model
	 * @return The result code from the billing center, 0 on error
	 */
	public static int checkLogin(String name, String password, String version, String model) {
		try {
			String[] ret = BillingAPI.billingCall("CheckLogin", new String[] {
				"name", name,
				"password", password,
				"partition", BillingAPI.getPartition(),
				"version", version,
				"model", model
			});
			return Integer.parseInt(ret[0]);
		} catch (Exception ex) {}
		return 0;
	}
	
	/**
	 * Validate name and check for duplicate names
	 * @param name The player name to be checked
	 * @return The result code from the billing center, 0 on error
	 */
	public static int checkAccountName(String name) {
		try {
			String[] ret = BillingAPI.billingCall("CheckAccountName", new String[] {
				"name", name
			});
			return Integer.parseInt(ret[0]);
		} catch (Exception ex) {}
		return 0;
	}
	
	/**
	 * Register an account with real name information provided
	 * @param name Player name
	 * @param password Password
	 * @param realName Real name
	 * @param idcard ID card number
	 * @param email Email address
	 * @throws PartnerException
	 */
	public static void registerRealName(String name, String password, String realName, String idcard, String email) throws PartnerException {
		BillingAPI.billingCall("register_real_name", new String[] {
			"name", name,
			"password", password,
			"realname", realName,
			"idcard", idcard,
			"email", email
		});
	}
	
	/**
	 * Verifies an account's real name registration using its name and password
	 * @param name The account name to be verified
	 * @param password password of the account
	 * @return The lines returned by the billing center
	 * @throws PartnerException
	 */
	public static String[] verifyRealName(String name, String password) throws PartnerException {
		return BillingAPI.billingCall("verify_real_name", new String[] {
			"name", name,
			"password", password,
		});
	}
	
	/**
	 * Create an alias
	 * @param name The alias name to be created
	 * @return The lines returned by the billing center
	 * @throws PartnerException
	 */
	public static String[] createAlias(String name) throws PartnerException {
		return BillingAPI.billingCall("create_alias", new String[] {
			"name", name,
		});
	}
}
