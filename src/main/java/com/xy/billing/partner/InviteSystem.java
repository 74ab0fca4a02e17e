package com.xy.billing.partner;

/**
 * APIs to handle invites
 * 
 *
 */
public class InviteSystem {
		
	/**
	 * Obtain the inviting code for a player
	 * @param accountID Player's account id
	 * @param roleID Player's role id
	 * @return The invite code, empty on error
	 */
	public static String getInviteCode(int accountID, int roleID) {		
		String[] info;
		try {
			info = BillingAPI.billingCall("get_invite_code", new String[] {					
					"gamecode", BillingAPI.chargeCode,
					"accountid", String.valueOf(accountID),
					"partition", BillingAPI.getPartition(),
					"roleid", String.valueOf(roleID)
			});
			return info[0];			
		} catch (PartnerException e) {
			e.printStackTrace();
		}		
		return "";
	}
	
	/**
	 * Invites confirmation 
	 * @param accountID Player's account id
	 * @param roleID Player's role id
	 * @param clientID Client ID of the device
	 * @param inviteCode The invite code to be verified
	 * @return Error message, a null return means success
	 */
	public static String inviteConfirm(int accountID, int roleID, String clientID, String inviteCode) {
		try {
			BillingAPI.billingCall("invite_confirm", new String[] {					
					"gamecode", BillingAPI.chargeCode,
					"accountid", String.valueOf(accountID),
					"partition", BillingAPI.getPartition(),
					"roleid", String.valueOf(roleID),
					"clientid", clientID,
					"invitecode", inviteCode
			});
			return null;
		} catch (PartnerException e) {			
			return e.getMessage();
		}
	}
}
