package com.xy.billing.api;

import com.xy.billing.partner.BillingAPI;
import com.xy.billing.partner.PartnerException;

/**
 * Centralized global ID generator.
 * This API is provided so the game server can coordinate and generate globally unique IDs
 * in different servers.
 * 
 *
 */

public class IDGenerator {
	
	/**
	 * Obtain globally unique IDs within the given id space. 
	 * @param name The designated id space, use "" for default
	 * @param count The number of ids to obtain
	 * @return The first id in the interval of the designated ids. The rest can be calculated
	 * as the value increases.
	 * @throws PartnerException
	 */
	public static long reserve(String name, int count) throws PartnerException {
		String[] ret = BillingAPI.billingCall("idgen", new String[]{
				"gamecode", BillingAPI.chargeCode,
				"name", name,
				"count", String.valueOf(count)
		});
		return Long.parseLong(ret[0]);
	}
	
	/**
	 * Same as {@link #reserve(String, int)} but gamecode is provided
	 */
	public static long reserve(int gameCode, String name, int count) throws PartnerException {
		String[] ret = BillingAPI.billingCall("idgen", new String[]{
				"gamecode", String.valueOf(gameCode),
				"name", name,
				"count", String.valueOf(count)
		});
		return Long.parseLong(ret[0]);
	}
}
