package com.xy.billing.partner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * An API to call the billing platform
 * 
 *
 */

public class BillingAPI {

	/**
	 * Flag for whether {@link #init} has been called yet
	 */
	public static boolean inited = false;
	
	/**
	 * Whether debug mode is on or not
	 */
	public static boolean debug = false;
	
	/**
	 * Game's charge code, this will be the gamecode passed to billing center
	 */
	public static String chargeCode = null;
	
	/**
	 * Server's code. This value will be used for server differentiation
	 */
	protected static String serverCode = null;
	
	/**
	 * Whether the partition is used without the "@" prefix
	 */
	protected static boolean usePartitionBalance;
	
	/**
	 * URL of billing center to call APIs
	 */
	protected static String billingURL = null;
	
	/**
	 * Array of servers for load balance, will use billingURL if empty
	 */
	protected static String[] loadBalanceServers = null;
	
	/**
	 * The name of the virtual money
	 */
	protected static String coinName = null;
	
	/**
	 * {@link Random} variable, used for random selection of servers
	 */
	private static Random randGen = new Random(System.currentTimeMillis());
	
	/**
	 * Initializing the BillingAPI. <b>This must be called once before everything else</b>
	 * @param _chargeCode The gamecode used when calling billing center
	 * @param _serverCode The server code, will be used as partitions
	 * @param _usePartitionBalance Specifies whether the partition is used without the "@" prefix
	 * @param _billingURL URL of billing center
	 * @param _coinName Name of the coins exchanged with virtual money
	 */
	public static void init(int _chargeCode, String _serverCode, boolean _usePartitionBalance, String _billingURL, String _coinName) {
		chargeCode = String.valueOf(_chargeCode);
		serverCode = _serverCode;
		usePartitionBalance = _usePartitionBalance;
		billingURL = _billingURL;

		if (loadBalanceServers == null) {
			try {
				loadBalanceServers = BillingAPI.billingCall("get_load_balance_servers", new String[] {});
			} catch (Exception ex) {
				loadBalanceServers = new String[] {};
			}
		}
		
		coinName = _coinName;
		inited = true;
	}
	
	/**
	 * Get partition from serverCode and usePartitionBalance
	 * @return partition code 
	 */
	public static String getPartition() {
		return usePartitionBalance ? serverCode : "@" + serverCode;
	}
	
	/**
	 * Internal function for calling billing API on billingURL, without load balance
	 * @param apiName API Name to be called
	 * @param params Parameter key-pairs to be passed to the billing API
	 * @return String array consisted of the output line by line from the API
	 * @throws PartnerException
	 */
	public static String[] billingCall(String apiName, String[] params) throws PartnerException {
		return billingCall(apiName, params, false);
	}

	/**
	 * Internal function for billing API call
	 * @param apiName API Name to be called
	 * @param params Parameter key-pairs to be passed to the billing API
	 * @param supportLoadBalance Whether to pick a random load balance server (true) or call billingURL (false)
	 * @return String array consisted of the output line by line from the API
	 * @throws PartnerException
	 */
	public static String[] billingCall(String apiName, String[] params, boolean supportLoadBalance) throws PartnerException {
		BufferedReader br = null;
		
		String url = billingURL;
		if (supportLoadBalance && loadBalanceServers != null && loadBalanceServers.length > 0) {
			if (loadBalanceServers.length == 1) {
				url = loadBalanceServers[0];
			} else {
				int index = randGen.nextInt(loadBalanceServers.length);
				url = loadBalanceServers[index];
			}
		}

		String apiURL;
		if (url.endsWith("/")){
			apiURL = url + apiName;
		} else {
			apiURL = url + "/" + apiName;
		}
		
		PostMethod method = new PostMethod(apiURL);
		method.getParams().setContentCharset("UTF-8");
		
		if (debug) {
			try {System.out.println(Arrays.toString(maskSecrets(params)));}catch(Exception ex){}			
		}

		for (int i=0;i<params.length;i+=2) {
			method.setParameter(params[i], params[i+1]);
		}

		// Disable automatic retries
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(0, false));

