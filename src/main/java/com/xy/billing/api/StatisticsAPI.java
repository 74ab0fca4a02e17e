package com.xy.billing.api;

import com.xy.billing.partner.BillingAPI;
import com.xy.billing.partner.PartnerException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * API to obtain recharge and consume statistics
 * 
 *
 */
public class StatisticsAPI {
	
	/**
	 * Data structure for a recharged user
	 */
	public static class ChargeUser {
		public int accountID;
		public String server;
		public String roleName;
		public int chargeAmount;
	}
	
	/**
	 * Data structure for a consumed user
	 */
	public static class ConsumeUser {
		public int accountID;
		public String server;
		public String roleID;
		public String roleName;
		public int consumeAmount;
	}
	
	/**
	 * SimpleDateFormat for server/Billing operations to be performed
	 */
	protected static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Obtain a list of users with highest recharge amount within a period
	 * @param startTime Start of period
	 * @param endTime End of period
	 * @param maxCount Number of users requested
	 * @param valve Minimum recharge amount threshold for users to be included 
	 * @return Array of ChargeUser's obtained
	 * @throws PartnerException
	 */
	public static ChargeUser[] getChargeStatistics(Date startTime, Date endTime, int maxCount, int valve) throws PartnerException {
		String[] ret = BillingAPI.billingCall("charge_statistics", new String[]{
				"gamecode", BillingAPI.chargeCode,
				"starttime", timeFormat.format(startTime),
				"endtime", timeFormat.format(endTime),
				"maxcount", String.valueOf(maxCount),
				"valve", String.valueOf(valve)
		});
		
		int count = Integer.parseInt(ret[0]);
		ChargeUser[] arr = new ChargeUser[count];
		for (int i =0;i<count;i++) {
			arr[i] = new ChargeUser();
			String playerLine = ret[i+1];
			String[] secs = playerLine.split("\t");
			arr[i].accountID = Integer.parseInt(secs[0]);
			arr[i].server = secs[1];
			arr[i].roleName = secs[2];
			arr[i].chargeAmount = Integer.parseInt(secs[3]);
		}
		return arr;
	}
	
	/**
	 * Obtain a list of users with highest consume amount within a period
	 * @param startTime Start of period
	 * @param endTime End of period
	 * @param maxCount Number of users requested
	 * @return Array of ConsumeUser's obtained
	 * @throws PartnerException
	 */
	public static ConsumeUser[] getConsumeStatistics(Date startTime, Date endTime, int maxCount) throws PartnerException {
		String[] ret = BillingAPI.billingCall("consume_statistics", new String[]{
				"gamecode", BillingAPI.chargeCode,
				"starttime", timeFormat.format(startTime),
				"endtime", timeFormat.format(endTime),
				"maxcount", String.valueOf(maxCount)
		});
		
		int count = Integer.parseInt(ret[0]);
		ConsumeUser[] arr = new ConsumeUser[count];
		for (int i =0;i<count;i++) {
			arr[i] = new ConsumeUser();
			String playerLine = ret[i+1];
			String[] secs = playerLine.split("\t");
			arr[i].accountID = Integer.parseInt(secs[0]);
			arr[i].server = secs[1];
			arr[i].roleID = secs[2];
			arr[i].roleName = secs[3];
			arr[i].consumeAmount = Integer.parseInt(secs[4]);
		}
		return arr;
	}
}
