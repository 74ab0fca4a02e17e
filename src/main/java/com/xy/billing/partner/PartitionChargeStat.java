package com.xy.billing.partner;

/**
 * Data structure for a user's charge history in a partition
 * 
 *
 */
public class PartitionChargeStat {
	/** Partition Code */
	public String partition;
	/** Charge times */
	public int chargeTimes;
	/** Total money used */
	public int chargeMoney;
	/** Total iMoney used */
	public int chargeImoney;
}