		int code = 0;
		try {
			
			if (debug) {
				String[] logParams = maskSecrets(params);
				StringBuilder sb = new StringBuilder();
				sb.append(billingURL).append("/").append(apiName).append("?");
				for (int i=0;i<logParams.length;i+=2) {
					if (i>0)
						sb.append("&");
					sb.append(logParams[i]).append("=");
					sb.append(URLEncoder.encode(logParams[i+1], "UTF-8"));
				}
				System.out.println(sb.toString());
			}
			HttpClient httpclient = new HttpClient();
			httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
			httpclient.getParams().setSoTimeout(30000);	
			code = httpclient.executeMethod(method);
			br = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(), "UTF-8"));
			if (code == 200) {				
				String line = br.readLine();
				int retCode = Integer.parseInt(line);
				if (retCode == 0) {
					List<String> list = new ArrayList<String>();
					while ((line = br.readLine()) != null) {
						list.add(line);
					}
					if (list.size() > 0 && list.get(list.size() - 1).equals(""))
						list.remove(list.size() - 1);
					
					String[] ret = new String[list.size()];
					list.toArray(ret);
					return ret;
				} else {
					throw new PartnerException(br.readLine());
				}
			} else {
				throw new PartnerException(PartnerMessage.FATAL_ERROR);
			}
		} catch (PartnerException pex) {
			throw pex;
		} catch (Exception ex) {
			System.out.println("BillingCall Exception: " + ex.toString());
			System.out.println("URL: " + apiURL);
			throw new PartnerException(PartnerMessage.FATAL_ERROR);
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Copy of the parameter key-pairs with secret values hidden, for debug output
	 */
	private static String[] maskSecrets(String[] params) {
		String[] masked = params.clone();
		for (int i=0;i+1<masked.length;i+=2) {
			if ("password".equals(masked[i]) || "token".equals(masked[i]))
				masked[i+1] = "***";
		}
		return masked;
	}
	
	/**
	 * Query account creation and last login time
	 * @param accountID The account id to be queried for
	 * @return An array consisted of [createTime, lastLoginTime], a null entry means no last login time
	 * @throws PartnerException
	 */
	public static Date[] queryAccountTime(int accountID) throws PartnerException {
		String[] result = billingCall("query_account_time", new String[] {
			"id", String.valueOf(accountID)
		});
		Date[] ret = new Date[2];
		ret[0] = new Date(Long.parseLong(result[0]));
		long loginTime = Long.parseLong(result[1]);
		if (loginTime != 0) {
			ret[1] = new Date(loginTime);
		}
		
		return ret;
	}

	/**
	 * Query account charge history of a partition
	 * @param accountID The account ID
	 * @param startTime Start of period to be queried
	 * @param endTime End of period to be queried
	 * @param partitionPrefix Prefix of partitions to be queried
	 * @return A list of {@link PartitionChargeStat} as the result
	 * @throws PartnerException
	 */
	public static List<PartitionChargeStat> queryAccountCharge(int accountID, Date startTime, Date endTime, String partitionPrefix) throws PartnerException {
		String[] result = BillingAPI.billingCall("query_account_charge", new String[] {
				"id", String.valueOf(accountID),
				"starttime", String.valueOf(startTime.getTime()),
				"endtime", String.valueOf(endTime.getTime()),
				"partitionprefix", partitionPrefix
		});
		
		List<PartitionChargeStat> ret = new ArrayList<PartitionChargeStat>();
		for (String row : result) {
			String[] secs = row.split("\t");
			if (secs.length == 4) {
				PartitionChargeStat record = new PartitionChargeStat();
				record.partition = secs[0];
				record.chargeTimes = Integer.parseInt(secs[1]);
				record.chargeMoney = Integer.parseInt(secs[2]);
				record.chargeImoney = Integer.parseInt(secs[3]);
				ret.add(record);
			}
		}
		return ret;
	}
}
